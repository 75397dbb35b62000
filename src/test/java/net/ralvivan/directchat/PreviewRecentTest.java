/*
 * Exercises the message preview popup, the recent-chats head and the app's own test conversation,
 * driving them through AppHost, which posts notifications and owns the chat heads. The setup
 * clears the static preview, reply and recent-list state before each test, because that state
 * would otherwise carry over between tests in the same run. A posted message opens a preview
 * beside its head; a premium user with a reply route can tap it open into a reply box, while in
 * other cases the tap closes it. Replies leave either as a RemoteInput broadcast to the
 * notification's action or as a session recorded in SessionInbox. Closed heads collect under one
 * recent head, whose rows bring a chat back or delete it.
 */
package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import net.ralvivan.directchat.Adapters.ChatArrayAdapter;
import net.ralvivan.directchat.Adapters.RecentAdapter;
import net.ralvivan.directchat.FrontPage.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.SessionInbox;

/**
 * Native graphics mode makes drawables render real pixels, which the centre comparisons rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewRecentTest {
    /**
     * Head keys are package and contact name joined by "#", the same form AppHost.post produces
     * for these chats.
     */
    private static final String ALICE = "com.whatsapp#Alice";
    private static final String BOB = "com.whatsapp#Bob";
    /**
     * The single head that holds closed chats is found by this key.
     */
    private static final String RECENT = "chat#recenttag";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to set "previewTimeout" before a host is created.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Clears every static collection and flag the preview and recent list keep, since static
     * fields live for the whole test JVM.
     */
    @Before
    public void unpaid() {
        AppHost.unpaid();
        NotificationWear.remoteMap.clear();
        MessagePreview.pendingPreviews.clear();
        MessagePreview.pending = false;
        RecentAdapter.recentList.clear();
    }

    @Test
    public void previewOfAMessageOpensInstantReplyThatAnswersThroughTheNotification() {
        // Only a premium host opens the reply box on a tap; the unpaid test below sees the tap
        // close the preview instead.
        AppHost host = AppHost.premiumHost();
        // The last argument is true here and false in the no-reply-route test, so it decides
        // whether the notification offers a reply action.
        host.post("com.whatsapp", "Alice", "Are you coming?", true);

        MessagePreview preview = host.heads.messagePreview;
        assertTrue(preview.isShowing());
        assertEquals("Alice", preview.previewName.getText().toString());
        assertEquals("Are you coming?", preview.singleMessageText.getText().toString());
        // Beside its head: level with it.
        assertEquals((int) host.heads.chatHeadManager.findChatHeadByKey(ALICE).getY(), preview.getWindow().getAttributes().y);

        // Before the tap, the preview must not take focus, or it would take keys from whatever app
        // is in front.
        assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        preview.bubbleBackground.performClick();
        assertEquals(View.VISIBLE, MessagePreview.bottomBox.getVisibility());
        // The box takes the keyboard: the window is focusable and keys reach the text.
        assertEquals(0, preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Bob writes while the box is open: his message waits in the strip.
        host.post("com.whatsapp", "Bob", "Lunch tomorrow?", true);
        assertTrue(preview.isShowing());
        assertEquals(View.VISIBLE, preview.newMessageLayout.getVisibility());
        assertEquals("Bob", preview.newPreviewName.getText().toString());
        assertEquals("Lunch tomorrow?", preview.singleMessageAltText.getText().toString());

        preview.sendBox.setText("On my way!");
        // Putting the cursor at the end makes the DEL key remove the final "!", giving "On my
        // way".
        preview.sendBox.setSelection(preview.sendBox.length());
        // The key goes through the preview's dispatchKeyEvent, proving keys reach the text box
        // once the window is focusable.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("On my way", preview.sendBox.getText().toString());
        preview.previewView.findViewById(R.id.sendButton).performClick();
        AppHost.idle();

        // The reply is sent as a broadcast on Alice's reply action, carrying the text in its
        // RemoteInput results.
        assertEquals("On my way", replySentTo("reply:Alice"));
        ChatMessage last = lastMessage(host, ALICE);
        // The sent text is also added to Alice's chat, as the last item, with left false.
        assertFalse(last.left);
        assertEquals("On my way", last.message.toString());
        assertFalse(preview.isShowing());
    }

    @Test
    public void previewStaysForPreviewTimeoutSeconds() {
        // A value of 5 means 5000 ms: at 4900 ms the preview is still shown, and the next 100 ms
        // reach 5000 and close it.
        prefs.edit().putInt("previewTimeout", 5).apply();
        // An unpaid host is enough here, since the timeout alone is tested.
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Are you coming?", true);
        MessagePreview preview = host.heads.messagePreview;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(preview.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(preview.isShowing());
    }

    @Test
    public void openReplyBoxStopsTheTimeout() {
        AppHost host = AppHost.premiumHost();
        host.post("com.whatsapp", "Alice", "Are you coming?", true);
        MessagePreview preview = host.heads.messagePreview;

        // With the reply box open, 10 s pass and the preview is still shown, so the timeout no
        // longer applies.
        preview.bubbleBackground.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(preview.isShowing());
    }

    @Test
    public void tapWithoutPremiumClosesThePreview() {
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Are you coming?", true);
        MessagePreview preview = host.heads.messagePreview;

        // Without premium, the tap closes the preview and the reply box stays hidden.
        preview.bubbleBackground.performClick();
        assertFalse(preview.isShowing());
        assertEquals(View.GONE, MessagePreview.bottomBox.getVisibility());
    }

    @Test
    public void tapClosesThePreviewWhenTheChatHasNoReplyRoute() {
        AppHost host = AppHost.premiumHost();
        // False as the last argument posts a message with no reply route, so even a premium tap
        // cannot open the box.
        host.post("com.whatsapp", "Carol", "No reply action here", false);
        MessagePreview preview = host.heads.messagePreview;
        preview.bubbleBackground.performClick();
        assertFalse(preview.isShowing());
        assertEquals(View.GONE, MessagePreview.bottomBox.getVisibility());
    }

    @Test
    public void previewOfTheAppsOwnConversationRepliesWithASession() {
        AppHost host = AppHost.premiumHost();
        // The launcher's test head creates the app's own conversation and shows its preview.
        openTestHeadFromLauncher();
        MessagePreview preview = host.heads.messagePreview;

        preview.bubbleBackground.performClick();
        assertEquals(View.VISIBLE, MessagePreview.bottomBox.getVisibility());
        // SessionInbox is counted before and after sending, since it may already hold sessions
        // from earlier tests.
        int before = SessionInbox.received().size();
        preview.sendBox.setText("Hi back");
        preview.previewView.findViewById(R.id.sendButton).performClick();

        assertEquals(before + 1, SessionInbox.received().size());
        // Element 1 of the recorded session is the message text.
        assertEquals("Hi back", SessionInbox.received().get(before)[1]);
        assertFalse(preview.isShowing());
    }

    @Test
    public void closedHeadMovesToTheRecentHeadWhoseRowsBringItBackOrDropIt() {
        AppHost host = AppHost.premiumHost();
        host.post("com.whatsapp", "Alice", "Are you coming?", true);
        host.post("com.whatsapp", "Bob", "Lunch tomorrow?", true);
        DefaultChatHeadManager<String> manager = host.heads.chatHeadManager;

        // Dragging to close removes Alice's head and creates the recent head, which did not exist
        // before.
        host.dragToClose(ALICE);
        assertNull(manager.findChatHeadByKey(ALICE));
        ChatHead<String> recent = manager.findChatHeadByKey(RECENT);
        assertNotNull(recent);

        recent.performClick();
        AppHost.idle();
        RecyclerView list = host.heads.recentList;
        // Only Alice was closed, so the list has one row; Bob's head is still open.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Alice", text(row, R.id.recentName));
        assertEquals("Are you coming?", text(row, R.id.lastMsg));
        // The row's time is the last message's time formatted as "hh:mm aaa".
        assertEquals(new SimpleDateFormat("hh:mm aaa").format(new Date(lastMessage(host, ALICE).time)),
                text(row, R.id.lastMsgTime));

        // Tapping the row brings Alice's head back and removes her row, leaving the recent list
        // empty.
        row.findViewById(R.id.recentHolder).performClick();
        AppHost.idle();
        assertNotNull(manager.findChatHeadByKey(ALICE));
        assertEquals(0, host.heads.recentAdapter.getItemCount());

        // Closed again, then dropped with the row's delete icon.
        host.dragToClose(ALICE);
        manager.findChatHeadByKey(RECENT).performClick();
        AppHost.idle();
        host.heads.recentList.getChildAt(0).findViewById(R.id.deleteicon).performClick();
        // Two seconds let the row's delete run to its end before the list is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, host.heads.recentAdapter.getItemCount());
        // A deleted row does not bring its head back.
        assertNull(manager.findChatHeadByKey(ALICE));
    }

    @Test
    public void rowTappedWhileAnotherRowIsBeingDeletedEachActsOnItsOwnChat() {
        AppHost host = AppHost.premiumHost();
        host.post("com.whatsapp", "Alice", "Are you coming?", true);
        host.post("com.whatsapp", "Bob", "Lunch tomorrow?", true);
        host.post("com.whatsapp", "Carol", "Hey", true);
        DefaultChatHeadManager<String> manager = host.heads.chatHeadManager;
        host.dragToClose(ALICE);
        host.dragToClose(BOB);
        manager.findChatHeadByKey(RECENT).performClick();
        AppHost.idle();
        RecyclerView list = host.heads.recentList;
        // Rows follow the order of closing, so Alice's row is first and Bob's second.
        View aliceRow = list.getChildAt(0);
        View bobRow = list.getChildAt(1);

        // Bob's row slides out while Alice's row is tapped.
        bobRow.findViewById(R.id.deleteicon).performClick();
        // This tap comes before the delete has finished, and each row must still act on its own
        // chat, not on the row that is changing position.
        aliceRow.findViewById(R.id.recentHolder).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(manager.findChatHeadByKey(ALICE));
        assertNull(manager.findChatHeadByKey(BOB));
        assertEquals(0, host.heads.recentAdapter.getItemCount());
    }

    @Test
    public void testHeadFromTheLauncherIsTheAppsOwnConversationSendingASession() {
        AppHost host = AppHost.premiumHost();
        openTestHeadFromLauncher();

        // The app's own conversation is keyed "dc#" plus the app name.
        String own = "dc#" + app.getString(R.string.app_name);
        ChatHead<String> head = host.heads.chatHeadManager.findChatHeadByKey(own);
        assertNotNull(head);
        // The head's drawable is checked by comparing its centre pixel with that of the "model"
        // bitmap.
        assertEquals(centre(BitmapFactory.decodeResource(app.getResources(), R.drawable.model)), centre(head.getDrawable()));

        head.performClick();
        AppHost.idle();
        View window = host.heads.viewCache.get(own);
        // The own conversation shows no ad toolbar and always shows the reply box without the
        // reply notice.
        assertEquals(View.GONE, window.findViewById(R.id.adToolbar).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.bottomBox).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.replyNotice).getVisibility());

        int before = SessionInbox.received().size();
        ((TextView) window.findViewById(R.id.sendBox)).setText("Hello from the head");
        window.findViewById(R.id.sendButton).performClick();
        AppHost.idle();

        List<String[]> sessions = SessionInbox.received();
        assertEquals(before + 1, sessions.size());
        assertEquals("Hello from the head", sessions.get(before)[1]);
        // The sent text is also added to the conversation as its last message.
        assertEquals("Hello from the head", lastMessage(host, own).message.toString());
    }

    /**
     * For an unpaid user the send only echoes into the chat; the session count stays unchanged.
     */
    @Test
    public void ownConversationOfAnUnpaidUserHasNoAdsAndEchoesButStartsNoSession() {
        AppHost host = new AppHost();
        openTestHeadFromLauncher();
        String own = "dc#" + app.getString(R.string.app_name);
        host.heads.chatHeadManager.findChatHeadByKey(own).performClick();
        AppHost.idle();
        View window = host.heads.viewCache.get(own);
        assertEquals(View.GONE, window.findViewById(R.id.adToolbar).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.bottomBox).getVisibility());

        int before = SessionInbox.received().size();
        ((TextView) window.findViewById(R.id.sendBox)).setText("Hello from the head");
        window.findViewById(R.id.sendButton).performClick();
        AppHost.idle();

        assertEquals(before, SessionInbox.received().size());
        assertEquals("Hello from the head", lastMessage(host, own).message.toString());
    }

    private static void openTestHeadFromLauncher() {
        // Each call builds a new MainScreen.
        MainScreen launcher = Robolectric.buildActivity(MainScreen.class).setup().get();
        launcher.findViewById(R.id.testHead).performClick();
        // The head is added through posted work, so the looper runs before the caller looks it up.
        AppHost.idle();
    }

    /**
     * Returns the text of the first broadcast that has this action and carries RemoteInput
     * results, or null if no broadcast does.
     */
    private String replySentTo(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            if (action.equals(intent.getAction()) && results != null) {
                // AppHost.REPLY_KEY is the key under which the reply text is placed in the
                // RemoteInput results.
                return results.getCharSequence(AppHost.REPLY_KEY).toString();
            }
        }
        return null;
    }

    private static ChatMessage lastMessage(AppHost host, String key) {
        ChatArrayAdapter messages = host.heads.arrayMap.get(key);
        // An empty chat would ask for item -1, so this requires at least one message.
        return messages.getItem(messages.getCount() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int centre(Bitmap bitmap) {
        // For a 144 by 144 bitmap, this is the pixel at (72, 72).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(Drawable drawable) {
        // The drawable is drawn into a fixed 144 by 144 ARGB bitmap so that its centre can be
        // compared with a decoded bitmap.
        Bitmap bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 144, 144);
        drawable.draw(new Canvas(bitmap));
        return centre(bitmap);
    }
}
