/*
 * Tests IndexActivity's three-tab screen, its first-run notification prompt, exit on a double back
 * press, and the update check. launch() writes a JSON app-info file, serves it from a local server
 * whose address goes into the ApiClient URL property, marks the prompt as already seen in
 * preferences, and builds the activity. The server and the property are static, and stop() clears
 * them after every test. waitFor() polls a condition while draining the main looper, because the
 * update answer arrives asynchronously.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.pelveno.pdfmaster.viewer.free.base.BaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import api.ApiClient;
import dialog.NotifySettingsDialog;
import host.service.StandInServer;
import utils.AppConstants;
import utils.AppStatistics;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    /**
     * Static so that the static launch() and stop() share it.
     */
    static StandInServer server;

    /** Opens IndexActivity (prompt already seen) with the update service answering this version. */
    static IndexActivity launch(int version) throws Exception {
        Path info = Files.createTempFile("appinfo", ".json");
        // launch(2) yields version 2 with version_name v2, the text the update dialog shows.
        Files.write(info, ("{\"version\":" + version + ",\"version_name\":\"v" + version
                + "\",\"url\":\"https://example.com/v" + version + "\",\"message\":\"m\"}").getBytes());
        info.toFile().deleteOnExit();
        server = new StandInServer(info);
        server.start();
        System.setProperty(ApiClient.URL_PROPERTY, server.url());
        // Marking the prompt as seen keeps it hidden, so the only dialog these tests can meet is
        // the update one.
        PDFMaster.getPreferences().edit().putBoolean(AppConstants.firstNotifyAccessKey, false).commit();
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, each idling the main looper so posted
        // results are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() throws Exception {
        stop();
    }

    static void stop() throws Exception {
        System.clearProperty(ApiClient.URL_PROPERTY);
        // Tests that never call launch() leave the server null, so the check avoids stopping
        // nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Test
    public void tabsSwitchPagesAndHighlightTheirTab() throws Exception {
        IndexActivity index = launch(1);
        TextView[] tabs = {index.homeTab, index.toolsTab, index.settingsTab};
        Class<?>[] pages = {HomeFragment.class, ToolsFragment.class, SettingsFragment.class};
        int[][] icons = {{R.mipmap.icon_select_home_false, R.mipmap.icon_select_home_true},
                {R.mipmap.icon_select_tools_false, R.mipmap.icon_select_tools_true},
                {R.mipmap.icon_select_settings_false, R.mipmap.icon_select_settings_true}};
        // Goes settings, tools, home, so every click changes the page.
        for (int page : new int[]{2, 1, 0}) {
            tabs[page].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, index.viewPager.getCurrentItem());
            for (Fragment shown : index.getSupportFragmentManager().getFragments()) {
                // Only BaseFragment pages are checked; the selected page's user-visible hint must
                // be true and the others false.
                if (shown instanceof BaseFragment) {
                    assertEquals(shown.getClass() == pages[page], shown.getUserVisibleHint());
                }
            }
            for (int tab = 0; tab < 3; tab++) {
                // Selected tab: accent colour and the _true icon at index 1; the others use grey
                // and the _false icon at index 0.
                int colour = tab == page ? R.color.color_FD2A58 : R.color.color_666666;
                assertEquals(AppStatistics.getColor(colour), tabs[tab].getCurrentTextColor());
                // Index 1 of the compound drawables is the top icon.
                Drawable icon = tabs[tab].getCompoundDrawables()[1];
                assertEquals(icons[tab][tab == page ? 1 : 0], shadowOf(icon).getCreatedFromResId());
            }
        }
    }

    @Test
    public void firstEntryWithNotificationsOffAsksOnceAndOpensTheSettings() {
        // No launch() here, so the first-notify preference keeps its default and the prompt
        // appears.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotifySettingsDialog && dialog.isShowing());
        // Back must not dismiss the prompt; it stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_notify_settings).performClick();
        Intent settings = shadowOf(index).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(index.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Read with a true default, so false proves the button stored the prompt as seen.
        assertFalse(PDFMaster.getPreferences().getBoolean(AppConstants.firstNotifyAccessKey, true));

        ShadowDialog.reset();
        // A second launch after that shows no dialog.
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTheTaskBack() throws Exception {
        IndexActivity index = launch(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(index.getString(R.string.tv_exit_tip), Screens.toast());
        // The second press comes more than 2 s after the first: only the tip again.
        index.lastBackPressTime -= 2001;
        ShadowToast.reset();
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(index.getString(R.string.tv_exit_tip), Screens.toast());
        assertFalse(shadowOf(index).isTaskMovedToBack());
        // This press comes right after the second, inside the window, so the task moves back.
        index.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(index).isTaskMovedToBack());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonOpensItsUrl() throws Exception {
        IndexActivity index = launch(2);
        // The update answer arrives asynchronously, so this polls until a dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("v2", ((TextView) update.findViewById(R.id.tv_update_version)).getText().toString());
        update.findViewById(R.id.tv_update).performClick();
        // The button dismisses the dialog before opening the URL with ACTION_VIEW.
        assertFalse(update.isShowing());
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/v2", open.getDataString());
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() throws Exception {
        IndexActivity index = launch(1);
        index.settingsTab.performClick();
        SettingsFragment settings = (SettingsFragment) index.fragments[IndexActivity.SETTINGS_TAB];
        // The settings page asks the same service after the index did.
        waitFor(() -> settings.appInfo != null);
        // The extra 200 ms and the idle give a late reply time to show a dialog; passing only
        // means none appeared in that time.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
