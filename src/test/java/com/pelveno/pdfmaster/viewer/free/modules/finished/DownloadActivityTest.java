/*
 * Tests what happens after a conversion, using a local HTTP server. The convert APIs fill
 * PDFMaster's shared converted-file list, DownloadActivity downloads those files into a named
 * folder under the app root, and FinishedActivity lists and opens them. setUp starts a new server,
 * writes its address into a system property and clears the shared list; every activity opened
 * through open() is tracked so tearDown can destroy it. Helpers build small PDFs with PDFBox, open
 * DownloadActivity with a title and the sent paths, wait until downloads match in size byte for
 * byte, and follow the look-over button. Cases cover merge, PDF to JPG, split, Word results,
 * failed and stalled downloads, and the size lock that a rewarded ad removes.
 */
package com.pelveno.pdfmaster.viewer.free.modules.finished;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;
import com.pelveno.pdfmaster.viewer.free.convertapi.ConvertDownloader;
import com.pelveno.pdfmaster.viewer.free.convertapi.FileMergeApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.PdfToJpgApi;
import com.pelveno.pdfmaster.viewer.free.dialog.ImagePagerAdapter;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.pelveno.pdfmaster.viewer.free.modules.pdf.ReadPDFActivity;
import com.squareup.picasso.PicassoProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.RewardedAdStock;
import api.ApiClient;
import dialog.UnlockDialog;
import dialogs.FileOpenDialog;
import host.service.StandInServer;
import utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;
    /**
     * Every controller built by open(), kept so tearDown can destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // On a device the storage root never moves; here AppConstants fixed it when first loaded.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.externalStorageRoot));
        // Granted so the download notification can be posted and read back from the shadow
        // NotificationManager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The host creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        server = new StandInServer();
        server.start();
        // The property named by ApiClient.URL_PROPERTY gets the server's address; tearDown clears
        // it again.
        System.setProperty(ApiClient.URL_PROPERTY, server.url());
        // The converted-file list is shared static state; clearing it lets each test wait for its
        // own convert call to fill it.
        PDFMaster.setConvertedFiles(null);
    }

    @After
    public void tearDown() throws Exception {
        // Destroyed screens leave the message bus, so none hears the next test's messages.
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        // Resets the ad flag that one test sets, so later tests start with no ad ready.
        RewardedAdStock.setReadyForTest(false);
        System.clearProperty(ApiClient.URL_PROPERTY);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the activity is showing when returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private File pdf(String name, int pages) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                // Small pages keep the files small; only the page count matters to these tests.
                doc.addPage(new PDPage(new PDRectangle(60, 80)));
            }
            doc.save(file);
        }
        return file;
    }

    /** DownloadActivity as OperateActivity opens it on 1000, once its list is loaded. */
    private DownloadActivity download(String title, List<File> sent) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : sent) {
            paths.add(file.getPath());
        }
        Intent intent = new Intent(app, DownloadActivity.class)
                .putExtra("titleName", title)
                .putStringArrayListExtra("filesList", paths);
        DownloadActivity activity = open(DownloadActivity.class, intent);
        // Clickability of the download button is the signal that loading finished; tapping earlier
        // would race the load.
        Screens.waitFor(() -> activity.findViewById(R.id.layout_download).isClickable());
        return activity;
    }

    /** Taps download and waits until every result file is complete in the output folder. */
    private File downloadAll(DownloadActivity activity) throws Exception {
        // Read before the tap and used as the expected names and sizes in the wait below.
        List<ConvertBean.FileData> results = PDFMaster.getConvertedFiles();
        activity.findViewById(R.id.layout_download).performClick();
        // outputPath is set by the click, so the folder can only be resolved after it; the ad test
        // shows it is still null before a download starts.
        File folder = new File(AppConstants.appRootDirPath + activity.outputPath);
        Screens.waitFor(() -> {
            for (ConvertBean.FileData result : results) {
                // Equal length means the file is fully written; a missing file has length 0 and
                // can only match an empty result.
                if (new File(folder, result.FileName).length() != result.FileSize) {
                    return false;
                }
            }
            return true;
        });
        return folder;
    }

    /** "Look over": FinishedActivity as the button starts it, once its list is shown. */
    private FinishedActivity lookOver(DownloadActivity activity) throws Exception {
        activity.findViewById(R.id.layout_look_over).performClick();
        // Robolectric records the start without launching, so FinishedActivity is opened from that
        // intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishedActivity.class.getName(), started.getComponent().getClassName());
        FinishedActivity finished = open(FinishedActivity.class, started);
        Screens.waitFor(() -> finished.recyclerView.getChildCount() > 0);
        return finished;
    }

    private static List<String> names(FinishedActivity finished) {
        List<String> names = new ArrayList<>();
        // Names follow the activity's own files order, so tests check the order it shows.
        for (File file : finished.files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void mergeResultDownloadsNotifiesAndOpensInReadPdf() throws Exception {
        // A one-page and a two-page PDF, sent through the merge API to the server.
        List<File> sent = List.of(pdf("a.pdf", 1), pdf("b.pdf", 2));
        FileMergeApi.convertFiles(sent);
        // The convert call completes asynchronously; the shared list turns non-null once the
        // answer is stored.
        Screens.waitFor(() -> PDFMaster.getConvertedFiles() != null);

        DownloadActivity activity = download(app.getString(R.string.tv_merge), sent);
        File folder = downloadAll(activity);
        // The output folder is Merge followed by eight digits, an underscore and six digits, and
        // it sits directly under the app root.
        assertTrue(activity.outputPath, activity.outputPath.matches("Merge\\d{8}_\\d{6}"));
        assertEquals(new File(AppConstants.appRootDir), folder.getParentFile());

        // Ten seconds of main-looper time covers any delay before the activity reports success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The shown path is relative to the app root, while the notification text carries the full
        // folder path.
        String path = "File path: PDFMaster/" + activity.outputPath;
        TextView shown = activity.findViewById(R.id.tv_download_file_path);
        assertEquals(path, shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(app.getString(R.string.tv_download_successful), Screens.toast());
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200);
        assertEquals("File path: " + folder.getPath(), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        FinishedActivity finished = lookOver(activity);
        // The merge result is one file, merged.pdf.
        assertEquals(List.of("merged.pdf"), names(finished));
        finished.recyclerView.getChildAt(0).performClick();
        Intent read = shadowOf(finished).getNextStartedActivity();
        assertEquals(ReadPDFActivity.class.getName(), read.getComponent().getClassName());
        // The tap passes ReadPDFActivity the downloaded file's full path in the file extra.
        assertEquals(new File(folder, "merged.pdf").getPath(), read.getStringExtra("file"));
    }

    @Test
    public void pdfToJpgImagesListInPageOrderAndOpenInThePager() throws Exception {
        File sent = pdf("doc.pdf", 10);
        PdfToJpgApi.convertFile(sent);
        Screens.waitFor(() -> PDFMaster.getConvertedFiles() != null);

        DownloadActivity activity = download(app.getString(R.string.tv_pdf_jpg), List.of(sent));
        File folder = downloadAll(activity);
        assertTrue(activity.outputPath, activity.outputPath.startsWith(AppConstants.pdfImageName));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        FinishedActivity finished = lookOver(activity);
        List<String> expected = new ArrayList<>();
        // Expected in page order, doc_1 to doc_10; sorted by name, doc_10 would come second, so
        // this also checks that the list is ordered by page number.
        for (int i = 1; i <= 10; i++) {
            expected.add("doc_" + i + ".jpg");
        }
        assertEquals(expected, names(finished));

        // Taps the second row, doc_2.jpg.
        finished.recyclerView.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FileOpenDialog);
        assertTrue(dialog.isShowing());
        ViewPager2 pager = dialog.findViewById(R.id.view_pager);
        ImagePagerAdapter pages = (ImagePagerAdapter) pager.getAdapter();
        // The pager opens on the tapped image, not on the first one.
        assertEquals(new File(folder, "doc_2.jpg"), pages.files.get(pager.getCurrentItem()));
    }

    @Test
    public void splitResultsDownloadThroughConvertDownloaderIntoTheSplitFolder() throws Exception {
        File sent = pdf("doc.pdf", 3);
        // Split goes through ConvertDownloader and not a dedicated API class, but fills the same
        // shared list the test waits on.
        ConvertDownloader.convertRemoteFile(sent, "pages", "");
        Screens.waitFor(() -> PDFMaster.getConvertedFiles() != null);

        DownloadActivity activity = download(app.getString(R.string.tv_split), List.of(sent));
        File folder = downloadAll(activity);
        assertTrue(activity.outputPath, activity.outputPath.matches("Split\\d{8}_\\d{6}"));
        assertEquals(new File(AppConstants.appRootDir), folder.getParentFile());
        // One file for each page of the three-page source.
        assertEquals(3, folder.list().length);
    }

    @Test
    public void wordResultOpensWithActionView() throws Exception {
        // The result folder is built by hand with no download, so only the way FinishedActivity
        // opens a Word file is tested.
        File folder = new File(AppConstants.appRootDirPath + "pdf.word20250101_120000");
        folder.mkdirs();
        File word = new File(folder, "doc.docx");
        assertTrue(word.createNewFile());
        Intent intent = new Intent(app, FinishedActivity.class)
                .putExtra("titleName", app.getString(R.string.tv_pdf_word))
                .putExtra("filePath", folder.getPath())
                .putExtra("titlePath", "PDFMaster/pdf.word20250101_120000");
        Activity finished = open(FinishedActivity.class, intent);
        RecyclerView list = finished.findViewById(R.id.finished_recycler);
        Screens.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent view = shadowOf(finished).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared as a content URI through the app's FileProvider, not as a file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/PDFMaster/pdf.word20250101_120000/doc.docx"));
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", view.getType());
        // Read permission must be granted, or the viewing app could not open the URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aUrlThatFailsStaysFailedPastTheSuccessDelay() throws Exception {
        ConvertBean.FileData gone = new ConvertBean.FileData();
        gone.FileName = "gone.pdf";
        gone.FileSize = 100;
        // A path the server does not serve, so this download fails.
        gone.Url = server.url() + "files/gone.pdf";
        PDFMaster.setConvertedFiles(Collections.singletonList(gone));

        DownloadActivity activity = download(app.getString(R.string.tv_merge), List.of(pdf("a.pdf", 1)));
        activity.findViewById(R.id.layout_download).performClick();
        // The loading dialog shows right after the tap and must be gone once the failure toast
        // appears.
        assertTrue(activity.loadingDialog.isShowing());
        String failed = app.getString(R.string.tv_download_failed);
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null && failed.equals(Screens.toast()));
        assertFalse(activity.loadingDialog.isShowing());

        // Advancing past any success delay shows that a late success does not replace the failure:
        // the toast stays, no notification is posted, download can be tapped again and look-over
        // stays off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(failed, Screens.toast());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200));
        assertTrue(activity.findViewById(R.id.layout_download).isClickable());
        assertFalse(activity.findViewById(R.id.layout_look_over).isClickable());
    }

    @Test
    public void successWaitsUntilTheDownloadsEnd() throws Exception {
        String failed = app.getString(R.string.tv_download_failed);
        // Merge and split titles must behave the same while a download is still open.
        for (int title : new int[] {R.string.tv_merge, R.string.tv_split}) {
            // A service that takes the download request and does not answer until it is closed.
            ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            ConvertBean.FileData pending = new ConvertBean.FileData();
            pending.FileName = "pending.pdf";
            pending.FileSize = 100;
            pending.Url = "http://127.0.0.1:" + silent.getLocalPort() + "/pending.pdf";
            PDFMaster.setConvertedFiles(Collections.singletonList(pending));
            // Cleared so the checks below see only this round's toast.
            ShadowToast.reset();

            DownloadActivity activity = download(app.getString(title), List.of(pdf("a.pdf", 1)));
            activity.findViewById(R.id.layout_download).performClick();
            // Ten seconds pass while the download still hangs; no notification or look-over may
            // appear, so success is not assumed on a timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200));
            assertFalse(activity.findViewById(R.id.layout_look_over).isClickable());

            // Closing the socket ends the connection and turns the pending download into a
            // failure.
            silent.close();
            Screens.waitFor(() -> ShadowToast.getLatestToast() != null && failed.equals(Screens.toast()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(failed, Screens.toast());
            assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200));
        }
    }

    @Test
    public void aResultOver30MbIsLockedUntilARewardedAdIsWatched() throws Exception {
        List<File> sent = List.of(pdf("a.pdf", 1), pdf("b.pdf", 1));
        FileMergeApi.convertFiles(sent);
        Screens.waitFor(() -> PDFMaster.getConvertedFiles() != null);
        ConvertBean.FileData result = PDFMaster.getConvertedFiles().get(0);
        int realSize = result.FileSize;
        // Only the reported size is raised above 30 MB (31 * 1024 * 1024 = 32505856 bytes); the
        // file on the server keeps realSize, which the final wait checks.
        result.FileSize = 31 * 1024 * 1024;

        DownloadActivity activity = download(app.getString(R.string.tv_merge), sent);
        RecyclerView rows = activity.findViewById(R.id.download_recycler);
        Screens.waitFor(() -> rows.getChildCount() == 1);
        View lock = rows.getChildAt(0).findViewById(R.id.layout_lock);
        // A result reported above the limit shows the lock on its row.
        assertEquals(View.VISIBLE, lock.getVisibility());

        activity.findViewById(R.id.layout_download).performClick();
        // Download on a locked result opens UnlockDialog instead of downloading.
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock instanceof UnlockDialog);
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.layout_unlock_limit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tv_ad_not_prepared), Screens.toast());
        assertTrue(unlock.isShowing());
        // With no ad ready the unlock toasts tv_ad_not_prepared, the dialog stays open, and
        // outputPath is still null, so no download began.
        assertNull(activity.outputPath);

        // Marks an ad as ready so the next tap completes the unlock.
        RewardedAdStock.setReadyForTest(true);
        unlock.findViewById(R.id.layout_unlock_limit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unlock.isShowing());
        assertEquals(app.getString(R.string.tv_unlock_successful), Screens.toast());
        // After unlocking, the row's lock is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.layout_lock).getVisibility());

        activity.findViewById(R.id.layout_download).performClick();
        File merged = new File(AppConstants.appRootDirPath + activity.outputPath, "merged.pdf");
        // The unlocked download writes the real size, not the raised 31 MB.
        Screens.waitFor(() -> merged.length() == realSize);
    }
}
