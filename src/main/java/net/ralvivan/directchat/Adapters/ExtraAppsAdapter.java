/*
 * List adapter that shows installed applications, each row with icon, label and a switch, and
 * stores each switch's state in default shared preferences. getView fills a recycled or newly
 * inflated row through an AppInfoHolder kept in the view's tag, reads the switch state from the
 * "custom: " + package key, and tags the switch with its position. Toggling a switch calls
 * onCheckedChanged, which uses that tag to find the app and passes it to savePrefs. savePrefs
 * records the state in checkedStates and writes both the "custom: " and "app: " keys.
 */
package net.ralvivan.directchat.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import java.util.List;
import java.util.Map;

import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.R;

public class ExtraAppsAdapter extends ArrayAdapter<ApplicationInfo> implements CompoundButton.OnCheckedChangeListener
{

    public final Context context;
    public final int layoutResId;
    public final List apps;
    /**
     * Last state per list position, written by savePrefs; positions never toggled are absent.
     */
    public final SparseBooleanArray checkedStates;

    public ExtraAppsAdapter(Context context, int resource, List<ApplicationInfo> apps)
    {
        super(context, resource, apps);
        this.layoutResId = resource;
        this.context = context;
        this.apps = apps;
        checkedStates = new SparseBooleanArray(apps.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        AppInfoHolder holder;

        if (convertView == null)
        {
            // The cast requires the adapter to be built with an Activity context; any other
            // Context throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new AppInfoHolder();

            holder.appIcon = convertView.findViewById(R.id.appicon);

            holder.appName = convertView.findViewById(R.id.appname);
            holder.appCheckBox = convertView.findViewById(R.id.appcheckbox);

            convertView.setTag(holder);

        } else holder = (AppInfoHolder) convertView.getTag();

        ApplicationInfo info = (ApplicationInfo) apps.get(position);

        final PackageManager packageManager = getContext().getPackageManager();

        String appName = String.valueOf(info != null ? packageManager.getApplicationLabel(info) : info.packageName);

        holder.appName.setText(appName);
        holder.appIcon.setImageDrawable(info.loadIcon(packageManager));


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The position tag is how onCheckedChanged, shared by all rows, knows which app was
        // toggled.
        holder.appCheckBox.setTag(position);

        // Apps with no stored key show as off because the default is false.
        holder.appCheckBox.setChecked(sharedPreferences.getBoolean("custom: " + info.packageName, false));

        holder.appCheckBox.setOnCheckedChangeListener(this);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        final int position = (Integer) buttonView.getTag();
        savePrefs(position, isChecked);


        // For a non-premium user turning a switch on, the state is saved a second time after the
        // preference scan.
        if (isChecked && !MainScreen.isApplicationPremium())
        {
            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            final Map<String, ?> keys = sharedPreferences.getAll();

            // Reads every stored custom app flag; the values are not used.
            for (Map.Entry<String, ?> entry : keys.entrySet())
            {
                if (entry.getKey().startsWith("custom: "))
                {
                    sharedPreferences.getBoolean(entry.getKey(), false);
                }

            }


            savePrefs(position, isChecked);
        }


    }

    /**
     * Both keys get the same value; apply() updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    public void savePrefs(final int item, final boolean isChecked)
    {
        checkedStates.put(item, isChecked);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("custom: " + ((ApplicationInfo) apps.get(item)).packageName, isChecked);
        editor.putBoolean("app: " + ((ApplicationInfo) apps.get(item)).packageName, isChecked);
        editor.apply();
    }


    public static class AppInfoHolder
    {
        public ImageView appIcon;
        public TextView appName;
        public Switch appCheckBox;
    }

}
