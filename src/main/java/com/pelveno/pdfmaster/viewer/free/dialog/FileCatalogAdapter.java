/*
 * Lists a directory's entries in a RecyclerView from two parallel lists and records which file
 * rows the user has picked. Binding runs from onBindViewHolder to bindItem to loadFileIcon.
 * loadFileIcon sets a fixed icon by extension, hands .jpg and .png files to Glide, or queues a
 * video-frame or first-page render on a four-thread pool, whose bitmap is posted back to the main
 * thread. The selection set holds list indices, not adapter positions, and the click handler,
 * binding and callers of getSelectedPositions all share it. updateItems clears the set when it
 * swaps the lists, and FileCatalogDialog shuts the pool down in onDestroy.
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

/**
 * Adapter over two parallel lists, names and paths, where index i of one matches index i of the
 * other. In filterMode 0 the adapter position counts only directories, "Root" and "Parent" entries
 * and names ending in ".pdf" in any case, so positions are mapped back to list indices before any lookup.
 */
public class FileCatalogAdapter extends RecyclerView.Adapter<FileCatalogAdapter.FileCatalogHolder> {

    public final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so a caller that changes these list objects changes what the
     * adapter reads. names must stay the same length as paths, because both are read with one
     * index.
     */
    public List<String> paths;
    public List<String> names;
    public final ItemClickListener listener;

    // 0: 只显示pdf文件和目录，1: 显示所有
    public final int filterMode;
    // 是否支持多选
    public final boolean multiSelect;
    /**
     * Entries are indices into paths and names, taken after the mode-0 mapping; the click handler
     * adds only non-directory rows.
     */
    public final Set<Integer> selectedPositions = new HashSet<>();

    /**
     * Nothing is filtered here. filterMode 0 selects the PDF-and-folder view, and any other value
     * shows every entry.
     */
    public FileCatalogAdapter(Context context, int filterMode, List<String> names, List<String> paths,
                              boolean multiSelect, ItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.filterMode = filterMode;
        this.multiSelect = multiSelect;
        this.names = names;
        this.paths = paths;
        this.listener = listener;
    }

    // 过滤后的索引到原始索引的映射
    private int findRealPosition(int filteredPosition) {
        // Walks the lists, counts the rows that pass the mode-0 test, and returns the list index
        // of the row whose count equals filteredPosition. For example, with [Root, Parent,
        // notes.txt, a.pdf], filtered position 2 skips notes.txt and returns 3. It returns -1 when
        // fewer rows pass, and also for a negative input, because the counter starts at 0 and only
        // grows. The test must stay identical to the one in getItemCount, or counts and positions
        // disagree.
        int currentFilteredIndex = 0;
        for (int i = 0; i < paths.size(); i++) {
            File file = new File(paths.get(i));
            String name = names.get(i);
            if (file.isDirectory() || name.equals("Root") || name.equals("Parent")
                    || file.getName().toLowerCase().endsWith(".pdf")) {
                if (currentFilteredIndex == filteredPosition) {
                    return i;
                }
                currentFilteredIndex++;
            }
        }
        return -1;
    }

