/*
 * Checks that sendNotification posts nothing while POST_NOTIFICATIONS is denied and, once it is
 * granted, posts a single notification under NOTIFICATION_ID with the given text on a channel
 * whose id is the app_name string.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.pelveno.pdfmaster.viewer.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

  @Test
  public void postsOnlyWithTheNotificationPermission() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notifications =
        shadowOf(app.getSystemService(NotificationManager.class));

    // Denied first, so the later count of one also proves the denied call left nothing behind.
    shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
    NotificationHelper.sendNotification(app, "denied");
    assertTrue(notifications.getAllNotifications().isEmpty());

    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    NotificationHelper.sendNotification(app, "File path: /PDFMaster/Merge1");
    Notification posted = notifications.getNotification(NotificationHelper.NOTIFICATION_ID);
    assertEquals(1, notifications.getAllNotifications().size());
    assertEquals("File path: /PDFMaster/Merge1",
        posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The channel id is compared with the resolved app_name string, not with a fixed text.
    assertEquals(app.getString(R.string.app_name), posted.getChannelId());
  }
}
