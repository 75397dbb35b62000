package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

/**
 * Puts a service in the foreground under notification id 1. From API 34 the service declares the
 * special-use type, which the manifest must also give it.
 */
public final class ForegroundNotifier {
    public static void startInForeground(Service service, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            service.startForeground(1, notification);
        }
    }
}
