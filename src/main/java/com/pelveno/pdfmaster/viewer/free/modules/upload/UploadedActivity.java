/*
 * Shows the files picked for one PDF operation and lets the user set that operation's options. It
 * also holds back large or numerous files until an unlock, then starts the next screen. The
 * operation is chosen by comparing the titleName extra with string resources. initData reads the
 * title and path list from the intent, builds the reorderable list and wires the option panels and
 * listeners. A tap on the operate button or on a list item then either opens an unlock dialog or
 * forwards the paths with a parameter bundle. The listeners write the unlock flags, the preset,
 * margin, page size, orientation and rotation fields, and openOperate reads them. Unlock results
 * arrive as EventBus messages on the main thread; registration in initData is undone in onDestroy.
 */
package com.pelveno.pdfmaster.viewer.free.modules.upload;

import dialogs.CompressUnlockDialog;
import dialog.UnlockDialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdLoader;
import ads.PremiumHelper;
import ads.RewardAdHelper;
import ads.UnlockAdHelper;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseActivity;
import com.pelveno.pdfmaster.viewer.free.dialog.CatalogueDialog;
import com.pelveno.pdfmaster.viewer.free.modules.operate.OperateActivity;
import com.pelveno.pdfmaster.viewer.free.modules.split.SplitActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import toast.ToastUtils;

import bus.MessageBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import utils.AppStatistics;
import utils.EventPointUtils;
import utils.PdfUtils;
import utils.AppConstants;

public class UploadedActivity extends BaseActivity {
    /**
     * Holds the latest dialog built by showUnlockDialog, used for the size and count limits of
     * every operation, not only merge; each call replaces it, and message 1008 and onDestroy
     * dismiss it.
     */
    private UnlockDialog mergeUnlockDialog;
    private String titleName;//标题
    /**
     * Path list from the intent, appended to by onActivityResult and passed by reference to the
     * adapter, so additions show up once updateData is called.
     */
    private List<String> selectedFiles;//选择文件
    /**
     * Compression preset sent to OperateActivity as "Presets": "printer" for the low level,
     * "ebook" for medium and "text" for high, written by ratioSelectListener and by message 101.
     */
    private String presetMode = "printer";
    /**
     * ArrayList copy of the paths that goes to SplitActivity and to openOperate(); it is final and
     * refilled in place because putStringArrayListExtra takes an ArrayList.
     */
    private final ArrayList<String> fileList = new ArrayList<>();
    private TextView portraitButton, landscapeButton, fitButton, a4Button, letterButton, noMarginButton, smallMarginButton, bigMarginButton;
    /**
     * Preview rotation in degrees, kept within 0 to 270 in steps of 90 by rotateListener and
     * handed to the adapter and to PDFMaster.setRotation.
     */
    private float rotation = 0;
    /**
     * Built on demand by showCompressUnlockDialog; messages 100 and onDestroy dismiss it.
     */
    private CompressUnlockDialog compressUnlockDialog;
    /**
     * Shows the first selected file and is redrawn with the rotated bitmap by rotateListener.
     */
    private ImageView previewImage;
    /**
     * ratioLayout and imageAllLayout are the outer panels whose visibility is the open or closed
     * state; mediumLayout and highLayout are the medium and high compression rows.
     */
    private RelativeLayout ratioLayout, mediumLayout, highLayout, imageAllLayout;
    /**
     * ratioOptions and imageLayout are the inner views that slide; mediumLock and highLock are the
     * lock marks whose visibility ratioSelectListener reads as the lock state.
     */
    private LinearLayout ratioOptions, mediumLock, highLock, imageLayout;
    private RadioButton lessRadio, highRadio, mediumRadio;
    /**
     * Option strings copied into the bundle by openOperate: rotateValue mirrors rotation as a
     * whole number, pageOrientation and pageSize stay "default" until a button is tapped, and
     * margin is "0", "10" or "20".
     */
    private String rotateValue = "0", pageOrientation = "default", pageSize = "default", margin = "0";
    /**
     * Header of the expandable panel; its right-hand arrow icon is swapped between up and down as
     * the panel closes and opens.
     */
    private TextView ratioText;
    /**
     * Both start false in initData and only message 1008 sets them, together; while false, files
     * over 30 MB and merges of more than 3 files lead to the unlock dialog.
     */
    private boolean sizeUnlocked, manyFilesUnlocked;//大小限制和文件数量限制
    /**
     * Created in initData and fed new lists and lock flags by onActivityResult and message 1008.
     */
    private UploadedAdapter adapter;

    // 设置上传文件
    public void setSelectedFiles(List<String> selectedFiles) {
        // Copies the given list into fileList as well; a null list is stored but leaves fileList
        // as it was.
        this.selectedFiles = selectedFiles;
        if (this.selectedFiles != null) {
            fileList.clear();
            fileList.addAll(selectedFiles);
        }
    }

