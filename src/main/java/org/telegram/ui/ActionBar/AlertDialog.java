/*
 * A thin AlertDialog subclass whose Builder sets the title, message and positive button on one
 * dialog made up front.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Made in the constructor, so each setter changes it at once and create returns this same
         * object; calling create twice gives the same dialog.
         */
        private AlertDialog alertDialog;

        public Builder(Context context) {
            alertDialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            alertDialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            alertDialog.setMessage(message);
            return this;
        }

        /** A null listener just closes the dialog. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public AlertDialog create() {
            return alertDialog;
        }
    }
}
