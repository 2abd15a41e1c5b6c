/*
 * Builds and posts a single high-importance, tap-to-dismiss notification carrying a text message.
 * showNotification calls buildNotification, which registers the notification channel and then
 * assembles the notification. showNotification then posts it under the fixed NOTIFICATION_ID, but
 * only when POST_NOTIFICATIONS is granted. sendNotification only delegates to showNotification.
 */
package notifications;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.R;

public class NotificationHelper {
    /**
     * Fixed id, so each posted notification replaces the previous one if it is still shown.
     */
    public final static int NOTIFICATION_ID = 200;

    public static Notification buildNotification(Context context, String msg) {
        // Channel id and display name both come from the app_name string, so every message goes
        // through one channel.
        String channelId = context.getString(R.string.app_name);

        String channelName = context.getString(R.string.app_name);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        NotificationChannel notificationChannel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);

        // Runs on every build; an existing channel with this id is not re-created, and its
        // importance stays as first set.
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.icon_notify_show)
                .setColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                .setContentText(msg)
                .setAutoCancel(true)
                .setOngoing(false)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }
    public static void sendNotification(Context context, String msg) {
        showNotification(context, msg);
    }

    public static void showNotification(Context context, String msg) {
        Notification notification = buildNotification(context, msg);

        // Without the permission the built notification is dropped silently, and no permission
        // request is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
