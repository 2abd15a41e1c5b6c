/*
 * Reports whether the app may post notifications. It reflectively calls the non-public getService
 * method of NotificationManager, then calls areNotificationsEnabledForPackage on the returned
 * object with the app's package name and uid. checkNotificationsEnabled only delegates to
 * areNotificationsEnabled.
 */
package notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;
import java.util.Objects;

public class NotificationStatus {
    public static boolean areNotificationsEnabled(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        // Stays true when the service is null or any reflective step throws.
        boolean notificationsEnabled = true;

        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object service = getServiceMethod.invoke(notificationManager);

            if (service != null) {
                Method enabledForPackageMethod = service.getClass()
                        .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
                enabledForPackageMethod.setAccessible(true);
                Object result = enabledForPackageMethod.invoke(service, pkg, uid);
                // A null result throws here and lands in the catch, so true is returned.
                Objects.requireNonNull(result);
                notificationsEnabled = (Boolean) result;
            }
        } catch (Exception e) {
            // Reflection failed: report notifications as enabled.
        }

        return notificationsEnabled;
    }

    public static boolean checkNotificationsEnabled(Context context) {
        return areNotificationsEnabled(context);
    }
}
