/*
 * Shows a pull-to-refresh feed of moments. Each row carries a poster header, like and comment
 * counts, optional text and one kind of media: an image cover or grid, a video cover or a voice
 * clip. The "flag" argument picks the loading mode: mode 0 asks for numbered pages, while mode 1
 * pages with a cursor taken from the last received moment id; both end in applyPageData, which
 * replaces the rows on page 1 and appends them otherwise. Views are built once, on the first
 * onResume, and that build starts the first refresh. Row child clicks reach onItemChildClick
 * through forwardItemClick, one MediaPlayer is shared by all voice rows, and after a scroll
 * settles one visible row showing the heart button is flagged as highlighted at random.
 */
package app.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.previewlibrary.c_2;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.TimeFormatter;

import adapter.BaseAlbumAdapter;

import app.base.BaseFragment;

import text.StringFormatter;
import app.common.UrlUtils;

import preview.PreviewConfig;

import resource.DrawableUtils;
import app.display.StatusBarUtils;

import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.MessageCenter2;
import app.notice.UserManager;

import app.navigation.ActivityNavigator;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import app.model.MomentItem;

import app.preview.PreviewItem;

import app.ui.CustomImagePhotoFragment;

import io.reactivex.internal.functions.Functions;

import app.media.DensityUtils;
import app.media.ImageLoader;

import app.dynamic.list.AutoPlayHelper;

import app.event.MomentLikeEvent;

import app.gesture.GestureCallback;
import gesture.GestureListenerAdapter;

import response.ApiResponse;

import com.uber.autodispose.AutoDispose;

import app.state.PendingRefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import media.MediaItem;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Keeps the list, refresh, paging and voice-player state of one feed; every request callback shown
 * here switches to AndroidSchedulers.mainThread before it touches that state.
 */
