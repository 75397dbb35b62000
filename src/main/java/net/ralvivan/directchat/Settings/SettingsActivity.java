/*
 * Hosts the app's preference screen. The activity sets up the toolbar, banner and interstitial
 * ads, then places a SettingsFragment that loads the preference XML and reacts to changes. The
 * fragment locks premium options for non-premium users and keeps the three clear options from
 * conflicting. It also opens the Blocked and Blacklist screens and pushes some changes straight to
 * the running chat head service or to static fields. Change handling is registered in onResume and
 * removed in onPause, and usage access is checked through AppOpsManager before the blacklist or
 * the close heads option can be used.
 */
package net.ralvivan.directchat.Settings;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import net.ralvivan.directchat.ChatHeadService;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.Helper.CustomChatHeadConfig;
import net.ralvivan.directchat.NotificationService;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.SeekBarPreference;

import unnamed.PreferenceWriter;

public class SettingsActivity extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Set asynchronously by the load callback in onCreate; it stays null until an ad arrives and
     * is reset to null if loading fails.
     */
    public InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {

        // nextInt(4) returns 0 to 3 and only 2 triggers the ad, so a loaded interstitial shows on
        // roughly one back press in four.
        Random random = new Random();
        int chance = random.nextInt(4);

        InterstitialAd currentInterstitial = interstitialAd;
        if(currentInterstitial != null && !MainScreen.isApplicationPremium() && chance == 2) {
            currentInterstitial.show(SettingsActivity.this);
        }
        // Called whether or not the ad was shown, so back always proceeds with the default
        // handling.
        super.onBackPressed();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefs_toolbar);


        Toolbar myToolbar =  findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.preference));
        setSupportActionBar(myToolbar);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_arrow);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.adView);
        // Initialization gets a callback that does nothing, and the code below does not wait for
        // it before requesting ads.
        MobileAds.initialize(this, SettingsActivity::onAdsInitialized);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Premium or the "unlockAds" preference hides the banner and skips both the banner and the
        // interstitial loads.
        if(MainScreen.isApplicationPremium() || sharedPref.getBoolean("unlockAds", false)==true){
            mAdView.setVisibility(View.GONE);
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("9C366339142DD4AA6B01CDEDFDC226C1"))
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
            // The interstitial reuses the banner's request; its unit id comes from a string
            // resource.
            InterstitialAd.load(this,getString(R.string.interstitial_ads), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    interstitialAd = null;
                }
            });
        }

        // replace rather than add, so recreating the activity, as a language change does, leaves
        // one fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new SettingsFragment())
                .commit();
    }

    @Override
    public void onDestroy() {
        if (!MainScreen.isApplicationPremium() && mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is routed through onBackPressed, so it gets the same interstitial
        // chance as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (!MainScreen.isApplicationPremium() && mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MainScreen.isApplicationPremium() && mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Preferences are loaded from R.xml.prefs in onCreate; onCreatePreferences is left empty.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Held as fields because onSharedPreferenceChanged reads them to keep "clearunread" off
         * while either other clear option is on.
         */
        public CheckBoxPreference closeClearPref;
        public CheckBoxPreference clearPref;
        public CheckBoxPreference clearUnreadPref;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs);

            CheckBoxPreference keepAlive = findPreference("recenthead");
            CheckBoxPreference linkPreview = findPreference("linkPreviews");
            CheckBoxPreference instantReply = findPreference("instantReply");
            CheckBoxPreference badgeColor = findPreference("badgeicon");
            CheckBoxPreference borderColor = findPreference("borderColor");
            SeekBarPreference bubbleAlphaSeekbar = findPreference("bubblealpha");
            SeekBarPreference chatAlphaSeekbar = findPreference("chatalpha");
            SeekBarPreference chatBorderSeekbar = findPreference("chatborder");
            SeekBarPreference bubbleSizeSeekbar = findPreference("bubblesize");
            SeekBarPreference hiddenSeekbar = findPreference("hidden");

            // Non-premium users see premium options greyed out; keepAlive and instantReply are
            // also unchecked, which stores false for those keys.
            if(!MainScreen.isApplicationPremium()){
                hiddenSeekbar.setEnabled(false);
                bubbleSizeSeekbar.setEnabled(false);
                borderColor.setEnabled(false);
                chatBorderSeekbar.setEnabled(false);
                badgeColor.setEnabled(false);
                linkPreview.setEnabled(false);
                bubbleAlphaSeekbar.setEnabled(false);
                chatAlphaSeekbar.setEnabled(false);
                keepAlive.setEnabled(false);
                keepAlive.setChecked(false);
                instantReply.setEnabled(false);
                instantReply.setChecked(false);
            }
            closeClearPref = findPreference("closeclear");
            clearPref = findPreference("clear");
            clearUnreadPref =findPreference("clearunread");

            // Disabled on every device, and any stored true is forced back to false, so
            // "lockheads" reads false once this screen has opened.
            CheckBoxPreference lockheads = findPreference("lockheads");
            lockheads.setEnabled(false);
            lockheads.setSummary("Not Supported for this Android Version yet");

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

            if(sharedPref.getBoolean("lockheads", false) == true){
                PreferenceWriter.putBoolean(sharedPref,  "lockheads",false);
            }

            // Applies the clear option rule at startup; the warning summary is only set later,
            // when one of the two keys changes.
            if(clearPref.isChecked() || closeClearPref.isChecked()){
                clearUnreadPref.setChecked(false);
                clearUnreadPref.setEnabled(false);
            }
            Preference muted = findPreference("muteprefs");
            // Returning false leaves the click unconsumed, so the preference's own click handling
            // still runs after the screen is started.
            muted.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(getActivity(), Blocked.class));
                    return false;
                }
            });

            Preference black = findPreference("blacklist");
            black.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Without usage access the blacklist screen is not opened; the dialog sends
                    // the user to the system usage access settings instead, with a toast when no
                    // activity can handle that intent.
                    if(needPermissionForBlocking(getActivity())) {
                         new AlertDialog.Builder(getActivity())
                                 .setTitle("Permission for Usage Access")
                                 .setMessage(getResources().getString(R.string.app_name)
                                         + " "+getResources().getString(R.string.usage_permission))
                                 .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                         try {
                                             SettingsFragment.this.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                                         } catch (ActivityNotFoundException e) {
                                             Toast.makeText(getContext(), "It seems your device doesn't allow Usage Access Settings!", Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 })
                                 .show();
                    }
                    else
                        startActivity(new Intent(getActivity(), Blacklist.class));
                    return false;
                }
            });
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregistered here and re-registered in onResume, so changes made while this fragment
            // is paused are not handled by it.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }



        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            // Either clear option being on forces "clearunread" off and disabled; turning both off
            // re-enables it but leaves it unchecked. Example: checking "clear" unchecks
            // "clearunread", and unchecking "clear" later lets the user tick it again.
            if(key.equals("clear") || key.equals("closeclear")){
                if(clearPref.isChecked() || closeClearPref.isChecked()){
                    clearUnreadPref.setChecked(false);
                    clearUnreadPref.setEnabled(false);
                    clearUnreadPref.setSummary("This option will cause conflicts if other two are checked");
                }
                if(!clearPref.isChecked() && !closeClearPref.isChecked()){
                    clearUnreadPref.setEnabled(true);
                    clearUnreadPref.setSummary(getResources().getString(R.string.clearUnreadSummary));
                }

            }else if(key.equals("lang")){
                ListPreference languagePref = findPreference(key);
                // Shows the chosen entry as the summary, then applies the stored value as a
                // locale; setLocale recreates the activity.
                languagePref.setSummary(languagePref.getEntry());
                setLocale(new Locale(languagePref.getValue()));
            }
            else if(key.equals("bubblealpha")){
                SeekBarPreference seekBar = findPreference(key);
                // The change reaches the chat heads only when the service exists; otherwise
                // nothing is done here.
                if(NotificationService.chatHeadService != null) NotificationService.chatHeadService.updateAlpha(false);
            }
            else if(key.equals("chatalpha")){
                SeekBarPreference seekBar = findPreference(key);
                // The new seek bar value is passed directly to the chat window.
                if(NotificationService.chatHeadService != null) NotificationService.chatHeadService.updateChatWindowAlpha(getActivity(), seekBar.getValue());
            }
            else if(key.equals("hidden")){
                SeekBarPreference seekBar = findPreference(key);
                // Converts the slider value, divided by 100, into the pixels a minimized head is
                // moved by, capped at 86% of the head diameter. Example: if the diameter converts
                // to 168 px, a value of 50 gives 84 px and a value of 100 gives 144 px after the
                // cap.
                double current = Double.valueOf(seekBar.getValue());
                double percentage = current/100;
                if(percentage>.86) percentage = .86;
                int moveValue = (int) (Double.valueOf(ChatHeadUtils.dpToPx(getActivity(), CustomChatHeadConfig.diameter))*percentage);
                MinimizedArrangement.hidden = moveValue;
            }
            else if(key.equals("pauseValue") || key.equals("pause")){

                // Stores the current time in the static ChatHeadService.onPauseTime whenever
                // either pause key changes.
                ChatHeadService.onPauseTime = System.currentTimeMillis();

            }else if(key.equals("closeheads")){
                CheckBoxPreference preference = findPreference(key);
                // Turning the option on without usage access shows the permission dialog and
                // unchecks the box at once. That setChecked fires this listener again for the same
                // key, but the box is then unchecked, so no second dialog appears.
                if(preference.isChecked() && needPermissionForBlocking(getActivity())){
                        new AlertDialog.Builder(getActivity())
                        .setTitle("Permission for Usage Access")
                        .setMessage(getResources().getString(R.string.app_name) + " "+getResources().getString(R.string.usage_permission))
                                .setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                                        }
                                        catch(ActivityNotFoundException e){
                                            Toast.makeText(getContext(), "It seems your device doesn't allow Usage Access Settings!", Toast.LENGTH_SHORT).show();
                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                })
                        .show();
                        preference.setChecked(false);

                }

            }else if(key.equals("slideUp")){
                CheckBoxPreference preference = findPreference(key);
            }
        }

        /**
         * Sets the process default locale and locale list and writes them into the resource
         * configuration. It then recreates the activity so the screen reloads its strings in the
         * new language.
         */
        private void setLocale(Locale locale) {
            Locale.setDefault(locale);
            Resources res = getResources();
            res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
            getActivity().recreate();
        }

        /**
         * Checks this app's own usage stats app op by uid and package name. Any mode other than
         * MODE_ALLOWED, including MODE_DEFAULT, counts as needing permission, and failing to find
         * the app's own package also returns true.
         */
        public static boolean needPermissionForBlocking(Context context){
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                return (mode != AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }
        }
    }
    public static void onAdsInitialized(InitializationStatus initializationStatus) {
        // Nothing to do once the ads SDK has initialized.
    }

}
