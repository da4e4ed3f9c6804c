/*
 * Lays out a row whose children come from an inflated layout holding an item layout, a content
 * frame and a delete frame. onMeasure stacks children vertically, sizing to the widest child and
 * the summed heights plus margins and padding. onLayout places them top to bottom and stores the
 * width and stacked height for the getters. EditActionRecyclerView reads the item layout, the
 * delete view and the horizontal-moving flag from each cell to decide whether and how far the row
 * may slide.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvidor.chatservicev2.R;

public class EditDialogCell extends ViewGroup {
    private FrameLayout contentView;            //内容布局
    private View itemLayout;            //最外层布局
    private FrameLayout itemDelete;

    private int layoutWidth;    //显示宽度
    private int layoutHeight;       //显示高度
    /**
     * Defaults to false, which gives the row a slide length of 0 in EditActionRecyclerView, so it
     * never opens.
     */
    private boolean isHorMovingEnabled = false;

    public EditDialogCell(Context context) {
        super(context);
        // Passing this as root attaches the inflated views to this group, so they are the children
        // measured and laid out below.
        inflate(context, R.layout.edit_item_layout, this);
        contentView = findViewById(R.id.item_content);
        itemLayout = findViewById(R.id.item_layout);
        itemDelete = findViewById(R.id.item_delete);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = 0;
        int parentHeight = 0;
        if (getChildCount() > 0) {
            // The running maximum starts at 0, so widths from an earlier pass do not count.
            int cacheWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The cast holds because checkLayoutParams rejects any other type, which makes
                // ViewGroup convert added children's params through generateLayoutParams.
                lcrcLayoutParams ml = (lcrcLayoutParams) child.getLayoutParams();
                // Measures every child against the parent's own specs before this child's measured
                // size is read.
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                // Keeps the widest child plus its horizontal margins, e.g. children of 100 with
                // margins 5+5 and 80 with none give 110.
                parentWidth = Math.max(cacheWidth, child.getMeasuredWidth() + ml.leftMargin + ml.rightMargin);
                cacheWidth = parentWidth;
                parentHeight += child.getMeasuredHeight() + ml.topMargin + ml.bottomMargin;
            }
            // Padding is added once after the loop, so the result is content size plus padding.
            parentWidth += getPaddingLeft() + getPaddingRight();
            parentHeight += getPaddingTop() + getPaddingBottom();
        }
        // resolveSize lets an EXACTLY spec override the computed size and caps it under AT_MOST.
        setMeasuredDimension(resolveSize(parentWidth, widthMeasureSpec), resolveSize(parentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = 0;
        int x = 0;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                lcrcLayoutParams ml = (lcrcLayoutParams) child.getLayoutParams();
                // x stays 0, so each child gets its measured width; its top is the running height,
                // putting children one under another.
                child.layout(getPaddingLeft() + ml.leftMargin + x, getPaddingTop() + ml.topMargin + height,
                        getPaddingLeft() + ml.leftMargin + child.getMeasuredWidth(),
                        getPaddingTop() + ml.topMargin + child.getMeasuredHeight() + height);
                // E.g. a 50-pixel child with top and bottom margins of 5 moves the next child's
                // top down by 60.
                height += child.getMeasuredHeight() + ml.bottomMargin + ml.topMargin;
            }
        }
        layoutWidth = getMeasuredWidth();
        // Stored height is the stacked children with margins and without padding, unlike the
        // measured height.
        layoutHeight = height;
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public View getItemLayout() {
        return itemLayout;
    }

    public FrameLayout getItemDelete() {
        return itemDelete;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setHorMovingEnabled(boolean enabled) {
        this.isHorMovingEnabled = enabled;
    }

    public boolean isHorMovingEnabled() {
        return isHorMovingEnabled;
    }

    @Override
    protected lcrcLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new lcrcLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new lcrcLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new lcrcLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof lcrcLayoutParams;
    }

    public static class lcrcLayoutParams extends MarginLayoutParams {

        public lcrcLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public lcrcLayoutParams(LayoutParams source) {
            super(source);
        }

        public lcrcLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public lcrcLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
