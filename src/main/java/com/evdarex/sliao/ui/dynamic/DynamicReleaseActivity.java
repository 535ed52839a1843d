/*
 * Lets the user compose a post with text plus either images from a six-slot grid, one video, or
 * one voice recording, and publishes it. setWindowBackground binds the views and attaches click
 * classes, which call back through the static forward* methods into the private handlers. Picking
 * media runs showMediaPicker, then PermissionHelper, then pickMedia, which chooses a picker from
 * mediaMode (or capture for the camera); results land in setVideo or addSelectedImages. A voice
 * clip arrives through onActivityResult. onReleaseClick chooses one of four submit methods from
 * which media view is visible. Each submit method stops Startable, calls MessageCenter2, restarts
 * Startable in doFinally and finishes on success. mediaMode, videoBean, voiceBean, the adapter's
 * list, the MediaPlayer and the static tempFilePaths are state shared across these methods.
 */
package com.evdarex.sliao.ui.dynamic;

import adapter.DynamicImageAdapter;

import album.AlbumPreviewInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;

import bean.VideoBean;
import bean.VoiceBean;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.FileCacheUtils;

import dialog.MediaSelectDialog;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ResourceUtils;

import preview.PreviewStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.locator.ServiceLocator;

import app.model.FamilyCoverImage;
import model.VideoMomentParam;
import model.VoiceMomentParam;

import app.navigation.ActivityNavigator;

import permission.PermissionHelper;

import app.ui.CustomImagePhotoFragment;

import app.notice.MessageCenter2;
import app.notice.UserManager;

import response.ApiResponse;

import com.uber.autodispose.AutoDispose;

import certify.CertifyService;

import text.StringFormatter;

import app.media.DensityUtils;
import app.media.MediaPathResolver;
import app.media.VideoFrameLoader;

import video.VideoPreviewer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import app.dynamic.DynamicReleaseAddImagesClick;
import app.dynamic.DynamicReleaseBackClick;
import app.dynamic.DynamicReleaseClearVideoClick;
import app.dynamic.DynamicReleaseClearVoiceClick;
import app.dynamic.DynamicReleasePublishClick;
import app.dynamic.DynamicReleaseVideoPreviewClick;
import app.dynamic.DynamicReleaseVoicePlayClick;
import app.dynamic.DynamicReleaseVoiceRecordClick;

/**
 * 发布动态
 */
public class DynamicReleaseActivity extends BaseActivity {
    // 定义具有最大媒体数的常量，用于多图媒体模式。
    public final int maxImageCount = 6;

    public Button btnRelease;

    public EditText etUserInput;                   // 用于用户输入的EditText

    public RecyclerView rvDynamicImg;              // 媒体显示的RecyclerView

    public ImageView ivVideoCover;                 // 视频封面显示的ImageView

    public ImageView ivVideoClear;                 // 用于清除视频的ImageView

    public Group gpVideo;                          // 视频展示组

    public TextView tvVoiceInfo;                   // 语音信息显示的TextView

    public ImageView ivVoiceClear;                 // 清除语音的ImageView

    /**
     * The album button is disabled while a voice clip is attached, and the voice button is
     * disabled while a video or images are attached, so voice never sits alongside visual media.
     */
    public ImageButton ibtnAlbum;

    public ImageButton ibtnVoice;

    /**
     * Values used: 0 is set by resetImageSelection and the camera option, 1 by setVideo, and 2 by
     * addSelectedImages and onAddImageRequest. pickMedia reads it to choose which picker to open.
     */
    public int mediaMode = 0;                      // 跟踪当前媒体模式的变量

    /**
     * Set only by setVideo and nulled by resetImageSelection; onReleaseClick takes the video
     * branch only when this is non-null and the video group is visible.
     */
    public VideoBean videoBean;                    // 返回的视频参数模型

    /**
     * Filled from the recorder's result in onActivityResult and nulled by resetVoiceSelection; the
     * voice branch of onReleaseClick also requires it to be non-null.
     */
    public VoiceBean voiceBean;                    // 返回的音频参数模型

    public DynamicImageAdapter imageAdapter;       // 媒体的Adapter

    public MediaPlayer mediaPlayer;                // 用于声音预览的MediaPlayer

    /**
     * Null means no data source is loaded in mediaPlayer; playVoiceAudio uses it to choose between
     * the first-play, toggle and switch-source branches.
     */
    public String currentVoicePath;                // 保存当前媒体路径的变量

