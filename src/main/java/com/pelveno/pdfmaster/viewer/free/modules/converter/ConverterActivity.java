/*
 * Takes the file paths handed over in the launching intent, keeps only those ending in ".pdf", and
 * shows a grid of five PDF tools. The grid's adapter is built on the same tools list that
 * loadTools later fills, so loadTools must run after the adapter exists. Tapping a tool compares
 * its displayed name with the string resources to pick a route. That route copies either every
 * selected PDF (merge) or only the first one into pendingFiles. It then opens UploadedActivity
 * with the tool name and closes this screen.
 */
package com.pelveno.pdfmaster.viewer.free.modules.converter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdLoader;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.bean.PdfToolsBean;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

import utils.AppStatistics;
import utils.EventPointUtils;

/**
 * The findViewById calls in initData find views only after initView has set the layout; otherwise
 * they return null.
 */
public class ConverterActivity extends BaseActivity {

    public ConverterAdapter adapter;

    /**
     * Holds the PDF paths kept from the intent, in their original order; the first entry is the
     * one the single-file tools use.
     */
    public final ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Rebuilt on each tool tap and passed as the "filesList" extra of the upload screen.
     */
    public final ArrayList<String> pendingFiles = new ArrayList<>();
    /**
     * Shared with the adapter by reference, so filling it in loadTools is what the grid shows.
     */
    public final List<PdfToolsBean> tools = new ArrayList<>();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing the back key closes the screen directly and reports the event as unhandled.
        // Every other event, including the back key press-down, goes to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        AdLoader.loadBanner(this,
                findViewById(R.id.ad_view_converter), "YOUR_CONVERTER_BANNER_AD_UNIT_ID");

        // Filter only PDF files from the incoming list.
        List<String> files = getIntent().getStringArrayListExtra("filesList");
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                // The suffix match ignores case, so "A.PDF" is kept too. A missing extra leaves
                // selectedFiles empty.
                if (files.get(i).toLowerCase().endsWith(".pdf")) {
                    selectedFiles.add(files.get(i));
                }
            }
        }

        // Configure the top bar and list for the tool chooser.
        Drawable backIcon = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(backIcon, getString(R.string.tv_converter));

        RecyclerView recyclerView = findViewById(R.id.pdf_converter_recycler);
        // Tablets get three columns and phones two, so the five tools fill two rows on a phone
        // (2+2+1).
        int spanCount = AppStatistics.isTablet(this) ? 3 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // With no item animator, the full refresh in updateItems redraws the cells without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter = new ConverterAdapter(this, tools, itemClickListener);
        recyclerView.setAdapter(adapter);

        // Must follow the adapter assignment, because loadTools ends with adapter.updateItems and
        // would throw on a null adapter.
        loadTools();
    }

    @Override
    public void initView() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        setContentView(R.layout.activity_converter);
    }

    /** Opens upload page with the current file list and chosen tool. */
    public final void openUploadPage(String title) {
        Intent intent = new Intent(this, UploadedActivity.class);
        intent.putExtra("titleName", title);
        // Sends pendingFiles rather than selectedFiles, so only the files chosen for this tool
        // travel on.
        intent.putStringArrayListExtra("filesList", pendingFiles);
        startActivity(intent);
        // Finishing here means back from the upload screen doesn't return to the chooser.
        finish();
    }

    /** Fills the list with all converter tools. */
    public final void loadTools() {
        // Clearing first keeps a repeated call from listing each tool twice.
        tools.clear();

        String[] names = {
                getString(R.string.tv_merge),
                getString(R.string.tv_split),
                getString(R.string.tv_compress),
                getString(R.string.tv_pdf_jpg),
                getString(R.string.tv_pdf_word)
        };

        // Parallel to names by index: icons[i] belongs to names[i]. The loop runs to names.length,
        // so a shorter icons array would throw an ArrayIndexOutOfBoundsException.
        int[] icons = {
                R.mipmap.icon_tool_merge,
                R.mipmap.icon_tool_split,
                R.mipmap.icon_tool_compress,
                R.mipmap.icon_tool_pdf_jpg,
                R.mipmap.icon_tool_pdf_word
        };

        for (int i = 0; i < names.length; i++) {
            tools.add(new PdfToolsBean(names[i], icons[i]));
        }

        // Passes the same list the adapter already holds, so this only triggers a full redraw.
        adapter.updateItems(tools);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The title-bar arrow goes through onBackPressed, unlike the hardware key, which calls finish
     * directly.
     */
    public final View.OnClickListener backClickListener = this::onBackClicked;

    public final void onBackClicked(View view) {
        onBackPressed();
    }

    public final ConverterAdapter.ItemClickListener itemClickListener =
            (view, position) -> onToolClicked(view, position);

    /** Handles the tool selection and routes logic paths. */
    public final void onToolClicked(View view, int position) {
        // The position comes from the adapter's bind, so it indexes the same tools list.
        PdfToolsBean info = tools.get(position);
        if (info == null) {
            ToastUtils.show(this, getString(R.string.app_name));
            return;
        }
        // Without a PDF there is nothing to hand on.
        if (selectedFiles.isEmpty()) {
            ToastUtils.show(this, getString(R.string.catalog_not_support));
            return;
        }
        // Cleared before each route so a second tap never carries files from an earlier choice.
        pendingFiles.clear();

        // Merge
        if (info.name.equals(getString(R.string.tv_merge))) {
            EventPointUtils.logEvent(ConverterActivity.this, "sy_merge_pdf",
                    "首页上传文件后-选择转换器", "首页_合并pdf");
            // Merge is the only route that passes every PDF. For example, [a.pdf, b.pdf] goes on
            // as [a.pdf, b.pdf].
            pendingFiles.addAll(selectedFiles);
            openUploadPage(info.name);
        }
        // Split
        else if (info.name.equals(getString(R.string.tv_split))) {
            EventPointUtils.logEvent(ConverterActivity.this, "sy_split_pdf",
                    "首页上传文件后-选择转换器", "首页_拆分pdf");
            // Single-file tools take only the first PDF: [a.pdf, b.pdf] goes on as [a.pdf]. The
            // emptiness check above ensures index 0 exists.
            pendingFiles.add(selectedFiles.get(0));
            openUploadPage(info.name);
        }
        // Compress
        else if (info.name.equals(getString(R.string.tv_compress))) {
            EventPointUtils.logEvent(ConverterActivity.this, "sy_compress_pdf",
                    "首页上传文件后-选择转换器", "首页_压缩pdf");
            pendingFiles.add(selectedFiles.get(0));
            openUploadPage(info.name);
        }
        // PDF -> JPG
        else if (info.name.equals(getString(R.string.tv_pdf_jpg))) {
            EventPointUtils.logEvent(ConverterActivity.this, "sy_pdf_to_jpg",
                    "首页上传文件后-选择转换器", "首页_pdf转jpg");
            pendingFiles.add(selectedFiles.get(0));
            openUploadPage(info.name);
        }
        // PDF -> Word
        else if (info.name.equals(getString(R.string.tv_pdf_word))) {
            EventPointUtils.logEvent(ConverterActivity.this, "sy_pdf_to_word",
                    "首页上传文件后-选择转换器", "首页_pdf转word");
            pendingFiles.add(selectedFiles.get(0));
            openUploadPage(info.name);
        }
    }
}
