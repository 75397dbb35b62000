/*
 * Robolectric tests of the chat window a tapped head opens: message rows, sending replies through
 * the notification's reply action, the notice for chats without one, links and premium link
 * preview cards. Each test posts through AppHost and opens a window with open, which taps the
 * head, idles the main looper and takes the view from viewCache; row and assertRow then read the
 * window's RecyclerView rows. The premium tests record a subscription purchase in BillingClient's
 * test state and serve pages from a local HttpServer on a free loopback port. Preview fetches
 * finish off the main thread, so waitFor alternates sleeping and idling the looper, and each
 * server is stopped in finally.
 */
package net.ralvivan.directchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unpaid() {
        AppHost.unpaid();
    }

    @Test
    public void tappedHeadShowsTheChatAndSendsTheReplyThroughItsRemoteInput() {
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi there", true);
        View window = open(host, "com.whatsapp#Alice");

        // A received message is drawn on the left.
        assertTrue(window.isShown());
        assertRow(window, 0, "Hi there", Gravity.LEFT);

        TextView box = window.findViewById(R.id.sendBox);
        box.setText("On my way");
        window.findViewById(R.id.sendButton).performClick();
        AppHost.idle();

        // The reply is sent as a broadcast whose action is "reply:Alice" and whose text is under
        // AppHost.REPLY_KEY; the sent text becomes a right-aligned row and the box is emptied.
        Intent reply = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("reply:Alice", reply.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(reply).getCharSequence(AppHost.REPLY_KEY).toString());
        assertRow(window, 1, "On my way", Gravity.RIGHT);
        assertEquals("", box.getText().toString());
    }

    @Test
    public void withClearTheNotificationsGoWhenTheirHeadsAppearAndAReplyStillReachesTheMessenger() {
        // With "clear" on, notifications are removed once their heads appear, which is why none
        // are active at 394, yet the reply at 398 still goes out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("clear", true).commit();
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi there", true);
        host.post("org.telegram.messenger", "Bob", "Hello", true);
        assertEquals(0, host.listener.getActiveNotifications().length);

        View window = open(host, "org.telegram.messenger#Bob");
        ((TextView) window.findViewById(R.id.sendBox)).setText("On my way");
        window.findViewById(R.id.sendButton).performClick();
        AppHost.idle();
        Intent reply = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("reply:Bob", reply.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(reply).getCharSequence(AppHost.REPLY_KEY).toString());
    }

    @Test
    public void replyTheMessengerCancelledKeepsTheTextAndAddsNoRow() {
        AppHost host = new AppHost();
        StatusBarNotification sbn = host.post("com.whatsapp", "Dave", "Are you there?", true);
        // Cancelling the reply PendingIntent makes sending fail: a toast appears, no broadcast is
        // sent, the list keeps its one row and the typed text stays for another try.
        sbn.getNotification().actions[0].actionIntent.cancel();
        View window = open(host, "com.whatsapp#Dave");

        TextView box = window.findViewById(R.id.sendBox);
        box.setText("Yes");
        window.findViewById(R.id.sendButton).performClick();
        AppHost.idle();

        assertEquals("Sorry, there was an error in sending text!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(1, list(window).getAdapter().getItemCount());
        assertEquals("Yes", box.getText().toString());
    }

    @Test
    public void chatWithoutReplyActionShowsTheNoticeAndStillOpensTheConversation() {
        AppHost host = new AppHost();
        // false posts without a reply action, so the window shows the notice and hides the input
        // box.
        host.post("com.whatsapp", "Bob", "Call me", false);
        View window = open(host, "com.whatsapp#Bob");

        TextView notice = window.findViewById(R.id.replyNotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("No Reply key was found for this message", notice.getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.bottomBox).getVisibility());

        // The popup button opens the messenger itself with ACTION_VIEW for its package and
        // minimizes the heads.
        window.findViewById(R.id.popup).performClick();
        AppHost.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("com.whatsapp", opened.getPackage());
        assertTrue(host.heads.chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement);
    }

    @Test
    public void premiumPreviewCardShowsThePageTitleAndHidesForAPageThatSaysNothing() throws Exception {
        // A purchased subscription for the premium plan turns on link preview cards.
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(new Purchase(
                Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "token")));
        // Port 0 on loopback lets the system pick a free port, read back at 459.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // "/trip" returns a page with a title; any other path returns a page with no title and
            // no text.
            String page = exchange.getRequestURI().getPath().equals("/trip")
                    ? "<html><head><title>Trip plans</title></head><body>Day one</body></html>"
                    : "<html><body></body></html>";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String site = "http://127.0.0.1:" + server.getAddress().getPort();
            AppHost host = new AppHost();
            host.post("com.whatsapp", "Erin", "Look " + site + "/trip", true);
            host.post("com.whatsapp", "Finn", "Empty " + site + "/blank", true);

            View card = row(open(host, "com.whatsapp#Erin"), 0).findViewById(R.id.linkPreview);
            TextView title = card.findViewById(R.id.title);
            waitFor(() -> title.getText().toString().equals("Trip plans"));
            assertEquals("Trip plans", title.getText().toString());
            assertEquals(View.VISIBLE, card.getVisibility());

            // Opens Finn's window from the head, whose row for the blank page hides its card once
            // the fetch ends.
            host.heads.chatHeadManager.findChatHeadByKey("com.whatsapp#Finn").performClick();
            AppHost.idle();
            View blankCard = row(host.heads.viewCache.get("com.whatsapp#Finn"), 0).findViewById(R.id.linkPreview);
            waitFor(() -> blankCard.getVisibility() == View.GONE);
            assertEquals(View.GONE, blankCard.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPageThatSaysNothingAndAnswersWhileTheWindowIsClosedLeavesNoCard() throws Exception {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(new Purchase(
                Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "token")));
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool lets the handler block on the latch without holding up the server.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                // Holds the answer until the window has been closed and a new message posted, or
                // at most ten seconds.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AppHost host = new AppHost();
            host.post("com.whatsapp", "Erin", "Look http://127.0.0.1:" + server.getAddress().getPort() + "/blank", true);
            open(host, "com.whatsapp#Erin");
            // Minimizes the heads so the window is closed while the fetch is still waiting.
            host.heads.chatHeadManager.setArrangement(MinimizedArrangement.class, null);
            host.post("com.whatsapp", "Erin", "Did you see it?", true);
            answer.countDown();
            // Waits until the conversation drops the link entry for row 0.
            waitFor(() -> !host.heads.arrayMap.get("com.whatsapp#Erin").getLinks().containsKey(0));

            // Reopening the window shows no card for the empty page.
            View card = row(open(host, "com.whatsapp#Erin"), 0).findViewById(R.id.linkPreview);
            assertEquals(View.GONE, card.getVisibility());
        } finally {
            answer.countDown();
            server.stop(0);
        }
    }

    @Test
    public void linksOpenTheirPageAndCloseTheWindowButGetNoCardWithoutPremium() {
        AppHost host = new AppHost();
        // Port 1 is used for the full URL; no page is fetched without premium, and the bare domain
        // is linked too, giving two spans.
        host.post("com.whatsapp", "Gus", "Read http://127.0.0.1:1/news or example.com", true);
        View row = row(open(host, "com.whatsapp#Gus"), 0);
        assertEquals(View.GONE, row.findViewById(R.id.linkPreview).getVisibility());

        TextView message = row.findViewById(R.id.singleMessage);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first link opens its URL, exactly one activity starts, and the heads are minimized.
        links[0].onClick(message);
        assertEquals(Uri.parse("http://127.0.0.1:1/news"), shadowOf(app).getNextStartedActivity().getData());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(host.heads.chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement);
        links[1].onClick(message);
        assertEquals(Uri.parse("https://example.com"), shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * Taps the head of key and returns its window.
     */
    private static View open(AppHost host, String key) {
        host.heads.chatHeadManager.findChatHeadByKey(key).performClick();
        AppHost.idle();
        return host.heads.viewCache.get(key);
    }

    private static RecyclerView list(View window) {
        return window.findViewById(R.id.listView1);
    }

    private static View row(View window, int position) {
        // The row must be laid out; findViewHolderForAdapterPosition returns null for rows that
        // are not.
        return list(window).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(View window, int position, String text, int side) {
        View row = row(window, position);
        assertEquals(text, ((TextView) row.findViewById(R.id.singleMessage)).getText().toString());
        int gravity = ((LinearLayout) row.findViewById(R.id.singleMessageParent)).getGravity();
        // Masks the gravity so only its horizontal part, left or right, is compared.
        assertEquals(side, gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /**
     * Lets the page fetch (a background thread that posts to the main looper) finish, for at most
     * ten seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; it returns without failing when the condition
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppHost.idle();
        }
    }
}
