/*
 * Drives UploadedActivity, which lists chosen files and hands them on for a job picked by the
 * "titleName" extra: merge, JPG to PDF, compress or split. Before each test, storage() fills
 * external storage with inputs. The folder "in" gets p1 to p4 with 1, 2, 3 and 1 pages, plus a 40
 * by 20 JPEG, and the root gets big.pdf, one byte over 30 MiB. It also registers Picasso's
 * provider and makes sure no rewarded ad is ready. open() keeps the activity controller in a field
 * so that close() can destroy it after the test. The tests tap buttons, send touch gestures, run
 * CatalogueDialog and feed its result back, then check the extras given to OperateActivity or
 * SplitActivity. They also check the unlock dialogs that guard file count, file size and stronger
 * compression.
 */
package com.pelveno.pdfmaster.viewer.free.modules.upload;

import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.click;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.idle;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.rows;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.started;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.string;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.CatalogueDialog;
import com.pelveno.pdfmaster.viewer.free.modules.operate.OperateActivity;
import com.pelveno.pdfmaster.viewer.free.modules.split.SplitActivity;
import com.squareup.picasso.PicassoProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import ads.RewardedAdStock;
import dialog.UnlockDialog;
import dialogs.CompressUnlockDialog;

/** UploadedActivity prepares a job, within the free limits and their unlocks. */
@RunWith(RobolectricTestRunner.class)
public class UploadedActivityTest {

    /**
     * Paths relative to the storage root; the setup loop gives each one its page count by index.
     */
    private static final String[] FOUR = {"in/p1.pdf", "in/p2.pdf", "in/p3.pdf", "in/p4.pdf"};

    private File root;
    private ActivityController<UploadedActivity> screen;

    @Before
    public void storage() throws Exception {
        // The directory added here becomes the external storage root that root is then read from,
        // so test paths match the paths the activity and the catalogue use.
        ShadowEnvironment.addExternalDir("sdcard");
        root = Environment.getExternalStorageDirectory();
        new File(root, "in").mkdirs();
        // Picasso takes its context from this provider, so row thumbnails can load in the test.
        Robolectric.setupContentProvider(PicassoProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        // Every test starts with no ad ready; tests that unlock turn it on part way through.
        RewardedAdStock.setReadyForTest(false);
        for (int i = 0; i < FOUR.length; i++) {
            try (PDDocument doc = new PDDocument()) {
                for (int page = 0; page < (i == 3 ? 1 : i + 1); page++) { // 1, 2, 3 and 1 pages
                    doc.addPage(new PDPage());
                }
                doc.save(path(FOUR[i]));
            }
        }
        // The only file in "in" that is not a PDF; it feeds the JPG flow and shows the catalogue
        // filtering non-PDFs out.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(path("in/photo.jpg")));
        try (RandomAccessFile big = new RandomAccessFile(path("big.pdf"), "rw")) {
            // 30 × 1024 × 1024 + 1 = 31,457,281 bytes; only the length matters, which sits just
            // past 30 MiB.
            big.setLength(30L * 1024 * 1024 + 1);
        }
    }

    @After
    public void close() {
        if (screen != null) {
            screen.destroy(); // off the message bus
        }
    }

    private String path(String name) {
        return new File(root, name).getPath();
    }

    private List<String> paths(String... names) {
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(path(name));
        }
        return paths;
    }

