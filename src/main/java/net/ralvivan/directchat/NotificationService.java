/*
 * Listens to posted notifications from a fixed set of messaging packages, plus any other package
 * whose "app: <package>" preference is true. Each post becomes a chat tag of the form
 * "package#title", a message text with a bold short sender prefix and optional picture bytes, sent
 * as a local "Msg" broadcast. MsgNotice in the same service receives that broadcast and, after
 * mute, pause and blacklist checks in addChatHead, hands it to the bound ChatHeadService. Along
 * the way extractWearNotification caches the reply PendingIntent, remote inputs, extras, content
 * intent, read intent and system key per tag in the static NotificationWear maps, which
 * DeleteNotice, clearOnAppear and refreshReplyMetadata read back. onCreate publishes the static
 * instance, restores premium flags, registers both receivers and starts and binds ChatHeadService,
 * and onDestroy undoes those steps.
 */
package net.ralvivan.directchat;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.Presenter.BillingPresenterImpl;

import unnamed.MixedUtils;
import unnamed.PreferenceWriter;
import unnamed.StringFormatter;

/**
 * Runs as the notification listener and also as the BillingView for BillingPresenterImpl, so the
 * purchase callbacks near the end of the class update premium state from inside this service.
 */
public class NotificationService extends NotificationListenerService implements BillingPresenterImpl.BillingView {
    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy; startAppService skips
     * starting and binding while it is set, and onDestroy unbinds only when it is set.
     */
    public boolean bound;
    /**
     * Static, so every instance and both receivers share one bound ChatHeadService; it is null
     * before the first connection and after a disconnect, and then MsgNotice adds no head and
     * extractWearNotification can return false.
     */
    public static ChatHeadService chatHeadService;
    /**
     * Loaded lazily: onNotificationPosted fills it only when null, while MsgNotice and
     * onNotificationRemoved reload it on each call, so addChatHead reads whatever MsgNotice last
     * loaded.
     */
    public SharedPreferences sharedPrefs;

    public BillingPresenterImpl billingPresenter;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object; the
     * static ensureReplyMetadata reaches the live listener through it.
     */
    private static NotificationService instance;
    /**
     * The same object as this, kept as a field and used as the context for LocalBroadcastManager
     * and for the error toast.
     */
    public NotificationService selfService;

    /**
     * Shared across calls, and only the com.whatsapp branch writes it. That branch resets it to 0
     * at the start of each post that has message text, so a value left by a post that returned
     * early never reaches the next one.
     */
    public static Long pendingTimeStamp = 0L;

    /**
     * Keeps chatHeadService and bound in step with the binding that startAppService makes.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a ChatHeadService.LocalBinder for this cast to succeed;
            // getService() then gives the live service object that every head operation in this
            // class goes through.
            ChatHeadService.LocalBinder binder = (ChatHeadService.LocalBinder) service;
            chatHeadService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            chatHeadService = null;
            bound = false;
        }
    };

    /**
     * Receives the "Msg" broadcasts that onNotificationPosted sends through LocalBroadcastManager
     * and turns each into a chat head; the extras read here match the keys the posting branches
     * put.
     */
    private BroadcastReceiver MsgNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String MsgTitle = intent.getStringExtra("title");
            CharSequence MsgText = intent.getCharSequenceExtra("text");
            String MsgTicker = intent.getStringExtra("ticker");
            String MsgNameTag = intent.getStringExtra("nameTag");
            String MsgPackageName = intent.getStringExtra("package");
            int unread = intent.getIntExtra("unread", 1);
            String Msgunread = String.valueOf(unread);
            byte[] byteArray = intent.getByteArrayExtra("background");
            boolean extender = intent.getBooleanExtra("extender", false);
            // A missing "time" extra falls back to the moment the broadcast is received.
            Long time = intent.getLongExtra("time", System.currentTimeMillis());



            // The posting branches put either a SpannableString or a plain String as "text";
            // copying it into a SpannableString gives addChatHead one Spannable type either way
            // and keeps any bold sender span.
            Spannable spanText = new SpannableString(MsgText);

