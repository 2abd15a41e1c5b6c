package com.pelveno.pdfmaster.viewer.free.modules.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.pelveno.pdfmaster.viewer.free.modules.finished.DownloadActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import api.ApiClient;
import host.service.StandInServer;
import utils.AppConstants;

/**
 * Runs the app's jobs against the service stand-in: opens screens as the app starts them, follows
 * the screens they start, downloads the results through DownloadActivity and closes every screen
 * again (the message bus is shared, so a screen left open would take the next test's messages).
 */
class Jobs {

    static StandInServer server;

    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    static void startServer() throws IOException {
        server = new StandInServer();
        server.start();
        System.setProperty(ApiClient.URL_PROPERTY, server.url());
    }

    static void stopServer() throws IOException {
        System.clearProperty(ApiClient.URL_PROPERTY);
        server.stop();
    }

    Jobs() {
        // On a device the storage root never moves; AppConstants fixed it when first loaded.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.externalStorageRoot));
        PDFMaster.setConvertedFiles(null);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** Closes every screen opened so far, last first. */
    void close() {
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) {
            screen.close();
        }
        screens.clear();
    }

    /** OperateActivity as UploadedActivity.openOperate starts it: its options start as there. */
    OperateActivity operate(int title, Map<String, String> options, File... files) {
        Map<String, String> all = new LinkedHashMap<>(Map.of("Presets", "printer", "MarginHorizontal", "0",
                "MarginVertical", "0", "PageSize", "default", "PageOrientation", "default", "Rotate", "0"));
        all.putAll(options);
        Bundle params = new Bundle();
        all.forEach(params::putString);
        return open(OperateActivity.class, new Intent(app, OperateActivity.class)
                .putExtra("titleName", app.getString(title))
                .putStringArrayListExtra("filesList", paths(files))
                .putExtra("paramMap", params));
    }

    static ArrayList<String> paths(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Waits for the screen that from starts, which must be a type, and opens it. */
    <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(type, started);
    }

    /**
     * Follows OperateActivity to DownloadActivity, taps download and waits until every result is
     * complete in the output folder, the tool's folder and a timestamp; gives the files by name.
     */
    List<File> download(OperateActivity operate, String toolFolder) throws InterruptedException {
        DownloadActivity download = next(operate, DownloadActivity.class);
        assertTrue(operate.isFinishing());
        Screens.waitFor(() -> download.findViewById(R.id.layout_download).isClickable());
        List<ConvertBean.FileData> results = PDFMaster.getConvertedFiles();
        download.findViewById(R.id.layout_download).performClick();
        assertTrue(download.outputPath, download.outputPath.matches(Pattern.quote(toolFolder) + "\\d{8}_\\d{6}"));
        File folder = new File(AppConstants.appRootDirPath + download.outputPath);
        Screens.waitFor(() -> results.stream().allMatch(r -> new File(folder, r.FileName).length() == r.FileSize));
        File[] files = folder.listFiles();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    /** The texts of the toasts shown so far (ToastUtils draws them in view_base_toast). */
    List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            texts.add(Screens.text(toast));
        }
        return texts;
    }

    /** A PDF with one page for each text. */
    static File pdf(File file, String... pageTexts) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (String text : pageTexts) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** The text of each page of a PDF, trimmed. */
    static List<String> pageTexts(File pdf) throws IOException {
        List<String> texts = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                texts.add(stripper.getText(doc).trim());
            }
        }
        return texts;
    }
}
