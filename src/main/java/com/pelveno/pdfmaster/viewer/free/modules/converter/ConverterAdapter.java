/*
 * Binds each PdfToolsBean to a grid cell, loading its icon with Glide and showing its name, and
 * passes taps on a cell to the ItemClickListener together with the cell's position. It keeps a
 * reference to the caller's list rather than a copy. updateItems swaps that reference and redraws
 * every cell.
 */
package com.pelveno.pdfmaster.viewer.free.modules.converter;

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
import com.pelveno.pdfmaster.viewer.free.bean.PdfToolsBean;

import java.util.List;

public class ConverterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<PdfToolsBean> items;

    public final Context context;

    public final ItemClickListener listener;

    /**
     * Stores the list reference as given, so changes the caller makes to the list appear at the
     * next redraw.
     */
    public ConverterAdapter(Context context, List<PdfToolsBean> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Taps are dropped when no listener was supplied.
     */
    public final void notifyItemClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    /** Replaces list contents and refreshes the grid. */
    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(List<PdfToolsBean> items) {
        // Because every cell is rebound after this, the positions captured by the click handlers
        // stay in step with the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only ever returns ConverterHolder.
        ConverterHolder viewHolder = (ConverterHolder) holder;
        PdfToolsBean info = items.get(position);

        // The icon is an int resource id (from ConverterActivity's icon table), which Glide loads
        // into the cell.
        Glide.with(context).load(info.icon).into(viewHolder.logoView);
        viewHolder.nameView.setText(info.name);

        if (items != null) {
            // The position captured here is the one from this bind; the handler passes it back to
            // the caller to index the same list.
            holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_converter, parent, false);
        return new ConverterHolder(root);
    }

    public static class ConverterHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;

        public TextView nameView;

        public ConverterHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_converter_logo);
            nameView = itemView.findViewById(R.id.tv_converter_name);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
