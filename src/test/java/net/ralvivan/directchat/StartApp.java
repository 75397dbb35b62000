/*
 * Runs the whole app once inside a single Robolectric test with native graphics, and asserts
 * nothing; its output is the trace on standard output and the PNG files. The launcher class is
 * resolved from the package's launch intent, then built and walked. AppHost then stands up the
 * services, and the notification lines are posted through it one at a time, with the heads listed
 * after each. Once all lines are posted, each head's conversation is printed, and the launcher and
 * every window AppHost returns are drawn to bitmaps. The helpers treat a null chat head manager as
 * having no heads.
 */
package net.ralvivan.directchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.flipkart.chatheads.ui.ChatHead;

import net.ralvivan.directchat.Adapters.ChatArrayAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app under Robolectric as the system would. The launcher intent
 * opens the launcher; NotificationService is created and connected, and starts and binds
 * ChatHeadService; each line of the file named by -Dnotifications (package, title, text) is
 * posted as that messenger would post it. It prints what each step shows and saves a PNG of the
 * launcher and of every overlay window to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        // The folder is emptied first so that only this run's PNGs remain in it.
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is whatever activity the manifest's launch intent names; asSubclass fails
        // fast if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== Launcher " + launcher.getSimpleName() + ":");
        describe(screen.getWindow().getDecorView(), "   ");
        // Only the first activity the launcher started, if any, is reported.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("   then started: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        save(screen.getWindow().getDecorView(), "launcher");

        AppHost host = new AppHost();
        // True when the static service that NotificationService holds is the same instance AppHost
        // keeps.
        System.out.println("== NotificationService connected; ChatHeadService bound: "
                + (NotificationService.chatHeadService == host.heads));

        // A relative path, which can be overridden with -Dnotifications.
        String file = System.getProperty("notifications", "samples/notifications.txt");
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            // The limit of 3 keeps commas inside the text: "com.whatsapp,Alice,Hi, there" gives
            // the text "Hi, there".
            String[] fields = line.split(",", 3);
            // Blank lines, lines starting with # and lines with fewer than three fields are
            // skipped.
            if (line.trim().isEmpty() || line.startsWith("#") || fields.length < 3) {
                continue;
            }
            host.post(fields[0].trim(), fields[1].trim(), fields[2].trim(), true);
            System.out.println("== Posted " + fields[0].trim() + " / " + fields[1].trim() + ": " + fields[2].trim());
            printHeads(host);
        }

        for (String key : keys(host)) {
            ChatArrayAdapter conversation = host.heads.arrayMap.get(key);
            System.out.println("== Window of " + key + ":");
            // A head whose key has no adapter in arrayMap prints only its heading.
            for (int i = 0; conversation != null && i < conversation.getCount(); i++) {
                ChatMessage message = conversation.getItem(i);
                // Messages on the left print with <<, and all others with >>.
                System.out.println("   " + (message.left ? "<< " : ">> ") + message.message);
            }
        }
        List<View> windows = host.windows();
        for (int i = 0; i < windows.size(); i++) {
            save(windows.get(i), "window-" + (i + 1));
        }
        // The count is one more than the number of windows, to include the launcher.
        System.out.println("== Saved " + (windows.size() + 1) + " PNGs to " + out.getPath());
    }

    private static List<String> keys(AppHost host) {
        List<String> keys = new ArrayList<>();
        if (host.heads.chatHeadManager != null) {
            for (Object head : host.heads.chatHeadManager.getChatHeads()) {
                keys.add(String.valueOf(((ChatHead<?>) head).getKey()));
            }
        }
        return keys;
    }

    private static void printHeads(AppHost host) {
        if (host.heads.chatHeadManager == null) {
            System.out.println("   heads: none");
            return;
        }
        for (Object object : host.heads.chatHeadManager.getChatHeads()) {
            ChatHead<?> head = (ChatHead<?>) object;
            System.out.println("   head " + head.getKey() + ", unread " + head.getUnreadCount());
        }
    }

    private static void describe(View view, String indent) {
        // Skips an invisible or gone view together with all its children; the indent is passed on
        // unchanged, so the output is flat.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton is tested before TextView because it is a TextView, so its on or off
        // state is printed with the label.
        if (view instanceof CompoundButton) {
            System.out.println(indent + ((TextView) view).getText() + " [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void save(View view, String name) throws Exception {
        AppHost.idle();
        // A view that was never laid out is given a width of exactly 480 px and a height of at
        // most 800 px.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The bitmap is at least 1 by 1, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
