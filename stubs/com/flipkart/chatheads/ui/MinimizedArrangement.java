// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import java.util.List;
import java.util.function.IntSupplier;

/**
 * All heads stacked on one spot at a side edge of the screen, the hero on top.
 */
public class MinimizedArrangement extends ChatHeadArrangement {
    /**
     * Pixels of the stack pushed past the screen edge.
     */
    public static int hidden;
    /**
     * Where the stack is, in pixels; a drop moves it.
     */
    public static float currentPosX;
    public static float currentPosY;
    private static OnCustomEventListener customEventListener;

    public MinimizedArrangement(IntSupplier heroIndex) {
        super(heroIndex);
    }

    public static void setCustomEventListener(OnCustomEventListener listener) {
        customEventListener = listener;
    }

    /**
     * Snaps the stack to the nearer side edge and tells the listener whether that is the left one.
     */
    @Override
    public void layout(List<? extends ChatHead<?>> chatHeads, ChatHeadConfig config, int screenWidth, int screenHeight) {
        if (chatHeads.isEmpty()) {
            return;
        }
        int width = config.getHeadWidth();
        boolean left = currentPosX + width / 2f < screenWidth / 2f;
        currentPosX = left ? -hidden : screenWidth - width + hidden;
        currentPosY = Math.max(0, Math.min(currentPosY, screenHeight - config.getHeadHeight()));
        for (ChatHead<?> chatHead : chatHeads) {
            chatHead.setX(currentPosX);
            chatHead.setY(currentPosY);
        }
        chatHeads.get(getHeroIndex()).bringToFront();
        if (customEventListener != null) {
            customEventListener.onEvent(left);
        }
    }

    public interface OnCustomEventListener {
        /**
         * event is true when the stack is at the left edge.
         */
        void onEvent(boolean event);
    }
}
