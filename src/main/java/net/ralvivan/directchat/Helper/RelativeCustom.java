package net.ralvivan.directchat.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The tinted background panel of a chat window (chatbg in chat_circle).
 */
public class RelativeCustom extends RelativeLayout {
    public RelativeCustom(Context context) {
        super(context);
    }

    public RelativeCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
