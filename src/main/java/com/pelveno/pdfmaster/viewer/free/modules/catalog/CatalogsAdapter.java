/*
 * Shows the entries of the activity's parallel name and path lists as rows and tracks which files
 * the user has selected. Only folders, the Root and Parent entries, and files of the type picked
 * by currentConvertMode are kept. getItemCount counts the kept entries and the find*Index methods
 * map a row number back to a list index, so each mode's rule must agree in both places. Images
 * load through Glide, while PDF first pages and video frames are made on a four-thread pool and
 * posted back through mainHandler, where a tag check drops results for rows already rebound.
 * Selection holds list indices and is cleared whenever updateData swaps the lists.
 */
package com.pelveno.pdfmaster.viewer.free.modules.catalog;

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

import utils.PdfUtils;

public class CatalogsAdapter extends RecyclerView.Adapter<CatalogsAdapter.FileHolder> {
    public final LayoutInflater inflater;
    /**
     * Holds filePaths indices, not row positions, so updateData clears it with each new list.
     */
    public final Set<Integer> selectedPositions = new HashSet<>();
    public final ItemClickListener itemClickListener;
    public final boolean isMultiSelectMode;
    /**
     * These are the activity's own list objects, not copies; displayNames and filePaths must have
     * equal length.
     */
    public List<String> displayNames;
    public List<String> filePaths;
    /**
     * Modes 0 to 4 filter for PDF, Excel, image, PowerPoint and Word files. Any other value shows
     * every entry, with each row equal to its list index.
     */
    public int currentConvertMode;

