/*
 * Integer preference shown as a SeekBar with a value label, using the seek layout. The constructor
 * reads the proIcon flag and the max from XML attributes, with max defaulting to 100. Binding
 * copies mProgress into the bar and label and shows the pro icon only when flagged. User drags go
 * through setValue(), which updates the label and persists the value. Releasing the bar then
 * notifies change listeners with the final value.
 */
package net.ralvivan.directchat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private boolean pro;
	private SeekBar mSeekBar;
	private TextView mSeekBarValue;
    private ImageView proprefs;
	private Integer max = 100;
	private int mProgress;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context) {
        this(context, null, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.seek);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference,
                defStyle, 0);
        pro = array.getBoolean(R.styleable.SeekBarPreference_proIcon,false);
        max = array.getInteger(R.styleable.SeekBarPreference_max,100);
        array.recycle();
    }

	public int getValue() {
		return mProgress;
	}

	@Override
	public final Object onGetDefaultValue(TypedArray ta, int index) {
		return ta.getInt(index, 0);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		mSeekBar = (SeekBar) holder.findViewById(R.id.bubbleSeekbar);
		mSeekBarValue = (TextView) holder.findViewById(R.id.bubbleSeekbarValue);
		mSeekBar.setFocusable(false);
		mSeekBar.setMax(max);
		mSeekBar.setProgress(mProgress);
		mSeekBarValue.setText(mProgress + "");

		mSeekBar.setOnSeekBarChangeListener(this);
        proprefs = (ImageView) holder.findViewById(R.id.proprefs);
		if(pro) {
        proprefs.setVisibility(View.VISIBLE); } else {
            proprefs.setVisibility(View.GONE);
        }
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips changes the code makes itself, such as setProgress() in onBindViewHolder, so only
		// user drags store a value.
		if (!fromUser) {
			return;
		}

		setValue(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Listeners are told once per drag, on release. The value was already persisted during the
		// drag, whatever callChangeListener returns.
		callChangeListener(mProgress);
	}

	@Override
	public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the persisted int is read, falling back to the current progress.
		// Otherwise the XML default from onGetDefaultValue is used, which is 0 when unspecified.
		setValue(restoreValue ? getPersistedInt(mProgress) : (Integer) defaultValue);
	}

	public void setValue(int value) {
		if (value != mProgress) {
			mProgress = value;
			if (mSeekBarValue != null) {
				mSeekBarValue.setText("" + mProgress);
			}
		}
		// Persisted after mProgress changes, so preference listeners read the new value.
		if (shouldPersist()) {
			persistInt(value);
		}
	}
}
