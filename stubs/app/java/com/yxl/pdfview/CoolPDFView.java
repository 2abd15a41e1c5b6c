// Stand-in for the third-party CoolPDFView library, which cannot be had here: a scroll view that
// shows every page of a PDF as an image, one under the other, drawn with PdfRenderer.
package com.yxl.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

public class CoolPDFView extends ScrollView {

    private final LinearLayout pages;

    public CoolPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    /** Starts configuring a load of the given PDF file. */
    public Configurator y(File file) {
        return new Configurator(file);
    }

    /** Settings of one load; {@link #d(Context)} loads the file. */
    public class Configurator {

        private final File file;
        private int spacing;

        Configurator(File file) {
            this.file = file;
        }

        /** Space between pages, in pixels. */
        public Configurator a(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /** Shows every page of the file in place of what the view showed; a bad file throws. */
        public void d(Context context) {
            pages.removeAllViews();
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_ONLY)) {
                PdfRenderer renderer = new PdfRenderer(fd);
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(0xFFFFFFFF);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.topMargin = i > 0 ? spacing : 0;
                    pages.addView(image, params);
                }
                renderer.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