public class DynamicListFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseAlbumAdapter<MomentItem, BaseViewHolder> adapter;
    /**
     * Built once in initViews; it receives each touch on the list through onRecyclerTouch.
     */
    public GestureDetector gestureDetector;
    /**
     * Outer listener for vertical scroll gestures; while it is null those gestures are dropped.
     */
    public GestureCallback gestureCallback;

    /**
     * Shared by every voice row: created lazily by playVoice and set back to null by
     * releasePlayer.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Full URL, file-server base included, of the clip last handed to the player; playVoice
     * compares it to choose between toggling the current clip and loading a new one.
     */
    public String playingUrl;
    /**
     * Label of the row whose clip was last loaded; stopVoice, releasePlayer and
     * onPlaybackCompleted reset its drawable.
     */
    public TextView playingView;

    /**
     * Read from the "flag" argument: 0 loads numbered pages and 1 loads by cursor. Any other value
     * matches no case in onRefresh or onLoadMore, so no request is sent.
     */
    public int mode;
    /**
     * Only mode 0 requests by this page number; in mode 1 it only tells a refresh (1) from a
     * load more.
     */
    public int page = 1;
    /**
     * Also the cut-off for no more data in mode 1: a response shorter than this turns load more
     * off.
     */
    public final int pageSize = 10;
    /**
     * The mode 0 request in flight, kept so a new page request can dispose the previous one first;
     * doFinally clears it.
     */
    public Disposable pendingRequest;
    /**
     * Mode 1 cursor: the id of the last moment in the latest response. It is set by updateLastId
     * and reset to null by a refresh.
     */
    public Long lastId; // 加载更多
    /**
     * Adapter position of the row last marked highlighted; null until highlightRandomItem first
     * finds a candidate.
     */
    public Integer highlightIndex;

    /**
     * Opens the detail screen; its result carries updated counts to onDetailResult.
     */
    public ActivityResultLauncher<Intent> detailLauncher;


    public ActivityResultCaller selfRef;

    /**
     * requireArguments throws when no arguments are set, and newInstance always sets them. A
     * missing "flag" key reads as 0. The launcher is registered here, during creation, as the
     * Activity Result API requires.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = requireArguments();
        mode = bundle.getInt("flag");
        selfRef = this;
        detailLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onDetailResult
        );
    }

    /**
     * The owner set here scopes the delete, like and heartbeat requests, while page loads are
     * scoped to the fragment itself.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The type goes into the arguments bundle under "flag", where onCreate reads it; the lifecycle
     * owner is kept only in a field.
     */
    public static DynamicListFragment newInstance(LifecycleOwner activity, int type) {
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setLifecycleOwner(activity);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LifecycleOwner lifecycleOwner;

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Set on the first onResume. scrollToTop checks it because recyclerView and refreshLayout stay
     * null until initViews runs.
     */
    public boolean initialized = false;

    @Override
    public int getLayoutId() {
        // The layout must hold the rv_user list and the srl_refresh layout that initViews looks
        // up.
        return R.layout.app_fragment_recommend_city_a;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public boolean addHeaderView(ViewGroup parent) {
        return false;
    }

    @Override
    public void onResume() {
        // Views are looked up and wired only on the first resume; later resumes reuse them.
        if (!initialized) {
            initialized = true;
            initViews();
        }

        // pendingRefresh is static state shared by all instances. The instance that resumes with
        // it set runs one refresh and clears it, so other instances do not repeat that refresh.
        if (refreshLayout != null && PendingRefreshState.pendingRefresh != null) {
            refreshLayout.autoRefresh();
            PendingRefreshState.pendingRefresh = null;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // This only pauses, keeping the player for a later tap; release is left to onDestroy below.
        super.onPause();
        stopVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared player and resets the playing row's drawable.
        releasePlayer();
        // Removes this fragment from the event bus held by ApiClient.
        ApiClient.getInstance().getEventBus().unregister(this);
    }


    /**
     * Wires the views once. The refresh and load-more listeners are set before the closing
     * autoRefresh, so that first refresh runs through onRefresh and loads page 1. autoPlayHelper
     * is created last and stays null until then.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        recyclerView = findView(R.id.rv_user);
        refreshLayout = findView(R.id.srl_refresh);
        refreshLayout.setDragRate(0.9f);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.setOnRefreshListener(this::onRefresh);



        // The wrapped callback reads gestureCallback at gesture time, so setGestureCallback can be
        // called before or after this.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(requireContext(), new GestureListenerAdapter(new GestureCallback() {
                @Override
                public void onScrollUp() {
                    if (gestureCallback != null) {
                        gestureCallback.onScrollUp();
                    }
                }

                @Override
                public void onScrollDown() {
                    if (gestureCallback != null) {
                        gestureCallback.onScrollDown();
                    }
                }
            }));
        }
        // Returning the detector's result means an event it consumes skips the RecyclerView's own
        // touch handling.
        recyclerView.setOnTouchListener(this::onRecyclerTouch);

        // Binds one row. Rows are recycled, so the branches below set visibility explicitly rather
        // than relying on the layout defaults.
        adapter = new BaseAlbumAdapter<MomentItem, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, MomentItem item) {
                Context context = helper.itemView.getContext();
                ImageLoader.getInstance().loadAvatar(context, item.getMoment().getUser().getPortrait(), helper.getView(R.id.iv_avatar), null);
                helper.setText(R.id.tv_user_name, item.getMoment().getUser().getNickName());
                TextView tvAge = helper.getView(R.id.tv_age);
                tvAge.setVisibility(View.VISIBLE);
                // Gender 0 uses the pink badge and 1 the blue one; any other value hides the age
                // badge. The icon bounds use the minimum width for both sides, so the icon is
                // drawn square.
                if (item.getMoment().getUser().getGender() == 0) {//女
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getMoment().getUser().getGender() == 1) {//男
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tvAge.setCompoundDrawables(drawable, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                // The age text is set even when the badge is hidden.
                tvAge.setText(String.valueOf(item.getMoment().getUser().getAge()));
                // setGone hides the view when its flag is true, so these badges show only for
                // certified or real-person users.
                helper.setGone(R.id.iv_is_authentication, !item.getMoment().getUser().getIsCertified());
                helper.setGone(R.id.iv_real_authentication, !item.getMoment().getUser().getIsRealPerson());

                // 发布时间
                helper.setText(R.id.tv_dynamic_time, TimeFormatter.formatTime(item.getMoment().getTime()));

                // 点赞
                TextView tvHeat = helper.getView(R.id.tv_likes);
                // The heart is red when the current user liked the moment. A count of 0 shows the
                // like label instead of a number, and above 99 the real count gets a "+": 150
                // shows "150+", 42 shows "42".
                helper.setImageResource(R.id.gif_heat, item.getMoment().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                tvHeat.setText(item.getMoment().getLikeNum() == 0 ?
                        Utils.getApp().getString(R.string.app_activity_dynamic_list_like)
                        : StringFormatter.format(item.getMoment().getLikeNum() > 99 ? "%d+" : "%d", item.getMoment().getLikeNum()));

                // 评论
                TextView tvComment = helper.getView(R.id.tv_comment);
                AutoPlayHelper.bindCommentCount(tvComment, item.getMoment().getCommentNum());

                // 内容
                helper.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()) ? "" : item.getMoment().getContent());
                // Empty or null content hides the text view.
                helper.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()));
                TextView tvHeart = helper.getView(R.id.tv_btn_txt);
                View viewBg = helper.getView(R.id.vw_btn_bg);
                ImageView ivDelete = helper.getView(R.id.iv_dl_delete);
                ImageView ivHeart = helper.getView(R.id.iv_icon);

                // 获取当前登录的用户
                TUser loginUser = UserManager.getInstance().getCurrentUser();

                // The chat or heart button shows only when a user is logged in, the poster is
                // someone else and the two genders differ. The else branch hides the button and
                // shows the delete icon.
                if (loginUser != null && (loginUser.getUserId() != item.getMoment().getUser().getUserId()) && loginUser.getGender() != item.getMoment().getUser().getGender()) {
                    ivDelete.setVisibility(View.GONE);
                    tvHeart.setVisibility(View.VISIBLE);
                    viewBg.setVisibility(View.VISIBLE);
                    ivHeart.setVisibility(View.VISIBLE);
                    // isHeartShown picks the label and icon: false gives the private-letter
                    // button, true the heart button. onItemChildClick uses the same flag to choose
                    // between opening chat and sending a heartbeat.
                    if (!item.isHeartShown()) {
                        tvHeart.setText(R.string.app_home_private_letter);
                        viewBg.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        ivHeart.setImageResource(R.mipmap.app_home_user_list_letter);
                    } else {
                        tvHeart.setText(R.string.app_home_title_heart);
                        viewBg.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        ivHeart.setImageResource(R.mipmap.app_home_user_list_heart);
                    }
                } else {
                    tvHeart.setVisibility(View.GONE);
                    viewBg.setVisibility(View.GONE);
                    ivHeart.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.VISIBLE);
                }

                int rvId = R.id.rrv_cover;
                // Type 0 holds images, 1 a video and 2 a voice clip; any other type sets no media
                // views.
                switch (item.getMoment().getType()) {
                    case 0:
                        List<ImageBean> imageBeanList = Arrays.asList(item.getMoment().getImages());
                        // Image layout depends on the count. None hides the media block, and one
                        // gets a single scaled cover. Two or four get a 2-column grid of 126dp
                        // cells, while three, or five and more, get a 3-column grid of 82dp cells.
                        if (imageBeanList.size() == 0) {
                            helper.setGone(R.id.cl_dynamic_context, true);
                        } else if (imageBeanList.size() == 1) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(rvId, false);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, true);
                            loadCoverImage(helper, imageBeanList.get(0).getWidth(), imageBeanList.get(0).getHeight(), imageBeanList.get(0).getUrl(), false);
                        } else if (imageBeanList.size() == 2 || imageBeanList.size() == 4) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(rvId, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvImage = helper.getView(R.id.rv_dynamic_img);
                            rvImage.setLayoutManager(new GridLayoutManager(context, 2));
                            // A new inner adapter is built on every bind; each cell gets a fixed
                            // height and its image is loaded at that size.
                            BaseAlbumAdapter<ImageBean, BaseViewHolder> mAdapter = new BaseAlbumAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imageBeanList) {
                                @Override
                                public void convert(@NonNull BaseViewHolder helper1, ImageBean item1) {
                                    View view = helper1.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                                    lp.height = DensityUtils.dpToPxApp(126);
                                    view.setLayoutParams(lp);
                                    ImageLoader.getInstance().loadImage(view.getContext(),
                                            item1.getUrl(), helper1.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dpToPxApp(126), DensityUtils.dpToPxApp(126), null);
                                }
                            };
                            // Passing the grid lets openImagePreview take each cell's on-screen
                            // bounds.
                            mAdapter.setOnItemClickListener((a, v, i) -> openImagePreview(rvImage, mAdapter.getData(), i, v, item));
                            // Removing first keeps a recycled grid from collecting the shared
                            // decoration twice.
                            rvImage.removeItemDecoration(itemDecoration);
                            rvImage.addItemDecoration(itemDecoration);
                            rvImage.setAdapter(mAdapter);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(rvId, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvImage = helper.getView(R.id.rv_dynamic_img);
                            rvImage.setLayoutManager(new GridLayoutManager(context, 3));
                            BaseAlbumAdapter<ImageBean, BaseViewHolder> mAdapter = new BaseAlbumAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imageBeanList) {
                                @Override
                                public void convert(@NonNull BaseViewHolder helper1, ImageBean item1) {
                                    View view = helper1.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                                    lp.height = DensityUtils.dpToPxApp(82);
                                    view.setLayoutParams(lp);
                                    ImageLoader.getInstance().loadImage(view.getContext(),
                                            item1.getUrl(), helper1.getView(R.id.iv_image_and_video_cover), 0, DensityUtils.dpToPxApp(82), DensityUtils.dpToPxApp(82), null);
                                }
                            };
                            mAdapter.setOnItemClickListener((a, v, i) -> openImagePreview(rvImage, mAdapter.getData(), i, v, item));
                            rvImage.removeItemDecoration(itemDecoration);
                            rvImage.addItemDecoration(itemDecoration);
                            rvImage.setAdapter(mAdapter);
                        }
                        break;
                    case 1:
                        // A video row reuses the single-cover view with the play icon shown; a
                        // null video hides the media block.
                        VideoBean videoBean = item.getMoment().getVideo();
                        if (videoBean != null) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(rvId, false);
                            helper.setGone(R.id.iv_video_icon, false);
                            helper.setGone(R.id.tv_voice_info, true);
                            helper.setGone(R.id.rv_dynamic_img, true);
                            loadCoverImage(helper, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                    case 2:
                        AudioBean audioBean = item.getMoment().getAudio();
                        if (audioBean != null) {
                            helper.setGone(R.id.cl_dynamic_context, false);
                            helper.setGone(rvId, true);
                            helper.setGone(R.id.iv_video_icon, true);
                            helper.setGone(R.id.tv_voice_info, false);
                            helper.setGone(R.id.rv_dynamic_img, true);
                            TextView tvInfo = helper.getView(R.id.tv_voice_info);
                            // The duration is divided by 1000 with integer division, so 12500
                            // shows as 12.
                            helper.setText(R.id.tv_voice_info, StringFormatter.format(Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time), audioBean.getDuration() / 1000));
                            // Sets the wave drawable on the label; playVoice starts its animation
                            // when the label is tapped.
                            startVoiceAnimation(tvInfo);
                        } else {
                            helper.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                }
            }
        };
        // Only these ids are reported to the child-click listener.
        adapter.addChildClickViewIds(R.id.clv_avatar, R.id.iv_dl_delete, R.id.ll_likes, R.id.tv_comment, R.id.tv_voice_info, R.id.rrv_cover, R.id.vw_btn_bg);
        adapter.setOnItemChildClickListener(new DynamicListItemChildClick(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the visible range is handed to highlightRandomItem;
                // NO_POSITION means no row is laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem != RecyclerView.NO_POSITION) {
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItem != RecyclerView.NO_POSITION) {
                            // 更新显示范围并触发随机选中
                            highlightRandomItem(firstVisibleItem, lastVisibleItem);
                        }
                    }
                }
            }
        });
        // With no item animator, the notifyItemChanged calls from highlighting and count updates
        // rebind rows without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Runs onRefresh, which loads the first page.
        refreshLayout.autoRefresh();

        // Created after the adapter it wraps; onLikeResult forwards successful likes to it.
        autoPlayHelper = new AutoPlayHelper(adapter);
        autoPlayHelper.init();
    }

    //    ----------------------------------核心代码---------------------------------------------------//

    public final void highlightRandomItem(int firstVisibleItem, int lastVisibleItem) {
        // 防御性编程：确保索引有效
        if (lastVisibleItem < 0 || lastVisibleItem < firstVisibleItem) {
            return;
        }

        // 空引用检查
        if (adapter == null) {
            return;
        }
        // Marks one row as highlighted among positions firstVisibleItem up to, but not including,
        // lastVisibleItem. An earlier highlight still inside that range is kept; otherwise its
        // flag is cleared and a new row is drawn from the in-range rows whose heart button shows.
        // For example, with a range of 2 to 6 and heart rows at 3 and 5, either is picked with
        // equal chance and its position is stored.
        List<MomentItem> allItems = adapter.getData();
        List<MomentItem> visibleList = allItems.subList(firstVisibleItem, lastVisibleItem);
        List<MomentItem> candidates = new ArrayList<>();

        if (highlightIndex != null) {
            // 如果现有选中项在可见区域内则保持不变
            if (highlightIndex >= firstVisibleItem && highlightIndex < lastVisibleItem) {
                return;
            }
            // 如果列表为空
            if (allItems.isEmpty()) {
                return;
            }
            MomentItem currentHighlighted = null;
            try {
                // An index left from a longer list lands in the catch, is logged, and the method
                // returns without picking a new row. For example, index 7 after a refresh brought
                // 3 rows.
                currentHighlighted = allItems.get(highlightIndex);
            } catch (IndexOutOfBoundsException e) {
                Log.d("数组越界异常", "size:" + allItems.size() + " index:" + highlightIndex);
            }
            if (null == currentHighlighted) {
                return;
            }
            currentHighlighted.setHighlighted(false);
            // The old row is redrawn only when it shows the heart button.
            if (currentHighlighted.isHeartShown()) {
                adapter.notifyItemChanged(highlightIndex);
            }
        }

        // 收集可见项中的候选项
        for (MomentItem item : visibleList) {
            // Only rows showing the heart button can be picked.
            if (item.isHeartShown()) {
                candidates.add(item);
            }
        }

        if (!candidates.isEmpty()) {
            // 从候选集中随机选择一个
            MomentItem randomItem = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
            // The pick is uniform over the candidates. indexOf then finds its position in the
            // whole list, both for the redraw and for highlightIndex.
            randomItem.setHighlighted(true);
            int indexToNotify = allItems.indexOf(randomItem);
            adapter.notifyItemChanged(indexToNotify);
            highlightIndex = indexToNotify;
        }
    }

    /**
     * Shared by every image grid: 8dp of space below and to the right of each cell.
     */
    public final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dpToPxApp(8);
            outRect.right = DensityUtils.dpToPxApp(8);
        }
    };

    private void onRefresh(RefreshLayout layout) {
        // page returns to 1 in both modes; in mode 1 onPageLoaded reads it to replace rather than
        // append the rows.
        page = 1;  // 重置为第一页
        switch (mode) {
            case 0:
                loadPageFromIndex(page);
                break;
            case 1:
                // 重置推荐页状态
                this.page = 1;
                // Clearing the cursor makes the next request start over instead of continuing
                // after the old last id.
                this.lastId = null;

                // 调用接口处理
                loadNextPage(pageSize);
                break;
        }
    }

    private void onLoadMore(RefreshLayout layout) {
        // Incremented in both modes. In mode 1 it only needs to exceed 1 so the rows are appended;
        // after a refresh, the first load more makes it 2.
        page++;
        switch (mode) {
            case 0:
                loadPageFromIndex(page);
                break;
            case 1:
                // 加载下一页
                loadNextPage(pageSize);
                break;
        }
    }

    /**
     * Loads one numbered page in mode 0. Any earlier request still running is disposed first, so
     * only one page load is in flight. The subscription is bound to this fragment's ON_DESTROY.
     */
    public final void loadPageFromIndex(final int page) {
        // 取消未完成的请求
        if (pendingRequest != null) {
            pendingRequest.dispose();
            pendingRequest = null;
        }

        // 从后端加载数据（后端返回 List<MomentItem>）
        pendingRequest = MessageCenter2.getInstance().getMomentsByPage(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                // ① 请求完成（无论成功或异常）一定执行
                .doFinally(() -> {
                    // Runs on success and on error. It ends whichever spinner is active and
                    // attaches the empty view once; the adapter shows that view while it has no
                    // rows.
                    pendingRequest = null;
                    refreshLayout.finishRefresh();   // 结束刷新
                    refreshLayout.finishLoadMore();   // 结束加载更多
                    if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                        adapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                // ② 绑定生命周期，防止 Fragment 销毁后继续回调
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                // ③ 真正的逻辑
                .subscribe(missingDynamics -> {
                            // Uses the page argument, not the field, so the rows land as the page
                            // that was requested. A response shorter than 10 turns load more off,
                            // while exactly 10 leaves it on.
                            applyPageData(missingDynamics, page);
                            // 加载完成
                            refreshLayout.setNoMoreData(missingDynamics.size() < 10);
                        },
                        e -> {
                            // A failed later page hands its number back, so the next load asks for it again.
                            if (page > 1) {
                                this.page = page - 1;
                            }
                            // Errors are passed to the TransferCallback from ServiceLocator.
                            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                        });
    }

    public final void applyPageData(final List<MomentItem> momentList,
                                    final int page) {

        // Page 1 replaces all rows and highlights among the first five: with 12 rows, positions 0
        // to 4 are candidates; with 3 rows, positions 0 to 2. Later pages append the received
        // items.
        if (page == 1) {
            // 第一页：直接覆盖
            adapter.setList(momentList);
            // 默认高亮前 5 项
            highlightRandomItem(0, Math.min(5, momentList.size()));
        } else {
            // 后续页：直接追加
            Set<Long> existingIds = new HashSet<>(adapter.getData().size());
            for (MomentItem item : adapter.getData()) {
                existingIds.add(item.getMoment().getId());
            }

            List<MomentItem> uniqueList = new ArrayList<>();
            for (MomentItem item : momentList) {
                // Each item is appended with its own addData call, in response order.
                adapter.addData(item);
            }

        }
    }

    /**
     * 单项删除
     */
    public final void showDeleteDialog(long id) {
        // Asks for confirmation before deleting one moment by id; cancel only closes the dialog.
        FragmentActivity activity = requireActivity();
        if (activity == null) {
            return;
        }
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitleText(activity.getString(R.string.app_remove_tips));
        dialog.setContentText(activity.getString(R.string.app_delete_dl_context_tips));
        dialog.show();
        dialog.applyStyle();
        dialog.setCancelable(true);

        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                MessageCenter2.getInstance().deleteMoment(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // Runs whether the delete succeeded or failed: the list reloads from
                            // page 1 and the dialog closes. An error also reaches
                            // TransferCallback.onFailure.
                            refreshLayout.autoRefresh();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Dispatches a child click by the clicked view's id; position is the row's index in the main
     * adapter.
     */
    private void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        MomentItem dynamic = this.adapter.getItem(position);
        if (view.getId() == R.id.rrv_cover) {
            // The cover opens the video player for a video moment, or a preview of all images
            // starting at the first for an image moment. With a null grid, every preview entry
            // takes the tapped cover's bounds.
            if (dynamic.getMoment().getType() == 1 && dynamic.getMoment().getVideo() != null) {
                openVideoPlayer(dynamic.getMoment().getVideo(), dynamic.getMoment().getUser().getUserId());
            } else if (dynamic.getMoment().getType() == 0 && dynamic.getMoment().getImages().length > 0) {
                /** 查看大图 */
                openImagePreview(null, Arrays.asList(dynamic.getMoment().getImages()), 0, view, dynamic);
            }

        } else if (view.getId() == R.id.tv_voice_info && dynamic.getMoment().getAudio() != null) {
            // Tapping a voice label toggles or switches playback in the shared player.
            playVoice(dynamic.getMoment().getAudio().getUrl(), (TextView) view);

        } else if (view.getId() == R.id.clv_avatar) {
            /** 跳转用户详细页 */
            ActivityNavigator.getInstance().openUserHome(requireActivity(), dynamic.getMoment().getUser().getUserId());

        } else if (view.getId() == R.id.iv_dl_delete) {

            if (dynamic.getMoment() != null) {
                // Deletion goes through the confirmation dialog.
                showDeleteDialog(dynamic.getMoment().getId());
            }
        } else if (view.getId() == R.id.ll_likes) {
            if (dynamic.getMoment().getIsLike()) {
                // If the moment is already liked, only a toast shows; the list offers no unlike.
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_dynamic_list_like_toasty);
            } else {
                // In this branch getIsLike is false, so true is sent.
                updateLike(dynamic.getMoment().getId(), !dynamic.getMoment().getIsLike());
            }
        } else if (view.getId() == R.id.tv_comment || view.getId() == R.id.tv_dynamic_txt) {
            // Opened for a result so the detail screen can send new counts back to onDetailResult.
            ActivityNavigator.getInstance().openDynamicDetailForResult(requireActivity(), detailLauncher, dynamic.getMoment().getId(), true);
        } else if (view.getId() == R.id.vw_btn_bg) {
            // The same flag that picked the button's label in convert decides here: without the
            // heart the button opens chat, with it a heartbeat is sent.
            if (!dynamic.isHeartShown()) {
                // 私信
                ActivityNavigator.getInstance().openChat(requireActivity(), dynamic.getMoment().getUser().getUserId(), false);
            } else {
                // 心动
                sendHeartbeatTo(dynamic.getMoment().getUser().getUserId());
            }

        }
    }

    /**
     * 修改点赞
     */
    public final void updateLike(long id, final boolean like) {
        // The like request is scoped to the stored lifecycle owner; the response goes to
        // onLikeResult and errors go to TransferCallback.onFailure.
        MessageCenter2.getInstance().likeMoment(id, like)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(a_ -> onLikeResult(id, like, a_), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onLikeResult(long id, boolean like, ApiResponse a) {
        // A response that is not a success changes nothing. A success reaches autoPlayHelper as a
        // MomentLikeEvent, and the null check covers the time before initViews.
        if (a.isSuccess()) {
            if (autoPlayHelper != null) {
                autoPlayHelper.onMomentLike(new MomentLikeEvent(id, like));
            }
        }
    }

    public final void sendHeartbeatTo(long userId) {
        ApiClient.getInstance().sendHeartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(DynamicListFragment::handleHeartbeat,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void handleHeartbeat(HeartbeatBean bean) {
        // A gift id of 0 gives a plain success toast; any other id plays that gift's effect.
        if (bean.getGiftId() == 0L) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_heartbeat_success);
        } else {
            GiftEffectManager.getInstance().play(bean.getGiftId(), null);
        }
    }

    /**
     * Sizes the single cover to keep its aspect ratio, then loads it. Landscape media fit a 261dp
     * width, while portrait and square media fit a 157dp height. For 1200x800 the cover becomes
     * 261dp by 174dp; for 800x1200 it becomes about 104dp by 157dp, truncated to whole pixels.
     */
    public final void loadCoverImage(BaseViewHolder helper, int width, int height, String url, boolean isVideo) {
        ConstraintLayout cl = helper.getView(R.id.cl_dynamic_context);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps the layout's other constraints; only the cover's width and height
        // change.
        constraintSet.clone(cl);
        double scale = width > height ? (DensityUtils.dpToPxApp(261.0F) * 1.0 / width) : (DensityUtils.dpToPxApp(157.0F) * 1.0 / height);
        int w = (int) (width * scale);
        int h = (int) (height * scale);
        constraintSet.constrainWidth(R.id.rrv_cover, w);
        constraintSet.constrainHeight(R.id.rrv_cover, h);
        constraintSet.applyTo(cl);
        // Video covers go through loadVideoCover, while images go through loadImage with the
        // computed w and h.
        if (isVideo) {
            ImageView imageView = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageLoader.getInstance().loadVideoCover(imageView.getContext(),
                    url, imageView, 0, null);
        } else {
            ImageView imageView = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageLoader.getInstance().loadImage(imageView.getContext(),
                    url, imageView, R.mipmap.app_today_star_moren, w, h, null);
        }
    }

    private List<MomentItem> updateLastId(final List<MomentItem> missingDynamics) {
        // An empty response leaves the cursor where it was; otherwise the last item's id becomes
        // the next cursor. The list passes through unchanged for the map step.
        if (!missingDynamics.isEmpty()) {
            lastId = missingDynamics.get(missingDynamics.size() - 1).getMoment().getId(); // 更新最后请求的 ID
        }
        return missingDynamics;
    }

    public final void stopVoiceAnimation(TextView tvVoiceInfo) {
        // Swaps the wave for the static 44x12dp stop drawable and restores the label's background
        // and text colour.
        Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        drawable.setBounds(0, 0, DensityUtils.dpToPxApp(44), DensityUtils.dpToPxApp(12));
        tvVoiceInfo.setCompoundDrawables(drawable, null, null, null);
        tvVoiceInfo.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        tvVoiceInfo.setTextColor(Color.parseColor("#C37BFA"));
    }

    public final void stopVoice() {
        // Pausing rather than stopping keeps the player's source loaded, so a later tap on the
        // same clip goes to the toggle branch of playVoice.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playingView != null) {
            stopVoiceAnimation(playingView);
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // The field is nulled after release so playVoice builds a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
            if (playingView != null) {
                stopVoiceAnimation(playingView);
            }
        }
    }

    public final void playVoice(String url, TextView tvVoiceInfo) {
        // Index 0 is the left compound drawable set by startVoiceAnimation; anything else there is
        // replaced with the wave before the cast.
        Drawable drawable = tvVoiceInfo.getCompoundDrawables()[0];
        if (!(drawable instanceof AnimationDrawable)) {
            startVoiceAnimation(tvVoiceInfo);
            drawable = tvVoiceInfo.getCompoundDrawables()[0];
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        // The clip's url is joined with the configured file-server base, and this full URL is what
        // playingUrl holds.
        String fileUrl = UrlUtils.join(ConfigManager.getInstance().getConfig().getFileServerUrl(), url);
        // 如果播放器为空，创建播放器
        if (mediaPlayer == null) {
            // Listeners are set once, when the player is built. prepareAsync below ends in start,
            // and both completion and errors end in onPlaybackCompleted.
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnErrorListener(DynamicListFragment::onPlaybackError);

            // 异步准备完成后开始播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);

            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
        }
        // 音频是否相同
        if (Objects.equals(playingUrl, fileUrl)) {
            // 如果当前语音正在播放，暂停播放和动画
            if (mediaPlayer.isPlaying()) {
                // The same clip is playing: pause it and freeze the wave.
                mediaPlayer.pause();
                animationDrawable.stop();
            } else {
                // 如果当前语音已暂停，继续播放并重新开始动画
                mediaPlayer.seekTo(0);
                // The same clip is not playing: seekTo(0) makes it play from the beginning, not
                // from the point where it paused.
                mediaPlayer.start();
                animationDrawable.start();
            }
        } else {
            // 重置播放器并设置当前语音
            mediaPlayer.reset();
            try {
                // A new clip: reset clears the old source before the new one is set, and
                // prepareAsync lets playback begin in the prepared listener.
                mediaPlayer.setDataSource(fileUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On IOException nothing else changes, so playingUrl and playingView still name
                // the previous clip.
                e.printStackTrace();
                return;
            }
            if (playingView != null) {
                // The previous row's label gets a new wave drawable in place of the one that was
                // animating.
                startVoiceAnimation(playingView);
            }
            animationDrawable.start();
            // Recorded only after the source was accepted, so the next tap on this label toggles
            // this clip.
            playingUrl = fileUrl;
            playingView = tvVoiceInfo;
        }
    }

    public final void startVoiceAnimation(TextView tvVoiceInfo) {
        // Installs the 28.7x12dp wave drawable; this method does not start its animation, and
        // playVoice does.
        Drawable drawable = DrawableUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, DensityUtils.dpToPxApp(28.7F), DensityUtils.dpToPxApp(12));
        tvVoiceInfo.setCompoundDrawables(drawable, null, null, null);
    }

    public static boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call the completion listener after an error, so a
        // failed clip also resets its label.
        return false;
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        // Puts the wave drawable back on the label of the clip that ended.
        startVoiceAnimation(playingView);
    }

    private boolean onRecyclerTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onDetailResult(ActivityResult o) {
        // Only RESULT_OK with extras updates the list; absent keys read as 0.
        if (o.getResultCode() == Activity.RESULT_OK) {
            Intent data = o.getData();
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    long dynamicId = bundle.getLong(DynamicDetailActivity.EXTRA_MOMENT_ID);
                    int likeNum = bundle.getInt(DynamicDetailActivity.EXTRA_LIKE_NUM);
                    int commentNum = bundle.getInt(DynamicDetailActivity.EXTRA_COMMENT_NUM);
                    updateItemCounts(dynamicId, likeNum, commentNum);
                }
            }
        }
    }

    /**
     * Finds the first row with this id and writes any changed count into its moment. The row is
     * redrawn only if something changed, and rows after the first match are not examined.
     */
    public final void updateItemCounts(long id, int like, int comment) {
        int size = adapter.getData().size();

        for (int i = 0; i < size; i++) {
            MomentItem moment = adapter.getItem(i);
            if (moment.getMoment().getId() == id) {
                boolean thisUpdated = false;
                if (moment.getMoment().getLikeNum() != like) {
                    moment.getMoment().setLikeNum(like);
                    thisUpdated = true;
                }
                if (moment.getMoment().getCommentNum() != comment) {
                    moment.getMoment().setCommentNum(comment);
                    thisUpdated = true;
                }
                if (thisUpdated) {
                    adapter.notifyItemChanged(i);
                }
                break; // 找到并处理后退出循环
            }
        }
    }

    public final void openVideoPlayer(VideoBean video, long userId) {
        // Voice playback is paused before leaving for the player screen.
        stopVoice();
        MediaItem item = new MediaItem();
        item.setUserId(userId);
        item.setUrl(video.getUrl());
        item.setAutoPlay(true);
        item.setType(3);
        ActivityNavigator.getInstance().openVideoPlayer(requireActivity(), item);
    }

    public final void openImagePreview(RecyclerView rr, List<ImageBean> imageList, int index,
                                       View view, MomentItem moment) {
        // Pauses voice, then builds one preview entry per image. It returns early on an empty list
        // or when no user is logged in.
        stopVoice();

        if (imageList.isEmpty()) {
            return;
        }
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        List<PreviewItem> previews = new ArrayList<>(imageList.size());
        for (int i = 0, size = imageList.size(); i < size; i++) {
            ImageBean item = imageList.get(i);
            PreviewItem p = new PreviewItem();
            p.setUrl(item.getUrl());

            // With no grid, each entry gets the tapped view's on-screen rect. With a grid, each
            // cell's rect is shifted down by the status-bar height, and a cell with no laid-out
            // holder gets no bounds.
            if (rr == null) {
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                p.setBounds(bounds);
            } else {
                RecyclerView.ViewHolder vh = rr.findViewHolderForLayoutPosition(i);
                if (null != vh) {
                    Rect bounds = new Rect();
                    vh.itemView.getGlobalVisibleRect(bounds);
                    bounds.offset(0, StatusBarUtils.getStatusBarHeight());
                    p.setBounds(bounds);
                }
            }

            p.setHeight(item.getHeight());
            p.setWidth(item.getWidth());
            previews.add(p);
        }

        // 准备启动参数
        c_2 builder = c_2.b(requireActivity());

        long userId = moment.getMoment().getUser().getUserId();
        // The like control follows the same rule as the row's heart button: another user of a
        // different gender.
        boolean showLike = moment.getMoment().getUser().getUserId() != currentUser.getUserId()
                && moment.getMoment().getUser().getGender() != currentUser.getGender();
        // The previews, the start index and the moment's extras all go into the builder chain
        // below.
        builder.l(DynamicGPreviewActivity.class,
                        DynamicGPreviewActivity.buildExtras(userId, moment.getMoment().getId(), moment.getMoment().getIsLike(), moment.getMoment().getLikeNum(), showLike))
                .e(previews)
                .i(CustomImagePhotoFragment.class)
                .d(index)
                .h(true)
                .f(true)
                .g(false)
                .j(PreviewConfig.getDefault());

    }


    /**
     * Can be set before or after the views exist, since the gesture callback reads it at gesture
     * time.
     */
    public void setGestureCallback(GestureCallback callback) {
        this.gestureCallback = callback;
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        // Views exist only after the first pass through onResume; before that this does nothing.
        if (!initialized) {
            return;
        }
        // Jumps to the top without animation, then reloads page 1.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        refreshLayout.autoRefresh();

    }

    // 定义一个空接口
    public interface EmptyMarker {
    }

    /**
     * Created at the end of initViews and null before that.
     */
    public AutoPlayHelper autoPlayHelper;

    public int getMode() {
        return mode;
    }

    // 单页加载逻辑
    public final Single<List<MomentItem>> requestPage(int pageSize) {

        // lastId is read when requestPage is called. updateLastId runs in map after observeOn, so
        // the cursor is written on the main thread.
        return MessageCenter2.getInstance().getMomentsAfter(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::updateLastId);
    }

    // 加载逻辑
    public final void loadNextPage(int pageSize) {

        // Mode 1 load, with the same spinner and empty-view handling as loadPageFromIndex and
        // scoped to this fragment's ON_DESTROY. The list goes to onPageLoaded and errors go to
        // TransferCallback.onFailure.
        requestPage(pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(
                        () -> {
                            refreshLayout.finishRefresh();   // 结束刷新
                            refreshLayout.finishLoadMore();   // 结束加载更多
                            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                                adapter.setEmptyView(R.layout.app_recyclerview_empty);
                            }
                        }
                )
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        list -> {
                            // 添加数据到 Adapter
                            onPageLoaded(pageSize, list);
                        },
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
    }


    /**
     * A response of 7 rows with pageSize 10 turns load more off; a full 10 leaves it on.
     */
    private void onPageLoaded(int pageSize, List<MomentItem> list) {
        // A refresh (page 1) replaces the rows; a load more has advanced page, so the rows are appended.
        applyPageData(list, page);
        // 加载完成
        refreshLayout.setNoMoreData(list.size() < pageSize);
    }

    /** Static entry point of app.dynamic.DynamicListItemChildClick (the list's item-child clicks). */
    public static void forwardItemClick(DynamicListFragment fragment, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // A static bridge that lets callers outside this class reach the private onItemChildClick.
        fragment.onItemChildClick(adapter, view, position);
    }
}
