/*
 * Drives the premium purchase screen, the intro slides and the ad views through Robolectric, with
 * products and purchases injected into BillingClient before each screen opens. Each test resets
 * payment state first, opens PremiumFeatures through a launcher button click, and then reads views
 * or the default shared preferences. Because the main looper is paused, every click or scroll is
 * followed by idle so that posted callbacks and layout passes run before the assertions. Rows of
 * the plan list are read only after scrolling to them, since RecyclerView creates view holders
 * only for laid-out positions. Text checks count only views that are actually visible.
 */
package net.ralvivan.directchat.FrontPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import net.ralvivan.directchat.AppHost;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.Settings.Blacklist;
import net.ralvivan.directchat.Settings.SettingsActivity;
import net.ralvivan.directchat.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumIntroTest {
    /**
     * Shared with PreferenceManager and shadowOf so that preferences and started intents are read
     * from the same application the activities use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts unpaid, as the opening isApplicationPremium
     * checks expect.
     */
    @Before
    public void unpaid() {
        AppHost.unpaid();
    }

    @Test
    public void premiumScreenFromLauncherSaysPlansCouldNotBeLoaded() {
        // No test products are set here, so the store returns no plans and the screen shows its
        // load-failure message.
        PremiumFeatures premium = openPremiumFromLauncher();

        assertTrue(shows(premium, "Premium Plans couldn't be loaded. Please try again."));
        // The plan list stays empty and the ad-free card stays hidden when nothing loaded.
        assertEquals(0, premium.premiumItemsRV.getAdapter().getItemCount());
        assertEquals(View.GONE, premium.otpView.getVisibility());
        assertFalse(MainScreen.isApplicationPremium());
    }

    @Test
    public void plansShowAPriceLinePerMonthWithColourAndIconByBasePlan() {
        // The subscription product and the one-time ad-free product go in together; the screen
        // splits them between the plan list and the ad-free card.
        BillingClient.setTestProducts(Arrays.asList(premiumPlans(), adFreeProduct()));
        PremiumFeatures premium = openPremiumFromLauncher();

        RecyclerView list = premium.premiumItemsRV;
        // Each of the three subscription offers becomes one row, and the one-time product does
        // not.
        assertEquals(3, list.getAdapter().getItemCount());
        // Prices are per month from micros: 4990000 over P1M is 4.99, 11970000 over P3M is 3.99,
        // and 35880000 over P1Y is 2.99, each row with its own colour and crown icon.
        assertRow(list, 0, "1 Month - $4.99 /mo", R.color.sub_3mo_color, R.drawable.ic_icon_awesome_crown);
        assertRow(list, 1, "3 Months - $3.99 /mo", R.color.sub_6mo_color, R.drawable.ic_crown);
        assertRow(list, 2, "1 Year - $2.99 /mo", R.color.otp_adfree, R.drawable.ic_king);
        // The ad-free card shows once its product is loaded.
        assertEquals(View.VISIBLE, premium.otpView.getVisibility());
        // The one-time offer's formatted price is shown as given, with no conversion.
        assertEquals("$1.99", premium.otpPrice.getText().toString());
    }

    @Test
    public void restoreWithAnAcknowledgedPurchaseMakesTheUserPremium() {
        BillingClient.setTestProducts(Arrays.asList(premiumPlans(), adFreeProduct()));
        PremiumFeatures premium = openPremiumFromLauncher();
        // Loading the plans alone must not make the user premium.
        assertFalse(MainScreen.isApplicationPremium());

        // The third constructor argument is the acknowledged flag, true here; the pending test
        // below passes false.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase(Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "t1")));
        // Restore queries the purchases only now, after the screen has already loaded with none.
        click(premium.restorePurchase);

        assertTrue(shows(premium, "All existing purchases restored."));
        assertTrue(MainScreen.isApplicationPremium());
        // The premium state is also stored under "premiumCheck" in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("premiumCheck", false));
        // After restore, the owned plan's row shows "Purchased" instead of its price.
        assertEquals("Purchased", rowPrice(premium.premiumItemsRV, 0));
    }

    @Test
    public void restoreWithAPendingOrUnacknowledgedPurchaseDoesNot() {
        BillingClient.setTestProducts(Arrays.asList(premiumPlans(), adFreeProduct()));
        PremiumFeatures premium = openPremiumFromLauncher();

        // Neither purchase counts: the first is PENDING, and the second is PURCHASED but not
        // acknowledged.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Arrays.asList(
                new Purchase(Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PENDING, false, "pending"),
                new Purchase(Collections.singletonList(Utils.INAPP_YEARLY_PREMIUM), Purchase.PurchaseState.PURCHASED, false, "unacknowledged")));
        click(premium.restorePurchase);

        assertTrue(shows(premium, "No valid purchase was found."));
        assertFalse(MainScreen.isApplicationPremium());
        // A failed restore must also leave the stored flag unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("premiumCheck", false));
    }

    @Test
    public void adsAreGoneOnceAdFreeIsBought() {
        // A baseline: before any purchase, the settings screen shows its ad view.
        SettingsActivity settings = AppHost.open(launcherClick(R.id.settings), SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());

        // Buy the ad-free product from its card; the store reports it unacknowledged, as after a payment.
        BillingClient.setTestProducts(Arrays.asList(premiumPlans(), adFreeProduct()));
        PremiumFeatures premium = openPremiumFromLauncher();
        // The ad-free product is bought as INAPP, not SUBS, so it is registered under that type.
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, Collections.singletonList(
                new Purchase(Collections.singletonList(Utils.INAPP_UNLOCK_ADS_ONLY), Purchase.PurchaseState.PURCHASED, false, "ads")));
        // Tapping the card starts the purchase; the test then expects "unlockAds" set even though
        // the store reported the purchase unacknowledged.
        click(premium.adFreePurchaseCard);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unlockAds", false));
        // Ad-free is separate from premium: owning it does not count as premium.
        assertFalse(MainScreen.isApplicationPremium());

        // Two installed messaging apps give the app list something to show; the test then expects
        // three rows.
        AppHost.installApp("com.whatsapp", "WhatsApp", 0);
        AppHost.installApp("org.telegram.messenger", "Telegram", 0);
        // Settings is opened again so that it reads the new ad-free state.
        settings = AppHost.open(launcherClick(R.id.settings), SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
        Blacklist blacklist = AppHost.open(new Intent(app, Blacklist.class), Blacklist.class);
        assertEquals(View.GONE, blacklist.findViewById(R.id.adView).getVisibility());
        Apps apps = AppHost.open(launcherClick(R.id.addApps), Apps.class);
        assertEquals(View.GONE, apps.findViewById(R.id.adView).getVisibility());
        ListView list = apps.findViewById(R.id.listApplication);
        assertEquals(3, list.getChildCount());
        // In the third row, the ad holder is expected to be hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.appHolderAd).getVisibility());
        AppHost host = new AppHost();
        // A posted notification creates a chat head keyed "package#name", which the lookup below
        // uses.
        host.post("com.whatsapp", "Alice", "Hello", true);
        host.heads.chatHeadManager.findChatHeadByKey("com.whatsapp#Alice").performClick();
        // The click opens the chat window through posted work, so the looper must run before the
        // window is taken from viewCache.
        idle();
        View window = host.heads.viewCache.get("com.whatsapp#Alice");
        assertEquals(View.GONE, window.findViewById(R.id.adToolbar).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.adView2).getVisibility());
    }

    @Test
    public void introFromTheFirstStartShowsFiveSlides() {
        // Built without an intent, the first start still opens the intro by itself, as in
        // MainScreenTest.
        Robolectric.buildActivity(MainScreen.class).setup();
        IntroSlides intro = AppHost.open(shadowOf(app).getNextStartedActivity(), IntroSlides.class);

        // Four clicks on the first Button found in the window move from slide 1 through 4 to slide
        // 5, checking the "n / 5" counter before each click.
        for (int slide = 1; slide < 5; slide++) {
            assertTrue(shows(intro, slide + " / 5"));
            click(AppHost.find(intro.getWindow().getDecorView(), Button.class));
        }
        assertTrue(shows(intro, "5 / 5"));
        // An unpaid user gets the free variant of the support text on the last slide.
        assertTrue(shows(intro, app.getString(R.string.supportSlideFree)));
        click(AppHost.find(intro.getWindow().getDecorView(), Button.class));
        // The button on the last slide closes the intro instead of advancing.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void lastIntroSlideThanksAUserWhoOwnsPremium() {
        BillingClient.setTestProducts(Arrays.asList(premiumPlans(), adFreeProduct()));
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase(Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "t1")));
        // Opening the premium screen with an acknowledged SUBS purchase already registered is
        // enough to make the user premium; no restore click is needed.
        openPremiumFromLauncher();
        assertTrue(MainScreen.isApplicationPremium());

        // The intro is opened directly here, not through a first start.
        IntroSlides intro = AppHost.open(new Intent(app, IntroSlides.class), IntroSlides.class);
        // Four clicks reach slide 5, where the premium variant of the support text is expected.
        for (int slide = 1; slide < 5; slide++) {
            click(AppHost.find(intro.getWindow().getDecorView(), Button.class));
        }
        assertTrue(shows(intro, app.getString(R.string.supportSlidePro)));
    }

    private PremiumFeatures openPremiumFromLauncher() {
        // The "goPro" button is the only path these tests use to open the premium screen.
        return AppHost.open(launcherClick(R.id.goPro), PremiumFeatures.class);
    }

    /**
     * Starts the launcher, drops what it started by itself (the intro on the first start), clicks
     * the button and returns the activity intent that click started.
     */
    private Intent launcherClick(int buttonId) {
        // Each call starts a new launcher through AppHost.
        AppHost.launcher().findViewById(buttonId).performClick();
        // This returns null if the click started nothing, and the open call would then get no
        // intent.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * All three offers belong to one subscription product, with one base plan and one pricing
     * phase each.
     */
    private static ProductDetails premiumPlans() {
        return new ProductDetails(Utils.INAPP_PREMIUM_PLAN, BillingClient.ProductType.SUBS, "Premium", "Every feature",
                null, Arrays.asList(offer("p1m", 4990000, "P1M"), offer("p3m", 11970000, "P3M"), offer("p1y", 35880000, "P1Y")));
    }

    private static ProductDetails.SubscriptionOfferDetails offer(String basePlan, long micros, String period) {
        // The offer token is derived from the base plan, for example "token-p1m".
        return new ProductDetails.SubscriptionOfferDetails(basePlan, "token-" + basePlan,
                Collections.singletonList(new ProductDetails.PricingPhase(micros, "USD", period)));
    }

    /**
     * A one-time product carries only its formatted price and no subscription offers.
     */
    private static ProductDetails adFreeProduct() {
        return new ProductDetails(Utils.INAPP_UNLOCK_ADS_ONLY, BillingClient.ProductType.INAPP, "No ads", "Removes the ads",
                new ProductDetails.OneTimePurchaseOfferDetails("$1.99"), null);
    }

    /**
     * Checks one plan row's price text, card colour and crown icon against the expected resources.
     */
    private void assertRow(RecyclerView list, int position, String price, int colorRes, int iconRes) {
        // Rows past the visible area have no view holder, so the row is scrolled into view and
        // laid out first.
        list.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would fail here.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(price, rowPrice(list, position));
        assertEquals(app.getColor(colorRes),
                ((CardView) row.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor());
        // The Robolectric shadow records which drawable resource created the icon, so the icon is
        // compared by id, not by pixels.
        assertEquals(iconRes, shadowOf(((ImageView) row.findViewById(R.id.crown)).getDrawable()).getCreatedFromResId());
    }

    private static String rowPrice(RecyclerView list, int position) {
        // Like assertRow, this expects the row to be laid out already.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subPrice)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Running the looper after each click lets the work posted by the click finish before the
        // test reads anything.
        idle();
    }

    /**
     * Runs what is due, and the next frames' layout passes.
     */
    private static void idle() {
        // This advances the paused main looper's clock by 100 ms and runs every task due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean shows(Activity activity, String text) {
        // The search starts at the decor view, so dialogs and toolbars in the window count too.
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first for a TextView whose text equals the given string exactly; a substring
     * does not match.
     */
    private static boolean findText(View view, String text) {
        // A GONE or INVISIBLE view hides its whole subtree, so a visible child under a hidden
        // parent is not counted.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares styled CharSequence text by its characters, so spans do not
        // affect the match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
