package org.telegram.ui.Cells;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A list cell that lays out and draws its own content.
 */
public abstract class BaseCell extends ViewGroup {

    public BaseCell(Context context) {
        super(context);
        setWillNotDraw(false);
    }
}
