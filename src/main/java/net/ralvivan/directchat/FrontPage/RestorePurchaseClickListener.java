/*
 * Forwards a click on the restore-purchase view to PremiumFeatures.onRestorePurchaseClicked, with
 * repeated taps filtered by ButterKnife's debouncing base class.
 */
package net.ralvivan.directchat.FrontPage;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RestorePurchaseClickListener extends DebouncingOnClickListener {
  private final PremiumFeatures features;

  RestorePurchaseClickListener(PremiumFeatures target) {
    features = target;
  }

  @Override
  public void doClick(View p0) {
    features.onRestorePurchaseClicked();
  }
}
