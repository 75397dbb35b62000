package net.ralvivan.directchat.Presenter;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.ralvivan.directchat.Utils;

/**
 * Talks to the billing client for the premium screen and the notification service. It only
 * reports through BillingView; the views decide what to store. An answer other than OK changes
 * nothing stored: premium and ad-free are cleared only when billing answers that nothing is owned.
 */
public class BillingPresenterImpl implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Any of these products makes the user premium (which also hides ads).
     */
    private static final List<String> PREMIUM_PRODUCTS = Arrays.asList(Utils.INAPP_PREMIUM_PLAN,
            Utils.INAPP_3MONTHS_PREMIUM, Utils.INAPP_YEARLY_PREMIUM, Utils.INAPP_ALL_UNLOCKED);

    private final Context context;
    private final BillingView view;
    private BillingClient billingClient;

    public BillingPresenterImpl(Context context, BillingView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Connects; once connected the plans, the ad-free product and the owned purchases are fetched.
     */
    public void initalize() {
        view.onLoading();
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            view.onConnectionFailed();
            return;
        }
        queryProduct(BillingClient.ProductType.SUBS, Utils.INAPP_PREMIUM_PLAN, (result, products) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !products.isEmpty()) {
                view.onSubsFetched(products);
            } else {
                view.onConnectionFailed();
            }
        });
        queryProduct(BillingClient.ProductType.INAPP, Utils.INAPP_UNLOCK_ADS_ONLY, (result, products) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                view.onOTPFetched(products);
            }
        });
        queryOwnedPurchases(this::checkOwnedPurchases);
    }

    /**
     * Nothing stored changes; the next initalize() connects again.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Restore: hands every owned premium purchase to the view, which decides what counts.
     */
    public void queryPurchaseHistory() {
        if (billingClient == null) {
            return;
        }
        queryOwnedPurchases(purchases -> {
            List<Purchase> premium = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (isPremium(purchase)) {
                    premium.add(purchase);
                }
            }
            view.onRestorePurchase(premium);
        });
    }

    /**
     * offerDetails is null for the one-time product.
     */
    public void onPurchaseOptionClicked(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
        if (billingClient == null || !(context instanceof Activity)) {
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        if (offerDetails != null) {
            product.setOfferToken(offerDetails.getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .build();
        billingClient.launchBillingFlow((Activity) context, params);
    }

    /**
     * A finished purchase flow. Cancelled or failed flows change nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && (isPremium(purchase) || isAdFree(purchase))) {
                grantAfterAcknowledging(purchase, true);
            }
        }
    }

    /**
     * Grants what is owned and paid; a premium or ad-free that is not owned is taken away.
     */
    private void checkOwnedPurchases(List<Purchase> purchases) {
        boolean premium = false;
        boolean adFree = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (isPremium(purchase)) {
                premium = true;
            } else if (isAdFree(purchase)) {
                adFree = true;
            } else {
                continue;
            }
            grantAfterAcknowledging(purchase, false);
        }
        if (!premium) {
            view.onFailedToGetPremiumMembership();
            // Premium hides ads too, so ads come back only when neither is owned.
            if (!adFree) {
                view.lockAds();
            }
        }
    }

    /**
     * A purchase must be acknowledged once; it is granted only after that succeeded.
     */
    private void grantAfterAcknowledging(Purchase purchase, boolean justBought) {
        if (purchase.isAcknowledged()) {
            grant(purchase, justBought);
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                grant(purchase, justBought);
            }
        });
    }

    private void grant(Purchase purchase, boolean justBought) {
        if (isPremium(purchase)) {
            view.unlockAccess();
            view.updateAdapterAfterPurchase(purchase);
        } else {
            view.unlockAdsOnly();
        }
        if (justBought) {
            view.displayMessageAfterPurchase();
        }
    }

    private void queryProduct(String productType, String productId, ProductDetailsResponseListener listener) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();
        billingClient.queryProductDetailsAsync(params, listener);
    }

    /**
     * Subscriptions, then one-time products. owned gets both only when both answers are OK.
     */
    private void queryOwnedPurchases(Consumer<List<Purchase>> owned) {
        billingClient.queryPurchasesAsync(purchasesOf(BillingClient.ProductType.SUBS), (subsResult, subs) -> {
            if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            billingClient.queryPurchasesAsync(purchasesOf(BillingClient.ProductType.INAPP), (inAppResult, inApp) -> {
                if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                List<Purchase> all = new ArrayList<>(subs);
                all.addAll(inApp);
                owned.accept(all);
            });
        });
    }

    private static QueryPurchasesParams purchasesOf(String productType) {
        return QueryPurchasesParams.newBuilder().setProductType(productType).build();
    }

    private static boolean isPremium(Purchase purchase) {
        for (String product : purchase.getProducts()) {
            if (PREMIUM_PRODUCTS.contains(product)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAdFree(Purchase purchase) {
        return purchase.getProducts().contains(Utils.INAPP_UNLOCK_ADS_ONLY);
    }

    /**
     * What the billing answers mean for a screen or service.
     */
    public interface BillingView {
        void onLoading();

        /**
         * Billing is unavailable or reported no plans.
         */
        void onConnectionFailed();

        void onSubsFetched(List<ProductDetails> productDetails);

        void onOTPFetched(List<ProductDetails> productDetails);

        /**
         * An owned, acknowledged premium purchase; updateAdapterAfterPurchase follows with it.
         */
        void unlockAccess();

        void updateAdapterAfterPurchase(Purchase purchase);

        /**
         * An owned, acknowledged ad-free purchase.
         */
        void unlockAdsOnly();

        /**
         * Billing answered that neither premium nor ad-free is owned.
         */
        void lockAds();

        /**
         * Billing answered that no premium is owned.
         */
        void onFailedToGetPremiumMembership();

        void displayMessageAfterPurchase();

        void onRestorePurchase(List<Purchase> purchaseList);
    }
}
