// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import java.util.List;
import java.util.function.IntSupplier;

/**
 * A way of placing the heads on the screen, around the hero (the head whose chat is open, or the
 * top of the stack).
 */
public abstract class ChatHeadArrangement {
    private final IntSupplier heroIndex;

    protected ChatHeadArrangement(IntSupplier heroIndex) {
        this.heroIndex = heroIndex;
    }

    public int getHeroIndex() {
        return heroIndex.getAsInt();
    }

    /**
     * Places the heads, in pixels of a screen of the given size.
     */
    public abstract void layout(List<? extends ChatHead<?>> chatHeads, ChatHeadConfig config, int screenWidth, int screenHeight);
}
