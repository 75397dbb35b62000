package net.ralvivan.directchat;

import android.text.SpannableString;
import android.view.View;

/**
 * One row of a conversation. left is true for a received message and false for one typed here.
 * bmpArray holds the picture bytes of an image message, or null.
 */
public class ChatMessage {
    public boolean left;
    public SpannableString message;
    public Long time;
    public byte[] bmpArray;

    public ChatMessage(boolean left, SpannableString message, View view, Long time, byte[] bmpArray) {
        this.left = left;
        this.message = message;
        this.time = time;
        this.bmpArray = bmpArray;
    }
}
