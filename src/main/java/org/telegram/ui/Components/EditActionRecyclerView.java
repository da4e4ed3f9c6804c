/*
 * Lets an EditDialogCell row slide left to reveal its delete view while the list itself still
 * scrolls. A down event picks the row under the finger when nothing is open, move events shift the
 * row's scroll, and up or cancel picks an end position from fling speed or distance and animates
 * there with a Scroller. computeScroll drives that animation and moves status from CLOSING or
 * OPENING to CLOSE or OPEN, and status gates which down events may start a new gesture. The
 * listener receives item taps and delete taps with the adapter position taken at down time.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.telegram.messenger.support.widget.RecyclerView;
import org.telegram.ui.Cells.EditDialogCell;

public class EditActionRecyclerView extends RecyclerView {
    /**
     * Scroller duration in milliseconds for every settle animation.
     */
    public static final int DEFAULT_TIME = 200;
    /**
     * Threshold in pixels per second, since velocity is computed with units of 1000.
     */
    public static final int VELOCITY = 100;
    public static final int CLOSE = 0;
    public static final int CLOSING = 1;
    public static final int OPENING = 2;
    public static final int OPEN = 3;

    /**
     * Only CLOSE lets a down event pick a row; CLOSING and OPENING reject touches until
     * computeScroll finishes the animation.
     */
    private int status = CLOSE;

    private android.widget.Scroller mScroller;
    private OnItemClickListener mListener;
    /**
     * A positive scrollX shifts the row's content left and uncovers the delete view.
     */
    private View mItemView;         //屏幕移动的View
    private FrameLayout mDeleteView;
    private VelocityTracker mVelocityTracker = null;
    private int mLastX;
    private int mLastY;
    private int mPosition;
    private boolean isHorMoving;
    private boolean isVerMoving;
    /**
     * Delete view width for sliding rows, 0 otherwise; bounds scrollX to the range from 0 to this
     * value.
     */
    private int mMaxLength;
    /**
     * Marks a started animation so computeScroll settles status only once, when that animation
     * ends.
     */
    private boolean isStartScroll;

    private Context mContext;

    public EditActionRecyclerView(Context context) {
        super(context);
        mContext = context;
        mScroller = new android.widget.Scroller(mContext, new LinearInterpolator());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Ensures a tracker exists for every event, since ACTION_UP recycles it and sets the field
        // to null.
        initVelocityTrackerIfNotExists();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(e);
                if (status == CLOSE) {
                    View view = findChildViewUnder(x, y);   //查找当前view
                    // Returning false on the down event means this view does not take the rest of
                    // the gesture.
                    if (view == null) //不指向任何子视图
                        return false;
                    //获取条目布局和删除按钮
                    if (view instanceof EditDialogCell) {
                        EditDialogCell editDialogCell = (EditDialogCell) view;
                        mItemView = editDialogCell.getItemLayout();
                        mDeleteView = editDialogCell.getItemDelete();
                        // Width is read at touch time, so it reflects the delete view's current
                        // layout.
                        mMaxLength = editDialogCell.isHorMovingEnabled() ? mDeleteView.getWidth() : 0;
                        // Replaced on each down; a delete tap snaps the row shut without
                        // animation, sets CLOSE and reports the position captured at that down.
                        mDeleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemView.scrollTo(0, 0);
                                status = CLOSE;
                                if (mListener != null)
                                    mListener.onDeleteClick(mPosition);
                            }
                        });
                    } else {
                        // Other children do not slide or report clicks.
                        mItemView = null;
                    }
                    RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
                    // getAdapterPosition can be NO_POSITION while adapter changes are pending, and
                    // that value is passed on unchanged.
                    mPosition = viewHolder.getAdapterPosition();
                } else if (status == OPEN) {
                    // When open, scrollX equals mMaxLength, so the row animates back to 0, e.g.
                    // from 120 over -120.
                    mScroller.startScroll(mItemView.getScrollX(), 0, -mMaxLength, 0, DEFAULT_TIME);
                    invalidate();
                    // CLOSING until computeScroll ends the animation, so no other row is picked
                    // while this one is still closing.
                    status = CLOSING;
                    isStartScroll = true;
                    return false;   //当此时右边删除菜单显示时，屏蔽其他点击事件
                } else {
                    return false;   //菜单正在展开或收起时，屏蔽其他点击事件
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(e);
                if(mItemView != null) {
                    // Deltas are measured from the previous event: a finger moving left gives a
                    // positive dx and scrolls the row open.
                    int dx = mLastX - x;
                    int dy = mLastY - y;
                    int scrollX = mItemView.getScrollX();
                    //判断是否为水平滑动
                    if (Math.abs(dx) > Math.abs(dy) && mMaxLength > 0 &&
                            Math.abs(dx) > (mMaxLength / 10)) {
                        isHorMoving = true;
                        // E.g. scrollX 100 plus dx 30 with mMaxLength 120 clamps to 120; returning
                        // true skips super and the mLastX and mLastY update at the end.
                        if (scrollX + dx >= mMaxLength) {
                            mItemView.scrollTo(mMaxLength, 0);
                            return true;
                        } else if (scrollX + dx <= 0) {
                            mItemView.scrollTo(0, 0);
                            return true;
                        } else {        //判断是否到往左或往右停靠点，如果到了就不进行onTouchEvent
                            mItemView.scrollBy(dx, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mItemView != null) {
                    int upScrollX = mItemView.getScrollX();     //向左滑动为正，向右为负
                    // A tap counts as a click only when it ends in an up event and no horizontal
                    // slide and no list drag happened during the gesture; a cancel settles the row.
                    if (mListener != null) {  //防止滚动事件与点击事件冲突,滑动时不触发点击事件
                        if (!isHorMoving && !isVerMoving && e.getAction() == MotionEvent.ACTION_UP)
                            mListener.onItemClick(mItemView, mPosition);
                    }
                    isHorMoving = false;
                    //计算滑动速度
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();
                    int dx = 0;  //如果是往左滚动，则dx>0,往右滚动则dx<0
                    // A fling dominates: e.g. xVelocity -500 with yVelocity 100 opens the row
                    // regardless of distance, and any x speed past VELOCITY sets dx in one of the
                    // two branches.
                    if (Math.abs(xVelocity) > Math.abs(yVelocity) && Math.abs(xVelocity) >= VELOCITY) {
                        //说明大部分是左右滑动,根据速度判断应该移动到哪里
                        if (xVelocity >= VELOCITY) {    //滑动速度往右,恢复原状
                            dx = -upScrollX;
                            status = CLOSING;
                        } else if (xVelocity <= -VELOCITY) {    //滑动速度往左，展开菜单
                            dx = mMaxLength - upScrollX;
                            status = OPENING;
                        }
                    } else {
                        //判断MoveX移动的距离，是否过半，过半则展开菜单
                        if (upScrollX >= mMaxLength / 2) {
                            dx = mMaxLength - upScrollX;
                            status = OPENING;
                        } else {
                            dx = -upScrollX;
                            status = CLOSING;
                        }
                    }
                    //通过Scroller的startScroll启动滚动，在computeScroll中更新View位置
                    mScroller.startScroll(upScrollX, 0, dx, 0, DEFAULT_TIME);
                    isStartScroll = true;
                    invalidate();
                    recycleVelocityTracker();
                    // A row that cannot slide goes straight back to CLOSE so the next down can
                    // pick another row.
                    if (mMaxLength == 0)
                        status = CLOSE;
                }
                break;
        }
        mLastX = x;
        mLastY = y;
        // Passing events to RecyclerView keeps vertical list scrolling working alongside the row
        // slide.
        return super.onTouchEvent(e);
    }

    /**
     * 创建追踪器
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 回收资源
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // View calls this while drawing; each invalidate asks for another frame until the Scroller
        // reports it has finished.
        if (mScroller.computeScrollOffset()) {      //返回true，表示动画还未结束
            if (mItemView != null)
                mItemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            if (isStartScroll) {    //如果动画已经结束，动画未启动时不进入，防止第一次加载也运行
                // Cleared first so later calls with no running animation leave status unchanged.
                isStartScroll = false;
                //滚动完毕,设置标记 为停靠完毕
                if (status == CLOSING)
                    status = CLOSE;
                if (status == OPENING)
                    status = OPEN;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Runs on every list scroll state change.
        super.onScrollStateChanged(state);
        // ACTION_UP uses the dragging state to keep a drag from counting as a click.
        isVerMoving = (state == SCROLL_STATE_DRAGGING);
    }

    /**
     * RecyclerView Adapter的Holder
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * May stay null; each callback site checks for null before calling it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Item的监听回调
     */
    public interface OnItemClickListener {
        /**
         * view is the cell's item layout, not the cell, and position is the adapter position taken
         * at the down event.
         */
        void onItemClick(View view, int position);

        /**
         * Called after the row has already been scrolled shut and status set to CLOSE.
         */
        void onDeleteClick(int position);
    }
}
