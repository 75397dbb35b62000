/*
 * Dialog click listener whose onClick always throws NullPointerException, as throwing null does in
 * Java.
 */
package net.ralvivan.directchat.Adapters;

import android.content.DialogInterface;

class ThrowingDialogClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        throw null;
    }
}
