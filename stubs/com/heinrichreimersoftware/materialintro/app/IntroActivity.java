// Stand-in for the material-intro library, which no registry here serves: only the members this
// app calls.
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides one at a time, in the order added, with a bar holding the page number
 * and a button: "Next" goes on, "Done" on the last slide finishes. Its views are built in code,
 * so it needs no resources and works under any theme.
 */
public class IntroActivity extends Activity {
    private final List<SimpleSlide> slides = new ArrayList<>();
    private int position;
    private FrameLayout page;
    private LinearLayout bar;
    private TextView pageNumber;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        page = new FrameLayout(this);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        bar.setPadding(padding, dp(8), padding, dp(8));
        pageNumber = new TextView(this);
        pageNumber.setTextColor(Color.WHITE);
        bar.addView(pageNumber, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        next = new Button(this);
        // Only this button moves between slides, and only forward; the library's intro also lets
        // the user swipe between slides and go back to earlier ones.
        next.setOnClickListener(v -> {
            if (position >= slides.size() - 1) {
                finish();
            } else {
                position++;
                showSlide();
            }
        });
        bar.addView(next);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Returns nothing in this stub, where the library's addSlide returns a boolean; here each
     * added slide also redraws the current page at once.
     */
    public void addSlide(SimpleSlide slide) {
        slides.add(slide);
        showSlide();
    }

    private void showSlide() {
        SimpleSlide slide = slides.get(position);
        int background = slide.getBackground() == 0 ? Color.WHITE : getColor(slide.getBackground());
        int dark = slide.getBackgroundDark() == 0 ? Color.DKGRAY : getColor(slide.getBackgroundDark());
        int textColor = Color.luminance(background) > 0.5f ? Color.BLACK : Color.WHITE;

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(32);
        content.setPadding(padding, padding, padding, padding);
        if (slide.getImage() != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(slide.getImage());
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (slide.getTitle() != null) {
            TextView title = text(slide.getTitle(), 24, textColor);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            content.addView(title);
        }
        if (slide.getDescription() != 0) {
            content.addView(text(getText(slide.getDescription()), 16, textColor));
        }

        page.removeAllViews();
        page.setBackgroundColor(background);
        View body = content;
        if (slide.isScrollable()) {
            ScrollView scroll = new ScrollView(this);
            scroll.addView(content);
            body = scroll;
        }
        page.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bar.setBackgroundColor(dark);
        pageNumber.setText((position + 1) + " / " + slides.size());
        next.setText(position >= slides.size() - 1 ? "Done" : "Next");
    }

    private TextView text(CharSequence value, int sizeSp, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(16), 0, 0);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
