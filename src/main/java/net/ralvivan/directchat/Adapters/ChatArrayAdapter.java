/*
 * Binds one contact's chat messages into RecyclerView rows and styles each row from shared
 * preferences whose keys end in the app's package name. onBindViewHolder shows a text bubble or a
 * decoded image, then adds time and date stamps, read ticks on the newest received message,
 * clickable links, and a copy-on-long-press action. For the newest received row it starts an
 * asynchronous link-preview fetch. Results are cached in the links map by adapter position, so
 * recycled rows can show them again. A long press sets the suppressTouch flag so the touch
 * listener swallows the release that follows. The preview callback finds its row through the
 * recyclerView field, which is set when the adapter is attached.
 */
package net.ralvivan.directchat.Adapters;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ralvivan.directchat.ChatMessage;
import net.ralvivan.directchat.FrontPage.MainScreen;
import net.ralvivan.directchat.Helper.LinkUtils;
import net.ralvivan.directchat.NotificationService;
import net.ralvivan.directchat.NotificationWear;
import net.ralvivan.directchat.R;
import net.ralvivan.directchat.WebLinks;

/**
 * One adapter serves one conversation. Every preference key and theme-colour lookup inside it is
 * built from packageName.
 */
public class ChatArrayAdapter extends RecyclerView.Adapter<ChatArrayAdapter.ChatHolder> {

    /**
     * Messages are kept in display order. add only appends and does not notify the adapter, so the
     * caller must trigger a refresh after adding.
     */
    private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
    private Context context;
    /**
     * Written only by the long-click handler, which points it at the pressed message view.
     * onBindViewHolder uses its own local variable with the same name.
     */
    private TextView chatText;
    /**
     * Null until onAttachedToRecyclerView runs. The preview callback uses it to turn its captured
     * position back into a visible holder.
     */
    public RecyclerView recyclerView;

    /**
     * prevMsg, prevByteArray and prevTime are only read and written through the getters and
     * setters below. They start as an empty spannable, null and 0.
     */
    public Spannable prevMsg = new SpannableString("");
    public byte[] prevByteArray = null;
    public Long prevTime = (long) 0;

