/*
 * Floating overlay dialog that shows an incoming chat message beside its chat head, can open an
 * inline reply box, and dismisses itself after a timeout. The full constructor stores the message,
 * the chat key ("package#name"), the timestamp and the ChatHeadService. showPreview() shows the
 * dialog and arms the timer. onCreate turns the window into a transparent overlay and installs
 * getView(), which inflates the layout once and wires its click handlers. Placement comes from
 * getLocationParams(), which reads the head's position through getChatX()/getChatY(). bottomBox,
 * count, pending and pendingPreviews are static, so every instance reads and writes the same
 * copies. setHoldState() pauses the timer and startTimer() resumes it, sharing shownAtMillis and
 * elapsedBeforeHold.
 */
package net.ralvivan.directchat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.vanniktech.emoji.EmojiEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.ralvivan.directchat.FrontPage.MainScreen;

public class MessagePreview extends Dialog {
    private static final String TAG = "MessagePreview";

    /**
     * When true, getChatX()/getChatY() use the manager config's initial position instead of the
     * head's current coordinates.
     */
    public boolean useInitialPosition = false;
    public SpannableString messageText = null;
    public SpannableString secondaryText = null;
    public Long timestamp;

    /**
     * While true, dismiss() leaves pending, the timer callback and shownAtMillis untouched, so a
     * held preview can be resumed.
     */
    public boolean holdState = false;

    public Context hostContext;
    public ChatHeadService chatHeadService;
    public TextView newTimeStamp;
    public RelativeLayout singleMessageParent;
    public TextView singleMessageText;
    public TextView singleMessageAltText;
    public RelativeLayout bubbleBackground;
    public EmojiEditText sendBox;
    public String chatKey;
    public TextView previewName;
    public View messageBorder;
    
    public TextView newPreviewName;
    public RelativeLayout newMessageLayout;
    /**
     * Static: each getView() inflation overwrites it, so isReplyVisible() and dismiss() in any
     * instance check the reply box of the most recently inflated preview.
     */
    public static RelativeLayout bottomBox;
    /**
     * Static vertical offset in pixels, grown by setCounter() in 60 dp steps and reset to 0 by
     * every dismiss().
     */
    public static int count = 0;
    /**
     * Static flag that keeps the new-message strip visible when getView() runs. dismiss() clears
     * it unless the preview is held.
     */
    public static boolean pending = false;
    /**
     * Raw list whose entries are read back as MessagePreview. The new-message strip and
     * setNewMessage() use only element 0.
     */
    public static final ArrayList pendingPreviews = new ArrayList();
    /**
     * Zero means no countdown is running. Otherwise it is the wall-clock start that setHoldState()
     * subtracts from the current time.
     */
    public long shownAtMillis = 0; // Timestamp when the dialog was shown
    public Handler dismissHandler;

    public android.view.WindowManager cachedWindowManager;

    public MessagePreview(final Context context, final ChatHeadService chatHeadService) {
        super(context);
    }
    public MessagePreview(final Context context) {
        super(context);

    }

    public View previewView;

    /**
     * Only this constructor fills hostContext, chatKey, messageText and chatHeadService.
     * getView(), getChatX() and getChatY() read all of these. s is appended after messageText when
     * the text views are filled.
     */
    public MessagePreview(Context context, SpannableString messageText, SpannableString s, String key, Long timeStamp, boolean useInitialPosition, ChatHeadService service) {
        super(context);
        this.hostContext = context;
        this.messageText = messageText;
        this.secondaryText = s;
        this.chatKey = key;
        this.timestamp = timeStamp;
        this.chatHeadService = service;
        this.useInitialPosition = useInitialPosition;


    }

    /**
     * Set by showPreview(). startTimer() and every cancel path pass this same Runnable to
     * dismissHandler.
     */
    public Runnable dismissTask;

    /**
     * 3000 is also the "not yet recorded" marker for setHoldState(), which stores elapsed time
     * here. startTimer() waits the full timeout minus this value. With a 5 s timeout and a hold
     * after 1200 ms, the wait is 3800 ms. With no hold recorded it is the full 5000 ms.
     */
    public long elapsedBeforeHold = 3000L;

