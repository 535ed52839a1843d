/*
 * Shows a refreshable, pageable feed of posts in a RecyclerView, binds each row's author, counts
 * and media, and handles the row's taps and the resulting network calls. initView must run first:
 * it builds the adapter and refresh layout, registers this object on two event buses and starts
 * the first refresh, while onDestroy unregisters both buses and frees the audio player. Pages come
 * from the supplied DataSource in pages of 20. Event-bus callbacks and the detail screen's result
 * patch counts and button state in the loaded items in place. One lazily created MediaPlayer,
 * together with playingUrl and playingView, is shared by all rows so that only one voice clip
 * plays at a time.
 */
package app.dynamic.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.TimeFormatter;

import util.Logger;
import text.StringFormatter;

import display.DisplayUtils;
import resource.DrawableUtils;

import adapter.BaseAlbumAdapter;

import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.MessageCenter2;
import app.notice.UserManager;

import app.navigation.ActivityNavigator;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import app.model.DynamicItem;
import app.ui.CustomImagePhotoFragment;
import app.media.DensityUtils;
import app.media.ImageLoader;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.uber.autodispose.AutoDispose;
import preview.PreviewConfig;
import app.preview.PreviewItem;

import media.MediaItem;

import app.events.CommentCreatedEvent;
import app.events.CommentDeletedEvent;
import app.events.HeartbeatEvent;
import event.MomentDeletedEvent;
import app.event.MomentLikeEvent;
import app.events.ReplyCreatedEvent;
import app.events.ReplyDeletedEvent;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import androidx.activity.result.contract.ActivityResultContracts;
import com.blankj.utilcode.util.ActivityUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Owner of the feed's views, adapter, audio player and subscriptions; callers drive it through
 * initView, onPause and onDestroy.
 */
public class DynamicListView {
    /**
     * Used only as the parent of the delete confirmation dialog; when it is null, showDeleteDialog
     * does nothing.
     */
    public Activity activity;
    public final LifecycleOwner lifecycleOwner;
    public final DataSource dataSource;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseAlbumAdapter<DynamicItem, BaseViewHolder> adapter;
    /**
     * Full URL (file server base joined with the clip path) of the clip last loaded into
     * mediaPlayer; playVoice compares the next URL against it to decide between toggling the
     * current clip and loading a new one.
     */
    public String playingUrl;
    /**
     * Voice label of the row whose clip was last loaded, kept so that its icon can be reset when
     * another clip starts, on completion, on stopVoice and on release.
     */
    public TextView playingView;
    /**
     * Created on the first playVoice call and set back to null by releasePlayer, so the next
     * playVoice builds a new player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Called after each delete confirmed in the dialog, whether the delete request succeeded or
     * failed.
     */
    public DeleteListener deleteListener;
    /**
     * Launcher registered in the constructor; used to open the detail screen from the comment
     * button, with the result handled by onPreviewResult.
     */
    public final ActivityResultLauncher<Intent> previewLauncher;

