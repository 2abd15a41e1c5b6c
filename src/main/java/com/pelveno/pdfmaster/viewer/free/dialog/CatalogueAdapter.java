/*
 * Lists the entries of one directory in a RecyclerView, with a thumbnail or type icon per row and
 * single or multiple file selection. The names and paths lists run in parallel, index for index.
 * With filterMode 0, only directories, the Root and Parent entries and .pdf files are shown.
 * getItemCount, mapToFileIndex and the click and bind paths share that filter to turn a row
 * position into a list index. selectedPositions holds list indices, not row positions, and
 * updateData clears it whenever it swaps the lists. Image previews go through Glide, while video
 * and PDF thumbnails are built on a four-thread pool and posted back to the main thread.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueAdapter extends RecyclerView.Adapter<CatalogueAdapter.FileCatalogHolder> {

    /**
     * Indices into paths and names of the selected files; directories are never added. The owner
     * reads it through getSelectedPositions.
     */
    public final Set<Integer> selectedPositions = new HashSet<>();

    public final OnItemClickListener itemListener;
    /**
     * Consulted only to spot the Root and Parent entries and for the filter; the row text comes
     * from the path's file name.
     */
    public List<String> names;
    public final boolean multiSelect;
    public final int filterMode; // 0: 僅顯示資料夾與PDF檔案 其他: 顯示所有檔案
    public List<String> paths;

    public final LayoutInflater inflater;

    // 建立一個背景執行緒池（固定 4 條）
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    // 主執行緒處理 UI（讓 View 切換到主執行緒）
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CatalogueAdapter(Context context, int filterMode, List<String> names, List<String> paths, boolean multiSelect, OnItemClickListener itemListener) {
        inflater = LayoutInflater.from(context);
        this.filterMode = filterMode;
        this.multiSelect = multiSelect;
        this.names = names;
        this.paths = paths;
        this.itemListener = itemListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // An entry is counted when it is a directory, Root or Parent, or a name ending in ".pdf"
        // in any case.
        if (filterMode == 0) {
            // Each call walks the whole list and asks the file system whether every entry is a
            // directory.
            int count = 0;
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                String name = names.get(i);
                if (!file.isDirectory() && !name.equals("Root") && !name.equals("Parent")) {
                    if (!file.getName().toLowerCase().endsWith(".pdf")) {
                        continue;
                    }
                }
                count++;
            }
            return count;
        } else {
            return names.size();
        }
    }

    /**
     * 確認顯示文件對應的實際index
     */
    public final int mapToFileIndex(int displayIndex) {
        // Returns the list index of the displayIndex-th entry that passes the same filter as
        // getItemCount, or -1 if there is none. For example, entries Root, Parent, a.txt, b.pdf,
        // docs give rows 0, 1, 2, 3 mapped to indices 0, 1, 3, 4, and row 4 gives -1. The two
        // conditions must stay in step, or rows and indices drift apart.
        int fileCount = 0;
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            String name = names.get(i);
            if (file.isDirectory() || name.equals("Root") || name.equals("Parent") || file.getName().toLowerCase().endsWith(".pdf")) {
                if (fileCount == displayIndex) {
                    return i;
                }
                fileCount++;
            }
        }
        return -1;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<String> newFiles, List<String> newPaths) {
        // The lists are kept by reference; CatalogueDialog passes in the same lists it refills.
        this.names = newFiles;
        this.paths = newPaths;
        // 選取的位置只對應舊的清單
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public class FileCatalogHolder extends RecyclerView.ViewHolder {

        public TextView fileName;
        public ImageView preview;

        @SuppressLint("NotifyDataSetChanged")
        public FileCatalogHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.tv_file_name);
            preview = itemView.findViewById(R.id.iv_file_preview);
            itemView.setOnClickListener(this::handleClick);
        }

        public final void handleClick(View v) {
            // getAdapterPosition may return -1 (NO_POSITION) for a row being removed.
            // mapToFileIndex also returns -1 for it, since no count equals -1, so the check below
            // covers both filter modes.
            int position = getAdapterPosition();
            if (filterMode == 0) {
                position = mapToFileIndex(position);
            }
            if (position == -1) return;
            File file = new File(paths.get(position));
            // Only files change the selection. A directory click leaves the selection alone and
            // still reaches the listener, which may navigate.
            if (!file.isDirectory()) {
                if (multiSelect) {
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position);
                    } else {
                        selectedPositions.add(position);
                    }
                } else {
                    // Single-select keeps at most one index by clearing before adding.
                    selectedPositions.clear();
                    selectedPositions.add(position);
                }
                // Every row is redrawn, because in single-select the previously highlighted row
                // must turn white too.
                notifyDataSetChanged();
            }
            if (itemListener != null) {
                // The listener receives the list index, not the row position, so it can index
                // paths directly.
                itemListener.onItemClick(v, position);
            }
        }
    }

    @NonNull
    @Override
    public FileCatalogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_catalog, parent, false);
        return new FileCatalogHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FileCatalogHolder holder, int position) {
        if (filterMode == 0) {
            position = mapToFileIndex(position);
        }
        // -1 means no entry matches this row, so the row is hidden instead of bound.
        if (position == -1) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            File file = new File(paths.get(position));
            String name = names.get(position);
            holder.itemView.setVisibility(View.VISIBLE);
            bindItem(holder, file, name);

            // Highlighting is keyed by list index, matching how handleClick stores it; directories
            // never show it.
            if (selectedPositions.contains(position) && !file.isDirectory()) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_BFBFBF));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_FFFFFF));
            }
        }
    }

    public final void bindItem(FileCatalogHolder holder, File file, String name) {
        // Rows show the file's own name; Root and Parent rows overwrite it below with their
        // labels.
        holder.fileName.setText(file.getName());
        // The preview is tagged with its row's file, so a thumbnail finished after the row is
        // rebound is dropped; a pending image load is cancelled.
        holder.preview.setTag(file);
        Glide.with(holder.preview.getContext()).clear(holder.preview);

        if (name.equals("Root")) {
            holder.fileName.setText(BaseApplication.getInstance().getString(R.string.catalog_return_root));
            holder.preview.setImageResource(R.mipmap.icon_catalog_root);
        } else if (name.equals("Parent")) {
            holder.fileName.setText(BaseApplication.getInstance().getString(R.string.catalog_return_level));
            holder.preview.setImageResource(R.mipmap.icon_catalog_back);
        } else if (file.isDirectory()) {
            holder.preview.setImageResource(R.mipmap.icon_catalog_folder);
        } else {
            bindFileIcon(file, holder.preview);
        }
    }

    /**
     * 圖示綁定
     * @param file file
     * @param iv 圖示
     */
    public final void bindFileIcon(File file, ImageView iv) {
        // Lowercasing makes these matches case-insensitive, like the ".pdf" filter in
        // getItemCount.
        String lowerName = file.getName().toLowerCase();
        if (lowerName.endsWith(".jpg") || lowerName.endsWith(".png")) {
            Glide.with(iv.getContext()).load(file).placeholder(R.mipmap.icon_file_image).into(iv);
        } else if (lowerName.endsWith(".mp4")) {
            loadVideoAsync(file, iv);
        } else if (lowerName.endsWith(".pdf")) {
            loadPdfAsync(file, iv);
        } else if (lowerName.endsWith(".docx") || lowerName.endsWith(".doc")) {
            iv.setImageResource(R.mipmap.icon_file_word);
        } else if (lowerName.endsWith(".ppt") || lowerName.endsWith(".pptx")) {
            iv.setImageResource(R.mipmap.icon_file_ppt);
        } else if (lowerName.endsWith(".xls") || lowerName.endsWith(".xlsx")) {
            iv.setImageResource(R.mipmap.icon_file_xls);
        } else if (lowerName.endsWith(".csv")) {
            iv.setImageResource(R.mipmap.icon_file_csv);
        } else if (lowerName.endsWith(".txt")) {
            iv.setImageResource(R.mipmap.icon_file_txt);
        } else if (lowerName.endsWith(".apk")) {
            iv.setImageResource(R.mipmap.icon_file_apk);
        } else if (lowerName.endsWith(".zip") || lowerName.endsWith(".rar") || lowerName.endsWith(".arj")) {
            iv.setImageResource(R.mipmap.icon_file_zip);
        } else {
            iv.setImageResource(R.mipmap.icon_file_unknown);
        }
    }

    /**
     * 載入影片(背景)
     */
    public final void loadVideoAsync(File file, ImageView iv) {
        // Decoding runs on the pool so binding does not wait for it. The closest sync frame to
        // time 0 becomes the thumbnail, and any exception leaves it null.
        executor.execute(() -> {
            Bitmap thumb = null;
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(file.getAbsolutePath());
                thumb = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception ignored) {
            }

            Bitmap finalThumb = thumb;
            // Views are touched only on the main thread, hence the post. A null frame falls back
            // to the video icon in showVideoThumb.
            mainHandler.post(() -> {
                if (file.equals(iv.getTag())) showVideoThumb(finalThumb, iv);
            });
        });
    }

    /**
     * 設定影片畫面
     * @param bitmap 畫面
     * @param iv 圖示
     */
    public static void showVideoThumb(Bitmap bitmap, ImageView iv) {
        if (bitmap != null) iv.setImageBitmap(bitmap);
        else iv.setImageResource(R.mipmap.icon_file_mv);
    }

    /**
     * 載入PDF(背景)
     */
    public final void loadPdfAsync(File file, ImageView iv) {
        executor.execute(() -> {
            Bitmap thumb = null;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                // A PDF with no pages, or an open failure (a password-protected file among them),
                // leaves thumb null and shows the PDF icon.
                if (renderer.getPageCount() > 0) {
                    PdfRenderer.Page page = renderer.openPage(0);
                    // The bitmap is sized at one pixel per PDF point; for example, a 612×792 page
                    // gives a 612×792 ARGB_8888 bitmap of about 1.9 MB.
                    thumb = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // A null clip and transform render the whole page scaled to fill the bitmap.
                    page.render(thumb, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows one open page at a time, and the page is closed here
                    // before the renderer is closed at the end of the try.
                    page.close();
                }
            } catch (IOException | SecurityException ignored) {
            }

            Bitmap finalThumb = thumb;
            mainHandler.post(() -> {
                if (file.equals(iv.getTag())) showPdfThumb(finalThumb, iv);
            });
        });
    }

    /**
     * 設定PDF畫面
     * @param bitmap 畫面
     * @param iv 圖示
     */
    public static void showPdfThumb(Bitmap bitmap, ImageView iv) {
        if (bitmap != null) iv.setImageBitmap(bitmap);
        else iv.setImageResource(R.mipmap.icon_file_pdf);
    }
}
