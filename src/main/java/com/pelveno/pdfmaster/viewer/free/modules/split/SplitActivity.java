package com.pelveno.pdfmaster.viewer.free.modules.split;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.modules.operate.OperateActivity;

import java.util.ArrayList;
import java.util.List;

import utils.EventPointUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import bus.MessageBus;
import utils.AppConstants;

/**
 * Split options for the files passed in. It either opens SplitRangeActivity to pick ranges or
 * starts OperateActivity directly with splitType 0.
 */
public class SplitActivity extends BaseActivity {

    // UI components
    public RelativeLayout splitRangeLayout;
    public CheckBox extractCheckBox;
    public TextView splitButton;
    public List<String> filesList;
    public String title;
    /**
     * Copy of filesList that is never null. It stays empty when the intent has no list, so both
     * outgoing intents always carry a list.
     */
    public final ArrayList<String> files = new ArrayList<>();

    // Click listener to open split range activity
    public final View.OnClickListener splitRangeClickListener = this::openSplitRange;

    // Open split range screen and pass file list
    private void openSplitRange(View view) {
        Intent intent = new Intent(this, SplitRangeActivity.class);
        intent.putStringArrayListExtra("filesList", files);
        startActivity(intent);
    }

    // Click listener to toggle checkbox and enable/disable other options
    public final View.OnClickListener checkBoxClickListener = this::toggleExtractCheckBox;

    // Toggle checkbox and change layout states accordingly
    private void toggleExtractCheckBox(View view) {
        // The checkbox and the range row are mutually exclusive. While checked, the range row is
        // disabled and split is enabled; unchecking restores the initial state set in initData.
        if (extractCheckBox.isChecked()) {
            extractCheckBox.setChecked(false);
            splitRangeLayout.setEnabled(true);
            splitRangeLayout.setBackgroundResource(R.drawable.shape_solid_white);
            splitButton.setEnabled(false);
            splitButton.setBackgroundResource(R.drawable.shape_solid_gray);
        } else {
            extractCheckBox.setChecked(true);
            splitRangeLayout.setEnabled(false);
            splitRangeLayout.setBackgroundResource(R.drawable.shape_stroke_gray);
            splitButton.setEnabled(true);
            splitButton.setBackgroundResource(R.drawable.shape_solid_theme);
        }
    }

    // Click listener to start the split operation
    public final View.OnClickListener splitClickListener = this::startSplit;

    // Start split operation and navigate to operation screen
    private void startSplit(View v) {
        // Checks filesList, not files. It is null only when the intent had no list; an empty list
        // still passes.
        if (filesList == null) return;

        EventPointUtils.logEvent(this, "split_pdf_5Convert", "拆分pdf", "拆分pdf_5转换");

        Intent intent = new Intent(this, OperateActivity.class);
        intent.putExtra("titleName", title);
        intent.putStringArrayListExtra("filesList", files);
        // splitType 0 tells OperateActivity this is not the ranged split, which SplitRangeActivity
        // sends as 1 together with splitRanges.
        intent.putExtra("splitType", 0);
        startActivity(intent);
    }

    // Click listener for back button
    public final View.OnClickListener backClickListener = this::onBackClicked;

    // Handle back button click
    private void onBackClicked(View view) {
        onBackPressed();
    }

    // Handle back key press
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    // Initialize data and set up the UI
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Register for event bus
        MessageBus.getDefault().register(this);

        // Get title and file list from intent
        title = getIntent().getStringExtra("titleName");
        // Null when the caller sent no "filesList" extra.
        filesList = getIntent().getStringArrayListExtra("filesList");

        // Add files to the list if provided
        if (filesList != null) {
            files.addAll(filesList);
        }

        // Set up the title bar
        Drawable iconDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(iconDrawable, title);

        // Initialize UI components
        extractCheckBox = findViewById(R.id.check_box_extract);
        splitRangeLayout = findViewById(R.id.layout_split_range);
        // These lookups only find views once activity_split is the content view.
        splitRangeLayout.setOnClickListener(splitRangeClickListener);

        View checkBoxLayout = findViewById(R.id.layout_check_box);
        // The whole row is the click target. The toggle sets the checked state itself instead of
        // relying on the checkbox's own click.
        checkBoxLayout.setOnClickListener(checkBoxClickListener);

        splitButton = findViewById(R.id.tv_split);
        splitButton.setOnClickListener(splitClickListener);

        // Set initial states for UI components
        splitRangeLayout.setEnabled(true);
        splitRangeLayout.setBackgroundResource(R.drawable.shape_solid_white);
        splitButton.setEnabled(false);
        splitButton.setBackgroundResource(R.drawable.shape_solid_gray);
    }

    // Initialize the view and set the content layout
    @Override
    public void initView() {
        // Set up title bar and content layout visibility
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);
        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Inflate the content layout
        setContentView(R.layout.activity_split);
    }

    // Clean up when the activity is destroyed
    @Override
    public void onDestroy() {
        // Unregister from event bus
        MessageBus.getDefault().unregister(this);
        // Matches the register call in initData, so a finished screen no longer receives bus
        // messages.
        super.onDestroy();
    }

    // Handle event bus events; code 1000 closes this screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        // Only code 1000 is handled; any other code is ignored.
        switch (message.what) {
            case AppConstants.msgConvertSucceeded:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
