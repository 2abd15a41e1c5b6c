/*
 * Runs the file operation named by the intent's titleName and moves on to the download screen when
 * it succeeds. initData reads the title, the input paths, the split settings and an option bundle
 * from the intent, then registers with the event bus. The work itself starts only when a Message
 * with what 102 arrives on the main thread; startOperation then picks the conversion call by
 * comparing the title with the tool name strings. A later success message forwards the title and
 * paths to DownloadActivity, while a failure message closes the screen with a toast.
 */
package com.pelveno.pdfmaster.viewer.free.modules.operate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ads.ActivityHelper;
import ads.AdLoader;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.convertapi.FileCompressApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.ConvertDownloader;
import com.pelveno.pdfmaster.viewer.free.convertapi.WordToPdfApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.ExcelToPdfApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.JpgToPdfApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.PdfToWordApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.PdfToJpgApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.PptToPdfApi;
import com.pelveno.pdfmaster.viewer.free.convertapi.FileMergeApi;
import com.pelveno.pdfmaster.viewer.free.modules.finished.DownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;
import utils.AppConstants;

public class OperateActivity extends BaseActivity {

    public String title;
    public List<String> files;
    /**
     * Copy of the input paths, kept as an ArrayList so it can be put into the DownloadActivity
     * intent; files itself may be null.
     */
    public final ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Option strings taken from the paramMap bundle: compress reads its Presets entry, and JPG to
     * PDF receives the whole map.
     */
    public final Map<String, String> params = new HashMap<>();
    /**
     * A value of 0 splits by pages and 1 by the ranges in splitRanges; startOperation does nothing
     * for a split with any other value.
     */
    public int splitType = 0;
    public String splitRanges;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The back key release finishes the activity here and is not passed on to the superclass,
        // while all other events take the normal path.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Registration comes before anything else so no operation message is missed; onDestroy
        // unregisters, and the two calls must stay paired.
        EventBus.getDefault().register(this);

        // load Ad Banner
        AdLoader.loadBanner(
                this,
                findViewById(R.id.ad_view_operate),
                "YOUR_OPERATE_BANNER_AD_UNIT_ID");

        title = getIntent().getStringExtra("titleName");
        files = getIntent().getStringArrayListExtra("filesList");
        splitType = getIntent().getIntExtra("splitType", 0);
        splitRanges = getIntent().getStringExtra("splitRanges");

        if (files != null) {
            filePaths.addAll(files);
        }

        Bundle paramsBundle = getIntent().getBundleExtra("paramMap");
        if (paramsBundle != null) {
            // Each value is read with getString, so an entry stored as another type ends up as
            // null in params.
            for (String key : paramsBundle.keySet()) {
                String value = paramsBundle.getString(key);
                params.put(key, value);
            }
        }

        Drawable backDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        this.titleBar.setTitle(backDrawable, this.title);

        TextView operateTip = this.findViewById(R.id.tv_operate_name);
        operateTip.setText(title);

        ActivityHelper.show(this);
    }

    @Override
    public void initView() {
        // initData looks up the banner container and the title text in activity_operate, so its
        // lookups rely on this layout being the content view.
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setReturnOnClickListener(backClickListener);
        this.loadLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_operate);
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    public final View.OnClickListener backClickListener = this::onBackClick;

    public final void startOperation() {
        // This merge check is a separate if ahead of the else-if chain; a merge title matches none
        // of the later branches, so only one operation starts.
        if (title.equals(getString(R.string.tv_merge))) {
            List<File> fileList = new ArrayList<>();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    File pdfFile = new File(files.get(i));
                    fileList.add(pdfFile);
                }
                // Merge is the only operation that sends every selected path; the others below use
                // just files.get(0), so they expect at least one path.
                FileMergeApi.convertFiles(fileList);
            }
        }

        if (title.equals(getString(R.string.tv_split))) {
            if (files != null) {
                File pdfFile = new File(files.get(0));
                // For example, splitType 0 sends the mode "pages" with empty ranges, and splitType
                // 1 sends an empty mode with the user's ranges string.
                if (splitType == 0) { // split pages
                    ConvertDownloader.convertRemoteFile(pdfFile, "pages","");
                } else if (splitType == 1) { // split ranges
                    ConvertDownloader.convertRemoteFile(pdfFile, "",splitRanges);
                }
            }
        } else if (title.equals(getString(R.string.tv_compress))) {
            if (files != null) {
                File pdfFile = new File(files.get(0));
                // Passes null as the preset when the bundle held no Presets key.
                FileCompressApi.compressFile(pdfFile, params.get("Presets"));
            }
        } else if (title.equals(getString(R.string.tv_excel_pdf))) {
            if (files != null) {
                File excelFile = new File(files.get(0));
                ExcelToPdfApi.convertFile(excelFile);
            }
        } else if (title.equals(getString(R.string.tv_jpg_pdf))) {
            if (files != null && params != null) {
                File jpgFile = new File(files.get(0));
                JpgToPdfApi.convertFileWithOptions(jpgFile, params);
            }
        } else if (title.equals(getString(R.string.tv_ppt_pdf))) {
            if (files != null) {
                File pptFile = new File(files.get(0));
                PptToPdfApi.convertFile(pptFile);
            }
        } else if (title.equals(getString(R.string.tv_word_pdf))) {
            if (files != null) {
                File wordFile = new File(files.get(0));
                WordToPdfApi.convertFile(wordFile);
            }
        } else if (title.equals(getString(R.string.tv_pdf_jpg))) {
            if (files != null) {
                File pdfFile = new File(files.get(0));
                PdfToJpgApi.convertFile(pdfFile);
            }
        } else if (title.equals(getString(R.string.tv_pdf_word))) {
            if (files != null) {
                File pdfFile = new File(files.get(0));
                PdfToWordApi.convertFile(pdfFile);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        // ThreadMode.MAIN delivers this on the main thread, so the branches can start activities
        // and show toasts directly.
        switch (message.what) {
            case 102:
                startOperation();
                break;
            case AppConstants.msgConvertSucceeded:
                // The forwarded filesList is the original input list, not any output of the
                // conversion.
                Intent intent = new Intent(this, DownloadActivity.class);
                intent.putExtra("titleName", title);
                intent.putStringArrayListExtra("filesList", filePaths);
                startActivity(intent);
                finish();

                break;
            case AppConstants.msgConvertFailed:
                // convert failed
                finish();
                ToastUtils.show(this, getString(R.string.tv_operate_failed));

                break;
        }
    }
}