    /**
     * Needs the activity_uploaded layout that initView sets, since every view is looked up here
     * with findViewById, and needs the titleName extra to be non-null, since equals is called on
     * it in several places.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 注册EventBus
        MessageBus.getDefault().register(this);
        //Ad
        FrameLayout adLayout = findViewById(R.id.ad_view_uploaded);
        // Puts a banner ad into the frame reserved for it at the bottom of this layout.
        AdLoader.loadBanner(this, adLayout, "ca-app-pub-0000000000000000/0000000000");
        // Each new screen starts with both limits locked, whatever an earlier screen unlocked.
        sizeUnlocked = false;
        manyFilesUnlocked = false;
        //标题
        titleName = getIntent().getStringExtra("titleName");
        //文件
        selectedFiles = getIntent().getStringArrayListExtra("filesList");
        // Without the filesList extra, fileList stays empty and selectedFiles stays null.
        if (selectedFiles != null) {
            fileList.addAll(selectedFiles);
        }
        //titleBar
        Drawable drawable =
                ContextCompat.getDrawable(UploadedActivity.this, R.mipmap.icon_arrow_back);
        // The title bar shows a back arrow and the operation name taken from the intent.
        titleBar.setTitle(drawable, titleName);

        RecyclerView recyclerView = findViewById(R.id.uploaded_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // With no item animator, changes pushed by updateData, updateLockState or
        // setThumbnailRotation redraw at once instead of cross-fading.
        recyclerView.setItemAnimator(null);//取消默认动画
        //上传文件显示
        adapter = new UploadedAdapter(this, selectedFiles, sizeUnlocked, manyFilesUnlocked,
                this, titleName, itemClickListener);
        // The adapter gets the same selectedFiles list object, the current lock flags, this
        // activity and the title, and reports row taps to itemClickListener.
        recyclerView.setAdapter(adapter);
        //拖动排序
        ItemTouchHelper.Callback callback = new UploadedAdapter.ItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Dragging rows to reorder them is handled by the adapter's own ItemTouchHelper callback.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //压缩比例
        CardView ratioButton = findViewById(R.id.layout_compress_ratio);
        ratioText = findViewById(R.id.tv_compress_ratio);
        // The header card opens and closes the option panel through ratioToggleListener.
        ratioButton.setOnClickListener(ratioToggleListener);
        //设置展开标题
        if (titleName.equals(getString(R.string.tv_compress))) {
            // Only compress and JPG-to-PDF have option panels, so only they show the header card,
            // labelled with the operation name; every other title hides it.
            ratioText.setText(getString(R.string.tv_compress));
            ratioButton.setVisibility(View.VISIBLE);
        } else if (titleName.equals(getString(R.string.tv_jpg_pdf))) {
            ratioText.setText((getString(R.string.tv_jpg_pdf)));
            ratioButton.setVisibility(View.VISIBLE);
        } else {
            ratioButton.setVisibility(View.GONE);
        }
        //初始化面板
        ratioLayout = findViewById(R.id.layout_all);
        ratioOptions = findViewById(R.id.layout_ratio);
        lessRadio = findViewById(R.id.radio_less_compress);
        mediumRadio = findViewById(R.id.radio_medium_compress);
        highRadio = findViewById(R.id.radio_high_compress);
        //低压缩选项
        View lessLayout = findViewById(R.id.layout_less_compress);
        // The low level is never locked and needs no unlock.
        lessLayout.setOnClickListener(ratioSelectListener);
        //Medium Tag
        mediumLayout = findViewById(R.id.layout_medium_compress);
        mediumLock = findViewById(R.id.layout_medium_lock);
        // Medium starts locked, with its lock mark visible and the locked background; message 100
        // with arg1 1 clears both.
        mediumLock.setVisibility(View.VISIBLE);
        mediumLayout.setBackgroundResource(R.drawable.selector_solid_ratio);
        //High Tag
        highLayout = findViewById(R.id.layout_high_compress);
        highLock = findViewById(R.id.layout_high_lock);
        // High starts locked in the same way; message 100 with arg1 2 clears it.
        highLock.setVisibility(View.VISIBLE);
        highLayout.setBackgroundResource(R.drawable.selector_solid_ratio);
        //中、高压缩选项
        mediumLayout.setOnClickListener(ratioSelectListener);
        highLayout.setOnClickListener(ratioSelectListener);

        // The add button is shown only for merge; it opens the file picker through
        // addFileListener.
        ImageView pickMoreFiles = findViewById(R.id.image_add);
        pickMoreFiles.setOnClickListener(addFileListener);
        //设置隐藏显示
        if (titleName.equals(getString(R.string.tv_merge))) {
            pickMoreFiles.setVisibility(View.VISIBLE);
        } else {
            pickMoreFiles.setVisibility(View.GONE);
        }
        //图片合成
        imageAllLayout = findViewById(R.id.layout_all_image);
        // Image options panel used for JPG-to-PDF, opened and closed like the compression panel.
        imageLayout = findViewById(R.id.layout_image);
        //显示文件
        previewImage = findViewById(R.id.image_icon);
        // Loads the first selected path into the preview, so initData needs at least one path in
        // the intent list.
        File imageFile = new File(selectedFiles.get(0));
        Picasso.get().load(imageFile).into(previewImage);
        //图片旋转
        View rotatedButton = findViewById(R.id.image_rotation);
        // Each tap turns the preview and thumbnails a further 90 degrees.
        rotatedButton.setOnClickListener(rotateListener);
        //竖向
        portraitButton = findViewById(R.id.tv_portrait);
        // Orientation, page size and margin each form a group of buttons whose listeners set one
        // field and restyle every button in the group.
        portraitButton.setOnClickListener(portraitListener);
        //横向
        landscapeButton = findViewById(R.id.tv_landscape);
        landscapeButton.setOnClickListener(landscapeListener);
        //契合页面
        fitButton = findViewById(R.id.tv_page_fit);
        fitButton.setOnClickListener(fitListener);
        //a4
        a4Button = findViewById(R.id.tv_page_a4);
        a4Button.setOnClickListener(a4Listener);
        //letter
        letterButton = findViewById(R.id.tv_page_letter);
        letterButton.setOnClickListener(letterListener);
        //无边距
        noMarginButton = findViewById(R.id.tv_no_margin);
        noMarginButton.setOnClickListener(noMarginListener);
        //小边距
        smallMarginButton = findViewById(R.id.tv_margin_small);
        smallMarginButton.setOnClickListener(smallMarginListener);
        //大边距
        bigMarginButton = findViewById(R.id.tv_margin_big);
        bigMarginButton.setOnClickListener(bigMarginListener);

        TextView operateButton = findViewById(R.id.tv_operate);
        // The single operate button is labelled with the operation name and runs whichever branch
        // of operateListener matches it.
        operateButton.setText(titleName);
        operateButton.setOnClickListener(operateListener);
    }

    /**
     * Shows the title bar and content area, hides the loading view and sets this screen's layout,
     * which initData relies on.
     */
    @Override
    public void initView() {
        //显示标题
        titleBar.setVisibility(View.VISIBLE);
        //设置返回
        titleBar.setReturnOnClickListener(returnListener);
        //不显示加载界面
        loadLayout.setVisibility(View.GONE);
        //显示内容界面
        contentLayout.setVisibility(View.VISIBLE);
        //设置布局
        setContentView(R.layout.activity_uploaded);
        // The unlock, premium and reward ad helpers are loaded here, ready for the show calls made
        // later from the unlock dialogs.
        UnlockAdHelper.load(this);
        PremiumHelper.load(this);
        RewardAdHelper.load(this);
    }

