package net.ralvivan.directchat.FrontPage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralvivan.directchat.NotificationService;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.Settings.SettingsActivity;

/**
 * The launcher: the two permissions the heads need, and the way to the app list, settings, the
 * premium screen and a test head (the app's own conversation). It also holds the in-memory premium
 * flag and the default colours of the built-in messengers.
 */
public class MainScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * In-memory copy of "premiumCheck"; the screens and services load it from there.
     */
    private static boolean isPremium = false;
    public static boolean isAdFree = false;
    /**
     * Default title-bar and chat-background colours by package. initMap fills the built-in
     * messengers; NotificationService adds the colour of other apps' notifications.
     */
    public static Map<String, Integer> topColor = new HashMap<>();
    public static Map<String, Integer> chatbgColor = new HashMap<>();

    @BindView(R.id.announcementScreen)
    ImageView announcementScreen;
    public Switch notifySwitch, overlaySwitch;
    public Button addApps, settings, goPro, testHead;

    public static boolean isApplicationPremium() {
        return isPremium;
    }

    public static void setIsPremium(boolean premium) {
        isPremium = premium;
    }

    /**
     * The packages NotificationService has a branch of its own for.
     */
    public static List<String> getPackages() {
        return Arrays.asList("com.whatsapp", "com.wa", "com.whatsapp.w4b",
                "org.telegram.messenger", "org.telegram.plus", "org.thunderdog.challegram",
                "com.google.android.talk", "com.google.android.apps.fireball", "com.google.android.apps.googlevoice",
                "kik.android",
                "jp.naver.line.android", "com.textra", "com.skype.raider", "ch.threema.app", "com.disa", "com.facebook.orca",
                "com.groupme.android", "com.Slack",
                "com.viber.voip",
                "com.google.android.apps.messaging",
                "com.instagram.android");
    }

    /**
     * Puts the built-in messengers' colours; entries of other packages are kept.
     */
    public static void initMap() {
        putColors("com.whatsapp", 0xFF075E54, 0xFFECE5DD);
        putColors("com.wa", 0xFF075E54, 0xFFECE5DD);
        putColors("com.whatsapp.w4b", 0xFF075E54, 0xFFECE5DD);
        putColors("org.telegram.messenger", 0xFF527DA3, 0xFFD5E3EC);
        putColors("org.telegram.plus", 0xFF527DA3, 0xFFD5E3EC);
        putColors("org.thunderdog.challegram", 0xFF527DA3, 0xFFD5E3EC);
        putColors("com.google.android.talk", 0xFF0F9D58, 0xFFF5F5F5);
        putColors("com.google.android.apps.fireball", 0xFFFFA000, 0xFFF5F5F5);
        putColors("com.google.android.apps.googlevoice", 0xFF1976D2, 0xFFF5F5F5);
        putColors("kik.android", 0xFF82BC23, 0xFFFFFFFF);
        putColors("jp.naver.line.android", 0xFF00B900, 0xFF8CABD9);
        putColors("com.textra", 0xFF2196F3, 0xFFFFFFFF);
        putColors("com.skype.raider", 0xFF00AFF0, 0xFFFFFFFF);
        putColors("ch.threema.app", 0xFF05A63F, 0xFFF0F0F0);
        putColors("com.disa", 0xFF3F51B5, 0xFFFFFFFF);
        putColors("com.facebook.orca", 0xFF0084FF, 0xFFFFFFFF);
        putColors("com.groupme.android", 0xFF00AEEF, 0xFFFFFFFF);
        putColors("com.Slack", 0xFF4A154B, 0xFFFFFFFF);
        putColors("com.viber.voip", 0xFF7360F2, 0xFFF2F0FA);
        putColors("com.google.android.apps.messaging", 0xFF1A73E8, 0xFFFFFFFF);
        putColors("com.instagram.android", 0xFFC13584, 0xFFFFFFFF);
    }

    private static void putColors(String packageName, int top, int chatbg) {
        topColor.put(packageName, top);
        chatbgColor.put(packageName, chatbg);
    }

    /**
     * Writes the chat window defaults of each built-in messenger (title bar, background, send
     * button, input box and bubble shape) where no value is stored yet, so a theme the user saved
     * is kept. The colours come from topColor and chatbgColor, so initMap must have run.
     */
    public static void saveDefaultValues(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String app : getPackages()) {
            int top = topColor.containsKey(app) ? topColor.get(app) : ContextCompat.getColor(context, R.color.colorPrimary);
            int bg = chatbgColor.containsKey(app) ? chatbgColor.get(app) : ContextCompat.getColor(context, R.color.defaultBg);
            putIntIfAbsent(preferences, editor, "top: " + app, top);
            putIntIfAbsent(preferences, editor, "bg: " + app, bg);
            putIntIfAbsent(preferences, editor, "send: " + app, top);
            putIntIfAbsent(preferences, editor, "inputColor: " + app, Color.WHITE);
            putIntIfAbsent(preferences, editor, "inputTextColor: " + app, Color.BLACK);
            if (!preferences.contains("bubble: " + app)) {
                editor.putString("bubble: " + app, "round");
            }
            if (!preferences.contains("input: " + app)) {
                editor.putString("input: " + app, "rectangle");
            }
        }
        editor.apply();
    }

    /**
     * Writes the bubble and text colours of both sides, incoming ("in", "textin") and outgoing
     * ("out", "textout"), of each built-in messenger where no value is stored yet.
     */
    public static void setValuesForBoth(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String app : getPackages()) {
            int top = topColor.containsKey(app) ? topColor.get(app) : ContextCompat.getColor(context, R.color.colorPrimary);
            putIntIfAbsent(preferences, editor, "in: " + app, ContextCompat.getColor(context, R.color.incoming));
            putIntIfAbsent(preferences, editor, "textin: " + app, ContextCompat.getColor(context, R.color.textin));
            putIntIfAbsent(preferences, editor, "out: " + app, top);
            putIntIfAbsent(preferences, editor, "textout: " + app, Color.WHITE);
        }
        editor.apply();
    }

    private static void putIntIfAbsent(SharedPreferences preferences, SharedPreferences.Editor editor, String key, int value) {
        if (!preferences.contains(key)) {
            editor.putInt(key, value);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updated_mainscreen);
        ButterKnife.bind(this);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setIsPremium(preferences.getBoolean("premiumCheck", false));
        initMap();

        notifySwitch = findViewById(R.id.notifySwitch);
        overlaySwitch = findViewById(R.id.overlay);
        addApps = findViewById(R.id.addApps);
        settings = findViewById(R.id.settings);
        goPro = findViewById(R.id.goPro);
        testHead = findViewById(R.id.testHead);
        notifySwitch.setOnClickListener(this);
        overlaySwitch.setOnClickListener(this);
        addApps.setOnClickListener(this);
        settings.setOnClickListener(this);
        goPro.setOnClickListener(this);
        testHead.setOnClickListener(this);

        // The intro runs once, on the very first start.
        if (preferences.getBoolean("firstStart", true)) {
            preferences.edit().putBoolean("firstStart", false).apply();
            startActivity(new Intent(this, IntroSlides.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switches show the permissions as granted now, e.g. after coming back from settings.
        notifySwitch.setChecked(NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName()));
        overlaySwitch.setChecked(Settings.canDrawOverlays(this));
    }

    @Override
    public void onClick(View view) {
        if (view == notifySwitch) {
            // A tap only opens the settings; the switch keeps showing the granted state.
            notifySwitch.setChecked(!notifySwitch.isChecked());
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } else if (view == overlaySwitch) {
            overlaySwitch.setChecked(!overlaySwitch.isChecked());
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else if (view == addApps) {
            startActivity(new Intent(this, Apps.class));
        } else if (view == settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (view == goPro) {
            startActivity(new Intent(this, PremiumFeatures.class));
        } else if (view == testHead) {
            showTestHead();
        }
    }

    /**
     * Posts a message to the app's own conversation "dc#" + app_name the way NotificationService
     * posts a messenger's: the local broadcast "Msg", which NotificationService hands to the
     * ChatHeadService it has bound. Without that service running there is nothing to show it.
     */
    public void showTestHead() {
        if (NotificationService.chatHeadService == null) {
            Toast.makeText(this, "Turn on notification access first: the chat heads run with it.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent("Msg");
        intent.putExtra("nameTag", "dc#" + getString(R.string.app_name));
        intent.putExtra("text", new SpannableString("Hi! This is a chat head. Tap it to open the chat, drag it to the bottom to close it."));
        intent.putExtra("time", System.currentTimeMillis());
        intent.putExtra("unread", 1);
        intent.putExtra("extender", false);
        intent.putExtra("background", (byte[]) null);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
