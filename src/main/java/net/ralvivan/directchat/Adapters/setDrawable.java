package net.ralvivan.directchat.Adapters;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import net.ralvivan.directchat.NotificationService;

/**
 * Redraws a chat head's picture through ChatHeadService.setChatHeadDrawable. It runs once, on the
 * main thread: at once when called there, otherwise posted to it. A null view, or no running
 * ChatHeadService, draws nothing.
 */
public class setDrawable {
    public final ImageView view;
    private boolean executed = false;

    public setDrawable(ImageView view) {
        this.view = view;
    }

    /**
     * number and key are handed to setChatHeadDrawable as they are: number is "%", "" or a count
     * to add to the unread badge.
     */
    public void execute(final String number, final String key) {
        if (executed) {
            return;
        }
        executed = true;
        Runnable draw = new Runnable() {
            @Override
            public void run() {
                if (view != null && NotificationService.chatHeadService != null) {
                    view.setImageDrawable(NotificationService.chatHeadService.setChatHeadDrawable(number, key));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            draw.run();
        } else {
            new Handler(Looper.getMainLooper()).post(draw);
        }
    }
}
