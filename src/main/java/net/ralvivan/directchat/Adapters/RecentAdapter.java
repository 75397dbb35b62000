/*
 * RecyclerView adapter for the list of recent chat heads, keyed by strings in the static
 * recentList, which add fills without duplicates. Each row shows the part of the key after '#',
 * the last message and its time from NotificationService.chatHeadService.arrayMap, and an avatar
 * loaded through setDrawable. Deleting a row slides it out, then drops the key from the list, the
 * chat head manager, the wear maps and the view cache. Tapping a row removes it from the list and
 * reopens it as a selected chat head. Both paths refresh the chat head under RECENTTAG.
 */
package net.ralvivan.directchat.Adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.chatheads.ChatHeadUtils;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralvivan.directchat.ChatMessage;
import net.ralvivan.directchat.NotificationService;
import net.ralvivan.directchat.NotificationWear;
import net.ralvivan.directchat.R;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentHolder>
{

    /**
     * Static, so every RecentAdapter instance shares one list, and a change made through one shows
     * in the others once they notify.
     */
    public static List<String> recentList = new ArrayList<>();
    private static final String RECENTTAG = "chat#recenttag";
    public final RelativeLayout rootLayout;
    private DefaultChatHeadManager chatHeadManager;
    private Context context;
    private Drawable picture;
    private TextView userName;


    public RecentAdapter(Context context, DefaultChatHeadManager chatHeadManager, RelativeLayout rootLayout)
    {
        super();
        this.context = context;
        this.chatHeadManager = chatHeadManager;
        this.rootLayout = rootLayout;
    }


    public void add(String key)
    {
        if (!recentList.contains(key)) recentList.add(key);
    }

    @Override
    public int getItemCount()
    {
        return recentList.size();
    }




    public String getItem(int index) {
        return recentList.get(index);
    }

    public int getCount()
    {
        return recentList.size();
    }


    /**
     * Returns a mutable ARGB_8888 copy of the bundled model image for the key "dc#" plus the app
     * name. Any other key is read from <key>.png in the private chatbubbles directory, and the
     * result is null when no such file exists.
     */
    private Bitmap readOrCreateBitmap(String key)
    {
        if (key.equals("dc#" + context.getResources().getString(R.string.app_name))) return BitmapFactory
                .decodeResource(context.getResources(), R.drawable.model)
                .copy(Bitmap.Config.ARGB_8888, true);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("chatbubbles", Context.MODE_PRIVATE);

        File f = new File(directory, key.concat(".png"));

        if (f.exists()) return BitmapFactory.decodeFile(directory + "/" + key + ".png", options);
        return null;


    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);


    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(context).inflate(R.layout.recent_holder, parent, false);

        return new RecentHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecentHolder holder, final int position)
    {


        final String chatHeadKey = getItem(position);




        // With no '#', indexOf gives -1 and the whole key is shown: "k#Alpha" gives "Alpha", and
        // "Alpha" stays "Alpha".
        String displayName = chatHeadKey.substring(chatHeadKey.indexOf('#') + 1);
        // A 40-character name becomes its first 28 characters plus "..", 30 in all.
        if (displayName.length() > 28) displayName = displayName.substring(0, 28).concat("..");


        holder.recentName.setText(displayName);


        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);


        // Requires arrayMap to hold this key with at least one message; otherwise the lookup or
        // getItem fails before anything is shown.
        final ChatMessage lastChatMessage = NotificationService.chatHeadService.arrayMap.get(chatHeadKey).getItem(NotificationService.chatHeadService.arrayMap.get(chatHeadKey).getCount() - 1);
        Spannable message = lastChatMessage.message;
        boolean left = lastChatMessage.left;


        // The default is 12-hour time with an AM/PM marker; the timeFormat preference switches to
        // 24-hour HH:mm, so 09:05 PM becomes 21:05.
        DateFormat formatter = new SimpleDateFormat("hh:mm aaa");

        Date date =
                new Date(lastChatMessage.time);
        if (sharedPreferences.getBoolean("timeFormat", false))
            formatter = new SimpleDateFormat("HH:mm");

        String time = formatter.format(date);

        if (left) holder.lastMsg.setText(message);
        else holder.lastMsg.setText("You: " + message);


        holder.lastMsgTime.setText(time);


        // The avatar is set by setDrawable with "%" and the key, while the RECENTTAG refreshes
        // below pass an empty string.
        new setDrawable(holder.recentDP).execute("%", chatHeadKey);


        holder.deleteIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Removal waits for the slide-out animation to end, so the row stays in the list
                // while it animates.
                Animation slideRight = AnimationUtils.loadAnimation(getContextOf(RecentAdapter.this), R.anim.slideright);

                holder.holderLayout.startAnimation(slideRight);

                slideRight.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {

                        // Any ArrayIndexOutOfBoundsException thrown in these steps is swallowed,
                        // and the steps after it are skipped.
                        try
                        {
                            // The list change and notify run first; chat head removal is posted to
                            // the main looper, then the stored state for the key is cleared.
                            recentList.remove(chatHeadKey);
                            notifyDataSetChanged();


                            final Handler mainHandler = new Handler(getContextOf(RecentAdapter.this).getMainLooper());
                            mainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    NotificationService.chatHeadService.chatHeadManager.removeChatHead(chatHeadKey, true);
                                    // Each refresh checks for a RECENTTAG head first, since
                                    // findChatHeadByKey can return null when no such head exists.
                                    if (getChatHeadManager(RecentAdapter.this).findChatHeadByKey(RECENTTAG) != null)
                                        new setDrawable(getChatHeadManager(RecentAdapter.this).findChatHeadByKey(RECENTTAG))
                                                .execute("", RECENTTAG);

                                }
                            });


                            // Message history is dropped only when the chatHistory preference is
                            // true; otherwise arrayMap keeps it for this key.
                            if (sharedPreferences.getBoolean("chatHistory", false))
                                NotificationService.chatHeadService.arrayMap.remove(chatHeadKey);


                            // These four NotificationWear maps and viewCache are cleared for the
                            // key on every delete, whatever chatHistory says.
                            NotificationWear.remoteMap.remove(chatHeadKey);
                            NotificationWear.replyIntent.remove(chatHeadKey);
                            NotificationWear.bundleMap.remove(chatHeadKey);
                            NotificationWear.openConv.remove(chatHeadKey);

                            NotificationService.chatHeadService.viewCache.remove(chatHeadKey);


                        } catch (ArrayIndexOutOfBoundsException ignored)
                        {
                        }


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });


            }
        });


        holder.holderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The row's key leaves the recent list because it becomes an open chat head again.
                rootLayout.clearAnimation();

                recentList.remove(chatHeadKey);
                notifyDataSetChanged();


                // The head must be added before the following findChatHeadByKey calls, which
                // dereference their result to set the drawable, the 2 dp padding, the background
                // and the selection.
                NotificationService.chatHeadService.chatHeadManager.addChatHead(chatHeadKey, false, true);
                new setDrawable(getChatHeadManager(RecentAdapter.this).findChatHeadByKey(chatHeadKey)).execute("", chatHeadKey);
                NotificationService.chatHeadService.chatHeadManager.findChatHeadByKey(chatHeadKey).setPadding(ChatHeadUtils.dpToPx(getContextOf(RecentAdapter.this), 2),
                        ChatHeadUtils.dpToPx(getContextOf(RecentAdapter.this), 2), ChatHeadUtils.dpToPx(getContextOf(RecentAdapter.this), 2), ChatHeadUtils.dpToPx(getContextOf(RecentAdapter.this), 2));
                NotificationService.chatHeadService.chatHeadManager.findChatHeadByKey(chatHeadKey).setBackground(ContextCompat
                        .getDrawable(getContextOf(RecentAdapter.this), R.drawable.profile_decorator));
                NotificationService.chatHeadService.chatHeadManager.selectChatHead(chatHeadKey);

                // The RECENTTAG head, when present, gets its drawable refreshed after the list has
                // shrunk.
                if (getChatHeadManager(RecentAdapter.this).findChatHeadByKey(RECENTTAG) != null)
                    new setDrawable(getChatHeadManager(RecentAdapter.this).findChatHeadByKey(RECENTTAG)).execute("", RECENTTAG);


            }
        });


    }


    /**
     * Holds the row's views, looked up once in the constructor, so that binding does not search
     * the layout again.
     */
    public static class RecentHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout holderLayout;
        public final ImageView deleteIcon;
        public final TextView recentName;
        public final TextView lastMsg;
        public final TextView lastMsgTime;
        public final ImageView recentDP;


        public RecentHolder(@NonNull final View v)
        {

            super(v);

            recentName = v.findViewById(R.id.recentName);
            lastMsg = v.findViewById(R.id.lastMsg);
            lastMsgTime = v.findViewById(R.id.lastMsgTime);
            recentDP = v.findViewById(R.id.recentDP);
            deleteIcon = v.findViewById(R.id.deleteicon);
            TextView recentMessage = v.findViewById(R.id.recentMessage);
            holderLayout = v.findViewById(R.id.recentHolder);


        }

    }

    /**
     * Static accessors the anonymous listeners use to reach this adapter's manager and context.
     */
    public static DefaultChatHeadManager getChatHeadManager(RecentAdapter adapter) {
        return adapter.chatHeadManager;
    }

    public static Context getContextOf(RecentAdapter adapter) {
        return adapter.context;
    }

}
