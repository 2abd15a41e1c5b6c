package com.pelveno.pdfmaster.viewer.free.modules.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import notifications.NotificationStatus;
import utils.SystemUtils;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    @Test
    public void probe() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        System.out.println("PROBE enabled=" + NotificationStatus.checkNotificationsEnabled(c) + " vc=" + SystemUtils.getVersionCode(c));
        shadowOf(c.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        System.out.println("PROBE enabled after off=" + NotificationStatus.checkNotificationsEnabled(c));
        long t = System.currentTimeMillis();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(100));
        System.out.println("PROBE time adv=" + (System.currentTimeMillis() - t));
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE dialog=" + ShadowDialog.getLatestDialog() + " item=" + a.viewPager.getCurrentItem());
    }
}
