/*
 * Static helpers over Android ad services and activity options: a cast check, a new AdData
 * builder, and background-start permission set on caller-owned options.
 */
package unnamed;

import android.adservices.adselection.AdSelectionManager;
import android.adservices.common.AdData;
import android.app.ActivityOptions;

public abstract class AdHelper {
    public static void asAdSelectionManager(Object manager) {
        // A non-AdSelectionManager argument throws ClassCastException here; null passes.
        AdSelectionManager adSelectionManager = (AdSelectionManager) manager;
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static void allowBackgroundActivityStart(ActivityOptions activityOptions) {
        activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }
}
