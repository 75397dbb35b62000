/*
 * Robolectric tests that drive the chat-head service through AppHost, posting messenger
 * notifications and then checking which heads exist, their unread badges and the conversations
 * stored for them. Heads and conversations are looked up by a "package#title" key: head and keys
 * read the service's chat-head manager, messages reads the conversation adapter in arrayMap, and
 * isActive checks the listener's active notifications. Settings are written to default shared
 * preferences with commit before the posts they should affect. Tests that depend on the app in
 * front add usage events and wait for the service's background poll to see them before running
 * queued main-thread work.
 */
package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.PopupMenu;

import com.android.billingclient.api.BillingClient;
import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.ChatHead;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.ralvivan.directchat.Adapters.ChatArrayAdapter;
import net.ralvivan.directchat.FrontPage.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadJobTest {
    /**
     * Package names used as the first half of each head key, e.g. WHATSAPP + "#Alice".
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String TELEGRAM = "org.telegram.messenger";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the service reads, so settings such as "closeclear" or
     * "bubblealpha" written here change its behaviour.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Clears the static NotificationWear maps, billing test state and premium flag, which belong
     * to no test instance, so entries from one test cannot show up in the next.
     */
    @Before
    public void setUp() {
        BillingClient.resetTestState();
        MainScreen.setIsPremium(false);
        NotificationWear.replyIntent.clear();
        NotificationWear.remoteMap.clear();
        NotificationWear.openConv.clear();
        NotificationWear.bundleMap.clear();
        NotificationWear.notificationID.clear();
    }

    @Test
    public void messagesOfTwoMessengersBecomeHeadsWithUnreadBadgesAndTheirConversations() {
        AppHost host = new AppHost();
        host.post(WHATSAPP, "Alice", "Hi", true);
        // A second post with the same package and title lands on the existing head: its badge
        // becomes "2" and both texts are kept in posting order.
        host.post(WHATSAPP, "Alice", "How are you?", true);
        host.post(TELEGRAM, "Bob", "Hello", true);

        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP + "#Alice", TELEGRAM + "#Bob")), keys(host));
        assertEquals("2", head(host, WHATSAPP + "#Alice").getUnreadCount());
        assertEquals("1", head(host, TELEGRAM + "#Bob").getUnreadCount());
        assertEquals(Arrays.asList("Hi", "How are you?"), messages(host, WHATSAPP + "#Alice"));
        assertEquals(Arrays.asList("Hello"), messages(host, TELEGRAM + "#Bob"));
    }

    @Test
    public void aHeadDraggedOntoTheCloseTargetGoesAndWithCloseClearItsNotificationToo() {
        AppHost host = new AppHost();
        StatusBarNotification alice = host.post(WHATSAPP, "Alice", "Hi", true);
        StatusBarNotification bob = host.post(TELEGRAM, "Bob", "Hello", true);
        StatusBarNotification carol = host.post(WHATSAPP, "Carol", "Hey", true);

        // Without "closeclear" a closed head leaves its notification active.
        host.dragToClose(WHATSAPP + "#Alice");
        assertNull(head(host, WHATSAPP + "#Alice"));
        assertTrue(isActive(host, alice));

        // With "closeclear" on, closing Bob's head also cancels his notification, while Carol's
        // head and notification are untouched.
        prefs.edit().putBoolean("closeclear", true).commit();
        host.dragToClose(TELEGRAM + "#Bob");
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP + "#Carol")), keys(host));
        assertFalse(isActive(host, bob));
        assertTrue(isActive(host, carol));
    }

    @Test
    public void aChatMutedFromItsMenuGetsNoNewMessageNorHeadWhileOthersDo() {
        AppHost host = new AppHost();
        host.post(WHATSAPP, "Alice", "Hi", true);
        // The first tap opens the chat window so its overflow menu exists; the second tap at 104
        // closes it again before the muted chat gets a new post.
        head(host, WHATSAPP + "#Alice").performClick();
        chatMenu(host, WHATSAPP + "#Alice").onMenuItemClick(menuItem(R.id.muteicon));
        head(host, WHATSAPP + "#Alice").performClick();
        AppHost.idle();

        host.post(WHATSAPP, "Alice", "Still there?", true);
        // A muted chat neither raises its badge nor stores the new text.
        assertEquals("", head(host, WHATSAPP + "#Alice").getUnreadCount());
        assertEquals(Arrays.asList("Hi"), messages(host, WHATSAPP + "#Alice"));

        // Once closed, the muted chat gets no new head, while an unmuted chat from the same
        // messenger does.
        host.dragToClose(WHATSAPP + "#Alice");
        host.post(WHATSAPP, "Alice", "Hello?", true);
        host.post(WHATSAPP, "Carol", "Hey", true);
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP + "#Carol")), keys(host));
    }

    @Test
    public void aPauseFromTheChatMenuKeepsHeadsAwayUntilItsTimeIsUp() {
        AppHost host = new AppHost();
        host.post(WHATSAPP, "Alice", "Hi", true);
        // The pause settings last changed an hour ago; now the user pauses heads for 15 minutes.
        ChatHeadService.onPauseTime = System.currentTimeMillis() - Duration.ofHours(1).toMillis();
        head(host, WHATSAPP + "#Alice").performClick();
        chatMenu(host, WHATSAPP + "#Alice").onMenuItemClick(menuItem(R.id.pauseicon));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second entry of the pause dialog's list before confirming with the positive
        // button.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        head(host, WHATSAPP + "#Alice").performClick();
        AppHost.idle();

        host.post(TELEGRAM, "Bob", "Hello", true);
        host.post(WHATSAPP, "Alice", "Still there?", true);
        // While paused, a new chat gets no head and the open chat gets no new message.
        assertNull(head(host, TELEGRAM + "#Bob"));
        assertEquals(Arrays.asList("Hi"), messages(host, WHATSAPP + "#Alice"));

        // Advances the main looper's clock past the pause, after which a post shows a head again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        host.post(TELEGRAM, "Bob", "Hello again", true);
        assertNotNull(head(host, TELEGRAM + "#Bob"));
    }

    @Test
    public void noHeadWhileABlacklistedAppIsInFront() throws InterruptedException {
        AppHost host = new AppHost();
        // What the blacklist screen stores for a switched-on app: its package name, true.
        prefs.edit().putBoolean("com.example.game", true).commit();

        // The blacklisted game is in front, so the post makes no head.
        bringToFront(host, "com.example.game");
        host.post(WHATSAPP, "Alice", "Hi", true);
        assertNull(head(host, WHATSAPP + "#Alice"));

        // A package with no blacklist entry is in front, so the same chat now gets its head.
        bringToFront(host, "com.example.browser");
        host.post(WHATSAPP, "Alice", "Hi again", true);
        assertNotNull(head(host, WHATSAPP + "#Alice"));
    }

    @Test
    public void onlyAppsSwitchedOnGetHeads() {
        AppHost host = new AppHost();
        // Neither app has an "app: " preference set to true (one has none, one has false), so no
        // head appears.
        host.post("com.example.chat", "Carol", "Hi", true);
        prefs.edit().putBoolean("app: com.groupme.android", false).commit();
        host.post("com.groupme.android", "Dan", "Hi", true);
        assertTrue(keys(host).isEmpty());

        // Both apps switched on through their "app: " keys now get heads.
        prefs.edit().putBoolean("app: com.example.chat", true).putBoolean("app: com.groupme.android", true).commit();
        host.post("com.example.chat", "Carol", "Hi", true);
        host.post("com.groupme.android", "Dan", "Hi", true);
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat#Carol", "com.groupme.android#Dan")), keys(host));
    }

    @Test
    public void aListedMessengerNeedsAReplyRouteExceptWhatsApp() {
        AppHost host = new AppHost();
        // The last argument false posts without a reply action; Telegram then gets no head while
        // WhatsApp still does.
        host.post(TELEGRAM, "Bob", "Hello", false);
        host.post(WHATSAPP, "Alice", "Hi", false);
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP + "#Alice")), keys(host));
    }

    @Test
    public void titlesTheAppsFiltersNameGetNoHead() {
        // Per-app title filters for Telegram, stored as string sets under "startSet: ", "endSet: "
        // and "containSet: " plus the package name.
        prefs.edit()
                .putStringSet("startSet: " + TELEGRAM, new HashSet<>(Arrays.asList("Bob")))
                .putStringSet("endSet: " + TELEGRAM, new HashSet<>(Arrays.asList("bot")))
                .putStringSet("containSet: " + TELEGRAM, new HashSet<>(Arrays.asList("News")))
                .commit();
        AppHost host = new AppHost();
        // "Bobby" starts with "Bob", "HelperBot" ends with "Bot" against the filter "bot", and
        // "Daily news feed" contains "news" against "News", so the test expects matching that
        // ignores case; only "Dave" passes every filter.
        host.post(TELEGRAM, "Bobby", "Hello", true);
        host.post(TELEGRAM, "HelperBot", "Hello", true);
        host.post(TELEGRAM, "Daily news feed", "Hello", true);
        host.post(TELEGRAM, "Dave", "Hello", true);
        assertEquals(new HashSet<>(Arrays.asList(TELEGRAM + "#Dave")), keys(host));
    }

    @Test
    public void headSettingsShapeHeadsAndClearTheirUnreadWithTheirNotifications() {
        // bubblealpha 60 is a percentage: 60 * 255 / 100 = 153. bubblesize 100 gives 100 / 3 + 40
        // = 33 + 40 = 73 dp, with integer division.
        prefs.edit().putInt("bubblealpha", 60).putInt("bubblesize", 100)
                .putBoolean("clearunread", true).commit();
        AppHost host = new AppHost();
        StatusBarNotification alice = host.post(WHATSAPP, "Alice", "Hi", true);
        host.post(TELEGRAM, "Bob", "Hello", true);
        ChatHead<String> head = head(host, WHATSAPP + "#Alice");
        assertEquals(153, head.getImageAlpha());
        assertEquals(ChatHeadUtils.dpToPx(app, 100 / 3 + 40), head.getLayoutParams().width);

        // With "clearunread" on, removing Alice's notification resets her badge to "" and leaves
        // Bob's at "1".
        host.listener.onNotificationRemoved(alice);
        AppHost.idle();
        assertEquals("", head(host, WHATSAPP + "#Alice").getUnreadCount());
        assertEquals("1", head(host, TELEGRAM + "#Bob").getUnreadCount());
    }

    @Test
    public void closeHeadsClosesOnlyTheHeadsOfTheAppInFront() throws InterruptedException {
        // With "closeheads" on, bringing an app to the front closes that app's heads.
        prefs.edit().putBoolean("closeheads", true).commit();
        AppHost host = new AppHost();
        host.post(WHATSAPP, "Alice", "Hi", true);
        host.post(WHATSAPP + ".w4b", "Hal", "Order ready", true);
        host.post(TELEGRAM, "Bob", "Hello", true);

        // Only heads whose package equals com.whatsapp close; com.whatsapp.w4b keeps its head, so
        // the match is not by prefix.
        bringToFront(host, WHATSAPP);
        assertEquals(new HashSet<>(Arrays.asList(WHATSAPP + ".w4b#Hal", TELEGRAM + "#Bob")), keys(host));
    }

    @Test
    public void anEmptyTextFromAnAddedAppMakesNoHead() {
        prefs.edit().putBoolean("app: com.example.chat", true).commit();
        AppHost host = new AppHost();
        // The title "Grace (2)" yields the key "...#Grace", so the trailing count is dropped from
        // the key.
        host.post("com.example.chat", "Grace (2)", "Hi", true);
        // An empty message text makes no head for "Kim".
        host.post("com.example.chat", "Kim", "", true);
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat#Grace")), keys(host));

        head(host, "com.example.chat#Grace").performClick();
        AppHost.idle();
        // Opening Grace's window leaves her conversation with the single posted text.
        assertEquals(Arrays.asList("Hi"), messages(host, "com.example.chat#Grace"));
    }

    @Test
    public void styledTitlesMakeHeadsAndUntitledPostsNoneInTelegramKikAndHangouts() {
        AppHost host = new AppHost();
        // For each of the three messengers, a bold-styled title makes a head keyed by its plain
        // text "Eve", and a null title makes none.
        for (String messenger : new String[] {TELEGRAM, "kik.android", "com.google.android.talk"}) {
            SpannableString name = new SpannableString("Eve");
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
            host.post(messenger, name, "Hello", true);
            host.post(messenger, null, "Hello", true);
        }
        assertEquals(new HashSet<>(Arrays.asList(TELEGRAM + "#Eve", "kik.android#Eve", "com.google.android.talk#Eve")), keys(host));
    }

    @Test
    public void aDestroyedServiceStopsCheckingTheAppInFront() {
        AppHost host = new AppHost();
        // onDestroy shuts down the scheduler that polls for the app in front.
        host.heads.onDestroy();
        assertTrue(host.heads.scheduler.isShutdown());
    }

    private static ChatHead<String> head(AppHost host, String key) {
        // The manager is null until the service has shown a head, so this returns null rather than
        // throwing.
        return host.heads.chatHeadManager == null ? null : host.heads.chatHeadManager.findChatHeadByKey(key);
    }

    /**
     * An empty set when no head manager exists yet.
     */
    private static HashSet<String> keys(AppHost host) {
        HashSet<String> keys = new HashSet<>();
        if (host.heads.chatHeadManager != null) {
            for (ChatHead<String> head : host.heads.chatHeadManager.getChatHeads()) {
                keys.add(head.getKey());
            }
        }
        return keys;
    }

    /**
     * The key must already have a conversation in arrayMap.
     */
    private static List<String> messages(AppHost host, String key) {
        ChatArrayAdapter conversation = host.heads.arrayMap.get(key);
        List<String> texts = new ArrayList<>();
        for (ChatMessage message : conversation.getList()) {
            texts.add(message.message.toString());
        }
        return texts;
    }

    /**
     * Matches by notification key, not by object identity.
     */
    private static boolean isActive(AppHost host, StatusBarNotification sbn) {
        for (StatusBarNotification active : host.listener.getActiveNotifications()) {
            if (active.getKey().equals(sbn.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The overflow menu of the open chat window of key.
     */
    private static PopupMenu.OnMenuItemClickListener chatMenu(AppHost host, String key) {
        // Tapping the overflow button opens the popup; the listener of the latest popup is
        // returned, so menuItem must be called for that same popup right after.
        host.heads.viewCache.get(key).findViewById(R.id.overflow).performClick();
        return shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();
    }

    private static android.view.MenuItem menuItem(int id) {
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(id);
    }

    /**
     * The system reports packageName moving to the front; the service's usage poll (every 800 ms)
     * picks it up, then its queued main-thread steps run.
     */
    private static void bringToFront(AppHost host, String packageName) throws InterruptedException {
        // Adds a MOVE_TO_FOREGROUND event stamped now to Robolectric's usage stats.
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The poll runs off the main looper, so this sleeps up to 50 times 100 ms, five seconds in
        // all, until the service records the package.
        for (int i = 0; i < 50 && !packageName.equals(host.heads.foregroundPackage); i++) {
            Thread.sleep(100);
        }
        assertEquals(packageName, host.heads.foregroundPackage);
        // Runs the main-thread steps the poll queued, such as closing heads.
        AppHost.idle();
    }
}
