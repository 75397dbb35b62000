/*
 * Builder gathers the view, key, view id, listener, start state, gravity and gesture flag; the
 * private constructor then acts on the view at once. When gestures are on, onTouch drives the
 * drag, keeping the touch's start between ACTION_DOWN and the later moves in startRawY and
 * startTranslation. On release it either animates the panel out by a full height and hides it, or
 * animates it back to 0. show undoes either outcome by resetting the translation and visibility.
 */
package net.ralvivan.directchat.Helper;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import net.ralvivan.directchat.ChatHeadService;
import net.ralvivan.directchat.NotificationService;

/**
 * A chat window panel the user slides away. With gravity TOP it leaves upwards, otherwise
 * downwards. onSlide reports how far it is out, 0 (in place) to 100 (gone); released past half
 * way it goes, otherwise it springs back. show(key) brings back the panel of the window cached
 * under key in ChatHeadService, found by the view id given to the builder.
 */
public class CustomSlide implements View.OnTouchListener {

    /**
     * HIDDEN makes the constructor set the view GONE; SHOWED leaves its visibility as it is.
     */
    public enum State {
        HIDDEN, SHOWED
    }

    /**
     * onVisibilityChanged fires after show and once the slide-out animation has ended.
     */
    public interface Listener {
        void onVisibilityChanged(int visibility);

        void onSlide(float percent);
    }

    /**
     * Defaults: shown, BOTTOM gravity, gestures off, no listener.
     */
    public static class Builder {
        private final View view;
        private final String key;
        /**
         * Read only by show, to find the matching panel inside another cached window.
         */
        private final int viewId;
        private Listener listener;
        private State startState = State.SHOWED;
        private int startGravity = Gravity.BOTTOM;
        /**
         * When false no touch listener is set, so the panel can only be shown, never dragged.
         */
        private boolean gesturesEnabled = false;

        public Builder(View view, String key, int viewId) {
            this.view = view;
            this.key = key;
            this.viewId = viewId;
        }

        public Builder withListeners(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withStartState(State startState) {
            this.startState = startState;
            return this;
        }

        public Builder withStartGravity(int startGravity) {
            this.startGravity = startGravity;
            return this;
        }

        public Builder withGesturesEnabled(boolean gesturesEnabled) {
            this.gesturesEnabled = gesturesEnabled;
            return this;
        }

        public CustomSlide build() {
            return new CustomSlide(this);
        }
    }

    private final View view;
    private final String key;
    private final int viewId;
    private final Listener listener;
    /**
     * Only TOP is told apart; any other value slides downwards.
     */
    private final int gravity;
    /**
     * Set on ACTION_DOWN and read on every ACTION_MOVE of that touch.
     */
    private float startRawY;
    private float startTranslation;

    private CustomSlide(Builder builder) {
        view = builder.view;
        key = builder.key;
        viewId = builder.viewId;
        listener = builder.listener;
        gravity = builder.startGravity;
        if (builder.gesturesEnabled) {
            view.setOnTouchListener(this);
        }
        if (builder.startState == State.HIDDEN) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the panel at once. A key other than the builder's, whose window is not cached, shows
     * nothing.
     */
    public void show(String key) {
        // The builder's own key needs no lookup: its view is the panel.
        View panel = view;
        if (!key.equals(this.key)) {
            ChatHeadService service = NotificationService.chatHeadService;
            if (service == null || service.viewCache.get(key) == null) {
                return;
            }
            panel = service.viewCache.get(key).findViewById(viewId);
            if (panel == null) {
                return;
            }
        }
        // Cancelling stops a running slide-out from hiding the panel afterwards, as a cancelled
        // animation skips its end action.
        panel.animate().cancel();
        panel.setTranslationY(0);
        panel.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onVisibilityChanged(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        float height = v.getHeight();
        // A view not laid out yet has height 0; bailing out avoids dividing by it below.
        if (height == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative ones.
                startRawY = event.getRawY();
                startTranslation = v.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Example with BOTTOM and height 400: down at 1000 and moved to 1100 gives 100 and
                // onSlide(25); moved to 900 gives -100, clamped to 0.
                float translation = startTranslation + event.getRawY() - startRawY;
                // The panel only moves away from its place, never past it.
                translation = gravity == Gravity.TOP ? Math.min(0, translation) : Math.max(0, translation);
                v.setTranslationY(translation);
                if (listener != null) {
                    listener.onSlide(Math.abs(translation) / height * 100);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: 250 of 400 is 0.625, so the panel goes; exactly 200 (0.5) springs back.
                if (Math.abs(v.getTranslationY()) / height > 0.5f) {
                    if (listener != null) {
                        listener.onSlide(100);
                    }
                    v.animate().translationY(gravity == Gravity.TOP ? -height : height).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onVisibilityChanged(View.GONE);
                            }
                        }
                    }).start();
                } else {
                    if (listener != null) {
                        listener.onSlide(0);
                    }
                    // The panel stays visible, so onVisibilityChanged is not called.
                    v.animate().translationY(0).start();
                }
                return true;
        }
        // Other actions, such as a second finger, are not consumed.
        return false;
    }
}