    //文件选择返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2024 is the one used by addFileListener; other results and results with no
        // data are ignored.
        if (data != null && requestCode == 2024) {
            ArrayList<String> newSelectedFiles = data.getStringArrayListExtra("resultList");
            // The picked paths are appended after the existing ones. For example, 2 files plus 2
            // picked gives 4, and with the count still locked a merge then offers only the first
            // 3.
            selectedFiles.addAll(newSelectedFiles);
            //更新预设文件列表
            if (selectedFiles != null) {
                fileList.clear();
                fileList.addAll(selectedFiles);
            }
            // The adapter gets the grown list and the current lock flags so its rows match the new
            // selection.
            adapter.updateData(selectedFiles, sizeUnlocked,
                    manyFilesUnlocked);
        }
    }

    // 释放资源并注销EventBus
    @Override
    public void onDestroy() {
        // Unregistering first means no bus message can reach views or dialogs while they are torn
        // down.
        MessageBus.getDefault().unregister(this);
        // Both dialogs are dismissed and their fields cleared so they do not outlive the activity.
        if (compressUnlockDialog != null) {
            compressUnlockDialog.dismiss();
            compressUnlockDialog = null;
        }
        if (mergeUnlockDialog != null) {
            mergeUnlockDialog.dismiss();
            mergeUnlockDialog = null;
        }
        super.onDestroy();
    }

    //返回
    private final View.OnClickListener returnListener =
            (view) -> onBackPressed();

    //比例选择事件
    private final View.OnClickListener ratioSelectListener = view -> {
        // Every click first resets the radios and presetMode to the low level. A click on a
        // locked level therefore opens the unlock dialog with low shown and low in force.
        lessRadio.setChecked(true);
        // A click on the low row, or on an unlocked row, leaves exactly one radio checked and
        // presetMode set to the matching preset.
        mediumRadio.setChecked(false);
        highRadio.setChecked(false);
        presetMode = "printer";
        if (view.getId() == R.id.layout_less_compress) {
            mediumRadio.setChecked(false);
            highRadio.setChecked(false);
            lessRadio.setChecked(true);
            presetMode = "printer";
        } else if (view.getId() == R.id.layout_medium_compress) {
            // The visible lock mark is the only record of the lock state; level 1 means medium and
            // 2 means high, and the same number returns as arg1 in messages 100 and 101.
            if (mediumLock.getVisibility() == View.VISIBLE) {
                // 显示解锁提示
                showCompressUnlockDialog(1);
            } else {
                lessRadio.setChecked(false);
                highRadio.setChecked(false);
                mediumRadio.setChecked(true);
                presetMode = "ebook";
            }
        } else if (view.getId() == R.id.layout_high_compress) {
            // Same check for the high level, which asks the unlock dialog for level 2.
            if (highLock.getVisibility() == View.VISIBLE) {
                // 显示解锁提示
                showCompressUnlockDialog(2);
            } else {
                lessRadio.setChecked(false);
                mediumRadio.setChecked(false);
                highRadio.setChecked(true);
                presetMode = "text";
            }
        }
    };

    private final View.OnClickListener addFileListener =
            view -> {
                EventPointUtils.logEvent(UploadedActivity.this,
                        "merge_pdf_2add", "合并pdf", "合并pdf2增加");
                // CatalogueDialog is started as an activity for result; the paths it returns in
                // "resultList" are merged in by onActivityResult.
                Intent intent =
                        new Intent(UploadedActivity.this, CatalogueDialog.class);
                startActivityForResult(intent, 2024);
            };
    private final View.OnClickListener rotateListener = view -> {
        //当前显示图片原始资源
        Bitmap originalBitmap = BitmapFactory.decodeFile(new File(selectedFiles.get(0)).getPath());
        // Example: taps give 90, 180 and 270; the fourth reaches 360 and wraps to 0.
        rotation += 90f;
        if (rotation >= 360f)
            rotation -= 360f;
        Bitmap rotatedBitmap = PdfUtils.rotateBitmap(originalBitmap, rotation);
        //更新展示图片
        previewImage.setImageBitmap(rotatedBitmap);
        // Formats with no decimals and Locale.ROOT, so 90 degrees becomes "90" whatever the device
        // locale.
        rotateValue = String.format(Locale.ROOT, "%.0f", rotation);
        // Keeps the list thumbnails turned the same way as the preview.
        adapter.setThumbnailRotation(rotation);
    };
    //竖向选择
    private final View.OnClickListener portraitListener = view -> {
        // Before either orientation is tapped, pageOrientation remains "default".
        pageOrientation = "portrait";
        portraitButton.setBackgroundResource(R.drawable.selector_solid_selected);
        portraitButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        Drawable portraitIcon =
                ContextCompat.getDrawable(UploadedActivity.this, R.mipmap.icon_portrait_selected);
        portraitButton.setCompoundDrawablesWithIntrinsicBounds(null, portraitIcon, null, null);
        landscapeButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        landscapeButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        Drawable landscapeIcon =
                ContextCompat.getDrawable(UploadedActivity.this, R.mipmap.icon_landscape);
        landscapeButton.setCompoundDrawablesWithIntrinsicBounds(null, landscapeIcon, null, null);
    };
    //横向选择
    private final View.OnClickListener landscapeListener = view -> {
        // Mirror of portraitListener: landscape gets the selected background, colour and icon, and
        // portrait goes back to unselected.
        pageOrientation = "landscape";
        portraitButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        portraitButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        Drawable portraitIcon =
                ContextCompat.getDrawable(UploadedActivity.this, R.mipmap.icon_portrait);
        portraitButton.setCompoundDrawablesWithIntrinsicBounds(null, portraitIcon, null, null);
        landscapeButton.setBackgroundResource(R.drawable.selector_solid_selected);
        landscapeButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        Drawable landscapeIcon =
                ContextCompat.getDrawable(UploadedActivity.this, R.mipmap.icon_landscape_selected);
        landscapeButton.setCompoundDrawablesWithIntrinsicBounds(null, landscapeIcon, null, null);
    };
    //契合页面
    private final View.OnClickListener fitListener = view -> {
        // Fit-to-page sends an empty PageSize, a different value from the initial "default".
        pageSize = "";
        fitButton.setBackgroundResource(R.drawable.selector_solid_selected);
        fitButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        a4Button.setBackgroundResource(R.drawable.selector_solid_unselected);
        a4Button.setTextColor(AppStatistics.getColor(R.color.color_222222));
        letterButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        letterButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
    };
    //A4页面
    private final View.OnClickListener a4Listener = view -> {
        // A4 sets PageSize to "a4" and marks only the A4 button as selected.
        pageSize = "a4";
        fitButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        fitButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        a4Button.setBackgroundResource(R.drawable.selector_solid_selected);
        a4Button.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        letterButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        letterButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
    };
    //Letter页面
    private final View.OnClickListener letterListener = view -> {
        // Letter sets PageSize to "letter" and marks only the Letter button as selected.
        pageSize = "letter";
        fitButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        fitButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        a4Button.setBackgroundResource(R.drawable.selector_solid_unselected);
        a4Button.setTextColor(AppStatistics.getColor(R.color.color_222222));
        letterButton.setBackgroundResource(R.drawable.selector_solid_selected);
        letterButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
    };
    //无边距
    private final View.OnClickListener noMarginListener = view -> {
        // No margin is "0", the same value margin starts with.
        margin = "0";
        noMarginButton.setBackgroundResource(R.drawable.selector_solid_selected);
        noMarginButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        smallMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        smallMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        bigMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        bigMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
    };
    //小边距
    private final View.OnClickListener smallMarginListener = view -> {
        // The small margin is "10" and is used for both horizontal and vertical margins in
        // openOperate.
        margin = "10";
        noMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        noMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        smallMarginButton.setBackgroundResource(R.drawable.selector_solid_selected);
        smallMarginButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
        bigMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        bigMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
    };
    //大边距
    private final View.OnClickListener bigMarginListener = view -> {
        // The big margin is "20", again used for both directions.
        margin = "20";
        noMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        noMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        smallMarginButton.setBackgroundResource(R.drawable.selector_solid_unselected);
        smallMarginButton.setTextColor(AppStatistics.getColor(R.color.color_222222));
        bigMarginButton.setBackgroundResource(R.drawable.selector_solid_selected);
        bigMarginButton.setTextColor(AppStatistics.getColor(R.color.color_FD2A58));
    };
    // 展开/收起压缩或图片设置面板
    private final View.OnClickListener ratioToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The panel's own visibility decides between closing and opening; titles other than
            // compress and JPG-to-PDF do nothing, since their header card is hidden.
            if (titleName.equals(getString(R.string.tv_compress))) {
                // 更新面板状态
                if (ratioLayout.getVisibility() == View.VISIBLE) {
                    // Closing slides the options down and swaps the header arrow to icon_up.
                    animatePanelOut(ratioLayout, ratioOptions);
                    Drawable drawable =
                            ContextCompat.getDrawable(UploadedActivity.this,
                                    R.mipmap.icon_up);
                    ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                            null);
                } else {
                    // Opening logs the analytics event, slides the options up and swaps the arrow
                    // to icon_down.
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "compress_pdf_6more_compress", "压缩pdf",
                            "压缩pdf_压缩pdf_6其他选择");
                    // 显示面板 -> 下拉
                    animatePanelIn(ratioLayout, ratioOptions);
                    Drawable drawable =
                            ContextCompat.getDrawable(UploadedActivity.this,
                                    R.mipmap.icon_down);
                    ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            } else if (titleName.equals(getString(R.string.tv_jpg_pdf))) {
                // 更新面板状态
                if (imageAllLayout.getVisibility() == View.VISIBLE) {
                    // The JPG-to-PDF panel opens and closes in the same way, using the image
                    // layouts.
                    animatePanelOut(imageAllLayout, imageLayout);
                    Drawable drawable =
                            ContextCompat.getDrawable(UploadedActivity.this,
                                    R.mipmap.icon_up);
                    ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                            null);
                } else {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "jpg_to_pdf_6more_compress", "jpg转pdf",
                            "jpg转pdf_6其他选择");
                    // 显示面板 -> 下拉
                    animatePanelIn(imageAllLayout, imageLayout);
                    Drawable drawable =
                            ContextCompat.getDrawable(UploadedActivity.this,
                                    R.mipmap.icon_down);
                    ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        }
    };
    // 操作按钮点击 -> 合并、拆分、压缩、Excel->PDF、jpg->pdf、ppt->pdf、word->pdf、pdf->jpg、pdf->word
    private final View.OnClickListener operateListener = view -> {
        // Merge checks every file for size, then the file count, and only then merges.
        if (titleName.equals(getString(R.string.tv_merge))) {
            boolean sizeJudge = false;
            // This local File list is separate from the field fileList of the same name; it feeds
            // only the count dialog.
            List<File> fileList = new ArrayList<>();
            // Merge needs at least 2 files; fewer, or a null list, shows a toast instead.
            if (selectedFiles != null && selectedFiles.size() > 1) {
                //遍历上传文件
                for (int i = 0; i < selectedFiles.size(); i++) {
                    File uploadedFile = new File(selectedFiles.get(i));
                    // 30 MB, converted to bytes by PdfUtils, is the size limit for every operation
                    // on this screen.
                    if (uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                        sizeJudge = true;
                    }
                    fileList.add(new File(selectedFiles.get(i)));
                }
                // The size check comes first, so one large file brings up the size dialog even
                // when the count is also over the limit.
                if (!sizeUnlocked && sizeJudge) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "merge_pdf_3jl_Unlock", "合并pdf", "合并pdf3点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                } else if (!manyFilesUnlocked && fileList.size() > 3) {
                    // Example: 5 files with the count locked gives the first 3 as mergeBefore, and
                    // the dialog is opened with reward set to true.
                    List<File> newFiles = fileList.subList(0, 3);
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "merge_pdf_3jl_Unlock", "合并pdf",
                            "合并pdf3点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, newFiles,
                            getString(R.string.tv_file_much),
                            getString(R.string.tv_look_ad_process), true);
                } else {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "merge_pdf_1Convert", "合并pdf",
                            "合并pdf1转换");
                    // Runs the merge on the field fileList, which holds every selected path.
                    openOperate();
                }
            } else {
                ToastUtils.show(this,
                        getString(R.string.tv_files_number));
            }
        } else if (titleName.equals(getString(R.string.tv_split))) {
            // Split, like the conversions below, checks only the first selected path against the
            // size limit; a null list does nothing.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "split_pdf_2jl_Unlock", "拆分pdf",
                            "拆分pdf_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "split_pdf_1Convert", "拆分pdf",
                    "拆分pdf_1转换");
            // Split goes to its own screen with the title and paths but without the option bundle
            // that openOperate builds.
            Intent intent = new Intent(UploadedActivity.this, SplitActivity.class);
            intent.putExtra("titleName", titleName);
            intent.putStringArrayListExtra("filesList", fileList);
            startActivity(intent);
        } else if (titleName.equals(getString(R.string.tv_compress))) {
            // 切换面板状态
            if (ratioLayout.getVisibility() == View.VISIBLE) {
                // While the compression panel is open, the first tap on the operate button only
                // closes it; a second tap runs the size check and compression.
                animatePanelOut(ratioLayout, ratioOptions);
                Drawable drawable =
                        ContextCompat.getDrawable(UploadedActivity.this,
                                R.mipmap.icon_up);
                ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                        null);
                return;
            } else if (selectedFiles != null) {
                // Compression checks the first file against the size limit before opening
                // OperateActivity.
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "compress_pdf_2jl_Unlock", "压缩pdf",
                            "压缩pdf_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "compress_pdf_1Convert", "压缩pdf",
                    "压缩pdf_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_excel_pdf))) {
            // Excel to PDF uses the same first-file size check as split and then opens
            // OperateActivity.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "Excel_to_pdf_2jl_Unlock", "Excel转pdf",
                            "Excel转pdf_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "Excel_to_pdf_1Convert", "Excel转pdf",
                    "Excel转pdf_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_jpg_pdf))) {
            // 切换面板状态
            if (imageAllLayout.getVisibility() == View.VISIBLE) {
                // JPG to PDF also closes its open panel on the first tap, then checks the first
                // image's size.
                animatePanelOut(imageAllLayout, imageLayout);
                Drawable drawable =
                        ContextCompat.getDrawable(UploadedActivity.this,
                                R.mipmap.icon_up);
                ratioText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                        null);
                return;
            } else if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "jpg_to_pdf_2jl_Unlock", "jpg转pdf",
                            "jpg转pdf_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "jpg_to_pdf_1Convert", "jpg转pdf",
                    "jpg转pdf_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_ppt_pdf))) {
            // PPT to PDF uses the same first-file size check.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "ppt_to_pdf_2jl_Unlock", "ppt转pdf_",
                            "ppt转pdf__2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "ppt_to_pdf_1Convert", "ppt转pdf_",
                    "ppt转pdf_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_word_pdf))) {
            // Word to PDF uses the same first-file size check.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "word_to_pdf_2jl_Unlock", "word转pdf",
                            "word转pdf_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "word_to_pdf_1Convert", "word转pdf",
                    "word转pdf_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_pdf_jpg))) {
            // PDF to JPG uses the same first-file size check.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "pdf_to_jpg_2jl_Unlock", "pdf转jpg",
                            "pdf转jpg_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "pdf_to_jpg_1Convert", "pdf转jpg",
                    "pdf转jpg_1转换");
            openOperate();
        } else if (titleName.equals(getString(R.string.tv_pdf_word))) {
            // PDF to Word uses the same first-file size check.
            if (selectedFiles != null) {
                File uploadedFile = new File(selectedFiles.get(0));
                if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                    EventPointUtils.logEvent(UploadedActivity.this,
                            "pdf_to_word_2jl_Unlock", "pdf转word",
                            "pdf转word_2点击解锁(触发弹窗)");
                    showUnlockDialog(titleName, null,
                            getString(R.string.tv_file_large),
                            getString(R.string.tv_look_ad), false);
                    return;
                }
            } else {
                return;
            }
            EventPointUtils.logEvent(UploadedActivity.this,
                    "pdf_to_word_1Convert", "pdf转word",
                    "pdf转word_1转换");
            openOperate();
        }
    };
    //打开工作页
    private void openOperate() {
        // Sends the full selection; the count dialog calls the overload with only its first 3
        // paths.
        openOperate(fileList);
    }

    private void openOperate(ArrayList<String> paths) {
        // The angle is stored with PDFMaster as a float, in addition to the "Rotate" string in the
        // bundle.
        PDFMaster.setRotation(rotation);
        // Example with nothing changed: Presets "printer", both margins "0", PageSize and
        // PageOrientation "default", Rotate "0".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Presets", presetMode);
        paramsMap.put("MarginHorizontal", margin);
        paramsMap.put("MarginVertical", margin);
        paramsMap.put("PageSize", pageSize);
        paramsMap.put("PageOrientation", pageOrientation);
        paramsMap.put("Rotate", rotateValue);
        // 封装数据到Intent
        Intent intent = new Intent(this, OperateActivity.class);
        Bundle bundle = new Bundle();
        // Each map entry becomes a string in a Bundle, which travels as the "paramMap" extra
        // beside the title and path list.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra("titleName", titleName);
        intent.putStringArrayListExtra("filesList", paths);
        intent.putExtra("paramMap", bundle);
        startActivity(intent);
    }
    //列表项点击 -> 检查解锁限制
    private final UploadedAdapter.OnItemClickListener itemClickListener = new UploadedAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int index) {
            // Row taps only check limits and may open an unlock dialog; they never start an
            // operation.
            if (titleName.equals(getString(R.string.tv_merge))) {
                List<File> fileList = new ArrayList<>();
                //遍历上传文件
                if (selectedFiles != null) {
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        fileList.add(new File(selectedFiles.get(i)));
                    }
                    //判断点击的文件大小
                    if (!sizeUnlocked &&
                            new File(selectedFiles.get(index)).length() >
                                    PdfUtils.megabytesToBytes(30L)) {
                        EventPointUtils.logEvent(UploadedActivity.this,
                                "merge_pdf_3jl_Unlock", "合并pdf",
                                "合并pdf3点击解锁(触发弹窗)");
                        showUnlockDialog(titleName, null,
                                getString(R.string.tv_file_large),
                                getString(R.string.tv_look_ad), false);
                    } else if (!manyFilesUnlocked && index >= 3) {
                        // Example: with the count locked, tapping the fourth row (index 3) offers
                        // the first 3 files for merging.
                        List<File> newFiles = fileList.subList(0, 3);
                        EventPointUtils.logEvent(UploadedActivity.this,
                                "merge_pdf_3jl_Unlock", "合并pdf",
                                "合并pdf3点击解锁(触发弹窗)");
                        showUnlockDialog(titleName, newFiles,
                                getString(R.string.tv_file_much),
                                getString(R.string.tv_look_ad_process), true);
                    }
                }
            } else {
                if (selectedFiles != null) {
                    // For the other operations only the tapped file's size is checked; the title
                    // only chooses which analytics event is logged.
                    File uploadedFile = new File(selectedFiles.get(index));
                    if (!sizeUnlocked && uploadedFile.length() > PdfUtils.megabytesToBytes(30L)) {
                        if (titleName.equals(getString(R.string.tv_split))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "split_pdf_2jl_Unlock", "拆分pdf",
                                    "拆分pdf_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_compress))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "compress_pdf_2jl_Unlock", "压缩pdf",
                                    "压缩pdf_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_excel_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "Excel_to_pdf_2jl_Unlock", "Excel转pdf",
                                    "Excel转pdf_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_jpg_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "jpg_to_pdf_2jl_Unlock", "jpg转pdf",
                                    "jpg转pdf_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_ppt_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "ppt_to_pdf_2jl_Unlock", "ppt转pdf_",
                                    "ppt转pdf__2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_word_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "word_to_pdf_2jl_Unlock", "word转pdf",
                                    "word转pdf_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_pdf_jpg))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "pdf_to_jpg_2jl_Unlock", "pdf转jpg",
                                    "pdf转jpg_2点击解锁(触发弹窗)");
                        } else if (titleName.equals(getString(R.string.tv_pdf_word))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "pdf_to_word_2jl_Unlock", "pdf转word",
                                    "pdf转word_2点击解锁(触发弹窗)");
                        }
                        // The size dialog has no file list and sets reward to false, so its unlock
                        // button goes to PremiumHelper.
                        showUnlockDialog(titleName, null,
                                getString(R.string.tv_file_large),
                                getString(R.string.tv_look_ad), false);
                    }
                }
            }
        }
    };

    // 面板收起动画
    public void animatePanelOut(RelativeLayout layout, LinearLayout option) {
        // Does nothing when the panel is already hidden, so calling it twice is harmless.
        if (layout.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideOut =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            slideOut.setDuration(400);
            option.startAnimation(slideOut);
            ratioLayout.bringToFront();
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The outer layout is hidden only when the slide ends, so the options stay
                    // drawn while they move.
                    layout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Also closes any soft keyboard attached to the panel's window.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
        }
    }

    // 面板弹出动画
    private void animatePanelIn(RelativeLayout layout, LinearLayout option) {
        // Starts the options one own height below their resting place and slides them up to it
        // over 400 ms.
        TranslateAnimation slideIn =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(400);
        // The outer layout is made visible before the animation starts so the slide can be seen.
        layout.setVisibility(View.VISIBLE);
        option.startAnimation(slideIn);
    }

    //解锁对话框
    private void showUnlockDialog(String title, List<File> mergeBefore, String message, String button, boolean reward) {
        // Each call builds a new dialog and stores it in mergeUnlockDialog; mergeBefore is
        // non-null only on the count-limit calls, which also pass reward as true.
        mergeUnlockDialog = new UnlockDialog(UploadedActivity.this, title,
                message, button,
                reward,
                view -> {
                    // The unlock button logs an analytics event for the current title, then opens
                    // a reward ad for count limits or PremiumHelper for size limits.
                    if (view.getId() == R.id.layout_unlock_limit) {
                        if (titleName.equals(getString(R.string.tv_merge))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "merge_pdf_4jl_Unlock_advertise", "合并pdf",
                                    "合并pdf4查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_split))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "split_pdf_3jl_Unlock_advertise", "拆分pdf",
                                    "拆分pdf_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_compress))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "compress_pdf_3jl_Unlock_advertise", "压缩pdf",
                                    "压缩pdf_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_excel_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "Excel_to_pdf_3jl_Unlock_advertise", "Excel转pdf",
                                    "Excel转pdf_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_jpg_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "jpg_to_pdf_3jl_Unlock_advertise", "jpg转pdf",
                                    "jpg转pdf_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_ppt_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "ppt_to_pdf_3jl_Unlock_advertise", "ppt转pdf_",
                                    "ppt转pdf__3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_word_pdf))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "word_to_pdf_3jl_Unlock_advertise", "word转pdf",
                                    "word转pdf_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_pdf_jpg))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "pdf_to_jpg_3jl_Unlock_advertise", "pdf转jpg",
                                    "pdf转jpg_3查看激励广告");
                        } else if (titleName.equals(getString(R.string.tv_pdf_word))) {
                            EventPointUtils.logEvent(UploadedActivity.this,
                                    "pdf_to_word_3jl_Unlock_advertise", "pdf转word",
                                    "pdf转word_3查看激励广告");
                        }
                        if (reward) {
                            RewardAdHelper.show(UploadedActivity.this);
                        } else {
                            PremiumHelper.show(UploadedActivity.this);
                        }
                    } else if (view.getId() == R.id.layout_process) {
                        // The process button dismisses the dialog and merges only the files in
                        // mergeBefore.
                        mergeUnlockDialog.dismiss();
                        EventPointUtils.logEvent(UploadedActivity.this,
                                "merge_pdf_1Convert", "合并pdf",
                                "合并pdf1转换");
                        // Only these files go to OperateActivity, which merges them and opens
                        // DownloadActivity, like every other merge.
                        ArrayList<String> paths = new ArrayList<>();
                        for (File file : mergeBefore) {
                            paths.add(file.getPath());
                        }
                        openOperate(paths);
                    }
                });
        // The back key and taps outside do not dismiss this dialog.
        mergeUnlockDialog.setCancelable(false);
        mergeUnlockDialog.setCanceledOnTouchOutside(false);
        mergeUnlockDialog.show();
    }

    //返回键抬起时关闭页面
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key release finishes the activity at once, without going through onBackPressed;
        // all other key events, including back-key presses, go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 显示压缩解锁对话框
     */
    private void showCompressUnlockDialog(int level) {
        // Logs the trigger event, then shows a dialog whose unlock button hands the level (1 for
        // medium, 2 for high) to UnlockAdHelper.
        EventPointUtils.logEvent(UploadedActivity.this,
                "compress_pdf_7more_jl_Unlock", "压缩pdf", "压缩pdf_7点击解锁(触发弹窗)");

        compressUnlockDialog =
                new CompressUnlockDialog(UploadedActivity.this,
                        view -> {
                            if (view.getId() == R.id.layout_unlock) {
                                EventPointUtils.logEvent(UploadedActivity.this,
                                        "compress_pdf_8more_jl_Unlock_advertise",
                                        "压缩pdf",
                                        "压缩pdf_8解锁查看激励广告");
                                UnlockAdHelper.show(UploadedActivity.this,
                                        level);
                            }
                        });
        // Like the other unlock dialog, the back key and taps outside do not dismiss it.
        compressUnlockDialog.setCancelable(false);
        compressUnlockDialog.setCanceledOnTouchOutside(false);
        compressUnlockDialog.show();
    }

    //订阅是否有合并、压缩、解锁活动
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        // Runs on the main thread because of the subscription's thread mode, so it can change
        // views directly; message.what chooses the action.
        switch (message.what) {
            // 100 reports a compression level unlock: it shows a toast, dismisses the compression
            // dialog and clears that level's lock mark and background, but does not select the
            // level.
            case 100:
                ToastUtils.show(this,
                        getString(R.string.tv_unlock_successful));
                if (message.arg1 == 1) {
                    compressUnlockDialog.dismiss();
                    mediumLock.setVisibility(View.GONE);
                    mediumLayout.setBackgroundResource(R.drawable.selector_solid_ratio_true);
                } else if (message.arg1 == 2) {
                    compressUnlockDialog.dismiss();
                    highLock.setVisibility(View.GONE);
                    highLayout.setBackgroundResource(R.drawable.selector_solid_ratio_true);
                }
                break;
            // 101 selects the level given in arg1, checking its radio and setting presetMode, as
            // an unlocked tap on that row would.
            case 101:
                if (message.arg1 == 1) {
                    lessRadio.setChecked(false);
                    highRadio.setChecked(false);
                    mediumRadio.setChecked(true);
                    presetMode = "ebook";
                } else if (message.arg1 == 2) {
                    lessRadio.setChecked(false);
                    mediumRadio.setChecked(false);
                    highRadio.setChecked(true);
                    presetMode = "text";
                }
                break;
            // A finished conversion closes this screen.
            case AppConstants.msgConvertSucceeded:
                finish();
                break;
            // 1008 lifts both limits at once, dismisses the unlock dialog and passes the new flags
            // to the adapter.
            case 1008:
                mergeUnlockDialog.dismiss();
                sizeUnlocked = true;
                manyFilesUnlocked = true;
                adapter.updateLockState(sizeUnlocked,
                        manyFilesUnlocked);
                break;
            // 1009 only shows the unlock toast.
            case 1009:
                ToastUtils.show(this,
                        getString(R.string.tv_unlock_successful));
                break;
            // Any other message code is ignored.
            default:
        }
    }
}
