// Stand-in for the circular image view library, which no registry here serves: only the members
// this app calls.
package com.flipkart.circularImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.flipkart.circularImageView.notification.RectangularNotificationDrawer;

/**
 * A round picture filling the bounds: a bitmap cropped to a circle, or a TextDrawer circle;
 * around it an optional border with a divider ring between border and picture; a small round
 * badge bitmap at the bottom right; and an optional notification pill on the edge.
 */
public class CircularDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private TextDrawer textDrawer;
    private int borderColor;
    private int borderWidth;
    private int dividerColor;
    private int dividerWidth;
    private Bitmap badge;
    private RectangularNotificationDrawer notificationDrawer;
    private int alpha = 255;
    private ColorFilter colorFilter;

    public void setBitmapOrTextOrIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.textDrawer = null;
        invalidateSelf();
    }

    public void setBitmapOrTextOrIcon(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
        this.bitmap = null;
        invalidateSelf();
    }

    /**
     * width in pixels.
     */
    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        invalidateSelf();
    }

    /**
     * A ring of width pixels between the border and the picture; drawn only with a border.
     */
    public void setDivider(int width, int color) {
        dividerWidth = width;
        dividerColor = color;
        invalidateSelf();
    }

    public void setBadge(Bitmap badge) {
        this.badge = badge;
        invalidateSelf();
    }

    public void setNotificationDrawer(RectangularNotificationDrawer notificationDrawer) {
        this.notificationDrawer = notificationDrawer;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;

        if (borderWidth > 0) {
            drawCircle(canvas, centerX, centerY, radius, borderColor);
            radius -= borderWidth;
            if (dividerWidth > 0) {
                drawCircle(canvas, centerX, centerY, radius, dividerColor);
                radius -= dividerWidth;
            }
        }
        if (bitmap != null) {
            drawBitmap(canvas, bitmap, centerX, centerY, radius);
        } else if (textDrawer != null) {
            resetPaint();
            textDrawer.draw(canvas, centerX, centerY, radius, paint);
        }
        if (badge != null) {
            float badgeRadius = radius * 0.35f;
            float offset = (radius - badgeRadius) * 0.7071f;
            drawBitmap(canvas, badge, centerX + offset, centerY + offset, badgeRadius);
        }
        if (notificationDrawer != null) {
            notificationDrawer.draw(canvas, bounds, centerX, centerY, radius, alpha);
        }
    }

    private void drawCircle(Canvas canvas, float centerX, float centerY, float radius, int color) {
        resetPaint();
        paint.setColor(color);
        paint.setAlpha(alpha * (color >>> 24) / 255);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Scales the bitmap to cover the circle, centred, and cuts the circle out of it.
     */
    private void drawBitmap(Canvas canvas, Bitmap source, float centerX, float centerY, float radius) {
        float scale = 2 * radius / Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(centerX - source.getWidth() * scale / 2f, centerY - source.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        resetPaint();
        paint.setShader(shader);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setShader(null);
    }

    private void resetPaint() {
        paint.setShader(null);
        paint.setAlpha(alpha);
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
