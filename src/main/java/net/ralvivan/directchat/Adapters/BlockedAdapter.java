/*
 * Shows muted-contact entries, each stored as a string "<package>#<name>". The text after the '#'
 * is shown as the row's name, and the text before it is used to look up the app icon. The mute
 * switch is saved as "Mute: <whole entry>", defaulting to off. Changes made through savePrefs are
 * also kept by row position in checkedStates. isChecked and toggle read that in-memory state first
 * and the saved preference second, the same way as for the app blacklist.
 */
package net.ralvivan.directchat.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class BlockedAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {

    @NonNull
    public final Context context;
    @NonNull
    public final List items;
    public final int layoutResId;
    /**
     * Stores values set through savePrefs by row position; a position with no entry falls back to
     * the preference.
     */
    public final SparseBooleanArray checkedStates;

    public BlockedAdapter(Context context, int layoutResourceId, List<String> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        checkedStates = new SparseBooleanArray(items.size());
    }

    public static class AppInfoHolder {
        public TextView name;
        public Switch checkBox;
        public ImageView icon;
    }

    @Override
    @NonNull
    public View getView(int rowNumber, View convertView, ViewGroup parent) {
        View view;
        AppInfoHolder holder;
        final Context context = this.context;

        // A new row is inflated only when nothing is recycled, and the context must be an
        // Activity.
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

        final String item = (String) items.get(rowNumber);

        // Example: "com.example.chat#Team" shows "Team" and looks up the icon of
        // "com.example.chat". Precondition: every entry contains '#', since indexOf returns -1
        // otherwise and substring(0, -1) below throws.
        holder.name.setText(item.substring(item.indexOf('#') + 1));
        // The icon is made visible again on every bind, because a recycled row may have been
        // hidden by the catch below.
        holder.icon.setVisibility(View.VISIBLE);

        String pkg = item.substring(0, item.indexOf('#'));
        // If the package is not installed, getApplicationIcon throws and the row hides its icon
        // instead of showing a stale one.
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(pkg));
        } catch (Exception e) {
            holder.icon.setVisibility(View.GONE);
            e.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The row position goes in the tag before setChecked, so any callback fired now targets
        // this row.
        holder.checkBox.setTag(rowNumber);
        // The key uses the whole entry, package and name together, so the same name under two apps
        // is muted separately.
        holder.checkBox.setChecked(prefs.getBoolean("Mute: " + item, false));
        holder.checkBox.setOnCheckedChangeListener(this);

        return view;
    }

    /**
     * Changes made through savePrefs, else the saved "Mute: <item>" value.
     */
    public boolean isChecked(int position) {
        return checkedStates.get(position, PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("Mute: " + items.get(position), false));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unboxes the Integer position that getView stored as the tag.
        savePrefs((int) compoundButton.getTag(), isChecked);
    }

    public void savePrefs(int index, boolean value) {
        checkedStates.put(index, value);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Writes the same "Mute: " key that getView and isChecked read.
        editor.putBoolean("Mute: " + items.get(index), value);
        editor.apply();
    }

    public void setChecked(int position, boolean value) {
        savePrefs(position, value);
    }

    public void toggle(int position) {
        // Example: a row whose saved state is true and has no cached value is turned to false.
        setChecked(position, !isChecked(position));
    }

}
