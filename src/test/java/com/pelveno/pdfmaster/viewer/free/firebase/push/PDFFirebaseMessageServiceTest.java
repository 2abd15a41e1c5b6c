/*
 * Drives PDFFirebaseMessageService through Robolectric with hand-built RemoteMessage bundles and
 * reads the result back from the shadow NotificationManager. One case sends a title and body and
 * expects exactly one notification: it is on the channel named by tv_channel_id, that channel
 * exists, the texts are copied, auto-cancel is set and tapping opens WelcomeActivity. The other
 * case expects nothing posted when the message has no notification part or has a title but no
 * body.
 */
package com.pelveno.pdfmaster.viewer.free.firebase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFFirebaseMessageServiceTest {

    /**
     * Taken from the same application the service runs in, so shadowOf(manager) sees every
     * notification the service posts.
     */
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
        // The flag key marks the bundle as carrying a notification part, so with both title and
        // body null the message is data-only.
        if (title != null || body != null) data.putString("gcm.notification.e", "1");
        if (title != null) data.putString("gcm.notification.title", title);
        if (body != null) data.putString("gcm.notification.body", body);
        // A data entry is always present, so even the empty case is a message with a payload
        // rather than an empty bundle.
        data.putString("key", "value");
        return new RemoteMessage(data);
    }

    private static void receive(RemoteMessage message) {
        // Each call builds a fresh service through its lifecycle and invokes the callback
        // directly, without going through Firebase's delivery path.
        Robolectric.setupService(PDFFirebaseMessageService.class).onMessageReceived(message);
    }

    @Test
    public void messageWithNotificationShowsOneThatOpensWelcome() {
        receive(message("Files ready", "Your PDF was converted"));

        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        String channelId = RuntimeEnvironment.getApplication().getString(R.string.tv_channel_id);
        assertEquals(channelId, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(channelId));
        assertEquals("Files ready", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Your PDF was converted", n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void messageWithoutNotificationOrBodyShowsNothing() {
        receive(message(null, null));
        // Both messages are sent before the single check, so neither a data-only message nor a
        // title without a body may post anything.
        receive(message("Title only", null));
        assertEquals(0, shadowOf(manager).size());
    }
}
