package com.pelveno.pdfmaster.viewer.free.modules.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.pelveno.pdfmaster.viewer.free.modules.split.SplitActivity;
import com.pelveno.pdfmaster.viewer.free.modules.split.SplitRangeActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;
import com.pelveno.pdfmaster.viewer.free.view.RangeItemView;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import api.ApiClient;
import utils.AppConstants;

/** The tools on PDFs and images: merge, split, compress, PDF to JPG, JPG to PDF, and failures. */
@RunWith(RobolectricTestRunner.class)
public class PdfToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Jobs jobs = new Jobs();

    @BeforeClass
    public static void startServer() throws Exception {
        Jobs.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Jobs.stopServer();
    }

    @After
    public void closeScreens() {
        jobs.close();
    }

    private File threePages() throws Exception {
        return Jobs.pdf(folder.newFile("three.pdf"), "P1", "P2", "P3");
    }

    @Test
    public void mergeGivesAllPagesInListOrder() throws Exception {
        File one = Jobs.pdf(folder.newFile("a.pdf"), "A1");
        File two = Jobs.pdf(folder.newFile("b.pdf"), "B1", "B2");

        List<File> out = jobs.download(jobs.operate(R.string.tv_merge, Map.of(), one, two), AppConstants.mergeFolder);

        assertEquals(1, out.size());
        assertEquals(List.of("A1", "B1", "B2"), Jobs.pageTexts(out.get(0)));
    }

    @Test
    public void processTheFirstThreeOfFiveMergesJustThoseAndDownloads() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, jobs.app.getPackageName() + ".com.squareup.picasso");
        File[] five = new File[5];
        for (int i = 0; i < five.length; i++) {
            five[i] = Jobs.pdf(folder.newFile(i + ".pdf"), "F" + i);
        }
        UploadedActivity merge = jobs.open(UploadedActivity.class, new Intent(jobs.app, UploadedActivity.class)
                .putExtra("titleName", jobs.app.getString(R.string.tv_merge))
                .putStringArrayListExtra("filesList", Jobs.paths(five)));
        merge.findViewById(R.id.tv_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_process).performClick();

        List<File> out = jobs.download(jobs.next(merge, OperateActivity.class), AppConstants.mergeFolder);

        assertEquals(List.of("F0", "F1", "F2"), Jobs.pageTexts(out.get(0)));
    }

    @Test
    public void extractEveryPageGivesOnePdfAPage() throws Exception {
        SplitActivity split = jobs.open(SplitActivity.class, new Intent(jobs.app, SplitActivity.class)
                .putExtra("titleName", jobs.app.getString(R.string.tv_split))
                .putStringArrayListExtra("filesList", Jobs.paths(threePages())));
        split.findViewById(R.id.layout_check_box).performClick();
        split.findViewById(R.id.tv_split).performClick();
        OperateActivity operate = jobs.next(split, OperateActivity.class);
        assertEquals(0, operate.splitType);

        List<File> out = jobs.download(operate, AppConstants.splitFolder);

        assertEquals(3, out.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(List.of("P" + (i + 1)), Jobs.pageTexts(out.get(i)));
        }
        assertTrue(split.isFinishing());
    }

    @Test
    public void rangesGiveOnePdfARange() throws Exception {
        SplitRangeActivity ranges = jobs.open(SplitRangeActivity.class, new Intent(jobs.app, SplitRangeActivity.class)
                .putStringArrayListExtra("filesList", Jobs.paths(threePages())));
        LinearLayout items = ranges.findViewById(R.id.layout_range_container);
        ((EditText) items.getChildAt(0).findViewById(R.id.edit_to_page)).setText("1");
        ranges.findViewById(R.id.button_add_range).performClick();
        ((EditText) items.getChildAt(1).findViewById(R.id.edit_from_page)).setText("2");
        // A field left blank reads as its default: the last page.
        ((EditText) items.getChildAt(1).findViewById(R.id.edit_to_page)).setText("");
        ranges.findViewById(R.id.layout_split).performClick();
        OperateActivity operate = jobs.next(ranges, OperateActivity.class);
        assertEquals("1-1,2-3", operate.splitRanges);

        List<File> out = jobs.download(operate, AppConstants.splitFolder);

        assertEquals(2, out.size());
        assertEquals(List.of("P1"), Jobs.pageTexts(out.get(0)));
        assertEquals(List.of("P2", "P3"), Jobs.pageTexts(out.get(1)));
    }

    @Test
    public void rangeFieldsRefusePagesPastTheEndAndTheLastRangeStays() throws Exception {
        SplitRangeActivity ranges = jobs.open(SplitRangeActivity.class, new Intent(jobs.app, SplitRangeActivity.class)
                .putStringArrayListExtra("filesList", Jobs.paths(threePages())));
        RangeItemView item = (RangeItemView) ((LinearLayout) ranges.findViewById(R.id.layout_range_container)).getChildAt(0);
        String tooHigh = jobs.app.getString(R.string.tv_edit_num);

        item.fromPageEdit.setText("4");
        assertEquals("1", item.fromPageEdit.getText().toString());
        item.toPageEdit.setText("9");
        assertEquals("3", item.toPageEdit.getText().toString());
        // Too many digits for an int are refused the same way.
        item.fromPageEdit.setText("99999999999");
        assertEquals("1", item.fromPageEdit.getText().toString());
        item.toPageEdit.setText("99999999999");
        assertEquals("3", item.toPageEdit.getText().toString());
        assertEquals(List.of(tooHigh, tooHigh, tooHigh, tooHigh), jobs.toasts());

        item.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, ((LinearLayout) ranges.findViewById(R.id.layout_range_container)).getChildCount());
        assertEquals(jobs.app.getString(R.string.tv_keep_num), jobs.toasts().get(4));
    }

    @Test
    public void compressGivesASmallerValidPdf() throws Exception {
        // A large lossless image drawn small: Ghostscript's preset resamples it to JPEG.
        BufferedImage noise = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 800; y++) {
            for (int x = 0; x < 800; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File in = folder.newFile("photo.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.drawImage(LosslessFactory.createFromImage(doc, noise), 72, 400, 100, 100);
            }
            doc.save(in);
        }

        OperateActivity compress = jobs.operate(R.string.tv_compress, Map.of("Presets", "ebook"), in);
        List<File> out = jobs.download(compress, AppConstants.compressFolder);

        assertEquals(1, out.size());
        assertTrue(out.get(0).length() < in.length());
        try (PDDocument doc = Loader.loadPDF(out.get(0))) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    @Test
    public void pdfToJpgGivesOneJpegAPage() throws Exception {
        File in = Jobs.pdf(folder.newFile("doc.pdf"), "one", "two");

        List<File> out = jobs.download(jobs.operate(R.string.tv_pdf_jpg, Map.of(), in), AppConstants.pdfImageName);

        assertEquals(2, out.size());
        for (File jpg : out) {
            byte[] head = Files.readAllBytes(jpg.toPath());
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
            assertNotNull(ImageIO.read(jpg));
        }
    }

    @Test
    public void jpgToPdfWithA4GivesAnA4Page() throws Exception {
        File in = folder.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", in);

        List<File> out = jobs.download(jobs.operate(R.string.tv_jpg_pdf, Map.of("PageSize", "a4"), in), AppConstants.imagePdfName);

        assertEquals(1, out.size());
        try (PDDocument doc = Loader.loadPDF(out.get(0))) {
            assertEquals(1, doc.getNumberOfPages());
            PDRectangle box = doc.getPage(0).getMediaBox();
            assertEquals(PDRectangle.A4.getWidth(), box.getWidth(), 0.01);
            assertEquals(PDRectangle.A4.getHeight(), box.getHeight(), 0.01);
        }
    }

    /** Waits for a failed job to close its screen; gives the toasts shown, then starts afresh. */
    private List<String> failure(OperateActivity operate) throws Exception {
        Screens.waitFor(operate::isFinishing);
        assertNull(shadowOf(operate).getNextStartedActivity());
        List<String> shown = jobs.toasts();
        jobs.close();
        ShadowToast.reset();
        return shown;
    }

    @Test
    public void serviceErrorsToastAndCloseTheScreen() throws Exception {
        String failed = jobs.app.getString(R.string.tv_operate_failed);
        File notPdf = folder.newFile("notes.pdf");
        Files.write(notPdf.toPath(), "not a pdf".getBytes());

        assertEquals(List.of(failed, failed), failure(jobs.operate(R.string.tv_merge, Map.of(), notPdf, notPdf)));
        assertEquals(List.of(jobs.app.getString(R.string.tv_compress_failed), failed),
                failure(jobs.operate(R.string.tv_compress, Map.of(), notPdf)));
        // As SplitRangeActivity sends a range typed from 3 to 1.
        OperateActivity split = jobs.open(OperateActivity.class, new Intent(jobs.app, OperateActivity.class)
                .putExtra("titleName", jobs.app.getString(R.string.tv_split))
                .putExtra("splitType", 1)
                .putExtra("splitRanges", "3-1")
                .putStringArrayListExtra("filesList", Jobs.paths(threePages())));
        assertEquals(List.of(jobs.app.getString(R.string.tv_split_failed), failed), failure(split));
    }

    @Test
    public void aSuccessWithoutFilesFailsEveryTool() throws Exception {
        // A service that reports a conversion cost of 1 but sends no Files.
        HttpServer noFiles = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noFiles.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "{\"ConversionCost\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        noFiles.start();
        System.setProperty(ApiClient.URL_PROPERTY, "http://127.0.0.1:" + noFiles.getAddress().getPort() + "/");
        try {
            File sent = threePages();
            for (int title : new int[] {R.string.tv_merge, R.string.tv_split, R.string.tv_compress, R.string.tv_excel_pdf,
                    R.string.tv_jpg_pdf, R.string.tv_ppt_pdf, R.string.tv_word_pdf, R.string.tv_pdf_jpg, R.string.tv_pdf_word}) {
                List<String> shown = failure(jobs.operate(title, Map.of(), sent));
                assertEquals(jobs.app.getString(R.string.tv_operate_failed), shown.get(shown.size() - 1));
            }
        } finally {
            noFiles.stop(0);
            System.setProperty(ApiClient.URL_PROPERTY, Jobs.server.url());
        }
    }
}
