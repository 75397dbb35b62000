/*
 * Shows purchasable plans and a one-time ad-removal item, and copies billing results into the
 * screen, into static flags on MainScreen and into the default shared preferences. onCreate binds
 * the views and wires the list adapter and click listeners, then starts BillingPresenterImpl,
 * which reports back through the BillingView callbacks below. Subscription taps and the ad-free
 * card both lead to onPurchaseOptionClicked. Purchase and restore results set premium through
 * MainScreen.setIsPremium and the premiumCheck preference. unlockAdsOnly and lockAds keep isAdFree
 * and the unlockAds preference in step.
 */
package net.ralvivan.directchat.FrontPage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import net.ralvivan.directchat.Adapters.PremiumSubscriptionAdapter;
import net.ralvivan.directchat.Listeners.OnSubscriptionClickedListener;
import net.ralvivan.directchat.Presenter.BillingPresenterImpl;
import net.ralvivan.directchat.R;

import unnamed.PreferenceWriter;
import unnamed.RunnableAdapter;

public class PremiumFeatures extends AppCompatActivity implements BillingPresenterImpl.BillingView, OnSubscriptionClickedListener, View.OnClickListener {
    public PremiumSubscriptionAdapter subscriptionAdapter;
    public BillingPresenterImpl billingPresenter;
    /**
     * Holds the ad-removal product once onOTPFetched finds it. It stays null until then, and while
     * it is null the ad-free card does nothing.
     */
    public ProductDetails otpProductDetails;
    @BindView(R.id.otpView)
    ConstraintLayout otpView;
    @BindView(R.id.premium_items_list)
    RecyclerView premiumItemsRV;
    @BindView(R.id.proUser)
    TextView proUser;
    @BindView(R.id.restorePurchase)
    TextView restorePurchase;
    @BindView(R.id.adFreePurchaseCard)
    CardView adFreePurchaseCard;
    @BindView(R.id.otpName)
    TextView otpName;
    @BindView(R.id.otpDetails)
    TextView otpDetails;
    @BindView(R.id.otpPrice)
    TextView otpPrice;

    public PremiumFeatures() {
        new ArrayList<>();
    }

    /**
     * Static entry that forwards a fetched product list to the private refresh, so callers outside
     * this class can update the list.
     */
    public static void updateSubscriptionList(PremiumFeatures premiumFeatures, List<ProductDetails> productDetails) {
        premiumFeatures.refreshSubscriptions(productDetails);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_layout);

        // Binding must happen before the lines below, which use the bound views.
        ButterKnife.bind(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        premiumItemsRV.setLayoutManager(mLayoutManager);
        subscriptionAdapter = new PremiumSubscriptionAdapter();
        subscriptionAdapter.setOnSubscriptionClickedListener(this);
        premiumItemsRV.setAdapter(subscriptionAdapter);
        adFreePurchaseCard.setOnClickListener(this);

        // The adapter and listeners are created before initalize runs, so they already exist when
        // the presenter first calls back.
        billingPresenter = new BillingPresenterImpl(this, this);
        billingPresenter.initalize();
    }

    /**
     * Replaces the adapter's items and redraws the whole list.
     */
    private void refreshSubscriptions(List<ProductDetails> subsList) {
        subscriptionAdapter.updateList(subsList);
        subscriptionAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.restorePurchase)
    public void onRestorePurchaseClicked() {
        billingPresenter.queryPurchaseHistory();
    }

