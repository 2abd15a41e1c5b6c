/*
 * Lets the user walk the external storage tree from its root, pick files of the kind given by the
 * convertMode extra, and pass their paths to UploadedActivity. loadDirectory refills the two
 * parallel lists displayNames and filePaths, which are the same list objects the CatalogsAdapter
 * reads, and then asks the adapter to refresh. The adapter filters the rows and reports clicks
 * back through itemClickListener with a list index. Folder clicks come back to loadDirectory,
 * while file clicks only change the adapter's selection, which uploadSelected reads when the
 * upload button is pressed.
 */
package com.pelveno.pdfmaster.viewer.free.modules.catalog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import toast.ToastUtils;

public class CatalogActivity extends BaseActivity {
    public int convertMode;
    public String titleName;
    public CatalogsAdapter adapter;
    /**
     * Index i of displayNames and index i of filePaths describe the same entry, so both lists must
     * be changed together.
     */
    public final List<String> displayNames = new ArrayList<>();
    public final List<String> filePaths = new ArrayList<>();
    public final String rootPath = Environment.getExternalStorageDirectory().getPath();
    public Drawable backIcon;

    public final CatalogsAdapter.ItemClickListener itemClickListener = (view, position) -> {
        onItemClick(view, position);
    };

    public final View.OnClickListener backClickListener = view -> onBackClick(view);

    @Override
    public void initData(@Nullable Bundle bundle) {
        titleName = getIntent().getStringExtra("titleName");
        // A missing extra gives mode 0, which is the PDF filter in the adapter; a missing
        // isMultiSelectMode gives true.
        convertMode = getIntent().getIntExtra("convertMode", 0);
        boolean isMultiSelectMode = getIntent().getBooleanExtra("isMultiSelectMode", true); // 是否支持多选
        backIcon = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(backIcon, "文件");
        RecyclerView recyclerView = findViewById(R.id.file_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null); // Disable item animations
        adapter = new CatalogsAdapter(this, convertMode, displayNames, filePaths, isMultiSelectMode, itemClickListener);
        recyclerView.setAdapter(adapter);

        // Setup upload button
        findViewById(R.id.tv_confirm_upload).setOnClickListener(view -> uploadSelected(view));

        // Load the root directory
        loadDirectory(rootPath);
    }

    @Override
    public void initView() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_catalog);
    }

    /**
     * When the directory is not the root, two navigation entries come first: "Root" pointing at
     * rootPath and "Parent" pointing at the parent path. For example, with rootPath /sdcard,
     * opening /sdcard/Docs/Old lists Root → /sdcard, then Parent → /sdcard/Docs, then the folder's
     * own entries.
     */
    public final void loadDirectory(String directoryPath) {
        titleBar.setTitle(backIcon, directoryPath);
        File file = new File(directoryPath);
        displayNames.clear();
        filePaths.clear();

        // listFiles returns null when the path is not a readable directory, and the list then
        // holds only the navigation entries. Entries keep the order listFiles gives, without
        // sorting.
        File[] files = file.listFiles();

        if (!directoryPath.equals(rootPath)) {
            // Add a special entry to return to the root directory
            displayNames.add("Root");
            filePaths.add(rootPath);
            // Add a special entry to go to the parent directory
            displayNames.add("Parent");
            filePaths.add(file.getParent());
        }

        if (files != null) {
            for (File f : files) {
                displayNames.add(f.getName());
                filePaths.add(f.getPath());
            }
        }

        // Notify adapter about changes
        adapter.updateData(convertMode, displayNames, filePaths);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Selected positions are filePaths indices, and any index beyond the current list is dropped.
     * The set is a HashSet, so the paths reach UploadedActivity in its iteration order, not in
     * list order. With nothing selected, a toast is shown and the screen stays open.
     */
    public final void uploadSelected(View v) {
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            ToastUtils.show(CatalogActivity.this, getString(R.string.catalog_not_support));
            return;
        }
        ArrayList<String> selectedFilePaths = new ArrayList<>();
        for (int position : selectedPositions) {
            if (position >= 0 && position < filePaths.size()) {
                selectedFilePaths.add(filePaths.get(position));
            }
        }
        // Create an intent to pass selected file paths to UploadedActivity
        Intent intent = new Intent(CatalogActivity.this, UploadedActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putStringArrayListExtra("filesList", selectedFilePaths);
        startActivity(intent);
        finish();
    }

    /**
     * position is the filePaths index the adapter resolved, not the row number. Clicks on files do
     * nothing here because the adapter has already changed the selection.
     */
    public final void onItemClick(View view, int position) {
        File selectedFile = new File(filePaths.get(position));

        if (selectedFile.isDirectory()) {
            loadDirectory(filePaths.get(position));
        }
    }

    public final void onBackClick(View v) {
        closeActivity();
    }

    /**
     * shutdown lets thumbnail tasks that are already queued run to the end but accepts no new
     * ones.
     */
    @Override
    public void onDestroy() {
        // The adapter's thumbnail threads end with the screen.
        adapter.executor.shutdown();
        super.onDestroy();
    }
}
