/*
 * Lets the user edit a per-app chat theme and shows it on a live preview. Each colour and style is
 * stored in the default SharedPreferences under a key of the form "<part>: <profile>". The profile
 * is either an app package or that package with "custom" appended. reloadTheme reads these values
 * into the preview and the swatch views and keeps each colour int as the swatch's tag. saveTheme
 * later writes those tags back, so it depends on reloadTheme having run first. Clicks open colour
 * pickers, style lists or a profile list; each writes preferences and then calls reloadTheme to
 * refresh the screen.
 */
package net.ralvivan.directchat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.flipkart.chatheads.ChatHeadUtils;
import com.rarepebble.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.ralvivan.directchat.FrontPage.Apps;
import net.ralvivan.directchat.FrontPage.MainScreen;

// This is the Theme Activity where the actual theme design picking happens
public class Themes extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout bgThemeRow, titleThemeRow, incomingThemeRow, outgoingThemeRow, sendThemeRow, inputThemeRow, bubbleListView, inputListView, resetThemeView, inputTextThemeRow, inTextThemeRow, outTextThemeRow, saveThemeButton, profileRow;
    public TextView sendBox, msgTime2, msgTime, testView, bgColorLabel, titleColorLabel, incomingColorLabel, outgoingColorLabel, sendColorLabel, inputColorLabel, inputTextColorLabel, inTextColorLabel, outTextColorLabel, profileNameView, msgTheme, msgTheme2;
    public RelativeLayout bubbleTheme, bubbleTheme2, previewTheme, bottomBox;
    /**
     * Shape choices read by reloadTheme. The input style is "rectangle" or "round", and the bubble
     * style is "round" or "speech". saveTheme writes them back unchanged.
     */
    public String inputStyle, bubbleStyle;
    /**
     * Each swatch's tag holds the boxed ARGB int it displays. saveTheme and showDialog read the
     * tag back, so reloadTheme must have set it before either runs.
     */
    public ImageView outgoingThemeColorSwatch, outTextThemeColorSwatch, inTextThemeColorSwatch, inputTextThemeColorSwatch, incomingThemeColorSwatch, inputThemeColorSwatch, titleThemeColorSwatch, sendThemeColorSwatch, bgThemeColorSwatch;
    public ImageButton sendButton;
    public Toolbar toolbar;
    /**
     * App package taken from the "pkg" extra. It is the default profile and the base of every
     * preference key edited on this screen.
     */
    public String packageName;

    /**
     * Appended directly to a package name to form that app's custom profile key, e.g.
     * "com.example.app" becomes "com.example.appcustom".
     */
    public final String customSuffix = "custom";


    // setting up the views and enabling the back button on the tool bar of this activity
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.theme_screen);

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("Themes");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Must be read before reloadTheme runs, because reloadTheme builds its preference keys
        // from it.
        packageName = getIntent().getStringExtra("pkg");

        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // Tints the back arrow white so it matches the white toolbar title.
        backArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        bgThemeRow = (RelativeLayout) this.findViewById(R.id.bgTheme);
        profileRow = (RelativeLayout) this.findViewById(R.id.profile);
        profileNameView = (TextView) this.findViewById(R.id.profileName);
        profileNameView.setText(getIntent().getStringExtra("appName"));
        profileRow.setOnClickListener(this);

        bgColorLabel = (TextView) this.findViewById(R.id.bgColor);
        testView = (TextView) this.findViewById(R.id.test);
        testView.setOnClickListener(this);

        bgThemeColorSwatch = (ImageView) this.findViewById(R.id.bgThemeColor);
        bgThemeRow.setOnClickListener(this);

        titleColorLabel = (TextView) this.findViewById(R.id.titleColor);
        titleThemeRow = (RelativeLayout) this.findViewById(R.id.titleTheme);
        titleThemeColorSwatch = (ImageView) this.findViewById(R.id.titleThemeColor);

        titleThemeRow.setOnClickListener(this);

        incomingColorLabel = (TextView) this.findViewById(R.id.incomingColor);
        incomingThemeRow = (RelativeLayout) this.findViewById(R.id.incomingTheme);
        incomingThemeColorSwatch = (ImageView) this.findViewById(R.id.incomingThemeColor);
        incomingThemeRow.setOnClickListener(this);

        outgoingColorLabel = (TextView) this.findViewById(R.id.outgoingColor);
        outgoingThemeRow = (RelativeLayout) this.findViewById(R.id.outgoingTheme);
        outgoingThemeColorSwatch = (ImageView) this.findViewById(R.id.outgoingThemeColor);
        outgoingThemeRow.setOnClickListener(this);

        inTextColorLabel = (TextView) this.findViewById(R.id.inTextColor);
        inTextThemeRow = (RelativeLayout) this.findViewById(R.id.inTextTheme);
        inTextThemeColorSwatch = (ImageView) this.findViewById(R.id.inTextThemeColor);
        inTextThemeRow.setOnClickListener(this);

        outTextColorLabel = (TextView) this.findViewById(R.id.outTextColor);
        outTextThemeRow = (RelativeLayout) this.findViewById(R.id.outTextTheme);
        outTextThemeColorSwatch = (ImageView) this.findViewById(R.id.outTextThemeColor);
        outTextThemeRow.setOnClickListener(this);

        sendColorLabel = (TextView) this.findViewById(R.id.sendColor);
        sendThemeRow = (RelativeLayout) this.findViewById(R.id.sendTheme);
        sendThemeColorSwatch = (ImageView) this.findViewById(R.id.sendThemeColor);
        sendThemeRow.setOnClickListener(this);

        inputColorLabel = (TextView) this.findViewById(R.id.inputColor);
        inputThemeRow = (RelativeLayout) this.findViewById(R.id.inputTheme);
        inputThemeColorSwatch = (ImageView) this.findViewById(R.id.inputThemeColor);
        inputThemeRow.setOnClickListener(this);

        inputTextColorLabel = (TextView) this.findViewById(R.id.inputTextColor);
        inputTextThemeRow = (RelativeLayout) this.findViewById(R.id.inputTextTheme);
        inputTextThemeColorSwatch = (ImageView) this.findViewById(R.id.inputTextThemeColor);
        inputTextThemeRow.setOnClickListener(this);

        inputListView = (RelativeLayout) this.findViewById(R.id.inputList);
        inputListView.setOnClickListener(this);

        bubbleListView = (RelativeLayout) this.findViewById(R.id.bubbleList);
        bubbleListView.setOnClickListener(this);

        resetThemeView = (RelativeLayout) this.findViewById(R.id.resetTheme);
        resetThemeView.setOnClickListener(this);

        ImageView topThemeView = (ImageView) this.findViewById(R.id.topTheme);

        bubbleTheme = (RelativeLayout) this.findViewById(R.id.bubbleTheme);
        bubbleTheme2 = (RelativeLayout) this.findViewById(R.id.bubbleTheme2);
        previewTheme = (RelativeLayout) this.findViewById(R.id.previewTheme);

        msgTime = (TextView) this.findViewById(R.id.msgTime);
        msgTime2 = (TextView) this.findViewById(R.id.msgTime2);

        msgTheme = (TextView) this.findViewById(R.id.msgTheme);
        msgTheme2 = (TextView) this.findViewById(R.id.msgTheme2);

        sendButton = (ImageButton) this.findViewById(R.id.sendButton);
        bottomBox = (RelativeLayout) this.findViewById(R.id.bottomBox);
        sendBox = (TextView) this.findViewById(R.id.sendBox);

        saveThemeButton = (RelativeLayout) this.findViewById(R.id.saveTheme);
        saveThemeButton.setOnClickListener(this);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Themes.this);
        // Gets the profile last loaded for this app, which reloadTheme records. On a first visit
        // the default is the package itself, so the app's own theme appears.
        String key = sp.getString("defaultTheme" + ": " + packageName, packageName);

        profileNameView.setText(getAppName(key));

        // Fills the preview, the swatches and their tags. This has to happen before any click can
        // reach saveTheme or showDialog.
        reloadTheme(key);
    }


    // Utility method for converting a hashmap to sorted hashmap
    private static HashMap sortByValues(HashMap map) {
        // Sorts the entries by value through Comparable, so all values must be mutually
        // comparable. Here the values are display-name strings, which gives alphabetical order.
        // Collections.sort is stable, so equal names keep their incoming order.
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue())
                        .compareTo(((Map.Entry) (o2)).getValue());
            }
        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }


    // a simple function to extract an app's name from it's package name
    public String getAppName(String key) {
        boolean isCustom = false;
        String appName = key;
        {
            // A custom key is cut at its first "custom" and trimmed before lookup, e.g.
            // "com.example.appcustom" becomes "com.example.app".
            if (key.contains(customSuffix)) {
                isCustom = true;
                appName = key.substring(0, key.indexOf(customSuffix)).trim();

            }
        }

        PackageManager packageManager = getPackageManager();
        ApplicationInfo ai;
        // A package that is not installed makes getApplicationInfo throw. The raw package string
        // is then used as the name.
        try {
            ai = packageManager.getApplicationInfo(appName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        appName = String.valueOf(ai != null ? packageManager.getApplicationLabel(ai) : appName);

        // Names longer than 21 characters are cut to 18 characters plus "..". For example, a
        // 25-character label is shown as 20 characters.
        if (appName.length() > 21) {
            appName = appName.substring(0, 18).concat("..");
        }

        // The suffix is added after truncation, so " Custom" is never cut off.
        if (isCustom) {
            appName = appName.concat(" Custom");
        }
        return appName;
    }


    // simple onclick listener to detect and handle user button clicks
    @Override
    public void onClick(View view) {

        // Every theme action below is gated on premium status. The view is compared by identity,
        // so only the branch for the clicked row runs.
        if (MainScreen.isApplicationPremium()) {
            if (view == saveThemeButton) {
                setSaveTheme();
            }
            if (view == profileRow) {
                showProfileList();
            }
            if (view == bgThemeRow) {
                // The first argument is the preference-key prefix, matching the prefixes
                // reloadTheme reads, e.g. "bg" edits "bg: <package>".
                showDialog("bg", bgThemeColorSwatch);
            }
            if (view == titleThemeRow) {
                showDialog("top", titleThemeColorSwatch);
            }
            if (view == incomingThemeRow) {
                showDialog("in", incomingThemeColorSwatch);
            }
            if (view == outgoingThemeRow) {
                showDialog("out", outgoingThemeColorSwatch);
            }
            if (view == inTextThemeRow) {
                showDialog("textin", inTextThemeColorSwatch);
            }
            if (view == outTextThemeRow) {
                showDialog("textout", outTextThemeColorSwatch);
            }
            if (view == sendThemeRow) {
                showDialog("send", sendThemeColorSwatch);
            }
            if (view == inputTextThemeRow) {
                showDialog("inputTextColor", inputTextThemeColorSwatch);
            }
            if (view == inputThemeRow) {
                showDialog("inputColor", inputThemeColorSwatch);
            }
            if (view == inputListView) {
                showList(false);
            }
            if (view == bubbleListView) {
                showList(true);
            }
            // Stored values are cleared only after the user confirms with Reset.
            if (view == resetThemeView) {
                AlertDialog.Builder adb = new AlertDialog.Builder(Themes.this);
                adb.setTitle("Are you sure you want to reset to its default theme?");
                adb.setCancelable(true);
                adb.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reset();
                    }
                });


                adb.setNegativeButton("Cancel", new ResetCancelListener());

                adb.show();

            }

        } else {
            // For non-premium users every click, including the test view, shows this dialog. It is
            // not cancelable, and ConsumeKeyListener swallows key events, so only its two buttons
            // close it.
            AlertDialog alert = new AlertDialog.Builder(this).setTitle("Feature Not Supported")
                    .setMessage("Themes are only available in Pro Version. To unlock all the features, please purchase Pro version and support the development.")
                    .setPositiveButton("Buy",
                            new BuyPremiumListener(this))
                    .setNegativeButton("Okay",
                            new NoOpClickListener())
                    .setCancelable(false)
                    .setOnKeyListener(new ConsumeKeyListener())
                    .create();

            alert.show();
        }

        // Sits outside the premium check, so a test chat head is sent for any user as long as the
        // chat-head service instance exists.
        if (view == testView) {
            if (NotificationService.chatHeadService != null) {
                String sender = "John Doe";
                String msg[] = {"Hello! What's up?", "Have a good day!", "Hope you're having fun today!", "Heya!", "What are your plans tonight?", "We need to reach early tomorrow!"};
                Random rand = new Random();
                // nextInt(6) returns an index from 0 to 5, matching the six sample messages.
                SpannableString content = new SpannableString(msg[rand.nextInt(6)]);
                // The head is keyed as package + "#" + sender and stamped with the current time.
                NotificationService.chatHeadService.addChatHead(packageName + "#" + sender, content, System.currentTimeMillis(), null, false);
            }


        }
    }


    // handling back button clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);

    }


    // reloading a certain theme in the theme page
    public void reloadTheme(String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Themes.this);
        int colorPrimary;

        // Chooses the title colour fallback: the per-app entry in MainScreen.topColor if there is
        // one, otherwise the colorPrimary resource. The same value is the default for the outgoing
        // bubble and the send button.
        if (MainScreen.topColor.containsKey(key)) {
            colorPrimary = MainScreen.topColor.get(key);
        } else {
            colorPrimary = ContextCompat.getColor(Themes.this, R.color.colorPrimary);
        }

        int defaultBg;
        // Chooses the background fallback the same way, from MainScreen.chatbgColor or the
        // defaultBg resource.
        if (MainScreen.chatbgColor.containsKey(key)) {
            defaultBg = MainScreen.chatbgColor.get(key);
        } else {
            defaultBg = ContextCompat.getColor(Themes.this, R.color.defaultBg);
        }

        // Every value below is read as "<part>: " + key, and the given default applies when the
        // key is absent. For a package profile the key is the package name itself.
        previewTheme.setBackgroundColor(sp.getInt("bg: " + key, defaultBg));

        bgThemeColorSwatch.setColorFilter(sp.getInt("bg: " + key, defaultBg));
        bgThemeColorSwatch.setTag(sp.getInt("bg: " + key, defaultBg));
        // The label masks off alpha, so 0xFF3F51B5 is shown as "#3F51B5".
        String hex = String.format("#%06X", 0xFFFFFF & (int) bgThemeColorSwatch.getTag());
        bgColorLabel.setText(hex);

        toolbar.setBackgroundColor(sp.getInt("top: " + key, colorPrimary));
        // The status bar takes the title colour as well as the toolbar.
        getWindow().setStatusBarColor(sp.getInt("top: " + key, colorPrimary));
        titleThemeColorSwatch.setColorFilter(sp.getInt("top: " + key, colorPrimary));
        titleThemeColorSwatch.setTag(sp.getInt("top: " + key, colorPrimary));
        hex = String.format("#%06X", 0xFFFFFF & (int) titleThemeColorSwatch.getTag());
        titleColorLabel.setText(hex);

        incomingThemeColorSwatch.setColorFilter(sp.getInt("in: " + key, ContextCompat.getColor(this, R.color.incoming)));
        incomingThemeColorSwatch.setTag(sp.getInt("in: " + key, ContextCompat.getColor(this, R.color.incoming)));
        hex = String.format("#%06X", 0xFFFFFF & (int) incomingThemeColorSwatch.getTag());
        incomingColorLabel.setText(hex);

        outgoingThemeColorSwatch.setColorFilter(sp.getInt("out: " + key, colorPrimary));
        outgoingThemeColorSwatch.setTag(sp.getInt("out: " + key, colorPrimary));
        hex = String.format("#%06X", 0xFFFFFF & (int) outgoingThemeColorSwatch.getTag());
        outgoingColorLabel.setText(hex);

        // The incoming text colour also tints the incoming timestamp; the outgoing text colour
        // below does the same for its own timestamp.
        msgTheme.setTextColor(sp.getInt("textin: " + key, ContextCompat.getColor(this, R.color.textin)));
        msgTime.setTextColor(sp.getInt("textin: " + key, ContextCompat.getColor(this, R.color.textin)));
        inTextThemeColorSwatch.setColorFilter(sp.getInt("textin: " + key, ContextCompat.getColor(this, R.color.textin)));
        inTextThemeColorSwatch.setTag(sp.getInt("textin: " + key, ContextCompat.getColor(this, R.color.textin)));
        hex = String.format("#%06X", 0xFFFFFF & (Integer) inTextThemeColorSwatch.getTag());
        inTextColorLabel.setText(hex);

        msgTheme2.setTextColor(sp.getInt("textout: " + key, Color.WHITE));
        msgTime2.setTextColor(sp.getInt("textout: " + key, Color.WHITE));
        outTextThemeColorSwatch.setColorFilter(sp.getInt("textout: " + key, Color.WHITE));
        outTextThemeColorSwatch.setTag(sp.getInt("textout: " + key, Color.WHITE));
        hex = String.format("#%06X", 0xFFFFFF & (int) outTextThemeColorSwatch.getTag());
        outTextColorLabel.setText(hex);


        sendThemeColorSwatch.setColorFilter(sp.getInt("send: " + key, colorPrimary));
        sendThemeColorSwatch.setTag(sp.getInt("send: " + key, colorPrimary));
        hex = String.format("#%06X", 0xFFFFFF & (int) sendThemeColorSwatch.getTag());
        sendColorLabel.setText(hex);

        inputTextThemeColorSwatch.setColorFilter(sp.getInt("inputTextColor: " + key, Color.BLACK));
        inputTextThemeColorSwatch.setTag(sp.getInt("inputTextColor: " + key, Color.BLACK));
        hex = String.format("#%06X", 0xFFFFFF & (int) inputTextThemeColorSwatch.getTag());
        inputTextColorLabel.setText(hex);

        inputThemeColorSwatch.setColorFilter(sp.getInt("inputColor: " + key, Color.WHITE));
        inputThemeColorSwatch.setTag(sp.getInt("inputColor: " + key, Color.WHITE));
        hex = String.format("#%06X", 0xFFFFFF & (int) inputThemeColorSwatch.getTag());
        inputColorLabel.setText(hex);

        inputStyle = sp.getString("input: " + key, "rectangle");
        bubbleStyle = sp.getString("bubble: " + key, "round");

        // With "speech", the bubbles use the tailed incoming and outgoing drawables; any other
        // value uses the rounded rectangle. SRC_IN tinting colours only the shape's opaque pixels.
        Drawable incoming = ContextCompat.getDrawable(this, R.drawable.roundedrect);
        if (bubbleStyle.equals("speech")) {
            incoming = ContextCompat.getDrawable(this, R.drawable.incoming);
        }

        incoming.setColorFilter(new PorterDuffColorFilter(sp.getInt("in: " + key, ContextCompat.getColor(this, R.color.incoming)), PorterDuff.Mode.SRC_IN));
        bubbleTheme.setBackground(incoming);

        Drawable outgoing = ContextCompat.getDrawable(this, R.drawable.roundedrect);
        if (bubbleStyle.equals("speech")) {
            outgoing = ContextCompat.getDrawable(this, R.drawable.outgoing);
        }
        outgoing.setColorFilter(new PorterDuffColorFilter(sp.getInt("out: " + key, colorPrimary), PorterDuff.Mode.SRC_IN));
        bubbleTheme2.setBackground(outgoing);

        RelativeLayout bottomContainer = (RelativeLayout) this.findViewById(R.id.bottomContainer);
        // Rectangle input: the full-width bar takes the input colour with zero margins and no
        // button padding. The send icon itself is tinted with the send colour.
        if (inputStyle.equals("rectangle")) {
            bottomBox.setBackground(ContextCompat.getDrawable(this, R.drawable.trans));
            sendButton.setBackground(ContextCompat.getDrawable(this, R.drawable.trans));
            bottomContainer.setBackgroundColor(sp.getInt("inputColor: " + key, Color.WHITE));

            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();

            containerParams.setMargins(0, 0, 0, 0);
            bottomContainer.setLayoutParams(containerParams);
            sendButton.setPadding(0, 0, 0, 0);

            // The rounded style's white tint is cleared, so the icon takes the send colour.
            sendButton.clearColorFilter();
            Drawable button = ContextCompat.getDrawable(this, R.drawable.sendicon);
            button.setColorFilter(new PorterDuffColorFilter(sp.getInt("send: " + key, colorPrimary), PorterDuff.Mode.SRC_IN));
            sendButton.setImageDrawable(button);

        } else {
            // Any other input style: the bar goes transparent with a 5dp bottom margin, and the
            // rounded field takes the input colour. The send button becomes a circle in the send
            // colour with a white icon.
            bottomContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.trans));

            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();


            containerParams.setMargins(0, 0, 0, ChatHeadUtils.dpToPx(this, 5));
            bottomContainer.setLayoutParams(containerParams);
            sendButton.setPadding(ChatHeadUtils.dpToPx(this, 3), ChatHeadUtils.dpToPx(this, 3), ChatHeadUtils.dpToPx(this, 3), ChatHeadUtils.dpToPx(this, 3));


            Drawable bottom = ContextCompat.getDrawable(this, R.drawable.roundedinput);
            bottom.setColorFilter(new PorterDuffColorFilter(sp.getInt("inputColor: " + key, Color.WHITE), PorterDuff.Mode.SRC_IN));
            bottomBox.setBackground(bottom);

            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.circlebg);
            drawable.setColor(sp.getInt("send: " + key, colorPrimary));
            sendButton.setBackground(drawable);

            sendButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);

        }


        sendBox.setTextColor(sp.getInt("inputTextColor: " + key, Color.BLACK));
        sendThemeColorSwatch.setColorFilter(sp.getInt("send: " + key, colorPrimary));

        SharedPreferences.Editor editor = sp.edit();
        // Records the profile just loaded as this app's current one, so onCreate reopens it. The
        // preference name comes from the "pkg" extra, not from the loaded key.
        editor.putString("defaultTheme" + ": " + getIntent().getStringExtra("pkg"), key);
        editor.apply();


    }


    // resets the current app's theme by removing its saved values and restoring the defaults
    public void reset() {
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(Themes.this);
        SharedPreferences.Editor editor = sp.edit();

        // Only premium users clear values. Removing all eleven keys makes reloadTheme fall back to
        // its defaults. Only the package's own profile is cleared; its custom profile is left
        // untouched.
        if (MainScreen.isApplicationPremium()) {
            editor.remove("top: " + packageName);
            editor.remove("bg: " + packageName);
            editor.remove("inputColor: " + packageName);
            editor.remove("inputTextColor: " + packageName);
            editor.remove("send: " + packageName);
            editor.remove("out: " + packageName);
            editor.remove("in: " + packageName);
            editor.remove("textin: " + packageName);
            editor.remove("bubble: " + packageName);
            editor.remove("input: " + packageName);
            editor.remove("textout: " + packageName);

            editor.apply();

            MainScreen.saveDefaultValues(Themes.this);
            MainScreen.setValuesForBoth(Themes.this);

        }

        // Reloads whether or not anything was cleared, which also makes the package the current
        // profile again.
        reloadTheme(packageName);
    }


    // saves the current colors and styles under the given key
    public void saveTheme(String key) {
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(Themes.this);
        SharedPreferences.Editor editor = sp.edit();
        // Every colour comes from a swatch tag and each style from its field, so this copies
        // whatever profile was loaded last to the given key. If a tag were never set, the int cast
        // would fail when unboxing null.
        editor.putInt("top: " + key, (int) titleThemeColorSwatch.getTag());
        editor.putInt("bg: " + key, (int) bgThemeColorSwatch.getTag());
        editor.putInt("inputColor: " + key, (int) inputThemeColorSwatch.getTag());
        editor.putInt("inputTextColor: " + key, (int) inputTextThemeColorSwatch.getTag());
        editor.putInt("send: " + key, (int) sendThemeColorSwatch.getTag());
        editor.putInt("out: " + key, (int) outgoingThemeColorSwatch.getTag());
        editor.putInt("in: " + key, (int) incomingThemeColorSwatch.getTag());
        editor.putInt("textin: " + key, (int) inTextThemeColorSwatch.getTag());
        editor.putString("bubble: " + key, bubbleStyle);
        editor.putString("input: " + key, inputStyle);
        editor.putInt("textout: " + key, (int) outTextThemeColorSwatch.getTag());

        editor.apply();
    }


    // searching for all the custom profiles the user have
    public HashMap searchCustom(String suffix) {
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(Themes.this);

        HashMap<String, String> found = new HashMap<String, String>();
        found.clear();
        // Scans every stored preference. Any key ending in the suffix belongs to a custom profile,
        // e.g. "bg: com.example.appcustom" yields the profile key "com.example.appcustom". A
        // profile has several such keys, but they collapse into one map entry.
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (entry.getKey().endsWith(suffix)) {
                String profileKey = entry.getKey().substring(entry.getKey().indexOf(":") + 1).trim();

                // The display name is built from the package part alone plus " Custom", e.g.
                // "Example App Custom".
                found.put(profileKey, (getAppName(profileKey.substring(0, profileKey.indexOf(suffix))) + " Custom"));
            }
        }
        System.out.println("Return: " + found.size());
        return found;
    }


    public void setSaveTheme() {
        // Stores the current swatches as this app's custom profile. Reloading that profile then
        // records it as current, and the label shows the custom name.
        saveTheme(packageName + customSuffix);
        reloadTheme(packageName + customSuffix);
        profileNameView.setText(getAppName(packageName + customSuffix));

    }

    public void showDialog(String key, ImageView imageView) {
        // The key always uses packageName, so a colour pick edits the app's own profile even when
        // a custom profile is loaded.
        String prefKey = key + ": " + packageName;

        final ColorPickerView colorPicker = new ColorPickerView(this);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // The picker opens on the swatch's current colour, read from its tag.
        colorPicker.setColor((Integer) imageView.getTag());


        final Dialog dialog = new ColorDialog(this, colorPicker, prefKey).show();
        // On dismiss, the app's own profile is re-read from preferences, so the preview and
        // swatches show whatever is now stored under prefKey.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reloadTheme(packageName);
            }

        });
        dialog.show();


    }

    public void showList(boolean bubble) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getResources().getString(R.string.inputStyle_title));


        // Defaults to the input-style list and swaps in the bubble-style list when bubble is true.
        String[] items = getResources().getStringArray(R.array.InputStyle);

        if (bubble) {
            items = getResources().getStringArray(R.array.BubbleStyle);
        }


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);


        final String style = sp.getString("input" + ": " + packageName, "rectangle");

        String storedStyle = style;
        // Reads the stored style for whichever list is being shown.
        if (bubble) storedStyle = sp.getString("bubble" + ": " + packageName, "round");

        final String[] currentStyles = items;

        int checkedItem = 0; //this will check the item when dialog opens
        // Only "round" preselects the second item; any other stored value preselects the first.
        // For example, a stored "speech" checks item 0.
        if (storedStyle.equals("round")) checkedItem = 1;
        alertDialog.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sp.edit();

                // The choice is mapped by its label text. A label containing "Rounded" stores
                // "round"; otherwise the bubble style becomes "speech" and the input style
                // "rectangle".
                if (currentStyles[which].contains("Rounded")) {
                    if (bubble) {
                        editor.putString("bubble: " + packageName, "round");
                    } else {
                        editor.putString("input: " + packageName, "round");
                    }

                } else {
                    if (bubble) {
                        editor.putString("bubble: " + packageName, "speech");
                    } else {
                        editor.putString("input: " + packageName, "rectangle");
                    }

                }
                editor.apply();
                // Reloads before dismissing, so the preview already reflects the new style when
                // the list closes.
                reloadTheme(packageName);
                dialog.dismiss();
            }

        });

        alertDialog.setNegativeButton("cancel", new DismissClickListener());

        alertDialog.show();

    }

    public void showProfileList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Load Profile");
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        List<String> list = new ArrayList<>();

        final ArrayList<String> keys = new ArrayList<String>();

        HashMap<String, String> hashmap = new HashMap<String, String>();
        // Starts from the compatible apps and then removes the "#add" entry, which is not an app.
        list.addAll(Apps.getCompatibleApps());
        try {
            list.remove("#add");
            for (String pkg : list) {
                hashmap.put(pkg, getAppName(pkg));
            }
            // Merges in the custom profiles. Map keys are profile keys and values are display
            // names; a package and its custom profile stay separate because their keys differ.
            hashmap.putAll(searchCustom(customSuffix));

            adapter.clear();
            // Orders the profiles by display name for the list.
            hashmap = sortByValues(hashmap);
            // The adapter and keys are filled in the same order, so a clicked index maps straight
            // back to its profile key.
            for (String key : hashmap.keySet()) {
                adapter.add(hashmap.get(key));
                keys.add(key);
            }
        } catch (Exception e) {
            // If building the list fails, a toast is shown, but the dialog still opens with
            // whatever entries were added.
            e.printStackTrace();
            Toast.makeText(this, "Couldn't load list", Toast.LENGTH_SHORT).show();

        }

        builder.setNegativeButton("cancel", new DismissCancelListener());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("Which: " + keys.get(which));
                profileNameView.setText(adapter.getItem(which));
                // Picking the app itself first clears its saved values, so it returns to the
                // defaults.
                if (keys.get(which).equals(getIntent().getStringExtra("pkg"))) {
                    reset();
                }

                // Order matters here. reloadTheme fills the swatches from the picked profile, and
                // only then can saveTheme copy them under this app's package, which applies the
                // picked theme to the app. The picked key is also recorded as current.
                reloadTheme(keys.get(which));
                saveTheme(getIntent().getStringExtra("pkg"));

            }

        });

        builder.show();
    }


}
