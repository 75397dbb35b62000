/*
 * Checks that the launcher intent of the installed package resolves to MainScreen, that starting
 * it opens IntroSlides by itself, and that its apps button then opens Apps.
 */
package net.ralvivan.directchat.FrontPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.ralvivan.directchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void launcherIntentOpensMainScreenWhoseAppsButtonOpensTheAppList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must name MainScreen, so the activity built next is the one
        // a home-screen tap would start.
        assertEquals(MainScreen.class.getName(), launch.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
        // getNextStartedActivity takes started intents off a queue in order, so consuming the
        // intro here leaves the button click's intent as the next one.
        assertEquals(IntroSlides.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The click is synchronous, so the next queued intent is the one it started.
        screen.findViewById(R.id.addApps).performClick();
        assertEquals(Apps.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
