package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrolio.chatservice.model.ChatChannel;

/**
 * One screen of the chat UI, kept in an ActionBarLayout's stack; currentChannel is the channel it
 * shows, if any. Its view is made when it goes on the stack.
 */
public class BaseFragment {
    public ChatChannel currentChannel;
    protected ActionBarLayout parentLayout;
    protected Dialog visibleDialog;
    protected View fragmentView;

    /** Called when the fragment goes on the stack, before its view is made. */
    public void onFragmentCreate() {
    }

    /** Called when the fragment leaves the stack or its activity goes. */
    public void onFragmentDestroy() {
    }

    /** Makes the fragment's view; a plain empty one here. */
    public View createView(Context context) {
        return new FrameLayout(context);
    }

    protected void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
    }

    public Activity getParentActivity() {
        return parentLayout != null ? parentLayout.parentActivity : null;
    }

    /**
     * Shows the dialog in place of the one this fragment shows now; null when the fragment has no
     * live activity.
     */
    public Dialog showDialog(Dialog dialog) {
        Activity activity = getParentActivity();
        if (dialog == null || activity == null || activity.isFinishing()) {
            return null;
        }
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        visibleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (d == visibleDialog) {
                    visibleDialog = null;
                }
            }
        });
        visibleDialog.show();
        return visibleDialog;
    }
}
