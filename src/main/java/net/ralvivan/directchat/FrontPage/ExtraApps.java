/*
 * Builds the list once, in onCreate: the ad is hidden for premium users or when "unlockAds" is
 * stored, otherwise loaded. The installed apps are then filtered, sorted by label and handed to
 * ExtraAppsAdapter. Nothing here rebuilds the list while the screen stays open; the choices the
 * switches store are read back when Apps refreshes after this screen returns.
 */
package net.ralvivan.directchat.FrontPage;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralvivan.directchat.Adapters.ExtraAppsAdapter;
import net.ralvivan.directchat.R;

/**
 * Installed apps that can be added to the supported ones; a row's switch adds or removes the app
 * ("custom: <package>" and "app: <package>"). The built-in messengers, this app and plain system
 * apps are not listed.
 */
public class ExtraApps extends AppCompatActivity {
    /**
     * Set only in onCreate, so it is null before that runs.
     */
    public ExtraAppsAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Add Apps");
        setSupportActionBar(myToolbar);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        AdView mAdView = findViewById(R.id.adView);
        if (MainScreen.isApplicationPremium() || sharedPref.getBoolean("unlockAds", false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        // Final because the anonymous comparator below reads it.
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<>();
        // Flags 0 asks for no extra package data; only packageName and flags are read here. A
        // preinstalled app that got an update has both system flags set, so plainSystem is false
        // and it is listed.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Updated system apps count as user apps, as in Blacklist.
            boolean plainSystem = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
            // Leaves out this app and every package of getPackages, which Apps already lists
            // without being added.
            if (!plainSystem && !info.packageName.equals(getPackageName())
                    && !MainScreen.getPackages().contains(info.packageName)) {
                apps.add(info);
            }
        }
        // Sorted by visible app label, ignoring case.
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                // Each comparison looks up both labels again, so sorting n apps costs about
                // 2·n·log n label lookups.
                return packageManager.getApplicationLabel(a).toString()
                        .compareToIgnoreCase(packageManager.getApplicationLabel(b).toString());
            }
        });

        ListView applicationList = findViewById(R.id.listApplication);
        // Rows use the blocked_holder layout.
        adapter = new ExtraAppsAdapter(this, R.layout.blocked_holder, apps);
        applicationList.setAdapter(adapter);
    }
}
