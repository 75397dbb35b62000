/*
 * Connects PremiumFeatures' annotated view fields to views under a root view, which is the
 * window's decor view by default. It also routes restorePurchase clicks to
 * onRestorePurchaseClicked through RestorePurchaseClickListener. unbind nulls every bound field
 * and detaches that click listener, and it works only once per binding.
 */
package net.ralvivan.directchat.FrontPage;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ralvivan.directchat.R;

import unnamed.StateChecks;

public class PremiumFeatures_ViewBinding implements Unbinder {
  private PremiumFeatures target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View restorePurchaseView;

  public PremiumFeatures_ViewBinding(PremiumFeatures target) {
    this(target, target.getWindow().getDecorView());
  }

  public PremiumFeatures_ViewBinding(final PremiumFeatures target, View source) {
    this.target = target;

    target.premiumItemsRV = Utils.findRequiredViewAsType(source, R.id.premium_items_list, "field 'premiumItemsRV'", RecyclerView.class);
    target.proUser = Utils.findRequiredViewAsType(source, R.id.proUser, "field 'proUser'", TextView.class);
    View view;
    // The view is first looked up as a plain View because it serves both the field and the click
    // method. The cast to TextView follows.
    view = Utils.findRequiredView(source, R.id.restorePurchase, "field 'restorePurchase' and method 'onRestorePurchaseClicked'");
    target.restorePurchase = Utils.castView(view, R.id.restorePurchase, "field 'restorePurchase'", TextView.class);
    restorePurchaseView = view;
    view.setOnClickListener(new RestorePurchaseClickListener(target));
    target.adFreePurchaseCard = Utils.findRequiredViewAsType(source, R.id.adFreePurchaseCard, "field 'adFreePurchaseCard'", CardView.class);
    target.otpName = Utils.findRequiredViewAsType(source, R.id.otpName, "field 'otpName'", TextView.class);
    target.otpDetails = Utils.findRequiredViewAsType(source, R.id.otpDetails, "field 'otpDetails'", TextView.class);
    target.otpPrice = Utils.findRequiredViewAsType(source, R.id.otpPrice, "field 'otpPrice'", TextView.class);
    target.otpView = Utils.findRequiredViewAsType(source, R.id.otpView, "field 'otpView'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PremiumFeatures target = this.target;
    // A second unbind reaches StateChecks.illegalState and returns before restorePurchaseView is
    // used, since that field is already null by then.
    if (target == null) {
      StateChecks.illegalState("Bindings already cleared.");
      return;
    }
    this.target = null;

    target.premiumItemsRV = null;
    target.proUser = null;
    target.restorePurchase = null;
    target.adFreePurchaseCard = null;
    target.otpName = null;
    target.otpDetails = null;
    target.otpPrice = null;
    target.otpView = null;

    // The listener is detached so the view no longer holds a reference to the activity through it.
    restorePurchaseView.setOnClickListener(null);
    restorePurchaseView = null;
  }
}
