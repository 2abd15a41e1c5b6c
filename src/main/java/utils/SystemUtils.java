/*
 * Reads package metadata through PackageManager. getAppVersionName looks up any named package and
 * falls back to "1.0", while getVersionCode reads the calling context's own package and returns -1
 * when it isn't found.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
    public static String getAppVersionName(Context context, String packageName) {
        String defaultVersion = "1.0";
        try {
            // Every exception is caught, so any lookup failure also yields "1.0", the same as a
            // null or empty versionName.
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (versionName != null && !versionName.isEmpty()) {
                return versionName;
            }
            return defaultVersion;
        } catch (Exception e) {
            Logger.logError("getAppVersionName-->" + e);
            return defaultVersion;
        }
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = getPackageManager(context);
        String packageName = getPackageName(context);
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("SystemUtils-->getVersionCode-->" + e);
            // -1 is returned only when the lookup throws NameNotFoundException; other exceptions
            // are not caught.
            return -1;
        }
    }
}
