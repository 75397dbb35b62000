// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

/**
 * The listeners a manager tells of selection, drags and drops.
 */
public interface ChatHeadManager {
    interface OnChatHeadSelectedListener {
        /**
         * Another head became the hero while maximized; position is its index.
         */
        void onChatHeadSelected(int position);
    }

    interface ChatHeadStateChangedListener {
        /**
         * A drag started or ended.
         */
        void onChatHeadStateChanged();
    }

    interface ChatHeadMovedListener {
        /**
         * A dragged head moved, or was dropped.
         */
        void onChatHeadMoved();
    }
}