    /**
     * Sets the static ad-free flag and stores premiumCheck as true, writing only when it is not
     * already true.
     */
    private void savePremiumFlag() {
        MainScreen.isAdFree = true;
        SharedPreferences savedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!savedPreferences.getBoolean("premiumCheck", false)) {
            PreferenceWriter.putBoolean(savedPreferences, "premiumCheck", true);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void unlockAccess() {
        proUser.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionFailed() {
        View rootView = findViewById(android.R.id.content);
        System.out.println("Couldn't find subs");
        Snackbar snackbar = Snackbar.make(rootView, "Premium Plans couldn't be loaded. Please try again.", 3000);
        snackbar.show();
    }

    @Override
    public void onSubsFetched(List<ProductDetails> productDetails) {
        // The fetched list is handed to a RunnableAdapter that is posted to the UI thread rather
        // than handled here.
        runOnUiThread(new RunnableAdapter(this, productDetails, (byte) 13));
    }

    @Override
    public void onOTPFetched(List<ProductDetails> productDetails) {
        // An empty list hides the ad-removal section. Any other list shows it, even if no entry
        // matches the id below.
        if (productDetails.isEmpty()) {
            otpView.setVisibility(View.GONE);
        } else {
            otpView.setVisibility(View.VISIBLE);
        }
        // Only the entry with id directchat_unlock_ads fills the card, and if several match, the
        // last one wins.
        for (ProductDetails productDetail : productDetails) {
            if (productDetail.getProductId().equals("directchat_unlock_ads")) {
                otpProductDetails = productDetail;
                otpName.setText(productDetail.getTitle());
                otpDetails.setText(productDetail.getDescription());
                otpDetails.setSelected(true);
                otpPrice.setText(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ad-free card is handled, and only after its product is known. Null is passed
        // for offer details here, unlike the subscription path in onSubscriptionClicked.
        if (v == adFreePurchaseCard) {
            if (otpProductDetails != null) {
                billingPresenter.onPurchaseOptionClicked(otpProductDetails, null);
            }
        }
    }

    @Override
    public void unlockAdsOnly() {
        // Marks the one-time item as bought and sets the ad-free state both in memory and in the
        // unlockAds preference, writing only on change.
        otpPrice.setText("Purchased");
        MainScreen.isAdFree = true;
        SharedPreferences savedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!savedPreferences.getBoolean("unlockAds", false)) {
            PreferenceWriter.putBoolean(savedPreferences, "unlockAds", true);
        }
    }

    @Override
    public void lockAds() {
        // Restores the real price text when the product is known. The ad flag and the unlockAds
        // preference are cleared either way.
        if (otpProductDetails != null) {
            String formattedPrice = otpProductDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            otpPrice.setText(formattedPrice);
        }
        MainScreen.isAdFree = false;
        SharedPreferences savedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (savedPreferences.getBoolean("unlockAds", false)) {
            PreferenceWriter.putBoolean(savedPreferences, "unlockAds", false);
        }
    }

    @Override
    public void displayMessageAfterPurchase() {
        View rootView = findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(rootView, R.string.successful_purchase_msg, 3000);
        snackbar.show();
    }

    @Override
    public void updateAdapterAfterPurchase(Purchase purchase) {
        // The adapter receives the purchase and redraws before premium is stored through
        // savePremiumFlag and MainScreen.setIsPremium.
        if (subscriptionAdapter != null) {
            subscriptionAdapter.setPurchase(purchase);
            subscriptionAdapter.notifyDataSetChanged();
        }
        savePremiumFlag();
        MainScreen.setIsPremium(true);
    }

    @Override
    public void onRestorePurchase(List<Purchase> purchaseList) {
        View rootView = findViewById(android.R.id.content);
        // The first purchase that is both PURCHASED and acknowledged restores premium and returns
        // at once, and pending or unacknowledged purchases are skipped. For example, given one
        // pending purchase and one acknowledged purchased one, the restore comes from the second.
        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isAcknowledged()) {
                        if (subscriptionAdapter != null) {
                            subscriptionAdapter.setPurchase(purchase);
                            subscriptionAdapter.notifyDataSetChanged();
                        }
                        savePremiumFlag();
                        MainScreen.setIsPremium(true);
                        Snackbar snackbar = Snackbar.make(rootView, "All existing purchases restored.", 3000);
                        snackbar.show();
                        return;
                    }
                }
            }
        }
        // Reached for a null or empty list, or when no purchase qualifies. Premium is turned off,
        // but the premiumCheck preference is left as it was.
        MainScreen.setIsPremium(false);
        Snackbar snackbar = Snackbar.make(rootView, "No valid purchase was found.", 3000);
        snackbar.show();
    }

    @Override
    public void onSubscriptionClicked(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
        billingPresenter.onPurchaseOptionClicked(productDetails, offerDetails);
    }

    @Override
    public void onFailedToGetPremiumMembership() {
        // Unlike the restore failure path, this also clears the premiumCheck preference, writing
        // only when it is currently true.
        MainScreen.setIsPremium(false);
        SharedPreferences savedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (savedPreferences.getBoolean("premiumCheck", false)) {
            PreferenceWriter.putBoolean(savedPreferences, "premiumCheck", false);
        }
    }
}
