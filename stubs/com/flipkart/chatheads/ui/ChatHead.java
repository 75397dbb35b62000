// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.widget.ImageView;

/**
 * One head: an ImageView showing the adapter's drawable, known by its key. Its manager handles
 * taps (performClick) and drags (touch events).
 */
public class ChatHead<T> extends ImageView {
    /**
     * True while the user drags a head.
     */
    public static boolean isDragging;
    private static boolean vibration;

    private final T key;
    private String unreadCount = "";

    public ChatHead(Context context, T key) {
        super(context);
        this.key = key;
    }

    /**
     * Kept for the service's setting; heads here do not vibrate.
     */
    public static void setVibration(boolean vibrate) {
        vibration = vibrate;
    }

    public T getKey() {
        return key;
    }

    /**
     * The badge count as text; "" is none.
     */
    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
