/*
 * Shows the entry screen for one PDF tool. It reads the tool title, the conversion mode and the
 * multi-select flag from the launching intent, shows a matching icon and title, and loads a banner
 * ad. Tapping the upload area runs checkStoragePermission. On API 30 and later that opens the
 * all-files-access settings page; on older versions it requests read and write storage at runtime.
 * Both paths report back under storageRequestCode, and openCatalog runs only once access is held,
 * passing the same three intent values on to CatalogActivity.
 */
package com.pelveno.pdfmaster.viewer.free.modules.upload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.AdLoader;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.catalog.CatalogActivity;

import toast.ToastUtils;
import utils.AppConstants;
import utils.AppStatistics;
import utils.EventPointUtils;

public class UploadActivity extends BaseActivity {

    /**
     * Tool title from the launching intent, or null when the extra is absent. initData and
     * openCatalog compare it with equals against each tool's string resource, and openCatalog
     * forwards it to CatalogActivity.
     */
    public String titleName;
    /**
     * Defaults to 0 when the intent has no convertMode extra; it is only read here to be forwarded
     * to CatalogActivity.
     */
    public int convertMode;
    /**
     * Defaults to true when the intent has no isMultiSelectMode extra.
     */
    public boolean multiSelectMode;
    public Drawable toolIcon;
    /**
     * One request code serves both the runtime permission request and the settings-page launch, so
     * both result callbacks filter on this same value.
     */
    public static final int storageRequestCode = 1032;