            // Reloaded on every message so that the mute, pause and blacklist checks in
            // addChatHead see current values.
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            if (chatHeadService != null) {
                // Only premium passes the picture bytes on; other users get heads without the
                // background image even when the post carried one.
                if (MainScreen.isApplicationPremium()) {

                    // ensureReplyMetadata runs before addChatHead, so that when the head is
                    // created NotificationWear already holds a reply intent and remote inputs for
                    // the tag, if any active notification of that package offers them.
                    if(MsgNameTag != null && (MsgNameTag.startsWith("com.whatsapp") || MsgNameTag.startsWith("com.instagram.android") || MsgNameTag.startsWith("com.google.android.apps.messaging"))){
                        ensureReplyMetadata(MsgNameTag);
                    }
                    addChatHead(MsgNameTag, spanText, time, byteArray, extender);
                } else {
                    if(MsgNameTag != null && (MsgNameTag.startsWith("com.whatsapp") || MsgNameTag.startsWith("com.instagram.android") || MsgNameTag.startsWith("com.google.android.apps.messaging"))) {
                        ensureReplyMetadata(MsgNameTag);
                    }
                    addChatHead(MsgNameTag, spanText, time, null, extender);
                }

            }
        }
    };

    /**
     * Handles "delete" broadcasts: the "deleteKey" extra is a chat tag, which
     * NotificationWear.notificationID maps to the system key that cancelNotification needs; the
     * mapping is then dropped. Any exception from the pair is printed instead of leaving
     * onReceive.
     */
    private BroadcastReceiver DeleteNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String deleteKey = intent.getStringExtra("deleteKey");

            try {
                // cancelNotification takes the system key that extractWearNotification recorded,
                // not the chat tag itself.
                cancelNotification(NotificationWear.notificationID.get(deleteKey));
                NotificationWear.notificationID.remove(deleteKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Caches the reply route of the first platform action that carries at least one usable remote
     * input: the converted inputs, the action PendingIntent, the notification extras and the
     * content intent, all under nameTag. Actions that are null, that lack inputs or whose inputs
     * are all null are skipped. Returns false when nothing qualified and leaves the maps
     * untouched.
     */
    private boolean captureReplyActionFromPlatformNotification(Notification notification, String nameTag) {
        if (notification == null || notification.actions == null || notification.actions.length == 0) {
            return false;
        }

        for (Notification.Action action : notification.actions) {
            if (action == null) {
                continue;
            }

            RemoteInput[] remoteInputs = action.getRemoteInputs();
            if (remoteInputs == null || remoteInputs.length == 0) {
                continue;
            }

            androidx.core.app.RemoteInput[] remoteInputArray = convertPlatformRemoteInputs(remoteInputs);
            if (remoteInputArray.length == 0) {
                continue;
            }

            // All four maps are keyed by the same chat tag, so a later reply for that tag uses the
            // inputs, intent and extras of this one action together.
            NotificationWear.remoteMap.put(nameTag, remoteInputArray);
            NotificationWear.replyIntent.put(nameTag, action.actionIntent);
            NotificationWear.bundleMap.put(nameTag, notification.extras);
            NotificationWear.openConv.put(nameTag, notification.contentIntent);
            return true;
        }

        return false;
    }

    /**
     * Rebuilds each platform RemoteInput as an androidx RemoteInput with the same result key,
     * label, choices, free-form flag, extras and allowed data types, because
     * NotificationWear.remoteMap holds compat objects. Null entries are skipped and the result is
     * trimmed: for inputs {a, null, b} count ends at 2 and a two-element array comes back, while
     * an array without nulls is returned without copying.
     */
    private androidx.core.app.RemoteInput[] convertPlatformRemoteInputs(RemoteInput[] remoteInputs) {
        if (remoteInputs == null || remoteInputs.length == 0) {
            return new androidx.core.app.RemoteInput[0];
        }

        androidx.core.app.RemoteInput[] compatRemoteInputs = new androidx.core.app.RemoteInput[remoteInputs.length];
        int count = 0;

        for (RemoteInput remoteInput : remoteInputs) {
            if (remoteInput == null) {
                continue;
            }

            androidx.core.app.RemoteInput.Builder builder = new androidx.core.app.RemoteInput.Builder(remoteInput.getResultKey())
                    .setLabel(remoteInput.getLabel())
                    .setChoices(remoteInput.getChoices())
                    .setAllowFreeFormInput(remoteInput.getAllowFreeFormInput())
                    .addExtras(remoteInput.getExtras());

            Set<String> allowedDataTypes = remoteInput.getAllowedDataTypes();
            if (allowedDataTypes != null) {
                for (String allowedDataType : allowedDataTypes) {
                    builder.setAllowDataType(allowedDataType, true);
                }
            }

            // The platform getter for edit-before-sending exists only from Android 10 (API 29), so
            // older devices keep the builder's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setEditChoicesBeforeSending(remoteInput.getEditChoicesBeforeSending());
            }

            // count advances only for kept entries, so it is both the next write position and the
            // final length.
            compatRemoteInputs[count++] = builder.build();
        }

        if (count == compatRemoteInputs.length) {
            return compatRemoteInputs;
        }

        androidx.core.app.RemoteInput[] trimmedRemoteInputs = new androidx.core.app.RemoteInput[count];
        System.arraycopy(compatRemoteInputs, 0, trimmedRemoteInputs, 0, count);
        return trimmedRemoteInputs;
    }

    /**
     * Static entry for callers without a reference to the listener. Returns false when no instance
     * is live (before onCreate or after onDestroy); otherwise returns whether a reply intent and
     * non-empty remote inputs are now cached for nameTag.
     */
    public static boolean ensureReplyMetadata(String nameTag) {
        return instance != null && instance.refreshReplyMetadata(nameTag);
    }

    /**
     * Decides whether a parsed message becomes a head; nameTag has the form "package#title", and
     * the part before the first "#" is compared with MainScreen.getPackages().
     */
    public void addChatHead(String nameTag, Spannable MsgText,
                            Long time, byte[] byteArray, boolean extender) {

        // A muted chat, an active pause ("0" lasts until turned off, other values are
        // milliseconds from onPauseTime) and a blacklisted app in front get no head.
        String pauseValue = sharedPrefs.getString("pauseValue", "-1");
        // Example: pause on, pauseValue "600000" and onPauseTime five minutes back give 300000 <
        // 600000, so the message is dropped; after ten minutes the check fails and heads appear
        // again. The last test uses the current foreground package name itself as a boolean
        // preference key.
        if (sharedPrefs.getBoolean("Mute: " + nameTag, false)
                || sharedPrefs.getBoolean("pause", false) && !pauseValue.equals("-1") && (pauseValue.equals("0")
                || System.currentTimeMillis() - ChatHeadService.onPauseTime < Long.parseLong(pauseValue))
                || sharedPrefs.getBoolean(chatHeadService.foregroundPackage, false)) {
            return;
        }
        // For packages in that list a head is added only when a reply intent is cached or the tag
        // has one of the listed prefixes. && binds tighter than ||, so "com.whatsapp#WhatsApp"
        // with no cached intent gets no head, while any "com.instagram.android#..." tag passes.
        // Packages outside the list always get their head.
        if (MainScreen.getPackages().contains(nameTag.substring(0, nameTag.indexOf("#")))) {
            if (NotificationWear.replyIntent != null &&
                    NotificationWear.replyIntent.containsKey(nameTag) ||
                    nameTag.startsWith("com.google.android.apps.messaging") ||
                    nameTag.startsWith("com.whatsapp") && !nameTag.substring(nameTag.indexOf("#") + 1).equals("WhatsApp") ||
                    nameTag.startsWith("com.instagram.android")) {
                chatHeadService.addChatHead(nameTag, MsgText, time, byteArray, extender);
                clearOnAppear(nameTag);
            }
        } else {
            chatHeadService.addChatHead(nameTag, MsgText, time, byteArray, extender);
            clearOnAppear(nameTag);
        }
    }

    /**
     * With "clear" on, the source notification goes once its head has the message; the reply
     * route is already cached in NotificationWear.
     */
    private void clearOnAppear(String nameTag) {
        if (sharedPrefs.getBoolean("clear", false)) {
            cancelNot(NotificationWear.notificationID.get(nameTag));
        }
    }

    /**
     * Public form of cancelNotification taking a system notification key; clearOnAppear passes the
     * key stored for a tag.
     */
    public void cancelNot(String key) {
        cancelNotification(key);
    }

    /**
     * Records the system key for nameTag, then looks for a reply route in a fixed order and caches
     * it in NotificationWear under nameTag: platform actions, wearable-extender actions, the car
     * extender's unread conversation, then compat actions. For com.facebook.orca the first two
     * steps are skipped and wearable actions are tried last. A visible head whose reply field is
     * hidden gets it switched on along the way. Returns false only when chatHeadService is null
     * and no car or compat reply action was found; every other path returns true.
     */
    private boolean extractWearNotification(StatusBarNotification sbn, String nameTag) {
        // The key is recorded before any parsing, so even a post without a reply route can later
        // be cancelled by its tag.
        NotificationWear.notificationID.put(nameTag, sbn.getKey());
        String pageUID = UUID.randomUUID().toString();

        String packageName = sbn.getPackageName();

        Bundle extras = sbn.getNotification().extras;

        Notification notification = sbn.getNotification();

        List<NotificationCompat.Action> wActions;

        wActions = new NotificationCompat.WearableExtender(sbn.getNotification()).getActions();
        NotificationCompat.CarExtender carEx = new NotificationCompat.CarExtender(sbn.getNotification());


        // Premium only: the car conversation's read PendingIntent is cached as the read intent for
        // nameTag; non-premium users never get a read intent stored from either source.
        if (MainScreen.isApplicationPremium() && carEx.getUnreadConversation() != null) {
            NotificationWear.readIntent.put(nameTag, carEx.getUnreadConversation().getReadPendingIntent());
        }

        // Stored before any reply search, so the tag keeps a content intent even when no reply
        // route is found.
        NotificationWear.openConv.put(nameTag, sbn.getNotification().contentIntent);

        if (!nameTag.contains("com.facebook.orca")) {
            if (captureReplyActionFromPlatformNotification(notification, nameTag)) {
                if (chatHeadService != null && chatHeadService.viewCache.get(nameTag) != null && !chatHeadService.isReplyVisible(nameTag)) {
                    chatHeadService.toggleReply(nameTag, true);
                }
                return true;
            }

            // Every wearable action with remote inputs overwrites the previous one, so the last
            // such action wins, unlike the platform search above where the first one wins. For
            // premium users an action without inputs titled "Mark as read" (in any case) becomes
            // the read intent.
            for (NotificationCompat.Action act : wActions) {
                if (act != null && act.getRemoteInputs() != null && act.getRemoteInputs().length > 0) {
                    NotificationWear.remoteMap.put(nameTag, act.getRemoteInputs());
                    NotificationWear.openConv.put(nameTag, sbn.getNotification().contentIntent);
                    NotificationWear.replyIntent.put(nameTag, act.getActionIntent());
                    NotificationWear.bundleMap.put(nameTag, sbn.getNotification().extras);
                } else if (act != null && MainScreen.isApplicationPremium()) {
                    if (act.getTitle().toString().equalsIgnoreCase("Mark as read")) {
                        NotificationWear.readIntent.put(nameTag, act.getActionIntent());
                    }
                }
            }

            // The early return skips the car and compat steps only when a visible head was just
            // switched to reply; otherwise the search goes on even if a wearable route was stored.
            if (chatHeadService != null && chatHeadService.viewCache.get(nameTag) != null && !chatHeadService.isReplyVisible(nameTag)) {
                chatHeadService.toggleReply(nameTag, true);
                return true;
            }

        }

        // Car extender route: the unread conversation supplies one reply PendingIntent and a
        // single remote input, wrapped in a one-element array for remoteMap.
        NotificationCompat.CarExtender extend = new NotificationCompat.CarExtender(sbn.getNotification());

        if (extend.getUnreadConversation() != null) {

            NotificationWear.replyIntent.put(nameTag, extend.getUnreadConversation().getReplyPendingIntent());
            androidx.core.app.RemoteInput[] remoteInputs = {extend.getUnreadConversation().getRemoteInput()};
            NotificationWear.remoteMap.put(nameTag, remoteInputs);
            NotificationWear.bundleMap.put(nameTag, sbn.getNotification().extras);
            NotificationWear.openConv.put(nameTag, sbn.getNotification().contentIntent);

            if (chatHeadService != null && chatHeadService.viewCache.get(nameTag) != null && !chatHeadService.isReplyVisible(nameTag)) {
                chatHeadService.toggleReply(nameTag, true);
            }
        } else {
            // Compat actions are searched in index order; the first with remote inputs is cached
            // and ends the method with true.
            for (int i = 0; i < NotificationCompat.getActionCount(sbn.getNotification()); i++) {
                NotificationCompat.Action act = NotificationCompat.getAction(sbn.getNotification(), i);

                if (act != null && act.getRemoteInputs() != null && act.getRemoteInputs().length > 0) {
                    NotificationWear.remoteMap.put(nameTag, act.getRemoteInputs());
                    NotificationWear.openConv.put(nameTag, sbn.getNotification().contentIntent);
                    NotificationWear.replyIntent.put(nameTag, act.getActionIntent());
                    NotificationWear.bundleMap.put(nameTag, sbn.getNotification().extras);
                    return true;
                }
            }

            // com.facebook.orca reaches this point without the platform and wearable steps above,
            // so its wearable actions are tried here; the first match wins and switches on the
            // reply field of a visible head.
            if (nameTag.contains("com.facebook.orca")) {
                for (NotificationCompat.Action act : wActions) {
                    if (act != null && act.getRemoteInputs() != null && act.getRemoteInputs().length > 0) {
                        NotificationWear.remoteMap.put(nameTag, act.getRemoteInputs());
                        NotificationWear.openConv.put(nameTag, sbn.getNotification().contentIntent);
                        NotificationWear.replyIntent.put(nameTag, act.getActionIntent());
                        NotificationWear.bundleMap.put(nameTag, sbn.getNotification().extras);



                        if (chatHeadService != null && chatHeadService.viewCache.get(nameTag) != null && !chatHeadService.isReplyVisible(nameTag)) {
                            chatHeadService.toggleReply(nameTag, true);
                        }
                        return true;
                    }
                }
            }

            // Without a bound ChatHeadService the extras are still cached and false is returned,
            // which callers using hasReply take as a reason not to broadcast. With a service
            // bound, the reply field is switched on only if a reply intent is cached for the tag,
            // from this call or an earlier one.
            if (chatHeadService != null) {
                if (chatHeadService.viewCache.get(nameTag) != null && !chatHeadService.isReplyVisible(nameTag)) {
                    if (NotificationWear.replyIntent.get(nameTag) != null) {
                        chatHeadService.toggleReply(nameTag, true);
                    }
                }
            } else {
                NotificationWear.bundleMap.put(nameTag, sbn.getNotification().extras);
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the message time: the car conversation's latest timestamp when one exists, else the
     * notification's when field. The intent always ends with "extender" true and "time" set to
     * that value, so branches that need "extender" false must put it after this call, as the
     * Threema, LINE, GroupMe, Instagram and generic branches do.
     */
    private long getTimeStamp(NotificationCompat.CarExtender extender, Intent intent, Notification notification) {
        new SimpleDateFormat("hh:mm aaa");
        new Date();
        System.currentTimeMillis();
        intent.putExtra("extender", false);

        long time;
        if (extender.getUnreadConversation() != null) {
            time = extender.getUnreadConversation().getLatestTimestamp();
        } else {
            time = notification.when;
        }

        intent.putExtra("extender", true);
        intent.putExtra("time", time);
        return time;
    }

    /**
     * True when any platform action carries remote inputs, or when the car extender's unread
     * conversation has a remote input; refreshReplyMetadata uses it to skip candidates that offer
     * nothing to reply through.
     */
    private boolean notificationHasReplyAction(StatusBarNotification sbn) {
        if (sbn == null || sbn.getNotification() == null) {
            return false;
        }

        Notification notification = sbn.getNotification();

        if (notification.actions != null) {
            for (Notification.Action action : notification.actions) {
                if (action != null && action.getRemoteInputs() != null && action.getRemoteInputs().length > 0) {
                    return true;
                }
            }
        }

        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(notification);
        return carExtender.getUnreadConversation() != null && carExtender.getUnreadConversation().getRemoteInput() != null;
    }

    /**
     * Compares the notification title with the part of nameTag after the first "#", both trimmed
     * and compared without case. Example: tag "com.textra#Sam" and title " sam " give true; a tag
     * without "#", a missing title or an empty side gives false.
     */
    private boolean notificationTitleMatchesKey(StatusBarNotification sbn, String nameTag) {
        if (sbn == null || sbn.getNotification() == null || !nameTag.contains("#")) {
            return false;
        }

        Bundle extras = sbn.getNotification().extras;
        if (extras == null) {
            return false;
        }

        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        if (title == null) {
            return false;
        }

        String notificationTitle = title.toString().trim();
        String storedTitle = nameTag.substring(nameTag.indexOf('#') + 1).trim();

        return !notificationTitle.isEmpty() &&
                !storedTitle.isEmpty() &&
                notificationTitle.equalsIgnoreCase(storedTitle);
    }

    /**
     * Makes sure a reply route for nameTag is cached, returning at once when a reply intent and
     * non-empty remote inputs already exist. Otherwise it scans the active notifications of the
     * tag's package that offer a reply action. A candidate is used as soon as its key equals the
     * stored key or its title matches the tag, and the first candidate seen is kept as a fallback.
     * The result says whether a usable route is cached afterwards.
     */
    private boolean refreshReplyMetadata(String nameTag) {
        if (NotificationWear.replyIntent.containsKey(nameTag) &&
                NotificationWear.remoteMap.containsKey(nameTag) &&
                NotificationWear.replyIntent.get(nameTag) != null &&
                NotificationWear.remoteMap.get(nameTag) != null &&
                NotificationWear.remoteMap.get(nameTag).length > 0) {
            return true;
        }

        StatusBarNotification[] activeNotifications = getActiveNotifications();
        if (activeNotifications == null || activeNotifications.length == 0) {
            return false;
        }

        // A tag without "#" is taken whole as the package name.
        String packageName = nameTag.contains("#") ? nameTag.substring(0, nameTag.indexOf('#')) : nameTag;
        StatusBarNotification fallback = null;
        String notificationKey = NotificationWear.notificationID.get(nameTag);

        for (StatusBarNotification candidate : activeNotifications) {
            if (candidate == null || !packageName.equals(candidate.getPackageName()) || !notificationHasReplyAction(candidate)) {
                continue;
            }

            // Each extractWearNotification call writes into NotificationWear even when the checks
            // after it fail, so a rejected candidate can still leave entries for the tag.
            // Candidates are visited in array order, so a title match on an earlier notification
            // wins over a key match on a later one.
            if (notificationKey != null && notificationKey.equals(candidate.getKey()) && extractWearNotification(candidate, nameTag)
                    && NotificationWear.replyIntent.get(nameTag) != null
                    && NotificationWear.remoteMap.get(nameTag) != null
                    && NotificationWear.remoteMap.get(nameTag).length > 0) {
                return true;
            }

            if (notificationTitleMatchesKey(candidate, nameTag) && extractWearNotification(candidate, nameTag)
                    && NotificationWear.replyIntent.get(nameTag) != null
                    && NotificationWear.remoteMap.get(nameTag) != null
                    && NotificationWear.remoteMap.get(nameTag).length > 0) {
                return true;
            }

            if (fallback == null) {
                fallback = candidate;
            }
        }

        // The fallback is the first same-package notification with a reply action; extracting it
        // also re-points notificationID for the tag to that notification's key.
        if (fallback != null && extractWearNotification(fallback, nameTag)) {
            return NotificationWear.replyIntent.get(nameTag) != null &&
                    NotificationWear.remoteMap.get(nameTag) != null &&
                    NotificationWear.remoteMap.get(nameTag).length > 0;
        }

        // Reached when there is no fallback or its extraction returned false; entries left by
        // rejected candidates above can still make this true.
        return NotificationWear.replyIntent.get(nameTag) != null &&
                NotificationWear.remoteMap.get(nameTag) != null &&
                NotificationWear.remoteMap.get(nameTag).length > 0;
    }

    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the in-memory ad-free flag and persists "premiumCheck" true, writing only while the
     * stored value is still false; onCreate reads this key back on the next start.
     */
    private void savePremiumFlag() {
        MainScreen.isAdFree = true;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (!preferences.getBoolean("premiumCheck", false)) {
            PreferenceWriter.putBoolean(preferences, "premiumCheck", true);
        }
    }

    /**
     * Logs the listed extras keys only when enabled is true; every call in this class passes
     * false.
     */
    private void showLogs(Bundle extras, boolean enabled) {
        if (enabled) {
            Log.d("Extra Title", String.valueOf(extras.getCharSequence("android.title")));
            Log.d("Conversation Title", String.valueOf(extras.getCharSequence("android.conversationTitle")));
            Log.d("Title Big", String.valueOf(extras.getCharSequence("android.title.big")));
            Log.d("Extra Text", String.valueOf(extras.getCharSequence("android.text")));
            Log.d("Big Text", String.valueOf(extras.getCharSequence("android.bigText")));
            Log.d("Summary Text", String.valueOf(extras.getCharSequence("android.summaryText")));
            Log.d("Sub Text", String.valueOf(extras.getCharSequence("android.subText")));
            Log.d("Display Name", String.valueOf(extras.getCharSequence("android.selfDisplayName")));

        }
    }

    /**
     * instance is published before anything else, so ensureReplyMetadata can reach this listener
     * as soon as MsgNotice is registered and fires.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        selfService = this;
        // The presenter is created once per service object and reports back through the
        // BillingView methods at the end of the class.
        if (billingPresenter == null) {
            billingPresenter = new BillingPresenterImpl(this, this);
            billingPresenter.initalize();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Premium state is restored from preferences before any post is parsed: isAdFree is true
        // for premium users and otherwise follows "unlockAds". Example: premiumCheck false and
        // unlockAds true give isPremium false and isAdFree true.
        MainScreen.setIsPremium(preferences.getBoolean("premiumCheck", false));
        MainScreen.isAdFree = MainScreen.isApplicationPremium();
        MainScreen.isAdFree = (!MainScreen.isAdFree) ? preferences.getBoolean("unlockAds", false) : MainScreen.isAdFree;

        // Both receivers are local, so only broadcasts sent through LocalBroadcastManager in this
        // process reach them; the "Msg" broadcasts come from onNotificationPosted.
        LocalBroadcastManager.getInstance(selfService).registerReceiver(MsgNotice,
                new IntentFilter("Msg"));

        LocalBroadcastManager.getInstance(selfService).registerReceiver(DeleteNotice,
                new IntentFilter("delete"));

        startAppService(this);
    }

    /**
     * Undoes onCreate: unbinds ChatHeadService if bound, unregisters both receivers and clears the
     * static instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bound) {
            try {
                // the service was bound through the application context
                getApplicationContext().unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException here means the connection was not registered; it is
                // logged, and bound is still reset below.
                Log.e("NotificationService", "Error unbinding service in onDestroy: " + e.getMessage());
            }
            bound = false;
        }

        // selfService is still this object, and LocalBroadcastManager.getInstance returns one
        // manager per process, so the same manager that registered the receivers unregisters them.
        LocalBroadcastManager.getInstance(selfService).unregisterReceiver(MsgNotice);
        LocalBroadcastManager.getInstance(selfService).unregisterReceiver(DeleteNotice);

        // Cleared only while it is still this object, so a newer listener created before this one
        // is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Dispatches on the package name to one parsing branch. Each branch is gated by the preference
     * "app: <package>", which defaults to true for the named packages, to false for
     * com.instagram.android and to false for any other package. Most branches follow one pattern:
     * store the app icon with saveBadge, derive a chat name, drop names matched by the package's
     * start, end and contain filter sets, build "package#name", save the profile picture, cache
     * the reply route, set the time, bold a short sender prefix, attach picture bytes and send
     * "Msg".
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // sharedPrefs is otherwise set only by MsgNotice and onNotificationRemoved, so the first
        // post loads it here.
        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        }

        final String packageName = sbn.getPackageName();


        // com.whatsapp, com.wa and com.whatsapp.w4b share this branch. When their "app: "
        // preference is false, no later package test matches them and the final generic test reads
        // the same preference, so the post is ignored.
        if ((packageName.equals("com.whatsapp") || packageName.equals("com.wa") ||
                packageName.equals("com.whatsapp.w4b")) && sharedPrefs.getBoolean("app: "
                .concat(packageName), true)) {

            // The badge file is written once per package; later posts find the file and skip the
            // write.
            saveBadge(packageName, packageName);

            // "empty" marks a missing ticker, and later tests compare against it to tell
            // ticker-less posts apart.
            String whatsText = "empty";


            if (sbn.getNotification().tickerText != null) {
                whatsText = sbn.getNotification().tickerText.toString();
            }

            Bundle extras = sbn.getNotification().extras;

            CharSequence title = extras.getCharSequence("android.title");

            // Posts without a title, or (below) without android.text, are ignored entirely.
            if (title != null) {
                String whatsTitle = title.toString();

                CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");
                Intent intent = new Intent("Msg");


                intent.putExtra("background", (byte[]) null);

                CharSequence charSeq = extras.getCharSequence("android.text");

                if (charSeq != null) {
                    charSeq = new SpannableString(charSeq);


                    NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // Non-zero only when a car conversation exists; it is consumed further down in
                    // this same call, and each post starts from 0.
                    pendingTimeStamp = 0L;
                    if (extender.getUnreadConversation() != null) {
                        pendingTimeStamp = getTimeStamp(extender, intent, sbn.getNotification());
                    }

                    // With a car conversation, the reply route is also cached under
                    // "package#participant", before the title-based tag below is known.
                    if (extender.getUnreadConversation() != null) {
                        extractWearNotification(sbn, MixedUtils.concatTriple(packageName, "#", extender.getUnreadConversation().getParticipant()));
                    }


                    // With stacked lines, the newest entry (the last one) becomes the message
                    // text, and unread is fixed at 1.
                    if (mTextArray != null) {

                        for (CharSequence mArray : mTextArray) {

                        }
                        String whatsVar = "";

                        if (whatsText.startsWith("Message from")) {
                            whatsVar = whatsText.substring(13);
                        }
                        for (CharSequence cq : mTextArray) {
                            cq.toString().startsWith(whatsVar.concat(":"));
                        }

                        intent.putExtra("unread", 1);
                        charSeq = new SpannableString(mTextArray[mTextArray.length - 1]);
                    }

                    Bitmap picture = getProfilePicture(sbn);

                    // Ticker-less post: the title alone names the chat. Example: "Family (3
                    // messages)" becomes "Family" by cutting one character before the last "(",
                    // and "Sam @ Family" becomes "Family". The tag "com.whatsapp#Family" then gets
                    // its reply route and picture cached. No text broadcast follows; only the
                    // picture path at the end can send.
                    if (whatsText.equals("empty") && !whatsTitle.equals("WhatsApp")) {

                        if (whatsTitle.contains("(") && !whatsTitle.startsWith("(")) {
                            whatsTitle = whatsTitle.substring(0, whatsTitle.lastIndexOf('(')
                                    - 1);
                        } else if (whatsTitle.contains(":") && !whatsTitle.startsWith(":")) {
                            whatsTitle = whatsTitle.substring(0, whatsTitle.lastIndexOf(':'));
                        }
                        if (whatsTitle.contains(" @ ")) {
                            whatsTitle = whatsTitle.substring(whatsTitle.indexOf('@') + 2);
                        }

                        whatsTitle = MixedUtils.concatTriple(packageName, "#", whatsTitle);
                        extractWearNotification(sbn, whatsTitle);

                        if (picture != null) {
                            saveBitmap(whatsTitle, picture);
                        }
                    }
                    // With a ticker and the title "WhatsApp", the sender comes from the text
                    // before its first ":", or stays "WhatsApp" when there is none; with a ticker
                    // and any other title, the title is taken as it is. From here on whatsText
                    // holds the candidate chat name, not the ticker.
                    if (!whatsText.equals("empty") && whatsTitle.equals("WhatsApp")) {

                        if (charSeq.toString().contains(":")) {
                            whatsText = charSeq.toString().substring(0,
                                    charSeq.toString().indexOf(':'));
                        } else {
                            whatsText = whatsTitle;
                        }

                    } else if (!whatsText.equals("empty")) {
                        whatsText = whatsTitle;
                    }

                    String titleTag = whatsTitle;

                    if (whatsText.startsWith("")) {
                        whatsTitle = whatsText.substring(0);


                        // A chat name of "WhatsApp" or "WhatsApp Web" ends processing with no
                        // broadcast.
                        if (whatsTitle.equals("WhatsApp") || whatsTitle.equals("WhatsApp Web")) {
                            return;
                        }

                        // The group form "Sam @ Family" keeps what starts two characters after the
                        // first "@", here "Family".
                        if (whatsTitle.contains(" @ ")) {
                            try {
                                whatsTitle = whatsTitle.substring(whatsTitle.indexOf('@') + 2);
                            } catch (StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A stored filter set replaces this one-element default for its package; a
                    // name matched by any start, end or contain pattern is dropped.
                    HashSet<String> defaultSet = new HashSet<String>();
                    defaultSet.add(" @*#@!");
                    Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
                    Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
                    Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);

                    // Only posts that had a ticker reach the text broadcast; all others fall to
                    // the picture branch below.
                    if (!whatsText.equals("empty") &&
                            !startsWithAny(whatsTitle, startSet) &&
                            !endsWithAny(whatsTitle, endSet) &&
                            !containsWithAny(whatsTitle, containSet)) {

                        // Example: a ticker with the title "Sam" gives the tag "com.whatsapp#Sam",
                        // and the same tag goes to extractWearNotification, the picture file and
                        // the "nameTag" extra.
                        String nameTag = MixedUtils.concatTriple(packageName, "#", whatsTitle);

                        extractWearNotification(sbn, nameTag);


                        if (picture != null) {
                            saveBitmap(nameTag, picture);
                        }
                        intent.putExtra("nameTag", nameTag);

                        NotificationWear.notificationID.put(nameTag, sbn.getKey());

                        intent.putExtra("extender", true);


                        // A timestamp taken from the car conversation earlier in this call is
                        // reused; otherwise getTimeStamp computes one now. Either way "time" is
                        // set, and the reset to 0 keeps the value from reaching the next post.
                        if (pendingTimeStamp == 0) {
                            getTimeStamp(extender, intent, sbn.getNotification());
                        } else {
                            intent.putExtra("time", pendingTimeStamp);
                        }
                        pendingTimeStamp = 0L;

                        // messageText is the plain form of charSeq and is used only for the prefix
                        // tests; the cuts below are taken from charSeq so that its spans survive.
                        String messageText = charSeq.toString();
                        String senderPrefix;
                        String senderNR;

                        // group messages carry "sender @ group" in the ticker
                        if (whatsText.contains(" @ ") && whatsText.length() > 2) {
                            // Example: ticker "Sam @ Family" gives senderPrefix "Sam:" and title
                            // "Family". senderNR keeps the whole ticker and gets ":" appended
                            // below.
                            senderPrefix = whatsText.substring(0, whatsText.indexOf('@') - 1).concat(":");
                            senderNR = whatsText.substring(0);
                            whatsTitle = whatsText.substring(whatsText.indexOf('@') + 2);
                        } else {
                            senderPrefix = "";
                            senderNR = "";
                        }

                        // wName is the chat name plus ":", for example "Family:", and is used to
                        // strip a repeated chat-name prefix from the text.
                        String wName = MixedUtils.concatPair(whatsTitle, ":");

                        senderNR = senderNR.concat(":");

                        new SpannableString(charSeq);
                        SpannableString span;

                        // Example: text "Sam: hi" with senderPrefix "Sam:" becomes "Sam: hi" with
                        // "Sam" in bold. The cut starts one character past the sender prefix, which
                        // skips the space.
                        if (messageText.startsWith(senderPrefix) && whatsText.contains(" @ ")) {
                            String user = senderPrefix.substring(0, senderPrefix.length() - 1);

                            CharSequence groupText = TextUtils.concat(user, ": ", charSeq.subSequence
                                    (senderPrefix.length() + 1, charSeq.length()));

                            span = new SpannableString(groupText);

                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        } else if (messageText.startsWith(wName)) {
                            // Example: chat name "Family" and text "Family: hi" give "hi"; the cut
                            // at wName's length plus one skips the space.
                            CharSequence receiverText = charSeq.subSequence(wName.length() + 1, charSeq.length());

                            span = new SpannableString(TextUtils.concat(new SpannableString(receiverText)));

                        } else if (messageText.startsWith(senderNR) && whatsText.contains(" @ ")) {
                            // Example: ticker "Sam @ Family" and text "Sam @ Family: hi" match
                            // neither earlier case but do match senderNR "Sam @ Family:". The
                            // result is "Sam: hi" with "Sam" bold; the sender is cut one character
                            // before the last "@".
                            String sender = whatsText.substring(0, whatsText.lastIndexOf('@') - 1);

                            CharSequence senderText = TextUtils.concat(sender, ": ", charSeq.subSequence
                                    (senderNR.length() + 1, charSeq.length()));

                            span = new SpannableString(TextUtils.concat(new SpannableString(senderText)));

                            span.setSpan(new StyleSpan
                                    (Typeface.BOLD), 0, sender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        } else {
                            span = new SpannableString(TextUtils.concat(charSeq));
                        }

                        intent.putExtra("text", span);

                        // A big-picture post attaches the image as PNG bytes at quality 100;
                        // MsgNotice passes them on only for premium users.
                        if (extras.containsKey(Notification.EXTRA_PICTURE)) {


                            Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            intent.putExtra("background", byteArray);


                        }


                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    } else if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                        // Posts without a ticker, or whose name was filtered out, still broadcast
                        // when they carry a big picture. The text becomes a fixed photo label, and
                        // the tag is the name as it stood before the ticker handling, which for
                        // ticker-less posts is the "package#title" tag built above.
                        Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        intent.putExtra("background", byteArray);
                        intent.putExtra("text", "📷 WhatsApp Pic");
                        intent.putExtra("nameTag", titleTag);

                        getTimeStamp(extender, intent, sbn.getNotification());


                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            }
        } else if ((packageName.equals("org.telegram.messenger") || packageName.equals
                ("org.telegram.plus") || packageName.equals("org.thunderdog.challegram"))
                && sharedPrefs.getBoolean("app: "
                .concat(packageName), true)) {

            // For org.telegram.messenger, org.telegram.plus and org.thunderdog.challegram, a
            // broadcast needs a title, a text, passing filters and a true result from
            // extractWearNotification.
            String tickerText = "empty";

            if (sbn.getNotification().tickerText != null) {
                tickerText = sbn.getNotification().tickerText.toString();
            }


            Bundle extras = sbn.getNotification().extras;

            String title = Objects.toString(extras.getCharSequence("android.title"), null);

            // Telegram posts that have a ticker are ignored, and so are posts carrying a summary
            // text.
            if (tickerText.equals("empty")) {
                saveBadge(packageName, packageName);

                CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");

                Intent intent = new Intent("Msg");

                intent.putExtra("background", (byte[]) null);

                showLogs(extras, false);

                if (extras.getCharSequence("android.summaryText") == null) {

                    CharSequence charSeq = extras.getCharSequence("android.text");

                    intent.putExtra("unread", 1);

                    NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                    Bitmap picture = getProfilePicture(sbn);

                    if (title != null) {
                        // A title "Group: Sam" moves the part after its first ":" in front of the
                        // text, so "hi" becomes "Sam: hi", which the bold rule below then marks.
                        if (title.contains(": ")) {
                            charSeq = title.substring(title.indexOf(":") + 1).trim() + ": " + charSeq;
                        }
                        // Example: "Family (2)" becomes "Family", and a " @ " form keeps what
                        // follows the last "@" and its space.
                        if (title.contains("(") && !title.startsWith("(")) {
                            title = title.substring(0, title.lastIndexOf('(') - 1);
                        }

                        if (title.contains(" @ ")) {
                            title = title.substring(title.lastIndexOf('@') + 2);
                        }


                    }

                    try {
                        extender.getUnreadConversation();
                    } catch (NullPointerException e) {

                    }

                    HashSet<String> defaultSet = new HashSet<String>();
                    defaultSet.add(" @#^&@");
                    Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
                    Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
                    Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);


                    if (title != null && !startsWithAny(title, startSet) &&
                            !endsWithAny(title, endSet) &&
                            !containsWithAny(title, containSet) && charSeq != null) {

                        // The tag is built only after filtering, so filter patterns see the bare
                        // name.
                        title = MixedUtils.concatTriple(packageName, "#", title);
                        // hasReply gates the broadcast below; it is false only when
                        // ChatHeadService is not bound and no car or compat reply route was found.
                        boolean hasReply = extractWearNotification(sbn, title);

                        if (picture != null) {
                            saveBitmap(title, picture);
                        }

                        getTimeStamp(extender, intent, sbn.getNotification());

                        intent.putExtra("nameTag", title);

                        String messText = charSeq.toString().trim();

                        SpannableString span = new SpannableString(messText);
                        // Bold rule shared by the later branches: when the text has ": " and the
                        // part before the first ":" is under 18 characters, that part is bold.
                        // Example: "Sam: hi" bolds "Sam" (3 characters), while a text with 20
                        // characters before its colon stays plain.
                        if (messText.contains(": ") && messText.substring(0,
                                messText.indexOf(':')).length() < 18) {
                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, messText
                                    .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        intent.putExtra("text", span);

                        if (extras.containsKey(Notification.EXTRA_PICTURE)) {


                            Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();

                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            intent.putExtra("background", byteArray);

                        }

                        if (hasReply) {
                            LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                        }
                    }
                }
            }
        } else if ((packageName.equals("com.google.android.talk")
                || packageName.equals("com.google.android.apps.fireball")
                || packageName.equals("com.google.android.apps.googlevoice"))
                && sharedPrefs.getBoolean("app: ".concat(packageName), true)) {

            if (sbn.getNotification().tickerText != null) {
                sbn.getNotification().tickerText.toString();
            }

            // com.google.android.talk drops names that start with, end with or contain "new
            // messages" by default, since patterns are trimmed before matching; "3 new messages"
            // is dropped. The other two packages start from a different one-entry default.
            String defaultFilter = (packageName.equals("com.google.android.talk")) ?
                    " new messages" : " #%^@&";

            Bundle extras = sbn.getNotification().extras;


            String from = Objects.toString(extras.getCharSequence("android.title"), null);

            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add(defaultFilter);
            Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
            Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
            Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);


            saveBadge(packageName, packageName);
            // String.valueOf turns a missing extra into the text "null", so text is never null
            // here; a missing android.text arrives as that four-letter text.
            String lines = String.valueOf(extras.getCharSequence("android.summaryText"));
            String bigText = String.valueOf(extras.getCharSequence("android.bigText"));
            String subText = String.valueOf(extras.getCharSequence("android.subText"));
            Intent intent = new Intent("Msg");
            intent.putExtra("background", (byte[]) null);
            String text = String.valueOf(extras.getCharSequence("android.text"));
            Log.d("bigText", bigText.toString());
            intent.putExtra("unread", 1);


            // A post without a title names no chat and is dropped. "Sam (2)" becomes "Sam". The
            // cut also drops the space before the parenthesis.
            if (from == null) return;
            if (from.contains("(") && !from.startsWith("(")) {
                from = from.substring(0, from.lastIndexOf('(') - 1);
            }
            // Example: title "Team: Sam" gives the text "Sam: hello" and the chat name "Team".
            if (from.contains(": ") && !from.startsWith(":")) {
                lines = from.substring(from.indexOf(":") + 2);
                text = lines.concat(": ").concat(text);
                from = from.substring(0, from.indexOf(":"));
            }

            if ((startsWithAny(from, startSet) ||
                    endsWithAny(from, endSet) ||
                    containsWithAny(from, containSet)) == false) {

                from = MixedUtils.concatTriple(packageName, "#", from);

                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                Bitmap picture = getProfilePicture(sbn);
                if (picture != null) {
                    saveBitmap(from, picture);
                }
                boolean hasReply = extractWearNotification(sbn, from);

                getTimeStamp(extender, intent, sbn.getNotification());


                // Set after getTimeStamp, because that call always writes "extender" true.
                if (packageName.equals("com.google.android.apps.googlevoice")) {
                    intent.putExtra("extender", false);
                }

                if (packageName.equals("com.google.android.apps.fireball")) {
                    intent.putExtra("extender", false);
                }

                intent.putExtra("nameTag", from);


                SpannableString spans = new SpannableString(text);
                if (text.toString().contains(": ") && text.toString().substring(0,
                        text.toString().indexOf(':')).length() < 18) {
                    spans.setSpan(new StyleSpan(Typeface.BOLD), 0, text.toString().indexOf
                            (':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                intent.putExtra("text", spans);

                if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                    Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    if (bm != null) {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        intent.putExtra("background", byteArray);
                    }
                }

                if (hasReply) {
                    LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                }
            }

        } else if (packageName.equals("kik.android")
                && sharedPrefs.getBoolean("app: ".concat(packageName), true)) {

            // kik.android: textLines, when present, supply the newest line as the message. The
            // title loses a " (n)" suffix and a "sender @ " prefix before it is filtered against
            // the default " Chats", which is trimmed to "Chats", so "5 Chats" is dropped by the
            // end test.
            String kikText = "empty";

            if (sbn.getNotification().tickerText != null) {
                kikText = sbn.getNotification().tickerText.toString();
            }

            Bundle kikExtras = sbn.getNotification().extras;

            String kikFrom = Objects.toString(kikExtras.getCharSequence("android.title"), null);

            saveBadge(packageName, packageName);

            CharSequence[] kikLines = kikExtras.getCharSequenceArray("android.textLines");

            Intent kikIntent = new Intent("Msg");
            kikIntent.putExtra("background", (byte[]) null);

            CharSequence kikMessage = kikExtras.getCharSequence("android.text");

            if (kikLines != null) {
                if (kikText.contains(": ")) {
                    kikText.substring(0, kikText.lastIndexOf(":"));
                }
                // With textLines the last line becomes the message, replacing android.text.
                kikMessage = kikLines[kikLines.length - 1];
            }

            kikIntent.putExtra("unread", 1);

            // A post without a title names no chat and is dropped.
            if (kikFrom == null) return;
            if (kikFrom.contains("(") && !kikFrom.startsWith("(")) {
                kikFrom = kikFrom.substring(0, kikFrom.lastIndexOf('(') - 1);
            }
            if (kikFrom.contains(" @ ")) {
                kikFrom = kikFrom.substring(kikFrom.lastIndexOf('@') + 2);
            }

            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add(" Chats");
            Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
            Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
            Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);

            if (!startsWithAny(kikFrom, startSet) &&
                    !endsWithAny(kikFrom, endSet) &&
                    !containsWithAny(kikFrom, containSet)) {

                String nameTag = MixedUtils.concatTriple(packageName, "#", kikFrom);

                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                Bitmap picture = getProfilePicture(sbn);
                if (picture != null) {
                    saveBitmap(nameTag, picture);
                }

                boolean hasReply = extractWearNotification(sbn, nameTag);
                getTimeStamp(extender, kikIntent, sbn.getNotification());

                kikIntent.putExtra("nameTag", nameTag);

                SpannableString kikSpan = new SpannableString(kikMessage);
                if (kikMessage.toString().contains(": ") && kikMessage.toString()
                        .substring(0, kikMessage.toString().indexOf(':')).length() < 18) {
                    kikSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, kikMessage.toString().indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                kikIntent.putExtra("text", kikSpan);

                if (kikExtras.containsKey(Notification.EXTRA_PICTURE)) {
                    Bitmap bm = (Bitmap) kikExtras.get(Notification.EXTRA_PICTURE);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    kikIntent.putExtra("background", stream.toByteArray());
                }

                if (hasReply) {
                    LocalBroadcastManager.getInstance(selfService).sendBroadcast(kikIntent);
                }
            }

        } else if ((packageName.equals("jp.naver.line.android") || packageName.equals
                ("com.textra") || packageName.equals
                ("com.skype.raider") || packageName.equals
                ("ch.threema.app") || packageName.equals
                ("com.disa") || packageName.equals
                ("com.facebook.orca")) && sharedPrefs.getBoolean("app: "
                .concat(packageName), true)) {


            // Six packages share this branch, and a post needs both a title and android.text
            // before anything is stored.
            String tickerText = "empty";

            if (sbn.getNotification().tickerText != null) {
                tickerText = sbn.getNotification().tickerText.toString();
            }

            // Each package gets a one-entry default filter, used only until a set is stored for it
            // under "startSet: ", "endSet: " or "containSet: " plus the package name.
            String defaultFilter = "You have a new message.";

            if (packageName.equals("com.skype.raider")) {
                defaultFilter = " new messages";
            }
            if (packageName.equals("ch.threema.app")) {
                defaultFilter = "Threema";
            }
            if (packageName.equals("com.disa")) {
                defaultFilter = " #%^@&";
            }
            if (packageName.equals("com.facebook.orca")) {
                defaultFilter = " #%^@&";
            }
            if (packageName.equals("com.textra")) {
                defaultFilter = " #%^@&";
            }

            Bundle extras = sbn.getNotification().extras;

            showLogs(extras, false);


            CharSequence lineTitle = extras.getCharSequence("android.title");
            CharSequence lineText = extras.getCharSequence("android.text");


            if (lineTitle != null && lineText != null) {

                String lineTitle2 = lineTitle.toString();

                saveBadge(packageName, packageName);
                CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");
                Intent intent = new Intent("Msg");
                intent.putExtra("background", (byte[]) null);


                if (mTextArray != null) {

                    String lineVar = "";

                    if (tickerText.contains(": ")) {
                        lineVar = tickerText.substring(0, tickerText.lastIndexOf(':'));
                    }
                    for (CharSequence cq : mTextArray) {
                        cq.toString().startsWith(lineVar.concat(":"));
                    }

                    lineText = mTextArray[mTextArray.length - 1];
                } else {
                    // Without textLines, the last line of a multi-line text is kept, except for
                    // com.disa: "a\nb\r\nc" yields "c".
                    if (!packageName.equals("com.disa")) {
                        String line = lineText.toString();

                        String[] linesArray;
                        linesArray = line.split("\\r\\n|\\n|\\r");

                        lineText = linesArray[linesArray.length - 1];
                    }
                }


                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());

                if ("jp.naver.line.android".equals(packageName)) {

                    // jp.naver.line.android: the title "Family - Sam" becomes the chat name "Sam"
                    // and turns "hi" into "Family: hi", cutting at the last "-".
                    if (lineTitle2.contains(" - ")) {
                        lineText = lineTitle2.substring(0, lineTitle2.lastIndexOf('-')).trim()
                                + ": " + lineText;

                        lineTitle2 = lineTitle2.substring(lineTitle2.lastIndexOf('-') + 2);


                    }
                }

                // com.textra: a message that starts with a digit and contains an H:MM time
                // anywhere loses its leading time.
                if (packageName.equals("com.textra")) {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("k:mm a");
                    String timePattern = ".*([01]?[0-9]|2[0-3]):[0-5][0-9].*";
                    Date currentTime = new Date();
                    Pattern pattern = Pattern.compile(timePattern);

                    Matcher m = pattern.matcher(lineText);

                    // strip a leading time stamp from the message
                    if (m.matches() && Character.isDigit(lineText.toString().charAt(0))) {
                        String lineSubstring = lineText.toString();
                        // Example: "9:41 PM hello" has its first space at 4 and contains " PM", so
                        // the cut starts at 4 + 4 = 8 and leaves "hello"; "21:05 hello" cuts at 5
                        // + 1 = 6.
                        int position = lineText.toString().indexOf(' ');
                        int adder = 1;

                        if (lineText.toString().contains(" AM") || lineText.toString().contains(" PM")) {
                            adder = 4;
                        }
                        lineSubstring = lineSubstring.substring(position + adder);
                        lineText = lineSubstring;
                    }
                }


                // com.disa posts that have a ticker stop here; the other packages go on whether or
                // not there is a ticker.
                if (!packageName.equals("com.disa") || tickerText.equals("empty")) {

                    intent.putExtra("unread", 1);


                    if (lineTitle2.contains("(") && !lineTitle2.startsWith("(")) {
                        lineTitle2 = lineTitle2.substring(0, lineTitle2.lastIndexOf('(') - 1);
                    }

                    // LINE posts with android.subText use it as the chat name and put the former
                    // name in front of the text: title "Sam", subText "Family" and text "hi" give
                    // chat "Family" and text "Sam: hi".
                    if (packageName.equals("jp.naver.line.android") && extras.getCharSequence("android.subText") != null) {
                        lineText = lineTitle2 + ": " + lineText;
                        lineTitle2 = String.valueOf(extras.getCharSequence("android.subText"));
                    }


                    HashSet<String> defaultSet = new HashSet<String>();
                    defaultSet.add(defaultFilter);

                    Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
                    Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
                    Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);

                    if ((startsWithAny(lineTitle2, startSet) ||
                            endsWithAny(lineTitle2, endSet) ||
                            containsWithAny(lineTitle2, containSet)) == false) {

                        String nameTag = MixedUtils.concatTriple(packageName, "#", lineTitle2);

                        Bitmap picture = getProfilePicture(sbn);
                        if (picture != null) {
                            saveBitmap(nameTag, picture);
                        }
                        boolean hasReply = extractWearNotification(sbn, nameTag);

                        getTimeStamp(extender, intent, sbn.getNotification());

                        // Set after getTimeStamp, which always writes true.
                        if (packageName.equals("ch.threema.app") || packageName.equals("jp.naver.line.android")) {
                            intent.putExtra("extender", false);
                        }


                        intent.putExtra("nameTag", nameTag);


                        SpannableString span = new SpannableString(lineText);
                        if (lineText.toString().contains(": ") && lineText.toString()
                                .substring(0, lineText.toString().indexOf(':')).length() < 18) {
                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, lineText.toString()
                                    .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        intent.putExtra("text", span);

                        if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                            Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();

                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            intent.putExtra("background", byteArray);

                        }

                        if (hasReply) {
                            LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                        }
                    }
                }
            }
        } else if ((packageName.equals("com.groupme.android") || packageName.equals
                ("com.Slack")) && sharedPrefs.getBoolean("app: ".concat
                        (packageName), true)) {


            String tickerText = "empty";

            if (sbn.getNotification().tickerText != null) {
                tickerText = sbn.getNotification().tickerText.toString();
            }

            Bundle extras = sbn.getNotification().extras;

            // The title names the chat; without one, the ticker or "empty" is used.
            String fromMe = tickerText;

            if (extras.getCharSequence("android.title") != null) {
                fromMe = extras.getCharSequence("android.title").toString();
            }


            String defaultFilter = "&^%%$";

            // com.Slack: a title "(2) general" loses its count by cutting two characters after the
            // first ")", giving "general", and its default filter matches "new notifications".
            if (packageName.equals("com.Slack")) {
                defaultFilter = "new notifications";
                if (fromMe.startsWith("(") && fromMe.contains(")")) {
                    fromMe = fromMe.substring(fromMe.indexOf(')') + 2);
                }
            }
            showLogs(extras, false);
            saveBadge(packageName, packageName);

            CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");

            Intent intent = new Intent("Msg");

            intent.putExtra("background", (byte[]) null);

            CharSequence charSequ = extras.getCharSequence("android.text");


            if (mTextArray != null) {

                String my = "";

                if (tickerText.contains(": ")) {
                    my = tickerText.substring(0, tickerText.lastIndexOf(':'));
                }

                for (CharSequence cq : mTextArray) {
                    cq.toString().startsWith(my.concat(":"));
                }
                // com.groupme.android keeps android.text even when textLines exist, while
                // com.Slack takes the last line.
                if (!packageName.equals("com.groupme.android")) {
                    charSequ = mTextArray[mTextArray.length - 1];
                }
            }

            // Posts without message text are skipped.
            if (charSequ != null) {

                intent.putExtra("unread", 1);

                if (fromMe.contains("(") && !fromMe.startsWith("(")) {
                    fromMe = fromMe.substring(0, fromMe.lastIndexOf('(') - 1);
                }

                HashSet<String> defaultSet = new HashSet<String>();
                defaultSet.add(defaultFilter);
                Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
                Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
                Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);


                if ((startsWithAny(fromMe, startSet) ||
                        endsWithAny(fromMe, endSet) ||
                        containsWithAny(fromMe, containSet)) == false) {

                    String nameTag = MixedUtils.concatTriple(packageName, "#", fromMe);

                    NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                    Bitmap picture = getProfilePicture(sbn);
                    if (picture != null) {
                        saveBitmap(nameTag, picture);
                    }

                    boolean hasReply = extractWearNotification(sbn, nameTag);

                    getTimeStamp(extender, intent, sbn.getNotification());

                    if (packageName.equals("com.groupme.android")) {
                        intent.putExtra("extender", false);
                    }

                    intent.putExtra("nameTag", nameTag);

                    SpannableString span = new SpannableString(charSequ);

                    if (charSequ.toString().contains(": ") && charSequ.toString().substring(0,
                            charSequ.toString().indexOf(':')).length() < 18) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, charSequ.toString()
                                .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    intent.putExtra("text", span);

                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                        Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        intent.putExtra("background", byteArray);

                    }

                    if (hasReply) {
                        LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                    }
                }
            }


        } else if (packageName.equals("com.viber.voip")
                && sharedPrefs.getBoolean("app: ".concat(packageName), true)) {

            // The whole com.viber.voip branch runs inside one try. Any failure, such as a missing
            // title, ends parsing and shows the exception text in a long toast instead of escaping
            // the listener.
            try {

                String viberText = "empty";

                // An empty ticker counts as missing, and a ticker is required for the broadcast at
                // the end of this branch.
                if (sbn.getNotification().tickerText != null &&
                        !sbn.getNotification().tickerText.toString().isEmpty()) {
                    viberText = sbn.getNotification().tickerText.toString();
                }

                Bundle extras = sbn.getNotification().extras;

                // A missing title throws here and is caught by the surrounding try.
                String viberFrom = extras.getCharSequence("android.title").toString();

                saveBadge(packageName, packageName);

                CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");

                Intent intent = new Intent("Msg");

                intent.putExtra("background", (byte[]) null);

                CharSequence charSequ = extras.getCharSequence("android.text");

                // A title ending in "unread messages" is replaced by the ticker's part before ":",
                // and the text by what follows it. Example: ticker "Sam: hi" gives chat "Sam" and
                // text " hi".
                if (viberFrom.endsWith("unread messages") && viberText.contains(":")) {
                    viberFrom = viberText.substring(0, viberText.indexOf(':'));
                    charSequ = viberText.substring(viberText.indexOf(':') + 1);


                }

                if (mTextArray != null) {

                    String my = "";

                    if (viberText.contains(": ")) {
                        my = viberText.substring(0, viberText.lastIndexOf(':'));
                    }
                    for (CharSequence cq : mTextArray) {
                        cq.toString().startsWith(my + ":");
                    }

                    // textLines, when present, give their last line, replacing the text taken from
                    // the ticker above.
                    charSequ = mTextArray[mTextArray.length - 1];
                }

                NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                // A car conversation, when present, supplies the final message text as its last
                // message, overriding textLines and android.text.
                try {
                    if (carExtender.getUnreadConversation() != null) {
                        charSequ = carExtender.getUnreadConversation()
                                .getMessages()[carExtender.getUnreadConversation()
                                .getMessages().length - 1];
                    }
                } catch (NullPointerException e) {

                }

                intent.putExtra("unread", 1);
                if (viberFrom.contains("(") && !viberFrom.startsWith("(")) {
                    viberFrom = viberFrom.substring(0, viberFrom.lastIndexOf('(')
                            - 1);
                }


                // Posts whose text contains "Call in progress (" are skipped.
                if (!charSequ.toString().contains("Call in progress (")) {

                    // When the ticker begins with the chat name, the text becomes everything after
                    // the ticker's first ":".
                    if (viberText.startsWith(viberFrom)) {
                        charSequ = viberText.substring(viberText.indexOf(":") + 1);

                    }

                    HashSet<String> defaultSet = new HashSet<String>();
                    defaultSet.add("&^%%$");

                    Set<String> startSet = sharedPrefs.getStringSet("startSet: "
                            + packageName, defaultSet);
                    Set<String> endSet = sharedPrefs.getStringSet("endSet: " +
                            packageName, defaultSet);
                    Set<String> containSet = sharedPrefs.getStringSet("containSet: " +
                            packageName, defaultSet);

                    if ((startsWithAny(viberFrom, startSet) ||
                            endsWithAny(viberFrom, endSet) ||
                            containsWithAny(viberFrom, containSet)) == false) {

                        String nameTag = packageName + "#" + viberFrom;

                        Bitmap picture = getProfilePicture(sbn);
                        if (picture != null) {
                            saveBitmap(nameTag, picture);
                        }

                        extractWearNotification(sbn, nameTag);

                        getTimeStamp(carExtender, intent, sbn.getNotification());

                        intent.putExtra("nameTag", nameTag);

                        SpannableString span = new SpannableString(charSequ);

                        if (charSequ.toString().contains(": ") && charSequ.toString().substring(0,
                                charSequ.toString().indexOf(':')).length() < 18) {
                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, charSequ.toString()
                                    .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        intent.putExtra("text", span);

                        if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                            Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();

                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            intent.putExtra("background", byteArray);

                        }

                        // Unlike most branches, the broadcast here depends on a ticker being
                        // present, not on the extractWearNotification result.
                        if (!viberText.equals("empty")) {
                            LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(selfService, "Error: " + e, Toast.LENGTH_LONG).show();
            }


        } else if (packageName.equals("com.google.android.apps.messaging") && sharedPrefs.getBoolean("app: ".concat(packageName), true)) {

            // com.google.android.apps.messaging: the chat name and text come from the ticker when
            // it has the "sender: text" form; without a ":" in the ticker, only posts carrying a
            // big picture go on.
            String messageTicker;

            if (sbn.getNotification().tickerText != null) {
                messageTicker = sbn.getNotification().tickerText.toString();
            } else {
                messageTicker = "empty";
            }

            CharSequence messageText = messageTicker;


            Bundle extras = sbn.getNotification().extras;


            CharSequence from = extras.getCharSequence("android.title");
            String messageFrom;

            if (from == null) {
                messageFrom = messageTicker;

            } else {
                // Example: the title "Sam (mobile)" becomes "Sam"; the cut is at the last "(" and
                // the result is trimmed.
                if (from.toString().contains("(") && !from.toString().startsWith("(") && from.toString().contains(")")) {
                    messageFrom = from.toString().substring(0, from.toString().lastIndexOf('(')).trim();
                } else {
                    messageFrom = from.toString();
                }
            }

            CharSequence bigText = extras.getCharSequence("android.bigText");

            saveBadge(packageName, packageName);
            CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");
            Intent intent = new Intent("Msg");
            intent.putExtra("background", (byte[]) null);
            CharSequence charSequ = extras.getCharSequence("android.text");


            // Only two or more textLines replace android.text, and the last one is taken.
            if (mTextArray != null && mTextArray.length > 1) {
                charSequ = mTextArray[mTextArray.length - 1];
            }

            if (bigText == null) {
                bigText = charSequ;
            }

            Bitmap bm = null;

            if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                if (bm != null) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    intent.putExtra("text", "Image");
                    intent.putExtra("background", byteArray);
                }
            }

            // Posts whose ticker lacks ":" go on only when a big-picture bitmap was found.
            if (!messageTicker.contains(":") && bm == null) {
                return;
            }

            // Example: ticker "Sam: see you" with a name lacking ", " gives chat "Sam" and text
            // "see you". Names with ", " keep their name, a name containing ":" is cut there, and
            // otherwise the big text, or android.text, becomes the message.
            if (messageTicker.contains(":") && !messageFrom.contains(", ")) {
                messageFrom = messageTicker.substring(0, messageTicker.indexOf(':'));
                messageText = messageTicker.substring(messageTicker.indexOf(':') + 1).trim();
            } else if (messageFrom.contains(":")) {
                messageFrom = messageFrom.substring(0, messageFrom.indexOf(':'));
            } else {
                messageText = bigText;
            }


            intent.putExtra("unread", 1);


            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add(" #$%@#$");
            Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
            Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
            Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);


            if ((startsWithAny(messageFrom, startSet) ||
                    endsWithAny(messageFrom, endSet) ||
                    containsWithAny(messageFrom, containSet)) == false) {

                messageFrom = MixedUtils.concatTriple(packageName, "#", messageFrom);

                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                Bitmap picture = getProfilePicture(sbn);
                if (picture != null) {
                    saveBitmap(messageFrom, picture);
                }

                extractWearNotification(sbn, messageFrom);

                getTimeStamp(extender, intent, sbn.getNotification());

                intent.putExtra("extender", true);

                intent.putExtra("nameTag", messageFrom);

                // A null message, possible when both bigText and android.text are absent, sends
                // nothing.
                if (messageText != null) {
                    SpannableString msgSpan = new SpannableString(messageText);

                    if (messageText.toString().contains(": ") && messageText.toString().substring(0,
                            messageText.toString().indexOf(':')).length() < 18) {
                        msgSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, messageText.toString()
                                .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    intent.putExtra("text", msgSpan);

                    LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                }
            }

        } else if (packageName.equals("com.instagram.android") && sharedPrefs.getBoolean(
                "app: ".concat(packageName), false)) {


            // com.instagram.android is opt-in, because its preference test above defaults to
            // false.
            String instaText = "empty";

            if (sbn.getNotification().tickerText != null) {
                instaText = sbn.getNotification().tickerText.toString();
            }


            Bundle extras = sbn.getNotification().extras;


            // String.valueOf gives the text "null" for a missing title.
            String from = String.valueOf(extras.getCharSequence("android.title"));


            showLogs(extras, false);


            CharSequence bigText = extras.getCharSequence("android.bigText");

            saveBadge(packageName, packageName);
            CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");
            Intent intent = new Intent("Msg");
            intent.putExtra("background", (byte[]) null);
            CharSequence charSequ = extras.getCharSequence("android.text");

            // This first extraction uses the bare title as the key; when the text has the "sender:
            // text" form, the check below reads that remoteMap entry and removes it again.
            extractWearNotification(sbn, from);

            String senderName;

            // Sender parsing runs only when the text has the "sender: text" form and the
            // bare-title extraction above cached remote inputs; otherwise the chat name is the raw
            // title.
            if (charSequ != null && charSequ.toString().contains(": ")
                    && NotificationWear.remoteMap.get(from) != null) {
                NotificationWear.remoteMap.remove(from);
                senderName = charSequ.toString().substring(0, charSequ.toString().indexOf(":"));

                // One-word sender: the text keeps only what follows the first ":", and the sender
                // is the chat name.
                if (!senderName.contains(" ")) {
                    charSequ = charSequ.toString().substring(charSequ.toString().indexOf(":") + 1);


                } else if (charSequ.toString().contains("to your group: ")) {
                    // The text keeps the part before "to your group", then ": ", then the rest
                    // after the first ":", and every such post shares the chat name "Instagram
                    // Group".
                    charSequ = StringFormatter.builderOf(
                                    charSequ.toString().substring(0, charSequ.toString().indexOf("to your group")),
                                    ": ")
                            .append(charSequ.toString().substring(charSequ.toString().indexOf(":") + 1))
                            .toString();
                    senderName = "Instagram Group";
                } else if (charSequ.toString().contains(" to ")) {


                    int spaceCount = 0;
                    int lastSpaceIndex = 0;
                    // Counts spaces from three characters past the first "to" back to the start,
                    // and lastSpaceIndex ends at the earliest space. Example: "Sam to Family: hi"
                    // scans "Sam to F" and finds spaces at 6 and 3, so spaceCount is 2 and
                    // lastSpaceIndex is 3. " to Family: hi" starts with " to ", so the chat
                    // becomes "Family" and the text "Sam: hi".
                    for (int i = charSequ.toString().indexOf("to") + 3; i >= 0; i--) {

                        if (charSequ.charAt(i) == ' ') {
                            spaceCount++;
                            lastSpaceIndex = i;
                        }
                    }

                    if (spaceCount == 2 && charSequ.toString().substring(lastSpaceIndex).startsWith(" to ")) {
                        senderName = charSequ.toString()
                                .substring(lastSpaceIndex + 4, charSequ.toString().indexOf(':'));


                        String senderMsg = charSequ.toString().substring(0, lastSpaceIndex);

                        StringBuilder msgBuilder = new StringBuilder(senderMsg)
                                .append(":")
                                .append(charSequ.toString().substring(charSequ.toString().indexOf(':') + 1));

                        charSequ = msgBuilder.toString();
                    } else {
                        senderName = from;
                    }
                } else {
                    senderName = from;
                }
            } else {
                senderName = from;
            }

            // From here the parsed sender name, not the notification title, is the chat name for
            // filtering and for the tag.
            from = senderName;

            intent.putExtra("unread", 1);

            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add(" #$%@#$");
            Set<String> startSet = sharedPrefs.getStringSet("startSet: "
                    .concat(packageName), defaultSet);
            Set<String> endSet = sharedPrefs.getStringSet("endSet: "
                    .concat(packageName), defaultSet);
            Set<String> containSet = sharedPrefs.getStringSet("containSet: "
                    .concat(packageName), defaultSet);

            if ((startsWithAny(from, startSet) ||
                    endsWithAny(from, endSet) ||
                    containsWithAny(from, containSet)) == false) {

                from = MixedUtils.concatTriple(packageName, "#", from);

                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                Bitmap picture = getProfilePicture(sbn);
                if (picture != null) {
                    saveBitmap(from, picture);
                }
                // The prefixed tag gets its own extraction, separate from the bare-title one
                // above.
                extractWearNotification(sbn, from);

                getTimeStamp(extender, intent, sbn.getNotification());

                intent.putExtra("extender", false);

                intent.putExtra("nameTag", from);

                if (charSequ != null) {
                    SpannableString span = new SpannableString(charSequ);
                    if (charSequ.toString().contains(": ") && charSequ.toString()
                            .substring(0, charSequ.toString().indexOf(':')).length() < 18) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, charSequ.toString()
                                .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    intent.putExtra("text", span);

                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                        Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        if (bm != null) {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] byteArray = stream.toByteArray();

                            intent.putExtra("background", byteArray);
                        }


                    }

                    // Sent without checking the extractWearNotification result.
                    LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                }
            }
        } else if (sharedPrefs.getBoolean("app: ".concat(packageName), false)) {

            // Any other package reaches this branch only when its "app: <package>" preference is
            // set; the ticker is the chat name until a title replaces it.
            String from = "empty";

            if (sbn.getNotification().tickerText != null) {
                from = sbn.getNotification().tickerText.toString();
            }

            // The alpha byte is masked off, so 0xFF2196F3 formats as "#2196F3"; both an opaque
            // black and an unset color of 0 give "#000000" and are not recorded.
            String colorHex = String.format("#%06X",
                    0xFFFFFF & sbn.getNotification().color);

            if (MainScreen.isApplicationPremium() && !colorHex.equals("#000000")) {
                // The color is cached in MainScreen.topColor on every such post, while the three
                // color preferences are seeded only when absent, so stored values are kept.
                MainScreen.topColor.put(packageName, sbn.getNotification().color);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                if (!sharedPrefs.contains("top: ".concat(packageName))) {
                    editor.putInt("top: ".concat(packageName), sbn.getNotification().color);
                }
                if (!sharedPrefs.contains("out: ".concat(packageName))) {
                    editor.putInt("out: ".concat(packageName), sbn.getNotification().color);
                }
                if (!sharedPrefs.contains("send: ".concat(packageName))) {
                    editor.putInt("send: ".concat(packageName), sbn.getNotification().color);
                }

                editor.apply();
            }

            Bundle extras = sbn.getNotification().extras;

            CharSequence sender = extras.getCharSequence(Notification.EXTRA_TITLE);

            // A title replaces the ticker as the chat name; "Sam (work)" becomes "Sam" when both
            // parentheses are present.
            if (sender != null) {
                from = sender.toString();
                if (sender.toString().contains("(") && !sender.toString().startsWith("(") && sender.toString().contains(")")) {
                    from = sender.toString().substring(0, sender.toString().lastIndexOf('(')).trim();
                }
            }
            // Big text is preferred, and android.text is the fallback.
            CharSequence message = extras.getCharSequence("android.bigText");

            saveBadge(packageName, packageName);

            CharSequence[] mTextArray = extras.getCharSequenceArray("android.textLines");

            Intent intent = new Intent("Msg");

            intent.putExtra("background", (byte[]) null);

            CharSequence charSeq = extras.getCharSequence("android.text");

            if (message == null) {
                message = charSeq;
            }

            showLogs(extras, false);

            intent.putExtra("text", "");
            intent.putExtra("unread", 1);

            // com.discord: a name "Server: Sam" puts the part after the last ":" in front of the
            // message, giving "Sam: hi", and android.conversationTitle, when present, becomes the
            // chat name.
            if (packageName.equals("com.discord")) {
                if (from.contains(":")) {
                    message = from.substring(from.lastIndexOf(":") + 1).trim() + ": " + message;
                }
                if (sbn.getNotification().extras.getCharSequence("android.conversationTitle") != null) {
                    from = String.valueOf(sbn.getNotification().extras.getCharSequence("android.conversationTitle"));
                }
            }

            // com.wire: the name is cut before the first " • " separator, so "Sam • Work" gives
            // "Sam".
            if (packageName.equals("com.wire") && from.contains(" \u2022 ")) {
                from = from.substring(0, from.indexOf(" \u2022 ")).trim();
            }

            HashSet<String> defaultSet = new HashSet<String>();
            defaultSet.add(" #$%@#$");
            Set<String> startSet = sharedPrefs.getStringSet("startSet: ".concat(packageName), defaultSet);
            Set<String> endSet = sharedPrefs.getStringSet("endSet: ".concat(packageName), defaultSet);
            Set<String> containSet = sharedPrefs.getStringSet("containSet: ".concat(packageName), defaultSet);


            if ((startsWithAny(from, startSet) ||
                    endsWithAny(from, endSet) ||
                    containsWithAny(from, containSet)) == false) {

                from = MixedUtils.concatTriple(packageName, "#", from);

                NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender(sbn.getNotification());
                Bitmap picture = getProfilePicture(sbn);
                if (picture != null) {
                    saveBitmap(from, picture);
                }
                extractWearNotification(sbn, from);

                getTimeStamp(extender, intent, sbn.getNotification());

                intent.putExtra("extender", false);

                intent.putExtra("nameTag", from);

                // An empty or missing message is sent only as an image post with the text "Image",
                // and only when a big-picture bitmap exists; the method returns either way.
                if (message == null || String.valueOf(message).isEmpty()) {
                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {
                        Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        if (bm != null) {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            intent.putExtra("background", stream.toByteArray());
                            intent.putExtra("text", "Image");
                            LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
                        }
                    }
                    return;
                }

                SpannableString span = new SpannableString(message);
                if (message.toString().contains(": ") && message.toString().substring(0,
                        message.toString().indexOf(':')).length() < 18) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, message.toString()
                            .indexOf(':'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                intent.putExtra("text", span);

                if (extras.containsKey(Notification.EXTRA_PICTURE)) {

                    Bitmap bm = (Bitmap) extras.get(Notification.EXTRA_PICTURE);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    if (bm != null) {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();

                        intent.putExtra("background", byteArray);
                    }
                }

                LocalBroadcastManager.getInstance(selfService).sendBroadcast(intent);
            }
        }
    }

    /**
     * When "clearunread" is on and the service is bound, the package name of the removed
     * notification goes to chatHeadService.clearUnread; the chat the post belonged to is not
     * passed.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("clearunread", false)) {
            if (chatHeadService != null) {
                chatHeadService.clearUnread(sbn.getPackageName());
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of source that keeps only the pixels inside a circle
     * centred on the image with radius width/2. SRC_IN draws source pixels only where the opaque
     * circle was painted and leaves the rest transparent. For a 100x100 source the circle touches
     * all four edges and the corners become transparent; the radius comes from the width alone.
     */
    public Bitmap getCroppedBitmap(Bitmap source) {
        {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            return output;
        }
    }

    /**
     * Prefers the car extender's large icon, then the notification's large Icon loaded as a
     * drawable. A drawable that is not a BitmapDrawable throws ClassCastException, which is
     * printed, and null is returned, as it also is when neither icon exists.
     */
    private Bitmap getProfilePicture(StatusBarNotification sbn) {

        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());
        Bitmap picture = carExtender.getLargeIcon();

        if (picture == null) {
            try {

                Icon profPic = sbn.getNotification().getLargeIcon();

                if (profPic != null) {

                    return ((BitmapDrawable) profPic.loadDrawable(getBaseContext())).getBitmap();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return picture;
    }

    /**
     * Crops the picture to a circle and writes it as "<title>.png" in the private "chatbubbles"
     * directory, replacing any earlier file for that tag; a fully transparent result deletes the
     * stored file instead.
     */
    private void saveBitmap(String title, Bitmap bitmap) {

        bitmap = getCroppedBitmap(bitmap);

        ContextWrapper cw = new ContextWrapper(getApplicationContext());


        File directory = cw.getDir("chatbubbles", MODE_PRIVATE);


        // The file name comes from the chat tag, which is built from notification text and may
        // contain "/" or "..".
        File mypath = new File(directory, MixedUtils.concatPair(title, ".png"));
        FileOutputStream fos = null;

        // The canonical-path check stops the write when the name resolves outside the directory,
        // for example a tag such as "x/../../y".
        if (!isInsideDirectory(directory, mypath)) {
            return;
        }

        // A new bitmap of the same size and config starts fully transparent, so sameAs is true
        // only when every pixel of the cropped picture is transparent.
        Bitmap emptyBit = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());


        // a fully transparent picture removes the stored one
        if (bitmap.sameAs(emptyBit)) {
            if (mypath.exists()) {
                mypath.delete();
            }
            return;
        }

        directory.mkdirs();


        try {

            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The trailing separator keeps a sibling directory whose name merely starts with the same
     * characters from passing the prefix test; an IOException during canonicalisation counts as
     * outside.
     */
    private boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves the icon of packageName into "badges" as title.png only once; an existing file is never
     * replaced. Non-bitmap drawables are drawn onto an ARGB_8888 bitmap at their intrinsic size.
     * An unknown package saves nothing.
     */
    private void saveBadge(String title, String packageName) {

        Bitmap bitmap = null;
        PackageManager pm = getPackageManager();
        try {
            Drawable pic = pm.getApplicationIcon(packageName);
            if (pic instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) pic).getBitmap();
            } else {
                bitmap = Bitmap.createBitmap(pic.getIntrinsicWidth(), pic.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                pic.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                pic.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (bitmap == null)
            return;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());


        File directory = cw.getDir("badges", MODE_PRIVATE);


        File mypath = new File(directory, MixedUtils.concatPair(title, ".png"));
        FileOutputStream fos = null;
        if (mypath.exists()) {
            return;
        }
        directory.mkdirs();


        try {

            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onSubsFetched(final List<ProductDetails> products) {

    }

    @Override
    public void updateAdapterAfterPurchase(final Purchase purchase) {

    }

    @Override
    public void onOTPFetched(final List<ProductDetails > products) {

    }

    /**
     * Sets isAdFree and persists "unlockAds" true, writing only on a change; onCreate falls back
     * to this key when premium is off.
     */
    @Override
    public void unlockAdsOnly() {
        MainScreen.isAdFree = true;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!sharedPrefs.getBoolean("unlockAds", false)) {
            PreferenceWriter.putBoolean(sharedPrefs, "unlockAds", true);
        }
    }

    /**
     * Persists premium before publishing it to MainScreen, so the stored flag that onCreate reads
     * agrees with the in-memory one.
     */
    @Override
    public void unlockAccess() {
        savePremiumFlag();
        MainScreen.setIsPremium(true);
    }

    /**
     * Reverses unlockAdsOnly; the stored key is written only when it was true.
     */
    @Override
    public void lockAds() {
        MainScreen.isAdFree = false;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("unlockAds", false)) {
            PreferenceWriter.putBoolean(sharedPrefs, "unlockAds", false);
        }
    }

    /**
     * Clears premium in memory and in "premiumCheck", writing only when it was set; isAdFree is
     * left as it was.
     */
    @Override
    public void onFailedToGetPremiumMembership() {
        MainScreen.setIsPremium(false);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPrefs.getBoolean("premiumCheck", false)) {
            PreferenceWriter.putBoolean(sharedPrefs, "premiumCheck", false);
        }
    }

    @Override
    public void displayMessageAfterPurchase() {

    }

    @Override
    public void onRestorePurchase(List<Purchase> purchases) {

    }

    /**
     * Each start request re-runs startAppService, which does nothing while bound, and START_STICKY
     * asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startAppService(this);
        return START_STICKY;
    }

    /**
     * Starts ChatHeadService as a foreground service and binds to it through the application
     * context, the same context onDestroy unbinds with. bound turns true only in
     * onServiceConnected, so a second call before the connection arrives starts and binds again.
     */
    public void startAppService(Context context) {
        if (!bound) {
            Intent serviceIntent = new Intent(getApplicationContext(), ChatHeadService.class);
            ContextCompat.startForegroundService(getApplicationContext(), serviceIntent);

            int bindFlags = Context.BIND_AUTO_CREATE | 0x200;

            getApplicationContext().bindService(serviceIntent, mConnection, bindFlags);
        }
    }

    /**
     * The three matchers share one rule: each pattern is trimmed and lowercased and tested against
     * the lowercased sentence, and the first hit returns true. An empty set gives false, and a
     * pattern that is blank after trimming matches every sentence. Example: {" Chats"} with "5
     * chats" gives false here and true in endsWithAny.
     */
    public boolean startsWithAny(String sentence, Set<String> subStrings) {
        boolean found = false;
        for (String substr : subStrings) {


            if (sentence.toLowerCase().startsWith(substr.trim().toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Same rule as startsWithAny, testing containment anywhere in the sentence.
     */
    public boolean containsWithAny(String sentence, Set<String> subStrings) {
        boolean found = false;
        for (String substr : subStrings) {

            if (sentence.toLowerCase().contains(substr.trim().toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Same rule as startsWithAny, testing the end of the sentence.
     */
    public boolean endsWithAny(String sentence, Set<String> subStrings) {
        boolean found = false;
        for (String substr : subStrings) {

            if (sentence.toLowerCase().endsWith(substr.trim().toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }


    public void deleteNotification() {
        cancelNotification("0|com.whatsapp|1|null|10118");
    }
}
