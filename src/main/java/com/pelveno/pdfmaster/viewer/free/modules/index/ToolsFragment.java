/*
 * Shows a grid of nine PDF tool entries and opens the upload screen set up for whichever entry is
 * tapped. initView builds the banner and the RecyclerView and gives the adapter the shared tools
 * list. lazyLoad later fills that list and pushes it to the adapter, so initView must have run
 * first. A tap comes back through itemClickListener to onToolClick, which logs an event and calls
 * openUploadActivity with the tool's title, a conversion mode number and whether several files may
 * be picked.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdLoader;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseFragment;
import com.pelveno.pdfmaster.viewer.free.bean.ToolsBean;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadActivity;

import java.util.ArrayList;
import java.util.List;

import toast.ToastUtils;

import utils.AppStatistics;
import utils.EventPointUtils;

public class ToolsFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter; initTools refills it in place rather than replacing
     * it.
     */
    public final List<ToolsBean> tools = new ArrayList<>();
    public ToolsAdapter toolsAdapter;

    public ToolsFragment() {
    }

    @Override
    public void initView() {
        // With attachToRoot set to true, inflate returns contentLayout itself, so the lookups
        // below search the inflated children inside it.
        View rootView =
                LayoutInflater.from(this.context).inflate(R.layout.fragment_tools, this.contentLayout, true);
        FrameLayout adContainer = rootView.findViewById(R.id.ad_view_tool);
        AdLoader.loadBanner(
                this.context,
                adContainer,
                "YOUR_TOOLS_BANNER_AD_UNIT_ID");
        RecyclerView toolsRecycler = rootView.findViewById(R.id.pdf_tools_recycler);
        // three columns when the check on the context holds, otherwise two
        toolsRecycler.setLayoutManager(new GridLayoutManager(this.context, AppStatistics.isTablet(this.context) ? 3 : 2, GridLayoutManager.VERTICAL, false));
        // The grid's size does not depend on its contents, and with no item animator, updateData
        // refreshes cells without change animations.
        toolsRecycler.setHasFixedSize(true);
        toolsRecycler.setItemAnimator(null);
        // itemClickListener is already set here because field initializers run when the fragment
        // is constructed.
        toolsAdapter = new ToolsAdapter(this.context, tools, itemClickListener);
        toolsRecycler.setAdapter(toolsAdapter);
    }

    @Override
    public void lazyLoad() {
        initTools();
    }

    /**
     * initialize PDF tools data
     */
    private void initTools() {
        // The list is cleared first so that calling lazyLoad again rebuilds the nine entries
        // instead of appending duplicates.
        tools.clear();
        String[] names = new String[]{
                getString(R.string.tv_merge),
                getString(R.string.tv_split),
                getString(R.string.tv_compress),
                getString(R.string.tv_excel_pdf),
                getString(R.string.tv_jpg_pdf),
                getString(R.string.tv_ppt_pdf),
                getString(R.string.tv_word_pdf),
                getString(R.string.tv_pdf_jpg),
                getString(R.string.tv_pdf_word)
        };

        // This array runs parallel to names: icons[i] belongs to names[i], so both arrays must
        // keep the same order and length.
        int[] icons = new int[]{
                R.mipmap.icon_tool_merge,
                R.mipmap.icon_tool_split,
                R.mipmap.icon_tool_compress,
                R.mipmap.icon_tool_excel_pdf,
                R.mipmap.icon_tool_jpg_pdf,
                R.mipmap.icon_tool_ppt_pdf,
                R.mipmap.icon_tool_word_pdf,
                R.mipmap.icon_tool_pdf_jpg,
                R.mipmap.icon_tool_pdf_word
        };

        // The bound of 9 matches both array lengths, so adding a tool means growing both arrays
        // and this count.
        for (int i = 0; i < 9; i++) {
            tools.add(new ToolsBean(names[i], icons[i]));
        }
        toolsAdapter.updateData(tools);
    }

    private void onToolClick(View view, int position) {
        // The dispatch below matches the entry's display name against the same string resources,
        // not its position, so entries can be reordered but each name must stay distinct.
        ToolsBean currentTool = tools.get(position);
        if (currentTool != null) {
            if (currentTool.name.equals(getString(R.string.tv_merge))) {
                EventPointUtils.logEvent(this.context, "gj_merge_pdf", "工具页面", "工具_合并pdf");
                // Merge is the only tool opened with multi-select on. The second argument becomes
                // the convertMode extra: 0 for merge, split, compress and both PDF-to conversions,
                // and 1 to 4 for Excel, JPG, PPT and Word to PDF.
                openUploadActivity(getString(R.string.tv_merge), 0, true);

            } else if (currentTool.name.equals(getString(R.string.tv_split))) {
                EventPointUtils.logEvent(this.context, "gj_split_pdf", "工具页面", "工具_拆分pdf");
                openUploadActivity(getString(R.string.tv_split), 0, false);

            } else if (currentTool.name.equals(getString(R.string.tv_compress))) {
                EventPointUtils.logEvent(this.context, "gj_compress_pdf", "工具页面", "工具_压缩pdf");
                openUploadActivity(getString(R.string.tv_compress), 0, false);

            } else if (currentTool.name.equals(getString(R.string.tv_excel_pdf))) {
                EventPointUtils.logEvent(this.context, "gj_Excel_to_pdf", "工具页面", "工具_Excel转pdf");
                openUploadActivity(getString(R.string.tv_excel_pdf), 1, false);

            } else if (currentTool.name.equals(getString(R.string.tv_jpg_pdf))) {
                EventPointUtils.logEvent(this.context, "gj_jpg_to_pdf", "工具页面", "工具_jpg转pdf");
                openUploadActivity(getString(R.string.tv_jpg_pdf), 2, false);

            } else if (currentTool.name.equals(getString(R.string.tv_ppt_pdf))) {
                EventPointUtils.logEvent(this.context, "gj_ppt_to_pdf", "工具页面", "工具_ppt转pdf");
                openUploadActivity(getString(R.string.tv_ppt_pdf), 3, false);

            } else if (currentTool.name.equals(getString(R.string.tv_word_pdf))) {
                EventPointUtils.logEvent(this.context, "gj_word_to_pdf", "工具页面", "工具_word转pdf");
                openUploadActivity(getString(R.string.tv_word_pdf), 4, false);

            } else if (currentTool.name.equals(getString(R.string.tv_pdf_jpg))) {
                EventPointUtils.logEvent(this.context, "gj_pdf_to_jpg", "工具页面", "工具_pdf转jpg");
                openUploadActivity(getString(R.string.tv_pdf_jpg), 0, false);

            } else if (currentTool.name.equals(getString(R.string.tv_pdf_word))) {
                EventPointUtils.logEvent(this.context, "gj_pdf_to_word", "工具页面", "工具_pdf转word");
                openUploadActivity(getString(R.string.tv_pdf_word), 0, false);
            }
        } else {
            // This branch is reached only when the list holds a null entry; the toast just shows
            // the app name.
            ToastUtils.show(this.context, getString(R.string.app_name));
        }
    }

    /**
     * Passes the choice to UploadActivity as three extras; OperateActivity reads a titleName extra
     * and compares it with these same tool strings to pick its operation.
     */
    public final void openUploadActivity(String title, int convertType, boolean isMultiSelect) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("convertMode", convertType);
        intent.putExtra("isMultiSelectMode", isMultiSelect);
        context.startActivity(intent);
    }

    public final ToolsAdapter.OnItemClickListener itemClickListener = this::onToolClick;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
