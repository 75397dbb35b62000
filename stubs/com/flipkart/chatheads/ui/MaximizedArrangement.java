// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import com.flipkart.chatheads.ChatHeadUtils;

import java.util.List;
import java.util.function.IntSupplier;

/**
 * The heads in a row at the top right, the hero's chat open below them.
 */
public class MaximizedArrangement extends ChatHeadArrangement {
    private static int topPosition;

    public MaximizedArrangement(IntSupplier heroIndex) {
        super(heroIndex);
    }

    /**
     * The row's distance from the top of the screen, in dp.
     */
    public static void setTopPosition(int topPositionDp) {
        topPosition = topPositionDp;
    }

    @Override
    public void layout(List<? extends ChatHead<?>> chatHeads, ChatHeadConfig config, int screenWidth, int screenHeight) {
        if (chatHeads.isEmpty()) {
            return;
        }
        int step = config.getHeadWidth() + config.getHeadWidth() / 5;
        int y = ChatHeadUtils.dpToPx(chatHeads.get(0).getContext(), topPosition);
        int count = chatHeads.size();
        for (int i = 0; i < count; i++) {
            chatHeads.get(i).setX(screenWidth - (count - i) * step);
            chatHeads.get(i).setY(y);
        }
    }
}
