/*
 * Shows the files of the folder a job wrote to. The folder path arrives in the intent and is
 * listed on a background task, then displayed through FinishedAdapter. initData sets the title,
 * the path text and a banner ad, shows the loading layout, and starts the listing at the list's
 * first pre-draw. onPostExecute then stores the result in files, sets the adapter and hides the
 * loading layout. Tapping a row opens a PDF in ReadPDFActivity, an image in FileOpenDialog
 * together with the whole list, or a Word file in whatever app views that type.
 */
package com.pelveno.pdfmaster.viewer.free.modules.finished;

import ads.AdLoader;
import dialogs.FileOpenDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.pdf.ReadPDFActivity;

import java.io.File;
import java.util.List;

import utils.PdfUtils;

/**
 * 完成界面
 */
public class FinishedActivity extends BaseActivity {

    /**
     * Null until LoadFilesTask finishes. The adapter is given this same list, so row positions
     * index it directly.
     */
    public List<File> files;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public final FinishedAdapter.OnItemClickListener itemClickListener = this::onItemClick;
    public final View.OnClickListener backClickListener = this::onBackClick;

    /**
     * The bounds check makes a stale or out-of-range position open nothing. A file of none of the
     * three kinds is also ignored.
     */
    private void onItemClick(View view, int position) {
        if (position >= 0 && position < files.size()) {
            File file = files.get(position);
            // PDFs are matched by name suffix first, then images, then Word files, the last two
            // tested on the full path.
            if (file.getName().endsWith(".pdf")) {
                Intent intent = new Intent(this, ReadPDFActivity.class);
                intent.putExtra("file", file.getPath());
                startActivity(intent);
            } else if (PdfUtils.isImageFile(file.getPath())) {
                new FileOpenDialog(this, position, files).show();
            } else if (PdfUtils.isWordFile(file.getPath())) {
                // Viewer apps receive a content Uri under the app's fileprovider authority,
                // together with the read-grant flag that lets them open it.
                Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                //通过FileProvider创建一个content类型的Uri
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on at key release. The activity finishes and false is returned without
        // passing the event to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.finish();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initView() {
        // Sets up the base class's title bar and hides its load view before this screen's layout
        // is set.
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_finished);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        loadingLayout = findViewById(R.id.layout_finish_loading);
        FrameLayout adContainer = findViewById(R.id.ad_view_finished);
        AdLoader.load(this, adContainer, "YOUR_FINISHED_BANNER_AD_UNIT_ID");

        // titleName becomes the bar title, filePath is the folder to list, and titlePath is
        // appended after the path label.
        String title = getIntent().getStringExtra("titleName");
        String filePath = getIntent().getStringExtra("filePath");
        String titlePath = getIntent().getStringExtra("titlePath");
        Drawable icon = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(icon, title);

        TextView tvFilePath = findViewById(R.id.tv_file_path);
        String displayPath = getString(R.string.tv_file_path) + titlePath;
        tvFilePath.setText(displayPath);
        recyclerView = findViewById(R.id.finished_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // Cached off-screen rows come back without being bound again, so scrolling back within 20
        // rows does not re-render their thumbnails.
        recyclerView.setItemViewCacheSize(20);
        loadingLayout.setVisibility(View.VISIBLE);

        // 使用 ViewTreeObserver 来确保布局测量完成
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 确保只调用一次
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                new LoadFilesTask().execute(filePath);
                // Returning true lets this first frame draw, so the loading layout is visible
                // while the task runs.
                return true;
            }
        });

    }

    /**
     * An inner class, so onPostExecute can reach the activity's fields and the item listener; it
     * holds the activity until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadFilesTask extends AsyncTask<String, Void, List<File>> {

        @Override
        public List<File> doInBackground(String... params) {
            // 在后台线程中获取文件列表
            String filePath = params[0];
            // Ordering and filtering of the entries are left to listFilesSorted; params[0] is the
            // filePath extra.
            return PdfUtils.listFilesSorted(new File(filePath));
        }

        @Override
        public void onPostExecute(List<File> files) {
            // 在主线程中设置适配器
            FinishedActivity.this.files = files;
            // A new adapter is built around the finished list rather than updating an existing
            // one.
            FinishedAdapter adapter = new FinishedAdapter(FinishedActivity.this, FinishedActivity.this.files, itemClickListener);
            recyclerView.setAdapter(adapter);
            loadingLayout.setVisibility(View.GONE);
        }
    }


}
