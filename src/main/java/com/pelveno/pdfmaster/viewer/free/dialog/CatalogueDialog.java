/*
 * A dialog-styled Activity that browses external storage from its root and returns the paths of
 * one or more picked files to the caller. It owns the names and paths lists and hands those same
 * objects to a CatalogueAdapter, so loadDirectory refills them in place and the adapter's list
 * indices equal indices here. Tapping a directory loads it, which also clears the selection.
 * Confirm returns the selected paths, and cancel only finishes.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import toast.ToastUtils;

public class CatalogueDialog extends Activity {

    public TextView titleView;
    public CatalogueAdapter adapter;

    public final List<String> names = new ArrayList<>();
    public final List<String> paths = new ArrayList<>();

    /**
     * Browsing starts here, and each Root entry points back to it.
     */
    public final String rootPath = Environment.getExternalStorageDirectory().getPath();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_catalogue);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = BaseApplication.getInstance().getResources().getDisplayMetrics();
            if (params != null) {
                // 88% of the screen width, truncated; 1080 px gives 950.
                params.width = (int) (dm.widthPixels * 0.88);
            }
            window.setAttributes(params);
            // Transparent window background, so the default window frame is not drawn behind the
            // layout.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        titleView = findViewById(R.id.tv_catalogue_name);

        RecyclerView recyclerView = findViewById(R.id.catalogue_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);

        // filterMode 0 shows only folders and PDFs, and multiSelect true lets several files be
        // picked. itemListener is a field set at construction, so it is already assigned here.
        adapter = new CatalogueAdapter(this, 0, names, paths, true, itemListener);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_catalogue_confirm).setOnClickListener(this::confirmSelection);
        findViewById(R.id.tv_catalogue_cancel).setOnClickListener(this::cancelSelection);

        loadDirectory(rootPath);
    }

    public final void loadDirectory(String path) {
        titleView.setText(path);
        File dir = new File(path);
        names.clear();
        paths.clear();

        File[] files = dir.listFiles();
        // Root and Parent are added only below rootPath, where they take indices 0 and 1.
        if (!path.equals(rootPath)) {
            names.add("Root");
            paths.add(rootPath);

            names.add("Parent");
            paths.add(dir.getParent());
        }

        // listFiles returns null for an unreadable or non-directory path; then only the navigation
        // entries are listed.
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
                paths.add(file.getPath());
            }
        }
        // 尚未排序
        adapter.updateData(names, paths);
    }

    /**
     * pos is a list index, already mapped by the adapter. Directory clicks were not added to the
     * selection, and loadDirectory then clears any files chosen in the old folder.
     */
    public final CatalogueAdapter.OnItemClickListener itemListener = (v, pos) -> {
        File file = new File(paths.get(pos));
        if (file.isDirectory()) {
            loadDirectory(paths.get(pos));
        }
    };

    /**
     * 確認選取的檔案並回傳路徑清單
     * 可多選
     */
    public final void confirmSelection(View v) {
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            ToastUtils.show(this, getString(R.string.catalog_not_support));
        } else {
            ArrayList<String> resultList = new ArrayList<>();
            // A HashSet has no list order, so the paths may come out in any order. The bounds
            // check skips indices that are out of range for the current list.
            for (int index : selectedPositions) {
                if (index >= 0 && index < paths.size()) {
                    String path = paths.get(index);
                    resultList.add(path);
                }
            }
            if (!resultList.isEmpty()) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("resultList", resultList);
                // The caller receives result code 2024, with the paths under the key resultList.
                setResult(2024, intent);
                finish();
            } else {
                ToastUtils.show(this, getString(R.string.catalog_not_support));
            }
        }
    }

    public final void cancelSelection(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        // The adapter's thumbnail threads end with the screen.
        adapter.executor.shutdown();
        super.onDestroy();
    }
}
