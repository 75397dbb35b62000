/*
 * Shows a sorted list of installed apps for the blacklist screen, with a checkbox that decides
 * whether plain system apps are included. onCreate sets up the banner ad and toolbar, restores the
 * checkbox from the "systemBlacklist" preference, and calls refresh. Each refresh call rebuilds
 * the filtered list and creates a new BlacklistAdapter. The checkbox listener writes the
 * preference and calls refresh again, so the list follows the box state. The banner's pause,
 * resume and destroy calls follow the activity lifecycle.
 */
package net.ralvivan.directchat.Settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ralvivan.directchat.Adapters.BlacklistAdapter;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.R;

import unnamed.PreferenceWriter;

public class Blacklist extends AppCompatActivity {
    /**
     * Raw result of the last getInstalledApplications call, replaced on every refresh; the adapter
     * is given a filtered copy, not this list.
     */
    public List installedApps;
    public CheckBox systemAppsBox;
    /**
     * Recreated by each refresh call, so a reference taken before a refresh points at an adapter
     * no longer attached to the list.
     */
    public BlacklistAdapter adapter;
    public Dialog dialog;
    public Button yes, no;
    private AdView mAdView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_layout);

        mAdView = findViewById(R.id.adView);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Ads are skipped when the app is premium or the "unlockAds" preference is true; in that
        // case the banner is hidden and no request is built.
        if(MainScreen.isApplicationPremium() || sharedPref.getBoolean("unlockAds", false)==true) mAdView.setVisibility(View.GONE);
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The request configuration is set globally before loadAd, so the listed test device
            // id applies to this request.
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Arrays.asList("9C366339142DD4AA6B01CDEDFDC226C1"))
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
            mAdView.loadAd(adRequest);
        }
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.blacklist_title));
        setSupportActionBar(myToolbar);



        TextView showSystem = findViewById(R.id.showsystem);
        systemAppsBox = findViewById(R.id.systemapps);

        showSystem.setVisibility(View.VISIBLE);
        systemAppsBox.setVisibility(View.VISIBLE);

        // The listener is attached before the saved state is applied below, so restoring a stored
        // true fires it, writes the same value back and builds the list.
        systemAppsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferenceWriter.putBoolean(sharedPref, "systemBlacklist", isChecked);
                refresh();
                // refresh has already attached a fresh adapter, so this notify only reaches that
                // new instance.
                adapter.notifyDataSetChanged();
            }
        });

        // With a stored true this fires the listener above; with false the box does not change and
        // the listener stays silent.
        systemAppsBox.setChecked(sharedPref.getBoolean("systemBlacklist",false));

        // This runs in both cases, so a stored true builds the list twice during creation.
        refresh();
    }

    @Override
    public void onDestroy() {
        // The guard checks only premium, not "unlockAds", so a banner hidden through that
        // preference still gets these lifecycle calls.
        if (!MainScreen.isApplicationPremium() && mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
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
     * Queries the package manager, filters, sorts and attaches a new adapter; it reads
     * systemAppsBox, so it must run after that field is set.
     */
    public void refresh() {
        ListView applicationList = findViewById(R.id.listApplication);
        final PackageManager packageManager = this.getPackageManager();
        this.installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        List filteredInstalledApps = new ArrayList();
        ApplicationInfo applicationInfo;
        int applicationFlag;
        for(Object info : installedApps) {
            applicationInfo = (ApplicationInfo) info;
            applicationFlag = applicationInfo.flags;
            // Updated system apps are always kept, other system apps only when the box is checked,
            // and non-system apps always. Example: with the box unchecked, a preinstalled app that
            // was never updated is dropped, while one that received an update stays.
            if ((applicationFlag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                filteredInstalledApps.add(applicationInfo);
            else if ((applicationFlag & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (systemAppsBox.isChecked()) filteredInstalledApps.add(applicationInfo);
            } else filteredInstalledApps.add(applicationInfo);
        }

        // Sorts by the visible app label ignoring case, so "camera" and "Calendar" end up in the
        // order Calendar, camera.
        Collections.sort(filteredInstalledApps, new Comparator<ApplicationInfo>(){
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                String aLabel = String.valueOf((a != null)? packageManager.getApplicationLabel(a): a.packageName);
                String bLabel = String.valueOf((b != null)? packageManager.getApplicationLabel(b): b.packageName);
                return aLabel.compareToIgnoreCase(bLabel);
            }
        });
        adapter = new BlacklistAdapter(this,  R.layout.blocked_holder, filteredInstalledApps);
        applicationList.setAdapter(adapter);
    }
}
