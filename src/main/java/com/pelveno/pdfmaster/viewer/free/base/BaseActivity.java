/*
 * Wraps every screen in one shared shell layout holding a title bar, a content frame and a loading
 * view, and redirects both setContentView overloads into that content frame. onCreate sets up the
 * shell, starts the GIF in the loading view and registers the activity with BaseApplication's
 * stack. It then calls initView and initData, in that order, so subclasses find titleBar,
 * contentLayout and loadLayout already bound. A single loading dialog is tracked in loadingDialog
 * and is dismissed in onDestroy, where the activity also leaves the stack.
 */
package com.pelveno.pdfmaster.viewer.free.base;

import dialog.DialogUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.view.BaseTitleBar;

public abstract class BaseActivity extends AppCompatActivity {
    //上下文
    public Context context;
    //加载时的dialog
    public AlertDialog loadingDialog;

    //内容布局
    public FrameLayout contentLayout;
    //加载布局
    public View loadLayout;
    //标题布局
    public BaseTitleBar titleBar;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Attaches the inflated layout to contentLayout. This needs context and contentLayout,
        // which are only set inside onCreate, so calling it before that point throws a
        // NullPointerException; initView is the first safe place.
        LayoutInflater.from(context).inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    public abstract void initView();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 显示加载
     */
    public void showLoading(String message) {
        // An earlier dialog is dismissed before a new one is created, so at most one tracked
        // dialog is showing. dismissLoading does not clear the field, so the old reference stays
        // until it is replaced.
        if (loadingDialog != null) {
            dismissLoading();
        }
        // No dialog is created while the activity is finishing; loadingDialog then still holds the
        // previous, already dismissed dialog.
        if (!isFinishing()) {
            loadingDialog = DialogUtils.showLoadingDialog(context, message);
        }
    }

    /**
     * 结束加载
     */
    public void dismissLoading() {
        if (loadingDialog != null && !isFinishing()) {
            DialogUtils.dismissDialog(loadingDialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because the override above would try to add the shell
        // into contentLayout, which is still null here.
        super.setContentView(R.layout.view_base_activity);
        context = this;

        titleBar = findViewById(R.id.view_title_bar);
        contentLayout = findViewById(R.id.layout_base_content);
        loadLayout = findViewById(R.id.layout_base_load);

        ImageView loadImg = findViewById(R.id.image_base_load);
        Glide.with(context).asGif()
                .load(R.mipmap.icon_waiting).into(loadImg);
        // Subclass hooks run last, after every shell view is bound and the activity is on the
        // stack.
        BaseApplication.getInstance().pushActivity(this);
        initView();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        BaseApplication.getInstance().removeActivity(this);
        // A loading dialog still showing goes with the screen, so its window does not leak.
        DialogUtils.dismissDialog(loadingDialog);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the keyboard starts hidden each time the screen returns.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // While some view holds focus, a touch that reaches the activity hides the keyboard,
            // and the method returns whether hiding succeeded; super.onTouchEvent is skipped in
            // that case.
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
