/*
 * Dialog key listener that reports every key event as handled, so none reaches the dialog's
 * default handling.
 */
package net.ralvivan.directchat.Adapters;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeBackKeyListener implements DialogInterface.OnKeyListener
{
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }
}
