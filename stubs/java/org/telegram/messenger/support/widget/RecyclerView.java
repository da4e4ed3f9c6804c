/*
 * Stand-in for the support-library RecyclerView that the messenger UI fork repackages as
 * org.telegram.messenger.support.widget.RecyclerView (served by no reachable repository).
 * Written from its callers (EditActionRecyclerView and the lists built on it): an adapter fills
 * a vertical list, one row per item, rows are found under a point and mapped to their holders,
 * and a vertical drag scrolls the list and reports the scroll state.
 */
package org.telegram.messenger.support.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Works without a LayoutManager and without recycling: every data change drops all rows, then
 * creates and binds a fresh holder for each item at once, and the view itself stacks the rows top
 * to bottom. The support-library RecyclerView needs a LayoutManager, binds only the rows on screen
 * and reuses holders. Scrolling here moves the rows with offsetTopAndBottom and stops on release:
 * there is no fling and no SCROLL_STATE_SETTLING.
 */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter mAdapter;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mScrollOffset;
    private int mContentHeight;
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;

    public RecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter; -1 while it is not bound. */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                // Rebuilds every row at once on the calling thread, where the support library only
                // marks the data changed and rebinds during the next layout pass.
                mRecyclerView.fillFromAdapter();
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        mScrollOffset = 0;
        fillFromAdapter();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    private void fillFromAdapter() {
        removeAllViews();
        mHolders.clear();
        if (mAdapter != null) {
            for (int position = 0; position < mAdapter.getItemCount(); position++) {
                ViewHolder holder = mAdapter.onCreateViewHolder(this, mAdapter.getItemViewType(position));
                holder.mPosition = position;
                mAdapter.onBindViewHolder(holder, position);
                mHolders.add(holder);
                addView(holder.itemView);
            }
        }
        requestLayout();
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
    }

    /** The topmost row whose bounds hold the point, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            onScrollStateChanged(state);
        }
    }

    /** Called whenever the scroll state changes. */
    public void onScrollStateChanged(int state) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && mScrollState != SCROLL_STATE_DRAGGING
                && Math.abs(e.getY() - mDownY) > mTouchSlop) {
            mLastY = e.getY();
            setScrollState(SCROLL_STATE_DRAGGING);
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - mDownY) > mTouchSlop) {
                    mLastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollListBy((int) (mLastY - e.getY()));
                    mLastY = e.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return true;
    }

    /** Moves the rows by dy (up for positive dy), kept within the list's content. */
    private void scrollListBy(int dy) {
        int max = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int offset = Math.max(0, Math.min(max, mScrollOffset + dy));
        int moved = offset - mScrollOffset;
        if (moved != 0) {
            mScrollOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-moved);
            }
            invalidate();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
            height += child.getMeasuredHeight();
        }
        mContentHeight = height;
        setMeasuredDimension(resolveSize(width, widthSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop() - mScrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }
}
