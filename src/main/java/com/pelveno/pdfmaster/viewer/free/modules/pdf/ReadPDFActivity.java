/*
 * Shows a single PDF named by the file extra and offers to share it through the system chooser.
 * initData sets the title from the file name and loads the document only when a path is present.
 * loadPdf checks the file with PdfUtils first and closes the screen with a toast when the check
 * fails or the view throws. The share button in the title bar hands the file to other apps through
 * a content URI from FileProvider.
 */
package com.pelveno.pdfmaster.viewer.free.modules.pdf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.yxl.pdfview.CoolPDFView;

import java.io.File;

import toast.ToastUtils;

import utils.AppStatistics;
import utils.PdfUtils;

public class ReadPDFActivity extends BaseActivity {

    public CoolPDFView pdfView;
    public String filePath;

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
        // get file path
        this.filePath = getIntent().getStringExtra("file");

        Drawable backDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        pdfView = findViewById(R.id.coolPdfView);

        // Without a path, the title shows the app name, no share icon is set and nothing is
        // loaded.
        if (this.filePath != null) {
            this.titleBar.setTitle(backDrawable, AppStatistics.getFileName(this.filePath));
            Drawable shareDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_share);
            this.titleBar.setRightTitle(shareDrawable, "");

            // show file in PDF View
            loadPdf();
        } else {
            this.titleBar.setTitle(backDrawable, getString(R.string.app_name));
        }
    }

    @Override
    public void initView() {
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setReturnOnClickListener(backClickListener);
        this.titleBar.setRightOnClickListener(shareClickListener);
        this.loadLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_read_pdf);
    }

    /**
     * Created with the activity, so it is already non-null when initView attaches it to the title
     * bar.
     */
    public final View.OnClickListener shareClickListener = this::onShareClick;

    public final void loadPdf() {
        File pdfFile = new File(filePath);
        // A file that fails the PdfUtils check is never handed to the view; both failure paths
        // show the same toast and finish.
        if (PdfUtils.isValidPdf(this.filePath)) {
            try {
                pdfView.y(pdfFile)
                        .a(1)
                        .d(this);
            } catch (RuntimeException e) {
                ToastUtils.show(this, getString(R.string.tv_loading_failed));
                finish();
            }
        } else {
            ToastUtils.show(this, getString(R.string.tv_loading_failed));
            finish();
        }
    }

    private void onShareClick(View view) {
        File pdfFile = new File(filePath);
        // The authority is the package name plus .fileprovider, which must match the provider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdfFile);
        if (pdfFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without storage
            // permission; the MIME type is left generic.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, getString(R.string.tv_share)));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    public final View.OnClickListener backClickListener = this::onBackClick;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
