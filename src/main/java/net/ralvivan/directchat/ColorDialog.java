package net.ralvivan.directchat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.rarepebble.colorpicker.ColorPickerView;

/**
 * Shows a colour picker in a dialog. "OK" stores the picked colour under prefKey; "Cancel" stores
 * nothing.
 */
public class ColorDialog {
    public final Context context;
    public final ColorPickerView colorPicker;
    public final String prefKey;

    public ColorDialog(Context context, ColorPickerView colorPicker, String prefKey) {
        this.context = context;
        this.colorPicker = colorPicker;
        this.prefKey = prefKey;
    }

    /**
     * Returns the dialog already showing, so callers can still set a dismiss listener on it.
     */
    public Dialog show() {
        return new AlertDialog.Builder(context)
                .setView(colorPicker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putInt(prefKey, colorPicker.getColor()).apply();
                    }
                })
                .setNegativeButton("Cancel", new DismissClickListener())
                .show();
    }
}
