package net.ralvivan.directchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.flipkart.chatheads.ui.ChatHead;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralvivan.directchat.FrontPage.MainScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the system's part around the app's two services, for the tests and the start run: it
 * creates the ChatHeadService that NotificationService starts and binds, connects the listener,
 * and posts notifications as a messenger would (with a reply action carrying a RemoteInput).
 */
public final class AppHost {
    public static final String REPLY_KEY = "reply_text";

    public final NotificationService listener;
    public final ChatHeadService heads;
    private final Application app = RuntimeEnvironment.getApplication();
    private int nextId = 1;

    public AppHost() {
        freshLocalBroadcasts();
        ServiceController<ChatHeadService> headsController = Robolectric.buildService(ChatHeadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ChatHeadService.class), new ComponentName(app, ChatHeadService.class),
                headsController.get().onBind(null));
        listener = Robolectric.buildService(NotificationService.class).create().get();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null || !ChatHeadService.class.getName().equals(started.getComponent().getClassName())) {
            throw new IllegalStateException("NotificationService did not start ChatHeadService: " + started);
        }
        heads = headsController.create().startCommand(0, 1).get();
        listener.onListenerConnected();
        idle();
    }

    /**
     * A new process has a new LocalBroadcastManager. The library keeps one per JVM, and without
     * this the listeners of earlier tests (with their own preferences) would take this test's
     * "Msg" and "delete" broadcasts too.
     */
    private static void freshLocalBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts what the messenger packageName would post for a message text from title: a reply
     * action when reply is true, and a content intent that opens the conversation. The ticker is
     * "title: text", except for Telegram and its forks, whose conversation notifications carry
     * none (they leave it to their summary notification).
     */
    public StatusBarNotification post(String packageName, CharSequence title, String text, boolean reply) {
        int id = nextId++;
        String ticker = packageName.startsWith("org.telegram.") || packageName.equals("org.thunderdog.challegram")
                ? null : title + ": " + text;
        Notification.Builder builder = new Notification.Builder(app, "messages")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(app, id,
                        new Intent(Intent.ACTION_VIEW).setPackage(packageName), PendingIntent.FLAG_IMMUTABLE));
        if (reply) {
            PendingIntent replyIntent = PendingIntent.getBroadcast(app, id,
                    new Intent("reply:" + title).setPackage(packageName), PendingIntent.FLAG_MUTABLE);
            builder.addAction(new Notification.Action.Builder(null, "Reply", replyIntent)
                    .addRemoteInput(new RemoteInput.Builder(REPLY_KEY).setLabel("Reply").build())
                    .build());
        }
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, String.valueOf(title),
                Process.myUid(), 0, builder.build(), Process.myUserHandle(), null, System.currentTimeMillis());
        ShadowNotificationListenerService shadow = shadowOf(listener);
        shadow.addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        idle();
        return sbn;
    }

    /** Drags the head of key past the touch slop, then releases it on the close target's centre. */
    public void dragToClose(String key) {
        ChatHead<String> head = heads.chatHeadManager.findChatHeadByKey(key);
        long now = SystemClock.uptimeMillis();
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 200, 0));
        View close = heads.chatHeadManager.getCloseButton();
        float x = close.getX() + close.getLayoutParams().width / 2f;
        float y = close.getY() + close.getLayoutParams().height / 2f;
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The overlay windows the app has added, in the order it added them. */
    public List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** Installs an app with a label and a bitmap icon through the package manager's shadow. */
    public static void installApp(String packageName, CharSequence label, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    /** Builds the activity an intent the app started names, checking that it names type. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Billing back to unpaid, and the app's premium and ad-free flags off. */
    public static void unpaid() {
        BillingClient.resetTestState();
        MainScreen.setIsPremium(false);
        MainScreen.isAdFree = false;
    }

    /**
     * The user owns the premium plan (NotificationService's billing presenter records it) and has
     * turned on the recent head and instant reply, which the heads' service switched off while
     * billing had not answered yet.
     */
    public static AppHost premiumHost() {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, Collections.singletonList(
                new Purchase(Collections.singletonList(Utils.INAPP_PREMIUM_PLAN), Purchase.PurchaseState.PURCHASED, true, "t1")));
        AppHost host = new AppHost();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        if (!MainScreen.isApplicationPremium() || !prefs.getBoolean("premiumCheck", false)) {
            throw new AssertionError("billing did not make the user premium");
        }
        prefs.edit().putBoolean("recenthead", true).putBoolean("instantReply", true).apply();
        return host;
    }

    /** Opens the launcher, with what it started by itself (the intro on the first start) dropped. */
    public static MainScreen launcher() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the launcher's own starts
        }
        return main;
    }

    /** The first view of type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app names the rows of an app list show. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }
}
