/*
 * Button handler that does nothing, so pressing the button just closes the dialog.
 */
package net.ralvivan.directchat;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do Nothing
    }
}