    public static final Set<String> tempFilePaths = new HashSet<>(); // 创建set变量，用于保存临时文件

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_release;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers this activity with CertifyService before the views exist; pickMedia later
        // calls the same service with(this) to open the pickers.
        ServiceLocator.getInstance(CertifyService.class).register(this);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // 清除临时文件和释放mediaplayer
        clearTempFiles();
        // Stopping and releasing the player here keeps voice preview from playing after the screen
        // is gone.
        releaseMediaPlayer();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        // Views are bound in this method, so setupImageGrid must stay after rvDynamicImg is
        // assigned.
        KeyboardUtils.hideSoftInput(this);

        // 获取控件
        findViewById(R.id.header_back).setOnClickListener(new DynamicReleaseBackClick(this));
        btnRelease = findViewById(R.id.btn_release);
        etUserInput = findViewById(R.id.et_user_input);
        rvDynamicImg = findViewById(R.id.rv_dynamic_img);
        ivVideoCover = findViewById(R.id.iv_video_cover);
        ivVideoClear = findViewById(R.id.iv_video_clear);
        gpVideo = findViewById(R.id.gp_video);
        tvVoiceInfo = findViewById(R.id.tv_voice_info);
        ivVoiceClear = findViewById(R.id.iv_voice_clear);
        ibtnAlbum = findViewById(R.id.ibtn_album);
        ibtnVoice = findViewById(R.id.ibtn_voice);

        // 设置语音文字左侧的动画图标
        Drawable drawableLeft = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        // setCompoundDrawables uses the drawable's existing bounds, so without this 28.7dp by 12dp
        // box the icon would have no size. playVoiceAudio later casts this left drawable to
        // AnimationDrawable.
        drawableLeft.setBounds(0, 0, DensityUtils.dpToPxApp(28.7f), DensityUtils.dpToPxApp(12.0f));
        tvVoiceInfo.setCompoundDrawables(drawableLeft, null, null, null);

        // 设置监听
        ibtnAlbum.setOnClickListener(new DynamicReleaseAddImagesClick(this));
        ibtnVoice.setOnClickListener(new DynamicReleaseVoiceRecordClick(this));
        ivVideoCover.setOnClickListener(new DynamicReleaseVideoPreviewClick(this));
        tvVoiceInfo.setOnClickListener(new DynamicReleaseVoicePlayClick(this));
        ivVideoClear.setOnClickListener(new DynamicReleaseClearVideoClick(this));
        ivVoiceClear.setOnClickListener(new DynamicReleaseClearVoiceClick(this));
        btnRelease.setOnClickListener(new DynamicReleasePublishClick(this));

