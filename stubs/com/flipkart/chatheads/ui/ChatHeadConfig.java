// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.graphics.Point;

import com.flipkart.chatheads.ChatHeadUtils;

/**
 * Head size in pixels and where the minimized stack starts.
 */
public class ChatHeadConfig {
    private int headWidth;
    private int headHeight;
    private Point initialPosition;

    /**
     * 56 dp heads starting at the top left.
     */
    public ChatHeadConfig(Context context) {
        headWidth = ChatHeadUtils.dpToPx(context, 56);
        headHeight = headWidth;
        initialPosition = new Point(0, 0);
    }

    public int getHeadWidth() {
        return headWidth;
    }

    public void setHeadWidth(int headWidth) {
        this.headWidth = headWidth;
    }

    public int getHeadHeight() {
        return headHeight;
    }

    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    public Point getInitialPosition() {
        return initialPosition;
    }

    public void setInitialPosition(Point initialPosition) {
        this.initialPosition = initialPosition;
    }
}
