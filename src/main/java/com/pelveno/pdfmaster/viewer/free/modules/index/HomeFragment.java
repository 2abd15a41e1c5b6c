/*
 * Home screen whose choose-file row opens the file catalog once storage access is granted, and
 * which loads a banner ad on lazy load. On Android 11 and above, access means all-files access:
 * the user is sent to the system settings screen, and access is checked again in onActivityResult.
 * Below that, it means both the read and write runtime permissions, requested by the fragment and
 * checked in onRequestPermissionsResult. Both paths use request code 1032, and either grant ends
 * in openFileCatalog, which logs an event, records the app root folder and starts
 * FileCatalogDialog.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ads.AdLoader;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseFragment;
import com.pelveno.pdfmaster.viewer.free.dialog.FileCatalogDialog;

import utils.AppConstants;
import utils.AppStatistics;
import utils.EventPointUtils;

import toast.ToastUtils;

public class HomeFragment extends BaseFragment {

    /**
     * Used by both the settings-screen request and the runtime request; their answers arrive
     * through different callbacks.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1032;
    public FrameLayout adContainer;
    public final View.OnClickListener chooseFileClickListener = this::onChooseFileClick;

    private void onChooseFileClick(View view) {
        //选择文件，权限未开启的情况下就申请权限
        requestStoragePermission();
    }


    //申请读取存储权限
    private void requestStoragePermission() {
        // The version decides which kind of access counts. If it is already granted, the catalog
        // opens at once without any prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11 and above
            if (Environment.isExternalStorageManager()) {
                // Permission is granted
                openFileCatalog();
            } else {
                // Request the permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package Uri directs the settings screen to this app's own entry.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            // For Android versions below 11
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                openFileCatalog();
            } else {
                // Both read and write are requested together, and both must be granted before the
                // catalog opens. The fragment asks, so the answer reaches its onRequestPermissionsResult.
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    public void initView() {
        // When attaching, inflate returns contentLayout itself, so the lookups below search the
        // whole container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_home, contentLayout, true);
        adContainer = rootView.findViewById(R.id.ad_view_home);
        rootView.findViewById(R.id.layout_choose_file).setOnClickListener(chooseFileClickListener);
    }

    @Override
    public void lazyLoad() {
        // adContainer must already have been set by initView before the ad can load into it.
        AdLoader.load(context, adContainer, "YOUR_HOME_BANNER_AD_UNIT_ID");
    }

    public final void openFileCatalog() {
        EventPointUtils.logEvent(context, "sy_Select_file", "首页", "点击+选择文件");
        AppStatistics.recordFolder(AppConstants.appRootDir);
        startActivity(new Intent(context, FileCatalogDialog.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Below Android 11 nothing is done here, because that path's answer arrives in
                // onRequestPermissionsResult instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Check permission result for Android 11 and above
                    if (Environment.isExternalStorageManager()) {
                        // Permission granted
                        openFileCatalog();
                    } else {
                        // Permission denied
                        ToastUtils.show(context, getString(R.string.tv_permission_storage));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * These lifecycle overrides only call their super methods.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 根据权限请求的 requestCode 来区分不同的请求
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Check permissions for Android versions below 11
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                openFileCatalog();
            } else {
                // Permission denied
                ToastUtils.show(context, getString(R.string.tv_permission_storage));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
