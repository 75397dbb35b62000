// Stand-in for the circular image view library, which no registry here serves: only the members
// this app calls.
package com.flipkart.circularImageView.notification;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The unread count: a rounded pill with text, centred on the picture's edge at an angle in
 * degrees (0 right, 90 top, counter-clockwise), kept inside the drawable.
 */
public class RectangularNotificationDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textSize;
    private String text = "";
    private int angle;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.RED;

    /**
     * In pixels.
     */
    public RectangularNotificationDrawer setNotificationTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public RectangularNotificationDrawer setNotificationText(String text) {
        this.text = text;
        return this;
    }

    public RectangularNotificationDrawer setNotificationAngle(int angle) {
        this.angle = angle;
        return this;
    }

    public RectangularNotificationDrawer setNotificationColor(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * Drawn by CircularDrawable over a picture of that centre and radius.
     */
    public void draw(Canvas canvas, Rect bounds, float centerX, float centerY, float radius, int alpha) {
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float height = textSize * 1.5f;
        float width = Math.max(height, paint.measureText(text) + textSize);
        double radians = Math.toRadians(angle);
        float x = centerX + (float) (radius * Math.cos(radians));
        float y = centerY - (float) (radius * Math.sin(radians));
        x = Math.max(bounds.left + width / 2f, Math.min(x, bounds.right - width / 2f));
        y = Math.max(bounds.top + height / 2f, Math.min(y, bounds.bottom - height / 2f));

        paint.setColor(backgroundColor);
        paint.setAlpha(alpha * Color.alpha(backgroundColor) / 255);
        RectF pill = new RectF(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f);
        canvas.drawRoundRect(pill, height / 2f, height / 2f, paint);

        paint.setColor(textColor);
        paint.setAlpha(alpha * Color.alpha(textColor) / 255);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
