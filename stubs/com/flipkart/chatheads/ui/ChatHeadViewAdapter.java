// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Supplies each head's picture and chat view. parent is the chat window below the heads.
 */
public interface ChatHeadViewAdapter<T> {
    /**
     * Puts the chat view of key into parent (the adapter adds it) and returns it.
     */
    View attachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /**
     * The head is gone for good.
     */
    void removeView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    Drawable getChatHeadDrawable(T key);
}