    /**
     * Callback run after a delete confirmed through showDeleteDialog has finished.
     */
    public interface DeleteListener {
        void onDeleted();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Puts 8dp of space below and to the right of each cell of a row's nested image grid; convert
     * shares this single instance across all rows.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dpToPxApp(8);
            outRect.right = DensityUtils.dpToPxApp(8);
        }
    };

    /**
     * The activity-result registration here means this object must be built while the result
     * caller can still register, because AndroidX rejects registration once the caller is started.
     */
    public DynamicListView(Activity activity, LifecycleOwner lifecycleOwner, ActivityResultCaller activityResultRegistry, DataSource dataSource) {
        this.lifecycleOwner = lifecycleOwner;
        this.dataSource = dataSource;
        this.activity = activity;
        // The StartActivityForResult contract passes the raw ActivityResult to onPreviewResult.
        this.previewLauncher = activityResultRegistry.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPreviewResult
        );
    }

    /**
     * Pairs with initView: frees the player and unregisters from the same two buses that initView
     * registered on.
     */
    public void onDestroy() {
        releasePlayer();
        ApiClient.getInstance().getEventBus().unregister(this);
        MessageCenter2.getInstance().getEventBus().unregister(this);
    }

    /**
     * Pauses any playing clip when the host pauses; the player itself is kept for later use.
     */
    public void onPause() {
        stopVoice();
    }

    /**
     * Looks up the refresh layout and list in the given view, installs the row adapter and refresh
     * callbacks, then starts the first refresh. All other methods that touch adapter or
     * refreshLayout depend on this having run.
     */
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.srl_refresh);
        recyclerView = view.findViewById(R.id.rv_dynamic);

        (adapter = new BaseAlbumAdapter<DynamicItem, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            public void convert(BaseViewHolder holder, DynamicItem item) {
                Context context = holder.itemView.getContext();
                ImageLoader.getInstance()
                        .loadThumbnail(context, item.getDetail().getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
                holder.setText(R.id.tv_user_name, item.getDetail().getUser().getNickName());
                TextView tvAge = holder.getView(R.id.tv_age);
                tvAge.setVisibility(View.VISIBLE);
                // Gender 0 and 1 each select a drawable, background and text colour for the age
                // badge; any other value hides the badge. The text is still set below, even when
                // the badge is hidden.
                if (item.getDetail().getUser().getGender() == 0) {
                    Drawable drawableNv = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // Both bounds use the minimum width, so the icon is drawn as a square sized by
                    // its width.
                    drawableNv.setBounds(0, 0, drawableNv.getMinimumWidth(), drawableNv.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawableNv, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getDetail().getUser().getGender() == 1) {
                    Drawable drawableNn = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawableNn.setBounds(0, 0, drawableNn.getMinimumWidth(), drawableNn.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawableNn, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                tvAge.setText(String.valueOf(item.getDetail().getUser().getAge()));
                holder.setGone(R.id.iv_is_authentication, !item.getDetail().getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getDetail().getUser().getIsRealPerson());
                holder.setText(R.id.tv_dynamic_time, TimeFormatter.formatTime(item.getDetail().getTime()));
                TextView tvLikes = holder.getView(R.id.tv_likes);
                // The heart shows the liked or unliked image depending on the item's like flag.
                holder.setImageResource(R.id.gif_heat, item.getDetail().getIsLike() ? R.mipmap.app_dynamic_likes_red :
                        R.mipmap.app_dynamic_likes_gray);
                // Zero likes shows the label string instead of a number; for example 42 shows "42"
                // and 150 shows "150+", because counts above 99 take the "%d+" pattern.
                tvLikes.setText(item.getDetail().getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) :
                        StringFormatter.format(item.getDetail().getLikeNum() > 99 ? "%d+" : "%d", item.getDetail().getLikeNum()));
                TextView tvComment = holder.getView(R.id.tv_comment);
                setCommentCountText(tvComment, item.getDetail().getCommentNum());
                holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getDetail().getContent()) ? "" :
                        item.getDetail().getContent());
                holder.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getDetail().getContent()));
                TextView tv_btn_txt = holder.getView(R.id.tv_btn_txt);
                View vw_btn_bg = holder.getView(R.id.vw_btn_bg);
                ImageView iv_dl_delete = holder.getView(R.id.iv_dl_delete);
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                // The action button (message or heartbeat) appears only when a signed-in user is
                // viewing someone else's post and the two genders differ. In every other case,
                // including no signed-in user, the delete icon is shown instead.
                TUser user = UserManager.getInstance().getSelfUser();
                if (user != null && (user.getUserId() != item.getDetail().getUser().getUserId()
                        && (user.getGender() != item.getDetail().getUser().getGender()))) {
                    iv_dl_delete.setVisibility(View.GONE);
                    tv_btn_txt.setVisibility(View.VISIBLE);
                    vw_btn_bg.setVisibility(View.VISIBLE);
                    iv_icon.setVisibility(View.VISIBLE);
                    // Items that can no longer be sent a heartbeat show the message style.
                    // onHeartbeat switches rows to this same style when a heartbeat is sent.
                    if (!item.canHeartbeat()) {
                        tv_btn_txt.setText(R.string.app_home_private_letter);
                        vw_btn_bg.setBackgroundResource(R.drawable.app_home_user_list_bg);
                        iv_icon.setImageResource(R.mipmap.app_home_user_list_letter);
                    } else {
                        tv_btn_txt.setText(R.string.app_home_title_heart);
                        vw_btn_bg.setBackgroundResource(R.drawable.app_home_user_list_bg_gray);
                        iv_icon.setImageResource(R.mipmap.app_home_user_list_heart);
                    }
                } else {
                    tv_btn_txt.setVisibility(View.GONE);
                    vw_btn_bg.setVisibility(View.GONE);
                    iv_icon.setVisibility(View.GONE);
                    iv_dl_delete.setVisibility(View.VISIBLE);
                }
                // 根据类型绑定不同的内容
                switch (item.getDetail().getType()) {
                    // Image posts: no images hides the media container; one image uses the
                    // aspect-scaled single cover; two or four use a 2-column grid of 126dp cells;
                    // three, or five and more, use a 3-column grid of 82dp cells. Types other than
                    // 0, 1 and 2 change none of the media views.
                    case 0:
                        List<ImageBean> imageBeans = Arrays.asList(item.getDetail().getImages());
                        if (imageBeans.size() == 0) {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        } else if (imageBeans.size() == 1) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            bindMediaCover(holder, imageBeans.get(0).getWidth(),
                                    imageBeans.get(0).getHeight(),
                                    imageBeans.get(0).getUrl(), false);
                        } else if (imageBeans.size() == 2 || imageBeans.size() == 4) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rv_dynamic_img = holder.getView(R.id.rv_dynamic_img);
                            // Each bind gives the nested grid a new layout manager and a new
                            // adapter over this post's images, because a recycled row can arrive
                            // holding another post's grid.
                            rv_dynamic_img.setLayoutManager(new GridLayoutManager(context, 2));
                            BaseAlbumAdapter<ImageBean, BaseViewHolder> baseAlbumAdapter =
                                    new BaseAlbumAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image,
                                    imageBeans) {
                                        @Override
                                        public void convert(BaseViewHolder holder, ImageBean item) {
                                            View view = holder.getView(R.id.rrv_cover);
                                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                            layoutParams.height = DensityUtils.dpToPxApp(126);
                                            view.setLayoutParams(layoutParams);
                                            ImageLoader.getInstance().loadImageSized(holder.itemView.getContext(),
                                                    item.getUrl(),
                                                    holder.getView(R.id.iv_image_and_video_cover), 0,
                                                    DensityUtils.dpToPxApp(126), DensityUtils.dpToPxApp(126),
                                                    null);
                                        }
                                    };
                            // Taps on a grid cell open the preview at that cell's position, with
                            // the nested list passed along so each image can start from its own
                            // cell's on-screen bounds.
                            baseAlbumAdapter.setOnItemClickListener((ad, vi, p) -> onImageItemClick(rv_dynamic_img, baseAlbumAdapter, item, ad, vi, p));
                            // The shared decoration is removed before it is added, so a recycled
                            // nested list keeps exactly one copy of it and the 8dp offsets do not
                            // accumulate over rebinds.
                            rv_dynamic_img.removeItemDecoration(itemDecoration);
                            rv_dynamic_img.addItemDecoration(itemDecoration);
                            rv_dynamic_img.setAdapter(baseAlbumAdapter);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rv_dynamic_img = holder.getView(R.id.rv_dynamic_img);
                            // Same binding as the 2-column case, with three columns and 82dp
                            // square cells.
                            rv_dynamic_img.setLayoutManager(new GridLayoutManager(context, 3));
                            BaseAlbumAdapter<ImageBean, BaseViewHolder> baseAlbumAdapter =
                                    new BaseAlbumAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image,
                                    imageBeans) {
                                        @Override
                                        public void convert(BaseViewHolder holder, ImageBean item) {
                                            View view = holder.getView(R.id.rrv_cover);
                                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                            layoutParams.height = DensityUtils.dpToPxApp(82);
                                            view.setLayoutParams(layoutParams);
                                            ImageLoader.getInstance().loadImageSized(holder.itemView.getContext(),
                                                    item.getUrl(),
                                                    holder.getView(R.id.iv_image_and_video_cover), 0,
                                                    DensityUtils.dpToPxApp(82), DensityUtils.dpToPxApp(82),
                                                    null);
                                        }
                                    };
                            baseAlbumAdapter.setOnItemClickListener((ad, vi, p) -> onImageItemClick(rv_dynamic_img, baseAlbumAdapter, item, ad, vi, p));
                            rv_dynamic_img.removeItemDecoration(itemDecoration);
                            rv_dynamic_img.addItemDecoration(itemDecoration);
                            rv_dynamic_img.setAdapter(baseAlbumAdapter);
                        }
                        break;
                    case 1:
                        // Video posts reuse the single-cover view with the video icon shown; a
                        // null video hides the whole media container.
                        VideoBean videoBean = item.getDetail().getVideo();
                        if (videoBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            bindMediaCover(holder, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                    case 2:
                        // Audio posts show only the voice label; a null audio bean hides the media
                        // container.
                        AudioBean audioBean = item.getDetail().getAudio();
                        if (audioBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, false);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            TextView textView = holder.getView(R.id.tv_voice_info);
                            // The duration is divided by 1000 using integer division before
                            // formatting, so 15500 is shown as 15.
                            holder.setText(R.id.tv_voice_info, StringFormatter.format(
                                    Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time),
                                    audioBean.getDuration() / 1000));
                            // Every bind resets the label to the idle voice icon. playVoice later
                            // casts this left drawable to AnimationDrawable, so the label must
                            // always hold this icon.
                            setPlayingIcon(textView);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                }
            }
        }).addChildClickViewIds(R.id.clv_avatar, R.id.iv_dl_delete, R.id.ll_likes,
                R.id.tv_comment, R.id.tv_voice_info, R.id.rrv_cover, R.id.vw_btn_bg);
        // Child clicks for the ids registered above are routed through ItemClickHandler, which is
        // given this instance.
        adapter.setOnItemChildClickListener(new ItemClickHandler(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The empty view is shown when the adapter has no items, for example after a refresh that
        // returns an empty list.
        adapter.setEmptyView(R.layout.app_dynamic_recyclerview_empty);
        refreshLayout.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(view.getContext()));
        refreshLayout.setOnRefreshListener(this::onRefreshRequested); // 刷新
        refreshLayout.setOnLoadMoreListener(this::onLoadMore); // 加载更多
        // Triggers the refresh listener, which leads to refresh() and the first page load.
        refreshLayout.autoRefresh();
        // Registration on both buses lets the @Subscribe methods below receive like, delete,
        // heartbeat, comment and reply events. It must be undone in onDestroy.
        ApiClient.getInstance().getEventBus().register(this);
        MessageCenter2.getInstance().getEventBus().register(this);
    }

    /**
     * Handles the detail screen's result: when it is OK and carries extras, the post id and the
     * absolute like and comment counts are copied into the matching row by updateDynamicCounts.
     * Cancelled results, or results with no data or no extras, change nothing.
     */
    private void onPreviewResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                BaseBundle bundle = data.getExtras();
                if (bundle != null) {
                    long dynamicId = bundle.getLong(DynamicDetailActivity.EXTRA_MOMENT_ID);
                    int likesNum = bundle.getInt(DynamicDetailActivity.EXTRA_LIKE_NUM);
                    int commentsNum = bundle.getInt(DynamicDetailActivity.EXTRA_COMMENT_NUM);
                    updateDynamicCounts(dynamicId, likesNum, commentsNum);
                }
            }
        }
    }

    /**
     * Success handler for requestHeartbeat. A gift id of 0 reports the success string through
     * TransferCallback.onProgress; any other id plays that gift's effect. It is declared to throw
     * Exception so it can serve as an RxJava consumer.
     */
    public static void handleHeartbeat(HeartbeatBean heartbeatBean) throws Exception {
        if (heartbeatBean.getGiftId() == 0) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_heartbeat_success);
        } else {
            GiftEffectManager.getInstance().playEffect(heartbeatBean.getGiftId(), null);
        }
    }

    /**
     * Dispatches a tap on one of the registered child views of the row at position. The item is
     * read from this.adapter, not from the adapter parameter.
     */
    private void onItemChildClick(BaseAlbumAdapter<?, ?> adapter, View view, int position) {
        DynamicItem temp = this.adapter.getItem(position);
        // The cover view serves both video posts (opens the player) and single-image posts (opens
        // the preview at index 0 with no nested list, so the bounds come from the tapped cover).
        if (view.getId() == R.id.rrv_cover) {
            if (temp.getDetail().getType() == 1 && temp.getDetail().getVideo() != null) {
                openVideoPlayer(temp.getDetail().getVideo(), temp.getDetail().getUser().getUserId());
            } else if (temp.getDetail().getType() == 0 && temp.getDetail().getImages().length > 0) {
                showImagePreview(null, Arrays.asList(temp.getDetail().getImages()), 0, view, temp);
            }
        }  else if (view.getId() == R.id.tv_voice_info) {
            // Voice taps go to playVoice with the tapped label, which becomes the playingView.
            if (temp.getDetail().getAudio() != null) {
                playVoice(temp.getDetail().getAudio().getUrl(),(TextView) view);
            }
        } else if (view.getId() == R.id.clv_avatar) {
            ActivityNavigator.getInstance().openUserHome(
                    ActivityUtils.getTopActivity(),
                    temp.getDetail().getUser().getUserId()
            );
        } else if (view.getId() == R.id.iv_dl_delete) {
            if (temp.getDetail() != null) {
                showDeleteDialog(temp.getDetail().getId());
            }
        } else if (view.getId() == R.id.ll_likes) {
            // An already liked post only shows a message; an unliked one sends a like request. The
            // list's numbers are not changed here: onMomentLike applies the change when a
            // MomentLikeEvent arrives on a registered bus.
            if (temp.getDetail().getIsLike()) {
                ServiceLocator.getInstance(TransferCallback.class).
                        onProgress(R.string.app_activity_dynamic_list_like_toasty);
            } else {
                likeDynamic(temp.getDetail().getId(), !temp.getDetail().getIsLike());
            }
        } else if (view.getId() == R.id.tv_comment) {
            // Opens the detail screen through previewLauncher, so the counts it returns come back
            // through onPreviewResult.
            ActivityNavigator.getInstance().openDynamicDetailForResult(
                    ActivityUtils.getTopActivity(),
                    previewLauncher,
                    temp.getDetail().getId(),
                    true
            );
        } else if (view.getId() == R.id.vw_btn_bg) {
            // The same button opens a chat while canHeartbeat is false and sends a heartbeat
            // otherwise, matching the label that convert chose.
            if (!temp.canHeartbeat()) {
                ActivityNavigator.getInstance().openChat(ActivityUtils.getTopActivity(), temp.getDetail().getUser().getUserId(), false);
            } else {
                requestHeartbeat(temp.getDetail().getUser().getUserId());
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the post. Nothing happens when activity is null;
     * cancelling only dismisses the dialog.
     */
    public final void showDeleteDialog(long dynamicId) {
        if (activity != null) {
            CommonWhiteDialog whiteDialog = new CommonWhiteDialog(activity);
            whiteDialog.setTitleText(activity.getString(R.string.app_remove_tips));
            whiteDialog.setContentText(activity.getString(R.string.app_delete_dl_context_tips));
            whiteDialog.show();
            whiteDialog.updateViews();
            whiteDialog.setCancelable(true);
            whiteDialog.setListener(new CommonWhiteDialog.DialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog whiteDialog) {
                    // doFinally runs after both success and failure. It reloads the list, closes
                    // the dialog and notifies deleteListener. Errors are also reported to
                    // TransferCallback.onFailure, and the request is disposed if the owner reaches
                    // ON_DESTROY first.
                    MessageCenter2.getInstance().
                            deleteMoment(dynamicId).
                            observeOn(AndroidSchedulers.mainThread()).
                            doFinally(() -> {
                                refreshLayout.autoRefresh();
                                if (whiteDialog != null) {
                                    whiteDialog.dismiss();
                                }
                                if (deleteListener != null) {
                                    deleteListener.onDeleted();
                                }
                            }).
                            as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from
                                    (lifecycleOwner, Lifecycle.Event.ON_DESTROY))).
                            subscribe(Functions.emptyConsumer(),
                                    ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                @Override
                public void onCancel(CommonWhiteDialog whiteDialog) {
                    if (whiteDialog != null) {
                        whiteDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Sends a heartbeat to userId and handles the reply on the main thread. Success goes to
     * handleHeartbeat and errors go to TransferCallback.onFailure; the subscription is disposed at
     * the owner's ON_DESTROY. Row state is changed only when a HeartbeatEvent arrives.
     */
    public final void requestHeartbeat(long userId) {
        ApiClient.getInstance().sendHeartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(DynamicListView::handleHeartbeat,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Adapts the grid's click callback to showImagePreview, using the grid adapter's own image
     * list and the tapped position p.
     */
    private void onImageItemClick(RecyclerView rv_dynamic_img, BaseAlbumAdapter<ImageBean, ?> adapter, DynamicItem item, com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter1, View vi, int p) {
        showImagePreview(rv_dynamic_img, adapter.getData(), p, vi, item);
    }

    /**
     * Used as doFinally for both success and failure of a refresh, so the header and footer
     * indicators stop in either case.
     */
    private void finishRefresh() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * A refresh replaces the whole list. A page shorter than 20 marks the end, so 13 items
     * disables load-more while exactly 20 leaves it enabled.
     */
    private void onRefreshLoaded(List<DynamicItem> list) throws Exception {
        adapter.setList(list);
        // The 20 here matches the size passed to loadRefreshData and loadMoreData.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * Stops both indicators after a load-more finishes, whether it succeeded or failed.
     */
    private void finishLoadMore() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Appends the new page to the current items; the end-of-data rule is the same as for a
     * refresh.
     */
    private void onLoadMoreLoaded(List<DynamicItem> list) throws Exception {
        adapter.addData(list);
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * Pull-to-refresh and autoRefresh both end up in refresh().
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Requests the next page of 20 and appends it on the main thread. The request is disposed at
     * the owner's ON_DESTROY.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        dataSource.loadMoreData(20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoadMore)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onLoadMoreLoaded,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Opens the image viewer for list starting at index. It first stops any voice clip, and
     * returns without opening anything when the list is empty or no user is signed in.
     */
    public final void showImagePreview(RecyclerView rv_dynamic_img, List<ImageBean> list, int index, View vi, DynamicItem item) {
        stopVoice();
        if (list.isEmpty()) {
            return;
        }
        TUser user = UserManager.getInstance().getSelfUser();
        if (user == null) {
            return;
        }
        // One PreviewItem is built per image, holding its URL, size and, where known, its
        // on-screen start bounds.
        List<PreviewItem> previewInfoList = new ArrayList<>(list.size());
        for (int i = 0, size = list.size(); i < size; i++) {
            ImageBean imageBean = list.get(i);
            PreviewItem previewInfo = new PreviewItem();
            previewInfo.setUrl(imageBean.getUrl());
            // Without a nested grid (the single-cover case) every item takes the tapped view's
            // global rectangle as its start bounds.
            if (rv_dynamic_img == null) {
                Rect rect = new Rect();
                vi.getGlobalVisibleRect(rect);
                previewInfo.setBounds(rect);
            } else {
                // For grid posts each image takes the bounds of its own cell. Cells with no view
                // holder at that layout position get no bounds.
                RecyclerView.ViewHolder viewHolder = rv_dynamic_img.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    // 获取曝光的 View 的位置
                    Rect bounds = new Rect();
                    viewHolder.itemView.getGlobalVisibleRect(bounds);
                    // The cell rectangle is moved down by the status bar height before being
                    // stored.
                    bounds.offset(0, DisplayUtils.getStatusBarHeight());
                    previewInfo.setBounds(bounds);
                }
            }
            previewInfo.setHeight(imageBean.getHeight());
            previewInfo.setWidth(imageBean.getWidth());
            previewInfoList.add(previewInfo);
        }

        // The extras flag is computed with the same rule convert uses to show the action button:
        // another user's post and a different gender.
        com.previewlibrary.c_2 previewBuilder = com.previewlibrary.c_2.b(
                ActivityUtils.getTopActivity());
        previewBuilder.l(DynamicGPreviewActivity.class,
                        DynamicGPreviewActivity.createExtras(
                                item.getDetail().getUser().getUserId(), item.getDetail().getId(),
                                item.getDetail().getIsLike(), item.getDetail().getLikeNum(),
                                item.getDetail().getUser().getUserId() !=
                                        user.getUserId() && (item.getDetail().getUser().getGender() !=
                                        user.getGender())
                        )
                )
                .e(previewInfoList)
                .i(CustomImagePhotoFragment.class)
                .d(index)
                .h(true)
                .f(true)
                .g(false)
                .j(PreviewConfig.getDefault());
    }

    /**
     * Stops any voice clip, fills a MediaItem from the video bean and the author's id, and opens
     * the video player on the top activity.
     */
    public final void openVideoPlayer(VideoBean videoBean, long userId) {
        stopVoice();
        MediaItem mediaItem = new MediaItem();
        mediaItem.setPath(videoBean.getUrl());
        mediaItem.setSize(userId);
        mediaItem.setSelected(false);
        mediaItem.setWidth(3);
        mediaItem.setRotation(videoBean.getHeight());
        mediaItem.setHeight(videoBean.getWidth());
        ActivityNavigator.getInstance().openVideoPlayer(ActivityUtils.getTopActivity(), mediaItem);
    }

    /**
     * Plays, pauses or restarts a voice clip for the given label. Tapping the clip that is already
     * loaded toggles it: playing pauses, anything else restarts from 0. A new clip resets the
     * player and prepares it asynchronously, and the prepared listener starts playback.
     */
    public final void playVoice(String url, TextView textView) {
        // Relies on setPlayingIcon having installed an AnimationDrawable as the label's left
        // drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) textView.getCompoundDrawables()[0];
        ConfigBean configBean = ConfigManager.getInstance().getConfig();
        // The relative path is joined to the configured file server URL before use. requireNonNull
        // throws when no config is loaded.
        url = Logger.joinUrl(Objects.requireNonNull(configBean).getFileServerUrl(), url);
        // The listeners are attached only once, when the player is created. OnPrepared starts
        // playback, and completion resets the icon.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(DynamicListView::onPlayerError);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(this::onPlayCompleted);
        }
        // Example: after stopVoice paused clip A, tapping A again finds it not playing, seeks to 0
        // and starts again from the beginning.
        if (Objects.equals(playingUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                animationDrawable.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                animationDrawable.start();
            }
        } else {
            // reset() returns the player to its idle state so that setDataSource can be called on
            // it with the new URL.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure playingUrl is cleared, since the player was reset; playingView keeps
                // its previous value.
                playingUrl = null;
                return;
            }
            // The previous row's icon is reset before this row's animation starts, so only one
            // label animates at a time.
            if (playingView != null) {
                setPlayingIcon(playingView);
            }
            animationDrawable.start();
            // State is recorded only after setDataSource succeeded; the failure path has already
            // returned.
            playingUrl = url;
            playingView = textView;
        }
    }

    /**
     * Returning false marks the error as unhandled, which under MediaPlayer's contract leads to
     * the completion listener being called, so onPlayCompleted resets the icon.
     */
    public static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Reached both on normal completion and after an unhandled error. playingUrl is kept, so the
     * next tap on the same clip restarts it from 0.
     */
    private void onPlayCompleted(MediaPlayer mp) {
        setPlayingIcon(playingView);
    }

    /**
     * Pauses playback if it is running and resets the current row's icon. The player and
     * playingUrl are kept, so resuming the same clip goes through the restart path in playVoice.
     */
    public final void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingView != null) {
            setPlayingIcon(playingView);
        }
    }

    /**
     * Puts the voice animation drawable on the left of the label at 28.7dp by 12dp without
     * starting it. Other methods call this to return a row to its idle icon.
     */
    public final void setPlayingIcon(TextView textView) {
        Drawable drawable = DrawableUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, DensityUtils.dpToPxApp(28.7F), DensityUtils.dpToPxApp(12));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Same display rule as the like count: 0 shows the label string, 1 to 99 the number itself,
     * and anything above 99 the number followed by "+".
     */
    public final void setCommentCountText(TextView tvComment, int commentCount) {
        tvComment.setText(commentCount == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_comment)
                : StringFormatter.format(commentCount > 99 ? "%d+" : "%d", commentCount));
    }

    /**
     * Sends the like state for the post. Success is ignored here and errors go to
     * TransferCallback.onFailure; the subscription is disposed at the owner's ON_DESTROY.
     */
    public final void likeDynamic(long dynamicId, boolean isLike) {
        MessageCenter2.getInstance().likeMoment(dynamicId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Applies a like change to the first row with that post id: the flag is set and the count
     * moves by one, so 7 becomes 8 on a like and 6 on an unlike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        long dynamicId = event.getMomentId();
        boolean isLike = event.isLike();
        int count = adapter.getData().size();
        for (int i = 0; i < count; i++) {
            DetailBean detailBean = adapter.getItem(i).getDetail();
            if (detailBean.getId() != dynamicId) {
                continue;
            }
            detailBean.setIsLike(isLike);
            int likesNum = detailBean.getLikeNum();
            likesNum += isLike ? 1 : -1;
            detailBean.setLikeNum(likesNum);
            // The views are updated directly only when the row is currently bound. Otherwise the
            // changed DetailBean is shown on the next convert.
            TextView tvLikes = (TextView) adapter.getViewByPosition(i, R.id.tv_likes);
            GifImageView gifImageView = (GifImageView) adapter.getViewByPosition(i, R.id.gif_heat);
            if (tvLikes != null && gifImageView != null) {
                gifImageView.setImageResource(isLike ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                tvLikes.setText(detailBean.getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like)
                        : StringFormatter.format(detailBean.getLikeNum() > 99 ? "%d+" : "%d", detailBean.getLikeNum()));
            }
            break;
        }
    }

    /**
     * Writes the absolute counts returned by the detail screen into the first row with targetId.
     * The row is rebound only when a value actually changed; for example 5 likes becoming 6
     * triggers notifyItemChanged, while equal counts leave the row untouched.
     */
    public final void updateDynamicCounts(long targetId, int likesNum, int commentsNum) {
        int totalCount = adapter.getData().size();
        for (int i = 0; i < totalCount; i++) {
            DynamicItem item = adapter.getItem(i);
            if (item.getDetail().getId() != targetId) {
                continue;
            }
            boolean needNotify = false;
            if (item.getDetail().getLikeNum() != likesNum) {
                item.getDetail().setLikeNum(likesNum);
                needNotify = true;
            }
            if (item.getDetail().getCommentNum() != commentsNum) {
                item.getDetail().setCommentNum(commentsNum);
                needNotify = true;
            }
            if (needNotify) {
                adapter.notifyItemChanged(i);
            }
            break;
        }
    }

    /**
     * Removes the first row with the deleted post id and then tells the data source the removed
     * position, the page size 20 and the remaining items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        long deletedId = event.getMomentId();
        int count = adapter.getData().size();
        for (int i = 0; i < count; i++) {
            DetailBean detailBean = adapter.getItem(i).getDetail();
            if (detailBean.getId() != deletedId) {
                continue;
            }
            adapter.removeAt(i);
            dataSource.onDataLoaded(i, 20, adapter.getData());
            break;
        }
    }

    /**
     * Switches rows by the given user to the message state after a heartbeat, both in the item
     * flag (read by convert and by the click handler) and, where bound, in the row's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        long otherUserId = event.getUserId();
        int count = adapter.getData().size();
        // This loop does not break, so every loaded post by that user is updated, not just the
        // first.
        for (int i = 0; i < count; i++) {
            DynamicItem item = adapter.getItem(i);
            if (item.getDetail().getUser().getUserId() != otherUserId) {
                continue;
            }
            item.setCanHeartbeat(false);
            TextView tvBtnTxt = (TextView) adapter.getViewByPosition(i, R.id.tv_btn_txt);
            View vwBtnBg = adapter.getViewByPosition(i, R.id.vw_btn_bg);
            ImageView ivIcon = (ImageView) adapter.getViewByPosition(i, R.id.iv_icon);
            if (tvBtnTxt != null && vwBtnBg != null && ivIcon != null) {
                tvBtnTxt.setText(R.string.app_home_private_letter);
                vwBtnBg.setBackgroundResource(R.drawable.app_home_user_list_bg);
                ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
            }
        }
    }

    /**
     * Comment and reply creation both add one to the post's comment count, and both deletions
     * subtract one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        long dynamicId = event.getMomentId();
        increaseCommentCount(dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        long dynamicId = event.getMomentId();
        decreaseCommentCount(dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        long dynamicId = event.getMomentId();
        increaseCommentCount(dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        long dynamicId = event.getMomentId();
        decreaseCommentCount(dynamicId);
    }

    /**
     * Adds one to the comment count of the first row with dynamicId and refreshes its label if the
     * row is bound; for example 99 becomes 100 and then shows "100+".
     */
    public final void increaseCommentCount(long dynamicId) {
        int count = adapter.getData().size();
        for (int i = 0; i < count; i++) {
            DetailBean detailBean = adapter.getItem(i).getDetail();
            if (detailBean.getId() != dynamicId) {
                continue;
            }
            detailBean.setCommentNum(detailBean.getCommentNum() + 1);
            TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
            if (tvComment != null) {
                setCommentCountText(tvComment, detailBean.getCommentNum());
            }
            break;
        }
    }

    /**
     * Mirror of increaseCommentCount: subtracts one from the count and refreshes the label when
     * the row is bound.
     */
    public final void decreaseCommentCount(long dynamicId) {
        int count = adapter.getData().size();
        for (int i = 0; i < count; i++) {
            DetailBean detailBean = adapter.getItem(i).getDetail();
            if (detailBean.getId() != dynamicId) {
                continue;
            }
            detailBean.setCommentNum(detailBean.getCommentNum() - 1);
            TextView tvComment = (TextView) adapter.getViewByPosition(i, R.id.tv_comment);
            if (tvComment != null) {
                setCommentCountText(tvComment, detailBean.getCommentNum());
            }
            break;
        }
    }

    /**
     * Sizes the single cover so that its longer side fits a cap and its shorter side keeps the
     * aspect ratio, then loads the image into it. Videos load without a size hint; images use the
     * computed size and a placeholder.
     */
    public final void bindMediaCover(BaseViewHolder holder, int width, int height, String url, boolean isVideo) {
        ConstraintLayout constraintLayout = holder.getView(R.id.cl_dynamic_context);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        // 按长边等比缩放封面尺寸
        double maxEdge = width > height ? DensityUtils.dpToPxApp(261) : DensityUtils.dpToPxApp(157);
        double sourceEdge = width > height ? width : height;
        int targetWidth = (int) (width * (maxEdge / (sourceEdge * 1.0)));
        int targetHeight = (int) (height * (maxEdge / (sourceEdge * 1.0)));
        constraintSet.constrainWidth(R.id.rrv_cover, targetWidth);
        constraintSet.constrainHeight(R.id.rrv_cover, targetHeight);
        // The new width and height are applied to the cover through the cloned constraint set of
        // the media container.
        constraintSet.applyTo(constraintLayout);
        if (isVideo) {
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(),
                    url, holder.getView(R.id.iv_list_image_and_video_cover), 0, null);
        } else {
            ImageLoader.getInstance().loadImageSized(holder.itemView.getContext(),
                    url, holder.getView(R.id.iv_list_image_and_video_cover),
                    R.mipmap.app_today_star_moren, targetWidth, targetHeight, null);
        }
    }

    /**
     * Runs the optional header loader, then loads the first page of 20. The result replaces the
     * list, errors go to TransferCallback.onFailure, and both indicators are stopped at the end.
     */
    public final void refresh() {
        if (headerLoader != null) {
            headerLoader.run();
        }
        dataSource.loadRefreshData(20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishRefresh)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onRefreshLoaded,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Static forwarder to the private click dispatcher, so code outside the class that holds an
     * instance can route a child click through it.
     */
    public static void dispatchItemChildClick(DynamicListView dynamicListView, BaseAlbumAdapter<?, ?> adapter, View view, int position) {
        dynamicListView.onItemChildClick(adapter, view, position);
    }

    /**
     * This and the following static methods only read a field or forward to an instance method on
     * the given object, adding no behaviour of their own.
     */
    public static DeleteListener getDeleteListener(DynamicListView dynamicListView) {
        return dynamicListView.deleteListener;
    }

    public static RecyclerView.ItemDecoration getItemDecoration(DynamicListView dynamicListView) {
        return dynamicListView.itemDecoration;
    }

    public static LifecycleOwner getLifecycleOwner(DynamicListView dynamicListView) {
        return dynamicListView.lifecycleOwner;
    }

    public static SmartRefreshLayout getRefreshLayout(DynamicListView dynamicListView) {
        return dynamicListView.refreshLayout;
    }

    public static void applyMediaCover(DynamicListView dynamicListView, BaseViewHolder baseViewHolder, int width, int height, String url, boolean isVideo) {
        dynamicListView.bindMediaCover(baseViewHolder, width, height, url, isVideo);
    }

    public static void startVoiceIcon(DynamicListView dynamicListView, TextView textView) {
        dynamicListView.setPlayingIcon(textView);
    }

    public static void openImagePreview(DynamicListView dynamicListView, RecyclerView recyclerView, List<ImageBean> list, int index, View view, DynamicItem item) {
        dynamicListView.showImagePreview(recyclerView, list, index, view, item);
    }

    public static void applyCommentCountText(DynamicListView dynamicListView, TextView textView, int commentCount) {
        dynamicListView.setCommentCountText(textView, commentCount);
    }

    /**
     * Pauses and frees the player and clears the field, so a later playVoice creates a new one.
     * The current row's icon is reset when there is one.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // playingUrl is not cleared here.
            if (playingView != null) {
                setPlayingIcon(playingView);
            }
        }
    }

    /**
     * Supplies pages to the list. Both load methods are called with 20 and their results are read
     * on the main thread. onDataLoaded is called after a row is removed, with its former index, 20
     * and the remaining items.
     */
    public interface DataSource {
        Single<List<DynamicItem>> loadRefreshData(int offset);
        Single<List<DynamicItem>> loadMoreData(int offset);
        void onDataLoaded(int position, int count, List<DynamicItem> dynamicItems);
    }

    /** Reloads the screen's header (e.g. title counts) on each refresh of the list; may be null. */
    private Runnable headerLoader;

    /**
     * Takes effect from the next refresh() call; passing null turns the header reload off.
     */
    public void setHeaderLoader(Runnable headerLoader) {
        this.headerLoader = headerLoader;
    }
}
