/*
 * Exercises PDFActivity end to end under Robolectric with native graphics, so page bitmaps and
 * saved PNGs hold real pixels. Each test builds a PDF with PDFBox whose pages are solid black at
 * chosen sizes. It launches the activity with that path as the only entry of "filesList" and
 * drains the main looper before reading any view. The checks cover the shown page bitmap, the
 * enabled state of the prev and next buttons, a touch stroke captured by the save button, and the
 * toasts for files that cannot be shown. The helpers share no fields, but pdf() always writes
 * "doc.pdf" and save() always reads the same PNG, so each call overwrites the previous result.
 */
package com.pelveno.pdfmaster.viewer.free.modules.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFActivityTest {

    /** A PDF whose pages have the given sizes in points, each filled black. */
    private static File pdf(float[]... sizes) throws Exception {
        // The name is fixed, so a second call in one test would overwrite the first document; each
        // test here builds only one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (float[] size : sizes) {
                // size[0] is the width and size[1] the height in points, so {200, 300} gives a
                // portrait page 200 wide and 300 tall.
                PDPage page = new PDPage(new PDRectangle(size[0], size[1]));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // The rectangle spans the whole page, and fill() uses the default non-stroking
                    // colour, black, so every rendered pixel of the page is black.
                    content.addRect(0, 0, size[0], size[1]);
                    content.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private static PDFActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putStringArrayListExtra("filesList", new ArrayList<>(Arrays.asList(file.getPath())));
        // setup() drives the activity through create, start, resume and visible; idling the main
        // looper then runs anything the activity posted, so the image is in place before the test
        // reads it.
        PDFActivity activity = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shown(PDFActivity activity) {
        // The casts assume the image view holds a BitmapDrawable; with no drawable set,
        // getBitmap() is called on null and throws.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pdfImageView))
                .getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the last argument is the meta state, with
        // no modifier keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    private static Bitmap save(PDFActivity activity) {
        activity.findViewById(R.id.saveButton).performClick();
        File png = new File(Environment.getExternalStorageDirectory(), "annotated_pdf.png");
        // The toast must name exactly the file decoded next, so a change to the output path breaks
        // this check before decoding.
        assertEquals("保存成功：" + png.getPath(), ShadowToast.getTextOfLatestToast());
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void pagesTurnAndAStrokeIsSavedWithThePage() throws Exception {
        PDFActivity activity = open(pdf(new float[] {200, 300}, new float[] {300, 200}, new float[] {100, 100}));
        View prev = activity.findViewById(R.id.prevButton);
        View next = activity.findViewById(R.id.nextButton);

        Bitmap first = shown(activity);
        // The bitmap is as large as the page in points (200 by 300), so the page renders at one
        // pixel per point; (100, 150) is its centre.
        assertEquals(200, first.getWidth());
        assertEquals(300, first.getHeight());
        assertEquals(Color.BLACK, first.getPixel(100, 150));
        // On page one of three only "next" is enabled.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals(300, shown(activity).getWidth());
        assertTrue(prev.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        // The third page is 100 points wide, and reaching the last page disables "next".
        assertEquals(100, shown(activity).getWidth());
        assertFalse(next.isEnabled());
        prev.performClick();
        // Two steps back from page three land on page one, which disables "prev" again.
        prev.performClick();
        assertEquals(200, shown(activity).getWidth());
        assertFalse(prev.isEnabled());

        View drawing = activity.findViewById(R.id.drawingView);
        // The stroke runs along y = 20 from x = 10 to x = 110 in drawing-view coordinates; (60,
        // 20), the move point, lies on it.
        touch(drawing, MotionEvent.ACTION_DOWN, 10, 20);
        touch(drawing, MotionEvent.ACTION_MOVE, 60, 20);
        touch(drawing, MotionEvent.ACTION_UP, 110, 20);
        Bitmap stroked = save(activity);
        // The saved image takes the drawing view's size, not the page's, so the PNG is a capture
        // of the view.
        assertEquals(drawing.getWidth(), stroked.getWidth());
        assertEquals(drawing.getHeight(), stroked.getHeight());
        assertEquals(Color.RED, stroked.getPixel(60, 20));

        // After clearing, the spot where the stroke was must show the page again rather than red
        // or a blank background.
        activity.findViewById(R.id.clearButton).performClick();
        Bitmap cleared = save(activity);
        // The page (black, fitted into the view) lies under where the stroke was.
        assertEquals(Color.BLACK, cleared.getPixel(60, 20));
        // A second point away from the stroke confirms that the fitted page covers that part of
        // the view as well.
        assertEquals(Color.BLACK, cleared.getPixel(160, 200));
    }

    @Test
    public void missingOrUnreadableFileToastsAndShowsNothing() throws Exception {
        // The file is never created, so the activity meets a missing path.
        PDFActivity missing = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf"));
        assertEquals("PDF文件不存在", ShadowToast.getTextOfLatestToast());
        // Tapping "next" with no document must not put an image on screen.
        missing.findViewById(R.id.nextButton).performClick();
        assertNull(((ImageView) missing.findViewById(R.id.pdfImageView)).getDrawable());

        File notPdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "text.pdf");
        // The ".pdf" name holds plain text, so only the content makes it unreadable.
        Files.write(notPdf.toPath(), "not a pdf".getBytes());
        PDFActivity broken = open(notPdf);
        assertEquals("无法打开PDF文件", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) broken.findViewById(R.id.pdfImageView)).getDrawable());

        // The reset clears the earlier toast, so the check below only passes if this open shows
        // the same text again.
        ShadowToast.reset();
        // Screens.pdf builds the file at locked.pdf with "user" as its second argument; the
        // activity must fail to open it like the text file.
        PDFActivity locked = open(Screens.pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "locked.pdf"), "user"));
        assertEquals("无法打开PDF文件", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) locked.findViewById(R.id.pdfImageView)).getDrawable());
    }
}
