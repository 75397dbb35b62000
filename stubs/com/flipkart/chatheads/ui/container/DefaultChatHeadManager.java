// Stand-in for the chat-heads library, which no registry here serves: only the members this app
// calls. The physics of the original is not rebuilt: heads sit still where they are placed.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadConfig;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadManager;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.DisappearView;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the heads by key in display order and shows them, the hero's chat window and the close
 * target in one full-screen overlay window of the container. A tap on a head maximizes with it
 * as hero when minimized; when maximized a tap on another head selects it and a tap on the hero
 * (or beside the chat) minimizes. A head dragged and released on the close target is removed.
 */
public class DefaultChatHeadManager<T extends Serializable> {
    private final Context context;
    private final WindowManagerContainer container;
    private final FrameLayout root;
    private final FrameLayout chatWindow;
    private final DisappearView closeButton;
    private final List<ChatHead<T>> chatHeads = new ArrayList<>();
    private final MinimizedArrangement minimized = new MinimizedArrangement(this::getHeroIndex);
    private final MaximizedArrangement maximized = new MaximizedArrangement(this::getHeroIndex);
    private final int touchSlop;
    private ChatHeadArrangement activeArrangement;
    private ChatHead<T> hero;
    private ChatHeadConfig config;
    private ChatHeadViewAdapter<T> viewAdapter;
    private ChatHeadListener<T> listener;
    private ChatHeadManager.OnChatHeadSelectedListener selectedListener;
    private ChatHeadManager.ChatHeadStateChangedListener stateChangedListener;
    private ChatHeadManager.ChatHeadMovedListener movedListener;
    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public DefaultChatHeadManager(Context context, WindowManagerContainer container) {
        this.context = context;
        this.container = container;
        config = new ChatHeadConfig(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        root = new FrameLayout(context);
        root.setOnClickListener(v -> setArrangement(MinimizedArrangement.class, null));
        root.setClickable(false);
        chatWindow = new FrameLayout(context);
        chatWindow.setVisibility(View.GONE);
        // Taps on the chat window stay there; only taps beside it reach root and minimize.
        chatWindow.setClickable(true);
        root.addView(chatWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        closeButton = new DisappearView(context);
        int closeSize = ChatHeadUtils.dpToPx(context, 64);
        root.addView(closeButton, new FrameLayout.LayoutParams(closeSize, closeSize));
    }

    public List<ChatHead<T>> getChatHeads() {
        return chatHeads;
    }

    public ChatHead<T> findChatHeadByKey(T key) {
        for (ChatHead<T> chatHead : chatHeads) {
            if (chatHead.getKey().equals(key)) {
                return chatHead;
            }
        }
        return null;
    }

    public ChatHeadConfig getConfig() {
        return config;
    }

    /**
     * Sizes the heads and puts the minimized stack at the config's initial position.
     */
    public void setConfig(ChatHeadConfig config) {
        this.config = config;
        MinimizedArrangement.currentPosX = config.getInitialPosition().x;
        MinimizedArrangement.currentPosY = config.getInitialPosition().y;
        for (ChatHead<T> chatHead : chatHeads) {
            chatHead.setLayoutParams(new FrameLayout.LayoutParams(config.getHeadWidth(), config.getHeadHeight()));
        }
        arrange();
    }

    public WindowManagerContainer getChatHeadContainer() {
        return container;
    }

    public DisappearView getCloseButton() {
        return closeButton;
    }

    public ChatHeadArrangement getActiveArrangement() {
        return activeArrangement;
    }

    public void setViewAdapter(ChatHeadViewAdapter<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setListener(ChatHeadListener<T> listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(ChatHeadManager.OnChatHeadSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setChatHeadStateChangedListener(ChatHeadManager.ChatHeadStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public void setChatHeadMovedListener(ChatHeadManager.ChatHeadMovedListener movedListener) {
        this.movedListener = movedListener;
    }

    /**
     * Adds a head for key at the end unless there is one; either way returns the head. The
     * window is shown again if the container was destroyed.
     */
    public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead != null) {
            return chatHead;
        }
        container.addView(root);
        ChatHead<T> newHead = new ChatHead<>(context, key);
        newHead.setOnClickListener(v -> onChatHeadClicked(newHead));
        newHead.setOnTouchListener((v, event) -> onChatHeadTouched(newHead, event));
        root.addView(newHead, new FrameLayout.LayoutParams(config.getHeadWidth(), config.getHeadHeight()));
        chatHeads.add(newHead);
        if (hero == null) {
            hero = newHead;
        }
        newHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
        arrange();
        if (listener != null) {
            listener.onChatHeadAdded(key);
        }
        return newHead;
    }

    public boolean removeChatHead(T key, boolean userTriggered) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null) {
            return false;
        }
        chatHeads.remove(chatHead);
        onChatHeadRemoved(chatHead, userTriggered);
        return true;
    }

    public void removeAllChatHeads(boolean userTriggered) {
        for (ChatHead<T> chatHead : new ArrayList<>(chatHeads)) {
            removeChatHead(chatHead.getKey(), userTriggered);
        }
    }

    /**
     * The rest of a removal, for a head already taken out of getChatHeads(): its view goes, the
     * adapter detaches and removes its chat, a removed hero is replaced by the first head, and
     * the listener is told. With no head left a maximized manager minimizes.
     */
    public void onChatHeadRemoved(ChatHead<T> chatHead, boolean userTriggered) {
        root.removeView(chatHead);
        T key = chatHead.getKey();
        viewAdapter.detachView(key, chatHead, chatWindow);
        viewAdapter.removeView(key, chatHead, chatWindow);
        if (chatHead == hero) {
            hero = chatHeads.isEmpty() ? null : chatHeads.get(0);
            if (hero != null && activeArrangement == maximized) {
                chatWindow.removeAllViews();
                viewAdapter.attachView(hero.getKey(), hero, chatWindow);
            }
        }
        if (listener != null) {
            listener.onChatHeadRemoved(key, userTriggered);
        }
        if (chatHeads.isEmpty() && activeArrangement == maximized) {
            setArrangement(MinimizedArrangement.class, null);
        } else {
            arrange();
        }
    }

    /**
     * Switches between minimized and maximized (extras are not used). On a change the old hero's
     * chat is detached, the chat window emptied, the hero's chat attached when maximizing, and
     * then the listener told. Maximizing with no head does nothing.
     */
    public void setArrangement(Class<? extends ChatHeadArrangement> arrangement, Bundle extras) {
        ChatHeadArrangement next = arrangement == MaximizedArrangement.class ? maximized : minimized;
        ChatHeadArrangement old = activeArrangement;
        if (next == old || (next == maximized && chatHeads.isEmpty())) {
            arrange();
            return;
        }
        activeArrangement = next;
        if (old == maximized && hero != null) {
            viewAdapter.detachView(hero.getKey(), hero, chatWindow);
        }
        chatWindow.removeAllViews();
        if (next == maximized) {
            if (!chatHeads.contains(hero)) {
                hero = chatHeads.get(0);
            }
            viewAdapter.attachView(hero.getKey(), hero, chatWindow);
        }
        arrange();
        if (listener != null) {
            listener.onChatHeadArrangementChanged(old, next);
        }
    }

    /**
     * Makes the head of key the hero: maximized, its chat replaces the old hero's and the
     * selection listener is told; minimized, it goes on top of the stack.
     */
    public void selectChatHead(T key) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null || chatHead == hero) {
            return;
        }
        if (activeArrangement != maximized) {
            hero = chatHead;
            arrange();
            return;
        }
        viewAdapter.detachView(hero.getKey(), hero, chatWindow);
        chatWindow.removeAllViews();
        hero = chatHead;
        viewAdapter.attachView(key, chatHead, chatWindow);
        arrange();
        if (selectedListener != null) {
            selectedListener.onChatHeadSelected(chatHeads.indexOf(chatHead));
        }
    }

