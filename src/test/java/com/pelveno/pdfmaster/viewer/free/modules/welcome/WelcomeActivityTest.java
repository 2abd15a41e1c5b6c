/*
 * Drives two cold starts of the app through launch(): the first must hold the user at a consent
 * dialog until the policy box is ticked and agree is clicked, then store both preference flags and
 * start IndexActivity; the second, in the same application and preferences, must skip the dialog
 * and start IndexActivity at once.
 */
package com.pelveno.pdfmaster.viewer.free.modules.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Launches the app's launcher activity the way the system does, from the manifest. */
    static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Null when no manifest activity has both MAIN and LAUNCHER, and then the next line throws
        // NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs what setup posted to the main thread, so the caller sees the activity after it has
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstLaunchAsksConsentOnceThenOpensIndex() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof WelcomeActivity);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Back does not get past the dialog.
        consent.onBackPressed();
        assertTrue(consent.isShowing());
        // Nothing may be started while consent is still pending.
        assertNull(shadowOf(first).getNextStartedActivity());

        ((CheckBox) consent.findViewById(R.id.check_box_policy)).setChecked(true);
        consent.findViewById(R.id.tv_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        SharedPreferences prefs = PDFMaster.getPreferences();
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertFalse(prefs.getBoolean(AppConstants.firstPermissionAccessKey, true));
        assertTrue(prefs.getBoolean(AppConstants.adContentRatingKey, false));
        Intent index = shadowOf(first).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        // first is checked for finishing only after IndexActivity has been built from the intent
        // it started.
        Robolectric.buildActivity(IndexActivity.class, index).setup();
        // IndexActivity's message 99 closes the welcome screen.
        assertTrue(first.isFinishing());

        // Clears the latest dialog, so a null after the second launch means that launch showed
        // none.
        ShadowDialog.reset();
        Activity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(IndexActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
