/*
 * Wraps newer Android APIs behind static calls: ICU hour-cycle enum positions as ints, a cast to
 * the back-callback interface, and registration of a back callback at overlay priority.
 */
package unnamed;

import android.icu.text.DateFormat;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class ApiCompatHelper {
    public static int getHourCycle11Ordinal() {
        // Returns the constant's position in the enum, not an hour count, so HOUR_CYCLE_23 does
        // not yield 23.
        return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
    }

    public static int getHourCycle12Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
    }

    public static int getHourCycle23Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
    }

    public static int getHourCycle24Ordinal() {
        return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
    }

    public static OnBackInvokedCallback asBackInvokedCallback(Object callback) {
        // Throws ClassCastException for other types; null is returned as is.
        return (OnBackInvokedCallback) callback;
    }

    public static void registerDefaultBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, androidx.appcompat.app.b onBackInvokedCallback) {
        // Callbacks with a higher priority are offered the back event first, so the overlay
        // priority ranks above default-priority callbacks.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, onBackInvokedCallback);
    }
}
