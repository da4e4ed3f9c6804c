/*
 * Shows a modal alert over the chat service's current activity when the user has been kicked from
 * a chat room; confirming it closes the top screen of that activity's fragment stack.
 */
package com.talvidor.chatservicev2.Controller;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalrolio.chatservice.controller.ChatServiceController;
import com.talvidor.chatservicev2.R;
import com.talvidor.chatservicev2.ui.CSLaunchActivity;

import org.telegram.messenger.LocaleController;
import org.telegram.ui.ActionBar.AlertDialog;

public class AZMenuController {

    /**
     * Tells the user they were put out of the chat room shown on top; OK closes that room's
     * screen. Runs on the UI thread.
     */
    public static void showKickOutConfirm(String text) {
        final Activity activity = ChatServiceController.getCurrentV2Activity();
        // A missing or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For any other kind of activity, OK only dismisses the alert.
                if (activity instanceof CSLaunchActivity) {
                    ((CSLaunchActivity) activity).getActionBarLayout().closeLastFragment();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }
}