        // 初始化多图展示列表
        setupImageGrid();
    }

    /**
     * 打开录音页面，录音结果以请求码 101 和键 "return_data" 返回。
     *
     * @param v 触发录音的视图。
     */
    private void startVoiceRecord(View v) {
        // The request code 101 and the key "return_data" must match the checks in
        // onActivityResult, or the recorded voice is never picked up.
        ActivityNavigator.getInstance().openDynamicRecordVoice(this, 101, "return_data");
    }

    /**
     * 点击返回按钮关闭
     */
    private void onBackClick(View v) {
        confirmExit();
    }

    /**
     * 发布动态:= 获取用户输入，call相应的发布方法
     */
    private void onReleaseClick(View v) {
        // Trimming makes whitespace-only input count as empty for the text-only branch. Order of
        // precedence: a visible image grid wins, then a visible video group with videoBean, then a
        // visible voice row with voiceBean, then non-empty text. For example, images plus typed
        // text go out as an image post carrying that text.
        String content = etUserInput.getText().toString().trim();

        // 符合条件才读取媒体，并把转换好的参数传给专门的发布函数。
        if (rvDynamicImg.getVisibility() == View.VISIBLE) {
            // 若选择的多图则多图图文
            List<LocalMedia> imageItems = imageAdapter.getData();
            // Each image is converted to a resolved path plus its pixel size before upload.
            List<FamilyCoverImage> list = new ArrayList<>();

            for (LocalMedia imageBean : imageItems) {
                String mediaPath = MediaPathResolver.resolveMediaPath(imageBean);
                // Items [0] and [1] of ImageUtils.getSize's result are passed on as width and height.
                int[] sizes = ImageUtils.getSize(mediaPath);
                list.add(new FamilyCoverImage(mediaPath, sizes[0], sizes[1]));
            }
            submitImagePost(content, list);
        } else if (gpVideo.getVisibility() == View.VISIBLE && videoBean != null) {
            // 若选择的是视频则视频图文
            submitVideoPost(content,
                    new VideoMomentParam(videoBean.getPath(), videoBean.getWidth(), videoBean.getHeight(), videoBean.getDuration()));
        } else if (tvVoiceInfo.getVisibility() == View.VISIBLE && voiceBean != null) {
            // 若选择的是语音则语音图文
            submitVoicePost(content,
                    new VoiceMomentParam(voiceBean.getPath(), voiceBean.getSize(), voiceBean.getDuration()));
        } else if (!TextUtils.isEmpty(content)) {
            // 若用户输入了内容，则纯文本图文
            submitTextPost(content);
        } else {
            // Nothing attached and no text: only the empty-release message is reported, and
            // nothing is sent.
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_null_release));
        }
    }

    /**
     * 释放mediaplayer资源
     */
    public final void releaseMediaPlayer() {
        // stop() is called only while playing; release() follows in either case.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Both fields are reset even when there was no player, so the next playVoiceAudio builds a
        // fresh player and takes the first-play branch.
        mediaPlayer = null;
        currentVoicePath = null;
    }

    /**
     * 清除临时文件
     */
    public final void clearTempFiles() {
        FileCacheUtils.deleteFiles(tempFilePaths);
    }

    /**
     * 准备完成后开始播放并启动动画
     *
     * @param anim 动画
     * @param mp   媒体播放器
     */
    private void onVoicePrepared(AnimationDrawable anim, MediaPlayer mp) {
        // Runs after prepareAsync finishes, so playback and the icon animation start only once the
        // source is ready.
        mediaPlayer.start(); // 准备好即播放
        anim.start();  // 开启动画
    }

    /**
     * 完成播放
     *
     * @param anim        动画
     * @param mediaPlayer 媒体播放器
     */
    public static void onVoiceCompletion(AnimationDrawable anim, MediaPlayer mediaPlayer) {
        // Also reached after a playback error, because onVoiceError returns false.
        anim.stop();  // 停止动画
    }

    /**
     * 播放中的错误
     *
     * @param mediaPlayer   媒体播放器
     * @param what          错误码1
     * @param extra         错误码2
     * @return  boolean
     */
    public static boolean onVoiceError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call the completion listener, which stops the icon
        // animation.
        return false;
    }

    /**
     * 音频预览
     *
     * @param v 触发方法的视图
     */
    private void playVoicePreview(View v) {
        // The voice row itself is passed so that playVoiceAudio can drive the animation drawn on
        // its left.
        playVoiceAudio(voiceBean.getPath(), tvVoiceInfo);
    }

    /**
     * 视频预览
     *
     * @param v 触发方法的view
     */
    private void playVideoPreview(View v) {
        // Without a chosen video the tap does nothing.
        if (videoBean != null) {
            VideoPreviewer.with(this)
                    .play(videoBean.getPath());
        }
    }

    /**
     * 清除视频
     *
     * @param v 触发方法的view
     */
    private void onClearVideoClick(View v) {
        // Clearing the video goes through the shared reset, which also empties the image grid,
        // sets mediaMode to 0 and re-enables the voice button.
        resetImageSelection();
    }

    /**
     * 清除录音
     *
     * @param v 触发方法的view
     */
    private void onClearVoiceClick(View v) {
        // Hides the voice row and re-enables the album button; any player already loaded is left
        // as it is.
        resetVoiceSelection();
    }

    /**
     * 点击添加按钮，弹出媒体选择
     * mediaMode 0 :初始可选媒体
     * mediaMode 1 :已选视频
     * mediaMode 2 :已选图片
     *
     * @param v 触发方法的视图
     */
    private void onAddImagesClick(View v) {
        // The toolbar button offers the free slots of the 6, as the grid's add cell does, and
        // leaves mediaMode unchanged.
        showMediaPicker(maxImageCount - imageAdapter.getData().size());
    }

    /**
     * 初始化多图列表，设置预览与删除逻辑
     */
    public final void setupImageGrid() {
        // 设置好布局与item的属性
        int spacingPx = DensityUtils.dpToPxApp(10.0f);
        // The 3 here must match the 3 used in the spacing decoration and in the item-size formula
        // below.
        rvDynamicImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvDynamicImg.addItemDecoration(new GridSpacingItemDecoration(3, spacingPx, false));

        // 关闭当前item的动画,防止图片加载动画
        rvDynamicImg.setItemAnimator(null);

        // 监听视图状态变化，动态修改图片大小
        rvDynamicImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed only once the grid is shown, so the size is computed on
                // the first layout in which the grid is visible. For example, a width of 1080px
                // with spacingPx of 30 gives (1080 - 30 * 2) / 3 = 340px per item.
                if (getRecyclerView(DynamicReleaseActivity.this).isShown()) {
                    // 只需计算一次，移除监听
                    getRecyclerView(DynamicReleaseActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 根据RecyclerView的宽度和间距动态调整item宽度。
                    getImageAdapter(DynamicReleaseActivity.this).setItemSize((getRecyclerView(DynamicReleaseActivity.this).getWidth() - spacingPx * (3 - 1)) / 3);
                }
            }
        });

        // 设置好imageadapter
        imageAdapter = new DynamicImageAdapter(this, this::onAddImageRequest);
        // The adapter is assigned before any layout pass can run the listener above, which reads
        // it through getImageAdapter.
        imageAdapter.setMaxCount(maxImageCount);
        rvDynamicImg.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this::onImagePreview);
        imageAdapter.setOnItemDeleteListener(this::onImageRemove);
    }

    /**
     * 选则多图媒体处理
     */
    private void onAddImageRequest() {
        // Forcing mode 2 makes the album option open the image-only picker for the free slots; for
        // example, with 4 images shown, count is 2. The camera option still resets the mode and
        // captures instead.
        mediaMode = 2;
        showMediaPicker(maxImageCount - imageAdapter.getData().size());
    }

    /**
     * 触发图片预览功能，点击item触发
     *
     * @param view       当前点击的视图
     * @param indexItem  当前点击item的位置
     */
    private void onImagePreview(View view, int indexItem) {
        List<LocalMedia> imageItems = imageAdapter.getData();
        // With no images or no signed-in user the preview is not opened; the preview needs the
        // user's id.
        if (imageItems.isEmpty()) return;

        // 获取当前用户
        TUser user = UserManager.getInstance().getSelfUser();
        if (user == null) {
            return;
        }

        List<AlbumPreviewInfo> images = new ArrayList<>(imageItems.size());
        for (int i = 0; i < imageItems.size(); i++) {
            LocalMedia imageItem = imageItems.get(i);

            // URL choice traced: cut and not compressed gives getCutPath(); not cut and not
            // compressed gives getPath(); any compressed item gives getCompressPath().
            AlbumPreviewInfo info = new AlbumPreviewInfo();
            // 选择要预览的图片路径
            info.setUrl((imageItem.isCut() && !imageItem.isCompressed()) ? imageItem.getCutPath()
                    : (!imageItem.isCompressed() && (!imageItem.isCut() || !imageItem.isCompressed())) ?
                    imageItem.getPath() : imageItem.getCompressPath());
            info.setLocal(true);
            info.setType(1);

            // 获取当前item在屏幕上的位置
            Rect bounds = new Rect();
            // Only laid-out positions have a holder; for items off screen the bounds stay an empty
            // Rect.
            RecyclerView.ViewHolder holder = getRecyclerView(DynamicReleaseActivity.this).findViewHolderForLayoutPosition(i);
            if (holder != null) {
                View itemView = holder.itemView.findViewById(R.id.fiv);
                if (itemView != null) {
                    itemView.getGlobalVisibleRect(bounds);
                }
            }
            info.setBounds(bounds);

            // 把图片封装到集合里
            images.add(info);
        }

        // 打开图片预览
        com.previewlibrary.c_2.b(DynamicReleaseActivity.this)
                .l(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(user.getUserId(), false, false))
                .e(images)
                .i(CustomImagePhotoFragment.class).d(indexItem).h(true)
                .f(true).g(false)
                .j(PreviewStyle.defaultStyle());
    }

    /**
     * 移除清除多图资源
     *
     * @param holder     当前移除item 的ViewHolder
     * @param view       当前移除item 的view
     * @param indexItem  当前移除item 的位置
     */
    private void onImageRemove(DynamicImageAdapter.ViewHolder holder, View view, int indexItem) {
        // The position is read from the holder at click time rather than from indexItem;
        // NO_POSITION (for example, while the item's removal is pending) skips the removal.
        int idx = holder.getBindingAdapterPosition();
        if (idx != RecyclerView.NO_POSITION) {
            List<LocalMedia> items = imageAdapter.getData();
            items.remove(idx);
            // notifyItemRemoved keeps later items' positions in step with the list just shortened.
            imageAdapter.notifyItemRemoved(idx);

            // 图片全部移除时
            if (items.size() == 0) {
                // Removing the last image returns the screen to mode 0 with the voice button
                // enabled again.
                resetImageSelection();
            }
        }
    }


    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // The system back key uses the same confirmation path as the header back button.
        confirmExit();
    }

    public final void confirmExit() {
        // The screen closes at once only when the text is empty and the voice row, image grid and
        // video group are all GONE; anything else asks first.
        if (TextUtils.isEmpty(etUserInput.getText()) && tvVoiceInfo.getVisibility() == View.GONE
                && rvDynamicImg.getVisibility() == View.GONE && gpVideo.getVisibility() == View.GONE) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Confirming closes with RESULT_CANCELED; cancelling only dismisses the dialog and keeps
        // the draft.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitleText(getString(R.string.app_activity_dynamic_release_exit_title));
        dialog.setContentText(getString(R.string.app_activity_dynamic_release_exit_context));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog commonDialog) {
                commonDialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onCancel(CommonWhiteDialog commonDialog) {
                commonDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 弹出媒体来源选择，申请权限后分发选择的媒体类型
     *
     * @param count 图片最大值
     */
    public void showMediaPicker(int count) {

        // count is passed unchanged to both the album path and the camera path.
        new MediaSelectDialog(DynamicReleaseActivity.this, new MediaSelectDialog.Callback() {
            @Override
            public void onAlbum() {
                // The album path keeps the current mediaMode, so pickMedia opens the picker that
                // matches what is already chosen.
                PermissionHelper.request(DynamicReleaseActivity.this, false, false, () -> {
                    pickMedia(count, false);
                });
            }

            @Override
            public void onCamera() {
                // The camera path sets mode 0 before the permission request; the capture result
                // handlers set it again to 1 or 2.
                setMediaMode(DynamicReleaseActivity.this, 0);
                PermissionHelper.request(DynamicReleaseActivity.this, true, true, () -> {
                    // 执行媒体类型分发
                    pickMedia(count, true);
                });
            }
        }).showDialog();
    }

    /**
     * 清除已选图片和视频
     */
    public final void resetImageSelection() {
        // Hides both the grid and the video group and clears the adapter's list in place, so the
        // adapter and this screen keep sharing one list.
        rvDynamicImg.setVisibility(View.GONE);
        gpVideo.setVisibility(View.GONE);
        if (imageAdapter != null) {
            imageAdapter.getData().clear();
            imageAdapter.notifyDataSetChanged();
        }
        videoBean = null;
        mediaMode = 0;
        // Image or video media is gone, so recording voice becomes possible again.
        ibtnVoice.setImageResource(R.mipmap.app_dynamic_release_selection_voice_bright);
        ibtnVoice.setEnabled(true);
    }

    /**
     * 清除已录制语音
     */
    public final void resetVoiceSelection() {
        tvVoiceInfo.setVisibility(View.GONE);
        ivVoiceClear.setVisibility(View.GONE);
        voiceBean = null;
        // With no voice clip, album picking is enabled again.
        ibtnAlbum.setImageResource(R.mipmap.app_dynamic_release_selection_album_bright);
        ibtnAlbum.setEnabled(true);
    }

    /**
     * 选则媒体 & 处理图片视频媒体逻辑
     *
     * @param count             图片最大值
     * @param grantedPermission true 时使用拍摄方式选择媒体
     */
    public void pickMedia(int count, boolean grantedPermission) {
        final int selectedMode = mediaMode;
        // Mapping traced: the camera flag gives 3 (capture); otherwise mode 1 gives video-only,
        // mode 2 gives images-only, and 0 or any other value falls to default, the mixed picker.
        int pickMode = grantedPermission ? 3 : selectedMode;
        switch (pickMode) {
            default:
                // Each branch stops Startable before its request, and the matching doFinally
                // helper starts it again on success, error or disposal.
                ServiceLocator.getInstance(Startable.class).stop();
                // The mixed picker's list goes to onMediaListPicked. AutoDispose drops the
                // subscription at ON_DESTROY, so no result handler runs after the screen is
                // destroyed.
                ServiceLocator.getInstance(CertifyService.class).with(this)
                        .selectMedia(count, 30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::dismissLoadingAfterPick)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onMediaListPicked, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
            case 1:
                ServiceLocator.getInstance(Startable.class).stop();
                // With a video already chosen only a video can be picked, and it replaces the
                // current one through setVideo.
                ServiceLocator.getInstance(CertifyService.class).with(this)
                        .selectVideo(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::dismissLoadingAfterRecord)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onVideoPicked, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
            case 2:
                ServiceLocator.getInstance(Startable.class).stop();
                // Only images are offered, limited to the free slots passed in as count.
                ServiceLocator.getInstance(CertifyService.class).with(this)
                        .selectImages(count)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::dismissLoadingAfterImages)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onImagesSelected, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
            case 3:
                ServiceLocator.getInstance(Startable.class).stop();
                // Capture yields a single item, which onSingleMediaPicked routes by its MIME type.
                ServiceLocator.getInstance(CertifyService.class).with(this)
                        .capture(30)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(DynamicReleaseActivity::dismissLoadingAfterVoicePick)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onSingleMediaPicked, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
        }
    }

    /**
     * 返回结果[视频]
     * 结果无效时不处理
     *
     * @param response 响应结果
     */
    private void onVideoPicked(ApiResponse<LocalMedia> response) throws Exception {
        // A failed response is dropped and the current selection stays as it was.
        if (!response.isSuccess()) return;
        setVideo(response.getData());
    }

    private void onSingleMediaPicked(ApiResponse<LocalMedia> response) throws Exception {
        // A null response or null data is ignored.
        if (response == null || response.getData() == null) return;

        LocalMedia item = response.getData();
        Log.d("TAG", "得到的2: " + item.getMimeType());
        // Only the branch test on item.getMimeType() decides between setVideo and the image grid.
        if (PictureMimeType.isHasVideo(item.getMimeType())) {
            // 视频
            setVideo(item);
        } else {
            // 图片：用图片容器展示，便于预览和删除
            addSelectedImages(new ArrayList<>(Collections.singletonList(item)));
        }
    }

    private void onMediaListPicked(List<LocalMedia> items) throws Exception {
        // An empty selection changes nothing.
        if (items.isEmpty()) return;
        LocalMedia item = items.get(0);
        Log.d("TAG", "得到的: " + item.getMimeType());
        // Only the first item's MIME type is checked; when it is a video and more than one item
        // was chosen, a message is shown and nothing is stored.
        if (PictureMimeType.isHasVideo(item.getMimeType())) {
            if (items.size() > 1) {
                ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_selection_num));
            } else {
                // 仅选一个资源，单独是视频
                setVideo(item);
            }
        } else {
            // 只要是图片，无论是几个都是多图
            addSelectedImages(items);
        }
    }

    public final void setVideo(LocalMedia item) {
        // content:// 路径先复制为本地文件，并记录以便之后删除
        String mediaPath = MediaPathResolver.resolveMediaPath(item);
        if (mediaPath.contains("content://")) {
            Uri uriInfo = Uri.parse(mediaPath);
            mediaPath = FileCacheUtils.copyUriToFile(this.getApplicationContext(), uriInfo);
            tempFilePaths.add(mediaPath);
        }

        // 获取视频缩略图
        Bitmap frame = VideoFrameLoader.getVideoFrameAlt(this.getApplicationContext(), mediaPath);
        // If no thumbnail can be read, a message is shown and the method returns before touching
        // videoBean, so any earlier video stays selected.
        if (frame == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_resolve_video_thumb_failed);
            return;
        }
        Log.d("TAG", "选则视频: " + mediaPath);
        videoBean = new VideoBean();
        videoBean.setDuration(item.getDuration());
        videoBean.setPath(mediaPath);
        videoBean.setSize(item.getSize());
        // Width and height come from the extracted frame bitmap, not from the picker item.
        videoBean.setWidth(frame.getWidth());
        videoBean.setHeight(frame.getHeight());

        ivVideoCover.setImageBitmap(frame);
        gpVideo.setVisibility(View.VISIBLE);

        // Mode 1 makes the next album pick open the video-only picker.
        mediaMode = 1;

        // 已选视频时隐藏多图并禁用语音
        rvDynamicImg.setVisibility(View.GONE);
        ibtnVoice.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        ibtnVoice.setEnabled(false);
    }

    /**
     * Like the other dismissLoading helpers, this only restarts Startable, undoing the stop() made
     * before the request.
     */
    public static void dismissLoadingAfterPick() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onImagesSelected(List<LocalMedia> imageItems) throws Exception {
        // An empty image selection leaves the grid unchanged.
        if (imageItems.isEmpty()) return;
        addSelectedImages(imageItems);
    }

    public static void dismissLoadingAfterImages() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    public static void dismissLoadingAfterVoicePick() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    public final void addSelectedImages(List<LocalMedia> imageItems) {
        List<LocalMedia> existing = imageAdapter.getData();

        // New images are appended to a non-empty list; an empty list is replaced outright. For
        // example, 4 shown plus 2 picked gives 6. The cap comes from the count passed to the
        // picker, not from this method.
        if (existing.size() > 0) {
            existing.addAll(imageItems);
            imageAdapter.setData(existing);
        } else {
            imageAdapter.setData(imageItems);
        }

        // Mode 2 makes the album option open the image-only picker next time.
        mediaMode = 2;
        imageAdapter.notifyDataSetChanged();

        rvDynamicImg.setVisibility(View.VISIBLE);
        ibtnVoice.setImageResource(R.mipmap.app_dynamic_release_selection_voice_gray);
        ibtnVoice.setEnabled(false);
    }

    public static void dismissLoadingAfterRecord() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Activity返回结果
     *
     * @param requestCode 请求的code
     * @param resultCode  结果的code
     * @param data        内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as a cancelled recording, is ignored.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 101 && data != null) {
            // The recorder returns its VoiceBean under the same key that startVoiceRecord passed.
            voiceBean = data.getParcelableExtra("return_data");
            // The duration is converted from milliseconds to whole seconds by integer division;
            // for example, 15300 ms is shown as 15.
            tvVoiceInfo.setText(StringFormatter.format(getString(R.string.app_activity_dynamic_list_voice_time), voiceBean.getDuration() / 1000L));
            tvVoiceInfo.setVisibility(View.VISIBLE);
            ivVoiceClear.setVisibility(View.VISIBLE);

            // While a voice clip is attached, album and camera picking are disabled.
            ibtnAlbum.setImageResource(R.mipmap.app_dynamic_release_selection_album_gray);
            ibtnAlbum.setEnabled(false);
        }
    }


    /**
     * 发布视频内容
     *
     * @param content   用户编辑文本
     */
    public final void submitVideoPost(String content, VideoMomentParam videoMeta) {
        // 视频最长为60s
        if (videoMeta.getDuration() > 60000L) {
            // Durations are in milliseconds: 60000 passes, while 60001 reports a message and
            // nothing is sent.
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_video_sound));
            return;
        }

        // 视频文件最大约100MB
        if (FileUtils.getFileByPath(videoMeta.getPath()).length() > 100000000L) {
            // Files longer than 100,000,000 bytes (decimal) are refused with a message before any
            // request is made.
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_dynamic_release_video_size);
            return;
        }
        // Startable is stopped before the request and restarted in doFinally.
        ServiceLocator.getInstance(Startable.class).stop();
        MessageCenter2.getInstance().createVideoMoment(content, videoMeta)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::dismissLoadingAfterVideo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVideoReleaseSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void dismissLoadingAfterVideo() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onVideoReleaseSuccess(CreateBean createBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        // 视频发送成功后，清空缓存的临时文件
        clearTempFiles();
        finish();
    }

    /**
     * 发布音频内容
     *
     * @param content   用户编辑文本
     */
    public final void submitVoicePost(String content, VoiceMomentParam voiceMeta) {
        // Same request pattern as the video post: stop Startable, call MessageCenter2, restart
        // Startable in doFinally, dispose at ON_DESTROY.
        ServiceLocator.getInstance(Startable.class).stop();
        MessageCenter2.getInstance().createVoiceMoment(content, voiceMeta)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::dismissLoadingAfterCreate)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onVoiceReleaseSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void dismissLoadingAfterCreate() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onVoiceReleaseSuccess(CreateBean createBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(
                getString(R.string.app_activity_dynamic_release_ok)
        );
        // The voice file itself is not deleted here, since it was not recorded in tempFilePaths.
        finish();
    }

    /**
     * 发布图文
     *
     * @param content 用户编辑文本
     */
    public final void submitImagePost(String content, List<FamilyCoverImage> imageUrls) {
        // The image list carries resolved paths and pixel sizes built in onReleaseClick.
        ServiceLocator.getInstance(Startable.class).stop();
        MessageCenter2.getInstance().createImageMoment(content, imageUrls)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::dismissLoadingAfterPost)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImageReleaseSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void dismissLoadingAfterPost() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onImageReleaseSuccess(CreateBean createBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        // On success the screen closes; a failure goes to TransferCallback.onFailure and keeps the
        // draft.
        finish();
    }

    /**
     * 发布纯文本内容
     *
     * @param content 用户编辑文本
     */
    public final void submitTextPost(String content) {
        // Reached only when nothing is attached and the trimmed text is not empty.
        ServiceLocator.getInstance(Startable.class).stop();
        MessageCenter2.getInstance().createTextMoment(content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DynamicReleaseActivity::dismissLoadingAfterText)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onTextReleaseSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void dismissLoadingAfterText() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onTextReleaseSuccess(CreateBean createBean) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_activity_dynamic_release_ok));
        finish();
    }


    /**
     * 播放声音
     *
     * @param path     资源路径
     * @param mediaTv  当前播放声音文件的view
     */
    public final void playVoiceAudio(String path, TextView mediaTv) {
        // The cast relies on the left drawable set on tvVoiceInfo in setWindowBackground.
        AnimationDrawable anim = (AnimationDrawable) mediaTv.getCompoundDrawables()[0];

        // The player and its listeners are created once; the listeners keep the animation from
        // this first call until releaseMediaPlayer clears the player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(DynamicReleaseActivity::onVoiceError);
            mediaPlayer.setOnPreparedListener(mp -> onVoicePrepared(anim, mp));
            mediaPlayer.setOnCompletionListener(mp -> onVoiceCompletion(anim, mp));
        }
        // 处理资源播放，要么切换资源、要么播放、要么暂停
        try {
            // Three cases: the same path toggles between pause and start; a new path resets,
            // prepares the new source and stops the animation until the prepared callback starts
            // both again; with no path yet, the first prepare starts.
            if (currentVoicePath != null) {
                // 若同一个资源，暂停与开始处理
                if (currentVoicePath.equals(path)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        anim.stop();
                    } else {
                        // After playback completes, isPlaying() is false, so the next tap lands
                        // here; in the completed state MediaPlayer's start() plays again from the
                        // beginning.
                        mediaPlayer.start();
                        anim.start();
                    }
                } else {
                    // 播放不同资源
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    currentVoicePath = path;

                    anim.stop();
                }
            } else {
                // 第一次播放
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                currentVoicePath = path;
            }
        } catch (IOException e) {
            // An IOException is only logged; currentVoicePath is not updated in that case.
            e.printStackTrace();
        }
    }

    /**
     * This accessor and the two below let the anonymous layout listener and the media dialog
     * callback reach the activity's fields.
     */
    public static RecyclerView getRecyclerView(DynamicReleaseActivity aty) {
        return aty.rvDynamicImg;
    }

    public static DynamicImageAdapter getImageAdapter(DynamicReleaseActivity aty) {
        return aty.imageAdapter;
    }

    public static void setMediaMode(DynamicReleaseActivity aty, int mode) {
        aty.mediaMode = mode;
    }

    // Static entry points of the throttled click classes (one per button).

    public static void forwardAddImagesClick(DynamicReleaseActivity activity, View view) {
        // Each of these forwarders gives the matching click class a way into a private handler of
        // this activity.
        activity.onAddImagesClick(view);
    }

    public static void forwardBackClick(DynamicReleaseActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void forwardClearVideoClick(DynamicReleaseActivity activity, View view) {
        activity.onClearVideoClick(view);
    }

    public static void forwardClearVoiceClick(DynamicReleaseActivity activity, View view) {
        activity.onClearVoiceClick(view);
    }

    public static void forwardReleaseClick(DynamicReleaseActivity activity, View view) {
        activity.onReleaseClick(view);
    }

    public static void forwardVideoPreviewClick(DynamicReleaseActivity activity, View view) {
        activity.playVideoPreview(view);
    }

    public static void forwardVoicePlayClick(DynamicReleaseActivity activity, View view) {
        activity.playVoicePreview(view);
    }

    public static void forwardVoiceRecordClick(DynamicReleaseActivity activity, View view) {
        activity.startVoiceRecord(view);
    }
}
