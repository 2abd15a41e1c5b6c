/*
 * Shows a list of tools in a RecyclerView, one item_tools row per ToolsBean, with the icon loaded
 * through Glide and the name as text. Taps go back through OnItemClickListener with the row
 * position. updateData swaps the whole list and redraws every row.
 */
package com.pelveno.pdfmaster.viewer.free.modules.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.bean.ToolsBean;

import java.util.List;

/**
 * 工具适配器
 */
public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Must be non-null, because getItemCount calls size on it directly.
     */
    public List<ToolsBean> tools;
    public final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ToolsAdapter(Context context, List<ToolsBean> tools, OnItemClickListener listener) {
        this.context = context;
        this.tools = tools;
        this.listener = listener;
    }

    public static class ToolsHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ToolsHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_tool_logo);
            name = itemView.findViewById(R.id.tv_tool_name);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<ToolsBean> tools) {
        this.tools = tools;
        notifyDataSetChanged();
    }

    private void notifyItemClick(int position, View view) {
        // 回调列表点击事件
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ToolsHolder.
        ToolsHolder toolsHolder = (ToolsHolder) holder;
        ToolsBean bean = tools.get(position);
        // Glide is tied to the adapter's context, so loads follow that context's lifecycle.
        Glide.with(context).load(bean.icon).into(toolsHolder.icon);
        toolsHolder.name.setText(bean.name);

        if (tools != null) {
            // The lambda captures the position at bind time; updateData rebinds every row, which
            // refreshes it.
            holder.itemView.setOnClickListener(view -> ToolsAdapter.this.notifyItemClick(position, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return new ToolsHolder(inflater.inflate(R.layout.item_tools, parent, false));
    }
}
