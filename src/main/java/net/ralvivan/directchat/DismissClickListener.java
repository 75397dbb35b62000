/*
 * Dismisses the dialog on a button press; used as the cancel action of the style list.
 */
package net.ralvivan.directchat;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
