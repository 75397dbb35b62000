// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

public interface ChatHeadListener<T> {
    void onChatHeadAdded(T key);

    void onChatHeadRemoved(T key, boolean userTriggered);

    void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement);

    /**
     * Never called: heads here do not animate.
     */
    void onChatHeadAnimateStart(ChatHead<T> chatHead);

    /**
     * Never called: heads here do not animate.
     */
    void onChatHeadAnimateEnd(ChatHead<T> chatHead);
}
