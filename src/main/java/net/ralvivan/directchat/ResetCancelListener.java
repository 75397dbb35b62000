/*
 * Empty cancel handler for the reset confirmation, so no stored values change.
 */
package net.ralvivan.directchat;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
