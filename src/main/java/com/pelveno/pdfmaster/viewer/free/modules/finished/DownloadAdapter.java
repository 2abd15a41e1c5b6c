/*
 * Lists conversion results in a RecyclerView, with one row per file record showing a thumbnail,
 * the file name, the formatted size and a lock overlay. For PDF and image records, the thumbnail
 * is drawn from the single file at the first entry of filePaths, at the page whose index equals
 * the row position; Word records get a fixed icon. The showLock flag, changed through setShowLock,
 * and each record's size together decide whether the overlay appears. Row clicks go to one
 * listener that receives only the clicked view.
 */
package com.pelveno.pdfmaster.viewer.free.modules.finished;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;

import java.io.File;
import java.util.List;

import utils.PdfUtils;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When false, rows whose record is larger than the 30 MB limit show the lock overlay; when
     * true, no row shows it.
     */
    public boolean showLock;
    public final Context context;
    public final List<String> filePaths;
    public final List<ConvertBean.FileData> fileDatas;
    public final OnItemClickListener clickListener;

    public DownloadAdapter(Context context, List<String> filePaths, List<ConvertBean.FileData> fileDatas, boolean showLock, OnItemClickListener clickListener) {
        this.context = context;
        this.filePaths = filePaths;
        this.fileDatas = fileDatas;
        this.showLock = showLock;
        this.clickListener = clickListener;
    }

    /**
     * The listener receives only the view and no position. A null listener makes clicks do
     * nothing.
     */
    public final void notifyItemClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Every row is rebound because any row's overlay may change; changing the flag alone would not
     * redraw rows already on screen.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows fileDatas only, so filePaths just needs a first entry once any row
        // binds.
        return fileDatas == null ? 0 : fileDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DownloadHolder downloadHolder = (DownloadHolder) holder;
        // Every row reads the same file, the first path, whatever its position; an empty filePaths
        // throws here.
        File file = new File(filePaths.get(0));
        ConvertBean.FileData fileData = fileDatas.get(position);
        if (fileData.FileName.endsWith(".pdf")) {
            // The row position is used as the page index, so row 2 shows the third page of that
            // one file.
            Bitmap bitmap = PdfUtils.renderPage(file.getPath(), position);
            downloadHolder.image.setImageBitmap(bitmap);
        } else if (PdfUtils.isWordFile(fileData.FileName)) {
            downloadHolder.image.setImageResource(R.mipmap.icon_file_word);
        } else if (PdfUtils.isImageFile(fileData.FileName)) {
            Bitmap bitmap = PdfUtils.renderPage(file.getPath(), position);
            downloadHolder.image.setImageBitmap(bitmap);
        } else {
            // A recycled row keeps no earlier row's thumbnail.
            downloadHolder.image.setImageDrawable(null);
        }
        downloadHolder.name.setText(fileData.FileName);
        String fileSize = Formatter.formatFileSize(context, fileData.FileSize);
        downloadHolder.size.setText(fileSize);

        // Example: with showLock false, a 40 MB record exceeds megabytesToBytes(30L) and shows the
        // lock, while a 20 MB record hides it. Setting GONE in the other branch keeps a recycled
        // row from carrying an earlier overlay.
        if (!showLock && fileData.FileSize > PdfUtils.megabytesToBytes(30L)) {
            downloadHolder.lockLayout.setVisibility(View.VISIBLE);
        } else {
            downloadHolder.lockLayout.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(this::notifyItemClick);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class DownloadHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView size;
        public RelativeLayout lockLayout;

        public DownloadHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image_pdf);
            this.name = itemView.findViewById(R.id.tv_file_name);
            this.size = itemView.findViewById(R.id.tv_file_size);
            this.lockLayout = itemView.findViewById(R.id.layout_lock);

        }
    }

    public interface OnItemClickListener {
        void onClick(View view);
    }

}