    private UploadedActivity open(int title, String... names) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadedActivity.class)
                .putExtra("titleName", string(title)).putStringArrayListExtra("filesList", new ArrayList<>(paths(names)));
        screen = Robolectric.buildActivity(UploadedActivity.class, intent).setup();
        idle(100);
        // The controller was already stored in screen, so close() can still destroy it if an
        // assertion fails later.
        return screen.get();
    }

    private static RecyclerView list(UploadedActivity screen) {
        return screen.findViewById(R.id.uploaded_recycler);
    }

    /** One finger on the list: down on a row, (held for a long press,) moved by dx/dy, up. */
    private static void gesture(UploadedActivity screen, int row, boolean hold, float dx, float dy) {
        // The touch starts at the row's centre in list coordinates: half the row's width across,
        // and its top plus half its height down.
        View item = list(screen).getChildAt(row);
        float x = item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list(screen).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 1000 ms outlasts Android's default long-press timeout, so the list starts a
        // drag; a 10 ms hold lets the move become a swipe.
        idle(hold ? 1000 : 10);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps reach the full offset; for dx = −800 each step moves x by −80, so
            // the list sees steady movement rather than one jump.
            list(screen).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle(16);
        }
        list(screen).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The long wait lets the drag or swipe animation settle before rows are read.
        idle(1000);
    }

    /** Merge's add button: CatalogueDialog picks name (in folder, if any) and its result comes back. Returns the rows it showed. */
    private static List<String> add(UploadedActivity merge, String folder, String name) {
        merge.findViewById(R.id.image_add).performClick();
        // The add button must start CatalogueDialog for a result; the recorded request is reused
        // below to send the result back.
        ShadowActivity.IntentForResult pick = shadowOf(merge).getNextStartedActivityForResult();
        assertEquals(CatalogueDialog.class.getName(), pick.intent.getComponent().getClassName());
        CatalogueDialog dialog = Robolectric.buildActivity(CatalogueDialog.class, pick.intent).setup().get();
        idle(100);
        // With no folder the file is picked from the catalogue's first level.
        if (folder != null) {
            click(dialog, R.id.catalogue_recycler, R.id.tv_file_name, folder);
        }
        // Rows are read after entering the folder and before the pick, so they show what the
        // folder offered.
        List<String> shown = rows(dialog, R.id.catalogue_recycler, R.id.tv_file_name);
        click(dialog, R.id.catalogue_recycler, R.id.tv_file_name, name);
        dialog.findViewById(R.id.tv_catalogue_confirm).performClick();
        assertTrue(dialog.isFinishing());
        // Hands the dialog's result code and intent back to the merge screen as an activity result
        // for the original request.
        shadowOf(merge).receiveResult(pick.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle(100);
        return shown;
    }

    private static String params(Intent operate) {
        Bundle bundle = operate.getBundleExtra("paramMap");
        // A TreeMap sorts the keys, so the text has a fixed order such as "{MarginHorizontal=0,
        // ...}" and can be compared as a whole string.
        Map<String, String> params = new TreeMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, bundle.getString(key));
        }
        return params.toString();
    }

    private static UnlockDialog unlockDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The newest dialog must be an UnlockDialog that is still showing; its info text tells
        // which limit was hit.
        assertTrue(dialog instanceof UnlockDialog && dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        return (UnlockDialog) dialog;
    }

    @Test
    public void listShowsTheFilesAndItsOrderReachesOperate() {
        UploadedActivity merge = open(R.string.tv_merge, "in/p1.pdf", "in/p2.pdf", "in/p3.pdf");
        assertEquals(Arrays.asList("p1.pdf", "p2.pdf", "p3.pdf"), rows(merge, R.id.uploaded_recycler, R.id.tv_file_name));
        List<String> sizes = rows(merge, R.id.uploaded_recycler, R.id.tv_file_size);
        for (int i = 0; i < 3; i++) {
            // Each size line is the formatted byte length, " | ", then the page count and "
            // pages"; p2 gives "<size> | 2 pages".
            assertEquals(Formatter.formatFileSize(merge, new File(path(FOUR[i])).length()) + " | " + (i + 1) + " pages", sizes.get(i));
            assertNotNull(((ImageView) list(merge).getChildAt(i).findViewById(R.id.image_pdf)).getDrawable());
        }
        // Drag the first file below the second, swipe the third away.
        gesture(merge, 0, true, 0, list(merge).getChildAt(0).getHeight() * 1.2f);
        // Swiping left by 80% of the list width removes the row; after the drag, index 2 holds p3.
        gesture(merge, 2, false, -list(merge).getWidth() * 0.8f, 0);
        assertEquals(Arrays.asList("p2.pdf", "p1.pdf"), rows(merge, R.id.uploaded_recycler, R.id.tv_file_name));
        merge.findViewById(R.id.tv_operate).performClick();
        Intent operate = started(merge, OperateActivity.class);
        assertEquals(string(R.string.tv_merge), operate.getStringExtra("titleName"));
        // The reordered list, not the original order of the intent, is what reaches
        // OperateActivity.
        assertEquals(paths("in/p2.pdf", "in/p1.pdf"), operate.getStringArrayListExtra("filesList"));
        // With no option touched, the merge job gets these defaults.
        assertEquals("{MarginHorizontal=0, MarginVertical=0, PageOrientation=default, PageSize=default, Presets=printer, Rotate=0}", params(operate));
    }

    @Test
    public void mergeNeedsTwoFilesAndAddsPdfsFromCatalogue() {
        UploadedActivity merge = open(R.string.tv_merge, "in/p1.pdf");
        merge.findViewById(R.id.tv_operate).performClick();
        assertEquals(string(R.string.tv_files_number), toast());
        // With fewer than two files the operate button only shows a toast and starts nothing.
        assertNull(shadowOf(merge).getNextStartedActivity());
        List<String> shown = add(merge, "in", "p2.pdf");
        // The catalogue's first two rows are its navigation entries, ahead of the files.
        assertEquals(Arrays.asList(string(R.string.catalog_return_root), string(R.string.catalog_return_level)), shown.subList(0, 2));
        shown = new ArrayList<>(shown.subList(2, shown.size()));
        Collections.sort(shown);
        assertEquals(Arrays.asList("p1.pdf", "p2.pdf", "p3.pdf", "p4.pdf"), shown); // no photo.jpg
        // The picked file is added after the existing one.
        assertEquals(Arrays.asList("p1.pdf", "p2.pdf"), rows(merge, R.id.uploaded_recycler, R.id.tv_file_name));
        merge.findViewById(R.id.tv_operate).performClick();
        assertEquals(paths("in/p1.pdf", "in/p2.pdf"), started(merge, OperateActivity.class).getStringArrayListExtra("filesList"));
    }

    @Test
    public void jpgOptionsReachOperate() {
        UploadedActivity jpg = open(R.string.tv_jpg_pdf, "in/photo.jpg");
        jpg.findViewById(R.id.layout_compress_ratio).performClick();
        assertEquals(View.VISIBLE, jpg.findViewById(R.id.layout_all_image).getVisibility());
        // Rotation is tapped twice, which gives Rotate=180 below; landscape, A4 and small margins
        // give the other values checked.
        for (int button : new int[]{R.id.image_rotation, R.id.image_rotation, R.id.tv_landscape, R.id.tv_page_a4, R.id.tv_margin_small}) {
            jpg.findViewById(button).performClick();
        }
        // The first tap closes the options, the second starts the job.
        jpg.findViewById(R.id.tv_operate).performClick();
        idle(1000);
        assertNull(shadowOf(jpg).getNextStartedActivity());
        jpg.findViewById(R.id.tv_operate).performClick();
        Intent operate = started(jpg, OperateActivity.class);
        assertEquals(string(R.string.tv_jpg_pdf), operate.getStringExtra("titleName"));
        assertEquals(paths("in/photo.jpg"), operate.getStringArrayListExtra("filesList"));
        // The small margin choice becomes 10 on both axes.
        assertEquals("{MarginHorizontal=10, MarginVertical=10, PageOrientation=landscape, PageSize=a4, Presets=printer, Rotate=180}", params(operate));
    }

    @Test
    public void compressLevelsAboveLowWaitForARewardedAd() {
        UploadedActivity compress = open(R.string.tv_compress, "in/p1.pdf");
        compress.findViewById(R.id.layout_compress_ratio).performClick();
        // Medium compression starts out locked, so choosing it opens the compress unlock dialog
        // instead of selecting it.
        compress.findViewById(R.id.layout_medium_compress).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof CompressUnlockDialog && unlock.isShowing());
        unlock.findViewById(R.id.layout_unlock).performClick();
        assertEquals(string(R.string.tv_ad_not_prepared), toast());
        // Without a ready ad the unlock fails with a toast and the dialog stays open.
        assertTrue(unlock.isShowing());
        RewardedAdStock.setReadyForTest(true);
        unlock.findViewById(R.id.layout_unlock).performClick();
        assertEquals(string(R.string.tv_unlock_successful), toast());
        assertFalse(unlock.isShowing());
        assertEquals(View.GONE, compress.findViewById(R.id.layout_medium_lock).getVisibility());
        // Only the level that was paid for opens; high compression stays locked.
        assertEquals(View.VISIBLE, compress.findViewById(R.id.layout_high_lock).getVisibility());
        assertTrue(((RadioButton) compress.findViewById(R.id.radio_medium_compress)).isChecked());
        // Low, then the unlocked medium level, are chosen with no dialog.
        compress.findViewById(R.id.layout_less_compress).performClick();
        assertTrue(((RadioButton) compress.findViewById(R.id.radio_less_compress)).isChecked());
        compress.findViewById(R.id.layout_medium_compress).performClick();
        assertTrue(((RadioButton) compress.findViewById(R.id.radio_medium_compress)).isChecked());
        // Being the same dialog as before shows that no new dialog opened for the unlocked level.
        assertSame(unlock, ShadowDialog.getLatestDialog());
        // As in the JPG test, the first tap closes the options and the second starts the job.
        compress.findViewById(R.id.tv_operate).performClick();
        idle(1000);
        compress.findViewById(R.id.tv_operate).performClick();
        // The medium level is passed on as the "ebook" preset.
        assertTrue(params(started(compress, OperateActivity.class)).contains("Presets=ebook"));
    }

    @Test
    public void splitGoesToSplitActivity() {
        UploadedActivity split = open(R.string.tv_split, "in/p2.pdf");
        split.findViewById(R.id.tv_operate).performClick();
        Intent next = started(split, SplitActivity.class);
        assertEquals(string(R.string.tv_split), next.getStringExtra("titleName"));
        assertEquals(paths("in/p2.pdf"), next.getStringArrayListExtra("filesList"));
    }

    @Test
    public void fileOverThirtyMbStaysLockedWhileUnpaid() {
        UploadedActivity compress = open(R.string.tv_compress, "big.pdf");
        View lock = list(compress).getChildAt(0).findViewById(R.id.layout_lock);
        // The row of a file over the size limit shows its lock at once.
        assertEquals(View.VISIBLE, lock.getVisibility());
        compress.findViewById(R.id.tv_operate).performClick();
        UnlockDialog unlock = unlockDialog(string(R.string.tv_file_large));
        // The size dialog hides its process section.
        assertEquals(View.GONE, unlock.findViewById(R.id.layout_process).getVisibility());
        unlock.findViewById(R.id.layout_unlock_limit).performClick(); // the premium offer; unpaid
        idle(100);
        // The premium offer, left unpaid, keeps the dialog open.
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.image_close_unlock).performClick();
        assertFalse(unlock.isShowing());
        // The row's lock opens the same file-too-large dialog as the operate button.
        lock.performClick();
        unlockDialog(string(R.string.tv_file_large));
        // No job was started while the file stays locked.
        assertNull(shadowOf(compress).getNextStartedActivity());
    }

    @Test
    public void mergeOfFourWaitsForARewardedAdThatLiftsBothLimits() {
        UploadedActivity merge = open(R.string.tv_merge, FOUR);
        // rows reads each row's lock as "hidden" or "shown"; only the fourth file is over the free
        // count of three.
        assertEquals(Arrays.asList("hidden", "hidden", "hidden", "shown"), rows(merge, R.id.uploaded_recycler, R.id.layout_lock));
        merge.findViewById(R.id.tv_operate).performClick();
        UnlockDialog unlock = unlockDialog(string(R.string.tv_file_much));
        unlock.findViewById(R.id.layout_unlock_limit).performClick();
        // With no ad ready the limit stays in place, and the dialog only toasts.
        assertEquals(string(R.string.tv_ad_not_prepared), toast());
        unlock.findViewById(R.id.image_close_unlock).performClick();
        // The fourth row's lock opens the same dialog, which plays the ad too.
        list(merge).getChildAt(3).findViewById(R.id.layout_lock).performClick();
        unlock = unlockDialog(string(R.string.tv_file_much));
        RewardedAdStock.setReadyForTest(true);
        unlock.findViewById(R.id.layout_unlock_limit).performClick();
        idle(100);
        assertFalse(unlock.isShowing());
        assertEquals(string(R.string.tv_unlock_successful), toast());
        // After the ad every lock is hidden, the fourth row's included.
        assertEquals(Collections.nCopies(4, "hidden"), rows(merge, R.id.uploaded_recycler, R.id.layout_lock));
        // The oversized file can now be added as well, so the same ad also lifted the size limit.
        add(merge, null, "big.pdf");
        merge.findViewById(R.id.tv_operate).performClick();
        // All five files, big.pdf included, reach OperateActivity.
        assertEquals(5, started(merge, OperateActivity.class).getStringArrayListExtra("filesList").size());
    }
}
