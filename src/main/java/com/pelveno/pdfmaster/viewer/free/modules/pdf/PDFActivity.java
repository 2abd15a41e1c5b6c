/*
 * Renders one page at a time of a local PDF with the platform PdfRenderer, lets the user draw over
 * it, and saves the page plus the drawing as a PNG. initData looks up the views, opens the first
 * path from filesList and wires the buttons. showPage replaces the single open page and refreshes
 * the prev and next buttons, and saveAnnotatedPage stacks the drawing layer on the rendered image.
 * The renderer, its file descriptor and the current page stay open for the activity's life and are
 * closed in onDestroy.
 */
package com.pelveno.pdfmaster.viewer.free.modules.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.view.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import utils.Logger;

public class PDFActivity extends BaseActivity {
    public PdfRenderer pdfRenderer;
    /**
     * The page now shown; PdfRenderer allows only one open page, so showPage closes this before
     * opening another.
     */
    public PdfRenderer.Page currentPage;
    /**
     * Must stay open while pdfRenderer is in use; onDestroy closes it last.
     */
    public ParcelFileDescriptor fileDescriptor;
    public ImageView pdfImageView;
    public DrawingView drawingView;
    /**
     * Zero-based index of the page shown, changed only after a page renders.
     */
    public int pageIndex = 0;
    public Button prevButton, nextButton;
    public List<String> filePaths;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("titleName");

        filePaths = getIntent().getStringArrayListExtra("filesList");

        Drawable backDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        if (title != null) {
            this.titleBar.setTitle(backDrawable, title);
        } else {
            this.titleBar.setTitle(backDrawable, getString(R.string.app_name));
        }

        pdfImageView = findViewById(R.id.pdfImageView);
        drawingView = findViewById(R.id.drawingView);

        View clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(view -> {
            onClearClick(view);
        });

        View saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(view -> {
            onSaveClick(view);
        });

        // The buttons are found before openPdf because its first showPage call ends in
        // updateButtons, which enables or disables them.
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);

        openPdf();

        prevButton.setOnClickListener(view -> {
            onPrevClick(view);
        });

        nextButton.setOnClickListener(view -> {
            onNextClick(view);
        });
    }

    private void onClearClick(View view) {
        drawingView.clear();
    }

    private void onSaveClick(View view) {
        saveAnnotatedPage();
    }

    public final void onNextClick(View view) {
        showPage(pageIndex + 1);
    }

    private void onPrevClick(View view) {
        // showPage checks only the upper bound; page 0 is guarded by updateButtons disabling this
        // button there.
        showPage(pageIndex - 1);
    }

    /** 打开PDF文件 **/
    public final void openPdf() {
        // Only the first path is shown. If the file is missing or cannot be opened, pdfRenderer
        // stays null and every later showPage call returns without doing anything.
        File pdfFile = new File(this.filePaths.get(0));
        if (!pdfFile.exists()) {
            Toast.makeText(this, "PDF文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            fileDescriptor = ParcelFileDescriptor.open(pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
            showPage(0);
        } catch (IOException | SecurityException e) {
            // A password-protected file cannot be opened either.
            Toast.makeText(this, "无法打开PDF文件", Toast.LENGTH_SHORT).show();
        }
    }

    /** 保存编辑后的页面 **/
    public final void saveAnnotatedPage(){
        // The drawing caches give bitmaps of what each view currently shows; they are turned off
        // again at the end.
        pdfImageView.setDrawingCacheEnabled(true);
        drawingView.setDrawingCacheEnabled(true);

        Bitmap pdfBitmap = pdfImageView.getDrawingCache();
        Bitmap annotsBitmap = drawingView.getDrawingCache();

        // The output size follows the page image view, and both bitmaps are drawn from the
        // top-left corner, page first and drawing on top.
        Bitmap combinedBitmap = Bitmap.createBitmap(
                pdfBitmap.getWidth(),
                pdfBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(pdfBitmap, 0, 0, null);
        canvas.drawBitmap(annotsBitmap, 0, 0, null);

        try {
            // The file name is fixed, so each save overwrites the previous PNG; PNG is lossless,
            // so the quality value 100 has no effect.
            File file = new File(Environment.getExternalStorageDirectory(), "annotated_pdf.png");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                combinedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            Toast.makeText(this, "保存成功：" + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }

        pdfImageView.setDrawingCacheEnabled(false);
        drawingView.setDrawingCacheEnabled(false);
    }

    /** 切换页面 **/
    public final void showPage(int index) {
        // Only indexes up to getPageCount() - 1 pass here; for a 3-page file, showPage(3) leaves
        // the current page and pageIndex unchanged.
        if (pdfRenderer != null && pdfRenderer.getPageCount() > index) {
            if (currentPage != null) {
                currentPage.close();
            }
            currentPage = pdfRenderer.openPage(index);
            // The bitmap takes the page size in points, so an A4 page of 595 x 842 points renders
            // into a 595 x 842 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(
                    currentPage.getWidth(),
                    currentPage.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            currentPage.render(bitmap, null, null,
                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfImageView.setImageBitmap(bitmap);
            pageIndex = index;
            updateButtons();
        }
    }

    public final void updateButtons() {
        int pageCount = pdfRenderer.getPageCount();
        prevButton.setEnabled(pageIndex > 0);
        // For 3 pages, only next is enabled at index 0 and only prev at index 2; a single page
        // disables both.
        nextButton.setEnabled(pageIndex < pageCount - 1);
    }

    @Override
    public void initView() {
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setReturnOnClickListener(backClickListener);

        this.loadLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_pdf);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public final View.OnClickListener backClickListener = this::onBackClick;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Resources are closed in reverse order of opening: page, then renderer, then
            // descriptor.
            if (currentPage != null) currentPage.close();
            if (pdfRenderer != null) pdfRenderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (IOException e) {
            Logger.logError("" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