    private static final Pattern urlPattern = Pattern.compile(
            "(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
    /**
     * One crawler is shared by every bind. makePreviews gets the row position and hands it back to
     * the callback.
     */
    public final TextCrawler textCrawler = new TextCrawler();
    /**
     * A new callback is built on each bind with previews enabled, so the field holds the one from
     * the latest bind. Each callback works on the position captured at its own bind, not on the
     * pos argument it receives.
     */
    public LinkPreviewCallback linkPreviewCallback;
    /**
     * Compared with the key of the maximized (hero) chat head to decide whether this conversation
     * is currently open.
     */
    public final String contactKey;
    public final String packageName;
    /**
     * Keys are Integer adapter positions. A null value means a fetch is pending. A WebLinks value
     * holds a finished preview. A missing key means the preview box is hidden.
     */
    public final HashMap links = new HashMap();
    /**
     * A long press sets this so that the next ACTION_UP is consumed rather than taken as a tap.
     * Every ACTION_DOWN clears it, so the initial true only matters for an UP that arrives with no
     * DOWN before it.
     */
    public boolean suppressTouch = true;

    public ChatArrayAdapter(Context context, String contactKey, String packageName) {
        this.context = context;
        this.contactKey = contactKey;
        this.packageName = packageName;
    }

    public void add(ChatMessage object) {
        chatMessageList.add(object);
    }

    /**
     * Gives the same value as getItemCount.
     */
    public int getCount() {
        return chatMessageList.size();
    }

    public ChatMessage getItem(int index) {
        return chatMessageList.get(index);
    }

    public List<ChatMessage> getList() {
        return chatMessageList;
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    public byte[] getPrevByteArray() {
        return prevByteArray;
    }

    public HashMap getLinks() {
        return links;
    }

    public void setByteArray(byte[] prevByteArray) {
        this.prevByteArray = prevByteArray;
    }

    public Spannable getPrevMsg() {
        return prevMsg;
    }

    public Long getPrevTime() {
        return prevTime;
    }

    public void setCurrentMsg(Spannable msg) {
        this.prevMsg = msg;
    }

    public void setCurrentTime(Long time) {
        this.prevTime = time;
    }

    /**
     * Turns a code point into a String. Code points above 0xFFFF become a two-char surrogate pair,
     * and an invalid code point makes Character.toChars throw IllegalArgumentException.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This reference is what lets the asynchronous preview callback look up the holder for a
        // position later on.
        this.recyclerView = recyclerView;
    }

    /**
     * Every bind resets all per-row state, because holders are reused and otherwise keep the
     * visibility, text and listeners of their previous message.
     */
    @Override
    public void onBindViewHolder(final ChatHolder holder, final int position) {
        ChatMessage chatMessageObj = getItem(position);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback colour is the per-package entry in MainScreen.topColor, or the defaultTop
        // resource if there is none. The "top: " preference overrides it and tints the preview
        // box, the ticks and the date stamp.
        final int themeColor = MainScreen.topColor.containsKey(packageName) ?
                MainScreen.topColor.get(packageName) : ContextCompat.getColor(context, R.color.defaultTop);
        final int chosenColor = pref.getInt("top: " + packageName, themeColor);
        RelativeLayout urlDetailBox = holder.getUrlDetailBox(holder);
        final TextView timeStamp = holder.timeStamp;
        final TextView dateStamp = holder.dateStamp;
        TextView chatText = holder.singleMessage;
        int messageColor, textColor;

        urlDetailBox.setBackgroundColor(chosenColor);
        // When "mark: " is set, messages are marked read automatically whenever this contact's
        // chat head is open and maximized.
        boolean disableTick = pref.getBoolean("mark: " + packageName, false);

        //mark as read right away if this contact's chat head is open
        if (disableTick && NotificationService.chatHeadService.chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement) {
            // The read intent is sent only if the hero chat head's key equals contactKey. This
            // relies on NotificationService.chatHeadService already being set.
            try {
                if (NotificationService.chatHeadService.chatHeadManager.getChatHeads().
                        get(NotificationService.chatHeadService.chatHeadManager.getActiveArrangement().getHeroIndex()).getKey().equals(contactKey)) {
                    if (NotificationWear.readIntent.get(contactKey) != null)
                        NotificationWear.readIntent.get(contactKey).send();
                    holder.getReadTicks(holder).setVisibility(View.GONE);
                }
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        // Tapping the ticks marks the chat read by hand. Like the automatic path, it only acts
        // when this contact's chat head is the maximized one.
        holder.getReadTicks(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = contactKey;
                if (NotificationService.chatHeadService.chatHeadManager.getActiveArrangement() instanceof MaximizedArrangement) {
                    try {
                        if (NotificationService.chatHeadService.chatHeadManager.getChatHeads().
                                get(NotificationService.chatHeadService.chatHeadManager.getActiveArrangement().getHeroIndex()).getKey().equals(key)) {
                            NotificationWear.readIntent.get(key).send();
                            holder.getReadTicks(holder).setVisibility(View.GONE);
                        }
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The "bubble: " preference picks the bubble shape. "speech" selects a drawable for the
        // message's direction, and any other value, including the "round" default, uses
        // roundedrect for both directions.
        int bg; //bubble drawable
        if (chatMessageObj.left) { //if is received message
            //show "read" if chat is unread and is the lastmessage
            if (NotificationWear.readIntent.containsKey(contactKey) && position == chatMessageList.size() - 1) {
                if (!pref.getBoolean("mark: " + packageName, false)) {
                    // The ticks are tinted with chosenColor. SRC_IN keeps the drawable's shape and
                    // replaces its colour.
                    holder.getReadTicks(holder).setVisibility(View.VISIBLE);
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.doubleticks);
                    //change marked color
                    d.setColorFilter(new PorterDuffColorFilter(chosenColor, PorterDuff.Mode.SRC_IN));
                    holder.getReadTicks(holder).setImageDrawable(d);
                }
            } else {
                //hide ticks
                holder.getReadTicks(holder).setVisibility(View.GONE);
            }

            // Default colours for received messages are a white bubble and near-black text.
            messageColor = pref.getInt("in: " + packageName, Color.WHITE);
            textColor = pref.getInt("textin: " + packageName, 0xFF161616);

            if (pref.getString("bubble: " + packageName, "round").equals("speech"))
                bg = R.drawable.incoming;
            else
                bg = R.drawable.roundedrect;
        } else { //if is my message
            holder.getReadTicks(holder).setVisibility(View.GONE);
            // Sent bubbles default to the package theme colour, with white text.
            messageColor = pref.getInt("out: " + packageName, themeColor);
            textColor = pref.getInt("textout: " + packageName, Color.WHITE);
            if (pref.getString("bubble: " + packageName, "round").equals("speech"))
                bg = R.drawable.outgoing;
            else
                bg = R.drawable.roundedrect;
        }

        chatText.setTextColor(textColor);

        //change font size
        if (pref.getInt("fontsize", 0) > 0) {
            // A "fontsize" of 4 gives 18sp message text and 12sp stamps. Because of integer
            // division, 3 gives 17sp and 11sp. A value of 0 or less keeps the layout's sizes.
            chatText.setTextSize(14 + (pref.getInt("fontsize", 0)));
            timeStamp.setTextSize(10 + (pref.getInt("fontsize", 0) / 2));
        }

        //Add Time-Stamp
        DateFormat df = new SimpleDateFormat("hh:mm aaa");
        Date current = new Date(chatMessageObj.time);
        //for 24-hr formate
        if (pref.getBoolean("timeFormat", false)) {
            df = new SimpleDateFormat("HH:mm");
        }
        String reportDate = df.format(current);
        if (reportDate.contains(" "))
            reportDate.substring(reportDate.indexOf(" ") + 1);
        // Concatenating with "" produces a CharSequence, and SpannableString copies it together
        // with any spans the message carries.
        SpannableString ss = new SpannableString(TextUtils.concat(chatMessageObj.message, ""));

        //add date-stamp
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMdd");
        // A calendar-day change is detected by comparing this row's yyyyMMdd string with that of
        // the row above.
        Date prevDate = new Date(System.currentTimeMillis());
        if (position > 0) {
            prevDate = new Date(getItem(position - 1).time);
        }
        String messageDate = dfDate.format(current);
        String previousDate = dfDate.format(prevDate);
        // The dates are compared as yyyyMMdd. For example, "20240305" against "20240205" gives
        // 100, so a stamp is shown. The first row is compared with today's date, because prevDate
        // defaults to the current time.
        int dateDiff = Integer.parseInt(messageDate) - Integer.parseInt(previousDate);
        //show date-stamp if date changes
        if (dateDiff != 0) {
            // The date pill is tinted with chosenColor. Its "dd MMM" label is replaced by "Today"
            // when it matches today's "dd MMM" text.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.roundedrect);
            //change marked color
            d.setColorFilter(new PorterDuffColorFilter(chosenColor, PorterDuff.Mode.SRC_IN));
            dateStamp.setBackground(d);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
            String dateLabel = dateFormat.format(current);
            if (dateLabel.equals(dateFormat.format(System.currentTimeMillis())))
                dateLabel = "Today";
            dateStamp.setText(dateLabel);
            dateStamp.setVisibility(View.VISIBLE);
        } else {//else remove old one
            dateStamp.setVisibility(View.GONE);
        }

        // Image messages hide the text bubble, so no text or time is written into it.
        if (chatMessageObj.bmpArray == null) {
            holder.getBubbleBG(holder).setVisibility(View.VISIBLE);
            chatText.setText(ss);
            timeStamp.setText(reportDate);
        } else {
            holder.getBubbleBG(holder).setVisibility(View.GONE);
        }
        //Check for images
        if (chatMessageObj.bmpArray != null) {
            holder.getBubbleImage(holder).setVisibility(View.VISIBLE);
            byte[] decodedByteArray = chatMessageObj.bmpArray;
            // BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
            // leaves the image view empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
            holder.getImage(holder).setImageBitmap(bitmap);
            if (chatMessageObj.message.toString().startsWith("📷") && packageName.equals("com.whatsapp")) { //hide text bubble of whatsapp camera messages
                holder.getBubbleBG(holder).setVisibility(View.GONE);
            }
        } else {
            holder.getBubbleBG(holder).setVisibility(View.VISIBLE);
            holder.getBubbleImage(holder).setVisibility(View.GONE);
        }

        LinkUtils.autoLink(chatText, new LinkUtils.OnClickListener() {
            @Override public void onClicked() {}
            @Override
            public void onLinkClicked(String clickedLink) {
                if (clickedLink.startsWith("http") || clickedLink.contains("@")) {
                } else {
                    String url = "https://" + clickedLink;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                //Close hover chat
                NotificationService.chatHeadService.chatHeadManager.setArrangement(MinimizedArrangement.class, null);
            }
        });
        // After the loop this holds the end offset of the last email match in the message, or 0 if
        // there is none. The URL loop below uses it to skip the domain part of an email.
        int lastEmailEnd = 0;
        //skip if there's email
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(chatText.getText());
        while (matcher.find()) {
            int matchStart = matcher.start(1);
            int matchEnd = matcher.end();
            lastEmailEnd = matchEnd;
        }
        // Previews run only when "linkPreviews" is on (it defaults to true) and the app is
        // premium. Otherwise the preview box keeps whatever state the recycled holder had.
        if (pref.getBoolean("linkPreviews", true) && MainScreen.isApplicationPremium()) {
            linkPreviewCallback = new LinkPreviewCallback() {
                @Override
                public void onPre() {}

                @Override
                public void onPos(final SourceContent source, boolean isNull, final int pos) {
                    System.out.println("desc: " + source.getDescription() + " |Title: "+source.getTitle());
                    System.out.println("Source URL: " + source.getUrl());
                    final HashMap links = ChatArrayAdapter.this.links;
                    final ChatHolder previewHolder = (ChatHolder) recyclerView.findViewHolderForAdapterPosition(position);

                    final String title = source.getTitle();
                    final String desc = source.getDescription();
                    // If the page gave neither a title nor a description, the entry is dropped, so
                    // later binds of this position hide the preview box. previewHolder is null
                    // while the row is not laid out.
                    if (source.getDescription().isEmpty() && source.getTitle().isEmpty()) {
                        links.remove(position);
                        if (previewHolder != null)
                            previewHolder.getLinkPreview(previewHolder).setVisibility(View.GONE);
                    } else {
                        // A null previewHolder raises NullPointerException on the first access
                        // below, and the catch treats that as "row not on screen".
                        try {
                            previewHolder.getLinkPreview(previewHolder).setVisibility(View.VISIBLE);
                            previewHolder.getDescription(previewHolder).setText(desc);
                            previewHolder.getTitle(previewHolder).setText(title);
                            previewHolder.getUrl(previewHolder).setText(source.getUrl());

                            //click and remove
                            previewHolder.getLinkPreview(previewHolder).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    previewHolder.getLinkPreview(previewHolder).setVisibility(View.GONE);
                                    links.remove(position);
                                    String url = source.getUrl();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                    //Close hover chat
                                    NotificationService.chatHeadService.chatHeadManager.setArrangement(MinimizedArrangement.class, null);
                                }
                            });
                        } catch (NullPointerException ignored) {
                            System.out.println("Null Exception");
                            // The row is not laid out: the entry keeps the text for its next bind.
                            links.put(position, new WebLinks(source.getUrl(), desc, title, null));
                            return;
                        }

                        // Only the first image is loaded. Its entry is stored after the bitmap
                        // arrives, so until then the map keeps the null placeholder set at bind
                        // time.
                        if (!source.getImages().isEmpty()) {
                            previewHolder.getPostImage(previewHolder).setVisibility(View.VISIBLE);
                            UrlImageViewHelper.setUrlDrawable(previewHolder.getPostImage(previewHolder), source.getImages().get(0), new UrlImageViewCallback() {
                                @Override
                                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                                    links.put(position, new WebLinks(source.getUrl(), source.getDescription(), source.getTitle(), loadedBitmap));
                                }
                            });
                        } else {
                            // Pages with no image get a text-only entry, and the image view is
                            // hidden.
                            links.put(position, new WebLinks(source.getUrl(), source.getDescription(), source.getTitle(), null));
                            previewHolder.getPostImage(previewHolder).setVisibility(View.GONE);
                        }
                    }
                }
            };

            final HashMap links = this.links;
            matcher = Patterns.WEB_URL.matcher(chatText.getText());
            // Only the newest row, and only a received message, starts a fetch. Older rows just
            // show what is already cached in links.
            int dataPos = getCount() - 1;
            //process only last link
            if (position == dataPos && chatMessageObj.left)
                while (matcher.find()) {
                    int matchStart = matcher.start(1);
                    int matchEnd = matcher.end();
                    //skip if there's email close to url
                    if (matchStart + matchEnd > 2 && matchEnd != lastEmailEnd) {
                        String url = chatText.getText().toString().substring(matchStart, matchEnd);
                        if (!url.startsWith("http"))
                            url = "https://" + url;
                        // The null placeholder keeps the box visible through the cache check below
                        // while the fetch is still running.
                        links.put(position, null);
                        holder.getLinkPreview(holder).setVisibility(View.VISIBLE);
                        textCrawler.makePreviews(linkPreviewCallback, url, position);
                        break;
                    }
                }

            //Check if set is cleared
            if (links.containsKey(position)) {
                holder.getLinkPreview(holder).setVisibility(View.VISIBLE);
                if (links.get(position) != null) {
                    holder.getUrl(holder).setText(((WebLinks) links.get(position)).url);
                    holder.getDescription(holder).setText(((WebLinks) links.get(position)).desc);
                    holder.getTitle(holder).setText(((WebLinks) links.get(position)).title);
                    holder.getPostImage(holder).setImageBitmap(((WebLinks) links.get(position)).bmp);
                }
            } else
                holder.getLinkPreview(holder).setVisibility(View.GONE);
            // Closing removes the entry as well as hiding the box, so the preview stays gone after
            // the row is rebound.
            holder.getClose(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getLinkPreview(holder).setVisibility(View.GONE);
                    links.remove(position);
                }
            });
        }
        chatText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // If text is selected, for example offsets 4 to 9, those five characters are
                // copied. Otherwise the whole message is copied, with non-breaking spaces turned
                // into spaces and the ends trimmed.
                int startSelection = holder.singleMessage.getSelectionStart();
                int endSelection = holder.singleMessage.getSelectionEnd();
                if (startSelection != -1 && endSelection != -1) {
                    ChatArrayAdapter.this.chatText = (TextView) v.findViewById(R.id.singleMessage);
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", ChatArrayAdapter.this.chatText.getText().toString().substring(startSelection, endSelection));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Link Copied", Toast.LENGTH_SHORT).show();
                } else {
                    ChatArrayAdapter.this.chatText = (TextView) v.findViewById(R.id.singleMessage);
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", ChatArrayAdapter.this.chatText.getText().toString().replace('\u00A0', ' ').trim());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
                // The flag makes the touch listener swallow the release of this long press so it
                // does not also count as a tap. Returning true consumes the long click.
                suppressTouch = true;
                return true;
            }
        });

        // The view's own onTouchEvent still handles every event except the swallowed release, so
        // link taps and text selection keep working.
        chatText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() && suppressTouch) {
                    suppressTouch = false;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN)
                    suppressTouch = false;
                return v.onTouchEvent(event);
            }
        });


        //Change bubble colors
        Drawable d = ContextCompat.getDrawable(context, bg);
        // SRC_IN recolours the chosen bubble shape to messageColor. Gravity puts received messages
        // on the left and sent ones on the right.
        d.setColorFilter(new PorterDuffColorFilter(messageColor, PorterDuff.Mode.SRC_IN));
        timeStamp.setTextColor(textColor);
        holder.getBubbleBG(holder).setBackground(d);
        holder.getSingleMessageContainer(holder).setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);
        holder.getSingleMessageParent(holder).setGravity(chatMessageObj.left ? Gravity.LEFT : Gravity.RIGHT);
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.singlemsg, parent, false);
        return new ChatHolder(view);
    }

    /**
     * Caches the row's child views once per inflated row. Most of them are reached through static
     * getters that take the holder as an argument.
     */
    public static class ChatHolder extends RecyclerView.ViewHolder {

        private LinearLayout singleMessageContainer, singleMessageParent;
        public final TextView singleMessage, timeStamp, dateStamp;
        private ImageView image, readTicks;
        private RelativeLayout urlDetailBox, titleWrap, infoWrap, bubbleBG, bubbleImage, linkPreview;
        private ImageView close, postImage;
        private TextView url, title, description;

        public static TextView getTitle(ChatHolder h) {
            return h.title;
        }

        public static TextView getUrl(ChatHolder h) {
            return h.url;
        }

        public static RelativeLayout getUrlDetailBox(ChatHolder h) {
            return h.urlDetailBox;
        }

        public static RelativeLayout getBubbleBG(ChatHolder h) {
            return h.bubbleBG;
        }

        public static RelativeLayout getBubbleImage(ChatHolder h) {
            return h.bubbleImage;
        }

        public static ImageView getClose(ChatHolder h) {
            return h.close;
        }

        public static TextView getDescription(ChatHolder h) {
            return h.description;
        }

        public static ImageView getImage(ChatHolder h) {
            return h.image;
        }

        public static RelativeLayout getLinkPreview(ChatHolder h) {
            return h.linkPreview;
        }

        public static ImageView getPostImage(ChatHolder h) {
            return h.postImage;
        }

        public static ImageView getReadTicks(ChatHolder h) {
            return h.readTicks;
        }

        public static LinearLayout getSingleMessageContainer(ChatHolder h) {
            return h.singleMessageContainer;
        }

        public static LinearLayout getSingleMessageParent(ChatHolder h) {
            return h.singleMessageParent;
        }

        /**
         * The image bubble starts hidden and the text bubble visible. onBindViewHolder sets both
         * again for each message. Every id looked up here must exist in the singlemsg layout.
         */
        public ChatHolder(View itemView) {
            super(itemView);

            this.singleMessageContainer = (LinearLayout) itemView.findViewById(R.id.singleMessageContainer);
            this.singleMessageParent = (LinearLayout) itemView.findViewById(R.id.singleMessageParent);
            this.singleMessage = (TextView) itemView.findViewById(R.id.singleMessage);
            this.image = (ImageView) itemView.findViewById(R.id.singleImage);
            this.readTicks = (ImageView) itemView.findViewById(R.id.readTicks);

            this.bubbleBG = (RelativeLayout) itemView.findViewById(R.id.bubbleBG);
            this.bubbleImage = (RelativeLayout) itemView.findViewById(R.id.bubbleImage);
            this.bubbleImage.setVisibility(View.GONE);
            this.bubbleBG.setVisibility(View.VISIBLE);

            this.timeStamp = (TextView) itemView.findViewById(R.id.timeStamp);
            this.dateStamp = (TextView) itemView.findViewById(R.id.dateStamp);
            this.linkPreview = (RelativeLayout) itemView.findViewById(R.id.linkPreview);
            this.urlDetailBox = (RelativeLayout) itemView.findViewById(R.id.urlDetailsBox);
            this.postImage = (ImageView) itemView.findViewById(R.id.image_post_set);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.close = (ImageView) itemView.findViewById(R.id.close);
            this.url = (TextView) itemView.findViewById(R.id.url);
            this.description = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
