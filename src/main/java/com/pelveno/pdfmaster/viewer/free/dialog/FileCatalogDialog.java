/*
 * A dialog-styled activity that browses external storage from its root, lets the user select
 * several files, and routes them to a conversion screen by file type. onCreate sizes the window,
 * builds the adapter in show-all mode over this class's own two lists, and loads the root.
 * loadDirectory refills those same lists and notifies the adapter, and directory clicks come back
 * through the listener to load the next level. onConfirmClick reads the adapter's selected indices
 * against filePaths, so both must describe the same listing, which updateItems keeps by clearing
 * the selection on every load.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.modules.converter.ConverterActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import utils.PdfUtils;

import toast.ToastUtils;

public class FileCatalogDialog extends Activity {

    public TextView pathText;
    public FileCatalogAdapter catalogAdapter;

    /**
     * Shared with the adapter by reference, so the clear and add calls in loadDirectory change the
     * adapter's data directly; index i in both lists is one entry.
     */
    public final List<String> displayNames = new ArrayList<>();
    public final List<String> filePaths = new ArrayList<>();

    /**
     * Top of the browse; at this path the Root and Parent entries are left out.
     */
    public final String rootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Only carries the path handed to UploadedActivity in onConfirmClick.
     */
    public final ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Rebuilds both lists for path. Outside the root it first adds Root, pointing to rootPath, and
     * Parent, pointing to the parent directory, then every entry listFiles returns, unsorted. A
     * folder that cannot be listed makes listFiles return null, which leaves only the two
     * navigation rows, or nothing at the root. For example, rootPath/Download holding a.pdf gives
     * the names [Root, Parent, a.pdf].
     */
    public final void loadDirectory(String path) {
        pathText.setText(path);
        File directory = new File(path);
        displayNames.clear();
        filePaths.clear();
        File[] files = directory.listFiles();
        if (!path.equals(rootPath)) {
            displayNames.add("Root");
            filePaths.add(rootPath);
            displayNames.add("Parent");
            filePaths.add(directory.getParent());
        }
        if (files != null) {
            for (File file : files) {
                displayNames.add(file.getName());
                filePaths.add(file.getPath());
            }
        }
        catalogAdapter.updateItems(displayNames, filePaths);
    }

    public final FileCatalogAdapter.ItemClickListener itemClickListener =
            (view, position) -> onCatalogItemClick(view, position);

    /**
     * position is a filePaths index because the adapter runs in mode 1. Directory rows, including
     * Root and Parent, open that folder, while file rows do nothing here because the adapter has
     * already updated the selection.
     */
    public final void onCatalogItemClick(View view, int position) {
        File file = new File(filePaths.get(position));
        if (file.isDirectory()) {
            loadDirectory(filePaths.get(position));
        }
    }

    /**
     * Collects the selected paths, sorts each into one of five kinds, and opens a screen only when
     * exactly one kind is found. When PDF is the only kind found, ConverterActivity gets every
     * collected path, so {a.pdf, b.PDF} converts both. A single other kind sends only the first
     * collected path, in the set's iteration order, to UploadedActivity with that kind's title.
     * Mixed kinds such as {a.docx, b.pdf}, or paths of no known kind, show a toast and keep the
     * dialog open.
     */
    public final void onConfirmClick(View view) {
        Set<Integer> selectedPositions = catalogAdapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            // 未选择任何文件
            ToastUtils.show(this, getString(R.string.catalog_not_support));
        } else {
            ArrayList<String> filesList = new ArrayList<>();
            // Cleared so a second confirm after a toast does not carry the earlier first path.
            selectedPaths.clear();
            boolean havePDF = false;
            boolean haveExcel = false;
            boolean haveWord = false;
            boolean havePPT = false;
            boolean haveImage = false;
            for (int position : selectedPositions) {
                // 索引边界检查: 确保 position 在有效范围内
                if (position >= 0 && position < filePaths.size()) {
                    filesList.add(filePaths.get(position));
                    // The ".pdf" check ignores case and comes first. A path that matches
                    // several helpers counts only as the first one it matches.
                    if (filePaths.get(position).toLowerCase().endsWith(".pdf")) {
                        havePDF = true;
                    } else if (PdfUtils.isWordFile(filePaths.get(position))) {
                        haveWord = true;
                    } else if (PdfUtils.isExcelFile(filePaths.get(position))) {
                        haveExcel = true;
                    } else if (PdfUtils.isImageFile(filePaths.get(position))) {
                        haveImage = true;
                    } else if (PdfUtils.isPowerPointFile(filePaths.get(position))) {
                        havePPT = true;
                    }
                }
            }
            if (havePDF && !haveExcel && !haveImage && !havePPT && !haveWord) {
                // 直接跳转至 ConverterActivity
                Intent intent = new Intent(FileCatalogDialog.this, ConverterActivity.class);
                intent.putStringArrayListExtra("filesList", filesList);
                startActivity(intent);
                finish();
            } else {
                // 跳转至uploadActivity
                Intent intent = new Intent(FileCatalogDialog.this, UploadedActivity.class);
                selectedPaths.add(filesList.get(0));
                intent.putStringArrayListExtra("filesList", selectedPaths);
                if (haveWord && !havePDF && !haveExcel && !haveImage && !havePPT) {
                    // word转PDF
                    intent.putExtra("titleName", getString(R.string.tv_word_pdf));
                    startActivity(intent);
                    finish();
                } else if (haveExcel && !havePDF && !haveImage && !havePPT && !haveWord) {
                    // Excel转PDF
                    intent.putExtra("titleName", getString(R.string.tv_excel_pdf));
                    startActivity(intent);
                    finish();
                } else if (haveImage && !havePDF && !havePPT && !haveWord && !haveExcel) {
                    // 图片转PDF
                    intent.putExtra("titleName", getString(R.string.tv_jpg_pdf));
                    startActivity(intent);
                    finish();
                } else if (havePPT && !havePDF && !haveWord && !haveExcel && !haveImage) {
                    // PPT转PDF
                    intent.putExtra("titleName", getString(R.string.tv_ppt_pdf));
                    startActivity(intent);
                    finish();
                } else {
                    // 只能选择一种类型
                    ToastUtils.show(this, "只能选择一种类型文档");
                }
            }
        }
    }

    public final void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_file_catalog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics dm = BaseApplication.getInstance().getResources().getDisplayMetrics();
            if (layoutParams != null) {
                // Width is 88% of the screen, truncated; for example, 1080 px gives (int) 950.4 =
                // 950 px.
                layoutParams.width = (int) (dm.widthPixels * 0.88);
            }
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        pathText = findViewById(R.id.tv_catalog_name);
        RecyclerView catalogList = findViewById(R.id.catalog_recycler);
        catalogList.setLayoutManager(new LinearLayoutManager(this));
        catalogList.setHasFixedSize(true);
        catalogList.setItemAnimator(null);
        // Mode 1 shows every entry without mapping, and multi-select lets the confirm step see
        // several files.
        catalogAdapter =
                new FileCatalogAdapter(this,
                        1,
                        displayNames,
                        filePaths,
                        true,
                        itemClickListener);
        catalogList.setAdapter(catalogAdapter);
        findViewById(R.id.tv_catalog_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.tv_catalog_cancel).setOnClickListener(this::onCancelClick);

        loadDirectory(rootPath);
    }

    @Override
    public void onDestroy() {
        // The adapter's thumbnail threads end with the screen.
        catalogAdapter.executor.shutdown();
        super.onDestroy();
    }
}
