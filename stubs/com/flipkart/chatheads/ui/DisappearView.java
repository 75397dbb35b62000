// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The close target: a round X near the bottom of the screen, shown while a head is dragged. A
 * head released with the finger on it is removed.
 */
public class DisappearView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;

    public DisappearView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void appear() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the target (at once: there is no animation here) and tells the listener if it was
     * showing.
     */
    public void disappear(boolean immediately, boolean animate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (listener != null) {
            listener.onDisappeared(this);
        }
    }

    /**
     * Whether a screen point lies within the target's circle, or a margin of half its size.
     */
    public boolean isOver(float x, float y) {
        float size = getLayoutParams().width;
        float dx = x - (getX() + size / 2f);
        float dy = y - (getY() + size / 2f);
        return Math.hypot(dx, dy) <= size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float center = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC333333);
        canvas.drawCircle(center, center, center, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 14f);
        paint.setColor(Color.WHITE);
        float arm = size / 6f;
        canvas.drawLine(center - arm, center - arm, center + arm, center + arm, paint);
        canvas.drawLine(center - arm, center + arm, center + arm, center - arm, paint);
    }

    public interface Listener {
        void onDisappeared(View closeButton);
    }
}
