/*
 * Robolectric tests that reach the settings screen the way a user would. They check its
 * preferences, the values it writes to the default SharedPreferences and the views it binds. Each
 * test first seeds preferences, usage access or the billing stub's test hooks. It then opens the
 * launcher, clicks its settings button and builds SettingsActivity from the intent that click
 * started. Premium comes from running the premium screen against the billing stub, which posts its
 * answers to the main looper, so nearly every step is followed by idle(). Started intents are read
 * off the application shadow's queue, and each lookup removes the intents it searches past.
 */
package net.ralvivan.directchat.Settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.os.LocaleList;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import java.util.Collections;
import java.util.Locale;

import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.FrontPage.PremiumFeatures;
import net.ralvivan.directchat.Helper.CustomChatHeadConfig;
import net.ralvivan.directchat.AppHost;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.SeekBarPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The ten preference keys that must be disabled for a free user and enabled once premium is
     * owned; the first two tests loop over all of them.
     */
    private static final String[] PRO_KEYS = {"hidden", "bubblesize", "borderColor", "chatborder", "badgeicon",
            "linkPreviews", "bubblealpha", "chatalpha", "recenthead", "instantReply"};

    private Application app;
    private SharedPreferences prefs;
    private SettingsActivity settings;
    /**
     * The default locale is captured before each test, because the language test switches the
     * process to Spanish and tearDown must put it back for the tests that follow.
     */
    private Locale locale;

    @Before
    public void setUp() {
        // The billing stub keeps products and purchases in static fields that outlive a test, so
        // without this reset a purchase set up by one test would make the next one premium.
        BillingClient.resetTestState();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        // Both defaults are set back, since the language test changes what Locale.getDefault
        // returns.
        Locale.setDefault(locale);
        LocaleList.setDefault(new LocaleList(locale));
    }

    @Test
    public void settingsOpensFromTheLauncherWithEveryPreferenceItCasts() {
        // Seeded true so the test can show that the screen writes false over a stored true.
        prefs.edit().putBoolean("lockheads", true).commit();
        openSettings();

        SettingsActivity.SettingsFragment fragment = fragment();
        for (String key : new String[]{"closeheads", "slideUp"}) {
            assertTrue(key, fragment.findPreference(key) instanceof CheckBoxPreference);
        }
        assertTrue(fragment.findPreference("lang") instanceof ListPreference);

        // A free user: the pro options are off limits, keep-alive and instant reply are stored off.
        for (String key : PRO_KEYS) {
            assertFalse(key, fragment.findPreference(key).isEnabled());
        }
        // With a default of true, these asserts pass only if false was actually written, not
        // merely left unset.
        assertFalse(prefs.getBoolean("recenthead", true));
        assertFalse(prefs.getBoolean("instantReply", true));
        // Lock-screen heads stay off whatever was stored.
        assertFalse(fragment.findPreference("lockheads").isEnabled());
        assertFalse(prefs.getBoolean("lockheads", true));
    }

    @Test
    public void premiumBoughtThroughBillingEnablesTheProOptionsAndHidesTheBanner() {
        becomePremium();
        openSettings();

        for (String key : PRO_KEYS) {
            assertTrue(key, fragment().findPreference(key).isEnabled());
        }
        // The default here is false, so the asserts need true to have been written by buying
        // premium and opening the screen.
        assertTrue(prefs.getBoolean("recenthead", false));
        assertTrue(prefs.getBoolean("instantReply", false));
        // For a premium user the banner view is expected to be GONE, not merely invisible.
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void seekBarShowsItsStyledMaxAndProIconAndStoresWhatTheUserPicks() {
        becomePremium();
        openSettings();

        View fontRow = row("fontsize");
        // fontsize is a seek bar row without the pro marker: its max is 10 and the proprefs icon
        // is gone, whereas the hidden row below shows that icon.
        assertEquals(10, ((SeekBar) fontRow.findViewById(R.id.bubbleSeekbar)).getMax());
        assertEquals(View.GONE, fontRow.findViewById(R.id.proprefs).getVisibility());

        View hiddenRow = row("hidden");
        SeekBar bar = hiddenRow.findViewById(R.id.bubbleSeekbar);
        TextView value = hiddenRow.findViewById(R.id.bubbleSeekbarValue);
        assertEquals(100, bar.getMax());
        // Before any touch, both the progress and the value label show 10.
        assertEquals(10, bar.getProgress());
        assertEquals("10", value.getText().toString());
        assertEquals(View.VISIBLE, hiddenRow.findViewById(R.id.proprefs).getVisibility());

        // A tap at the far end picks the max; the settings listener must see that new value.
        tap(bar, bar.getWidth() + 10);
        // A touch past the right edge clamps to the bar's max, so the stored value is 100 and the
        // label follows it.
        assertEquals(100, prefs.getInt("hidden", -1));
        assertEquals("100", value.getText().toString());
        // The test expects MinimizedArrangement.hidden to become 86 percent of the head diameter
        // in pixels, truncated to an int; for a 56 px diameter that is (int) 48.16, which is 48.
        int diameter = ChatHeadUtils.dpToPx(settings, CustomChatHeadConfig.diameter);
        assertEquals((int) (diameter * .86), MinimizedArrangement.hidden);
    }

    @Test
    public void chatTransparencyKeepsTheOpenWindowsThemeColour() {
        becomePremium();
        // Stores a theme colour for the WhatsApp package and a starting chat alpha of 90; the chat
        // window must exist before the alpha changes.
        prefs.edit().putInt("bg: com.whatsapp", 0xFFF0E6C8).putInt("chatalpha", 90).commit();
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi", true);
        // Clicking the head opens its window, so the view cache holds a view for that key when the
        // alpha changes.
        host.heads.chatHeadManager.findChatHeadByKey("com.whatsapp#Alice").performClick();
        openSettings();

        ((SeekBarPreference) fragment().findPreference("chatalpha")).setValue(20);
        Drawable background = host.heads.viewCache.get("com.whatsapp#Alice").findViewById(R.id.chatbg).getBackground();
        // The expected alpha 0x33 is 51, which is 20 percent of 255; the RGB part F0E6C8 stays the
        // stored theme colour.
        assertEquals(0x33F0E6C8, ((PorterDuffColorFilter) background.getColorFilter()).getColor());
    }

    @Test
    public void clearUnreadGivesWayToClearAndCloseClear() {
        // Both are stored true; on opening, clearunread is expected unchecked, disabled and
        // written false because closeclear is on.
        prefs.edit().putBoolean("closeclear", true).putBoolean("clearunread", true).commit();
        openSettings();
        CheckBoxPreference clearUnread = fragment().findPreference("clearunread");
        assertFalse(clearUnread.isChecked());
        assertFalse(clearUnread.isEnabled());
        assertFalse(prefs.getBoolean("clearunread", true));

        // Both off: clearunread may be chosen again, but is not turned back on by itself.
        row("closeclear").performClick();
        assertFalse(prefs.getBoolean("closeclear", true));
        assertTrue(clearUnread.isEnabled());
        row("clearunread").performClick();
        assertTrue(prefs.getBoolean("clearunread", false));

        // Turning on clear disables clearunread again and writes it false, just as closeclear did.
        row("clear").performClick();
        assertTrue(prefs.getBoolean("clear", false));
        assertFalse(clearUnread.isEnabled());
        assertFalse(prefs.getBoolean("clearunread", true));
    }

    @Test
    public void withoutUsageAccessBlacklistAndCloseHeadsAskForIt() {
        // MODE_DEFAULT leaves usage access ungranted, so both rows must show the permission dialog
        // instead of acting.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        openSettings();

        row("closeheads").performClick();
        assertUsageDialog();
        // When the permission dialog comes up instead, the checkbox must neither store nor show
        // true.
        assertFalse(prefs.getBoolean("closeheads", true));
        assertFalse(((CheckBoxPreference) fragment().findPreference("closeheads")).isChecked());

        row("blacklist").performClick();
        assertUsageDialog();
        // The dialog replaces the Blacklist screen, so no intent for that screen may be queued.
        assertNull(startedOrNull(Blacklist.class));
    }

    @Test
    public void languageChoiceSwitchesTheLocaleAndRecreatesTheScreen() {
        openSettings();
        Preference language = fragment().findPreference("lang");
        // Clicking the row opens the list dialog; its second entry, index 1, is expected to be
        // Spanish, with the value es.
        row("lang").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        idle();

        assertEquals("es", prefs.getString("lang", null));
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Español", language.getSummary().toString());
        // The resources read the new language, the framework's "OK" included.
        assertEquals("Aceptar", settings.getString(android.R.string.ok));
        // Switching the language must recreate the activity, which leaves this instance destroyed.
        assertTrue(settings.isDestroyed());
    }

    @Test
    public void mutedChatsListEachChatWithItsAppIconAndItsSwitchUnmutesAndMutes() {
        // A flags value of 0 installs the app without FLAG_SYSTEM.
        AppHost.installApp("com.example.chat", "Chat", 0);
        Drawable icon = new ColorDrawable(0xFF00FF00);
        // The icon is registered in the shadow package manager so the row's drawable can be
        // checked by identity.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", icon);
        // Muted chats are stored as "Mute: " followed by the package, '#' and the chat name.
        prefs.edit().putBoolean("Mute: com.example.chat#Family", true).commit();
        openSettings();

        row("muteprefs").performClick();
        // Blocked is built from the intent that the muteprefs click started; started() fails the
        // test if there was none.
        Blocked blocked = Robolectric.buildActivity(Blocked.class, started(Blocked.class)).setup().get();
        idle();
        View line = ((ListView) blocked.findViewById(R.id.listApplication)).getChildAt(0);
        assertEquals("Family", ((TextView) line.findViewById(R.id.appname)).getText().toString());
        assertSame(icon, ((ImageView) line.findViewById(R.id.appicon)).getDrawable());
        Switch mute = line.findViewById(R.id.appcheckbox);
        assertTrue(mute.isChecked());
        // The test expects the switch to keep showing checked after toggle(0). Its first click
        // therefore turns it off, matching the already false value, and the second click stores
        // true.
        blocked.adapter.toggle(0);
        assertFalse(prefs.getBoolean("Mute: com.example.chat#Family", true));

        mute.performClick();
        assertFalse(prefs.getBoolean("Mute: com.example.chat#Family", true));
        mute.performClick();
        assertTrue(prefs.getBoolean("Mute: com.example.chat#Family", false));
    }

    @Test
    public void blacklistListsInstalledAppsSystemOnesOnRequestAndStoresTheSwitch() {
        // A bold span on the label; the list is still expected to find the app by its plain text
        // "Chat".
        SpannableString styled = new SpannableString("Chat");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        AppHost.installApp("com.example.chat", styled, 0);
        // A system app stays out of the list until the systemapps box is ticked.
        AppHost.installApp("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        // With usage access granted, the blacklist row opens its screen instead of the dialog.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        openSettings();

        row("blacklist").performClick();
        Blacklist blacklist = Robolectric.buildActivity(Blacklist.class, started(Blacklist.class)).setup().get();
        idle();
        ListView list = blacklist.findViewById(R.id.listApplication);
        assertTrue(AppHost.names(list).contains("Chat"));
        assertFalse(AppHost.names(list).contains("Sys"));

        ((CheckBox) blacklist.findViewById(R.id.systemapps)).performClick();
        idle();
        // The list view is looked up again because ticking the box refreshes the screen.
        list = blacklist.findViewById(R.id.listApplication);
        assertTrue(prefs.getBoolean("systemBlacklist", false));
        assertTrue(AppHost.names(list).contains("Sys"));

        View chatRow = list.getChildAt(AppHost.names(list).indexOf("Chat"));
        chatRow.findViewById(R.id.appcheckbox).performClick();
        // The switch is stored under the bare package name as its key.
        assertTrue(prefs.getBoolean("com.example.chat", false));
    }

    /**
     * Goes through the launcher's settings button so the intent it starts is tested too; the
     * trailing idle lets work the screen posted, such as billing answers, run before the asserts.
     */
    private void openSettings() {
        MainScreen launcher = Robolectric.buildActivity(MainScreen.class).setup().get();
        launcher.findViewById(R.id.settings).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        idle();
    }

    /**
     * The user owns the premium plan; the premium screen's own billing path records it.
     */
    private void becomePremium() {
        ProductDetails plan = new ProductDetails("premium", BillingClient.ProductType.SUBS, "Premium", "All options", null,
                Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("base", "offer",
                        Collections.singletonList(new ProductDetails.PricingPhase(1990000, "USD", "P3M")))));
        // Puts the product, and a purchased subscription of it, into the billing stub; the stub's
        // billing flow completes only for products that a test purchase lists.
        BillingClient.setTestProducts(Collections.singletonList(plan));
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase(Collections.singletonList("premium"), Purchase.PurchaseState.PURCHASED, true, "token")));
        MainScreen launcher = Robolectric.buildActivity(MainScreen.class).setup().get();
        // The goPro button starts the premium screen. Building that screen runs its billing
        // connection and queries, and idle() below delivers their posted answers.
        launcher.findViewById(R.id.goPro).performClick();
        Robolectric.buildActivity(PremiumFeatures.class, started(PremiumFeatures.class)).setup();
        idle();
        // A true premiumCheck shows the purchase was recorded in the preferences the other screens
        // read.
        assertTrue(prefs.getBoolean("premiumCheck", false));
    }

    private SettingsActivity.SettingsFragment fragment() {
        return (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /**
     * The bound row of a preference, scrolled into view.
     */
    private View row(String key) {
        RecyclerView list = fragment().getListView();
        // The androidx preference adapter implements PreferencePositionCallback, which maps the
        // key to the row's adapter position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view and the layout is allowed to run first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(View view, float x) {
        // Sends a down event and an up event at the same x, halfway down the view and 50 ms apart,
        // then drains the looper so posted updates land.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void assertUsageDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message is the app name, a space, then the usage_permission string.
        assertEquals(app.getString(R.string.app_name) + " " + app.getString(R.string.usage_permission),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog must start the system usage access settings; that intent is
        // implicit, so it is found by its action.
        assertNotNull(startedOrNull(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    private void setUsageAccess(int mode) {
        // Sets the GET_USAGE_STATS app op for this app's uid and package in the AppOpsManager
        // shadow.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
                app.getPackageName(), mode);
    }

    /**
     * Works like startedOrNull, but fails the test, naming the activity, when none was started.
     */
    private Intent started(Class<?> activity) {
        Intent intent = startedOrNull(activity);
        assertNotNull(activity.getSimpleName() + " was not started", intent);
        return intent;
    }

    /**
     * Pops started intents until one names the class. The intents passed over are discarded, so a
     * later lookup sees only intents started after the match. Intents without a component never
     * match.
     */
    private Intent startedOrNull(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The same draining search, but matched by action, for implicit intents such as the usage
     * access settings.
     */
    private Intent startedOrNull(String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including those the billing stub and the
        // dialogs post.
        shadowOf(getMainLooper()).idle();
    }
}
