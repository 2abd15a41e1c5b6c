/*
 * One row of the split-range list: a title, editable from and to page fields and a delete icon.
 * Both fields are watched so any value above the toPage given at construction is refused with a
 * toast and reset; the getters return the trimmed text or, when blank, the constructor's values.
 * Deleting removes the row from its parent unless it is the last one, then tells the
 * SplitRangeActivity through onRangeRemoved.
 */
package com.pelveno.pdfmaster.viewer.free.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.split.SplitRangeActivity;

import toast.ToastUtils;

/**
 * 分割页面item
 */
public class RangeItemView extends LinearLayout {

    public SplitRangeActivity splitActivity;
    public TextView titleView;
    public EditText fromPageEdit;
    public EditText toPageEdit;
    /**
     * Fallback values the getters return for blank fields; the XML constructor leaves them at 0.
     */
    public int fromDefault;
    public int toDefault;

    public RangeItemView(Context context, int fromPage, int toPage, SplitRangeActivity splitRangeActivity) {
        super(context);
        splitActivity = splitRangeActivity;
        fromDefault = fromPage;
        toDefault = toPage;
        initViews(context, fromPage, toPage);
    }

    public RangeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This path leaves splitActivity null and shows 1 to 1 in the fields.
        initViews(context, 1, 1);
    }

    public final void initViews(Context context, int fromPage, int toPage) {
        View.inflate(context, R.layout.item_range, this);
        titleView = findViewById(R.id.tv_range);
        fromPageEdit = findViewById(R.id.edit_from_page);
        toPageEdit = findViewById(R.id.edit_to_page);
        ImageView deleteView = findViewById(R.id.iv_delete);

        fromPageEdit.setText(String.valueOf(fromPage));
        toPageEdit.setText(String.valueOf(toPage));

        // 起始页监听
        fromPageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The start page is checked against toPage, the fixed upper limit, not against the
                // current end field. An empty field skips the check; a number of any length is
                // compared, so one too long for an int is refused too.
                if((editable.length() > 0) && (Double.parseDouble(editable.toString()) > toPage)){
                    ToastUtils.show(context, context.getString(R.string.tv_edit_num));
                    // Resetting the text runs this watcher again with fromPage, which ends the
                    // loop as long as fromPage is not above toPage.
                    fromPageEdit.setText(String.valueOf(fromPage));
                    fromPageEdit.setSelection(fromPageEdit.getText().length());
                }
            }
        });

        // 结束页监听
        toPageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example with toPage 10: typing 1 then 2 gives 12, which is above 10, so a toast
                // shows and the field goes back to 10; that reset re-enters here, passes the check
                // and stops.
                if((editable.length() > 0) && (Double.parseDouble(editable.toString()) > toPage)){
                    ToastUtils.show(context, context.getString(R.string.tv_edit_num));
                    toPageEdit.setText(String.valueOf(toPage));
                    // setText leaves the cursor at the start, so it is moved to the end for
                    // further typing.
                    toPageEdit.setSelection(toPageEdit.getText().length());
                }
            }
        });

        deleteView.setOnClickListener(v -> onDeleteClicked(context, v));
    }

    public final void onDeleteClicked(Context context, View view) {
        if (getParent() instanceof ViewGroup) {
            // The last remaining row is never removed, so the list keeps at least one range; if
            // the parent is not a ViewGroup the click does nothing.
            if (((ViewGroup) getParent()).getChildCount() > 1) {
                ((ViewGroup) getParent()).removeView(this);
                // Called after the removal, so the activity sees the child count without this row.
                splitActivity.onRangeRemoved();
            } else {
                ToastUtils.show(context, context.getString(R.string.tv_keep_num));
            }
        }
    }

    public String getFromPage() {
        // Example: a field holding only spaces with fromDefault 3 returns "3". The text is not
        // checked for being a number here.
        if (TextUtils.isEmpty(fromPageEdit.getText().toString().trim())) {
            return String.valueOf(fromDefault);
        }
        return fromPageEdit.getText().toString().trim();
    }

    public String getToPage() {
        // Same rule as getFromPage, using toDefault.
        if (TextUtils.isEmpty(toPageEdit.getText().toString().trim())) {
            return String.valueOf(toDefault);
        }
        return toPageEdit.getText().toString().trim();
    }

    public void setRangeTitle(String content) {
        titleView.setText(content);
    }
}
