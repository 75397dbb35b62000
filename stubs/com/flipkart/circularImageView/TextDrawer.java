// Stand-in for the circular image view library, which no registry here serves: only the members
// this app calls.
package com.flipkart.circularImageView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A coloured circle with white text in its middle.
 */
public class TextDrawer {
    private String text = "";
    private int backgroundColor = Color.GRAY;
    private int textSize;

    public TextDrawer setText(String text) {
        this.text = text;
        return this;
    }

    public TextDrawer setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * In pixels.
     */
    public TextDrawer setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    void draw(Canvas canvas, float centerX, float centerY, float radius, Paint paint) {
        int alpha = paint.getAlpha();
        paint.setColor(backgroundColor);
        paint.setAlpha(alpha * Color.alpha(backgroundColor) / 255);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
