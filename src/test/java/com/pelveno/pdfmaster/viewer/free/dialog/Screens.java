/*
 * Static helpers the Robolectric screen tests call after each action. idle advances the paused
 * main looper, and started pops and checks the next launched activity. rows and click read and tap
 * RecyclerView rows by label, and toast reads the last toast. allFilesAccess and pdf set up
 * storage access and test files. click idles afterwards, so a caller can read the new screen state
 * right away.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the clock, waiting, strings, toasts, started screens, list rows, storage access. */
public final class Screens {

    public static void idle(long ms) {
        // Runs the main-looper tasks due within the next ms of fake time; work on other threads is
        // not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Idles the main looper in 100 ms steps until done holds; fails after a minute. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        // The real sleep gives background threads time to post their results before the next idle.
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            idle(100);
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails here rather than returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The latest toast's text (ToastUtils draws it in view_base_toast). */
    public static String toast() {
        // With no toast since the last reset this is null, and text then throws, failing the test.
        return text(ShadowToast.getLatestToast());
    }

    public static String text(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.tv_base_message)).getText().toString();
    }

    public static Intent started(Activity from, Class<?> expected) {
        // Each call consumes one recorded launch, so repeated calls see later launches in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Comparing class names, with null standing for no launch, makes the failure message name
        // what was or was not started.
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Each laid-out row's viewId: its text, or for another view "shown" or "hidden". */
    public static List<String> rows(Activity screen, int listId, int viewId) {
        RecyclerView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only the children the list has laid out are read, so rows scrolled off are missing; a
        // row without viewId makes this throw.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(viewId);
            rows.add(view instanceof TextView ? ((TextView) view).getText().toString() : view.getVisibility() == View.VISIBLE ? "shown" : "hidden");
        }
        return rows;
    }

    /** Taps the row whose labelId reads label. */
    public static void click(Activity screen, int listId, int labelId, String label) {
        List<String> rows = rows(screen, listId, labelId);
        assertTrue(label + " not in " + rows, rows.contains(label));
        ((RecyclerView) screen.findViewById(listId)).getChildAt(rows.indexOf(label)).performClick();
        idle(100);
    }

    /** All-files access as the user leaves it on the system settings page. */
    public static void allFilesAccess(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED stands for denied; the uid and package must be the app's own for its access
        // check to see the mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** A one-page PDF; one with a password opens only with it. */
    public static File pdf(File file, String password) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            if (password != null) {
                // A fixed owner password plus the given user password; the default
                // AccessPermission grants every right once the file is opened.
                doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            doc.save(file);
        }
        return file;
    }
}
