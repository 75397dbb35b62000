/*
 * Butter Knife view binding for PremiumSubsHolder. The constructor looks up six required views in
 * the item view by id and assigns them to the holder's fields. unbind nulls those fields and drops
 * the holder reference, so it can run only once per binding.
 */
package net.ralvivan.directchat.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralvivan.directchat.R;

public class PremiumSubscriptionAdapter$PremiumSubsHolder_ViewBinding implements Unbinder
{
    private PremiumSubscriptionAdapter.PremiumSubsHolder target;

    public PremiumSubscriptionAdapter$PremiumSubsHolder_ViewBinding(PremiumSubscriptionAdapter.PremiumSubsHolder target, View source)
    {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field in the message, when the id
        // is missing or the view has another type.
        target.subPrice = Utils.findRequiredViewAsType(source, R.id.subPrice, "field 'subPrice'", TextView.class);
        target.subDetails = Utils.findRequiredViewAsType(source, R.id.subDetails, "field 'subDetails'", TextView.class);
        target.subName = Utils.findRequiredViewAsType(source, R.id.subName, "field 'subName'", TextView.class);
        target.subColorBorder = Utils.findRequiredViewAsType(source, R.id.subColorBorder, "field 'subColorBorder'", ImageView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.crown = Utils.findRequiredViewAsType(source, R.id.crown, "field 'crown'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        PremiumSubscriptionAdapter.PremiumSubsHolder target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target != null) {
            this.target = null;

            target.subPrice = null;
            target.subDetails = null;
            target.subName = null;
            target.subColorBorder = null;
            target.cardView = null;
            target.crown = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
