// Stand-in for Google Play Billing, which no registry here serves: only the members this app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No store is behind this client: it connects and answers unpaid, with no products and no
 * purchases. Only a test's own call to the static test hooks at the bottom makes it report
 * products or purchases. Every answer is posted to the main looper, as the library's are.
 */
public final class BillingClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final List<ProductDetails> testProducts = new ArrayList<>();
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        MAIN.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product wanted : params.productList) {
                for (ProductDetails product : testProducts) {
                    if (product.getProductId().equals(wanted.productId) && product.getProductType().equals(wanted.productType)) {
                        found.add(product);
                    }
                }
            }
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        MAIN.post(() -> listener.onProductDetailsResponse(result(code), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        if (ready && testPurchases.containsKey(params.productType)) {
            found.addAll(testPurchases.get(params.productType));
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        MAIN.post(() -> listener.onQueryPurchasesResponse(result(code), found));
    }

    /**
     * There is no store screen to pay on: the flow completes only for a product that a test's
     * purchase lists, and reports that purchase; otherwise the user is told to have cancelled.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams wanted : params.productDetailsParamsList) {
            for (List<Purchase> purchases : testPurchases.values()) {
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains(wanted.productDetails.getProductId()) && !bought.contains(purchase)) {
                        bought.add(purchase);
                    }
                }
            }
        }
        if (bought.isEmpty()) {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
        }
        return result(BillingResponseCode.OK);
    }

    /**
     * Marks a test's purchase with that token acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ready ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            for (List<Purchase> purchases : testPurchases.values()) {
                for (Purchase purchase : purchases) {
                    if (params.purchaseToken != null && params.purchaseToken.equals(purchase.getPurchaseToken())) {
                        purchase.acknowledge();
                        code = BillingResponseCode.OK;
                    }
                }
            }
        }
        BillingResult result = result(code);
        MAIN.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
    }

    // Test hooks: only tests call these.

    /**
     * Products the store reports from now on (matched by id and type).
     */
    public static void setTestProducts(List<ProductDetails> products) {
        testProducts.clear();
        testProducts.addAll(products);
    }

    /**
     * Purchases of one BillingClient.ProductType the store reports from now on.
     */
    public static void setTestPurchases(String productType, List<Purchase> purchases) {
        testPurchases.put(productType, new ArrayList<>(purchases));
    }

    /**
     * Back to unpaid: connects, no products, no purchases.
     */
    public static void resetTestState() {
        testProducts.clear();
        testPurchases.clear();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
