/*
 * Dialog click listener whose onClick ignores the dialog and button and does nothing.
 */
package net.ralvivan.directchat.Adapters;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
