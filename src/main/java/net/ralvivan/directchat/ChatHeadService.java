/*
 * Runs a service that shows conversations as floating heads over other apps. Each head is keyed by
 * "<package>#<title>" and gets one cached chat window. A new message enters through addChatHead:
 * the first head of a session calls moveToForeground and initAdapter to create a fresh
 * DefaultChatHeadManager, and chatText then stores the message in the key's ChatArrayAdapter,
 * building the window through initializeLayout if needed. Replies typed in a window go out through
 * replyLastNotification, using PendingIntents and RemoteInput arrays kept in NotificationWear's
 * static maps. The viewCache, popupByKey and arrayMap maps share those keys; removeView empties
 * them when the last head closes. A scheduler polls usage events every 800 ms so that, with
 * "closeheads" on, heads of the app in front can be closed.
 */
package net.ralvivan.directchat;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadManager;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.DisappearView;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;
import com.flipkart.circularImageView.CircularDrawable;
import com.flipkart.circularImageView.TextDrawer;
import com.flipkart.circularImageView.notification.RectangularNotificationDrawer;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import net.ralvivan.directchat.Adapters.ChatArrayAdapter;
import net.ralvivan.directchat.Adapters.RecentAdapter;
import net.ralvivan.directchat.Adapters.setDrawable;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.Helper.CustomChatHeadConfig;
import net.ralvivan.directchat.Helper.CustomListView;
import net.ralvivan.directchat.Helper.CustomSlide;
import net.ralvivan.directchat.Helper.MyBounceInterpolator;
import net.ralvivan.directchat.Helper.RelativeCustom;
import net.ralvivan.directchat.Settings.SettingsActivity;

import unnamed.AdHelper;
import unnamed.ForegroundNotifier;
import unnamed.MixedUtils;
import unnamed.RunnableAdapter;
import unnamed.StringFormatter;

/**
 * Clients bound through LocalBinder get this instance and call its public methods directly.
 * addChatHead, showPreview and other methods create a Handler without a looper argument, so they
 * need a calling thread that has a Looper.
 */
public class ChatHeadService extends Service{

    private static final String TAG = "ChatHeadService";
    /**
     * onBind returns this one binder to every client, so all bound clients reach the same service
     * instance.
     */
    private final IBinder mBinder = new ChatHeadService.LocalBinder();
    /**
     * Created once in onCreate with the "lockheads" setting. Every session's manager in
     * initAdapter is built on it. It is destroyed when the last head of a session closes and again
     * in onDestroy.
     */
    private WindowManagerContainer windowManagerContainer;
    /**
     * Counts the distinct keys addChatHead has added in the current session. Zero means no manager
     * is set up yet, so the next addChatHead calls moveToForeground and initAdapter first.
     * removeView resets it to zero at the end of its session teardown.
     */
    private int chatHeadIdentifier = 0;
    /**
     * Static, so other classes can read when the pause dialog was applied. showList sets it when
     * "Apply" is pressed, before the chosen pause is written.
     */
    public static long onPauseTime = System.currentTimeMillis();
    public EmojiPopup emojiPopup;
    public RecentAdapter recentAdapter;
    public RecyclerView recentList;
    public TextView recentMessage;
    private ImageButton buttonSend;
    private CustomListView listView;
    private ImageView smiley;
    private EmojiEditText chatText;
    private ChatArrayAdapter chatArrayAdapter;
    /**
     * The one message preview beside the heads. displayPreview replaces it unless the shown
     * preview has its reply box open. Expanding the heads dismisses it, and so does removeView.
     */
    public MessagePreview messagePreview;
    private TextView timeStamp;
    private boolean side = false;
    private int preLast;
    /**
     * Null until the first addChatHead calls initAdapter, and replaced by a new instance for each
     * later session. getHero, minimize, toggleArrangement and several others dereference it
     * without a null check.
     */
    public DefaultChatHeadManager<String> chatHeadManager;
    /**
     * Message adapters by conversation key. An adapter can outlive its window: closing a head
     * drops it only when "chatHistory" is on and recent heads are off. Reopening the same key
     * therefore shows the earlier messages.
     */
    public Map<String,ChatArrayAdapter> arrayMap = new HashMap<>();
    public SharedPreferences preferences;
    /**
     * Raw map from conversation key to that window's EmojiPopup. Listeners look up the hero's
     * popup here instead of using the emojiPopup field, because every new window overwrites that
     * field.
     */
    public final HashMap popupByKey = new HashMap<>();
    private ImageView conv;
    private ImageView overflow;
    /**
     * Raw map from a message position in an adapter to its link preview. chatText stores null
     * under the position before the crawl starts, and the crawler callback then replaces or
     * removes that entry.
     */
    public final HashMap webLinks = new HashMap<>();
    /**
     * One crawler for all conversations. chatText passes the message position along, so the
     * callback knows which entry in webLinks to fill.
     */
    public final TextCrawler linkCrawler = new TextCrawler();
    public LinkPreviewCallback linkPreviewCallback;
    public CustomSlide slide;
    /**
     * Built chat windows by conversation key, plus the recent-chats panel under RECENTTAG. Most
     * listeners re-read views from here by the current hero key, and they dereference the result
     * without a check, so every head held by the manager needs an entry.
     */
    public Map<String, View> viewCache = new HashMap<>();
    /**
     * Shared by all windows. It is true after scrolling stops with the list at its bottom, and any
     * scroll movement clears it.
     */
    public boolean lastScroll = true;
    /**
     * Key of the extra head that lists recently closed conversations. Splitting it on '#' yields
     * "chat", so per-app preference lookups made for it read "chat" entries. Code that touches
     * chat-window views checks for this key first.
     */
    private final String RECENTTAG = "chat#recenttag";
    /**
     * Holds the ad view of the most recently built window only. onDestroy and logRootViews release
     * the native ad through this field.
     */
    private TemplateView mAdView;
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * Last value received from MinimizedArrangement's custom event. setChatHeadDrawable draws the
     * unread badge at 45 degrees when it is true and at 135 degrees otherwise.
     */
    public boolean eventState = false;

    /**
     * Gives bound clients in this process a direct reference to the running service.
     */
    public class LocalBinder extends Binder {
        public ChatHeadService getService() {
            return ChatHeadService.this;
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


    @Override
    public void onCreate() {
        // Nothing else is set up until the service is in the foreground. If building the channel
        // or notification, or the foreground start itself, throws, the service stops itself and
        // returns. In that case the receiver, preferences, container and scheduler are never
        // created.
        Log.d(TAG, "onCreate: Called");
        super.onCreate();
        // A service gets no theme from the manifest; its windows (and the emoji popup in them)
        // inflate views that resolve the app theme's attributes.
        setTheme(R.style.AppTheme);

        try {
            Log.d(TAG, "onCreate: Attempting to start foreground service.");
            // The channel id is the package name plus a suffix, so it differs from the channel
            // moveToForeground creates under the bare package name. Both channels can exist at
            // once. The channel must exist before a notification posted to it can appear.
            String channelId = getPackageName() + ".ChatHeadServiceChannel";
            NotificationChannel serviceChannel = new NotificationChannel(
                    channelId,
                    "DirectChat Head Service",
                    NotificationManager.IMPORTANCE_LOW
            );
            // On a secure lock screen, VISIBILITY_PRIVATE hides the notification's content.
            serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
                Log.d(TAG, "onCreate: Notification channel created/ensured: " + channelId);
            } else {
                Log.e(TAG, "onCreate: NotificationManager is null!");
            }
            
            Intent notificationIntent = new Intent(this, SettingsActivity.class);
            // FLAG_IMMUTABLE stops other apps from filling in this intent. FLAG_UPDATE_CURRENT
            // reuses the PendingIntent with request code 0 and updates its extras.
            int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingIntentFlags);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.whiteicon)
                    .setContentTitle(getString(R.string.app_name) + " Active")
                    .setContentText("Service is running. Tap to open settings.")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
            
            // A missing color resource costs only the accent color; the notification is still
            // built and posted.
            try {
                builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, "onCreate: R.color.colorPrimary not found!", e);
            }

            Notification notification = builder.build();
            Log.d(TAG, "onCreate: Notification built.");

