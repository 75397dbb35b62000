// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows views as full-screen overlay windows (TYPE_APPLICATION_OVERLAY) through the
 * WindowManager. lock: the windows also show on the lock screen.
 */
public class WindowManagerContainer {
    private final WindowManager windowManager;
    private final List<View> windows = new ArrayList<>();
    private boolean lockScreen;

    public WindowManagerContainer(Context context, boolean lock) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lockScreen = lock;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public boolean getLockStatus() {
        return lockScreen;
    }

    public void showLockScreen(boolean show) {
        lockScreen = show;
        for (View view : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            params.flags = show ? params.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    : params.flags & ~WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Adds view as a window unless it is one already. It starts without input focus.
     */
    public void addView(View view) {
        if (windows.contains(view)) {
            return;
        }
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (lockScreen) {
            flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                flags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(view, params);
        windows.add(view);
    }

    /**
     * A window takes input focus (for typing) only while focusable.
     */
    public void setFocusable(View view, boolean focusable) {
        if (!windows.contains(view)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        int flags = focusable ? params.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                : params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (flags != params.flags) {
            params.flags = flags;
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Removes every window; views added later are shown again.
     */
    public void destroy() {
        for (View view : windows) {
            windowManager.removeViewImmediate(view);
        }
        windows.clear();
    }
}
