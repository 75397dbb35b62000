package net.ralvivan.directchat.Settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.Themes;

/**
 * One app's chat style, opened from its row in Apps with the Bundle "colors" ("pkg", "name" and
 * the app's colours). Its screen (R.xml.chatstyle) opens Themes for the app and edits the keys
 * that only it writes: "mark: <pkg>" and the title filters "startSet: <pkg>", "endSet: <pkg>" and
 * "containSet: <pkg>" that NotificationService reads.
 */
public class StyleActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefs_toolbar);

        Bundle colors = getIntent().getBundleExtra("colors");

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle(colors.getString("name"));
        myToolbar.setBackgroundColor(colors.getInt("topColor"));
        setSupportActionBar(myToolbar);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        AdView mAdView = findViewById(R.id.adView);
        if (MainScreen.isApplicationPremium() || sharedPref.getBoolean("unlockAds", false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        StyleFragment fragment = new StyleFragment();
        fragment.setArguments(colors);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    public static class StyleFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            final String pkg = getArguments().getString("pkg");
            final String name = getArguments().getString("name");
            // Must be set before the screen is added, so every preference reads and writes
            // through it.
            getPreferenceManager().setPreferenceDataStore(new AppStore(
                    PreferenceManager.getDefaultSharedPreferences(getContext()), pkg));
            setPreferencesFromResource(R.xml.chatstyle, rootKey);

            // Marking as read needs the read intent, which only premium keeps.
            findPreference("mark").setEnabled(MainScreen.isApplicationPremium());

            findPreference("themes").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), Themes.class);
                    intent.putExtra("pkg", pkg);
                    intent.putExtra("appName", name);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    /**
     * Stores each preference under "<key>: <pkg>". A filter's text is kept as the set of its
     * comma-separated words, trimmed; with no words left the key is removed, so NotificationService
     * falls back to its default set, which matches nothing.
     */
    public static class AppStore extends PreferenceDataStore {
        private final SharedPreferences preferences;
        private final String pkg;

        public AppStore(SharedPreferences preferences, String pkg) {
            this.preferences = preferences;
            this.pkg = pkg;
        }

        @Override
        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key + ": " + pkg, value).apply();
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key + ": " + pkg, defValue);
        }

        @Override
        public void putString(String key, String value) {
            Set<String> words = new HashSet<>();
            if (value != null) {
                for (String word : value.split(",")) {
                    // A blank entry would match every title.
                    if (!word.trim().isEmpty()) {
                        words.add(word.trim());
                    }
                }
            }
            if (words.isEmpty()) {
                preferences.edit().remove(key + ": " + pkg).apply();
            } else {
                preferences.edit().putStringSet(key + ": " + pkg, words).apply();
            }
        }

        @Override
        public String getString(String key, String defValue) {
            Set<String> words = preferences.getStringSet(key + ": " + pkg, null);
            return words == null ? defValue : TextUtils.join(", ", words);
        }
    }
}