    /**
     * Draws the head above the others; minimized it becomes the top of the stack.
     */
    public void bringToFront(ChatHead<T> chatHead) {
        if (chatHead == null) {
            return;
        }
        if (activeArrangement != maximized) {
            hero = chatHead;
        }
        chatHead.bringToFront();
        arrange();
    }

    public void moveToFirstIndex(T key) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null) {
            return;
        }
        chatHeads.remove(chatHead);
        chatHeads.add(0, chatHead);
        arrange();
    }

    /**
     * Shows the adapter's drawable for key again.
     */
    public void reloadDrawable(T key) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead != null) {
            chatHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
            chatHead.invalidate();
        }
    }

    private int getHeroIndex() {
        return Math.max(0, chatHeads.indexOf(hero));
    }

    private void onChatHeadClicked(ChatHead<T> chatHead) {
        if (activeArrangement != maximized) {
            hero = chatHead;
            setArrangement(MaximizedArrangement.class, null);
        } else if (chatHead == hero) {
            setArrangement(MinimizedArrangement.class, null);
        } else {
            selectChatHead(chatHead.getKey());
        }
    }

    /**
     * A touch that moves less than the touch slop is a tap (performClick); a longer one drags:
     * minimized the whole stack, maximized only that head.
     */
    private boolean onChatHeadTouched(ChatHead<T> chatHead, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ChatHead.isDragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startX = chatHead.getX();
                startY = chatHead.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!ChatHead.isDragging && Math.hypot(dx, dy) > touchSlop) {
                    ChatHead.isDragging = true;
                    showCloseButton();
                    if (stateChangedListener != null) {
                        stateChangedListener.onChatHeadStateChanged();
                    }
                }
                if (ChatHead.isDragging) {
                    if (activeArrangement == maximized) {
                        chatHead.setX(startX + dx);
                        chatHead.setY(startY + dy);
                    } else {
                        for (ChatHead<T> each : chatHeads) {
                            each.setX(startX + dx);
                            each.setY(startY + dy);
                        }
                    }
                    if (movedListener != null) {
                        movedListener.onChatHeadMoved();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!ChatHead.isDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        chatHead.performClick();
                    }
                    return true;
                }
                ChatHead.isDragging = false;
                boolean onClose = event.getActionMasked() == MotionEvent.ACTION_UP
                        && closeButton.isOver(event.getRawX(), event.getRawY());
                closeButton.disappear(false, true);
                if (onClose) {
                    removeChatHead(chatHead.getKey(), true);
                } else {
                    if (activeArrangement != maximized) {
                        MinimizedArrangement.currentPosX = chatHead.getX();
                        MinimizedArrangement.currentPosY = chatHead.getY();
                    }
                    arrange();
                }
                if (movedListener != null) {
                    movedListener.onChatHeadMoved();
                }
                if (stateChangedListener != null) {
                    stateChangedListener.onChatHeadStateChanged();
                }
                return true;
            default:
                return false;
        }
    }

    private void showCloseButton() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = closeButton.getLayoutParams().width;
        closeButton.setX((metrics.widthPixels - size) / 2f);
        closeButton.setY(metrics.heightPixels - size - ChatHeadUtils.dpToPx(context, 48));
        closeButton.appear();
    }

    /**
     * Places heads and chat window for the active arrangement (minimized before the first one).
     * Maximized, the window dims the screen, takes input focus and minimizes on a tap beside the
     * chat.
     */
    private void arrange() {
        ChatHeadArrangement arrangement = activeArrangement == maximized ? maximized : minimized;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        arrangement.layout(chatHeads, config, metrics.widthPixels, metrics.heightPixels);
        boolean expanded = arrangement == maximized && !chatHeads.isEmpty();
        if (expanded) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatWindow.getLayoutParams();
            params.topMargin = (int) chatHeads.get(0).getY() + config.getHeadHeight() + ChatHeadUtils.dpToPx(context, 8);
            chatWindow.setLayoutParams(params);
        }
        chatWindow.setVisibility(expanded ? View.VISIBLE : View.GONE);
        root.setBackgroundColor(expanded ? 0x99000000 : Color.TRANSPARENT);
        root.setClickable(expanded);
        container.setFocusable(root, expanded);
    }
}
