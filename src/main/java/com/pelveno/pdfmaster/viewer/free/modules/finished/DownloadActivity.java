/*
 * Shows the result of a conversion job, loads the converted file data on a background thread once
 * the list is first about to draw, and then enables the download button. Downloading picks a
 * timestamped output folder by tool title and starts a downloader. Download and unlock results
 * return as Message objects on the EventBus. A success result is shown only after a delay, and it
 * then enables a button that opens FinishedActivity with the output paths. Free users must unlock,
 * through a rewarded ad, before any file larger than 30 MB is downloaded.
 */
package com.pelveno.pdfmaster.viewer.free.modules.finished;

import dialog.UnlockDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdLoader;
import ads.PremiumHelper;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;
import com.pelveno.pdfmaster.viewer.free.convertapi.ConvertDownloader;

import java.util.ArrayList;
import java.util.List;

import notifications.NotificationHelper;

import toast.ToastUtils;

import utils.AppConstants;
import utils.AppStatistics;
import utils.EventPointUtils;
import utils.PdfUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BaseActivity {

    public DownloadAdapter adapter;
    public UnlockDialog unlockDialog;

    public RecyclerView recyclerView;
    public LinearLayout lookLayout;
    public LinearLayout downloadLayout;
    public LinearLayout lookOverLayout;
    public RelativeLayout loadingLayout;
    public TextView infoText;
    public TextView filePathText;

    public String title;
    public String outputPath;
    /**
     * Stays false until a 1008 message arrives, and gates the large-file check in startDownload.
     */
    public boolean unlocked;

    public List<String> filePaths;
    /**
     * Empty until LoadFilesTask delivers its result, and then replaced by that result's list.
     */
    public List<ConvertBean.FileData> files = new ArrayList<>();

    // The success that 1006 schedules, kept so that 1007 can drop it.
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable downloadSuccess = this::showDownloadSuccess;
    // Cancelled at destroy, so a late result never reaches a destroyed screen.
    private LoadFilesTask loadFilesTask;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEventBus receives messages only
        // while the screen exists.
        EventBus.getDefault().register(this);

        AdLoader.loadBanner(this,
                findViewById(R.id.ad_view_download), "YOUR_DOWNLOAD_BANNER_AD_UNIT_ID");

        // Read input data from the intent.
        unlocked = false;
        // title selects the tool in startDownload, updateCompletedText and the finished page.
        // filePaths are passed unchanged to the adapter.
        title = getIntent().getStringExtra("titleName");
        // The title must be non-null, because updateCompletedText and startDownload call
        // title.equals on it.
        filePaths = getIntent().getStringArrayListExtra("filesList");

        // Configure title bar.
        Drawable backIcon = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(backIcon, title);

        // Look up views.
        infoText = findViewById(R.id.tv_download_info);
        filePathText = findViewById(R.id.tv_download_file_path);
        loadingLayout = findViewById(R.id.layout_download_loading);
        lookLayout = findViewById(R.id.layout_download_look);
        lookLayout.setVisibility(View.GONE);
        downloadLayout = findViewById(R.id.layout_download);
        lookOverLayout = findViewById(R.id.layout_look_over);
        updateCompletedText();

        downloadLayout.setOnClickListener(downloadClickListener);
        // Both buttons start grey and unclickable until the file data loads. Afterwards, whether
        // downloadLayout is clickable marks whether a download has yet succeeded, and
        // adapterClickListener reads it to decide what to do.
        downloadLayout.setClickable(false);
        downloadLayout.setBackgroundResource(R.drawable.shape_solid_gray);
        lookOverLayout.setOnClickListener(lookOverClickListener);
        lookOverLayout.setClickable(false);
        lookOverLayout.setBackgroundResource(R.drawable.shape_solid_gray);

        recyclerView = findViewById(R.id.download_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(20);

        // Start the async load before the list is first drawn.
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the task starts only once even though
                // pre-draw fires on every frame.
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                loadFilesTask = new LoadFilesTask();
                loadFilesTask.execute();
                // Returning true lets the current frame draw; the loading view stays visible until
                // onPostExecute hides it.
                return true;
            }
        });
    }

    @Override
    public void initView() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        setContentView(R.layout.activity_download);

        // The rewarded ad is preloaded here so that showRewardedAd from the unlock dialog has one
        // ready.
        PremiumHelper.loadRewardedAd(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loadFilesTask != null) {
            loadFilesTask.cancel(true);
        }

        // Dismissing the dialog before the activity goes keeps its window from outliving the
        // screen.
        if (unlockDialog != null) {
            unlockDialog.dismiss();
            unlockDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final View.OnClickListener backClickListener = this::onBackClicked;

    public final void onBackClicked(View view) {
        onBackPressed();
    }

    public final View.OnClickListener downloadClickListener = this::onDownloadClicked;

    private void onDownloadClicked(View view) {
        startDownload();
    }

    public final void startDownload() {
        // Any single file strictly larger than megabytesToBytes(30) sets the flag; a file of
        // exactly that size doesn't.
        boolean hasLarge = false;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).FileSize > PdfUtils.megabytesToBytes(30L)) {
                hasLarge = true;
            }
        }

        // Show unlock dialog before running large files for free users.
        if (!unlocked && hasLarge) {
            showUnlockDialog(title, getString(R.string.tv_file_large), getString(R.string.tv_look_ad));
            return;
        }

        // Build a target folder name for each tool using a timestamp.
        if (title.equals(getString(R.string.tv_merge))) {
            EventPointUtils.logEvent(DownloadActivity.this, "merge_pdf_6download",
                    "合并pdf", "合并pdf_6下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.mergeFolder
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_split))) {
            EventPointUtils.logEvent(DownloadActivity.this, "split_pdf_6download",
                    "拆分pdf", "拆分pdf_6下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.splitFolder
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            // Split is the only branch that creates its folder itself and then downloads through
            // ConvertDownloader.downloadAll instead of downloadFiles.
            AppStatistics.createFolder(AppConstants.appRootDir, outputPath);
            ConvertDownloader.downloadAll(files, outputPath);
        } else if (title.equals(getString(R.string.tv_compress))) {
            EventPointUtils.logEvent(DownloadActivity.this, "compress_pdf_5download",
                    "压缩pdf", "压缩pdf_5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.compressFolder
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_excel_pdf))) {
            EventPointUtils.logEvent(DownloadActivity.this, "Excel_to_pdf_5download",
                    "Excel转pdf", "Excel转pdf_5下载");
            showLoading(getString(R.string.tv_downloading));
            // The four conversions into PDF build their path from the *Name constants instead of a
            // *Folder constant.
            outputPath = AppConstants.excelPdfName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_jpg_pdf))) {
            EventPointUtils.logEvent(DownloadActivity.this, "jpg_to_pdf_5download",
                    "jpg转pdf", "jpg转pdf_5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.imagePdfName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_ppt_pdf))) {
            EventPointUtils.logEvent(DownloadActivity.this, "ppt_to_pdf_5download",
                    "ppt转pdf_", "ppt转pdf__5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.pptPdfName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_word_pdf))) {
            EventPointUtils.logEvent(DownloadActivity.this, "word_to_pdf_5download",
                    "word转pdf", "word转pdf_5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.wordPdfName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_pdf_jpg))) {
            EventPointUtils.logEvent(DownloadActivity.this, "pdf_to_jpg_5download",
                    "pdf转jpg", "pdf转jpg_5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.pdfImageName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        } else if (title.equals(getString(R.string.tv_pdf_word))) {
            EventPointUtils.logEvent(DownloadActivity.this, "pdf_to_word_5download",
                    "pdf转word", "pdf转word_5下载");
            showLoading(getString(R.string.tv_downloading));
            outputPath = AppConstants.pdfWordName
                    + AppStatistics.formatCurrentTime(AppConstants.timestampPattern);
            downloadFiles();
        }
    }

    /** Creates the output folder and starts the download. */
    public final void downloadFiles() {
        // The folder is created under appRootDir before downloading, and outputPath must already
        // be set by startDownload.
        AppStatistics.createFolder(AppConstants.appRootDir, outputPath);
        PdfUtils.downloadFiles(files, outputPath);
    }

    public final View.OnClickListener lookOverClickListener = this::onLookOverClicked;

    public final void onLookOverClicked(View view) {
        openFinishedScreen();
    }

    /** Opens the finished page with the final output paths. */
    public final void openFinishedScreen() {
        Intent intent = new Intent(this, FinishedActivity.class);
        intent.putExtra("titleName", title);
        // Sends two forms of the same path: filePath is built on appRootDirPath and is used for
        // file access, while titlePath is built on appRootName and is used for display. outputPath
        // is only set after a download has started, which the look-over button requires.
        intent.putExtra("filePath",
                AppConstants.appRootDirPath + outputPath);
        intent.putExtra("titlePath", AppConstants.appRootName + outputPath);
        startActivity(intent);
        finish();
    }

    /** Switches UI to success mode and shows notification. */
    public final void showDownloadSuccess() {
        dismissLoading();
        // Swaps the buttons: download is greyed and disabled, and look-over takes the theme colour
        // and becomes clickable. That change flips adapterClickListener from downloading to
        // opening the finished page.
        downloadLayout.setBackgroundResource(R.drawable.shape_solid_gray);
        downloadLayout.setClickable(false);
        lookOverLayout.setBackgroundResource(R.drawable.shape_solid_theme);
        lookOverLayout.setClickable(true);

        filePathText.setText(String.format("%s%s%s",
                getString(R.string.tv_file_path), AppConstants.appRootName, outputPath));
        filePathText.setVisibility(View.VISIBLE);
        NotificationHelper.sendNotification(this,
                String.format("%s%s", getString(R.string.tv_file_path),
                        AppConstants.appRootDirPath + outputPath));

        ToastUtils.show(this, getString(R.string.tv_download_successful));
    }

    public final void showUnlockDialog(String title, String content, String submit) {
        unlockDialog = new UnlockDialog(this, title, content, submit,
                false, this::onUnlockClicked);
        // The back key and outside taps can't close the dialog. It closes on a 1008 message or
        // when the screen is destroyed.
        unlockDialog.setCancelable(false);
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.show();
    }

    /** Handles clicks inside the unlock dialog. */
    public final void onUnlockClicked(View v) {
        int resId = v.getId();

        // Taps on any other view in the dialog are ignored; only the unlock row shows the rewarded
        // ad.
        if (resId == R.id.layout_unlock_limit) {
            PremiumHelper.showRewardedAd(this);
        }
    }

    /** Sets completion text based on selected tool. */
    public final void updateCompletedText() {
        // Merge, split and compress each get their own text, and the six conversion tools share
        // tv_converted. An unmatched title leaves infoText as it was.
        if (title.equals(getString(R.string.tv_merge))) {
            infoText.setText(getString(R.string.tv_merge_completed));
        } else if (title.equals(getString(R.string.tv_split))) {
            infoText.setText(getString(R.string.tv_split_completed));
        } else if (title.equals(getString(R.string.tv_compress))) {
            infoText.setText(getString(R.string.tv_compressed));
        } else if (title.equals(getString(R.string.tv_excel_pdf))) {
            infoText.setText(getString(R.string.tv_converted));
        } else if (title.equals(getString(R.string.tv_jpg_pdf))) {
            infoText.setText(getString(R.string.tv_converted));
        } else if (title.equals(getString(R.string.tv_ppt_pdf))) {
            infoText.setText(getString(R.string.tv_converted));
        } else if (title.equals(getString(R.string.tv_word_pdf))) {
            infoText.setText(getString(R.string.tv_converted));
        } else if (title.equals(getString(R.string.tv_pdf_jpg))) {
            infoText.setText(getString(R.string.tv_converted));
        } else if (title.equals(getString(R.string.tv_pdf_word))) {
            infoText.setText(getString(R.string.tv_converted));
        }
    }

    // List item click: download while still possible, otherwise open the result.
    public final DownloadAdapter.OnItemClickListener adapterClickListener =
            new DownloadAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadLayout.isClickable()) {
                        startDownload();
                    } else {
                        openFinishedScreen();
                    }
                }
            };

    // Handles download and unlock results posted on the event bus.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        switch (msg.what) {
            case 1008:
                // Close the unlock dialog and lift the size limit.
                unlockDialog.dismiss();
                unlocked = true;
                // The adapter is told to show the lock state after unlocking; the next
                // startDownload skips the dialog because unlocked is now true.
                adapter.setShowLock(true);
                break;
            case 1009:
                ToastUtils.show(this, getString(R.string.tv_unlock_successful));
                break;
            case AppConstants.msgDownloadDone:
                // Delay longer for large files, then show success UI.
                long delayTime = 10000;
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).FileSize > PdfUtils.megabytesToBytes(30L)) {
                        delayTime = 10000 * 4;
                    }
                }

                mainHandler.postDelayed(downloadSuccess, delayTime);
                break;
            case AppConstants.msgDownloadFailed:
                // On failure the pending success is dropped, the loading view is hidden and a
                // toast is shown. The buttons stay as they were, so download can be tapped again.
                mainHandler.removeCallbacks(downloadSuccess);
                dismissLoading();
                ToastUtils.show(this, getString(R.string.tv_download_failed));
                break;
        }
    }

    /**
     * The inner task holds a reference to the activity, and that reference is why the
     * StaticFieldLeak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadFilesTask extends AsyncTask<String, Void, List<ConvertBean.FileData>> {

        // Loads file data on a background thread.
        @Override
        public List<ConvertBean.FileData> doInBackground(String... strings) {
            // Runs off the main thread, so it must not touch views.
            return PDFMaster.getConvertedFiles();
        }

        @Override
        public void onPostExecute(List<ConvertBean.FileData> result) {
            // Bind data to list and enable action buttons.
            files = result;
            // Create the adapter with data and click callback.
            adapter = new DownloadAdapter(DownloadActivity.this,
                    filePaths, files, unlocked, adapterClickListener);
            recyclerView.setAdapter(adapter);

            loadingLayout.setVisibility(View.GONE);
            // Enabling the download button only here keeps startDownload from running on the empty
            // list it starts with.
            downloadLayout.setClickable(true);
            downloadLayout.setBackgroundResource(R.drawable.shape_solid_theme);
            lookLayout.setVisibility(View.VISIBLE);
        }
    }
}
