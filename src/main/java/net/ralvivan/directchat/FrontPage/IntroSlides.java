/*
 * Builds a fixed intro walkthrough by adding image slides to the library's IntroActivity in
 * onCreate, and they show in the order they are added. Each slide sets an image, light and dark
 * background colors, and turns scrolling off. Four slides are always added first. A fifth support
 * slide follows, and its text depends on the premium flag read from MainScreen when the screen is
 * created.
 */
package net.ralvivan.directchat.FrontPage;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import net.ralvivan.directchat.R;

public class IntroSlides extends IntroActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first so the slide container exists before addSlide is called.
        super.onCreate(savedInstanceState);

        // The opening slide has only an image, with no title or description.
        addSlide(new SimpleSlide.Builder()
                .image(R.drawable.redtheme)
                .background(R.color.white)
                .backgroundDark(R.color.greyColor)
                .scrollable(false)
                .build());
        addSlide(new SimpleSlide.Builder()
                .title("Instant Reply (Pro)")
                .description(R.string.instantReplyDescription)
                .image(R.drawable.newpreview)
                .background(R.color.pink)
                .backgroundDark(R.color.pinkDark)
                .scrollable(false)
                .build());
        addSlide(new SimpleSlide.Builder()
                .title("Mark as Read (Pro)")
                .description(R.string.readFeature)
                .image(R.drawable.readintro)
                .background(R.color.blue)
                .backgroundDark(R.color.blueDark)
                .scrollable(false)
                .build());
        addSlide(new SimpleSlide.Builder()
                .title("Recent Chats (Pro)")
                .description(R.string.recentFeature)
                .image(R.drawable.recentintro)
                .background(R.color.intro2)
                .backgroundDark(R.color.introDark2)
                .scrollable(false)
                .build());

        // The flag is read only once, here. If premium changes while the intro is open, the slide
        // already added keeps its text. The two branches differ only in the description string.
        if (MainScreen.isApplicationPremium()) {
            addSlide(new SimpleSlide.Builder()
                    .title("Share your support!")
                    .description(R.string.supportSlidePro)
                    .image(R.drawable.support)
                    .background(R.color.white)
                    .backgroundDark(R.color.greyColor)
                    .scrollable(false)
                    .build());
        } else {
            addSlide(new SimpleSlide.Builder()
                    .title("Share your support!")
                    .description(R.string.supportSlideFree)
                    .image(R.drawable.support)
                    .background(R.color.white)
                    .backgroundDark(R.color.greyColor)
                    .scrollable(false)
                    .build());
        }
    }
}