    /**
     * False until a layout has been inflated. GONE counts as hidden, but INVISIBLE counts as
     * visible.
     */
    public boolean isReplyVisible() {

        if (bottomBox != null)
            return bottomBox.getVisibility() != View.GONE;
        return false;


    }
    /**
     * Repositions the window next to the head and returns silently unless the window is attached,
     * the dialog is showing, a view exists, and the service, manager and head for chatKey are all
     * present. getChatX() and getChatY() dereference that head without checks.
     */
    public void updateView(boolean focus) {
        Window window = getWindow();
        // Check essential conditions first
        if (window == null || window.getDecorView() == null || !window.getDecorView().isAttachedToWindow()) {
            return;
        }
        if (!isDisplaying()) {
            return;
        }
        if(getView() == null) { // Check if our content view is null
            return;
        }

        ChatHeadService service = chatHeadService; // Use a local variable for @Nullable access
        if (service == null || service.chatHeadManager == null) {
            return;
        }

        // Skip the update when the manager no longer has a head for this key.
        DefaultChatHeadManager<String> manager = service.chatHeadManager;
        if(manager.findChatHeadByKey(chatKey) == null) {
           return;
        }

        try {
            window.setAttributes(getLocationParams(focus, false));
        } catch (IllegalArgumentException e) {
            Log.e("MessagePreview", "updateView: Caught IllegalArgumentException for key: " + chatKey + ". View might be in a bad state.", e);
        }
    }

