package com.pelveno.pdfmaster.viewer.free.modules.protocol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;

/**
 * Static screen that shows activity_policy under a title bar whose back control closes it.
 */
public class PolicyActivity extends BaseActivity {

    // Back button click listener
    public final View.OnClickListener backClickListener = this::onBackClicked;

    // Handle back button click
    private void onBackClicked(View view) {
        onBackPressed();
    }

    // Override to handle back key navigation
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is acted on at key-up only. The down event still reaches super, but the up event
        // finishes here without calling super, so the default back dispatch is skipped.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    // Initialize data and set up the activity's title
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Set icon
        Drawable iconDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);

        // Set title and icon using the title bar
        titleBar.setTitle(iconDrawable, getString(R.string.tv_policy));
    }

    // Initialize the view and layout for the activity
    @Override
    public void initView() {
        // Set title bar visibility and back click listener
        titleBar.setVisibility(View.VISIBLE);
        // Routes through onBackPressed, so the title-bar arrow follows the normal back path rather
        // than calling finish directly.
        titleBar.setReturnOnClickListener(backClickListener);

        // Show content layout and hide loading layout
        loadLayout.setVisibility(View.GONE);
        // This screen loads nothing, so the loading layout is hidden straight away.
        contentLayout.setVisibility(View.VISIBLE);

        // Set the content view to the policy activity layout
        setContentView(R.layout.activity_policy);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
