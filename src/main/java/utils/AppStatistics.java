/*
 * Static helpers for colors, dp conversion, device checks, launching activities, folders, time
 * text and activity state. getColor and isPlayStoreAvailable take the application from
 * BaseApplication, so they need no caller context but rely on that instance existing. The others
 * work only on what they are given.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppStatistics {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.getInstance(), colorRes);
    }

    /**
     * Scales by screen density and rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
     * which gives 28.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        // The test is on the smallest width, so rotating the device does not change the answer; a
        // phone with a 411 dp smallest width is not a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPlayStoreAvailable() {
        try {
            // Looks up the Play Store package; when it is not installed the lookup throws
            // NameNotFoundException, which becomes false.
            BaseApplication.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Only a missing target activity is caught and logged; other failures, such as a
            // SecurityException, still reach the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("startActivitySafely-->" + e);
        }
    }

    /**
     * Makes sure the app's folder exists before the user browses for files or results land in it.
     */
    public static void recordFolder(String folder) {
        // mkdirs also makes missing parents, and its result is not checked, so an existing folder
        // and a failed creation both end silently.
        new File(folder).mkdirs();
    }

    /**
     * Makes the folder under root, root included.
     */
    public static void createFolder(String root, String folder) {
        // For example, root /sdcard and folder docs make /sdcard/docs.
        recordFolder(new File(root, folder).getPath());
    }

    public static String formatCurrentTime(String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits and names independent of the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * True when the screen is already on its way out, so it must not be finished again.
     */
    public static boolean isExitBlocked(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
