/*
 * Lists installed apps, given as ApplicationInfo objects, each with its label, icon and a switch.
 * The switch state is saved as a boolean preference keyed by the bare package name, defaulting to
 * false. Every change made through savePrefs is also kept in checkedStates by row position.
 * isChecked reads that in-memory value first and the preference second. toggle flips a row by
 * reading isChecked and writing through setChecked, which calls savePrefs. Each switch stores its
 * row position as its tag.
 */
package net.ralvivan.directchat.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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

import java.util.List;

import net.ralvivan.directchat.R;

public class BlacklistAdapter extends ArrayAdapter<ApplicationInfo> implements CompoundButton.OnCheckedChangeListener {

    @NonNull
    public final Context context;
    @NonNull
    public final List apps;
    public final int layoutResId;
    /**
     * Keyed by row position, not by package, so its values stay right only while the list order
     * does not change.
     */
    public final SparseBooleanArray checkedStates;

    public BlacklistAdapter(Context context, int layoutResourceId, List<ApplicationInfo> apps) {
        super(context, layoutResourceId, apps);
        layoutResId = layoutResourceId;
        this.context = context;
        this.apps = apps;
        checkedStates = new SparseBooleanArray(apps.size());
    }

    public static class AppInfoHolder {
        public TextView name;
        public Switch checkBox;
        public ImageView icon;
    }

    @Override
    @NonNull
    public View getView(int rowNumber, View convertView, @NonNull ViewGroup parent) {
        View view;
        AppInfoHolder holder;

        // Inflation needs an Activity context; any other Context fails the cast.
        if (convertView == null) {
            LayoutInflater inflater =
                    ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);

            holder = new AppInfoHolder();
            holder.icon = view.findViewById(R.id.appicon);
            holder.name = view.findViewById(R.id.appname);
            holder.checkBox = view.findViewById(R.id.appcheckbox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AppInfoHolder) view.getTag();
        }

        ApplicationInfo item = (ApplicationInfo) apps.get(rowNumber);
        PackageManager pm = getContext().getPackageManager();
        String applicationName = item != null ? String.valueOf(pm.getApplicationLabel(item)) : item.packageName;
        holder.name.setText(applicationName);

        // The icon is loaded from ApplicationInfo through the PackageManager each time a row is
        // bound.
        Drawable appIcon = item.loadIcon(pm);
        holder.icon.setImageDrawable(appIcon);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The position tag is set before setChecked, so a callback fired on a recycled switch
        // saves to the row now shown.
        holder.checkBox.setTag(rowNumber);
        // The preference key is the bare package name, and an unsaved package shows as off.
        holder.checkBox.setChecked(prefs.getBoolean(item.packageName, false));
        holder.checkBox.setOnCheckedChangeListener(this);

        return view;
    }

    /**
     * Reads checkedStates, else the saved preference of the row's package.
     */
    public boolean isChecked(int position) {
        return checkedStates.get(position, PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(((ApplicationInfo) apps.get(position)).packageName, false));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tag is the Integer row position set in getView, unboxed here.
        savePrefs((int) compoundButton.getTag(), isChecked);
    }

    public void savePrefs(int index, boolean value) {
        checkedStates.put(index, value);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The position is mapped back to a package name to form the key; apply saves in the
        // background.
        editor.putBoolean(((ApplicationInfo) apps.get(index)).packageName, value);
        editor.apply();
    }

    public void setChecked(int position, boolean value) {
        savePrefs(position, value);
    }

    public void toggle(int position) {
        // Example: with no cached value and a stored false, isChecked gives false, so true is
        // saved to both checkedStates and the preference.
        setChecked(position, !isChecked(position));
    }
}
