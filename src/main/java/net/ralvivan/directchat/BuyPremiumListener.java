/*
 * Shows the premium purchase screen when a dialog button is pressed. The Themes activity is used
 * as the context for starting it, and the pressed button index is ignored.
 */
package net.ralvivan.directchat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import net.ralvivan.directchat.FrontPage.PremiumFeatures;

class BuyPremiumListener implements DialogInterface.OnClickListener {
    public final Themes themes;

    public BuyPremiumListener(Themes themes) {
        this.themes = themes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = this.themes;
        context.startActivity(new Intent(context, PremiumFeatures.class));
    }
}