    private void onUploadPdfClick(View view) {

        checkStoragePermission();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * On the back key's ACTION_UP the page finishes directly and false is returned, so the event
     * is reported as not consumed; ACTION_DOWN and all other keys still go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //硬件返回键抬起时直接关闭页面
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * findViewById only finds these views once a content view is set, which initView does with
     * activity_upload.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        FrameLayout adLayout = findViewById(R.id.ad_view_choose);
        AdLoader.loadBanner(this, adLayout, "YOUR_AD_UNIT_ID");

        // All three extras are read with the same keys that openCatalog writes, so these values
        // pass unchanged from this screen to the catalog.
        titleName = getIntent().getStringExtra("titleName");
        convertMode = getIntent().getIntExtra("convertMode",0);
        multiSelectMode = getIntent().getBooleanExtra("isMultiSelectMode",true);
        Drawable returnDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(returnDrawable, titleName);
        TextView tvTitle = findViewById(R.id.tv_title);

        // A null or empty title hides the title view and leaves toolIcon unset.
        if(TextUtils.isEmpty(titleName)){
            tvTitle.setVisibility(View.GONE);
        }else{
            // The title is matched against each tool's localized string. A title that matches none
            // leaves toolIcon as it was (null at first), and null makes
            // setCompoundDrawablesWithIntrinsicBounds show the text with no left icon.
            if(titleName.equals(getString(R.string.tv_merge))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_merge);
            }else if(titleName.equals(getString(R.string.tv_split))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_split);
            }else if(titleName.equals(getString(R.string.tv_compress))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_compress);
            }else if(titleName.equals(getString(R.string.tv_excel_pdf))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_excel_pdf);
            }else if(titleName.equals(getString(R.string.tv_jpg_pdf))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_jpg_pdf);
            }else if(titleName.equals(getString(R.string.tv_ppt_pdf))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_ppt_pdf);
            }else if(titleName.equals(getString(R.string.tv_word_pdf))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_word_pdf);
            }else if(titleName.equals(getString(R.string.tv_pdf_jpg))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_pdf_jpg);
            }else if(titleName.equals(getString(R.string.tv_pdf_word))){
                toolIcon = ContextCompat.getDrawable(this,R.mipmap.icon_tool_pdf_word);
            }
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(toolIcon,null,null,null);
            tvTitle.setText(titleName);
        }

        findViewById(R.id.layout_upload_pdf).setOnClickListener(uploadClickListener);
    }

    /**
     * Shows the title bar and content area, hides the loading layout, and wires the back arrow
     * before setting the activity_upload layout.
     */
    @Override
    public void initView() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_upload);
    }

    /**
     * Field initializers run when the activity is constructed, so both listeners exist before
     * initView and initData hand them out.
     */
    public final View.OnClickListener uploadClickListener = this::onUploadPdfClick;

    public final View.OnClickListener backClickListener = this::onBackClick;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs at most one analytics event, chosen by the same title-to-tool matching as initData; an
     * unmatched title logs nothing. It then records AppConstants.appRootDir through AppStatistics
     * and starts CatalogActivity with the three values under the keys initData reads.
     */
    public final void openCatalog() {
        if(titleName.equals(getString(R.string.tv_merge))){
            EventPointUtils.logEvent(this,"merge_pdf_0Select_file","合并pdf","合并pdf0选择文件");
        }else if(titleName.equals(getString(R.string.tv_split))){
            EventPointUtils.logEvent(this,"split_pdf_0Select_file","拆分pdf","拆分pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_compress))){
            EventPointUtils.logEvent(this,"compress_pdf_0Select_file","压缩pdf","压缩pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_excel_pdf))){
            EventPointUtils.logEvent(this,"Excel_to_pdf_0Select_file","Excel转pdf","Excel转pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_jpg_pdf))){
            EventPointUtils.logEvent(this,"jpg_to_pdf_0Select_file","jpg转pdf","jpg转pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_ppt_pdf))){
            EventPointUtils.logEvent(this,"ppt_to_pdf_0Select_file","ppt转pdf_","ppt转pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_word_pdf))){
            EventPointUtils.logEvent(this,"word_to_pdf_0Select_file","word转pdf","word转pdf_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_pdf_jpg))){
            EventPointUtils.logEvent(this,"pdf_to_jpg_0Select_file","pdf转jpg","pdf转jpg_0选择文件");
        }else if(titleName.equals(getString(R.string.tv_pdf_word))){
            EventPointUtils.logEvent(this,"pdf_to_word_0Select_file","pdf转word","pdf转word_0选择文件");
        }
        AppStatistics.recordFolder(AppConstants.appRootDir);
        Intent intent = new Intent(this, CatalogActivity.class);
        intent.putExtra("titleName",titleName);
        intent.putExtra("convertMode",convertMode);
        intent.putExtra("isMultiSelectMode",multiSelectMode);
        startActivity(intent);
    }

    /**
     * 在用户授予或拒绝权限请求后回调，用于处理存储权限的相关逻辑。
     *
     * @param requestCode  请求码，用于标识权限请求。
     * @param permissions  请求的权限数组。
     * @param grantResults 授予或拒绝的权限结果数组。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions are checked again with checkSelfPermission instead of reading
        // grantResults, so the catalog opens only when read and write are both held, whatever the
        // individual results say.
        if (requestCode == storageRequestCode) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有权限 打开文件目录
                openCatalog();
            } else {
                //没有权限 提示用户
                ToastUtils.show(this,getString(R.string.tv_permission_storage));
            }
        }
    }

    /**
     * 从所有文件访问权限设置页返回后，检查是否已获得权限。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page returns no result intent, so data is not read; the all-files state
        // is checked again instead.
        if (requestCode == storageRequestCode) {
            // Only API 30 and later launch the settings page with this code, so older versions do
            // nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    openCatalog();
                } else {
                    ToastUtils.show(this,getString(R.string.tv_permission_storage));
                }
            }
        }
    }

    /**
     * Reached from the upload area's click. When access is already held, the catalog opens at
     * once; otherwise the result comes back later through one of the two callbacks above.
     */
    public final void checkStoragePermission() {
        // 版本判断。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 如果有权限
                openCatalog();
            } else {
                // The package: URI points the settings screen at this app's own entry, and
                // startActivityForResult routes the return to onActivityResult.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, storageRequestCode);
            }
        } else {
            // Below API 30 both READ and WRITE must be granted. If either is missing, both are
            // requested together and the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有权限 打开文件目录
                openCatalog();
            } else {
                //没有权限 申请权限
                ActivityCompat.requestPermissions(UploadActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
            }
        }
    }
}