    /**
     * Shared by every PDF and video thumbnail task; once CatalogActivity shuts it down, a further
     * execute throws RejectedExecutionException.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Views may only be touched on the main thread, so background results are posted through this
     * handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CatalogsAdapter(Context context, int convertMode, List<String> displayNames, List<String> filePaths, boolean isMultiSelectMode, ItemClickListener itemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.currentConvertMode = convertMode;
        this.isMultiSelectMode = isMultiSelectMode;
        this.displayNames = displayNames;
        this.filePaths = filePaths;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_catalog, parent, false);
        return new FileHolder(view);
    }

    /**
     * Turns the row position into a list index using the current mode's filter, then binds that
     * entry; in other modes the position is the index.
     */
    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        int listIndex = position;
        if (currentConvertMode == 0) {
            listIndex = findPdfIndex(position);
        } else if (currentConvertMode == 1) {
            listIndex = findExcelIndex(position);
        } else if (currentConvertMode == 2) {
            listIndex = findImageIndex(position);
        } else if (currentConvertMode == 3) {
            listIndex = findPowerPointIndex(position);
        } else if (currentConvertMode == 4) {
            listIndex = findWordIndex(position);
        }
        // A -1 here means the filter now matches fewer entries than getItemCount counted, for
        // example when a folder was removed on disk between the two scans.
        if (listIndex == -1) {
            // This position does not match the filter, skip binding
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        File file = new File(filePaths.get(listIndex));
        String displayName = displayNames.get(listIndex);

        holder.itemView.setVisibility(View.VISIBLE); // Make sure it's visible if it was previously hidden

        // Bind name and icon
        bindFileItem(holder, file, displayName);

        // Mark selected positions
        if (selectedPositions.contains(listIndex) && !file.isDirectory()) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_BFBFBF)); // Highlight selected
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_FFFFFF)); // Original Background
        }
    }

    /**
     * The shown name comes from the path, except for the Root and Parent entries, which are
     * recognised by their display name and get localized labels and fixed icons. Folders get a
     * folder icon, and files get an icon chosen by extension.
     */
    public final void bindFileItem(FileHolder holder, File file, String displayName) {
        holder.nameText.setText(file.getName());
        // The preview is tagged with its row's file, so a thumbnail finished after the row is
        // rebound is dropped; a pending image load is cancelled.
        holder.previewImage.setTag(file);
        Glide.with(holder.previewImage.getContext()).clear(holder.previewImage);
        if (displayName.equals("Root")) {
            holder.nameText.setText(BaseApplication.getInstance().getString(R.string.catalog_return_root));
            holder.previewImage.setImageResource(R.mipmap.icon_catalog_root); // A root icon
        } else if (displayName.equals("Parent")) {
            holder.nameText.setText(BaseApplication.getInstance().getString(R.string.catalog_return_level));
            holder.previewImage.setImageResource(R.mipmap.icon_catalog_back); // A parent icon
        } else if (file.isDirectory()) {
            holder.previewImage.setImageResource(R.mipmap.icon_catalog_folder); // A folder icon
        } else {
            setFileIcon(file, holder.previewImage);
        }
    }

    /**
     * The first matching extension decides. .jpg, .png and .jpeg go to Glide; .mp4 and .pdf go to
     * the thread pool and fill the view later; the other known types get a fixed icon at once.
     */
    private void setFileIcon(File file, ImageView imageView) {
        // Extension checks here are case-insensitive, like the mode-0 filter.
        String fileName = file.getName().toLowerCase();
        if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
            // 使用 Glide 的异步加载，Glide 已经在后台线程处理
            Glide.with(imageView.getContext())
                    .load(file)
                    .placeholder(R.mipmap.icon_file_image)
                    .into(imageView);
        } else if (fileName.endsWith(".mp4")) {
            // 视频缩略图生成 - 异步处理
            submitVideoThumbnail(file, imageView);
        } else if (fileName.endsWith(".pdf")) {
            // PDF首页预览 - 异步处理
            submitPdfThumbnail(file, imageView);
        } else if (fileName.endsWith(".docx") || fileName.endsWith(".doc")) {
            imageView.setImageResource(R.mipmap.icon_file_word); // Word document icon
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            imageView.setImageResource(R.mipmap.icon_file_ppt); // PowerPoint document icon
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            imageView.setImageResource(R.mipmap.icon_file_xls); // Excel document icon
        } else if (fileName.endsWith(".csv")) {
            imageView.setImageResource(R.mipmap.icon_file_csv); // CSV document icon
        } else if (fileName.endsWith(".txt")) {
            imageView.setImageResource(R.mipmap.icon_file_txt); // txt document icon
        } else if (fileName.endsWith(".apk")) {
            imageView.setImageResource(R.mipmap.icon_file_apk); // APK installation package icon
        } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar") || fileName.endsWith(".arj")) {
            imageView.setImageResource(R.mipmap.icon_file_zip); // Archive icon
        } else {
            imageView.setImageResource(R.mipmap.icon_file_unknown); // Default icon for unknown file type
        }
    }

    /**
     * Returns the list index of the rowPosition-th entry passing the mode-0 filter, or -1 if
     * there are fewer. Example: [Root, Parent, a.txt, b.pdf, sub] gives the visible rows Root,
     * Parent, b.pdf, sub, so row 2 maps to index 3. Each call scans from the start and checks the
     * disk for isDirectory, so binding one row costs O(n). The ".pdf" test ignores case.
     */
    private int findPdfIndex(int rowPosition) {
        int visibleCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String displayName = displayNames.get(i);
            if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || file.getName().toLowerCase().endsWith(".pdf")) {
                if (visibleCount == rowPosition) {
                    return i;
                }
                visibleCount++;
            }
        }
        return -1;
    }

    /**
     * Same scan as findPdfIndex, with PdfUtils.isExcelFile deciding which files count. It has to
     * match the mode-1 clause of getItemCount, or the row count and the mapping disagree.
     */
    public final int findExcelIndex(int rowPosition) {
        int visibleCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String displayName = displayNames.get(i);
            if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || PdfUtils.isExcelFile(file.getName())) {
                if (visibleCount == rowPosition) {
                    return i;
                }
                visibleCount++;
            }
        }
        return -1;
    }

    /**
     * Mode-2 counterpart of findPdfIndex, using PdfUtils.isImageFile to match getItemCount.
     */
    public final int findImageIndex(int rowPosition) {
        int visibleCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String displayName = displayNames.get(i);
            if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || PdfUtils.isImageFile(file.getName())) {
                if (visibleCount == rowPosition) {
                    return i;
                }
                visibleCount++;
            }
        }
        return -1;
    }

    /**
     * Mode-3 counterpart of findPdfIndex, using PdfUtils.isPowerPointFile to match getItemCount.
     */
    public final int findPowerPointIndex(int rowPosition) {
        int visibleCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String displayName = displayNames.get(i);
            if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || PdfUtils.isPowerPointFile(file.getName())) {
                if (visibleCount == rowPosition) {
                    return i;
                }
                visibleCount++;
            }
        }
        return -1;
    }

    /**
     * Mode-4 counterpart of findPdfIndex, using PdfUtils.isWordFile to match getItemCount.
     */
    public final int findWordIndex(int rowPosition) {
        int visibleCount = 0;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            String displayName = displayNames.get(i);
            if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || PdfUtils.isWordFile(file.getName())) {
                if (visibleCount == rowPosition) {
                    return i;
                }
                visibleCount++;
            }
        }
        return -1;
    }

    // 异步提交任务
    private void submitPdfThumbnail(File file, ImageView imageView) {
        executor.execute(() -> renderPdfFirstPage(file, imageView));
    }

    // PDF首页渲染，在后台线程运行
    private void renderPdfFirstPage(File file, ImageView imageView) {
        Bitmap bitmap = null;
        // Try-with-resources closes the renderer and the descriptor. A file that cannot be read or
        // needs a password leaves bitmap null, so the default PDF icon is shown.
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fileDescriptor)) {
            if (renderer.getPageCount() > 0) {
                // The page is closed before the renderer closes at the end of the try block,
                // because PdfRenderer allows only one open page at a time.
                PdfRenderer.Page page = renderer.openPage(0);
                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // With no clip and no transform, the whole page is scaled to fill the bitmap,
                // which has the page's own size.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
        } catch (IOException | SecurityException e) {
        }

        // 在主线程更新UI
        Bitmap finalBitmap = bitmap;
        mainHandler.post(() -> {
            // File.equals compares path names, so a row rebound to another file in the meantime
            // keeps its new image.
            if (file.equals(imageView.getTag())) setPdfThumbnail(finalBitmap, imageView);
        });
    }

    // 主线程更新UI
    private static void setPdfThumbnail(Bitmap bitmap, ImageView imageView) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.icon_file_pdf); // 设置默认图标
        }
    }

    // 异步提交视频缩略图任务
    private void submitVideoThumbnail(File file, ImageView imageView) {
        executor.execute(() -> loadVideoFrame(file, imageView));
    }

    // 视频帧提取，在后台线程运行
    private void loadVideoFrame(File file, ImageView imageView) {
        Bitmap bitmap = null;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            bitmap = retriever.getFrameAtTime(0,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
        }

        // 在主线程更新UI
        Bitmap finalBitmap = bitmap;
        mainHandler.post(() -> {
            if (file.equals(imageView.getTag())) setVideoThumbnail(finalBitmap, imageView);
        });
    }

    // 主线程更新UI
    private static void setVideoThumbnail(Bitmap bitmap, ImageView imageView) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.icon_file_mv); // 设置默认图标
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(int convertMode, List<String> displayNames, List<String> filePaths) {
        this.currentConvertMode = convertMode;
        this.displayNames = displayNames;
        this.filePaths = filePaths;
        selectedPositions.clear();
        notifyDataSetChanged(); // Notify the adapter that data has changed
    }

    /**
     * Counts with the same rule as the find*Index methods, so rows and list indices line up, and
     * every call reads each entry's directory state from disk. Example in mode 0: [Root, Parent,
     * c.PDF, d.doc] counts 3, because the name is lowercased before the .pdf test and d.doc is
     * dropped.
     */
    @Override
    public int getItemCount() {
        // "Types of files expected according to the current document type..."
        if (currentConvertMode == 0 || currentConvertMode == 1 || currentConvertMode == 2 || currentConvertMode == 3 || currentConvertMode == 4) {
            int count = 0;
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                String displayName = displayNames.get(i);
                if (file.isDirectory() || displayName.equals("Root") || displayName.equals("Parent") || currentConvertMode == 0 && file.getName().toLowerCase().endsWith(".pdf")
                        || currentConvertMode == 1 && PdfUtils.isExcelFile(file.getName())
                        || currentConvertMode == 2 && PdfUtils.isImageFile(file.getName())
                        || currentConvertMode == 3 && PdfUtils.isPowerPointFile(file.getName())
                        || currentConvertMode == 4 && PdfUtils.isWordFile(file.getName())) {
                    ++count;
                }
            }
            return count;
        }
        return displayNames.size();
    }

    /**
     * Returns the live set, not a copy, so CatalogActivity sees the current selection.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Receives the list index of the clicked entry, not its row number.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Reads mode, lists and selection from the enclosing adapter at click time, so a click uses
     * the data shown after the latest updateData.
     */
    public class FileHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView previewImage;

        @SuppressLint("NotifyDataSetChanged")
        public FileHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_file_name);
            previewImage = itemView.findViewById(R.id.iv_file_preview);

            itemView.setOnClickListener(view -> onItemClicked(view));
        }

        /**
         * getAdapterPosition gives -1 while the holder has no position. Every find*Index returns
         * -1 for it, since visibleCount starts at 0, and in other modes the -1 passes through
         * unchanged, so the click is ignored in both cases.
         */
        private void onItemClicked(View view) {
            int listIndex = getAdapterPosition();
            if (currentConvertMode == 0) {
                listIndex = findPdfIndex(listIndex);
            } else if (currentConvertMode == 1) {
                listIndex = findExcelIndex(listIndex);
            } else if (currentConvertMode == 2) {
                listIndex = findImageIndex(listIndex);
            } else if (currentConvertMode == 3) {
                listIndex = findPowerPointIndex(listIndex);
            } else if (currentConvertMode == 4) {
                listIndex = findWordIndex(listIndex);
            }
            if (listIndex != -1) {
                // Check if the clicked item is a directory
                if (!(new File(filePaths.get(listIndex))).isDirectory()) {
                    // Handle multi-select or single-select logic
                    if (isMultiSelectMode) {
                        // Toggle selection for multi-select mode
                        if (selectedPositions.contains(listIndex)) {
                            // Set has only remove(Object), so the int is boxed and removes that
                            // value, unlike List.remove(int), which removes by position.
                            selectedPositions.remove(listIndex);
                        } else {
                            selectedPositions.add(listIndex);
                        }
                    } else {
                        // Single-select mode: Clear previous selections and select the current item
                        selectedPositions.clear();
                        selectedPositions.add(listIndex);
                    }
                    // In single-select mode the previously highlighted row can be anywhere, so
                    // every row is rebound.
                    notifyDataSetChanged(); // Refresh the RecyclerView to show changes
                }
                // The listener is called for files as well as folders, after the selection has
                // changed.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, listIndex);
                }
            }
        }
    }
}
