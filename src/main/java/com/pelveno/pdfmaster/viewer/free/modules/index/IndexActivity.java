/*
 * Hosts the main screen: three fragments in a pager that does not swipe, switched by a bottom bar
 * of three text tabs. Each tab change goes through a select*Tab method, which moves the pager,
 * restyles all three tabs and logs an event. initView sets the content layout and registers the
 * notification channel. initData finds the views, builds the fragments, restores the saved tab,
 * may show the notification-permission dialog, checks the server for a newer version and forwards
 * intent data. The tab index passes through the "currentItem" bundle key from onSaveInstanceState
 * to initData, and the back key needs a second press within two seconds before the task goes to
 * the background.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import dialog.AppUpdateDialog;
import dialog.NotifySettingsDialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import notifications.NotificationStatus;

import com.google.gson.Gson;
import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.base.BaseFragment;
import com.pelveno.pdfmaster.viewer.free.bean.AppInfoBean;
import com.pelveno.pdfmaster.viewer.free.view.slideview.NoSlidingViewPager;

import json.JsonCallback;

import utils.AppConstants;
import utils.AppStatistics;
import utils.EventPointUtils;
import utils.PrefsUtils;
import utils.SystemUtils;

import org.json.JSONObject;

import toast.ToastUtils;

import bus.MessageBus;

import api.ApiClient;

public class IndexActivity extends BaseActivity {

    /**
     * 首页
     */
    public static final int HOME_TAB = 0;
    /**
     * 工具
     */
    public static final int TOOLS_TAB = 1;
    /**
     * 设置
     */
    public static final int SETTINGS_TAB = 2;

    public TextView homeTab;
    public TextView toolsTab;
    public TextView settingsTab;
    public NoSlidingViewPager viewPager;
    /**
     * Indexed by the *_TAB constants; the pager adapter serves these same instances, so the array
     * length is also the page count.
     */
    public final BaseFragment[] fragments = new BaseFragment[3];
    // 通知设置弹窗
    public NotifySettingsDialog notifyDialog;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Falls back to the home tab when there is no saved state or the key is absent; a restored
        // value outside 0–2 matches no branch in selectTab, so no tab gets styled.
        int index = HOME_TAB;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("currentItem", HOME_TAB);
        }
        Drawable appTitle = ContextCompat.getDrawable(this, R.mipmap.icon_pdf_title);
        titleBar.setTitle(appTitle, getString(R.string.app_name));
        // 首页
        homeTab = findViewById(R.id.tv_home);
        homeTab.setOnClickListener(this::onHomeClick);
        // 工具
        toolsTab = findViewById(R.id.tv_tools);
        toolsTab.setOnClickListener(this::onToolsClick);
        // 设置
        settingsTab = findViewById(R.id.tv_setting);
        settingsTab.setOnClickListener(this::onSettingsClick);
        // viewPager
        viewPager = findViewById(R.id.viewpager_no_sliding);
        // 添加tab
        fragments[HOME_TAB] = new HomeFragment();
        fragments[TOOLS_TAB] = new ToolsFragment();
        fragments[SETTINGS_TAB] = new SettingsFragment();
        // With three fragments the limit is 2, so every page stays alive and switching tabs does
        // not tear down the other fragments' views.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        // The adapter reads the fragments array, which must already be filled at this point.
        viewPager.setAdapter(new IndexPagerAdapter(getSupportFragmentManager()));
        // 默认显示
        selectTab(index);

        // 首次进入且通知未开启时弹出通知设置窗口，否则不再弹窗
        if (PDFMaster.getPreferences().getBoolean(AppConstants.firstNotifyAccessKey, true) &&
                !NotificationStatus.checkNotificationsEnabled(this)) {
            // Shown only while the first-access flag is still true (true is also its default when
            // unset) and notifications are off; the flag is cleared later only when the user goes
            // to settings from the dialog.
            showNotifyDialog();
        } else {
            // Once notifications are found enabled, the flag becomes false, so the dialog will not
            // appear on later launches even if notifications are turned off again.
            PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.firstNotifyAccessKey, false);
        }

        // 检查app更新
        checkAppUpdate();
        // 处理intent消息
        handlePushData(getIntent());
    }

    /**
     * 选择标签
     *
     * @param index 位置
     */
    public void selectTab(int index) {
        // Any value other than the three tab constants is ignored.
        if (index == HOME_TAB) {
            selectHomeTab();
        } else if (index == TOOLS_TAB) {
            selectToolsTab();
        } else if (index == SETTINGS_TAB) {
            selectSettingsTab();
        }
    }

    /**
     * 处理intent消息
     *
     * @param intent intent
     */
    public final void handlePushData(Intent intent) {
        // A message with what 99 is posted on the shared bus on every call, before the null check,
        // so even a null intent produces the post.
        Message message = Message.obtain();
        message.what = 99;
        MessageBus.getDefault().post(message);
        if (intent == null) {
            return;
        }
        intent.getBundleExtra("push_data");
    }

    /**
     * First resets all three tabs to their unselected icon and grey text, then swaps in the
     * selected icon for position and colours the given textView; position and textView must refer
     * to the same tab for the bar to stay consistent.
     */
    public void updateTabIcons(int position, TextView textView) {
        // 首页
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_home_false);
        homeTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        homeTab.setTextColor(AppStatistics.getColor(R.color.color_666666));
        // 工具
        drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_tools_false);
        toolsTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        toolsTab.setTextColor(AppStatistics.getColor(R.color.color_666666));
        // 设置
        drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_settings_false);
        settingsTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        settingsTab.setTextColor(AppStatistics.getColor(R.color.color_666666));
        switch (position) {
            case HOME_TAB:
                drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_home_true);
                homeTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case TOOLS_TAB:
                drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_tools_true);
                toolsTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case SETTINGS_TAB:
                drawable = ContextCompat.getDrawable(this, R.mipmap.icon_select_settings_true);
                settingsTab.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            default:
                // A position outside 0–2 throws only after the reset above has already greyed
                // every tab.
                throw new IllegalStateException("Unexpected value: " + position);
        }
        // Only the text colour comes from textView; the selected icon comes from position in the
        // switch above.
        textView.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
    }

    @Override
    public void initView() {
        // These three views belong to the base activity and are set before the index layout is
        // applied.
        titleBar.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_index);
        // 通知渠道
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the destroyed activity; nulling
        // it stops onRestart from touching a stale dialog.
        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    public long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events sent while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long now = System.currentTimeMillis();
            long distance = now - lastBackPressTime;
            // Example: a press at t=10000 shows the hint and stores 10000; a press at t=11500
            // gives 1500, so the task goes to the back; a press at t=12500 would give 2500 and
            // show the hint again. A gap of exactly 2000 counts as within the window.
            if (distance > 2000) {
                lastBackPressTime = now;
                ToastUtils.show(this, getString(R.string.tv_exit_tip));
            } else {
                // Moves the task to the background and leaves the activity running instead of
                // finishing it.
                moveTaskToBack(true);
            }
            // Consumes the back key in both branches, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Replaces the stored intent, so later getIntent calls return this newest one.
        setIntent(intent);
        // 处理intent消息
        handlePushData(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 通知已开启时关闭弹窗
        if (NotificationStatus.checkNotificationsEnabled(this)) {
            if (notifyDialog != null && notifyDialog.isShowing()) {
                notifyDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData to restore the same tab after recreation.
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    /**
     * 点击首页
     *
     * @param view 首页
     */
    private void onHomeClick(View view) {
        selectHomeTab();
    }

    /**
     * 选择首页
     */
    public final void selectHomeTab() {
        // false switches pages without the scroll animation; the same holds for the other two
        // tabs.
        viewPager.setCurrentItem(HOME_TAB, false);
        updateTabIcons(HOME_TAB, homeTab);
        // 事件点
        EventPointUtils.logEvent(this, "all_home",
                "首页", "底部标签栏-点击首页");
    }

    /**
     * 点击工具
     *
     * @param view 工具
     */
    public final void onToolsClick(View view) {
        selectToolsTab();
    }

    /**
     * 选择工具
     */
    public final void selectToolsTab() {
        viewPager.setCurrentItem(TOOLS_TAB, false);
        updateTabIcons(TOOLS_TAB, toolsTab);
        // 事件点
        EventPointUtils.logEvent(this, "all_tool",
                "首页", "底部标签栏-点击工具");
    }

    /**
     * 点击设置
     *
     * @param view 设置
     */
    public final void onSettingsClick(View view) {
        selectSettingsTab();
    }

    /**
     * 选择设置
     */
    public final void selectSettingsTab() {
        viewPager.setCurrentItem(SETTINGS_TAB, false);
        updateTabIcons(SETTINGS_TAB, settingsTab);
        // 事件点
        EventPointUtils.logEvent(this, "all_set_up",
                "首页", "底部标签栏-点击设置");
    }

    /**
     * 显示通知设置窗口
     */
    public final void showNotifyDialog() {
        // The back key and outside touches cannot close this dialog; it closes when onRestart
        // finds notifications enabled or when onDestroy runs.
        notifyDialog = new NotifySettingsDialog(this);
        // 去设置
        notifyDialog.findViewById(R.id.tv_notify_settings).setOnClickListener(this::onNotifyClick);
        // 点击外部不可以关闭弹窗
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show();
    }

    /**
     * 点击通知设置
     *
     * @param view 通知设置
     */
    public final void onNotifyClick(View view) {
        openNotificationSettings();
    }

    /**
     * 打开系统通知设置页面
     */
    public final void openNotificationSettings() {
        // Cleared before leaving, so the first-launch dialog is not offered again whatever the
        // user chooses in settings.
        PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.firstNotifyAccessKey, false);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The two string-keyed extras are read by older system settings screens; EXTRA_APP_PACKAGE
        // is the key that newer versions read.
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    /**
     * 创建通知渠道
     */
    public final void createNotificationChannel() {
        // 创建通知消息渠道
        String channelId = getString(R.string.tv_channel_id);
        String channelName = getString(R.string.tv_channel_name);
        // Runs on every initView; creating a channel whose id already exists does not reset the
        // importance the user may have changed.
        NotificationManager manager = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    /**
     * 检查app更新
     */
    public final void checkAppUpdate() {
        // Failures are ignored, so no update prompt appears when the request fails.
        ApiClient.getAppInfo(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                AppInfoBean bean = gson.fromJson(jsonObject.toString(), AppInfoBean.class);
                // The dialog is shown only when the server's version code is strictly greater than
                // the installed one: 12 against 11 shows it, 11 against 11 does not.
                if (bean.version > SystemUtils.getVersionCode(IndexActivity.this)) {
                    AppUpdateDialog.show(IndexActivity.this, bean);
                }
            }

            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * 首页页面适配器
     */
    public class IndexPagerAdapter extends FragmentPagerAdapter {

        public IndexPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Always 3, matching the three tab constants.
            return fragments.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances instead of creating new fragments, so position must
            // be 0–2.
            return fragments[position];
        }
    }
}
