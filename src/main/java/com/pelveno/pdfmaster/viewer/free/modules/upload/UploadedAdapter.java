/*
 * Binds a list of selected file paths to rows that show a thumbnail, the name, the size (plus page
 * count for PDFs) and a lock badge. Rows can be reordered by long-press drag and removed by
 * swiping toward the start edge. The nested ItemTouchHelperCallback changes the adapter's path
 * list in place and, after each move or removal, passes that same list object to
 * UploadedActivity.setSelectedFiles. The two limit flags decide which rows show the lock badge,
 * and taps on the badge reach OnItemClickListener with a position. updateData, updateLockState and
 * setThumbnailRotation each change state and then rebind every row.
 */
package com.pelveno.pdfmaster.viewer.free.modules.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;

import java.io.File;
import java.util.Collections;
import java.util.List;

import utils.PdfUtils;

public class UploadedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Changed in place by ItemTouchHelperCallback on drag and swipe, and replaced as a whole by
     * updateData.
     */
    public List<String> filePaths;
    /**
     * While false, any file larger than PdfUtils.megabytesToBytes(30L) shows the lock badge.
     */
    public boolean sizeLimitLifted;
    /**
     * While false and more than 3 files are listed, the last row shows the lock badge.
     */
    public boolean pageLimitLifted;
    public final Context context;
    /**
     * Receives the path list after every drag step and every swipe removal.
     */
    public final UploadedActivity activity;
    public final OnItemClickListener itemClickListener;
    public final String convertTitle;
    /**
     * Inflated from item_cardview on the first leftward swipe frame, then reused to draw the
     * background of every later swipe on any row.
     */
    public CardView swipeBackground;
    /**
     * Passed as the second argument to PdfUtils.rotateBitmap for image thumbnails in the JPG to
     * PDF tool. It stays 0 until setThumbnailRotation is called.
     */
    public float thumbnailRotation =  0;

    /**
     * 构造函数，用于初始化适配器所需的数据和监听器。
     *
     * @param context           上下文对象，用于获取资源和触发事件。
     * @param filePaths         文件路径列表，显示在RecyclerView中的数据。
     * @param sizeLimitLifted   是否解除了大小限制，控制显示锁定图标。
     * @param pageLimitLifted   是否解除了文件数量限制，控制显示锁定图标。
     * @param activity          用于控制拖动操作和更新数据的Activity实例。
     * @param convertTitle      转换类型的标题，根据不同类型显示不同的缩略图。
     * @param itemClickListener 锁定图标点击事件的监听器。
     */
    public UploadedAdapter(Context context, List<String> filePaths, boolean sizeLimitLifted, boolean pageLimitLifted, UploadedActivity activity, String convertTitle, OnItemClickListener itemClickListener) {
        this.context = context;
        this.filePaths = filePaths;
        this.sizeLimitLifted = sizeLimitLifted;
        this.pageLimitLifted = pageLimitLifted;
        this.activity = activity;
        this.convertTitle = convertTitle;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 获取RecyclerView中条目总数的方法。
     *
     * @return 文件路径列表的大小，表示条目总数。
     */
    @Override
    public int getItemCount() {
        return filePaths.size(); // 返回附件路径列表的大小，即条目数
    }

    /**
     * 更新数据的方法，用于替换和刷新适配器中显示的数据。
     *
     * @param filePaths       新的文件路径列表。
     * @param sizeLimitLifted 新的大小限制状态。
     * @param pageLimitLifted 新的文件数量限制状态。
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<String> filePaths, boolean sizeLimitLifted, boolean pageLimitLifted) {
        this.filePaths = filePaths;
        this.sizeLimitLifted = sizeLimitLifted;
        this.pageLimitLifted = pageLimitLifted;
        notifyDataSetChanged();
    }

    /**
     * 更新锁定状态的方法，专门用于刷新锁定图标的显示状态。
     *
     * @param sizeLimitLifted 新的大小限制状态。
     * @param pageLimitLifted 新的文件数量限制状态。
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateLockState(boolean sizeLimitLifted, boolean pageLimitLifted) {
        // Lock visibility depends on list size, position and file size, so every row is rebound
        // rather than one.
        this.sizeLimitLifted = sizeLimitLifted;
        this.pageLimitLifted = pageLimitLifted;
        notifyDataSetChanged();
    }

    /**
     * 设置缩略图旋转角度的方法。
     *
     * @param degrees 新的旋转角度。
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setThumbnailRotation(float degrees) {
        // Every row is rebound so that visible image thumbnails are decoded again and rotated by
        // the new angle.
        thumbnailRotation = degrees;
        notifyDataSetChanged();
    }

    /**
     * 定义列表项点击事件监听器接口，用于回调点击事件。
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 通知监听器列表项点击事件的内部方法。
     *
     * @param position 被点击项的位置。
     * @param view     被点击的视图对象。
     */
    private void notifyItemClick(int position, View view) {
        // With a null listener, taps on the lock badge do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    /**
     * ViewHolder实现类，用于封装每个列表项的视图元素。
     */
    public static class UploadedHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView fileName;
        public TextView fileSize;
        public ImageView sortIcon;
        public RelativeLayout lockLayout;

        /**
         * ViewHolder构造函数，用于初始化列表项中的视图元素。
         *
         * @param itemView 列表项的根视图。
         */
        public UploadedHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.image_pdf);
            fileName = itemView.findViewById(R.id.tv_file_name);
            fileSize = itemView.findViewById(R.id.tv_file_size);
            sortIcon = itemView.findViewById(R.id.image_sorting);
            lockLayout = itemView.findViewById(R.id.layout_lock);
        }
    }

    /**
     * 将数据绑定到ViewHolder视图元素上。
     *
     * @param holder   要绑定数据的ViewHolder实例。
     * @param position 列表项在数据集中的位置。
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UploadedHolder instances.
        UploadedHolder uploadedHolder = (UploadedHolder) holder;
        // The drag handle shows only when there are two or more files to reorder.
        if (filePaths.size() > 1) uploadedHolder.sortIcon.setVisibility(View.VISIBLE);
        else uploadedHolder.sortIcon.setVisibility(View.GONE);
        // The thumbnail is picked by file name. PDFs render their first page; names matched by
        // PdfUtils.isPowerPointFile, isExcelFile or isWordFile get a fixed icon; images and any
        // other files are decoded as bitmaps.
        File file = new File(filePaths.get(position));
        // The .pdf test ignores case, so a file named "A.PDF" is shown as a PDF too.
        if (file.getName().toLowerCase().endsWith(".pdf")) {
            Bitmap bitmap = PdfUtils.renderFirstPage(file.getPath());
            uploadedHolder.thumbnail.setImageBitmap(bitmap);

        } else if (PdfUtils.isPowerPointFile(file.getName())) {
            uploadedHolder.thumbnail.setImageResource(R.mipmap.icon_ppt);

        } else if (PdfUtils.isExcelFile(file.getName())) {
            uploadedHolder.thumbnail.setImageResource(R.mipmap.icon_excel);

        } else if (PdfUtils.isWordFile(file.getName())) {
            uploadedHolder.thumbnail.setImageResource(R.mipmap.icon_file_word);

        } else if (PdfUtils.isImageFile(file.getName())) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // Rotation is applied only when convertTitle equals the JPG to PDF tool's string;
            // every other tool shows the image as decoded.
            if (convertTitle.equals(context.getString(R.string.tv_jpg_pdf))) {
                Bitmap rotatedBitmap = PdfUtils.rotateBitmap(bitmap, thumbnailRotation);
                uploadedHolder.thumbnail.setImageBitmap(rotatedBitmap);
            } else {
                uploadedHolder.thumbnail.setImageBitmap(bitmap);
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            uploadedHolder.thumbnail.setImageBitmap(bitmap);
        }

        uploadedHolder.fileName.setText(file.getName());

        // The page-count rule is checked first. With 4 files and pageLimitLifted false, row 3 is
        // locked whatever its size. Rows 0 to 2, and every row when 3 or fewer files are listed,
        // are locked only if sizeLimitLifted is false and the file is over 30 MB.
        boolean isLast = position == getItemCount() - 1;
        if (!pageLimitLifted && filePaths.size() > 3 && isLast) {
            uploadedHolder.lockLayout.setVisibility(View.VISIBLE);
        } else {
            if (!sizeLimitLifted && file.length() > PdfUtils.megabytesToBytes(30L)) {
                uploadedHolder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                uploadedHolder.lockLayout.setVisibility(View.GONE);
            }
        }

        // Non-PDF rows show only the formatted size. PDF rows append the tv_line separator, the
        // page count from PdfUtils.getPdfPageCount and the tv_page label.
        if (!file.getName().toLowerCase().endsWith(".pdf"))
            uploadedHolder.fileSize.setText(Formatter.formatFileSize(context, file.length()));
        else
            uploadedHolder.fileSize.setText(Formatter.formatFileSize(context, file.length()) + context.getString(R.string.tv_line) + PdfUtils.getPdfPageCount(file.getPath())
                    + context.getString(R.string.tv_page));

        // A badge tap reports the position this row held when it was bound.
        uploadedHolder.lockLayout.setOnClickListener(view -> notifyItemClick(position, view));
    }

    /**
     * 创建ViewHolder实例，用于视图的复用。
     *
     * @param parent   列表项的根视图的父容器。
     * @param viewType 列表项的视图类型。
     * @return 创建的ViewHolder实例。
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        return new UploadedHolder(LayoutInflater.from(context).inflate(R.layout.item_uploaded, parent, false));
    }

    /**
     * 自定义的ItemTouchHelper.Callback实现类，用于实现列表项的拖动和滑动。
     */
    public static class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
        public final UploadedAdapter adapter;

        /**
         * ItemTouchHelperCallback构造函数，用于初始化所需的适配器实例。
         *
         * @param adapter 用于处理拖动和滑动功能的适配器实例。
         */
        public ItemTouchHelperCallback(UploadedAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * 设置可上下拖动、向起始方向滑动的标志位。
         *
         * @param recyclerView   关联的RecyclerView实例。
         * @param viewHolder     被操作的ViewHolder实例。
         * @return 拖动和滑动的标志位设置。
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Rows drag only up and down and swipe only toward the start edge.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = ItemTouchHelper.START;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * 启用长按拖动。
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * 设置是否允许滑动操作，当列表项大于1时才允许滑动。
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is off when one or no items remain, so a swipe can never empty the list.
            return adapter.getItemCount() > 1;
        }

        /**
         * 处理拖动时的逻辑，更新数据并通知适配器。
         *
         * @param recyclerView     关联的RecyclerView实例。
         * @param source           被拖动的ViewHolder实例。
         * @param target           拖动的目标ViewHolder实例。
         * @return 是否处理了拖动操作。
         */
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Each drag step swaps the two reported positions in the shared list and hands the new
            // order to the activity. notifyItemMoved then animates the move without rebinding the
            // rows.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            Collections.swap(adapter.filePaths, fromPosition, toPosition);
            adapter.activity.setSelectedFiles(adapter.filePaths);
            adapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        /**
         * 处理滑动时的逻辑，删除对应的数据项并通知适配器。
         *
         * @param viewHolder 被滑动的ViewHolder实例。
         * @param direction  滑动的方向。
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // notifyItemRemoved is followed by notifyDataSetChanged so every row rebinds. That
            // refreshes drag-handle visibility, the lock badges, which depend on list size and
            // which row is last, and the positions held by the badge click lambdas.
            int position = viewHolder.getAdapterPosition();
            adapter.filePaths.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyDataSetChanged();
            adapter.activity.setSelectedFiles(adapter.filePaths);
        }

        /**
         * 在列表项被拖动或滑动时绘制自定义视图。
         *
         * @param c                 用于绘制的画布实例。
         * @param recyclerView      关联的RecyclerView实例。
         * @param viewHolder        被操作的ViewHolder实例。
         * @param dX                水平方向上的移动距离。
         * @param dY                垂直方向上的移动距离。
         * @param actionState       操作的状态。
         * @param isCurrentlyActive 当前是否处于活动状态。
         */
        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // super draws the item at its swipe or drag offset; the background below is drawn over
            // the strip the item leaves uncovered.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                View itemView = viewHolder.itemView;
                // Only a leftward offset draws the background. The card covers the uncovered strip
                // from right + dX to right; for example, dX = -200 on an item whose right edge is
                // 1080 covers x 880 to 1080.
                if (dX < 0) {
                    if (adapter.swipeBackground == null)
                        adapter.swipeBackground = (CardView) View.inflate(adapter.context, R.layout.item_cardview, null);

                    int height = itemView.getHeight();
                    int drawWidth = Math.abs((int) dX);

                    adapter.swipeBackground.setLayoutParams(new ViewGroup.LayoutParams(drawWidth, height));
                    adapter.swipeBackground.layout(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                    // The card is never added to the view tree, so the canvas is moved to the
                    // card's laid-out corner for draw and restored afterward, which keeps later
                    // drawing unshifted.
                    c.save();
                    c.translate(adapter.swipeBackground.getLeft(), adapter.swipeBackground.getTop());
                    adapter.swipeBackground.draw(c);
                    c.restore();

                    Paint textPaint = new Paint();
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(58); // 设置字体大小
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD)); // 设置字体加粗
                    textPaint.setTextAlign(Paint.Align.CENTER); // 设置文字居中
                    textPaint.setAntiAlias(true); // 设置抗锯齿效果

                    String text = BaseApplication.getInstance().getString(R.string.tv_remove);

                    // The text is centered in the uncovered strip at right + dX / 2 (980 in the
                    // example above). Vertically it sits half the text size below the row's
                    // middle, raised by 16 px.
                    c.drawText(text, itemView.getRight() + (dX / 2), itemView.getTop() + (height / 2f) + (textPaint.getTextSize() / 2) - 16, textPaint);


                }
            } else {
                // In drag or idle frames no background is drawn, and the shared card is set to
                // GONE.
                if (adapter.swipeBackground != null) {
                    adapter.swipeBackground.setVisibility(View.GONE);
                }
            }
        }
    }
}
