/*
 * Shows the user's chosen chat apps, given as package-name strings, as rows with the app's label,
 * its icon, a colour border and an on/off switch. The switch state is saved as the boolean
 * preference "app: <package>". The sentinel entry "#add" becomes an "add more" row that opens
 * ExtraApps. Tapping any other row collects that package's saved colours, or their defaults, into
 * a Bundle and opens StyleActivity. Row 2 also hosts a native ad for users who are not premium.
 * Row views are recycled, with their child views cached in an AppInfoHolder stored as the view's
 * tag.
 */
package net.ralvivan.directchat.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;

import net.ralvivan.directchat.FrontPage.ExtraApps;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.Settings.StyleActivity;

/**
 * The adapter is itself the switches' listener; each switch carries its package name as its tag so
 * onCheckedChanged knows which preference to write.
 */
public class AppsAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {

    @NonNull
    public final Context context;
    /**
     * Raw List holding package names and possibly "#add", so getView casts each entry back to
     * String.
     */
    @NonNull
    public final List items;
    public final int layoutResId;


    public AppsAdapter(Context context, int layoutResourceId, List<String> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        new SparseBooleanArray(items.size());
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public static class AppInfoHolder {
        public TextView name;
        public Switch checkBox;
        public ImageView icon, colorBorder;
        public TemplateView adView;
    }

    @Override
    @NonNull
    public View getView(int rowNumber, View convertView, @NonNull ViewGroup parent) {
        View view;
        final AppInfoHolder holder;

        // A new row is inflated only when there is no recycled view; the context must be an
        // Activity, or the cast throws ClassCastException.
        if (convertView == null) {
            LayoutInflater inflater =
                    ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);

            holder = new AppInfoHolder();
            holder.icon = view.findViewById(R.id.appicon);
            holder.name = view.findViewById(R.id.appname);
            holder.checkBox = view.findViewById(R.id.appcheckbox);
            CardView cardView = view.findViewById(R.id.card_view);
            holder.adView = view.findViewById(R.id.appHolderAd);
            holder.colorBorder = view.findViewById(R.id.appColorBorder);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppInfoHolder) view.getTag();
        }

