package unnamed;

import android.adservices.adselection.AdSelectionManager;
import android.adservices.common.AdData;
import android.app.ActivityOptions;

public abstract class AdHelper {
    public static void asAdSelectionManager(Object manager) {
        AdSelectionManager adSelectionManager = (AdSelectionManager) manager;
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static void allowBackgroundActivityStart(ActivityOptions activityOptions) {
        // The mode is a raw int, so it must match the platform's ActivityOptions background-start
        // constants.
        activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
