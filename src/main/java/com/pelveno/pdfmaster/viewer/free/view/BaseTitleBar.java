/*
 * A title bar view that inflates its own layout into itself and exposes a left title and a right
 * title, each a TextView that can carry a left-hand drawable, text and a click listener.
 */
package com.pelveno.pdfmaster.viewer.free.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveno.pdfmaster.viewer.free.R;

public class BaseTitleBar extends FrameLayout {

    public final TextView titleView;
    public final TextView rightTitleView;

    public BaseTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public BaseTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_base_title, this, true);
        titleView = findViewById(R.id.tv_bar_title);
        rightTitleView = findViewById(R.id.tv_bar_title_right);
    }

    public void setTitle(Drawable drawable, String title) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleView.setText(title);
    }

    /**
     * 限制标题最大行显示,文字超出用“....”来截断
     */
    public void ellipsizeTitle() {
        // One line at most 10 ems wide, with an ellipsis at the end once the text is longer.
        titleView.setMaxLines(1);
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setRightTitle(Drawable drawable, String title) {
        // Setting the right title also makes that view visible.
        rightTitleView.setVisibility(VISIBLE);
        rightTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightTitleView.setText(title);
    }

    public void setReturnOnClickListener(OnClickListener l) {
        // The click goes to the title text itself, so the left title with its drawable serves as
        // the return control.
        titleView.setOnClickListener(l);
    }

    public void setRightOnClickListener(OnClickListener l) {
        rightTitleView.setOnClickListener(l);
    }
}
