/*
 * Starts a service in the foreground with one fixed id and the special-use type.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * startForeground with the foreground service type that API 34 requires.
 */
public abstract class ForegroundHelper {

    /**
     * Reusing id 5 means a later call with the same id replaces that notification rather than
     * adding another.
     */
    public static void startForeground(Service service, Notification notification) {
        // Same notification id 5 as the pre-34 path. The type must be declared in the manifest's
        // foregroundServiceType of the service.
        service.startForeground(5, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
