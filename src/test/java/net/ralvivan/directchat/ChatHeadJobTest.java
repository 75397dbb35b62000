package net.ralvivan.directchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import com.flipkart.chatheads.ui.ChatHead;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatHeadJobTest {
    Application app = RuntimeEnvironment.getApplication();

    void dump(AppHost host, String tag) {
        System.out.println("PROBE " + tag + " heads=" + (host.heads.chatHeadManager == null ? "none" : host.heads.chatHeadManager.getChatHeads().size())
                + " active=" + host.listener.getActiveNotifications().length);
        if (host.heads.chatHeadManager != null)
        for (ChatHead<String> h : host.heads.chatHeadManager.getChatHeads()) {
            System.out.println("PROBE   head " + h.getKey() + " unread=" + h.getUnreadCount()
                    + " msgs=" + (host.heads.arrayMap.get(h.getKey()) == null ? -1 : host.heads.arrayMap.get(h.getKey()).getCount())
                    + " alpha=" + h.getImageAlpha() + " w=" + h.getLayoutParams().width + " drawable=" + h.getDrawable());
        }
    }

    @Test
    public void probe() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("closeclear", true).putInt("bubblealpha", 60).putInt("bubblesize", 100).commit();
        AppHost host = new AppHost();
        host.post("com.whatsapp", "Alice", "Hi", true);
        host.post("com.whatsapp", "Alice", "How are you?", true);
        // with a picture
        Bitmap pic = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        Notification n = new Notification.Builder(app, "m").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("Carol").setContentText("Yo").setTicker("Carol: Yo").setLargeIcon(pic)
                .addAction(new Notification.Action.Builder(null, "Reply", android.app.PendingIntent.getBroadcast(app, 99, new android.content.Intent("r"), android.app.PendingIntent.FLAG_MUTABLE))
                        .addRemoteInput(new android.app.RemoteInput.Builder("k").build()).build())
                .setWhen(System.currentTimeMillis()).build();
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 99, "Carol", Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        shadowOf(host.listener).addActiveNotification(sbn);
        host.listener.onNotificationPosted(sbn);
        AppHost.idle();
        System.out.println("PROBE picture file " + new File(app.getDir("chatbubbles", Context.MODE_PRIVATE), "com.whatsapp#Carol.png").exists()
                + " badge " + new File(app.getDir("badges", Context.MODE_PRIVATE), "com.whatsapp.png").exists());
        host.post("org.telegram.messenger", "Bob", "Hello", true);
        dump(host, "after posts");

        // drag Bob to close
        ChatHead<String> bob = host.heads.chatHeadManager.findChatHeadByKey("org.telegram.messenger#Bob");
        long t = SystemClock.uptimeMillis();
        bob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 300, 0));
        View c = host.heads.chatHeadManager.getCloseButton();
        float cx = c.getX() + c.getLayoutParams().width / 2f, cy = c.getY() + c.getLayoutParams().width / 2f;
        bob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cx, cy, 0));
        bob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy, 0));
        AppHost.idle();
        dump(host, "after drag");

        // clearunread
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("clearunread", true).commit();
        host.listener.onNotificationRemoved(sbn);
        AppHost.idle();
        dump(host, "after removed");

        // closeheads
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("closeheads", true).commit();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.whatsapp")
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        for (int i = 0; i < 30 && !"com.whatsapp".equals(host.heads.currentKey); i++) Thread.sleep(100);
        System.out.println("PROBE currentKey " + host.heads.currentKey);
        Thread.sleep(1000);
        AppHost.idle();
        dump(host, "after closeheads");
    }
}
