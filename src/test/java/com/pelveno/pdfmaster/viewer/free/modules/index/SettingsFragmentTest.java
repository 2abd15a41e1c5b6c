package com.pelveno.pdfmaster.viewer.free.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.AboutActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.PolicyActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.TermsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dialog.NotifySettingsDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    IndexActivity index;

    /** IndexActivity on its Settings tab, the update service answering this version. */
    View openSettings(int version) throws Exception {
        index = IndexActivityTest.launch(version);
        index.settingsTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return index.fragments[IndexActivity.SETTINGS_TAB].getView();
    }

    Intent click(View settings, int row) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(index).getNextStartedActivity();
    }

    @After
    public void stopServer() throws Exception {
        IndexActivityTest.stop();
    }

    @Test
    public void policyTermsAndAboutOpenTheirScreensWithTheirTexts() throws Exception {
        View settings = openSettings(1);
        int[][] rows = {{R.id.tv_policy, R.string.tv_policy, R.string.tv_pdf_policy},
                {R.id.tv_service, R.string.tv_service, R.string.tv_terms_service_info},
                {R.id.tv_about, R.string.tv_about, R.string.tv_pdf_about}};
        Class<?>[] screens = {PolicyActivity.class, TermsActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = click(settings, rows[i][0]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            BaseActivity screen = (BaseActivity) Robolectric.buildActivity(
                    screens[i].asSubclass(Activity.class), intent).setup().get();
            assertEquals(index.getString(rows[i][1]), screen.titleBar.titleView.getText().toString());
            assertTrue(shadowOf(screen.contentLayout).innerText().contains(index.getString(rows[i][2])));
        }
    }

    @Test
    public void notificationRowOpensTheSystemSettingsThroughTheDialog() throws Exception {
        View settings = openSettings(1);
        settings.findViewById(R.id.layout_notify).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotifySettingsDialog && dialog.isShowing());
        Intent intent = click(dialog.findViewById(android.R.id.content), R.id.tv_notify_settings);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(index.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void rateUsOpensTheStorePageAndShareOffersTheAppLink() throws Exception {
        View settings = openSettings(1);
        String page = "https://play.google.com/store/apps/details?id=" + index.getPackageName();
        // No store installed: the page goes to whatever opens https links.
        Intent rate = click(settings, R.id.tv_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());
        assertNull(rate.getComponent());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(index.getPackageManager()).installPackage(store);
        assertEquals("com.android.vending", click(settings, R.id.tv_rate_us).getComponent().getPackageName());

        Intent chooser = click(settings, R.id.tv_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(index.getString(R.string.tv_share_content) + index.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newerVersionShowsTheDotAndATapShowsTheUpdateDialog() throws Exception {
        View settings = openSettings(2);
        assertEquals("1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        View dot = settings.findViewById(R.id.view_version_dot);
        IndexActivityTest.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        IndexActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog fromIndex = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.layout_version).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotSame(fromIndex, update);
        assertEquals("v2", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
    }

    @Test
    public void olderVersionLeavesNoDotAndATapToastsLatest() throws Exception {
        View settings = openSettings(0);
        SettingsFragment fragment = (SettingsFragment) index.fragments[IndexActivity.SETTINGS_TAB];
        IndexActivityTest.waitFor(() -> fragment.appInfo != null);
        assertEquals(View.GONE, settings.findViewById(R.id.view_version_dot).getVisibility());
        settings.findViewById(R.id.layout_version).performClick();
        assertEquals(index.getString(R.string.tv_is_latest), Screens.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
