/*
 * Acts as the launch screen. On the first run, detected by a preference flag that defaults to
 * true, it shows a consent dialog that cannot be cancelled; agreeing stores that flag and an
 * ad-rating choice, then continues. Later runs continue straight away. Continuing goes through the
 * ad manager when the Application is a PDFMaster, and otherwise opens IndexActivity at once,
 * forwarding any launch extras. The activity listens on MessageBus from initData until onDestroy
 * and finishes on message 99.
 */
package com.pelveno.pdfmaster.viewer.free.modules.welcome;

import dialog.ConsentDialog;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.index.IndexActivity;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import bus.MessageBus;

import utils.AppConstants;
import utils.AppStatistics;
import utils.PrefsUtils;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    // 用户首次启动判断
    public boolean firstLaunch = true;
    public Application application;
    public ConsentDialog consentDialog;
    public Bundle launchExtras = null;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        MessageBus.getDefault().register(this);
        application = getApplication();
        launchExtras = getIntent().getExtras(); //获取启动页面传入的数据
        // A missing key reads as true, so a fresh install always gets the dialog; onPolicyAgreed
        // writes false.
        firstLaunch = PDFMaster.getPreferences().getBoolean(AppConstants.firstPermissionAccessKey, true);
        if (!firstLaunch) {
            enterApp();
        } else {
            consentDialog = new ConsentDialog(this, this::onPolicyAgreed);
            // Neither back nor an outside touch closes the dialog, so only its own views can move
            // past this screen.
            consentDialog.setCancelable(false);
            consentDialog.setCanceledOnTouchOutside(false);
            consentDialog.show();
        }
    }

    @Override
    public void initView() {
        titleBar.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        setContentView(R.layout.activity_welcome);
    }

    public final void enterApp() {
        // Any other Application type skips the ad and opens the index directly; with PDFMaster,
        // openIndex is handed to showAd as the callback.
        boolean isCustomApp = application instanceof PDFMaster;
        if (!isCustomApp) {
            openIndex();
            return;
        }
        PDFMaster.getAdManager().showAd(this, this::openIndex);
    }

    public final void openIndex() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, IndexActivity.class);
        // The extras travel as one Bundle under "push_data", not merged key by key into this
        // intent.
        if (null != launchExtras) {
            intent.putExtra("push_data", launchExtras); //传递上一个页面传入的数据
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (null != consentDialog) {
            consentDialog.dismiss();
            consentDialog = null;
        }
        MessageBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        switch (message.what) {
            case 99:
                // When isExitBlocked returns true the message is ignored and the screen stays.
                if (AppStatistics.isExitBlocked(this)) break;
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 启动页不响应返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Returns false without calling super, so the first back press gets no default
            // handling; repeats with a count above zero still reach super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void onPolicyAgreed(Boolean enabled, View view) {
        // Only the agree view moves on; a callback from any other view changes nothing.
        if (view.getId() == R.id.tv_policy_agree) {
            if (null != consentDialog && consentDialog.isShowing()) {
                consentDialog.dismiss();
            }
            // Both flags are written before enterApp, so the next launch skips the dialog even if
            // this one ends early.
            PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.firstPermissionAccessKey, false);
            PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.adContentRatingKey, enabled);
            firstLaunch = false;
            enterApp();
        }
    }
}
