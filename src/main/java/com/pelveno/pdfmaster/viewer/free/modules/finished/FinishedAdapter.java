/*
 * Displays one row per File from the given list, with an icon and the file name. Row taps are
 * reported to one listener with the view and the position. A PDF's icon is its rendered first
 * page, a Word file gets a fixed icon, and an image is loaded asynchronously by Picasso into the
 * row's ImageView.
 */
package com.pelveno.pdfmaster.viewer.free.modules.finished;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import utils.PdfUtils;

public class FinishedAdapter extends RecyclerView.Adapter<FinishedAdapter.FinishedHolder> {

    public final Context context;
    public final List<File> files;
    public final OnItemClickListener itemClickListener;


    public FinishedAdapter(Context context, List<File> files, OnItemClickListener itemClickListener) {
        this.context = context;
        this.files = files;
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null listener makes taps do nothing.
     */
    private void notifyItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FinishedHolder holder, @SuppressLint("RecyclerView") int position) {
        File file = files.get(position);
        // A pending image load for the row's earlier file is cancelled, so it cannot land here.
        Picasso.get().cancelRequest(holder.icon);
        // The first page is rendered within the bind call itself, before the row is shown.
        if (file.getName().endsWith(".pdf")) {
            Bitmap bitmap = PdfUtils.renderFirstPage(file.getPath());
            holder.icon.setImageBitmap(bitmap);
        } else if (PdfUtils.isWordFile(file.getName())) {
            holder.icon.setImageResource(R.mipmap.icon_file_word);
        } else if (PdfUtils.isImageFile(file.getName())) {
            Picasso.get().load(file).into(holder.icon);
        }
        holder.name.setText(file.getName());
        // The listener receives the position captured at bind time; the lint suppression on the
        // parameter covers this capture.
        holder.itemView.setOnClickListener(view -> notifyItemClick(position, view));
    }

    @NonNull
    @Override
    public FinishedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_finished, parent, false);
        return new FinishedHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return files == null ? 0 : files.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class FinishedHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public FinishedHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_file_icon);
            name = itemView.findViewById(R.id.tv_file_name);
        }
    }

}
