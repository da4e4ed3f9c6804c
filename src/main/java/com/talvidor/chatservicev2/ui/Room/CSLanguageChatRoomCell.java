/*
 * Renders one chat room row, showing a name and a count inflated from a layout, with a background
 * that depends on whether the room is selected. Children are stacked top to bottom: onMeasure sums
 * their heights and takes the widest, and onLayout places each one below the previous. The
 * layout-params overrides make every child carry lcrcLayoutParams, so both passes can cast and
 * read margins. After layout, getLayoutWidth and getLayoutHeight report the measured width and the
 * stacked content height, and setMessageObject can rebind the row to new data at any time.
 */
package com.talvidor.chatservicev2.ui.Room;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvidor.chatservicev2.Model.CSLanguageChatRoomData;
import com.talvidor.chatservicev2.R;

import org.telegram.ui.Cells.BaseCell;

public class CSLanguageChatRoomCell extends BaseCell {

    /**
     * Id of the bound data, set by setMessageObject; it stays empty until the first bind.
     */
    public String dialogId = "";
    private int layoutHeight;
    private int layoutWidth;

    private TextView nameTextView;
    private TextView countTextView;


    public CSLanguageChatRoomCell(Context context) {
        super(context);

        // Adds the inflated children to this cell. The two text views are looked up afterward and
        // stay null if the layout lacks those ids, which setMessageObject tolerates.
        inflate(context, R.layout.player_chatroom_setting_cell, this);

        nameTextView = findViewById(R.id.channel_name);
        countTextView = findViewById(R.id.channel_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the widest child plus its horizontal margins, and height is the sum of the
        // children's heights and vertical margins, with padding added once. With no children both
        // stay zero before resolveSize.
        int maxWidth = 0;
        int maxHeight = 0;
        int cacheWidth = 0;

        if (this.getChildCount() > 0) {
            View firstChild = getChildAt(0);
            lcrcLayoutParams firstParams = (lcrcLayoutParams) firstChild.getLayoutParams();
            cacheWidth += firstChild.getMeasuredWidth() + firstParams.leftMargin + firstParams.rightMargin;

            for (int i = 0; i < this.getChildCount(); i++) {
                View child = getChildAt(i);
                lcrcLayoutParams ml = (lcrcLayoutParams) child.getLayoutParams();
                this.measureChildren(widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(cacheWidth, child.getMeasuredWidth() + ml.leftMargin + ml.rightMargin);
                cacheWidth = maxWidth;
                maxHeight += child.getMeasuredHeight() + ml.topMargin + ml.bottomMargin;
            }
            maxWidth += getPaddingLeft() + getPaddingRight();
            maxHeight += getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int currentLeft = 0;
        int currentTop = 0;

        if (this.getChildCount() > 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = getChildAt(i);
                lcrcLayoutParams ml = (lcrcLayoutParams) child.getLayoutParams();
                // Each child starts at the left padding plus its left margin (currentLeft never
                // changes) and below all earlier children. For example, two 40px children with 4px
                // top and bottom margins land at tops padding+4 and padding+52.
                child.layout(getPaddingLeft() + ml.leftMargin + currentLeft, getPaddingTop() + ml.topMargin + currentTop,
                        getPaddingLeft() + ml.leftMargin + child.getMeasuredWidth(), (getPaddingTop() + ml.topMargin) + child.getMeasuredHeight() + currentTop);
                currentTop += child.getMeasuredHeight() + ml.bottomMargin + ml.topMargin;
            }
        }

        layoutWidth = getMeasuredWidth();
        // Records the stacked height without padding; in the example above, 96.
        layoutHeight = currentTop;

    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }


    public void setMessageObject(CSLanguageChatRoomData data) {
        dialogId = data.id;
        if(nameTextView != null) {
            nameTextView.setText(data.name);
        }
        if(countTextView != null) {
            countTextView.setText(String.valueOf(data.count));
        }
        // Both branches set a background, so rebinding a reused cell also clears a previous
        // selection highlight.
        if(data.isSelect) {
            this.setBackgroundColor(Color.parseColor("#ff3e4651"));
        }else {
            this.setBackgroundColor(Color.parseColor("#ff282f37"));
        }
    }

    @Override
    protected lcrcLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the cell in both directions.
        return new lcrcLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new lcrcLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attr) {
        return new lcrcLayoutParams(getContext(), attr);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only lcrcLayoutParams pass; anything else is converted through
        // generateLayoutParams(LayoutParams), which keeps the casts in onMeasure and onLayout from
        // failing.
        return (p != null) && (p instanceof lcrcLayoutParams);
    }

    /**
     * MarginLayoutParams subtype that marks params as belonging to this cell; it adds no fields,
     * only the constructors the generate methods need.
     */
    public static class lcrcLayoutParams extends ViewGroup.MarginLayoutParams {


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
