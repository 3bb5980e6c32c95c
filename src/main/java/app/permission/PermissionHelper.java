/*
 * Static wrappers over Activity's run-time permission calls, fixed to READ_CALENDAR except for
 * requestPermissions, which takes any list. The check and rationale calls return the platform's
 * answers unchanged.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;

/**
 * Run-time permission calls (API 23 and later; callers check the version).
 */
public final class PermissionHelper {
    /** Request code of requestPermissions; the answer is not awaited. */
    private static final int REQUEST_CODE = 2;

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private PermissionHelper() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) when READ_CALENDAR is granted. */
    public static int checkCalendarPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.READ_CALENDAR);
    }

    /**
     * True when READ_CALENDAR was denied before and the user did not also choose not to be asked
     * again.
     */
    public static boolean shouldShowCalendarRationale(Activity activity) {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR);
    }

    /** Opens the system permission request. */
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
