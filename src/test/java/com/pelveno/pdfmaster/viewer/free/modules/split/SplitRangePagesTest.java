/*
 * Checks the page-count and validity helpers of PdfUtils against files that PDFBox writes into a
 * JUnit temporary folder, and checks that SplitRangeActivity shows a file's page total.
 * openHandles counts this process's descriptors that point at a file by reading /proc/self/fd, so
 * it needs a host with a Linux-style procfs. The first test uses that count to check that reading
 * the page count leaves the file closed. The second passes one path in "filesList" and reads the
 * total from the screen.
 */
package com.pelveno.pdfmaster.viewer.free.modules.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pelveno.pdfmaster.viewer.free.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Stream;

import utils.PdfUtils;

/** PDF pages are read through the host's PdfRenderer: page counts and the validity check. */
@RunWith(RobolectricTestRunner.class)
public class SplitRangePagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * new PDPage() uses PDFBox's default page size; only the number of pages matters here.
     */
    static File pdf(File file, int pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    /** How many of this process's open file descriptors point at the file. */
    static long openHandles(File file) throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so a
        // match on the target path counts one open handle.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void pageCountAndValidityComeFromTheFile() throws Exception {
        File threePages = pdf(folder.newFile("three.pdf"), 3);
        File text = folder.newFile("x.pdf");
        Files.write(text.toPath(), "not a pdf".getBytes());

        assertEquals(3, PdfUtils.getPdfPageCount(threePages.getPath()));
        // Zero open handles right after the call means getPdfPageCount closed the file before
        // returning.
        assertEquals(0, openHandles(threePages));
        assertTrue(PdfUtils.isValidPdf(threePages.getPath()));
        assertFalse(PdfUtils.isValidPdf(text.getPath()));
        // A file that is not a PDF yields a count of 0 rather than an exception.
        assertEquals(0, PdfUtils.getPdfPageCount(text.getPath()));
    }

    @Test
    public void splitRangeShowsTheTotalPagesOfTheFile() throws Exception {
        File threePages = pdf(folder.newFile("three.pdf"), 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplitRangeActivity.class)
                .putStringArrayListExtra("filesList", new ArrayList<>(Collections.singletonList(threePages.getPath())));
        SplitRangeActivity activity = Robolectric.buildActivity(SplitRangeActivity.class, intent).setup().get();

        String label = activity.getString(R.string.tv_total_pages);
        // The label and the number are joined with no separator, so three pages give the label
        // followed directly by "3".
        assertEquals(label + 3, ((TextView) activity.findViewById(R.id.tv_total_pages)).getText().toString());
    }
}