    /**
     * Runs video and PDF thumbnail renders off the main thread; with four threads, further tasks
     * wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Carries finished thumbnails back to the main thread, the only thread allowed to change the
     * ImageView.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void applyVideoThumbnail(Bitmap bitmap, ImageView imgView) {
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        } else {
            // 设置默认图标
            imgView.setImageResource(R.mipmap.icon_file_mv);
        }
    }

    /**
     * Runs on an executor thread and reads the sync frame nearest to time 0. Any failure to open
     * or decode leaves the bitmap null, so the video icon is shown. The result is applied only if
     * the view's tag is still this file, because the holder may have been rebound to another row
     * while the frame was read.
     */
    private void loadVideoThumbnail(File file, ImageView imgView) {
        Bitmap thumbnail = null;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            thumbnail = retriever.getFrameAtTime(
                    0,  // 0ms
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            );
        } catch (Exception ignored) {
        }
        // A lambda can only capture an effectively final local, hence the copy.
        Bitmap finalThumbnail = thumbnail;
        mainHandler.post(() -> {
            if (file.equals(imgView.getTag())) applyVideoThumbnail(finalThumbnail, imgView);
        });
    }

    private static void applyPdfThumbnail(Bitmap bitmap, ImageView imgView) {
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        } else {
            // 设置默认图标
            imgView.setImageResource(R.mipmap.icon_file_pdf);
        }
    }

    /**
     * Runs on an executor thread. A file that cannot be read or needs a password gets the PDF
     * icon. The bitmap is one pixel per page
     * point, so an A4 page of 595×842 in ARGB_8888 takes 595*842*4 = 2,003,960 bytes.
     */
    private void loadPdfThumbnail(File file, ImageView imgView) {
        Bitmap thumbnail = null;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // An empty document leaves thumbnail null, so the PDF icon is shown.
            if (renderer.getPageCount() > 0) {
                PdfRenderer.Page page = renderer.openPage(0);
                thumbnail = Bitmap.createBitmap(
                        page.getWidth(),
                        page.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // Null clip and transform draw the whole page scaled to fill the bitmap.
                page.render(thumbnail, null,
                        null,
                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the try-with-resources closes the renderer and then
                // the descriptor, since PdfRenderer allows one open page at a time and must not be
                // closed while a page is still open.
                page.close();
            }
        } catch (IOException | SecurityException ignored) {
        }
        Bitmap finalThumbnail = thumbnail;
        mainHandler.post(() -> {
            if (file.equals(imgView.getTag())) applyPdfThumbnail(finalThumbnail, imgView);
        });
    }

    /**
     * Picks the preview by the lower-cased name, and the first match wins. .jpg and .png load the
     * file itself through Glide. .mp4 and .pdf queue a background render and set nothing until it
     * posts back. Other known types get a fixed icon. For example, "Report.PDF" becomes
     * "report.pdf" and takes the PDF branch, while "photo.jpeg" or "x.docm" fall through to the
     * unknown icon.
     */
    private void loadFileIcon(File file, ImageView imgView) {
        String fileNameLower = file.getName().toLowerCase();
        if (fileNameLower.endsWith(".jpg") ||
                fileNameLower.endsWith(".png")) {
            Glide.with(imgView.getContext())
                    .load(file)
                    .placeholder(R.mipmap.icon_file_image)
                    .into(imgView);
        } else if (fileNameLower.endsWith(".mp4")) {
            executor.execute(() -> loadVideoThumbnail(file, imgView));
        } else if (fileNameLower.endsWith(".pdf")) {
            // 显示pdf首页
            executor.execute(() -> loadPdfThumbnail(file, imgView));
        } else if (fileNameLower.endsWith(".docx") || fileNameLower.endsWith(".doc")) {
            imgView.setImageResource(R.mipmap.icon_file_word);
        } else if (fileNameLower.endsWith(".ppt") || fileNameLower.endsWith(".pptx")) {
            imgView.setImageResource(R.mipmap.icon_file_ppt);
        } else if (fileNameLower.endsWith(".xls") || fileNameLower.endsWith(".xlsx")) {
            imgView.setImageResource(R.mipmap.icon_file_xls);
        } else if (fileNameLower.endsWith(".csv")) {
            imgView.setImageResource(R.mipmap.icon_file_csv);
        } else if (fileNameLower.endsWith(".txt")) {
            imgView.setImageResource(R.mipmap.icon_file_txt);
        } else if (fileNameLower.endsWith(".apk")) {
            imgView.setImageResource(R.mipmap.icon_file_apk);
        } else if (fileNameLower.endsWith(".zip") || fileNameLower.endsWith(".rar")
                || fileNameLower.endsWith(".arj")) {
            imgView.setImageResource(R.mipmap.icon_file_zip);
        } else {
            imgView.setImageResource(R.mipmap.icon_file_unknown);
        }
    }

    /**
     * Replaces both lists together and rebinds every row, since any entry and the mode-0 count may
     * have changed; the dialog passes the same list objects it has just refilled.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(List<String> names, List<String> paths) {
        this.names = names;
        this.paths = paths;
        // 选中的索引只对当前列表有效
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * In mode 0, counts the rows that pass the same test as findRealPosition; for example, [Root,
     * Parent, a.txt, b.PDF, docs/] gives 4. Any other mode counts every name. RecyclerView calls
     * this often, and each mode-0 call checks every path on disk.
     */
    @Override
    public int getItemCount() {
        if (filterMode == 0) {
            int count = 0;
            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                String name = names.get(i);
                // 过滤非pdf的文件
                if (file.isDirectory() || name.equals("Root") || name.equals("Parent")
                        || file.getName().toLowerCase().endsWith(".pdf")) {
                    count++;
                }
            }
            return count;
        }
        return names.size();
    }

    /**
     * Returns the live set rather than a copy, so later clicks and updateItems change what the
     * caller holds.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Maps the adapter position to a list index in mode 0 and binds by that index, so the
     * selection check uses the same index the click handler stored. A position past the filtered
     * count maps to -1, and that row is hidden rather than failing. Visibility is set on both
     * paths, and the background on every bound row, because recycled holders would otherwise keep
     * an earlier row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull FileCatalogAdapter.FileCatalogHolder holder, int position) {
        if (filterMode == 0) {
            position = findRealPosition(position);
        }

        if (position == -1) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        File file = new File(paths.get(position));
        String name = names.get(position);
        holder.itemView.setVisibility(View.VISIBLE);
        bindItem(holder, file, name);
        // Directories never appear selected, even if their index were in the set.
        if (selectedPositions.contains(position) && !file.isDirectory()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(
                    holder.itemView.getContext(), R.color.color_BFBFBF));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(
                    holder.itemView.getContext(), R.color.color_FFFFFF));
        }
    }

    @NonNull
    @Override
    public FileCatalogAdapter.FileCatalogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.item_catalog, parent, false);
        return new FileCatalogHolder(itemView);
    }

    /**
     * position is the list index after any mode-0 mapping, not the adapter position; it fires for
     * files and directories alike, after the selection update.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Sets the label from the path's last segment, then overrides the text and icon for the two
     * navigation entries, which are matched by display name, not by path. The order of the checks
     * matters: Root and Parent point at directories, so testing isDirectory first would give them
     * the folder icon.
     */
    public final void bindItem(FileCatalogHolder holder, File file, String name) {
        holder.nameView.setText(file.getName());
        // The preview is tagged with its row's file, so a thumbnail finished after the row is
        // rebound is dropped; a pending image load is cancelled.
        holder.previewView.setTag(file);
        Glide.with(holder.previewView.getContext()).clear(holder.previewView);
        if (name.equals("Root")) {
            // 跳转至根目录
            holder.nameView.setText(BaseApplication.getInstance()
                    .getString(R.string.catalog_return_root));
            holder.previewView.setImageResource(R.mipmap.icon_catalog_root);
        } else if (name.equals("Parent")) {
            // 返回上一级
            holder.nameView.setText(BaseApplication.getInstance()
                    .getString(R.string.catalog_return_level));
            holder.previewView.setImageResource(R.mipmap.icon_catalog_back);
        } else if (file.isDirectory()) {
            holder.previewView.setImageResource(R.mipmap.icon_catalog_folder);
        } else {
            loadFileIcon(file, holder.previewView);
        }
    }

    /**
     * Non-static so its click handler can read the adapter's lists, mode and selection.
     */
    public class FileCatalogHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView previewView;

        @SuppressLint("NotifyDataSetChanged")
        public FileCatalogHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_file_name);
            previewView = itemView.findViewById(R.id.iv_file_preview);
            // getAdapterPosition gives -1 for a row that has no position, and both modes then skip
            // the click. A file toggles in multi-select mode and replaces the whole selection in
            // single mode, while a directory leaves the selection unchanged. For example, tapping
            // 3, 5, 3 leaves {5} in multi mode, and tapping 3 then 5 leaves {5} in single mode.
            itemView.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (filterMode == 0) {
                    position = findRealPosition(position);
                }
                if (position != -1) {
                    File file = new File(paths.get(position));
                    if (!file.isDirectory()) {
                        if (multiSelect) {
                            if (selectedPositions.contains(position)) {
                                selectedPositions.remove(position);
                            } else {
                                selectedPositions.add(position);
                            }
                        } else {
                            selectedPositions.clear();
                            selectedPositions.add(position);
                        }
                        // A full refresh is needed because in single mode the row that lost the
                        // selection also changes colour, and its adapter position is not kept.
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }
}