        final Context context = this.context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The native ad appears only on row 2, and only when the app isn't premium and "unlockAds"
        // hasn't been set. Every bind of row 2 starts its own ad load; other rows hide it.
        if (rowNumber == 2 && !MainScreen.isApplicationPremium() && !prefs.getBoolean("unlockAds", false)) {
            // Show Native Ads at position 2 of the list
            holder.adView.setVisibility(View.VISIBLE);

            AdRequest adReq =
                    new AdRequest.Builder().build();
            // The ad unit ID comes from the native_ads string resource; the callbacks below run
            // once loading finishes, not during getView.
            AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ads))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            holder.adView.setVisibility(View.VISIBLE);
                            holder.adView.setNativeAd(nativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        // On a failed load the template is hidden so row 2 shows no empty ad
                        // space.
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // hide the layout on fail
                            holder.adView.setVisibility(View.GONE);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            holder.adView.setVisibility(View.GONE);
        }

        // Precondition: rowNumber is within items, or get throws IndexOutOfBoundsException.
        final String item = (String) items.get(rowNumber);

        // The check box is shown on every row; the last ( #add ) row hides it again below.
        holder.checkBox.setVisibility(View.VISIBLE);


        // Only an exact "#add" is the sentinel; every other string is treated as a package name.
        if (item.equals("#add")) {
            holder.name.setText(R.string.add_more);

            holder.icon.setVisibility(View.VISIBLE);
            ImageViewCompat.setImageTintList(holder.colorBorder, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.circleplus));

            // No need for the check box for item <#add>
            holder.checkBox.setVisibility(View.GONE);

            // The hosting Activity gets the ExtraApps result under request code 7.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, ExtraApps.class);
                    ((Activity) context).startActivityForResult(intent, 7);
                }
            });

        } else {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            // An uninstalled or unknown package throws NameNotFoundException; ai is then null and
            // the row is labelled "(unknown)".
            try {
                ai = pm.getApplicationInfo(item, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                ai = null;
            }
            String applicationName = ai != null ? String.valueOf(pm.getApplicationLabel(ai)) : "(unknown)";

            // Labels longer than 21 characters are cut to 18 plus "..": a 25-character label
            // becomes 20 characters, while one of exactly 21 is kept whole.
            if (applicationName.length() > 21) {
                applicationName = applicationName.substring(0, 18) + "..";
            }

            holder.name.setText(applicationName);
            holder.icon.setVisibility(View.VISIBLE);


            // One catch covers icon and tint, so if getApplicationIcon throws for a missing
            // package, the border tint is not set either.
            try {
                holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item));

                // The border colour is resolved in order: the saved "top: <package>" value, then
                // the MainScreen.topColor entry for the package, then colorPrimary.
                int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);

                if (MainScreen.topColor.containsKey(item))
                    defaultColor = MainScreen.topColor.get(item);

                int topColor = prefs.getInt("top: " + item, defaultColor);
                ImageViewCompat.setImageTintList(holder.colorBorder, ColorStateList.valueOf(topColor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag is updated before setChecked, so if a recycled switch still has this adapter
            // as its listener, the callback writes the value it just read back under the right
            // package. Unset switches default to on.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(prefs.getBoolean("app: " + item, true));
            holder.checkBox.setOnCheckedChangeListener(this);

            // Show Style Preference Activity
            final String appName = applicationName;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StyleActivity.class);
                    Bundle colors = new Bundle();
                    int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
                    // The default top colour is worked out again at click time, so the colours
                    // sent match the ones saved when the row is tapped.
                    if (MainScreen.topColor.containsKey(item))
                        defaultColor = MainScreen.topColor.get(item);
                    int defaultBgColor = ContextCompat.getColor(context, R.color.defaultBg);
                    if (MainScreen.chatbgColor.containsKey(item))
                        defaultBgColor = MainScreen.chatbgColor.get(item);

                    // Each colour uses its saved "<prefix>: <package>" preference if present.
                    // Outgoing bubbles fall back to the top-bar default, and outgoing text falls
                    // back to white.
                    colors.putInt("topColor", prefs.getInt("top: " + item, defaultColor));
                    colors.putInt("bgColor", prefs.getInt("bg: " + item, defaultBgColor));
                    colors.putInt("inColor", prefs.getInt("in: " + item, ContextCompat.getColor(context, R.color.incoming)));
                    colors.putInt("outColor", prefs.getInt("out: " + item, defaultColor));
                    colors.putInt("textinColor", prefs.getInt("textin: " + item, ContextCompat.getColor(context, R.color.textin)));
                    colors.putInt("textoutColor", prefs.getInt("textout: " + item, Color.WHITE));

                    // Premium users' send colour defaults to the top colour; others get the fixed
                    // colour value -16741257.
                    int defaultSendColor = defaultColor;
                    if (MainScreen.isApplicationPremium()) {
                        defaultSendColor = defaultColor;
                    } else {
                        defaultSendColor = -16741257;
                    }

                    colors.putInt("sendColor", prefs.getInt("send: " + item, defaultSendColor));

                    colors.putString("pkg", item);
                    colors.putString("name", appName);
                    // All colours plus "pkg" and "name" travel in one Bundle under the "colors"
                    // extra.
                    intent.putExtra("colors", colors);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag is the package name set in getView, so the cast to String holds.
        savePrefs((String) compoundButton.getTag(), isChecked);
    }

    /**
     * Stores the switch state as "app: <key>"; apply writes to disk in the background and does not
     * report failures.
     */
    public void savePrefs(String key, boolean value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app: " + key, value);
        editor.apply();
    }
}
