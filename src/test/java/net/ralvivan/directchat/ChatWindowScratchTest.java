package net.ralvivan.directchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import java.time.Duration;
import java.util.Collections;

import net.ralvivan.directchat.FrontPage.MainScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatWindowScratchTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void unpaid() {
        BillingClient.resetTestState();
        MainScreen.setIsPremium(false);
        MainScreen.isAdFree = false;
    }

    @Test
    public void pauseCopyPasteEmoji() throws Exception {
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi there", true);
        String key = "com.whatsapp#Alice";
        host.heads.chatHeadManager.findChatHeadByKey(key).performClick();
        AppHost.idle();
        View window = host.heads.viewCache.get(key);
        // copy
        RecyclerView list = window.findViewById(R.id.listView1);
        TextView msg = list.getChildAt(0).findViewById(R.id.singleMessage);
        msg.performLongClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("COPY clip=" + cb.getPrimaryClip() + " toast=" + ShadowToast.getTextOfLatestToast());
        EmojiEditText box = window.findViewById(R.id.sendBox);
        box.setText("A:");
        box.setSelection(2);
        box.performLongClick();
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        System.out.println("PASTEMENU " + pm + " items=" + (pm == null ? 0 : pm.getMenu().size()));
        shadowOf(pm).getOnMenuItemClickListener().onMenuItemClick(pm.getMenu().findItem(R.id.edit_paste));
        System.out.println("PASTED box='" + box.getText() + "'");
        // emoji
        EmojiPopup popup = (EmojiPopup) host.heads.popupByKey.get(key);
        int before = host.windows().size();
        window.findViewById(R.id.emoji_btn).performClick();
        AppHost.idle();
        System.out.println("EMOJI pending showing=" + popup.isShowing());
        ShadowDisplay sd = shadowOf(ShadowDisplay.getDefaultDisplay());
        sd.setHeight(ShadowDisplay.getDefaultDisplay().getHeight() + 400);
        window.getRootView().requestLayout();
        AppHost.idle();
        System.out.println("EMOJI after keyboard showing=" + popup.isShowing() + " windows " + before + "->" + host.windows().size());
        window.findViewById(R.id.emoji_btn).performClick();
        AppHost.idle();
        System.out.println("EMOJI after 2nd toggle showing=" + popup.isShowing());
        // pause
        host.heads.showList(app, key);
        AppHost.idle();
        android.app.AlertDialog ad = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ad.getListView().performItemClick(ad.getListView().getChildAt(2), 2, 2);
        ad.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        android.content.SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
        System.out.println("PAUSE " + p.getBoolean("pause", false) + " value=" + p.getString("pauseValue", "?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800001));
        System.out.println("PAUSE later " + p.getBoolean("pause", false) + " value=" + p.getString("pauseValue", "?"));
        // mute through overflow
        window.findViewById(R.id.overflow).performClick();
        PopupMenu over = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(over).getOnMenuItemClickListener().onMenuItemClick(over.getMenu().findItem(R.id.muteicon));
        System.out.println("MUTE " + p.getBoolean("Mute: " + key, false));
    }

    @Test
    public void lateRetryAndMarkRead() throws Exception {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase(Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "t")));
        AppHost host = new AppHost();
        System.out.println("PREMIUM " + MainScreen.isApplicationPremium());
        host.post("com.whatsapp", "Carol", "Hello", false);
        String key = "com.whatsapp#Carol";
        View window = host.heads.viewCache.get(key);
        System.out.println("RETRY before notice=" + window.findViewById(R.id.replyNotice).getVisibility() + " box=" + window.findViewById(R.id.bottomBox).getVisibility());
        // the messenger's notification gains a reply action and a car read intent
        PendingIntent reply = PendingIntent.getBroadcast(app, 77, new Intent("reply:Carol").setPackage("com.whatsapp"), PendingIntent.FLAG_MUTABLE);
        PendingIntent read = PendingIntent.getBroadcast(app, 78, new Intent("read:Carol").setPackage("com.whatsapp"), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = new Notification.Builder(app, "messages").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("Carol").setContentText("Hello")
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new android.app.RemoteInput.Builder(AppHost.REPLY_KEY).build()).build());
        Notification n = b.build();
        NotificationCompat.CarExtender car = new NotificationCompat.CarExtender().setUnreadConversation(
                new NotificationCompat.CarExtender.UnreadConversation.Builder("Carol").addMessage("Hello")
                        .setReadPendingIntent(read).setLatestTimestamp(System.currentTimeMillis()).build());
        NotificationCompat.Builder cb = new NotificationCompat.Builder(app, n);
        n = new NotificationCompat.Builder(app, "messages").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("Carol").setContentText("Hello").extend(car).build();
        n.actions = b.build().actions;
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 99, "Carol", Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(host.listener).addActiveNotification(sbn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.idle();
        System.out.println("RETRY after notice=" + window.findViewById(R.id.replyNotice).getVisibility() + " box=" + window.findViewById(R.id.bottomBox).getVisibility()
                + " read=" + NotificationWear.readIntent.get(key));
        host.heads.chatHeadManager.findChatHeadByKey(key).performClick();
        AppHost.idle();
        RecyclerView list = window.findViewById(R.id.listView1);
        View ticks = list.getChildAt(0).findViewById(R.id.readTicks);
        System.out.println("TICKS vis=" + ticks.getVisibility());
        ticks.performClick();
        AppHost.idle();
        for (Intent i : shadowOf(app).getBroadcastIntents()) System.out.println("BROADCAST " + i);
        System.out.println("TICKS after vis=" + ticks.getVisibility());
    }
}
