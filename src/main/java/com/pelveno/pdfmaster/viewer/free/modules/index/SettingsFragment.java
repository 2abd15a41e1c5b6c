/*
 * Builds the settings page: links to the policy, terms and about screens, a store rating link, a
 * share sheet, a notification row and a version row. initView inflates the layout and wires each
 * row to a listener field; lazyLoad then loads an ad, fetches the server's app info and syncs the
 * checkbox. appInfo and the visibility of versionDot are shared state: loadAppInfo sets both, and
 * onVersionClick reads the dot to choose between a "latest" toast and the update dialog. The
 * notification row opens a dialog whose button leads to the system notification settings; on
 * return, onResume re-syncs the checkbox and dismisses the dialog.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import dialog.AppUpdateDialog;
import dialog.NotifySettingsDialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import notifications.NotificationStatus;

import com.google.gson.Gson;
import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseFragment;
import com.pelveno.pdfmaster.viewer.free.bean.AppInfoBean;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.AboutActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.PolicyActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.TermsActivity;

import ads.AdLoader;

import json.JsonCallback;

import utils.AppConstants;
import utils.AppStatistics;
import utils.PrefsUtils;
import utils.SystemUtils;

import org.json.JSONObject;

import toast.ToastUtils;

import api.ApiClient;

public class SettingsFragment extends BaseFragment {

    public FrameLayout adContainer;
    public CheckBox notifyCheckBox;
    public AppInfoBean appInfo;
    public View versionDot;

    @Override
    public void initView() {
        // With attachToRoot true, inflate returns contentLayout itself, so the lookups below
        // search the inflated views through that root.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_settings, contentLayout, true);
        adContainer = view.findViewById(R.id.ad_view_setting);

        // 隐私政策
        view.findViewById(R.id.tv_policy).setOnClickListener(policyClickListener);
        // 服务条款
        view.findViewById(R.id.tv_service).setOnClickListener(termsClickListener);
        // 通知
        notifyCheckBox = view.findViewById(R.id.check_box_notify);
        // The click is taken by the whole row; the checkbox only mirrors the system notification
        // state.
        view.findViewById(R.id.layout_notify).setOnClickListener(notifyLayoutClickListener);
        // 关于
        view.findViewById(R.id.tv_about).setOnClickListener(aboutClickListener);
        // 评分
        view.findViewById(R.id.tv_rate_us).setOnClickListener(rateClickListener);
        // 分享
        view.findViewById(R.id.tv_share).setOnClickListener(shareClickListener);
        // 版本
        TextView versionInfo = view.findViewById(R.id.tv_version);
        // 版本名称
        versionInfo.setText(SystemUtils.getAppVersionName(context, context.getPackageName()));
        // 版本状态点
        versionDot = view.findViewById(R.id.view_version_dot);
        // 检查版本
        view.findViewById(R.id.layout_version).setOnClickListener(versionClickListener);
    }

    /**
     * Uses adContainer, versionDot and notifyCheckBox, so it must run after initView has assigned
     * them.
     */
    @Override
    public void lazyLoad() {
        // 广告
        AdLoader.load(context, adContainer, "ca-app-pub-0000000000000000/0000000000");
        // 加载app信息
        loadAppInfo();
        // Reflects the system-level setting, not a stored preference.
        notifyCheckBox.setChecked(NotificationStatus.checkNotificationsEnabled(context));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // Both this and onDestroy dismiss and null the dialog; the null check keeps the second
        // call from dismissing twice.
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the system state after the user returns from the settings page.
        notifyCheckBox.setChecked(NotificationStatus.checkNotificationsEnabled(context));
        // Dismisses whether or not notifications were turned on; the reference stays set until the
        // view is destroyed.
        if (notifyDialog != null) {
            notifyDialog.dismiss();
        }
    }

    /**
     * 加载app信息
     */
    private void loadAppInfo() {
        // A failed request leaves appInfo and the dot as they were.
        ApiClient.getAppInfo(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                appInfo = gson.fromJson(jsonObject.toString(), AppInfoBean.class);
                // Example: a server version of 11 against an installed 11 hides the dot, while 12
                // against 11 shows it.
                if (appInfo.version <= SystemUtils.getVersionCode(context)) {
                    // 没有新版本
                    versionDot.setVisibility(View.GONE);
                } else {
                    // 有新版本
                    versionDot.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * Field initialisers run when the fragment is constructed, so these listeners exist before
     * initView attaches them.
     */
    public final View.OnClickListener policyClickListener = this::onPolicyClick;
    public final View.OnClickListener termsClickListener = this::onTermsClick;
    public final View.OnClickListener aboutClickListener = this::onAboutClick;
    public final View.OnClickListener rateClickListener = this::onRateClick;
    public final View.OnClickListener versionClickListener = this::onVersionClick;
    public final View.OnClickListener shareClickListener = this::onShareClick;
    public final View.OnClickListener notifyLayoutClickListener = this::onNotifyLayoutClick;

    /**
     * 点击隐私政策
     *
     * @param view 隐私政策
     */
    private void onPolicyClick(View view) {
        Intent intent = new Intent(context, PolicyActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击服务条款
     *
     * @param view 服务条款
     */
    private void onTermsClick(View view) {
        Intent intent = new Intent(context, TermsActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击关于
     *
     * @param view 关于
     */
    private void onAboutClick(View view) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击评分
     *
     * @param view 评分
     */
    private void onRateClick(View view) {
        // Points at the store listing page for this app's package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        if (AppStatistics.isPlayStoreAvailable()) {
            // When the store app is available, targeting its activity directly opens the link
            // there rather than in whatever else handles the URL.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        }
        // Needed because the start goes through context, which may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppStatistics.startActivitySafely(context, intent);
    }

    /**
     * 点击版本
     *
     * @param view 版本
     */
    private void onVersionClick(View view) {
        // GONE is set by loadAppInfo when the server version is not newer; in any other case the
        // dialog receives the appInfo held in the field.
        if (versionDot.getVisibility() == View.GONE) {
            // 已经是最新版本
            ToastUtils.show(context, getString(R.string.tv_is_latest));
            return;
        }
        // 有新版本
        AppUpdateDialog.show(getActivity(), appInfo);
    }

    /**
     * 点击分享
     *
     * @param view 分享
     */
    private void onShareClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.tv_share_content) + context.getPackageName());
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title is the host activity's title; the shared text is the string resource
        // followed by the package name.
        AppStatistics.startActivitySafely(context, Intent.createChooser(shareIntent, requireActivity().getTitle()));
    }

    /**
     * Holds the dialog opened from the notification row.
     */
    public NotifySettingsDialog notifyDialog;

    private void onNotifySettingsClick(View view) {
        openNotificationSettings();
    }

    private void onNotifyLayoutClick(View view) {
        // 通知设置弹窗
        notifyDialog = new NotifySettingsDialog(context);
        notifyDialog.findViewById(R.id.tv_notify_settings).setOnClickListener(this::onNotifySettingsClick);
        notifyDialog.show();
    }

    /**
     * 打开系统的通知设置页面
     */
    private void openNotificationSettings() {
        // Clears the same flag that IndexActivity checks on launch, so its first-launch
        // notification dialog is not shown after this.
        PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.firstNotifyAccessKey, false);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // Started through the fragment, unlike the other links, which start through context.
        startActivity(intent);
    }
}
