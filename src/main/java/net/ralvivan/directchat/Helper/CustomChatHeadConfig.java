package net.ralvivan.directchat.Helper;

import android.content.Context;
import android.graphics.Point;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.ChatHeadConfig;

/**
 * Heads of diameter dp, the minimized stack starting at (x, y) in pixels.
 */
public class CustomChatHeadConfig extends ChatHeadConfig {
    /**
     * In dp. ChatHeadService sets it from "bubblesize" before building a config; 59 is what the
     * default bubble size gives.
     */
    public static int diameter = 59;

    public CustomChatHeadConfig(Context context, int x, int y) {
        super(context);
        int size = ChatHeadUtils.dpToPx(context, diameter);
        setHeadWidth(size);
        setHeadHeight(size);
        setInitialPosition(new Point(x, y));
    }
}
