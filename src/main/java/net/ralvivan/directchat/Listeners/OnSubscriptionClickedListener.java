package net.ralvivan.directchat.Listeners;

import com.android.billingclient.api.ProductDetails;

/**
 * Told which subscription offer row the user tapped.
 */
public interface OnSubscriptionClickedListener {
    void onSubscriptionClicked(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails);
}
