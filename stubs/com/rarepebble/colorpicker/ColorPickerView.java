// Stand-in for the colour picker library, which no registry here serves: only the members this
// app calls.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A swatch over four sliders, alpha, red, green and blue (0 to 255 each), built in code.
 */
public class ColorPickerView extends LinearLayout {
    private static final String[] CHANNELS = {"A", "R", "G", "B"};

    private final TextView swatch;
    private final SeekBar[] sliders = new SeekBar[CHANNELS.length];

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        swatch = new TextView(context);
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Four ARGB sliders and a hex label on the swatch take the place of the library's hue and
        // saturation-value pickers, alpha slider and editable hex field, so a colour cannot be
        // typed in here.
        for (int i = 0; i < CHANNELS.length; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(CHANNELS[i]);
            row.addView(label, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT));
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setOnSeekBarChangeListener(onChange);
            row.addView(sliders[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setColor(Color.WHITE);
    }

    public void setColor(int color) {
        sliders[0].setProgress(Color.alpha(color));
        sliders[1].setProgress(Color.red(color));
        sliders[2].setProgress(Color.green(color));
        sliders[3].setProgress(Color.blue(color));
        showColor();
    }

    public int getColor() {
        return Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
    }

    /**
     * The swatch shows the colour and its hex value.
     */
    private void showColor() {
        int color = getColor();
        swatch.setBackgroundColor(color);
        swatch.setText(String.format("#%08X", color));
        swatch.setTextColor(Color.luminance(color) > 0.5f || Color.alpha(color) < 128 ? Color.BLACK : Color.WHITE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
