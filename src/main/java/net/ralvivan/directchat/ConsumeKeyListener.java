/*
 * Returns true for every key event, so the dialog's own key handling, including dismissal by the
 * back key, never runs.
 */
package net.ralvivan.directchat;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
