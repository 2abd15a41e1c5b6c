/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification with a body into a
 * high-priority system notification that opens WelcomeActivity when tapped. onMessageReceived does
 * the filtering and hands the message to showNotification. showNotification prepares the launch
 * intent, registers the channel named by two string resources, and posts the notification. Every
 * notification is posted under id 0, so a new one replaces any that is still showing.
 * onDeletedMessages only defers to the base class, and onNewToken ignores the refreshed token.
 */
package com.pelveno.pdfmaster.viewer.free.firebase.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.welcome.WelcomeActivity;

import java.util.Objects;

public class PDFFirebaseMessageService extends FirebaseMessagingService {
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A notification is shown only when both the notification and its body are non-null; any other message
        // shows nothing.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {

    }

    /**
     * Expects a message whose notification payload is present, which onMessageReceived checks;
     * otherwise the requireNonNull below throws NullPointerException. The steps run intent, then
     * channel, then builder, because the builder names the channel id and the notification carries
     * the pending intent.
     */
    public final void showNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // From Android 12 (API 31) on, the pending intent is refreshed in place with
        // FLAG_UPDATE_CURRENT. Earlier versions use FLAG_ONE_SHOT, so it can fire only once. Both
        // are immutable and share request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }
        String channelId = getString(R.string.tv_channel_id);
        String channelName = getString(R.string.tv_channel_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering again on each message does not reset an existing channel: for an id that
        // already exists, the system keeps the earlier importance and sound settings and takes
        // only the new name and description.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelName);
        channel.enableLights(false);
        // On versions that use channels, the channel's sound setting governs what is played, not
        // the builder's setSound below.
        channel.setSound(null, null);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.mipmap.icon_notify_show);
        builder.setColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_notify_show);
        builder.setLargeIcon(largeIcon);
        Objects.requireNonNull(remoteMessage.getNotification());
        builder.setContentTitle(remoteMessage.getNotification().getTitle());
        builder.setContentText(remoteMessage.getNotification().getBody());
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setSound(defaultSoundUri);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notification);
    }
}
