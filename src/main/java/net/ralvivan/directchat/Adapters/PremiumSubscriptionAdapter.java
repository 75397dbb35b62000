/*
 * RecyclerView adapter that lists the subscription offers of one billing product as cards.
 * updateList fills productDetailsList, and only its first entry is read: getItemCount, getItem and
 * onBindViewHolder index that product's offer list by position. bind colors each card by base
 * plan, prints a per-month price from the first pricing phase and routes clicks to the listener
 * set by setOnSubscriptionClickedListener. It reads recyclerView, set in onAttachedToRecyclerView,
 * for its Context, and it reads purchase, set by setPurchase, to mark an owned product.
 */
package net.ralvivan.directchat.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import net.ralvivan.directchat.Listeners.OnSubscriptionClickedListener;
import net.ralvivan.directchat.R;

public class PremiumSubscriptionAdapter extends RecyclerView.Adapter<PremiumSubscriptionAdapter.PremiumSubsHolder> {
    public final ArrayList<ProductDetails> productDetailsList = new ArrayList<>();
    public Purchase purchase;
    public OnSubscriptionClickedListener subscriptionClickedListener;
    public RecyclerView recyclerView;

    private void bind(PremiumSubsHolder prsh, ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {


        prsh.subName.setText(productDetails.getTitle());
        prsh.subDetails.setText(productDetails.getDescription());
        prsh.subDetails.setSelected(true);

        // The listener is read at click time, so it must be set before the user taps a card or the
        // lambda throws NullPointerException.
        prsh.itemView.setOnClickListener(view -> subscriptionClickedListener.onSubscriptionClicked(productDetails, offerDetails));


        ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(0);

        // A base plan id outside these four leaves the color and crown as a recycled card last had
        // them.
        switch (offerDetails.getBasePlanId().toLowerCase()) {
            case "p1m":
                prsh.cardView.setCardBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.sub_3mo_color));
                prsh.crown.setImageDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_icon_awesome_crown));
                break;


            case "p3m":
                prsh.cardView.setCardBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.sub_6mo_color));
                prsh.crown.setImageDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_crown));
                break;

            case "p6m":
                prsh.cardView.setCardBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.sub_1year_color));
                prsh.crown.setImageDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_king));
                break;

            case "p1y":
                prsh.cardView.setCardBackgroundColor(ContextCompat.getColor(recyclerView.getContext(), R.color.otp_adfree));
                prsh.crown.setImageDrawable(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_king));
                break;

        }

        // Micros are millionths of the currency unit, and longer periods are averaged to a month:
        // a p3m phase of 8,970,000 micros gives 8.97 / 3 = 2.99, shown as "3 Months - $2.99 /mo"
        // for USD in a US locale.
        double realPrice = pricingPhase.getPriceAmountMicros() / 1000000.0;
        String subName = "";
        switch (pricingPhase.getBillingPeriod().toLowerCase()) {
            case "p1m":
                subName = "1 Month";
                break;
            case "p3m":
                subName = "3 Months";
                realPrice /= 3;
                break;
            case "p6m":
                subName = "6 Months";
                realPrice /= 6;
                break;
            case "p1y":
                subName = "1 Year";
                realPrice /= 12;
                break;
            // An unknown billing period shows " - " plus the symbol and 0.00, with no name.
            default:
                realPrice = 0.0;
                break;
        }

        NumberFormat formatter = new DecimalFormat("#0.00");
        // Currency.getInstance throws IllegalArgumentException for a code it does not know; the
        // symbol comes from the default locale.
        String price = subName + " - " + Currency.getInstance(pricingPhase.getPriceCurrencyCode()).getSymbol() + formatter.format(realPrice) + " /mo";
        prsh.subPrice.setText(price);

        // An acknowledged purchase whose product list holds the lowercased product id replaces the
        // price text for that card.
        if (purchase != null && purchase.isAcknowledged() && purchase.getProducts().contains(productDetails.getProductId().toLowerCase())) {
            prsh.subPrice.setText(R.string.successfully_purchased);
        }


    }

    @NonNull

    @Override
    public PremiumSubsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_packages_item_holder, parent, false);

        return new PremiumSubsHolder(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

    }

    @Override
    public void onBindViewHolder(@NonNull PremiumSubsHolder holder, int position) {
        // Every row binds against product 0; position picks the offer within it.
        bind(holder, productDetailsList.get(0), productDetailsList.get(0).getSubscriptionOfferDetails().get(position));

    }


    public ProductDetails.SubscriptionOfferDetails getItem(int position) {
        return productDetailsList.get(0).getSubscriptionOfferDetails().get(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no binding reaches productDetailsList.get(0) before
        // updateList has added a product.
        return productDetailsList.isEmpty() ? 0 : productDetailsList.get(0).getSubscriptionOfferDetails().size();
    }

    /**
     * Observers are not notified here; the caller must call notifyDataSetChanged or similar for
     * the rows to refresh.
     */
    public void updateList(List<ProductDetails> details) {
        productDetailsList.clear();
        productDetailsList.addAll(details);

    }

    public void setOnSubscriptionClickedListener(OnSubscriptionClickedListener onSubscriptionClickedListener) {
        this.subscriptionClickedListener = onSubscriptionClickedListener;
    }

    public void setPurchaseHistory(PurchaseHistoryRecord purchaseHistoryRecord) {

    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Fields are package-private and filled by ButterKnife.bind through the binding class
     * PremiumSubscriptionAdapter$PremiumSubsHolder_ViewBinding.
     */
    public static class PremiumSubsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subPrice)
        TextView subPrice;

        @BindView(R.id.subDetails)
        TextView subDetails;

        @BindView(R.id.subName)
        TextView subName;

        @BindView(R.id.subColorBorder)
        ImageView subColorBorder;

        @BindView(R.id.card_view)
        CardView cardView;

        @BindView(R.id.crown)
        ImageView crown;

        public PremiumSubsHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }


}
