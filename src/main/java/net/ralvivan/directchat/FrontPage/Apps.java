package net.ralvivan.directchat.FrontPage;

import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.List;
import java.util.Map;

import net.ralvivan.directchat.Adapters.AppsAdapter;
import net.ralvivan.directchat.R;

/**
 * The supported apps: the built-in messengers and the apps added through ExtraApps ("custom:
 * <package>" on), those installed, then the "#add" row. A row opens the app's style, its switch
 * turns the app on or off; coming back from ExtraApps rebuilds the list.
 */
public class Apps extends AppCompatActivity {
    /**
     * The apps added through ExtraApps, as last read by an Apps screen.
     */
    private static final List<String> customApps = new ArrayList<>();
    public AppsAdapter adapter;

    /**
     * The built-in packages, then the added apps, then "#add". Installed or not.
     */
    public static List<String> getCompatibleApps() {
        List<String> apps = new ArrayList<>(MainScreen.getPackages());
        for (String app : customApps) {
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        apps.add("#add");
        return apps;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Apps");
        setSupportActionBar(myToolbar);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        AdView mAdView = findViewById(R.id.adView);
        if (MainScreen.isApplicationPremium() || sharedPref.getBoolean("unlockAds", false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        refresh();
    }

    /**
     * Rereads the added apps and sets a new adapter.
     */
    public void refresh() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        customApps.clear();
        for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
            // "custom: " is 8 characters long.
            if (entry.getKey().startsWith("custom: ") && Boolean.TRUE.equals(entry.getValue())) {
                customApps.add(entry.getKey().substring(8));
            }
        }

        PackageManager packageManager = getPackageManager();
        List<String> apps = new ArrayList<>();
        for (String app : getCompatibleApps()) {
            try {
                if (!app.equals("#add")) {
                    packageManager.getApplicationInfo(app, 0);
                }
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }

        ListView applicationList = findViewById(R.id.listApplication);
        adapter = new AppsAdapter(this, R.layout.app_holder, apps);
        applicationList.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7 is the request code AppsAdapter starts ExtraApps with.
        if (requestCode == 7) {
            refresh();
        }
    }
}
