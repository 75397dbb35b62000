/*
 * Robolectric tests that walk the launcher through Apps, ExtraApps, StyleActivity and Themes as a
 * user would, while AppHost plays the system and posts messenger notifications, then check the
 * stored preferences and which chat heads appear. setUp resets billing and premium and installs
 * WhatsApp and Telegram. openApps, openStyle and openThemes build on one another, and each takes
 * the next started activity intent, so a screen must be opened before the one it leads to.
 * pickColour and choose drive the newest dialog through ShadowDialog.getLatestDialog, so each must
 * run right after the click that shows its dialog.
 */
package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ImageViewCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.rarepebble.colorpicker.ColorPickerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import net.ralvivan.directchat.FrontPage.Apps;
import net.ralvivan.directchat.FrontPage.ExtraApps;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.FrontPage.PremiumFeatures;
import net.ralvivan.directchat.Settings.StyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppsThemesTest {
    private static final String WHATSAPP = "com.whatsapp";
    private static final String TELEGRAM = "org.telegram.messenger";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences that StyleActivity's AppStore writes as "<key>: <pkg>" and that
     * Themes writes as "top: <pkg>" and similar keys, so tests can read what the screens stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The last row's label, read from resources so the expected name lists don't hard-code its
     * text.
     */
    private String addMore;

    @Before
    public void setUp() {
        // Clears any test purchases, so billing answers unpaid unless a test calls
        // AppHost.premiumHost.
        BillingClient.resetTestState();
        MainScreen.setIsPremium(false);
        AppHost.installApp(WHATSAPP, "WhatsApp", 0);
        AppHost.installApp(TELEGRAM, "Telegram", 0);
        addMore = app.getString(R.string.add_more);
    }

    @Test
    public void appsListsTheInstalledMessengersAndItsSwitchStopsTheirHeads() {
        // Created before the screens so that NotificationService is connected and ChatHeadService
        // is bound before anything is posted.
        AppHost host = new AppHost();
        Apps apps = openApps();
        ListView list = apps.findViewById(R.id.listApplication);
        assertEquals(Arrays.asList("WhatsApp", "Telegram", addMore), AppHost.names(list));
        // Row 0's border is tinted with the same value that StyleActivity's Bundle carries as
        // WhatsApp's topColor.
        assertEquals(0xFF075E54, ImageViewCompat.getImageTintList(
                list.getChildAt(0).findViewById(R.id.appColorBorder)).getDefaultColor());
        // The native ad shows on row 2 alone, also once its view is reused for another row.
        View adRow = list.getChildAt(2);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.appHolderAd).getVisibility());
        // Passing the ad row as convertView for row 0 checks that the adapter hides the ad again
        // on a reused view instead of keeping its old visibility.
        assertEquals(View.GONE, apps.adapter.getView(0, adRow, list).findViewById(R.id.appHolderAd).getVisibility());

        // Heads are keyed "<pkg>#<title>", so Alice's head is "com.whatsapp#Alice".
        host.post(WHATSAPP, "Alice", "Hi", true);
        assertNotNull(head(host, WHATSAPP + "#Alice"));
        // Row 0's checkbox turns WhatsApp off, so the next message from it makes no head.
        list.getChildAt(0).findViewById(R.id.appcheckbox).performClick();
        host.post(WHATSAPP, "Bob", "Hi", true);
        assertNull(head(host, WHATSAPP + "#Bob"));
    }

    @Test
    public void extraAppsAddsAnInstalledAppWhichAppsListsOnReturnAndWhoseHeadsShow() {
        // The second app has FLAG_SYSTEM; the assertion on ExtraApps' list expects Chat alone,
        // without that app or the two messengers Apps already shows.
        AppHost.installApp("com.example.chat", "Chat", 0);
        AppHost.installApp("com.example.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
        AppHost host = new AppHost();
        Apps apps = openApps();
        ListView list = apps.findViewById(R.id.listApplication);
        host.post("com.example.chat", "Carol", "Hi", true);
        // Before Chat is added, its notifications make no head.
        assertNull(head(host, "com.example.chat#Carol"));

        // Row 2 is the add-more row, after the two installed messengers.
        list.getChildAt(2).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        ExtraApps extra = AppHost.open(forResult.intent, ExtraApps.class);
        ListView extraList = extra.findViewById(R.id.listApplication);
        assertEquals(Collections.singletonList("Chat"), AppHost.names(extraList));
        // Checking Chat's box in ExtraApps is what adds it; no result is sent back.
        extraList.getChildAt(0).findViewById(R.id.appcheckbox).performClick();

        // The result is RESULT_CANCELED, yet the assertion below expects Apps to list Chat on
        // return, inserted before the add-more row.
        shadowOf(apps).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
        assertEquals(Arrays.asList("WhatsApp", "Telegram", "Chat", addMore), AppHost.names(list));
        host.post("com.example.chat", "Carol", "Hi", true);
        assertNotNull(head(host, "com.example.chat#Carol"));
    }

    @Test
    public void styleOpensWithTheAppsColoursItsTitleFilterHidesChatsAndItOpensThemes() {
        AppHost host = new AppHost();
        StyleActivity style = openStyle();
        Bundle colors = style.getIntent().getBundleExtra("colors");
        assertEquals(WHATSAPP, colors.getString("pkg"));
        assertEquals(0xFF075E54, colors.getInt("topColor"));

        // The user types the words a title may start with, as the screen's own text dialog.
        row(style, "startSet").performClick();
        AppHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Bob, Team ,");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(new HashSet<>(Arrays.asList("Bob", "Team")), prefs.getStringSet("startSet: " + WHATSAPP, null));
        // Bob's title starts with a stored word, so it gets no head; Alice's does not, so hers
        // shows.
        host.post(WHATSAPP, "Bob", "Hi", true);
        host.post(WHATSAPP, "Alice", "Hi", true);
        assertNull(head(host, WHATSAPP + "#Bob"));
        assertNotNull(head(host, WHATSAPP + "#Alice"));

        // The themes row starts Themes with the package and app name as extras.
        row(style, "themes").performClick();
        Intent themes = startedActivity();
        assertEquals(Themes.class.getName(), themes.getComponent().getClassName());
        assertEquals(WHATSAPP, themes.getStringExtra("pkg"));
        assertEquals("WhatsApp", themes.getStringExtra("appName"));
    }

    @Test
    public void aFreeUserGetsTheProDialogWhoseBuyOpensPremium() {
        // No test purchases, so the user is free.
        new AppHost();
        Themes themes = openThemes();
        themes.findViewById(R.id.titleTheme).performClick();
        AppHost.idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, "Feature Not Supported"));
        // The dialog's positive button leads to PremiumFeatures.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(PremiumFeatures.class.getName(), startedActivity().getComponent().getClassName());
        // The free user's title colour stays at WhatsApp's default, the value the style Bundle
        // carried.
        assertEquals(0xFF075E54, prefs.getInt("top: " + WHATSAPP, 0));
    }

    @Test
    public void aColourPickedInThemesIsStoredAndShowsInANewChatWindow() {
        // premiumHost makes billing report the premium plan owned and turns on the recent head and
        // instant reply.
        AppHost host = AppHost.premiumHost();
        Themes themes = openThemes();
        pickColour(themes, R.id.titleTheme, 0xFF123456);
        assertEquals(0xFF123456, prefs.getInt("top: " + WHATSAPP, 0));
        // The shown text is the colour as six hex digits, without the alpha byte: 0xFF123456 shows
        // as "#123456".
        assertEquals("#123456", ((TextView) themes.findViewById(R.id.titleColor)).getText().toString());

        // The test button posts a sample chat whose head key uses the title "John Doe".
        themes.findViewById(R.id.test).performClick();
        AppHost.idle();
        String key = WHATSAPP + "#John Doe";
        head(host, key).performClick();
        AppHost.idle();
        // Clicking the head opens its window, which the service keeps in viewCache under the
        // head's key.
        View window = host.heads.viewCache.get(key);
        assertEquals(0xFF123456, ((ColorDrawable) window.findViewById(R.id.adToolbar).getBackground()).getColor());
    }

    @Test
    public void theStyleListsStoreTheChosenInputAndBubbleShapes() {
        AppHost.premiumHost();
        Themes themes = openThemes();
        // The labels chosen differ from what is stored: "Rounded box" is stored as "round" and
        // "Speech bubble" as "speech".
        choose(themes, R.id.inputList, "Rounded box");
        choose(themes, R.id.bubbleList, "Speech bubble");
        assertEquals("round", prefs.getString("input: " + WHATSAPP, null));
        assertEquals("speech", prefs.getString("bubble: " + WHATSAPP, null));
    }

    @Test
    public void aSavedCustomProfileIsListedAndLoadingItBringsItsColoursBack() {
        AppHost.premiumHost();
        Themes themes = openThemes();
        pickColour(themes, R.id.titleTheme, 0xFF123456);
        themes.findViewById(R.id.saveTheme).performClick();
        AppHost.idle();
        // Saving copies the colours under keys whose package part ends in "custom", e.g. "top:
        // com.whatsappcustom".
        assertEquals(0xFF123456, prefs.getInt("top: " + WHATSAPP + "custom", 0));
        assertEquals("WhatsApp Custom", ((TextView) themes.findViewById(R.id.profileName)).getText().toString());

        pickColour(themes, R.id.titleTheme, 0xFF654321);
        // Loading the profile must replace the later colour 0xFF654321 with the saved 0xFF123456.
        loadProfile(themes, "WhatsApp Custom");
        assertEquals(0xFF123456, prefs.getInt("top: " + WHATSAPP, 0));
        assertEquals(WHATSAPP + "custom", prefs.getString("defaultTheme: " + WHATSAPP, null));
        // A fresh Themes screen shows the loaded profile's name, so the name comes from the stored
        // "defaultTheme" key rather than the old screen.
        assertEquals("WhatsApp Custom", ((TextView) openThemes().findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void loadingAnotherAppsProfileCopiesItsThemeIntoThisApp() {
        AppHost.premiumHost();
        Themes themes = openThemes();
        // Loading another app's profile writes its colours under this app's keys, "top:
        // com.whatsapp" and "bg: com.whatsapp".
        loadProfile(themes, "Telegram");
        assertEquals(0xFF527DA3, prefs.getInt("top: " + WHATSAPP, 0));
        assertEquals(0xFFD5E3EC, prefs.getInt("bg: " + WHATSAPP, 0));
        assertEquals("Telegram", ((TextView) themes.findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void resetAndLoadingTheAppItselfBringBackItsDefaults() {
        AppHost.premiumHost();
        Themes themes = openThemes();
        pickColour(themes, R.id.titleTheme, 0xFF123456);
        themes.findViewById(R.id.resetTheme).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0xFF075E54, prefs.getInt("top: " + WHATSAPP, 0));
        assertEquals("#075E54", ((TextView) themes.findViewById(R.id.titleColor)).getText().toString());

        pickColour(themes, R.id.bgTheme, 0xFF123456);
        // Loading the app's own profile restores its defaults, as reset does, here for the
        // background colour.
        loadProfile(themes, "WhatsApp");
        assertEquals(0xFFECE5DD, prefs.getInt("bg: " + WHATSAPP, 0));
        assertEquals("#ECE5DD", ((TextView) themes.findViewById(R.id.bgColor)).getText().toString());
    }

    /**
     * The launcher's button, with what the launcher started by itself (the intro) dropped.
     */
    private Apps openApps() {
        AppHost.launcher().findViewById(R.id.addApps).performClick();
        return AppHost.open(startedActivity(), Apps.class);
    }

    /**
     * WhatsApp's row in Apps.
     */
    private StyleActivity openStyle() {
        // Row 0 is WhatsApp, as the list order checked in the first test shows.
        ListView list = openApps().findViewById(R.id.listApplication);
        list.getChildAt(0).performClick();
        return AppHost.open(startedActivity(), StyleActivity.class);
    }

    private Themes openThemes() {
        StyleActivity style = openStyle();
        row(style, "themes").performClick();
        return AppHost.open(startedActivity(), Themes.class);
    }

    private void pickColour(Themes themes, int rowId, int colour) {
        themes.findViewById(rowId).performClick();
        AppHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's colour is set directly on the view rather than by touch; the positive
        // button then stores it.
        AppHost.find(dialog.getWindow().getDecorView(), ColorPickerView.class).setColor(colour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private void choose(Themes themes, int rowId, String item) {
        themes.findViewById(rowId).performClick();
        AppHost.idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            if (item.equals(choices.getItemAtPosition(i).toString())) {
                // getChildAt(i) is position i only while the first visible row is position 0,
                // which a choice far down a long list would break.
                choices.performItemClick(choices.getChildAt(i), i, i);
                AppHost.idle();
                return;
            }
        }
        // A label that is not in the list fails the test here instead of clicking nothing.
        throw new AssertionError(item + " not in the list");
    }

    private void loadProfile(Themes themes, String name) {
        choose(themes, R.id.profile, name);
    }

    /**
     * The head of that key, or null; the manager exists from the first head on.
     */
    private static View head(AppHost host, String key) {
        return host.heads.chatHeadManager == null ? null : host.heads.chatHeadManager.findChatHeadByKey(key);
    }

    private Intent startedActivity() {
        // Takes the intent off the queue, so a second call returns the next start, not the same
        // one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * The bound row of a preference of StyleActivity's screen, scrolled into view.
     */
    private static View row(StyleActivity style, String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) style.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView list = fragment.getListView();
        // The preference adapter implements PreferencePositionCallback, which maps a key to its
        // row position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        // Idling lets the scroll lay out the row; findViewHolderForAdapterPosition is null for
        // rows not laid out.
        AppHost.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shows(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text) != null;
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the text without turning a styled CharSequence into a String
        // first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