            // On UPSIDE_DOWN_CAKE and later the start goes through ForegroundNotifier. Older
            // versions call startForeground with notification id 1, the same id moveToForeground
            // uses, so its later call replaces this notification instead of adding a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Log.d(TAG, "onCreate: Starting foreground with type FOREGROUND_SERVICE_TYPE_SPECIAL_USE for API " + Build.VERSION.SDK_INT);
                ForegroundNotifier.startInForeground(this, notification);
            } else {
                Log.d(TAG, "onCreate: Starting foreground for API " + Build.VERSION.SDK_INT);
                startForeground(1, notification);
            }
            Log.i(TAG, "onCreate: startForeground call completed successfully.");

        } catch (Exception e) {
            Log.e(TAG, "onCreate: CRITICAL ERROR before or during startForeground call!", e);
            try {
                stopSelf();
            } catch (Exception stopEx) {
                Log.e(TAG, "onCreate: Exception while trying to stopSelf after startForeground failure.", stopEx);
            }
            // Do not proceed further if startForeground failed
            return; 
        }

        Log.d(TAG, "onCreate: Proceeding with rest of service initialization after startForeground.");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new MyReceiver();
        // From TIRAMISU on, a receiver registered at runtime must say whether it is exported, and
        // ContextCompat passes that flag. Older releases use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_EXPORTED); 
        } else {
            registerReceiver(receiver, intentFilter);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // MainScreen's static setup runs before any window exists. Window building and drawable
        // code later read MainScreen.chatbgColor, MainScreen.topColor, getPackages() and the
        // premium flag.
        MainScreen.initMap();
        MainScreen.setValuesForBoth(this);
        MainScreen.saveDefaultValues(this);

        // Without premium, the recent-chats head and "instantReply" are switched off on every
        // service start, whatever the user saved before.
        if (!MainScreen.isApplicationPremium()){
            SharedPreferences.Editor pref = preferences.edit();
            pref.putBoolean("recenthead",false);
            pref.putBoolean("instantReply",false);
            pref.apply();
        }

        // The container exists once per service. "lockheads" is read here and again by initAdapter
        // through showLockScreen at the start of each session.
        windowManagerContainer = new WindowManagerContainer(this,
                preferences.getBoolean("lockheads", false));

        Log.d(TAG, "onCreate: Initializing scheduler.");
        // One thread runs selectTopApp at once and then every 800 ms for the life of the service.
        // scheduleAtFixedRate suppresses all later runs if one run throws.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                selectTopApp();
            }
        }, 0, 800, TimeUnit.MILLISECONDS);
        Log.d(TAG, "onCreate: Scheduler initialized.");
        
    }

    public ScheduledExecutorService scheduler;
    private MyReceiver receiver;
    /**
     * Last package seen moving to the foreground. selectTopApp's worker thread writes it, and its
     * main-thread check reads it.
     */
    public String foregroundPackage = "NULL";

    /**
     * Inflates and wires the window for key. The text before the first '#' is the package and the
     * text after it is the title; a key without '#' makes substring throw. The method stores the
     * window, adapter and emoji popup in viewCache, arrayMap and popupByKey. It leaves the shared
     * fields chatText, smiley, buttonSend, listView, overflow, conv and emojiPopup pointing at
     * this window, which is why listeners re-resolve views by key. Each call also replaces the
     * manager's listeners.
     */
    private View initializeLayout(final String key , final ViewGroup parent) {

        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // parent is null when chatText builds a window before its head is attached. Inflating with
        // attachToRoot false leaves adding the view to attachView.
        View chatHeadView = layoutInflater.inflate(R.layout.chat_circle, parent, false);

        final RelativeLayout adToolbar = (RelativeLayout) chatHeadView.findViewById(R.id.adToolbar);
        mAdView = (TemplateView) chatHeadView.findViewById(R.id.adView2);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // MainScreen's cached premium flag is refreshed from "premiumCheck" every time a window is
        // built.
        MainScreen.setIsPremium(preferences.getBoolean("premiumCheck", false));
        boolean isPremium = preferences.getBoolean("premiumCheck", false);
        boolean unlockAds = preferences.getBoolean("unlockAds", false);
        
        // No ad is shown for premium users, with "unlockAds" set, or for any key containing "dc#",
        // which includes the app's own "dc#" + app-name conversation.
        if(isPremium || unlockAds || key.contains("dc#") ) {
           mAdView.setVisibility(View.GONE);
           adToolbar.setVisibility(View.GONE);
        }
        else{
            adToolbar.setVisibility(View.VISIBLE);
            
            View houseAdContainer = chatHeadView.findViewById(R.id.houseAdContainer);
            View houseAdCta = chatHeadView.findViewById(R.id.houseAdCta);
            View houseAdIcon = chatHeadView.findViewById(R.id.houseAdIcon);
            
            // Opens the promoted app in the store, falling back to the web page
            final View.OnClickListener houseAdClickListener = v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=net.ralvivan.whispertales"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without an app that handles the store scheme, startActivity throws and the same
                // listing is opened as a web page instead.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=net.ralvivan.whispertales"));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(webIntent);
                }
            };
            
            // One in four times the house ad is shown instead of the native ad
            Random random = new Random();
            boolean showHouseAd = random.nextInt(4) == 0;
            
            if (showHouseAd) {
                houseAdContainer.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);

                houseAdContainer.setOnClickListener(houseAdClickListener);
                houseAdCta.setOnClickListener(houseAdClickListener);
                houseAdIcon.setOnClickListener(houseAdClickListener);
            } else {
                houseAdContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
                // The native ad loads asynchronously. The lambda and the failure listener read the
                // mAdView field when they run, not the view found at the start of this method. On
                // failure only the native view is hidden, and the ad toolbar stays visible.
                final AdLoader adLoader1 = new AdLoader.Builder(this, getString(R.string.native_ads))
                    .forNativeAd(nativeAd -> mAdView.setNativeAd(nativeAd))
                    .withAdListener(new AdListener() {
                        public void onAdFailedToLoad(LoadAdError adError) {
                            mAdView.setVisibility(View.GONE);
                        }
                    }).build();
                adLoader1.loadAd(new AdRequest.Builder().build());
            }
        }

        TextView identifier = (TextView) chatHeadView.findViewById(R.id.identifier);
        overflow = (ImageView) chatHeadView.findViewById(R.id.overflow);
        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPopup gets the application context, so the menu's theme wrapper is built on
                // it.
                showPopup(getApplicationContext(), view, key);
            }
        });

        CardView chatCard = (CardView) chatHeadView.findViewById(R.id.chatCard);
        // "chatalpha" is a percent. The default 98 gives dimValue (int)(0.98 * 255) = 249.
        int originalAlpha = preferences.getInt("chatalpha", 98);
        int dimValue = (int) (originalAlpha/ 100.0f * 255);

        // appname is the package part of the key: "com.example.app#Group" gives "com.example.app".
        String appname = key.substring(0, key.indexOf('#'));
        RelativeCustom chatbg = (RelativeCustom) chatHeadView.findViewById(R.id.chatbg);
        int defaultColor = ContextCompat.getColor(getApplicationContext(), R.color.defaultBg);
        if(MainScreen.chatbgColor.containsKey(appname)){
            defaultColor = MainScreen.chatbgColor.get(appname);
        }
        // The default background comes from MainScreen.chatbgColor when the package has an entry,
        // else from the defaultBg resource. A stored "bg: <package>" color overrides both.
        int customColor = preferences.getInt("bg: " + appname, defaultColor );
        Drawable chatbgDrawable = ContextCompat.getDrawable(this, R.drawable.chat_bg_rounded);
        // MULTIPLY tints the rounded shape with the color at alpha dimValue, so "chatalpha" sets
        // how see-through the window body is.
        chatbgDrawable.setColorFilter(new PorterDuffColorFilter(ColorUtils.setAlphaComponent(customColor, dimValue),PorterDuff.Mode.MULTIPLY));
        chatbg.setBackground(chatbgDrawable);

        ImageView top = (ImageView) chatHeadView.findViewById(R.id.topbar);
        // The top bar alpha is floored at 180 of 255, about 70 percent. The body above keeps the
        // unclamped value, so at "chatalpha" 50 the body gets 127 and the bar gets 180.
        if (dimValue < 180) {
            dimValue = 180;
        }
        int defaultTopColor = ContextCompat.getColor(getApplicationContext(), R.color.defaultTop);
        if(MainScreen.topColor.containsKey(appname)){
            defaultTopColor = MainScreen.topColor.get(appname);
        }
        int topBackground = preferences.getInt("top: " + appname, defaultTopColor);
        adToolbar.setBackgroundColor(topBackground);

        final String hex = String.format("#%06X", (0xFFFFFF & topBackground));
        ImageViewCompat.setImageTintList(top, ColorStateList.valueOf(ColorUtils.setAlphaComponent(topBackground, dimValue)));


        conv = (ImageView) chatHeadView.findViewById(R.id.popup);
        conv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Popup icon clicked for key: " + key);

                try {
                    // openConv holds the conversation's content PendingIntent per key. Without one
                    // there is nothing to open, so the tap only collapses the heads.
                    if (NotificationWear.openConv == null || NotificationWear.openConv.get(key) == null) {
                        Log.w(TAG, "onClick (popup): openConv map or PendingIntent for key '" + key + "' is null.");
                        if (chatHeadManager != null) {
                            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                        }
                        return;
                    }

                    final PendingIntent contentIntent = NotificationWear.openConv.get(key);

                    // From UPSIDE_DOWN_CAKE on, the basic options pass through
                    // AdHelper.allowBackgroundActivityStart before their bundle is sent with the
                    // intent. Older versions send the intent plainly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34
                        ActivityOptions options = ActivityOptions.makeBasic();
                        AdHelper.allowBackgroundActivityStart(options);
                        contentIntent.send(options.toBundle());
                        Log.d(TAG, "Sent PendingIntent with background activity start for API 34+ for key: " + key);
                    } else {
                        contentIntent.send();
                        Log.d(TAG, "Sent PendingIntent for API < 34 for key: " + key);
                    }

                    if (chatHeadManager != null) {
                        chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                    }

                } catch (PendingIntent.CanceledException e) {
                    // A canceled PendingIntent cannot be sent again, so it is dropped from
                    // openConv. The next tap then takes the null branch above and only collapses
                    // the heads.
                    Log.e(TAG, "onClick (popup): PendingIntent was canceled for key: " + key, e);
                    if (NotificationWear.openConv != null) {
                        NotificationWear.openConv.remove(key); // Remove stale PendingIntent
                    }
                    if (chatHeadManager != null) {
                        chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick (popup): Error sending PendingIntent for key: " + key, e);
                    if (chatHeadManager != null) {
                        chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                    }
                }
            }
        });

        chatText = (EmojiEditText) chatHeadView.findViewById(R.id.sendBox);
        chatText.setSelectAllOnFocus(false);
        // Long-press shows a one-item paste menu. Returning true consumes the long click, so the
        // default text selection does not start.
        chatText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PopupMenu popup = new PopupMenu(ChatHeadService.this,v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.paste_menu, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.edit_paste)
                        {
                            ClipboardManager clipboard = (ClipboardManager)
                                    getSystemService(CLIPBOARD_SERVICE);

                            // Only plain-text clips are pasted. The first item's text is inserted
                            // at the selection start of the box the chatText field points to when
                            // the item is clicked; it is not a replacement of the selection.
                            if (clipboard.hasPrimaryClip()
                                    && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                                ClipData clip = clipboard.getPrimaryClip();

                                ClipData.Item clipItem = clip.getItemAt(0);

                                String pastedText = clipItem.getText().toString();
                                chatText.getText().insert( chatText.getSelectionStart(), pastedText );
                            }


                        }
                        return true;
                    }
                });
                return true;
            }

        });
        smiley = (ImageView) chatHeadView.findViewById(R.id.emoji_btn);
        final ImageView hideKey = (ImageView) chatHeadView.findViewById(R.id.hideKey);

        // Each window gets its own EmojiPopup anchored at its root_view and bound to its box. The
        // keyboard listeners look up views by the current hero, not by this window, and skip the
        // recent head because it has no chat views.
        emojiPopup = EmojiPopup.Builder.fromRootView(chatHeadView.findViewById(R.id.root_view)).setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClicked(View v) {

            }

        }).setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {
                // getHero indexes the head list, so the close listener first checks that a head
                // exists.
                if (chatHeadManager.getChatHeads().size() > 0) {
                    String hero = getHero();
                    if (!hero.equals(RECENTTAG)) {
                        EmojiPopup pop = (EmojiPopup) popupByKey.get(hero);
                        smiley = (ImageView) viewCache.get(hero).findViewById(R.id.emoji_btn);
                        changeEmojiIcon(smiley, false);

                        // With heads locked, hideKey is made visible while the keyboard is open
                        // (see the open listener below) and hidden here on close. Without lock,
                        // its visibility is left as it was. The view hidden here is the one
                        // captured when this popup was built.
                        if (windowManagerContainer.getLockStatus()) {
                            hideKey.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }).setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
                String hero = getHero();
                if (!hero.equals(RECENTTAG)) {
                    final ImageView hideKey = (ImageView) viewCache.get(hero).findViewById(R.id.hideKey);

                    if (windowManagerContainer.getLockStatus()) {
                        hideKey.setVisibility(View.VISIBLE);
                    }}

        }}).build(chatText);

        hideKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so the same button hides an open
                // keyboard and shows a closed one.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });


        chatText.setFocusableInTouchMode(true);
        // The new box takes focus so typing lands in the newest window. Its popup is registered
        // under key so listeners can find it through the hero.
        chatText.requestFocus();
        popupByKey.put(key,emojiPopup);
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the box while the emoji panel is open swaps back to the keyboard.
                // Lookups use the hero, because the hero's window is the one on screen.
                String hero = getHero();
                EmojiPopup popup = (EmojiPopup) popupByKey.get(hero);

                if (popup.isShowing()) {

                    popup.dismiss();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(chatText, InputMethodManager.SHOW_IMPLICIT);
                    smiley = (ImageView) viewCache.get(hero).findViewById(R.id.emoji_btn);
                    changeEmojiIcon(smiley, popup.isShowing());
                }
            }
        });
        smiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hero = getHero();
                EmojiPopup popup = (EmojiPopup) popupByKey.get(hero);

                // toggle opens or closes the panel. The icon then reflects the new state: a
                // keyboard icon while the panel shows, a smiley otherwise.
                popup.toggle();
               smiley = (ImageView) viewCache.get(hero).findViewById(R.id.emoji_btn);
                changeEmojiIcon(smiley, popup.isShowing());

            }
        });

        buttonSend = (ImageButton) chatHeadView.findViewById(R.id.sendButton);
        // With "enterkey" on, the input type is replaced by TYPE_TEXT_FLAG_CAP_SENTENCES alone,
        // dropping any type set in the layout.
        if(preferences.getBoolean("enterkey",false)){
            chatText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            
        }
        String app = key.substring(0,key.indexOf('#'));

        final RelativeLayout bottomBox = (RelativeLayout) chatHeadView.findViewById(R.id.bottomBox);
        RelativeLayout bottomContainer = (RelativeLayout) chatHeadView.findViewById(R.id.bottomContainer);
        View replyBorder = chatHeadView.findViewById(R.id.replyBorder);

        // Reply counts as available when a reply PendingIntent is stored for the key, or when the
        // key contains the literal name checked here. For other notification keys,
        // ensureReplyMetadata is asked to supply the data, and its result decides.
        boolean replyAvailable = NotificationWear.replyIntent.containsKey(key) || key.contains("John Doe");
        if (!key.startsWith("dc#") && !replyAvailable) {
            replyAvailable = NotificationService.ensureReplyMetadata(key);
        }

        // The flat "rectangle" input style, the default, is used only for notification keys that
        // can reply. The app's own keys and keys without reply use the rounded style below.
        if(preferences.getString("input: " + app,"rectangle").equals("rectangle") && !key.startsWith("dc#") && replyAvailable){
            Drawable sendIcon = ContextCompat.getDrawable(this, R.drawable.sendicon);
            // SRC_IN paints the send icon in the "send: <package>" color, which defaults to the
            // window's top color.
            sendIcon.setColorFilter(new PorterDuffColorFilter(preferences.getInt("send: " + app,defaultTopColor), PorterDuff.Mode.SRC_IN));
            buttonSend.setImageDrawable(sendIcon);
            bottomBox.setBackground(ContextCompat.getDrawable(this, R.drawable.trans));
            buttonSend.setBackground(ContextCompat.getDrawable(this, R.drawable.trans));
            buttonSend.setImageDrawable(sendIcon);
            int defaultInputColor = Color.WHITE;
            bottomContainer.setBackgroundColor(preferences.getInt("inputColor: " + app, defaultInputColor));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
            lp.setMargins(0,0,0,0);
            bottomContainer.setLayoutParams(lp);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonSend.getLayoutParams();
            buttonSend.setLayoutParams(params);
            buttonSend.setPadding(0,0,0,0);

            // "#%06X" on the low 24 bits ignores alpha, so white at any alpha compares as
            // "#FFFFFF", the default white included.
            final String bgHex = String.format("#%06X", (0xFFFFFF & defaultColor));
            final String inputHex = String.format("#%06X", (0xFFFFFF & preferences.getInt("inputColor: " + app, defaultInputColor)));

            // Either condition makes the border visible: a white window background, or an input
            // color other than white. This branch never sets it to GONE, so otherwise it keeps its
            // layout visibility.
            if(bgHex.equalsIgnoreCase("#FFFFFF")){
                replyBorder.setVisibility(View.VISIBLE);
            }
            if(!inputHex.equalsIgnoreCase("#FFFFFF")){
                replyBorder.setVisibility(View.VISIBLE);
            }
        }
        else{
            replyBorder.setVisibility(View.GONE);
            // The rounded box takes "inputColor: <package>" (white by default), and the send
            // button's shape takes the send color. mutate gives this button its own drawable
            // state, so the color does not spread to other views sharing the same background.
            Drawable senderbox = ContextCompat.getDrawable(this, R.drawable.roundedinput);
            senderbox.setColorFilter(new PorterDuffColorFilter(preferences.getInt("inputColor: " + app, Color.WHITE), PorterDuff.Mode.SRC_IN));
            bottomBox.setBackground(senderbox);

            GradientDrawable bgDrawable = (GradientDrawable) buttonSend.getBackground().mutate();
            bgDrawable.setColor(preferences.getInt("send: " + app,defaultTopColor));

            buttonSend.setBackground(bgDrawable);
            buttonSend.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        }
        if(!key.startsWith("dc#") && !replyAvailable) {
            Handler handler = new Handler(getMainLooper());
            // Retry loading the reply metadata shortly after the layout is built
            handler.postDelayed(new RunnableAdapter(this, key, (byte) 1), 300);
        }
        int defaultTextColor = Color.BLACK;
        int inputTextColor = preferences.getInt("inputTextColor: " + app, defaultTextColor);
        chatText.setTextColor(inputTextColor);

        // Sending first closes the emoji panel if it is open and re-resolves this key's box. It
        // refreshes reply data if either reply map lacks the key, then sends. Text that is empty
        // or only whitespace sends nothing.
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String hero = getHero();
                EmojiPopup popup = (EmojiPopup) popupByKey.get(hero);

                if (popup.isShowing()) {

                    popup.dismiss();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(chatText, InputMethodManager.SHOW_IMPLICIT);
                    smiley = (ImageView) viewCache.get(hero).findViewById(R.id.emoji_btn);
                    changeEmojiIcon(smiley, popup.isShowing());

                }

                // The window is normally cached. If the cache lost it, a new one is built with the
                // parent captured when this listener was made.
                View root_view = viewCache.get(key);
                if (root_view == null) {
                    root_view = initializeLayout(key,parent);
                }
                
                // Re-points the shared field at this key's box, so the text read and cleared below
                // belongs to the window whose button was pressed.
                chatText = (EmojiEditText) root_view.findViewById(R.id.sendBox);
                smiley = (ImageView) root_view.findViewById(R.id.emoji_btn);

                if (((!key.startsWith("dc#") && !(NotificationWear.replyIntent.containsKey(key) && NotificationWear.remoteMap.containsKey(key) ))))
                    NotificationService.ensureReplyMetadata(key);

                if(!chatText.getText().toString().trim().isEmpty()){
                boolean sent = true;

                // Notification conversations reply through replyLastNotification. The app's own
                // "dc#" conversation and the literal-name key start a CreateSession with the text
                // when premium; without premium nothing is sent, but sent stays true, so the
                // message still appears.
                if (!(key.equals("dc#" + getString(R.string.app_name)) || key.contains("John Doe"))) {
                    sent = replyLastNotification(chatText.getText().toString(), key, ChatHeadService.this);
                }
                else if(MainScreen.isApplicationPremium()) {
                    new CreateSession(ChatHeadService.this, chatText.getText().toString()).execute();
                }
                // Only a successful send adds the message as an outgoing bubble (side true) and
                // empties the box. A failed reply keeps the typed text for another try.
                if(sent) {
                    SimpleDateFormat sdfAmPmHr = new SimpleDateFormat("hh:mm aaa");
                    if(preferences.getBoolean("timeFormat",false)){
                        SimpleDateFormat sdfHr = new SimpleDateFormat("HH:mm");
                    }

                    chatText(key, new SpannableString(chatText.getText().toString()), System.currentTimeMillis(),true, null, false);
                    chatText.setText("");
                }
            }
        }});
        chatText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        chatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v,
                                          int actionId,
                                          KeyEvent event) {
                // The IME send action presses the send button, so both paths run the same code. In
                // landscape the keyboard is then hidden. Returning false leaves the action
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (buttonSend != null) {
                        buttonSend.performClick();
                        int orientation = ChatHeadService.this.getApplicationContext().getResources().getConfiguration().orientation;
                        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }

                return false;
            }
        });

        // Titles longer than 23 characters become the first 22 plus "..", so a 30-character title
        // shows as 24 characters.
        String chatName = key.substring(key.indexOf('#')+1);

        if(chatName.length() > 23){
            chatName = chatName.substring(0,22) + "..";
        }
        identifier.setText(chatName);


        TextView message = (TextView) chatHeadView.findViewById(R.id.replyNotice);
        // The reply box shows for the app's own title, the literal name, or a key with a stored
        // reply intent. Otherwise a notice explains that replies are unavailable.
        if(chatName.equals(getResources().getString(R.string.app_name)) || chatName.equals("John Doe") || NotificationWear.replyIntent.containsKey(key)) {
            bottomBox.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
        }
        else {

            bottomBox.setVisibility(View.GONE);
            buttonSend.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            PackageManager pm = getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(key.substring(0, key.indexOf('#')), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
            
            // App labels longer than 21 characters become the first 18 plus ".." before going into
            // the notice. A package that cannot be found reads as "(unknown)".
            if(applicationName.length() > 21){
                applicationName = applicationName.substring(0,18) + "..";
            }
            message.setText(StringFormatter.concat("Sorry! ", applicationName, " doesn't support reply in its notifications. Please contact ", applicationName, " developer to implement notification reply. Refer to Help Section for more details."));
            // For packages listed by MainScreen.getPackages(), the long notice is replaced by a
            // short one.
            if(MainScreen.getPackages().contains(key.substring(0,key.indexOf('#')))){
                message.setText("No Reply key was found for this message");
            }
        }

        listView = (CustomListView) chatHeadView.findViewById(R.id.listView1);

        // Reuses the adapter kept from an earlier window of this key, so its history survives a
        // rebuilt window. A new adapter is stored in arrayMap only at the end of this method.
        chatArrayAdapter = arrayMap.get(key);
        if(chatArrayAdapter == null) {
            chatArrayAdapter  = new ChatArrayAdapter(this, key,key.substring(0,key.indexOf('#')));
        }


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        listView.setLayoutManager(mLayoutManager);
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom moves up, as when the keyboard opens, it scrolls to the
                // last message. The scroll is posted so it runs after the new layout.
                if (bottom < oldBottom) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll to bottom
                            listView.scrollToPosition(listView.getAdapter().getItemCount() -1);
                        }
                    });
                }
            }
        });


        listView.setAdapter(chatArrayAdapter);

        // The window opens scrolled to the newest message.
        listView.scrollToPosition(listView.getAdapter().getItemCount()-1);

        // Every full data change, as from chatText's notifyDataSetChanged, clears list focus and
        // smooth-scrolls to the newest message. The scroll is posted so it runs after the list
        // lays out the new item.
        chatArrayAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listView.clearFocus();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(chatArrayAdapter.getCount() - 1);
                    }
                });

            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A positive direction asks whether the list can still move down; false means the
                // bottom has been reached.
                if(!recyclerView.canScrollVertically(2))
                    lastScroll = true;
                else
                    lastScroll = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScroll = false;

            }
        });

        // With "slideUp" on, the window background can be dragged away. Past 60 percent of the
        // slide, expanded heads collapse.
        if(preferences.getBoolean("slideUp",false)) {
            slide = new CustomSlide.Builder(chatbg, key, R.id.chatbg)


                    .withListeners(new CustomSlide.Listener() {
                        @Override
                        public void onVisibilityChanged(int visibility) {
                        }

                        @Override
                        public void onSlide(float percent) {
                            if (percent > 60) {
                                if (chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement)
                                    chatHeadManager.setArrangement(MinimizedArrangement.class, null);

                            }

                        }
                    })
                    .withStartState(CustomSlide.State.HIDDEN)
                    .withStartGravity(Gravity.TOP)
                    .withGesturesEnabled(true)
                    .build();
        }

        // The manager holds one listener of this kind, so each window build replaces the last one.
        // The callbacks work through getHero and viewCache, apart from one fallback that uses this
        // build's chatHeadView.
        chatHeadManager.setListener(new ChatHeadListener() {

            @Override
            public void onChatHeadAnimateStart(ChatHead chatHead) {
            }

            @Override
            public void onChatHeadAnimateEnd(ChatHead chatHead) {


            }

            @Override
            public void onChatHeadAdded(Object key) {

                // A head added while expanded hands focus to the hero's box, so typing continues
                // there.
                if(chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement){
                    String hero=getHero();
                    if(!hero.equals(RECENTTAG)) {
                        chatText = (EmojiEditText) (viewCache.get(hero).findViewById(R.id.sendBox));
                        chatText.requestFocus();
                    }}

            }

            @Override
            public void onChatHeadRemoved(Object key, boolean userClick) {


                if(chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement){
                    if (chatHeadManager.getChatHeads().size() > 0) {
                        String hero = getHero();
                        if (!hero.equals(RECENTTAG)) {
                            chatText = (EmojiEditText) (viewCache.get(hero).findViewById(R.id.sendBox));
                            chatText.setFocusableInTouchMode(true);
                            chatText.requestFocus();
                        }
                    }
                    }
                }

            @Override
            public void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement) {

                // The first branch only guards against an empty head list. With "slideUp" on, the
                // hero's window is slid in, except for the recent head.
                if (chatHeadManager.getChatHeads() == null || chatHeadManager.getChatHeads().size() == 0 || getHero() == null) {
                } else if (preferences.getBoolean("slideUp", false)) {

                    if ((slide != null) && (getHero() != RECENTTAG))
                        slide.show(getHero());
                }
                // Only the minimized-to-maximized change dismisses the preview and bounces the
                // window. With "mark: <app>" on for the hero's app, it also sends the hero's read
                // intent.
                if (oldArrangement instanceof MinimizedArrangement && newArrangement instanceof MaximizedArrangement) {
                    if (messagePreview != null) {
                        messagePreview.dismiss();
                    }
                    // A "bubblealpha" below 100 dims heads: expanding makes all heads opaque
                    // through updateAlpha(true), and every other arrangement change dims all heads
                    // but the hero.
                    if (preferences.getInt("bubblealpha", 100) != 100) {
                        updateAlpha(true);
                    }
                    Animation animation = AnimationUtils.loadAnimation(ChatHeadService.this, R.anim.bounce);

                    View animView = null;
                    String hero=getHero();

                    // The recent panel animates its recentRoot and chat windows animate root_view.
                    // If the lookup finds nothing, the root_view of the window that last set this
                    // listener is used.
                    if(hero.equals(RECENTTAG))
                        animView = viewCache.get(hero).findViewById(R.id.recentRoot);
                    else
                        animView = viewCache.get(hero).findViewById(R.id.root_view);
                    if(animView == null) {
                        animView = chatHeadView.findViewById(R.id.root_view);
                    }
                    // One interpolator built from 0.15 and 6 is set on the bounce animation and on
                    // the unused textAnimation alike.
                    double magnitude = 0.15;
                    int amplitude = 6;
                    final MyBounceInterpolator interpolator = new MyBounceInterpolator(magnitude, amplitude);

                    animation.setInterpolator(interpolator);


                    animView.startAnimation(animation);
                    Animation textAnimation = AnimationUtils.loadAnimation(ChatHeadService.this, R.anim.bounceup);
                    textAnimation.setInterpolator(interpolator);

                    if (preferences.getBoolean("mark: " + hero.substring(0, hero.indexOf('#')), false)) {
                        try {
                            if (NotificationWear.readIntent.get(hero) != null) {
                                NotificationWear.readIntent.get(hero).send();
                            }
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (preferences.getInt("bubblealpha", 100) != 100) {
                    updateAlpha(false);
                }
            }


        });
        // Selecting a head moves focus into that head's box. The recent head has no box and is
        // skipped.
        chatHeadManager.setOnItemSelectedListener(new ChatHeadManager.OnChatHeadSelectedListener() {
            @Override
            public void onChatHeadSelected(int position) {

                if(chatHeadManager.getChatHeads().size() != 0) {
                    String hero=getHero();
                    if(!hero.equals(RECENTTAG)) {
                        chatText = (EmojiEditText) (viewCache.get(hero).findViewById(R.id.sendBox));
                        chatText.setFocusableInTouchMode(true);
                        chatText.requestFocus();
                    }}
            }
        });


        // With both entries stored, later attachView and chatText calls for this key reuse this
        // window and adapter instead of inflating again.
        arrayMap.put(key,chatArrayAdapter);
        viewCache.put(key, chatHeadView);

        // This static listener is also replaced on every build. When the event value changes,
        // eventState is updated first, since setChatHeadDrawable reads it for the badge angle, and
        // then setDrawable is started with "0" for every head.
        MinimizedArrangement.setCustomEventListener(new MinimizedArrangement.OnCustomEventListener() {
            @Override
             public void onEvent(boolean event) {
                if(eventState != event){


                    eventState = event;
                    for (ChatHead ch : chatHeadManager.getChatHeads())
                        new setDrawable(ch).execute("0",ch.getKey().toString());

                }
                eventState = event;
        }});
        return chatHeadView;
    }

    /**
     * The reply retry posted by initializeLayout. It runs on the main looper and opens the box
     * only if the window is still cached and the box is still hidden.
     */
    public static void restoreReply(ChatHeadService service, String key) {
        // ensureReplyMetadata runs first, so it is called even when the window has since been
        // removed. The box opens only if all three checks pass.
        if (NotificationService.ensureReplyMetadata(key) && service.viewCache.get(key) != null && !service.isReplyVisible(key)) {
            service.toggleReply(key, true);
        }
    }

    public void updateBadgeCount(){
        this.chatHeadManager.reloadDrawable(String.valueOf(this.chatHeadIdentifier));
    }

    /**
     * Returns the raw webLinks map through a typed view. The cast is unchecked, so only Integer
     * keys and WebLinks values may go into it.
     */
    public HashMap<Integer, WebLinks> getWebLink() {
        return this.webLinks;

    }

    /**
     * Does nothing until initializeRecentChat has created the adapter. After adding the key, the
     * whole list is redrawn.
     */
    public void updateRecentChats(String key){
            if(recentAdapter != null) {
                recentAdapter.add(key);
                recentAdapter.notifyDataSetChanged();
            }
    }


    /**
     * Builds the recent-chats panel and caches it under RECENTTAG. removeView calls it with a null
     * parent, so the panel inflates unattached until attachView adds it. The empty-list message
     * starts visible; removeView hides it when a conversation is added, and the observer shows it
     * again once the list is empty.
     */
    private View initializeRecentChat(ViewGroup parent) {
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View recentView = layoutInflater.inflate(R.layout.recent_chat , parent, false);

        recentList = (RecyclerView) recentView.findViewById(R.id.recentList);
        recentMessage = (TextView) recentView.findViewById(R.id.recentMessage);
        recentMessage.setVisibility(View.VISIBLE);

        RelativeLayout chatbg = (RelativeLayout) recentView.findViewById(R.id.recentRoot);
        if (chatbg == null) {
            chatbg = (RelativeLayout) parent.findViewById(R.id.recentRoot);
        }

        recentAdapter = new RecentAdapter(this.getApplicationContext(),this.chatHeadManager,chatbg);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        recentList.setLayoutManager(mLayoutManager);
        recentList.setAdapter(recentAdapter);

        // Only the change to an empty list is handled here; a non-empty list leaves the message as
        // it is.
        recentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if(recentAdapter.getItemCount() == 0){
                    recentMessage.setVisibility(View.VISIBLE);
                }
            }


        });

        viewCache.put(RECENTTAG,recentView);
        return recentView;
    }

    /**
     * Builds the recent head's picture from the first four recent conversations at most, each
     * scaled to 144x144. One is copied with the recentbg image drawn over it. Two are cropped to
     * 64x130 strips side by side, making 128x130. Three or four are cropped to 100x100 tiles in a
     * 2x2 grid of 200x200, leaving the fourth cell in the background color when there are three.
     * It returns null for no entries, a null entry, or a single entry without a picture.
     */
    public Bitmap mergeImages() {
        Bitmap bmp = null;
        if (this.recentAdapter != null && this.recentAdapter.getCount() > 0) {
            int limit = 4;
            int count = this.recentAdapter.getCount();
            if (count > limit)
                count = limit;
            Bitmap[] bitmaps = new Bitmap[count];
            for (int i = 0; i < count; i++) {
                // A null entry aborts the whole merge. readOrCreateBitmap then falls back to the
                // stock recent-contact icon.
                if (i >= this.recentAdapter.getCount() || this.recentAdapter.getItem(i) == null)
                    return null;
                bitmaps[i] = readOrCreateBitmap(this.recentAdapter.getItem(i));
                if (bitmaps[i] == null) {
                    if (count == 1)
                        return null;
                    // With several entries, one without a saved picture gets a blank transparent
                    // 144x144 tile, so the grid keeps its shape.
                    bitmaps[i] = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
                }
                int desired = 144;
                bitmaps[i] = Bitmap.createScaledBitmap(bitmaps[i], desired, desired, false);
                if (count == 2) {
                    // The crops are centred: 40 + 64 + 40 = 144 across and 7 + 130 + 7 = 144 down
                    // for two; 22 + 100 + 22 = 144 both ways for three or four.
                    bitmaps[i] = Bitmap.createBitmap(bitmaps[i], 40, 7, 64, 130);
                } else if (count > 2)
                    bitmaps[i] = Bitmap.createBitmap(bitmaps[i], 22, 22, 100, 100);
            }
            if (count == 1) {
                bmp = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bmp);
                Paint paint = new Paint();
                Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.recentbg);
                Bitmap scaledBg = Bitmap.createScaledBitmap(bg, bitmaps[0].getWidth(), bitmaps[0].getHeight(), false);
                canvas.drawBitmap(scaledBg, 0, 0, paint);
            } else if (count == 2) {
                bmp = Bitmap.createBitmap(bitmaps[0].getWidth() * 2, bitmaps[0].getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.rgb(248, 245, 245));
                Paint paint = new Paint();
                for (int i = 0; i < count; i++) {
                    // A cell's position is (i % 2, i / 2) times the tile size. In the 2x2 grid,
                    // tile 2 goes to (0, 100) and tile 3 to (100, 100).
                    canvas.drawBitmap(bitmaps[i], bitmaps[i].getWidth() * (i % 2), bitmaps[i].getHeight() * (i / 2), paint);
                }
            } else {
                bmp = Bitmap.createBitmap(bitmaps[0].getWidth() * 2, bitmaps[0].getHeight() * 2, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.rgb(248, 245, 245));
                Paint paint = new Paint();
                for (int i = 0; i < count; i++) {
                    canvas.drawBitmap(bitmaps[i], bitmaps[i].getWidth() * (i % 2), bitmaps[i].getHeight() * (i / 2), paint);
                }
            }
        }
        return bmp;
    }

    /**
     * Called when the first head of a session appears. It creates a second channel, named by the
     * package alone, at IMPORTANCE_NONE, and posts a minimal notification through the same
     * foreground paths as onCreate. Before UPSIDE_DOWN_CAKE this reuses id 1 and replaces the
     * onCreate notification. removeView's stopForeground(true) takes it away when the session
     * ends.
     */
    private void moveToForeground() {
        String channelID = this.getPackageName();
        NotificationChannel chan = new NotificationChannel(channelID,
                "My Background Service", NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        Intent notificationIntent = new Intent(this,
                SettingsActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,
                        PendingIntent.FLAG_MUTABLE);
        Notification notification =
                new NotificationCompat.Builder(this,channelID)
                        .setSmallIcon(R.drawable.whiteicon)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentTitle(getResources().getString(R.string.app_name) + " Running")
                        .setContentText("Click to configure.")
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setContentIntent(pendingIntent)
                        .build();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                                ForegroundNotifier.startInForeground(this,notification);
                            }else{
                                startForeground(1, notification);
                            }
    }

    /**
     * Starts a session. It makes a new manager on the existing container, applies size and
     * position settings, installs the view adapter that maps keys to cached windows, and ends in
     * the collapsed arrangement. addChatHead calls it while chatHeadIdentifier is 0, before adding
     * any head.
     */
    public void initAdapter() {

        windowManagerContainer.showLockScreen(preferences.getBoolean("lockheads", false));
        chatHeadManager = new DefaultChatHeadManager<>(this, windowManagerContainer);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int customHeightPx = ChatHeadUtils.dpToPx(this,120);

        // Integer division: the default "bubblesize" 58 gives 58 / 3 + 40 = 19 + 40 = 59 dp.
        CustomChatHeadConfig.diameter = preferences.getInt("bubblesize", 58)/3 + 40;
        // "hidden" is a percent capped at 86. The default 10 gives 0.1 times the diameter's pixel
        // size for MinimizedArrangement.hidden.
        double ratio = preferences.getInt("hidden", 10) / 100.0;


        if (ratio > 0.86) {
            ratio = 0.86;
        }
        MinimizedArrangement.hidden = (int) (ratio * ChatHeadUtils.dpToPx(this, CustomChatHeadConfig.diameter));


        // With "lastPosition" on, the saved X is clamped to the current screen width, so a
        // position saved on a wider screen stays on screen. Y is used as saved, defaulting to 120
        // dp.
        if (preferences.getBoolean("lastPosition", true)) {
            int posx = preferences.getInt("lastPosX", width);

            if (posx > width)
                posx = width;

            chatHeadManager.setConfig(new CustomChatHeadConfig(getApplicationContext(), posx, preferences.getInt("lastPosY", customHeightPx)));
        } else {
            chatHeadManager.setConfig(new CustomChatHeadConfig(getApplicationContext(), width, customHeightPx));
        }

        // "bubblePosition" becomes a share of the screen height in dp: the default 5 gives 5 / 500
        // = 1 percent, so an 800 dp tall screen puts the expanded row's top at 8.
        int height = ChatHeadUtils.pxToDp(this, size.y);
        int value = preferences.getInt("bubblePosition", 5);
        float percent = value / 500.0f;
        MaximizedArrangement.setTopPosition((int) (percent * height));
        ChatHead.setVibration(preferences.getBoolean("vibration", true));


        chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {



            // Called by the manager when a head's view is shown. It reuses the cached window for
            // the key or builds one, restyles the smiley for the input color, and adds the view to
            // parent.
            @Override
            public View attachView(String key, final ChatHead chatHead, ViewGroup parent) {

                // The recent head reuses its cached panel or builds it. The view is added to
                // parent on every attach.
                if ((key.equals(RECENTTAG))) {

                    View chatHeadView = viewCache.get(key);
                    if (chatHeadView == null) {
                        chatHeadView = initializeRecentChat(parent);
                    }
                    parent.addView(chatHeadView);
                    return chatHeadView;

                }
                else{

                    View chatHeadView = viewCache.get(key);

                    if (chatHeadView == null) {
                        chatHeadView = initializeLayout(key, parent);
                    }
                    else {
                        // Reattaching a cached window clears the head's unread badge, if any; an
                        // empty unread string means no badge. Focus then returns to the box.
                        boolean premium = MainScreen.isApplicationPremium();
                        if(!chatHeadManager.findChatHeadByKey(key).getUnreadCount().equals("")){
                            new setDrawable(chatHeadManager.findChatHeadByKey(key)).execute("",key);
                            chatHeadManager.findChatHeadByKey(key).setUnreadCount("");}
                        chatText = (EmojiEditText) viewCache.get(key).findViewById(R.id.sendBox);
                        smiley = (ImageView) viewCache.get(key).findViewById(R.id.emoji_btn);
                        chatText.setFocusableInTouchMode(true);
                        chatText.requestFocus();

                    }

                    // A non-white input color gets a translucent white smiley (alpha 0xCC) and
                    // hint (alpha 0x80); a white input keeps a gray smiley. This uses the smiley
                    // field, which now points at the window built or re-resolved above.
                    String app = key.substring(0,key.indexOf('#'));
                    String inputHex = String.format("#%06X", (0xFFFFFF & preferences.getInt("inputColor: " + app, Color.WHITE)));

                    if(!inputHex.equalsIgnoreCase("#ffffff")){
                        Drawable smileyc = ContextCompat.getDrawable(ChatHeadService.this, R.drawable.smiley);
                        smileyc.setColorFilter(new PorterDuffColorFilter(0xCCFFFFFF, PorterDuff.Mode.SRC_IN));
                        smiley.setImageDrawable(smileyc);
                        chatText.setHintTextColor(0x80FFFFFF);
                    }
                    else{
                        Drawable smileyc = ContextCompat.getDrawable(ChatHeadService.this, R.drawable.smiley);
                        smileyc.setColorFilter(new PorterDuffColorFilter(0xFF868B91, PorterDuff.Mode.SRC_IN));
                        smiley.setImageDrawable(smileyc);
                    }

                    parent.addView(chatHeadView);
                    // The touch listener returns false, so touches continue to the window's
                    // children.
                    parent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v,MotionEvent ev) {
                            return false;
                        }
                    });
                    // If reply inputs arrived after the window was built, the reply box is opened
                    // now.
                    if(NotificationWear.remoteMap.get(key) != null){
                        if(!isReplyVisible(key)){
                            toggleReply(key,true);
                        }
                    }
                    return chatHeadView;
                }


            }

            @Override
            public void detachView(String key, final ChatHead<? extends Serializable> chatHead, final ViewGroup parent) {
                // Detaching stops the window's bounce animation. The view leaves parent only when
                // recent heads are off; with them on, it stays attached.
                View chatHeadView = viewCache.get(key);
                if(chatHeadView != null) {

                    int room_root_id =  R.id.root_view;

                    if(key.equals(RECENTTAG))
                        room_root_id = R.id.recentRoot;

                    View animView = viewCache.get(key).findViewById(room_root_id);

                    if(animView == null)
                        animView = parent.findViewById(room_root_id);

                    animView.clearAnimation();
                    boolean premium = MainScreen.isApplicationPremium();

                    if (!preferences.getBoolean("recenthead", true)) {
                        parent.removeView(chatHeadView);
                    }
                }
            }

            // Runs when a head closes. If it was the last head of a counted session, the session
            // is torn down. Per-key cleanup follows, depending on "closeclear" and on whether
            // heads remain with recent heads on.
            @Override
            public void removeView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                if(messagePreview != null && messagePreview.isShowing()) {
                    messagePreview.dismiss();
                }

                // removeAllChatHeads zeroes the counter before removing heads, so heads closed
                // that way skip this teardown. The counter is zeroed at the end of the block as
                // well.
                if(chatHeadManager.getChatHeads().size() == 0 && chatHeadIdentifier != 0) {
                    MessagePreview.pendingPreviews.clear();
                    MessagePreview.pending = false;
                    if (preferences.getBoolean("lastPosition", false)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("lastPosX", (int) MinimizedArrangement.currentPosX);
                        editor.putInt("lastPosY", (int) MinimizedArrangement.currentPosY);
                        editor.apply();
                    }
                    // "usageSession" counts closed sessions of notification conversations. Values
                    // 0 to 4 pass the check, so the count stops at 5.
                    int session = preferences.getInt("usageSession", 0);
                    if (session <= 4 && !key.startsWith("dc#")) {
                        SharedPreferences.Editor pref = preferences.edit();
                        pref.putInt("usageSession", preferences.getInt("usageSession", 0) + 1);
                        pref.apply();
                    }

                    // stopForeground(true) removes the notification, but the service itself keeps
                    // running.
                    stopForeground(true);

                    View chatHeadView = viewCache.get(key);
                    // Everything kept per conversation is dropped, both here and in
                    // NotificationWear's static maps: windows, reply intents and inputs, read and
                    // open intents, bundles and popups. Message history goes only with
                    // "chatHistory" on.
                    parent.removeAllViews();
                    viewCache.clear();
                    NotificationWear.replyIntent.clear();
                    if (preferences.getBoolean("recenthead", true) && recentAdapter != null) {
                        RecentAdapter.recentList.clear();
                        recentAdapter.notifyDataSetChanged();
                    }
                    if (preferences.getBoolean("chatHistory", false))
                        arrayMap.clear();

                    NotificationWear.readIntent.clear();
                    popupByKey.clear();
                    NotificationWear.openConv.clear();

                    NotificationWear.remoteMap.clear();
                    NotificationWear.bundleMap.clear();
                    chatHeadIdentifier = 0;

                    // The container is destroyed after 50 ms on this thread's looper, and
                    // logRootViews then removes leftover root views.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {


                            windowManagerContainer.destroy();
                            logRootViews();

                        }
                    }, 50);


                }
                // With "closeclear", a local "delete" broadcast carries the key. Otherwise only
                // the key's notification id entry is dropped.
                if (preferences.getBoolean("closeclear", false)) {

                    Intent intent = new Intent("delete");
                    intent.putExtra("deleteKey", key);
                    LocalBroadcastManager.getInstance(ChatHeadService.this).sendBroadcast(intent);
                } else {
                    NotificationWear.notificationID.remove(key);
                }

                // While heads remain and recent chats are on, a closed conversation with messages
                // moves to the recent list (its window built first, its head added once), the
                // recent head is redrawn, and the conversation's window stays cached.
                if (ChatHeadService.this.chatHeadManager.getChatHeads().size() > 0 && preferences.getBoolean("recenthead", true)) {
                    if (viewCache.get(RECENTTAG) == null)
                        initializeRecentChat(null);
                    if (ChatHeadService.this.recentMessage != null)
                        recentMessage.setVisibility(View.GONE);
                    if (arrayMap.containsKey(key)) {
                        updateRecentChats(key);
                        chatHeadManager.addChatHead(RECENTTAG, false, true);
                        if (chatHeadManager.findChatHeadByKey(RECENTTAG) != null) {
                            new setDrawable(chatHeadManager.findChatHeadByKey(RECENTTAG)).execute("", RECENTTAG);
                        }
                    }
                } else {
                    // With no heads left or recent heads off, the key's reply data, popup, open
                    // intent and window are removed. Its adapter goes only when "chatHistory" is
                    // on and recent heads are off; otherwise its link list is cleared.
                    View chatHeadView = viewCache.get(key);
                    if (chatHeadView != null) {
                        boolean premium = MainScreen.isApplicationPremium();
                    }
                    if (preferences.getBoolean("chatHistory", false) && (!preferences.getBoolean("recenthead", true)))
                        arrayMap.remove(key);

                    NotificationWear.remoteMap.remove(key);
                    if(arrayMap.get(key) != null)
                        arrayMap.get(key).getLinks().clear();

                    NotificationWear.replyIntent.remove(key);
                    NotificationWear.bundleMap.remove(key);
                    popupByKey.remove(key);
                    NotificationWear.openConv.remove(key);
                    viewCache.remove(key);
                    parent.removeView(chatHeadView);
                }


            }

            // Returns the head's current drawable, or null before the manager exists or for a key
            // without a head.
            @Override
            public Drawable getChatHeadDrawable(String key) {
                if ((ChatHeadService.this.chatHeadManager != null) && (ChatHeadService.this.chatHeadManager.findChatHeadByKey(key) != null))
                    return ChatHeadService.this.chatHeadManager.findChatHeadByKey(key).getDrawable();
                return null;
            }


        });


        chatHeadManager.getCloseButton().setListener(new DisappearView.Listener() {
            @Override
            public void onDisappeared(View closeButton) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });


        // Heads start collapsed, and heads added afterwards join the minimized stack.
        chatHeadManager.setArrangement(MinimizedArrangement.class, null);

    }



    /**
     * Entry point for an incoming message. The work runs in a Runnable posted with zero delay to
     * the calling thread's looper, so the caller returns before any head exists. byteArray is an
     * optional image, and removeAll reaches chatText as its exists flag.
     */
    public void addChatHead(final String key, Spannable message, Long timeStamp , byte[] byteArray, boolean removeAll){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first head brings the service to the foreground with a new manager; a new
                // key gets its head before the drawable and the message reach it.
                if (chatHeadIdentifier == 0) {
                    moveToForeground();
                    initAdapter();
                }
                if (chatHeadManager.findChatHeadByKey(key) == null) {
                    chatHeadManager.addChatHead(key, false, true);
                    // The counter rises once per new key, so it equals the number of distinct
                    // heads added this session.
                    chatHeadIdentifier++;
                }
                // setDrawable starts with count "0" on every message, new key or not. The unread
                // count itself is raised later inside chatText through createChatHead(name, "1").
                new setDrawable(chatHeadManager.findChatHeadByKey(key)).execute(String.valueOf(0),key);
                SpannableString text = new SpannableString(message);

                chatText(key, text, timeStamp, false, byteArray, removeAll);

            }
        },0);

    }

    public void removeAllChatHeads(){
        chatHeadIdentifier = 0;
        chatHeadManager.removeAllChatHeads(true);

    }

    public void removeChatHead(){
        chatHeadManager.removeChatHead(String.valueOf(chatHeadIdentifier),true);
        --chatHeadIdentifier;
    }

    private boolean sendChatMessage(String message) {
        side ^= true;
        return true;
    }


    /**
     * Sends response as the reply to key's latest notification. Every RemoteInput stored for the
     * key gets the same text under its result key, RemoteInput.addResultsToIntent puts the results
     * into a new intent, and the stored reply PendingIntent is sent with it. It returns true only
     * after a successful send; missing data, cancellation or any other exception shows a toast and
     * returns false.
     */
    public boolean replyLastNotification(String response, String key, Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (!key.startsWith("dc#") && !(NotificationWear.replyIntent.containsKey(key) && NotificationWear.remoteMap.containsKey(key) ))
                NotificationService.ensureReplyMetadata(key);

            if (NotificationWear.replyIntent.get(key) != null && NotificationWear.remoteMap.get(key) != null) {
                RemoteInput[] remoteInputs = new RemoteInput[NotificationWear.remoteMap.get(key).length];

                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The bundle stored for the key is written into and reused, so its other values
                // travel with the reply. A new bundle is used when none is stored.
                Bundle localBundle = NotificationWear.bundleMap.get(key);
                if (localBundle == null) {
                    localBundle = new Bundle();
                }

                int i = 0;
                for (RemoteInput inputs : NotificationWear.remoteMap.get(key)) {
                    remoteInputs[i] = inputs;
                    localBundle.putCharSequence(remoteInputs[i].getResultKey(), response);
                    i++;
                }
                RemoteInput.addResultsToIntent(remoteInputs, localIntent, localBundle);


                try {
                    // send with a fill-in intent merges the intent's extras into the
                    // PendingIntent's own intent, which is how the reply text reaches the
                    // receiving app.
                    NotificationWear.replyIntent.get(key).send(context, 0, localIntent);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Sorry, there was an error in sending text!", Toast.LENGTH_LONG).show();

                    return false;
                }
                // "replySession" counts successful replies to notification conversations up to 5,
                // like "usageSession" in removeView.
                int session = preferences.getInt("replySession", 0);
                if (session <= 4 && !key.startsWith("dc#")) {
                    SharedPreferences.Editor pref = preferences.edit();
                    pref.putInt("replySession", preferences.getInt("replySession", 0) + 1);
                    pref.apply();
                }

                return true;

            } else {
                Toast.makeText(context, "Sorry, there was an error in sending text!", Toast.LENGTH_LONG).show();

                return false;
            }

        } catch (Exception e) {
            Toast.makeText(context, "Sorry, there was an error in sending text!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the scheduler thread every 800 ms. The usage query runs on a new thread each tick,
     * while head removal is posted to the main thread. The two are not ordered, so removal may act
     * on the package found by an earlier tick. foregroundPackage starts as "NULL".
     */
    public void selectTopApp(){

        // Both queries look back 1,000,000 ms, about 16.7 minutes, from now.
        new Thread(new Runnable() {
            public void run() {
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long time = System.currentTimeMillis();
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                        time - 1000 * 1000, time);

                UsageEvents uEvents = mUsageStatsManager.queryEvents(time - 1000 * 1000, time);

                String latestForegroundPackage = "";

                // The last move-to-foreground event in the window wins. With none,
                // foregroundPackage keeps its previous value.
                while (uEvents.hasNextEvent()) {
                    UsageEvents.Event e = new UsageEvents.Event();
                    uEvents.getNextEvent(e);
                    if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        latestForegroundPackage = e.getPackageName();

                    }
                }

                if (!latestForegroundPackage.equals(""))
                    foregroundPackage = latestForegroundPackage;
            }
        }).start();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With "closeheads" on and a supported app in front, every head of that package
                // (its key is "<package>#<title>") is removed as if the user had closed it.
                if (preferences.getBoolean("closeheads", false) && isAppSupported(foregroundPackage)) {

                    if (chatHeadManager != null) {
                        Iterator<ChatHead<String>> iter = chatHeadManager.getChatHeads().iterator();

                        while (iter.hasNext()) {
                            ChatHead chatHead = iter.next();
                            if (chatHeadManager.getChatHeads().size() > 0 && chatHead.getKey().toString().startsWith(foregroundPackage + "#")) {
                                // Removing through the iterator lets the loop continue after each
                                // removal. onChatHeadRemoved then runs with userClick true, and
                                // the close button plays its disappear animation.
                                iter.remove();
                                chatHeadManager.onChatHeadRemoved(chatHead, true);
                                chatHeadManager.getCloseButton().disappear(true, true);
                            }
                        }
                    }
                }
            }
        });
    }

    public void minimize(){
        chatHeadManager.setArrangement(MinimizedArrangement.class, null);

    }

    /**
     * Flips between collapsed and expanded. Any arrangement that is not minimized, including none
     * at all, collapses.
     */
    public void toggleArrangement() {
        if (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement) {
            chatHeadManager.setArrangement(MaximizedArrangement.class, null);
        } else {
            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
        }
    }

    /**
     * Posted to the main looper, so callers on any thread can use it. It does nothing if the
     * window is no longer cached, and it re-points the buttonSend field at this window's button.
     */
    public void toggleReply(final String key, final boolean show) {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (viewCache.get(key) != null) {
                    TextView replyNotice = (TextView) viewCache.get(key).findViewById(R.id.replyNotice);
                    RelativeLayout bottomBox = (RelativeLayout) viewCache.get(key).findViewById(R.id.bottomBox);
                    buttonSend = (ImageButton) viewCache.get(key).findViewById(R.id.sendButton);
                    if (show) {
                        replyNotice.setVisibility(View.GONE);
                        bottomBox.setVisibility(View.VISIBLE);
                        buttonSend.setVisibility(View.VISIBLE);
                        return;
                    }
                    bottomBox.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.GONE);
                    replyNotice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Throws when key has no cached window. Callers here first check viewCache or build the
     * window.
     */
    public boolean isReplyVisible(String key) {
        return viewCache.get(key).findViewById(R.id.bottomBox).getVisibility() != View.GONE;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * The native ad is released before the container is destroyed. The receiver, scheduler and
     * container exist only when onCreate got past startForeground.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroyNativeAd();
        }
        super.onDestroy();
        if (receiver != null) unregisterReceiver(receiver);
        if (scheduler != null) scheduler.shutdown();
        if (windowManagerContainer != null) windowManagerContainer.destroy();


    }

    /**
     * After releasing the native ad, it lists the process's root views through reflection on
     * WindowManagerGlobal. Each root whose name does not start with this package name is removed
     * through the manager's window manager, but only while no heads remain. Any reflection failure
     * is caught and printed.
     */
    private void logRootViews() {
        try {
            try {
                if (this.mAdView != null) {
                    if (this.mAdView.getNativeAdView() != null) {
                        this.mAdView.destroyNativeAd();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("Admob", e.getMessage());
            }

            // Remove root views left in the window manager once no chat heads remain
            Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");

            Object wmgObject = wmgClass.getMethod("getInstance").invoke(null);

            Method getViewRootNamesMethod = wmgClass.getMethod("getViewRootNames");

            Method getRootViewMethod = wmgClass.getMethod("getRootView", String.class);

            String[] viewRoots = (String[]) getViewRootNamesMethod.invoke(wmgObject);

            for (String viewRoot : viewRoots) {
                View rootView = (View) getRootViewMethod.invoke(wmgObject, viewRoot);
                if (!viewRoot.startsWith(getPackageName())) {
                    if(this.chatHeadManager.getChatHeads().size() == 0) {
                        this.chatHeadManager.getChatHeadContainer().getWindowManager().removeViewImmediate(rootView);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts setDrawable with an empty count, then empties the head's unread text. It throws if no
     * head has the key.
     */
    public void clearCounter(String key){
        new setDrawable(chatHeadManager.findChatHeadByKey(key)).execute("",key);

        chatHeadManager.findChatHeadByKey(key).setUnreadCount("");
    }


    /**
     * Pause dialog. The list shows the R.array.Time labels and puts the matching
     * R.array.TimeValues entry into the editor. Both buttons apply the editor, so a selection made
     * before Cancel is still saved, but only Apply updates "pause".
     */
    public void showList(Context context, final String key) {
        ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(cw);
        mBuilder.setTitle("Stop receiving all notifications for specific duration.");


        String[] display_array = getResources().getStringArray(R.array.Time);
        String[] values_array = getResources().getStringArray(R.array.TimeValues);
        List<String> values = Arrays.asList(values_array);
        // Any negative checked item leaves every row unchecked, as does indexOf's -1 for a stored
        // value not in the list.
        int checkedItem = -2;
        if(preferences.getBoolean("pause",false)){
            checkedItem = values.indexOf(preferences.getString("pauseValue", "-1"));
        }
        final SharedPreferences.Editor editor = preferences.edit();
        mBuilder.setSingleChoiceItems(display_array, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedValue = values_array[which];
                editor.putString("pauseValue",selectedValue);
            }
        });
        mBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "-1" clears the pause and "0" pauses with no end. Any other value is a delay in
                // milliseconds, after which a Handler on this thread clears the pause.
                // Integer.parseInt throws for non-numeric values. The choice is applied first so
                // the reads below see it. The pause is timed from now, as the settings screen does.
                editor.apply();
                onPauseTime = System.currentTimeMillis();
                if(preferences.getString("pauseValue", "-1").equals("-1"))
                    editor.putBoolean("pause", false);
                else if(preferences.getString("pauseValue", "-1").equals("0"))
                    editor.putBoolean("pause", true);
                else{
                    editor.putBoolean("pause", true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editor.putString("pauseValue", "-1");
                            editor.putBoolean("pause", false);
                            editor.apply();
                        }
                    }, Integer.parseInt(preferences.getString("pauseValue", "-1")));
                }
                editor.apply();
            }
        });
        mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                editor.apply();
            }
        });
        AlertDialog alertDialog = mBuilder.create();
        // A dialog shown from a service has no activity window, so it uses the overlay window
        // type, which needs the overlay permission.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        // From S on, the dialog's alpha is set to the system's maximum obscuring opacity for
        // touch, the limit at which an overlay stops blocking touches that pass through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final InputManager im = getSystemService(InputManager.class);
            final WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.alpha = im.getMaximumObscuringOpacityForTouch();
            alertDialog.getWindow().setAttributes(lp);
        }
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.dialogPrimary);


        alertDialog.show();
    }



    /**
     * Overflow menu for a window. Its theme depends on the key's package, with a default style for
     * packages not listed. "Mute" flips the per-key "Mute: <key>" flag, and the pause item opens
     * showList.
     */
    public void showPopup(final Context context, final View v, final String key) {

        PopupMenu popup ;
        ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.popupMenuStyle);

        String app = key.substring(0,key.indexOf('#'));

      switch (app){

          case "com.whatsapp":
          cw = new ContextThemeWrapper(context, R.style.popupWhatsAppStyle);
          break;
          case "com.google.android.talk":


          cw = new ContextThemeWrapper(context, R.style.popupHangoutStyle);
          break;
          case "com.google.android.apps.fireball":
          cw = new ContextThemeWrapper(context, R.style.popupAlloStyle);
          break;
          case "org.telegram.messenger":

          cw = new ContextThemeWrapper(context, R.style.popupTelegramStyle);
          break;
          case "kik.android":
          cw = new ContextThemeWrapper(context, R.style.KikStyle);
          break;
            case "com.groupme.android":
          cw = new ContextThemeWrapper(context, R.style.TextraStyle);
          break;
          case "com.facebook.orca":
          cw = new ContextThemeWrapper(context, R.style.TextraStyle);
          break;
          case "com.textra":
          cw = new ContextThemeWrapper(context, R.style.TextraStyle);
          break;
          case "com.Slack":
              cw = new ContextThemeWrapper(context, R.style.SlackStyle);

          break;
          case "com.disa":
              cw = new ContextThemeWrapper(context, R.style.DisaStyle);

          break;

      }
        popup = new PopupMenu(cw, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.chatmenu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getItemId() ==  R.id.muteicon){

                    SharedPreferences.Editor editor = preferences.edit();

                    boolean mute = preferences.getBoolean("Mute: " + key, false);
                    editor.putBoolean("Mute: " + key, !mute);
                    editor.apply();

                }
                if(item.getItemId() ==  R.id.pauseicon){


                    showList(v.getContext(), key);
                }

                return true;

            }
        });
    }


    /**
     * Shows the preview for a new message. If a preview is open with its reply box showing, the
     * new one is queued instead: pendingPreviews keeps only the newest, and the open preview is
     * told through setNewMessage. Otherwise a new preview replaces the old, and canEnter chooses
     * between show() with reply state and showPreview().
     */
    public void displayPreview(final SpannableString spanStr,  SpannableString text, final String key, final Long timeStamp, boolean canEnter){
        if(messagePreview != null && messagePreview.isShowing()) {
            if (MessagePreview.bottomBox.getVisibility() == View.VISIBLE){
                MessagePreview.pending = true;
            }
            else {
                messagePreview.dismiss();

            }
        }
        // pending is static in MessagePreview, so a value set by an earlier call also queues this
        // one. removeView clears it when the session ends.
        if(MessagePreview.pending){
            MessagePreview.pendingPreviews.clear();
            MessagePreview.pendingPreviews.add(new MessagePreview(this,spanStr, text,key,timeStamp,false,this));
            messagePreview.setNewMessage();

        }
        else {

            messagePreview = new MessagePreview(this,spanStr,text,key,timeStamp,false,this);


            if (canEnter) {

                messagePreview.show();
                messagePreview.updateView(messagePreview.isReplyVisible());
            }
            else {
                messagePreview.showPreview();
                }
        }

        // Both listeners are replaced on every call and read the messagePreview field, so they act
        // on whichever preview is current. Dragging the head hides the preview and sets hold, and
        // the next state change restarts its timer.
        chatHeadManager.setChatHeadStateChangedListener(new ChatHeadManager.ChatHeadStateChangedListener() {

            @Override
            public void onChatHeadStateChanged() {
                if(messagePreview.getHoldState()) {
                    messagePreview.setHoldState(false);
                    messagePreview.startTimer();
                }
            }
        });
        chatHeadManager.setChatHeadMovedListener(new ChatHeadManager.ChatHeadMovedListener() {

            @Override
            public void onChatHeadMoved() {
                if(messagePreview.isDisplaying() && chatHeadManager.findChatHeadByKey(key) != null){
                    ChatHead chatHead = chatHeadManager.findChatHeadByKey(key);
                    if(ChatHead.isDragging){
                        messagePreview.setHoldState(true);
                        messagePreview.dismiss();

                    }
                }
                if(messagePreview.isDisplaying()) {
                    messagePreview.updateView(messagePreview.isReplyVisible());
                }
            }
        });
    }


    /**
     * Adds a bubble window beside key's head and removes it after 3 seconds. It sits to the right
     * of the head when it fits on screen, and is otherwise aligned from the screen's right edge.
     * The dim is 0.8, and the colors and shape come from the package's "in:", "textin:" and
     * "bubble:" settings.
     */
    public void showPreview(String key ,SpannableString message, String time, SpannableString formattedMessage ){
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View chatHeadView = layoutInflater.inflate(R.layout.singlemsg, null, false);
        TextView singleMessage = (TextView) chatHeadView.findViewById(R.id.singleMessage);
        RelativeLayout bubbleBG = (RelativeLayout) chatHeadView.findViewById(R.id.bubbleBG);
        TextView timeStamp = (TextView) chatHeadView.findViewById(R.id.timeStamp);


        singleMessage.setText("" + message + formattedMessage);
        int customColor = preferences.getInt("in: " + key.substring(0, key.indexOf("#")), Color.WHITE);
        int defaultTextColor = 0xFF161616;
        int textColor = preferences.getInt("textin: " + key.substring(0, key.indexOf("#")), defaultTextColor);
        String type = preferences.getString("bubble: " + key.substring(0, key.indexOf("#")), "round");
        int drawId =  R.drawable.roundedrect;
        if(type.equals("speech")) {
            drawId = R.drawable.incoming;
        }
        Drawable drawable = ContextCompat.getDrawable(this, drawId);
        drawable.setColorFilter(new PorterDuffColorFilter(customColor, PorterDuff.Mode.SRC_IN));
        bubbleBG.setBackground(drawable);

        singleMessage.setTextColor(textColor);
        singleMessage.setText(message);
        timeStamp.setTextColor(textColor);
        timeStamp.setText(time);
        final int chatHeadX = (int) chatHeadManager.findChatHeadByKey(key).getX();
        final int chatHeadY = (int) chatHeadManager.findChatHeadByKey(key).getY();
        float dimValue = 0.8f;
        chatHeadView.setAlpha(dimValue);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        final int padding = ChatHeadUtils.dpToPx(this, 6);

        // messageEnd is where the bubble would start. For a head at x 950 px, 150 px wide, with 18
        // px padding: 18 + 950 + 150 = 1118, which overflows a 1080 px screen, so the bubble is
        // placed 150 + 18 = 168 px from the right edge.
        int messageEnd = (padding + chatHeadX + chatHeadManager.getConfig().getHeadWidth());
        int messageY = (padding + chatHeadY);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT  );

        // Both branches use BOTTOM gravity, so params.y is an offset from the bottom edge.
        if(messageEnd > width) {
            int endOffset = chatHeadManager.getConfig().getHeadWidth() + padding ;
            LinearLayout parentLayout = (LinearLayout) chatHeadView.findViewById(R.id.singleMessageParent);
            parentLayout.setGravity(Gravity.END);
            params.gravity =  Gravity.END | Gravity.BOTTOM;
            params.x = endOffset;
            params.y = messageY;
            wm.addView(chatHeadView, params);
        }

        else {

            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.x = messageEnd;
            params.y = messageY;
            wm.addView(chatHeadView, params);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                wm.removeViewImmediate(chatHeadView);
            }
        }, 3000);
    }

    /**
     * With excepCurrent true or "bubblealpha" at 100, every head is opaque. Otherwise every head
     * but the hero becomes fully transparent, and the hero gets the dim value: 60 gives (int)(0.6
     * * 255) = 153.
     */
    public void updateAlpha(boolean excepCurrent){
        int value = preferences.getInt("bubblealpha", 100);
        int dimValue = (int) (value / 100.0f * 255);

        if(chatHeadManager != null)
        for (ChatHead<String> chatHead : chatHeadManager.getChatHeads()){
            if(excepCurrent || dimValue == 255) {
                chatHead.setImageAlpha(255);
            }
            else {
                chatHead.setImageAlpha(0);
                String hero = getHero();
                if(hero.equals(chatHead.getKey()))
                    chatHead.setImageAlpha(dimValue);
            }
        }
    }

    /**
     * Only windows whose keys are in openConv are updated. The top bar alpha comes from progress
     * with the same floor of 180, and the background takes the stored "bg: <pkg>" color at the
     * unclamped alpha, as initializeLayout does.
     */
    public void updateChatWindowAlpha(Context context,int progress){
        ArrayList list = new ArrayList(NotificationWear.openConv.keySet());
        int listSize = list.size();

        for (int i = 0; i < listSize; i++) {
            String key = (String) list.get(i);
            View tempView = viewCache.get(key);
            if (tempView != null) {
                String app = key.substring(0, key.indexOf('#'));
                RelativeCustom chatbg = (RelativeCustom) viewCache.get(key).findViewById(R.id.chatbg);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                int defaultColor = ContextCompat.getColor(context, R.color.defaultBg);
                if(MainScreen.chatbgColor.containsKey(app)){
                    defaultColor = MainScreen.chatbgColor.get(app);
                }
                // progress is a percent: 50 gives (int)127.5 = 127 for the body, and the floor
                // lifts the top bar to 180.
                int customColor = ColorUtils.setAlphaComponent(prefs.getInt("bg: " + app, defaultColor), (int) (progress / 100.0f * 255));
                Drawable chatbgDrawable = ContextCompat.getDrawable(context, R.drawable.chat_bg_rounded);
                chatbgDrawable.setColorFilter(new PorterDuffColorFilter(customColor, PorterDuff.Mode.MULTIPLY));
                chatbg.setBackground(chatbgDrawable);
                ImageView top = (ImageView) viewCache.get(key).findViewById(R.id.topbar);
                int dimValue = (int) (progress / 100.0f * 255);
                if(dimValue<180){
                    dimValue = 180;
                }


                 defaultColor = ContextCompat.getColor(context, R.color.defaultTop);
                if(MainScreen.topColor.containsKey(app)){
                    defaultColor = MainScreen.topColor.get(app);
                }
                int topBackground = prefs.getInt("top: " + app, defaultColor);
                ImageViewCompat.setImageTintList(top, ColorStateList.valueOf(ColorUtils.setAlphaComponent(topBackground, dimValue)));


            }
        }

    }

    /**
     * With no active arrangement the first head is the hero; otherwise the arrangement's hero
     * index picks it. It throws on an empty head list, which is why several callers check the size
     * first.
     */
    public String getHero() {
        String hero = "";
        if (chatHeadManager.getActiveArrangement() == null) {
            hero = chatHeadManager.getChatHeads().get(0).getKey();
        } else {
            hero = chatHeadManager.getChatHeads().get(chatHeadManager.getActiveArrangement().getHeroIndex()).getKey();
        }
        return hero;
    }

    /**
     * A package counts as supported if MainScreen.getPackages() lists it or a preference "app:
     * <package>" is true. The list is rebuilt from all preferences on each call, and with
     * "closeheads" on the scheduler makes that call every 800 ms.
     */
    public boolean isAppSupported(String packageName) {
        ArrayList list = new ArrayList();


        for (String item : MainScreen.getPackages())
            list.add(item);

        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // "app: " is five characters, so substring(5) turns "app: com.example.app" into
            // "com.example.app".
            if (entry.getKey().startsWith("app: ")) {
                if(preferences.getBoolean(entry.getKey(), false)){
                if(!list.contains(entry.getKey().substring(5)))
                    list.add(entry.getKey().substring(5));
                }
            }
        }
        return list.contains(packageName);
    }
    /**
     * A keyboard icon shows while the emoji panel is open, since tapping it then brings the
     * keyboard back; the smiley shows otherwise.
     */
    public void changeEmojiIcon(ImageView smiley, boolean isShowing){
        if (isShowing) {

            smiley.setImageDrawable(ContextCompat.getDrawable(ChatHeadService.this, R.drawable.keyboardicon));
        } else {

            smiley.setImageDrawable(ContextCompat.getDrawable(ChatHeadService.this, R.drawable.smiley));
        }

    }

    /**
     * The caught NullPointerException makes this false before initAdapter has created the manager.
     */
    public boolean chatExist(String key) {
        try {
            return this.chatHeadManager.findChatHeadByKey(key) != null;
        } catch (NullPointerException e) {
            return false;
        }

    }

    /**
     * Matches heads by key prefix, so a package followed by '#' clears every conversation of that
     * app, and a full key clears one. It runs on the main looper and copies the manager into a
     * local, so a null manager is skipped.
     */
    public void clearUnread(final String unreadKey) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DefaultChatHeadManager<String> localRef = chatHeadManager;
                if (localRef != null) {
                    for (ChatHead<String> chatHead : localRef.getChatHeads()) {
                        final String headKey = chatHead.getKey();
                        if (headKey.startsWith(unreadKey)) {
                            if (!chatHeadManager.findChatHeadByKey(headKey).getUnreadCount().equals("")) {
                                new setDrawable(chatHeadManager.findChatHeadByKey(headKey)).execute("", headKey);
                                chatHeadManager.findChatHeadByKey(headKey).setUnreadCount("");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a head's round picture: the saved picture or, failing that, a text circle. "%"
     * returns that picture as is. Otherwise the optional border and app badge are added, and when
     * the head is not the visible hero, number is added to the stored unread count and drawn as a
     * red badge.
     */
    public Drawable setChatHeadDrawable(String number, String key){
        CircularDrawable roundShape = new CircularDrawable();
        int color = -1;



        // color stays -1 when border colors are off or the package has no top color. setDefaultPic
        // treats -1 as a request for its fixed fallback color.
        if(preferences.getBoolean("borderColor", true)){

            String app = key.substring(0, key.indexOf('#'));
            int defaultTopColor = -1;
            if(MainScreen.topColor.containsKey(app)){
                defaultTopColor = MainScreen.topColor.get(app);
            }

            color = preferences.getInt("top: " + app, defaultTopColor);
        }

        Bitmap image = null;

        image = readOrCreateBitmap(key);

        if (image == null) {
            System.out.println("Null Bitmap");
            roundShape = setDefaultPic(key,roundShape,color);
        } else {
            System.out.println("Found Bitmap");
            roundShape.setBitmapOrTextOrIcon(image);
        }

        // "%" skips border, badge, unread count and the white divider.
        if (number.equals("%"))
            return roundShape;


        int border = preferences.getInt("chatborder", 0);

        if (border != 0)
            roundShape.setBorder(color, ChatHeadUtils.dpToPx(this, border));

        if (preferences.getBoolean("badgeicon", true)) {

            Bitmap badge = readBadge(key);
            if(key.startsWith("com.whatsapp"))
                badge = BitmapFactory.decodeResource(getResources(), R.drawable.whatsicon);
            if (badge != null)
                roundShape.setBadge(badge);
        }

        ChatHead<String> currentHead = this.chatHeadManager.findChatHeadByKey(key);

        // The count changes only while heads are collapsed or unarranged, or when this head is not
        // the expanded hero. Number "0" redraws the stored count unchanged, and "" leaves no
        // badge. The conversation on screen is not counted; with the heads expanded, its head gets
        // no badge.
        if (chatHeadManager.getActiveArrangement() == null || (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement || ((chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement) && chatHeadManager.getActiveArrangement().getHeroIndex() != chatHeadManager.getChatHeads().indexOf(currentHead)))) {
            if (!number.equals("")) {
                int oldCount = 0;

                if (currentHead != null && !currentHead.getUnreadCount().equals("")) {
                    oldCount = Integer.parseInt(currentHead.getUnreadCount());
                }

                // Counts are decimal strings: a stored "2" plus number "1" gives 3. A total of 0
                // draws no badge and leaves the stored count unchanged.
                int newCount = oldCount + Integer.parseInt(number);
                String countText = StringFormatter.concatNumber(newCount, "");
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
                int angle = 135;
                if(eventState)
                    angle = 45;
                if(!countText.equals("0")) {
                    roundShape.setNotificationDrawer(new RectangularNotificationDrawer().setNotificationTextSize(size).setNotificationText(countText).setNotificationAngle(angle).setNotificationColor(Color.WHITE, 0xFFC6261A));
                    if (currentHead != null) {
                        currentHead.setUnreadCount(countText);
                    }
                }
            }
        }
            roundShape.setDivider(4, Color.WHITE);
            return roundShape;
    }

    /**
     * Reads "<package>.png" from the app-private "badges" directory. It returns null when the file
     * is absent, and BitmapFactory returns null for a file it cannot decode.
     */
    private Bitmap readBadge(String key) {
        String packageName = key.substring(0, key.indexOf('#'));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("badges", Context.MODE_PRIVATE);
        File file = new File(directory, packageName + (".png"));

        if (file.exists()) {
            return BitmapFactory.decodeFile(directory + "/" + packageName + ".png", o);
        } else {

            return null;
        }
    }

    /**
     * The app's own conversation and the literal-name key get fixed pictures, and the recent head
     * gets mergeImages' grid or a stock icon. Other keys read "<key>.png" from the private
     * "chatbubbles" directory, with the whole key used as the file name.
     */
    private Bitmap readOrCreateBitmap(String key) {
        if (key.equals("dc#" + this.getResources().getString(R.string.app_name))) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.model).copy(Bitmap.Config.ARGB_8888, true);
        }
        if (key.contains("John Doe")) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.john).copy(Bitmap.Config.ARGB_8888, true);
        }
        if (key.equals(RECENTTAG)) {
            Bitmap recentIcon = mergeImages();
            if (recentIcon == null) {
                return BitmapFactory.decodeResource(getResources(), R.drawable.recentcontact);
            }
            return recentIcon;
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("chatbubbles", Context.MODE_PRIVATE);
        File file = new File(directory, key + (".png"));
        if (file.exists()) {
            return BitmapFactory.decodeFile(directory + "/" + key + ".png", o);
        } else {
            return null;
        }

    }

    private CircularDrawable setDefaultPic(final String key, CircularDrawable roundShape, int primaryColor) {


        String shortName = key.substring(key.indexOf('#') + 1);

        // Titles longer than five characters become the first five plus "..": "Weekend plans"
        // shows as "Weeke..".
        if (shortName.length() > 5)
            shortName = shortName.substring(0, 5) + "..";

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        int alpha = preferences.getInt("bubblealpha", 100);
        
        
        // -1 is replaced by a fixed fallback color for the text circle's background.
        primaryColor = (primaryColor == -1) ? -3013560 : primaryColor;

        roundShape.setBitmapOrTextOrIcon(new TextDrawer().setText(shortName).setBackgroundColor(primaryColor).setTextSize(size));

        return roundShape;
    }

    private void saveBitmap(String key, Bitmap oldBitmap, Bitmap newBitmap) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/chatbubbles/");

        String value = MixedUtils.concatPair(key, ".png");

        File file = new File(dir, value);


        boolean exists = false;
        if (file.exists())
            exists = true;
        if (!exists || (exists && (newBitmap != null))) {

            dir.mkdirs();
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                newBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Copies the head's drawing cache, which chatText enables for each head that receives a
     * message. Any failure, such as an unknown key or an empty cache, returns null.
     */
    public Bitmap getBitmap(String name) {
        try {
            return Bitmap.createBitmap(chatHeadManager.findChatHeadByKey(name).getDrawingCache());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Restyles an existing head: it starts setDrawable with number, then applies 2 dp padding, the
     * decorator background and the "bubblealpha" image alpha, so 80 gives 204. It throws if no
     * head has the key.
     */
    public void createChatHead(String name, String number) {

        int value = preferences.getInt("chatborder", 0);

        int dimValue = (int) (preferences.getInt("bubblealpha", 100)/ 100.0f * 255);


        new setDrawable(chatHeadManager.findChatHeadByKey(name)).execute(number,name);
        chatHeadManager.findChatHeadByKey(name).setPadding(ChatHeadUtils.dpToPx(ChatHeadService.this,2), ChatHeadUtils.dpToPx(ChatHeadService.this,2),ChatHeadUtils.dpToPx(ChatHeadService.this,2),ChatHeadUtils.dpToPx(ChatHeadService.this,2));
        chatHeadManager.findChatHeadByKey(name).setBackground(ContextCompat.getDrawable(ChatHeadService.this, R.drawable.profile_decorator));
        chatHeadManager.findChatHeadByKey(name).setImageAlpha(dimValue);

    }



    /**
     * Adds one message to name's conversation. side true means outgoing and false means incoming;
     * exists marks a notification that may repeat earlier content. An incoming message is checked
     * against the last one, brings its head to the front, may show a preview, raises the unread
     * count and may start a link preview. An outgoing message is only appended.
     */
    public void chatText(final String name, final Spannable message , Long time, final boolean side, final byte[] byteArray, final boolean exists) {

        chatArrayAdapter = arrayMap.get(name);
        if(chatArrayAdapter == null) {
            chatArrayAdapter  = new ChatArrayAdapter(ChatHeadService.this, name,name.substring(0,name.indexOf('#')));
            arrayMap.put(name,chatArrayAdapter);
        }

        // For a repeated notification without an image, a timestamp older than the last message,
        // or the same timestamp with a last message that starts with this text, only refreshes the
        // head. A notification re-posted with its earlier text at its earlier time adds nothing.
        if(!side && exists && byteArray == null){
            Date prevTime = new Date(chatArrayAdapter.getPrevTime());
            Date currentTime = new Date(time);
            if((!currentTime.equals(prevTime)) && currentTime.before(prevTime)){
                createChatHead(name,"0");
                return ;
            }
            else if(currentTime.equals(prevTime) && (chatArrayAdapter.getPrevMsg().toString().startsWith(message.toString()))) {
                    createChatHead(name,"0");
                return ;
            }


        }

        SpannableString timeString = new SpannableString("");

        final SpannableString sentence = new SpannableString(TextUtils.concat(message, timeString));

        View root_view = viewCache.get(name);

        // Building the window here, with a null parent, lets messages arrive before the head's
        // window is attached; attachView later reuses it.
        if(root_view == null) {
            initializeLayout(name, null);
            root_view = viewCache.get(name);
        }
        listView = (CustomListView) root_view.findViewById(R.id.listView1);
        if (!side) {
            // An image with the same timestamp as the last stored image is dropped as a repeat.
            if ((byteArray != null) && (chatArrayAdapter.getPrevByteArray() != null) && (time.equals(chatArrayAdapter.getPrevTime())))
                return;

            // A fresh notification whose text equals the last message, with no image or the very
            // same array object, adds nothing. With recent heads on, the head is still refreshed.
            if (!exists && chatArrayAdapter.getPrevMsg().toString().equals(sentence.toString())) {
                if (byteArray == null || chatArrayAdapter.getPrevByteArray() == byteArray) {
                    if(preferences.getBoolean("recenthead",true))
                        createChatHead(name, "0");
                    return;
                }
            }
            // While collapsed, the head moves to the front and to the first index. A preview then
            // shows if "toastmsg" is on and either "lockheads" is on or the device is not locked.
            if (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement || chatHeadManager.getActiveArrangement() == null) {
                chatHeadManager.bringToFront(chatHeadManager.findChatHeadByKey(name));
                chatHeadManager.moveToFirstIndex(name);
                if(preferences.getBoolean("toastmsg", true))
                {
                    KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                    if(preferences.getBoolean("lockheads",true) || !myKM.inKeyguardRestrictedInputMode()){
                        displayPreview(sentence,timeString,name,time,false);
                        }          }

            }
            // "1" adds one unread to the badge through setChatHeadDrawable, unless the head is the
            // expanded hero.
            createChatHead(name,"1");
            chatHeadManager.findChatHeadByKey(name).setDrawingCacheEnabled(true);
            chatArrayAdapter.setByteArray(byteArray);
            // Messages starting with the fixed prefix literal are not stored as the current
            // message, so later duplicate checks compare against the last message without it.
            if(!sentence.toString().startsWith("\uD83D\uDCF7 WhatsApp Pic"))
                chatArrayAdapter.setCurrentMsg(sentence);

            chatArrayAdapter.add(new ChatMessage(true, sentence, root_view, time, byteArray));
            chatArrayAdapter.notifyDataSetChanged();
            if(preferences.getBoolean("linkPreviews", true)) {
                linkPreviewCallback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull, int position) {
                        // Results are filed by message position. With neither title nor
                        // description the entry is removed; if the page has images, the entry gets
                        // the cached bitmap for the source URL; otherwise it gets no image.
                        HashMap<Integer, WebLinks> map = webLinks;
                        if ((sourceContent.getDescription().isEmpty()) && (sourceContent.getTitle().isEmpty()))
                            map.remove(position);
                        else if (!sourceContent.getImages().isEmpty())
                            map.put(position, new WebLinks(sourceContent.getUrl(), sourceContent.getDescription(), sourceContent.getTitle(), UrlImageViewHelper.getCachedBitmap(sourceContent.getUrl())));
                        else
                            map.put(position, new WebLinks(sourceContent.getUrl(), sourceContent.getDescription(), sourceContent.getTitle(), null));
                    }
                };

                // End of the last e-mail address, so its domain is not previewed as a link
                int lastEmailEnd = 0;
                Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(sentence);
                while (emailMatcher.find()) {
                    lastEmailEnd = emailMatcher.end();
                }
                // Only the first matching link gets a preview
                Matcher matcher = Patterns.WEB_URL.matcher(sentence);
                while (matcher.find()) {
                    int matchStart = matcher.start(1);
                    int matchEnd = matcher.end();
                    if (matchStart + matchEnd > 2 && matchEnd != lastEmailEnd) {
                        String url = sentence.toString().substring(matchStart, matchEnd);
                        if (!url.startsWith("http"))
                            url = "http://" + url;

                        // After the add, count - 1 is the new message's position. null marks it
                        // before the crawl starts, and the crawler reports back under the same
                        // position.
                        webLinks.put(chatArrayAdapter.getCount() - 1, null);
                        linkCrawler.makePreviews(linkPreviewCallback, url, chatArrayAdapter.getCount() - 1);
                        break;
                    }
                }
            }
        }
        else {
            // message from sender
            chatArrayAdapter.add(new ChatMessage(false, sentence, root_view, time, byteArray));
            chatArrayAdapter.notifyDataSetChanged();
        }

        // The time is stored for outgoing messages as well as incoming ones.
        chatArrayAdapter.setCurrentTime(time);

        // Re-stores the window under its key; a window that was already cached stays as it was.
        viewCache.put(name, root_view);

    }

}
