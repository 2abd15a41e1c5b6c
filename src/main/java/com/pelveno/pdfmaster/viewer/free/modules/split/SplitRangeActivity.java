package com.pelveno.pdfmaster.viewer.free.modules.split;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.modules.operate.OperateActivity;
import com.pelveno.pdfmaster.viewer.free.view.RangeItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.EventPointUtils;
import utils.PdfUtils;

import org.greenrobot.eventbus.ThreadMode;

import toast.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import bus.MessageBus;
import utils.AppConstants;

/**
 * Builds one or more page ranges for the first selected file. It passes them to OperateActivity as
 * splitRanges with splitType 1.
 */
public class SplitRangeActivity extends BaseActivity {

    // Component declarations
    public LinearLayout rangeContainer;
    public final ArrayList<String> files = new ArrayList<>();
    public List<String> selectedFiles;

    // Class variables
    public int rangeCount = 0;
    public int totalPages = 0;

    // Click listener for adding new range
    public final View.OnClickListener addRangeClickListener = this::onAddRangeClicked;

    private void onAddRangeClicked(View view) {
        addRangeItem();
    }

    // Click listener for split button
    public final View.OnClickListener splitClickListener = this::onSplitClicked;

    private void onSplitClicked(View view) {
        if (selectedFiles != null) {
            EventPointUtils.logEvent(this, "split_pdf_5Convert", "拆分pdf", "拆分pdf_5转换");

            Intent intent = new Intent(this, OperateActivity.class);
            intent.putExtra("titleName", getString(R.string.tv_split));
            intent.putExtra("splitType", 1);
            // Example: two items 1–3 and 5–8 give "1-3,5-8".
            intent.putExtra("splitRanges", collectRanges());
            intent.putStringArrayListExtra("filesList", files);
            startActivity(intent);
        }
    }

    // Click listener for back button
    public final View.OnClickListener backClickListener = this::onBackClicked;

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

    // Initialize activity data
    @SuppressLint("SetTextI18n")
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Register for event bus events
        MessageBus.getDefault().register(this);

        // Reset because the count supplies the number in each range title.
        rangeCount = 0;

        // Get files from intent
        selectedFiles = getIntent().getStringArrayListExtra("filesList");
        if (selectedFiles != null) files.addAll(selectedFiles);

        // Set up title bar
        Drawable iconDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_back);
        titleBar.setTitle(iconDrawable, getString(R.string.tv_split_range));

        TextView totalPagesText = findViewById(R.id.tv_total_pages);
        rangeContainer = findViewById(R.id.layout_range_container);

        // Set up split button
        View splitButtonLayout = findViewById(R.id.layout_split);
        splitButtonLayout.setOnClickListener(splitClickListener);

        // Set up add range button
        View addRangeButton = findViewById(R.id.button_add_range);
        addRangeButton.setOnClickListener(addRangeClickListener);

        // Get total pages from the selected file
        if (selectedFiles != null) {
            // Only the first file sets the page count, and so the upper bound of every range item.
            String filePath = new File(selectedFiles.get(0)).getPath();
            totalPages = PdfUtils.getPdfPageCount(filePath);
        } else {
            // finish does not end this method. The rest still runs, with totalPages left at 0.
            ToastUtils.show(SplitRangeActivity.this, BaseApplication.getInstance().getString(R.string.tv_operate_failed));
            finish();
        }

        // Update total pages display
        totalPagesText.setText(getString(R.string.tv_total_pages) + totalPages);

        // Add initial range item
        addRangeItem();
    }

    // Initialize the view layout
    @Override
    public void initView() {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setReturnOnClickListener(backClickListener);

        loadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        setContentView(R.layout.activity_split_range);
    }

    // Add a new range item to the container
    public final void addRangeItem() {
        // Titles use the running count, not the item's position, so existing titles are not
        // renumbered when an item is removed.
        rangeCount += 1;  // Increment range count
        // totalPages must already be set here, which is why initData reads the page count before
        // adding the first item.
        RangeItemView rangeItem = new RangeItemView(this, 1, totalPages, this);
        rangeItem.setRangeTitle(getString(R.string.tv_range) + rangeCount);
        rangeContainer.addView(rangeItem);
    }

    // Clean up when activity is destroyed
    @Override
    public void onDestroy() {
        MessageBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Handle event bus events; code 1000 closes this screen
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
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

    // Collect all the split ranges from the range items
    public final String collectRanges() {
        List<String> rangeStrings = new ArrayList<>();
        for (int i = 0; i < rangeContainer.getChildCount(); i++) {
            // Every child of rangeContainer must be a RangeItemView, or the cast throws.
            RangeItemView rangeItem = (RangeItemView) rangeContainer.getChildAt(i);
            // parseInt throws NumberFormatException on an empty or non-numeric field, and drops
            // leading zeros, so "007" becomes 7.
            rangeStrings.add(Integer.parseInt(rangeItem.getFromPage()) + "-" + Integer.parseInt(rangeItem.getToPage()));
        }
        // An empty container gives "".
        return String.join(",", rangeStrings);
    }

    // Decrease the range counter
    public void onRangeRemoved() {
        // Keeps the counter equal to the number of items, so the next added item continues from
        // there; the remaining items are numbered again from 1, so no two share a number.
        rangeCount -= 1;
        for (int i = 0; i < rangeContainer.getChildCount(); i++) {
            ((RangeItemView) rangeContainer.getChildAt(i)).setRangeTitle(getString(R.string.tv_range) + (i + 1));
        }
    }
}