    /**
     * Sets both message TextViews to the same width, converting dp to pixels. getView() passes 155
     * dp for short messages and 215 dp for longer ones.
     */
    public void changeLayout(int widthDp) {
        RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) singleMessageText.getLayoutParams();
        RelativeLayout.LayoutParams altMessageParams = (RelativeLayout.LayoutParams) singleMessageAltText.getLayoutParams();
        messageParams.width = ChatHeadUtils.dpToPx(getContext(),widthDp);
        altMessageParams.width = ChatHeadUtils.dpToPx(getContext(),widthDp);
        singleMessageText.setLayoutParams(messageParams);
        singleMessageAltText.setLayoutParams(altMessageParams);
        singleMessageText.invalidate();
        singleMessageAltText.invalidate();
    }
    public boolean getHoldState() {
        return holdState;
    }
    /**
     * Only a hold with the reply box hidden has any effect. Releasing just stores false, and
     * startTimer() does the resuming. Example: shown at t=10000 ms and held at t=11200 ms records
     * 1200. A second hold keeps 1200, because the value is no longer the marker.
     */
    public void setHoldState(boolean newHoldState) {
       holdState = newHoldState;
        if (!isReplyVisible() && holdState) {
            // If we are trying to hold the dialog, pause the dismiss timer.
            if (shownAtMillis == 0L) { // Hasn't been shown or was properly dismissed
                elapsedBeforeHold = 3000L;
                return;
            } else {
                // Record the time elapsed since the preview was shown, unless already recorded.
                if (elapsedBeforeHold == 3000L) {
                    elapsedBeforeHold = System.currentTimeMillis() - shownAtMillis;
                }

                if (dismissHandler != null) {
                    dismissHandler.removeCallbacks(dismissTask);
                }
            }   }
    }
    /**
     * Resets the shared count first, then returns early if the view is detached or hidden.
     * Otherwise it hides the keyboard when the reply box is open and closes the dialog.
     */
    @Override
    public void dismiss() {
        count = 0;
        View viewStatic = previewView;
        if (viewStatic == null || viewStatic.getParent() == null || !isDisplaying()) {
            // Reset pending if not holding, as the dialog is effectively gone.
            if (!holdState) { pending = false; }
            return; // View is not valid or not showing, avoid further action.
        }

        if (bottomBox.getVisibility() == View.VISIBLE) {
            if (isReplyVisible()) {
                InputMethodManager imm =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bottomBox.getWindowToken(), 0);
            }
        }
        try {
            super.dismiss();

            // Clear the dismissal timer unless the preview is being held.
            if (dismissHandler != null && !holdState) {
                // Cancelling the timer and zeroing shownAtMillis happen only when not held, so a
                // held preview keeps the start time that setHoldState() and startTimer() rely on.
                dismissHandler.removeCallbacks(dismissTask);
                this.shownAtMillis = 0; // Reset shown time as it's being dismissed.
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Clears the shared pending flag so the next preview starts with its new-message strip
        // hidden.
        if (!holdState) {
            pending = false;
        }
    }

    /**
     * Mutates and returns the window's own attribute object. It also calls toggleFlag(focus) as a
     * side effect. With missed true the preview is pinned to y=0. The horizontal anchor depends on
     * which half of the screen holds getChatX().
     */
    public WindowManager.LayoutParams getLocationParams(boolean focus, boolean missed) {
        toggleFlag(focus);
        WindowManager.LayoutParams tempWindowParams = getWindow().getAttributes();
        int padding = ChatHeadUtils.dpToPx(getContext(),6);
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int previewY = getChatY();
        ChatHeadService service = chatHeadService; // Use local variable

        if (missed) {
            previewY = 0;
        }
        
        // Right half: gravity END makes x a distance from the right edge. Example: width 1080 and
        // chatX 900 give rightsplit 180. With a head width of 150 and 6 dp = 18 px, x = 348.
        if (getChatX() > width/2) {
            int rightsplit = width - getChatX();
            int previewX = rightsplit + service.chatHeadManager.getConfig().getHeadWidth()+padding;
            tempWindowParams.gravity = Gravity.TOP | Gravity.END;
            tempWindowParams.x = previewX;
            tempWindowParams.y = previewY;
        } else {
            // Chat head is on the left side of the screen
            tempWindowParams.gravity = Gravity.TOP | Gravity.START;
            tempWindowParams.x = getChatX();
            tempWindowParams.y = previewY;
        }

        return tempWindowParams;
    }

    /**
     * Moves the preview to the top of the screen (missed = true) when the head sits below half of
     * the height left after title bar, navigation bar and message bubble. Requires the bubble to
     * be inflated, since singleMessageParent is read.
     */
    public void fitKeyboardHeight() {
        Rect r = new Rect();
        Window mWindow = getWindow();
        View contentView = mWindow.getDecorView();
        contentView.getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        int contentViewTop = mWindow.findViewById(android.R.id.content).getTop();
        int navigationHeight = 0;
        int shortcutHeight = 0;
        int titleBarHeight = contentViewTop - statusBarHeight;
        Resources mResources = getContext().getResources();
        int mResourceId = mResources.getIdentifier("navigation_bar_height", "dimen", "android");
        if(mResourceId > 0){
            navigationHeight = mResources.getDimensionPixelSize(mResourceId);
        }
        DisplayMetrics screenMetrics = new DisplayMetrics();
        ( (WindowManager) hostContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(screenMetrics);
        // get the remaining screen height
        int screenHeight = screenMetrics.heightPixels - titleBarHeight - shortcutHeight
                - navigationHeight - singleMessageParent.getHeight();
        // Example: 2340 px display, no title bar, 126 px navigation bar, 300 px bubble gives 1914.
        // move is then 957, so a head at y=1200 pins the preview to the top.
        int move = screenHeight/2;
        if (getChatY() > move) {
            this.getWindow().setAttributes(getLocationParams(true, true));
        }
    }

    public boolean isDisplaying() {
        return isShowing();
    }

    /**
     * Looks up the window manager once and caches it in cachedWindowManager for later calls.
     */
    public WindowManager getWindowManager() {
        WindowManager manager = cachedWindowManager;
        if (manager == null) {
            manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            cachedWindowManager = manager;
        }
        return manager;
    }

    /**
     * Runs when the dialog is first shown. Requires getView() to return a view, which needs
     * messageText and chatKey set and a head present for getLocationParams().
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() == null) { return; }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // On Android 12 and later, window alpha is capped at the input manager's maximum obscuring
        // opacity. At or below that opacity, the platform lets touches pass through an overlay to
        // apps beneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            InputManager im = getContext().getSystemService(InputManager.class);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = im.getMaximumObscuringOpacityForTouch();
            getWindow().setAttributes(lp);
        }
        
        // Asks for the keyboard when focus arrives and resizes the window around it instead of
        // panning.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_WATCH_OUTSIDE_TOUCH is what delivers the ACTION_OUTSIDE events handled in
        // onTouchEvent().
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Through toggleFlag(false), this leaves the window not focusable at creation, so typing
        // goes to the app beneath until the reply box is tapped.
        WindowManager.LayoutParams windowParams = getLocationParams(false,false);
        setContentView(getView());



        // Consume the Back key
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is consumed, so keys never close the preview; the others reach the
                    // reply box. It closes only through the timer, clicks or code.
                    return keyCode == KeyEvent.KEYCODE_BACK;



            }
        });


    }




    /**
     * Returns the x just past the head's right edge. Example: head at x=600, head width 150, 4 dp
     * = 12 px gives 762. Throws if the manager has no head for chatKey.
     */
    public int getChatX() {
        ChatHeadService service = chatHeadService; // Use local variable for clarity
        int calculatedChatX = (int) service.chatHeadManager.findChatHeadByKey(chatKey).getX();
        int calculatedChatY = (int) service.chatHeadManager.findChatHeadByKey(chatKey).getY();
        // Use the configured initial position instead of the head's current one
        if (useInitialPosition) {
            calculatedChatX = service.chatHeadManager.getConfig().getInitialPosition().x;
            calculatedChatY = service.chatHeadManager.getConfig().getInitialPosition().y;

        }
        // Padding of 4 dp
        int padding = ChatHeadUtils.dpToPx(hostContext, 4);

        // Return the calculated X coordinate, adjusted by head width and padding
        return calculatedChatX + service.chatHeadManager.getConfig().getHeadWidth() + padding;
    }

    /**
     * Returns the head's top y, or the configured initial y, unchanged. Like getChatX(), it needs
     * a head for chatKey.
     */
    public int getChatY() {
        ChatHeadService service = chatHeadService; // Use local variable
        int calculatedChatY = (int) service.chatHeadManager.findChatHeadByKey(chatKey).getY();
        // Use the configured initial position instead of the head's current one
        if (useInitialPosition) {
            calculatedChatY = service.chatHeadManager.getConfig().getInitialPosition().y;

        }
        int padding = ChatHeadUtils.dpToPx(hostContext, 12);

        // Return the calculated Y coordinate
        return calculatedChatY;
    }

    /**
     * Inflates and wires the layout only on the first call that has messageText. Later calls
     * return the cached view, and return null if messageText was never set.
     */
    public View getView() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (previewView == null && messageText !=null) {
            previewView=(  (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.instant_reply, null, false);
            
            singleMessageText = previewView.findViewById(R.id.singleMessage);
            previewName = previewView.findViewById(R.id.previewName);
            newPreviewName = previewView.findViewById(R.id.previewName1);
            bubbleBackground = previewView.findViewById(R.id.bubbleBG);
            singleMessageParent = previewView.findViewById(R.id.singleMessageParent);
            newMessageLayout = previewView.findViewById(R.id.newMessageLayout);
            messageBorder = previewView.findViewById(R.id.messageBorder);
            RelativeLayout originalMessage = previewView.findViewById(R.id.originalMessage);
            // Assigns the static bottomBox, replacing the reference held by any other preview.
            bottomBox = previewView.findViewById(R.id.bottomBox);

            sendBox = previewView.findViewById(R.id.sendBox);
            TextView timeStamp = previewView.findViewById(R.id.timeStamp);
            newTimeStamp = previewView.findViewById(R.id.timeStamp1);

            singleMessageAltText = previewView.findViewById(R.id.singleMessage1);
            sendBox.requestFocus();
            sendBox.setFocusableInTouchMode(true);
            
            // Trimmed length under 26 characters uses 155 dp. Example: "On my way" has 9
            // characters, so 155 dp. Anything longer uses 215 dp.
            if (messageText.toString().trim().length() < 26)
            changeLayout(155); else changeLayout(215);
            ImageView sendButton = previewView.findViewById(R.id.sendButton);




            // Sends only non-blank text. After sending, it echoes the text into the chat with the
            // current time, empties the box, clears the unread counter and closes the preview.
            sendButton.setOnClickListener(view -> {
                
                ChatHeadService service = chatHeadService;
                // The key "dc#" plus the app name starts a CreateSession task. Every other key
                // replies through the service's stored notification reply.
                if(!sendBox.getText().toString().trim().isEmpty()){
                    // Check if the chat key indicates a new or special chat session
                    if (!chatKey.equals("dc#" + getContext().getString(R.string.app_name))) {
                        
                        service.replyLastNotification(sendBox.getText().toString(), chatKey, getContext());
                    } else {
                        // Create a new chat session
                        
                        new CreateSession(service, sendBox.getText().toString()).execute();
                    }

                    
                    
                    final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
                    if (chatKey.startsWith("com.google.android.apps.messaging")) {
                        final SimpleDateFormat sdf2 =  new SimpleDateFormat("hh:mm:ss aaa");
                    }
                    
                    chatHeadService.chatText(chatKey, new SpannableString(sendBox.getText().toString()),
                            System.currentTimeMillis(), true, null,false);
                    sendBox.setText("");
                    service.clearCounter(chatKey);
                    dismiss();
                }

            });

            // Keys must contain '#', or substring throws. Example: "com.example.chat#Alice" gives
            // package "com.example.chat" and name "Alice".
            String packageName = chatKey.substring(0,chatKey.indexOf('#'));
            String chatName = chatKey.substring(packageName.length() + 1);
            previewName.setText(chatName);
            int defaultTopColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            if (MainScreen.topColor.containsKey(packageName)) {
                 defaultTopColor = MainScreen.topColor.get(packageName);
            }
            // Precedence for the reply bar color: saved "top: <package>" preference, then
            // MainScreen.topColor for the package, then colorPrimary.
            int colorTop = pref.getInt("top: "+packageName,defaultTopColor);
            bottomBox.setBackgroundColor(colorTop);

            // Handle the "Send" action button press
            sendBox.setImeOptions(EditorInfo.IME_ACTION_SEND);
            // The IME Send action reuses the send button's click handler. Returning false leaves
            // the event not reported as consumed.
            sendBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        // Programmatically click the send button
                        sendButton.performClick();
                    }
                    return false;
                }
            });

            // Tapping the box makes the window focusable and stops the auto-dismiss, so the
            // preview stays while the user types.
            sendBox.setOnClickListener(view -> {
                sendBox.requestFocus();
                toggleFlag(true); // Allow keyboard input now
                if (dismissHandler != null) {
                    dismissHandler.removeCallbacks(dismissTask);
                    this.shownAtMillis = 0; // Stop the auto-dismiss countdown.
                }
            });

            // A tap on the bubble opens the reply box only if it is hidden and the key is either
            // the app's own "dc#" chat or has RemoteInput entries in NotificationWear.remoteMap.
            // Any other tap closes the preview.
            bubbleBackground.setOnClickListener(view -> {
                if (bottomBox.getVisibility() == View.GONE && (chatKey.startsWith("dc#")||
                        NotificationWear.remoteMap.containsKey(chatKey))) {
                    // The reply box also needs premium status and the instantReply preference,
                    // which defaults to on. Otherwise the tap just dismisses.
                    if (MainScreen.isApplicationPremium() && pref.getBoolean("instantReply", true)) {
                        bottomBox.setVisibility(View.VISIBLE);
                        updateView(true);
                        sendBox.requestFocus();

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(sendBox, InputMethodManager.SHOW_IMPLICIT);

                        // Cancel any pending auto-dismiss.
                        if (dismissHandler != null) {
                            dismissHandler.removeCallbacks(dismissTask);
                            this.shownAtMillis = 0; // No longer counting down.
                        }
                        return; // Interaction handled, skip dismiss().

                    } 
                    else { dismiss(); }
                } 
                else {
                    dismiss();}
            });

            
            singleMessageText.setText(""+messageText+secondaryText);
            singleMessageAltText.setText(""+messageText+secondaryText);
            
            // Customize bubble appearance if instant reply is disabled
            if (!pref.getBoolean("instantReply", true)) {
                // With instant reply off, colors and bubble style come from per-package
                // preferences. Defaults are a white bubble, dark text and the rounded rectangle.
                int color = pref.getInt("in: "+chatKey.substring(0,chatKey.indexOf("#")),Color.WHITE);
                int textColor = pref.getInt("textin: "+chatKey.substring(0,chatKey.indexOf("#")),0xFF2D2C2C);
                int bubbleDrawableId = R.drawable.roundedrect;
                String style = pref.getString("bubble: "+chatKey.substring(0,chatKey.indexOf("#")),"round");
                // Only the value "speech" switches to the incoming-bubble drawable. Any other
                // stored value keeps the rounded rectangle.
                if (style.equals("speech")) {
                    bubbleDrawableId = R.drawable.incoming;
                }
                
                Drawable d = ContextCompat.getDrawable(hostContext, bubbleDrawableId);
                // SRC_IN keeps the drawable's shape and fills it with the chosen bubble color.
                d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                bubbleBackground.setBackground(d);
                singleMessageText.setTextColor(textColor);
                timeStamp.setTextColor(textColor);
                RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) singleMessageText.getLayoutParams();
                // WRAP_CONTENT overrides the width from changeLayout().
                messageParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                singleMessageText.setLayoutParams(messageParams);
            }

            // Handle click on the "new message" indicator
            newMessageLayout.setOnClickListener(view -> {
                // Takes over the first pending preview's message, key and timestamp, then empties
                // the list. This throws if the list is empty. The secondaryText of this instance
                // is kept.
                messageText = ((MessagePreview) pendingPreviews.get(0)).messageText;
                chatKey = ((MessagePreview) pendingPreviews.get(0)).chatKey;
                timestamp =  ((MessagePreview) pendingPreviews.get(0)).timestamp;
                pendingPreviews.remove(0);
                pendingPreviews.clear();
                dismiss();
                // The replacement is shown at the configured initial position. Clicking the bubble
                // then tries to open the reply box.
                chatHeadService.displayPreview(messageText, secondaryText, chatKey, timestamp, true);
                bubbleBackground.performClick();
            });

            // The strip stays visible only while the shared pending flag is set. setNewMessage()
            // can make it visible again later.
            if (!pending)
                newMessageLayout.setVisibility(View.GONE);

            // Replaces the combined string set above with messageText alone, keeping its spans.
            // The alternate text view keeps the combined string.
            singleMessageText.setText(messageText);

            // Format timestamp
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            final Date resultdate = new Date(timestamp);
            // With timeFormat on, 24-hour time is shown, for example "14:05". Otherwise 12-hour
            // time with a marker, for example "02:05 PM".
            Boolean timeType = pref.getBoolean("timeFormat",false);
                   if (timeType) {
                final SimpleDateFormat sdf2 =  new SimpleDateFormat("HH:mm");
                timeStamp.setText(sdf2.format(resultdate)); }
                   else { timeStamp.setText(sdf.format(resultdate)); }


            previewView.setOnClickListener(view -> {
                // Consume clicks on the root view.
            });
        }
        
        // If the reply box is visible, ensure full opacity.
        if(bottomBox!=null && bottomBox.getVisibility()==View.VISIBLE)
            previewView.setAlpha(1.0f);

        return previewView;
    }

    /**
     * A focusable window loses FLAG_NOT_FOCUSABLE. The bit test skips setFlags when the flag is
     * already set.
     */
    public void toggleFlag(boolean focusable) {
        if (getWindow() == null) {
            // Window is not available, cannot toggle flags.
            return;
        }
        // Before adding NOT_TOUCH_MODAL below, becoming focusable removes NOT_FOCUSABLE and asks
        // for the soft keyboard. Going unfocusable adds NOT_FOCUSABLE but leaves NOT_TOUCH_MODAL
        // as it was.
        if (focusable) { getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); }

        // Focusable windows become not touch modal, otherwise the window is made not focusable
        int flag = focusable ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL :
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if ((getWindow().getAttributes().flags & flag) == 0) {
            getWindow().setFlags(flag, flag);
        }
    }

    /**
     * Does nothing before inflation. Otherwise it hides the message bubble and stops the
     * countdown, marking it as not running.
     */
    public void pauseTimer() {
        if (singleMessageParent != null) {
            singleMessageParent.setVisibility(View.GONE);
            if (dismissHandler != null) {
                dismissHandler.removeCallbacks(dismissTask);
                this.shownAtMillis = 0; // Reset shown time as it's being "dismissed".
            }
        }
    }

    public void refreshDialog() {}

    /**
     * Bubble goes to MATCH_PARENT. The new-message strip goes to WRAP_CONTENT and is no
     * longer end-aligned.
     */
    public void revertOriginal() {
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleBackground.getLayoutParams();
        RelativeLayout.LayoutParams newMessageParams = (RelativeLayout.LayoutParams) newMessageLayout.getLayoutParams();
        bubbleParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        newMessageParams.removeRule(RelativeLayout.ALIGN_END);
        newMessageParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        newMessageLayout.setLayoutParams(newMessageParams);
        newMessageLayout.invalidate();
        bubbleBackground.setLayoutParams(bubbleParams);
        bubbleBackground.invalidate();
    }

    /**
     * Exceptions from show() are printed and swallowed, but the timer is still armed. The
     * previewTimeout preference is in seconds, default 3, so 3000 ms.
     */
    public void showPreview() {
        try {
            show(); // Attempt to show the dialog
        } catch (Exception e) {
            e.printStackTrace(); // Log the error
        }


        dismissTask = new Runnable() {
        @Override
        public void run() {
            // The delayed task closes the dialog only if the preview view is still attached.
            if(previewView.getParent() != null) {
                dismiss();
            }
        }
    };
        dismissHandler = new Handler();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        this.shownAtMillis = System.currentTimeMillis(); // Record when the preview is shown
        dismissHandler.postDelayed(dismissTask, pref.getInt("previewTimeout",3)*1000); // Use dismissHandler
    }

    /**
     * Requires showPreview() to have run first, since that creates dismissHandler and dismissTask.
     * With the reply box open, it only shows the dialog and leaves the countdown stopped.
     */
    public void startTimer() {
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Window window = MessagePreview.this.getWindow(); // Explicitly get window of MessagePreview
                if (window == null) {
                    return; // Cannot set soft input mode without a window.
                }
                window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        show(); // Attempt to show the dialog

        // Only restart the countdown if the reply box is not visible.
        if (!isReplyVisible()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            long fullTimeout = pref.getInt("previewTimeout", 3) * 1000L; // Ensure long type
            long timeToWait = fullTimeout - (elapsedBeforeHold == 3000L ? 0 : elapsedBeforeHold);
            // shownAtMillis is backdated by the time already spent. Example: 5000 ms timeout with
            // 1200 ms recorded posts 3800 ms and sets shownAtMillis to now minus 1200.
            dismissHandler.postDelayed(dismissTask, timeToWait);
            // The countdown runs again from here, so the next hold records its own elapsed time.
            shownAtMillis = System.currentTimeMillis() - (fullTimeout - timeToWait);
            elapsedBeforeHold = 3000L;
        }
    }

    /**
     * ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH. The event is consumed. Other
     * actions go to Dialog's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                sendBox.clearFocus();
                // Making the window unfocusable again returns key input to whatever is beneath the
                // overlay.
                toggleFlag(false);
                if (isReplyVisible()) {
                    InputMethodManager imm =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sendBox.getWindowToken(), 0);
                }
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Does nothing before inflation. Shows the strip, border and name filled from the first
     * pending preview, so pendingPreviews must not be empty.
     */
    public void setNewMessage() {
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(View.VISIBLE);
            messageBorder.setVisibility(View.VISIBLE);
            previewName.setVisibility(View.VISIBLE);

            // Get Spannable of the latest pending message for display
            SpannableString newReply = ((MessagePreview) pendingPreviews.get(0)).messageText;
            singleMessageAltText.setText(newReply); // Display new message content

            // Format and display the timestamp of the new message
            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getContext());
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa");
            final Date resultdate = new Date(((MessagePreview) pendingPreviews.get(0)).timestamp);
            Boolean timeType = prf.getBoolean("timeFormat",false);
            String timeStr;
            if (timeType) {
                final SimpleDateFormat sdf2 =  new SimpleDateFormat("HH:mm");
                timeStr = sdf2.format(resultdate);} else { timeStr = sdf.format(resultdate); }
            newTimeStamp.setText(timeStr);

            // Extract and display the user/group name for the new message
            String user = ((MessagePreview) pendingPreviews.get(0)).chatKey;
            // Displays the part of the pending key after the first '#', for example "Alice" from
            // "com.example.chat#Alice".
            SpannableString chatName = new SpannableString(user.substring(user.indexOf('#') + 1));
            newPreviewName.setText(chatName);

            // A pending message longer than 26 characters widens both text views to 215 dp.
            // Shorter ones keep the current width.
            if (newReply.toString().trim().length() > 26)
                changeLayout(215);
        }
    }

    /**
     * Each call adds 60 dp in pixels to the shared count. Example: at 3 px per dp, two calls give
     * 360.
     */
    public void setCounter() {
        count = count + ChatHeadUtils.dpToPx(hostContext,60); 
    }
}
