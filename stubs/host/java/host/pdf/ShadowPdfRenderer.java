// Stands in for the device's native PDF renderer under Robolectric, which has none: a shadow of
// android.graphics.pdf.PdfRenderer and its Page that reads and draws the file with PDFBox.
package host.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    /**
     * Loads the whole file behind the descriptor; a file that is not a PDF throws IOException, and
     * one that needs a password SecurityException, as on a device.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The stream stays open: closing it would close the caller's descriptor.
        byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
        try {
            document = Loader.loadPDF(bytes);
        } catch (InvalidPasswordException e) {
            throw new SecurityException(e.getMessage());
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // No index or open-page check, unlike Android's PdfRenderer, which throws
        // IllegalArgumentException for an index out of range and IllegalStateException while
        // another page is still open.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    /** Closes the document; the descriptor is left to the caller. */
    @Implementation
    protected void close() throws IOException {
        // Android's close also closes the descriptor given to the constructor and throws
        // IllegalStateException while a page is open; this one does neither.
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        /** The page's crop box in points, turned when the page is rotated by 90 or 270 degrees. */
        private float[] size() {
            PDPage page = document.getPage(index);
            PDRectangle box = page.getCropBox();
            return page.getRotation() % 180 == 0
                    ? new float[] {box.getWidth(), box.getHeight()}
                    : new float[] {box.getHeight(), box.getWidth()};
        }

        @Implementation
        protected int getWidth() {
            return (int) size()[0];
        }

        @Implementation
        protected int getHeight() {
            return (int) size()[1];
        }

        /**
         * Draws the page scaled to the whole bitmap, over what the bitmap already holds. The
         * project's callers pass no clip and no transform, so both are ignored.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // Neither renderMode nor the bitmap's config is checked, where Android throws
            // IllegalArgumentException for a bitmap that is not ARGB_8888 or for an unknown mode.
            int w = destination.getWidth();
            int h = destination.getHeight();
            // PDFBox first clears the graphics with its background, so the page is drawn on a
            // transparent image of its own and then laid over the bitmap's pixels.
            BufferedImage page = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = page.createGraphics();
            graphics.setBackground(new Color(0, 0, 0, 0));
            float[] size = size();
            try {
                new PDFRenderer(document).renderPageToGraphics(index, graphics,
                        w / size[0], h / size[1]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                graphics.dispose();
            }
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            graphics = image.createGraphics();
            graphics.drawImage(page, 0, 0, null);
            graphics.dispose();
            image.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
