/*
 * Shows one user's profile page, for a user id taken from the launch extras or from saved state,
 * and fills its header, banner, album strip, moments strip, voice intro, follow button, medals and
 * guard block. Loading starts in onStart: loadUserData zips ten requests into one array that
 * handleUserData unpacks by fixed index, and loadUserAndAlbums builds the banner list from cover
 * media, portrait and album photos. Many branches compare the signed-in user from UserManager with
 * the viewed user. On the owner's own page, edit and add controls appear; a viewer of the other
 * gender gets follow, voice likes, heartbeat and a browse timer that reports viewing time at most
 * once. Each RxJava result is observed on the main thread and disposed with the lifecycle.
 * Event-bus registration in setWindowBackground is paired with unregistration in onBeforeDestroy.
 */
package com.evdarex.sliao.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;
import com.evdarex.sliao.ui.user.util.TextViewIndicator;
import com.evdarex.sliao.ui.user.widget.UserLevelDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.ReportSharePopup;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.ActionGuard;
import com.evdarex.sliao.util.CreateDynamicClickListener;
import com.evdarex.sliao.util.LevelIconHelper;
import com.evdarex.sliao.util.ShareUtil;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;

import album.AlbumItem;
import album.AlbumPreviewInfo;
import banner.AlbumBannerAdapter;
import app.base.ui.BaseActivity;
import blocking.BlockService;
import app.dialog.CommonDialogFragment;
import app.events.MomentCreatedEvent;
import event.MomentDeletedEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import app.media.SpannableBuilder;
import holder.ResultHolder;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import app.locator.ServiceLocator;
import app.model.GuardListResponse;
import model.MedalResponse;
import model.MediaResponse;
import app.navigation.ActivityNavigator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.ui.CustomImagePhotoFragment;
import preview.PreviewTheme;
import profile.ProfileNavigator;
import io.reactivex.Single;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.ConfigManager;
import app.notice.GiftRepository;
import app.notice.MessageCenter2;
import app.notice.UserManager;
import resource.DrawableUtils;
import resource.ScreenUtils;
import response.ApiResponse;
import score.UserScoreBean;
import service.LoadingService;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import third.sdk.ThirdPartyManager;
import app.click.UserDataFragment;
import util.Logger;
import text.StringFormatter;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import app.click.HomeBackClickListener;
import app.click.HomeManageAlbumClickListener;
import app.click.HomeWealthClickListener;
import app.click.HomeEditProfileClickListener;
import app.click.UserHomeClickListener;

/**
 * Implements CommonDialogFragment.CommonDialogListener so that the follow confirmation dialog,
 * shown under FOCUS_DIALOG_TAG, reports its buttons back to onDialogConfirm and onDialogCancel.
 */
public class UserHomeActivity extends BaseActivity implements CommonDialogFragment.CommonDialogListener {
    /**
     * The key is qualified with the class name. It serves both as the launch extra and as the
     * saved-state entry, so a recreated activity reads the same id back in initBeforeView.
     */
    public  static final String USER_ID_KEY = UserHomeActivity.class.getName() + ".userId";
    public static final String KEY_PREFIX = UserHomeActivity.class.getName() + "_";
    /**
     * Used both as the fragment tag of the follow dialog and as the lookup key that stops
     * showRechargeDialog from stacking a second copy.
     */
    public static final String FOCUS_DIALOG_TAG = KEY_PREFIX +"focus";
    public TextView nicknameText;
    public TextView idText;
    public TextView likesNumText;
    public TextView heartNumText;
    public ImageView wealthLevelIcon;
    public ImageView charmLevelIcon;
    public ImageView vipIcon;
    public TextView focusText;
    public LinearLayout focusLayout;
    public ImageView addIcon;
    public TextView ageText;
    public TextView locationText;
    public ImageView wechatIcon;
    public ConstraintLayout voiceLayout;
    public ImageView voiceIdentifyIcon;
    public TextView voiceDurationText;
    public TextView likesVoiceText;
    public ViewPager2 userViewPager;

    public LinearLayout heartLayout;
    public LinearLayout videoLayout;

    /**
     * Its data is the full list from buildAlbumList (optional cover video, portrait, photos),
     * whereas albumAdapter below receives only the part after the portrait.
     */
    public Banner<AlbumItem, AlbumBannerAdapter> albumBanner;
    public AlbumBannerAdapter bannerAdapter;

    public TextView topNicknameText;

    public TextView dynamicNumText;
    public RecyclerView dynamicRecycler;

    public TextView albumNumText;
    public RecyclerView albumRecycler;
    public ImageView addAlbumIcon;

    public TextView taskRedPacketText;
    public TextView realPersonText;
    public TextView authenticationNameText;
    public LinearLayout medalLayout;
    public TextView medalNextText;
    public CircleView guardAvatarView;
    public ImageView guardAvatarIcon;
    public ImageView guardBgIcon;
    public TextView guardLevelText;
    public TextView guardEmptyText;

    public TextViewIndicator avatarIndicator;

    public BaseQuickAdapter<HomeBean.MediaBean, BaseViewHolder> dynamicAdapter;
    public BaseQuickAdapter<AlbumItem, BaseViewHolder> albumAdapter;
    public TextView editInfoText;
    public ImageView moreIcon;
    public ImageView backIcon;
    public Button chatButton;
    /**
     * Created lazily by toggleVoicePlayback and released in onStop and onBeforeDestroy. Null means
     * the next tap builds and prepares a fresh player from voiceInfo's URL.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set when the browse timer finishes. startBrowseTimer then returns at once, so the viewing
     * report goes out at most once for this activity instance, even across later resumes.
     */
    public boolean browseSuspended = false;
    /**
     * Built on the first schedule and reused afterwards. onPause cancels it and onResume starts it
     * again, and CountDownTimer.start counts the whole duration from the beginning, so only one
     * uninterrupted stretch on screen reaches onFinish.
     */
    public CountDownTimer browseTimer;
    public ConstraintLayout dynamicLayout;
    public ConstraintLayout albumLayout;

    public LinearLayout bottomLayout;
    public ImageView addDynamicIcon;

    /**
     * Read in initBeforeView before any view is bound. Every request and navigation on the page is
     * keyed by it.
     */
    public long userId;
    /**
     * Stays null until the zipped load succeeds. startBrowseTimer and openPreview check it before
     * comparing genders.
     */
    public com.evdarex.datacenter.db.entity.TUser targetUser;
    /**
     * Mirrors the follow state last reported by the server or toggled locally. It picks the update
     * code in requestFocusToggle and decides whether a click asks for confirmation first.
     */
    public boolean focused;
    /**
     * The first voice entry of the viewed user, set in handleUserData even when its URL is empty.
     * handleVoiceClick ignores taps while it is null.
     */
    public InfoBean.UserBean voiceInfo;
    /**
     * Null until getResLikeStatus answers; handleLikeClick ignores taps until then.
     * handleLikeSuccess updates it in place so a second tap shows the already-liked message.
     */
    public StatusBean.ResultBean likeStatus;
    /**
     * Stored from the zipped IntimacyBean and read lazily through getIntimacy when the wechat icon
     * is tapped.
     */
    public Double intimacy;

    public static Bundle createArguments(long userId) {
        // Produces the extras this activity reads back in initBeforeView; for example
        // createArguments(42) yields a Bundle whose USER_ID_KEY entry is 42.
        Bundle args = new Bundle();
        args.putLong(USER_ID_KEY, userId);
        return args;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_home;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent, so after recreation the id written in
        // onSaveInstanceState is used. Bundle.getLong returns 0 when the key is absent.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        userId = extras.getLong(USER_ID_KEY);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        // Looks up each view and attaches the click handlers. It also sets up the pager, banner
        // and moments list, records a visit and registers for moment events; the view fields stay
        // null until this runs.
        super.setWindowBackground(savedInstanceState);
        nicknameText = findViewById(R.id.tv_nickname);
        idText = findViewById(R.id.tv_id);
        likesNumText = findViewById(R.id.tv_likes_num);
        heartNumText = findViewById(R.id.tv_heart_num);
        wealthLevelIcon = findViewById(R.id.iv_wealth_level);
        charmLevelIcon = findViewById(R.id.iv_charmc_level);
        vipIcon = findViewById(R.id.iv_is_vip);
        focusText = findViewById(R.id.tv_focus);
        focusLayout = findViewById(R.id.ll_focus);
        addIcon = findViewById(R.id.iv_add);
        ageText = findViewById(R.id.tv_age);
        locationText = findViewById(R.id.tv_location);
        wechatIcon = findViewById(R.id.iv_wechat);
        voiceLayout = findViewById(R.id.cl_voice);
        voiceIdentifyIcon = findViewById(R.id.iv_voice_identify);
        voiceDurationText = findViewById(R.id.tv_voice_duration);
        likesVoiceText = findViewById(R.id.tv_likes_voice);
        userViewPager = findViewById(R.id.vp_user);
        chatButton = findViewById(R.id.btn_chat);
        heartLayout = findViewById(R.id.ll_heart);
        videoLayout = findViewById(R.id.ll_video);
        backIcon = findViewById(R.id.iv_back);
        moreIcon = findViewById(R.id.iv_more);
        editInfoText = findViewById(R.id.ibtn_edit_info);
        bottomLayout = findViewById(R.id.ll_bottom);
        albumBanner = findViewById(R.id.bn_world);
        avatarIndicator= findViewById(R.id.in_avatar_photo);
        topNicknameText = findViewById(R.id.tv_top_nickname);

        dynamicLayout = findViewById(R.id.cl_dynamic);
        dynamicNumText = findViewById(R.id.tv_dynamic_num);
        dynamicRecycler = findViewById(R.id.rv_user_dynamic);
        addDynamicIcon = findViewById(R.id.iv_add_dynamic);

        albumLayout = findViewById(R.id.cl_user_album);
        albumNumText = findViewById(R.id.tv_album_num);
        albumRecycler = findViewById(R.id.rv_user_album);
        addAlbumIcon = findViewById(R.id.iv_add_album);

        taskRedPacketText = findViewById(R.id.tv_task_red_packet);
        realPersonText = findViewById(R.id.tv_real_person);
        authenticationNameText = findViewById(R.id.tv_authentication_name);
        medalLayout = findViewById(R.id.ll_user_medal);
        // Hidden up front; only updateMedalVisibility, after user data arrives, can make it
        // visible again.
        medalLayout.setVisibility(View.GONE);
        medalNextText = findViewById(R.id.tv_medal_next);
        guardAvatarView = findViewById(R.id.cv_guard_user_avatar);
        guardAvatarIcon = findViewById(R.id.iv_guard_user_avatar);
        guardBgIcon = findViewById(R.id.iv_guard_user_bg);
        guardLevelText = findViewById(R.id.tv_guard_level);
        guardEmptyText = findViewById(R.id.tv_guard_user_empty);
        // A single listener instance is shared by the four guard views, so a tap on the avatar,
        // frame, level label or empty text behaves the same.
        UserHomeClickListener guardClickListener = new UserHomeClickListener(this);
        guardAvatarView.setOnClickListener(guardClickListener);
        guardBgIcon.setOnClickListener(guardClickListener);
        guardLevelText.setOnClickListener(guardClickListener);
        guardEmptyText.setOnClickListener(guardClickListener);

        backIcon.setOnClickListener(new HomeBackClickListener(this));
        moreIcon.setOnClickListener(this::showMoreMenu);
        editInfoText.setOnClickListener(new HomeEditProfileClickListener(this));
        // Taps while following open the confirmation dialog first; taps while not following send
        // the follow request straight away.
        focusLayout.setOnClickListener(this::handleFocusToggleClick);
        // The wechat icon's handler hands getIntimacy over as a method reference, so the value is
        // read when the action runs, not when the listener is set.
        wechatIcon.setOnClickListener(this::handleGuardClick);
        heartLayout.setOnClickListener(this::sendHeartbeat);
        videoLayout.setOnClickListener(this::openProfile);

        dynamicLayout.setOnClickListener(this::openMomentsPage);
        albumNumText.setOnClickListener(new HomeManageAlbumClickListener(this));

        addDynamicIcon.setOnClickListener(this::openDynamicRelease);
        addAlbumIcon.setOnClickListener(this::openAlbumEditWithFlag);
        addDynamicIcon.setOnClickListener(this::openDynamicPage);

        chatButton.setOnClickListener(this::openChat);
        voiceIdentifyIcon.setOnClickListener(this::handleVoiceClick);
        likesVoiceText.setOnClickListener(this::handleLikeClick);
        medalLayout.setOnClickListener(this::openMedalWall);

        // A one-page pager whose only page is a UserDataFragment for userId; FragmentStateAdapter
        // creates it when the pager first needs position 0.
        userViewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            public Fragment createFragment(int position) {
                return UserDataFragment.newInstance(userId);
            }
        });

        // Adapters must exist before onStart's requests complete, because showAlbumData and
        // handleMediaList write straight into them.
        initBanner();


        // Also sends the first moments list and count requests.
        initDynamicList();

        TUser self = UserManager.getInstance().getSelfUser();
        // A visit is recorded only when viewing someone else, or when no signed-in user is cached.
        // Success is ignored and failures go to TransferCallback.onFailure.
        if (self == null || userId != self.getUserId()) {
            ApiClient.getInstance().recordVisit(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }

        // Needed for onMomentCreated and onMomentDeleted to receive events; onBeforeDestroy
        // unregisters it.
        MessageCenter2.getInstance().getEventBus().register(this);
    }


    public final void initBanner() {
        // Binds the banner to this activity's lifecycle so the library can handle start and stop.
        // It uses avatarIndicator as an external indicator with 4dp dots, centered and 28dp above
        // the bottom.
        albumBanner.addBannerLifecycleObserver(this).setOrientation(Banner.HORIZONTAL)
                .setIndicator(avatarIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(new IndicatorConfig.Margins(0,0,0, DensityUtils.dpToPxApp(28)))
                .setIndicatorWidth(DensityUtils.dpToPxApp(4), DensityUtils.dpToPxApp(4));



        // Starts empty; showAlbumData later supplies items through setDatas.
        bannerAdapter = new AlbumBannerAdapter(new ArrayList<>());
        bannerAdapter.setOnBannerListener(this::onBannerClick);
        albumBanner.setAdapter(bannerAdapter,true);

        // Album photos are shown as 82dp square thumbnails in a horizontal strip, using the same
        // item layout as the moments strip.
        albumAdapter = new BaseQuickAdapter<AlbumItem, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {

            @Override
            public void convert(BaseViewHolder holder, AlbumItem item) {
                ImageLoader.getInstance().loadImageWithSize(UserHomeActivity.this, item.getUrl(), holder.getView(R.id.iv_image_and_video_cover),0, DensityUtils.dpToPxApp(82), DensityUtils.dpToPxApp(82), null);
            }
        };
        albumAdapter.setOnItemClickListener(this::onAlbumItemClick);
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        albumRecycler.setAdapter(albumAdapter);
    }

    public final void initDynamicList() {
        // Binds moment media into the shared thumbnail layout; the video badge is shown only for
        // video entries.
        dynamicAdapter = new BaseQuickAdapter<HomeBean.MediaBean, BaseViewHolder>(R.layout.app_item_user_dynamic_image) {

            @Override
            public void convert(BaseViewHolder helper, HomeBean.MediaBean item) {
                // Type 0 hides the video badge and loads the image URL. Type 1 shows the badge and
                // loads a frame of the video URL. Any other type leaves the cell as it is.
                if (item.getType() == 0) {
                    helper.setGone(R.id.iv_is_video, true);
                    ImageLoader.getInstance().loadImageWithSize(UserHomeActivity.this, item.getImage().getUrl(), helper.getView(R.id.iv_image_and_video_cover),0, DensityUtils.dpToPxApp(82), DensityUtils.dpToPxApp(82), null);

                } else if (item.getType() == 1) {
                    helper.setGone(R.id.iv_is_video, false);
                    ImageLoader.getInstance().loadVideoFrame(UserHomeActivity.this, item.getVideo().getUrl(), helper.getView(R.id.iv_image_and_video_cover),0, null);
                }
            }
        };
        // Any moment thumbnail opens the full moments page; the tapped position is not used.
        dynamicAdapter.setOnItemClickListener(this::onDynamicItemClick);
        dynamicRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL, false));
        dynamicRecycler.setAdapter(dynamicAdapter);
        loadMomentCounts();
    }

    public final void updateMedalVisibility(TUser userInfo) {
        // A null user leaves the row's current visibility unchanged.
        if (userInfo == null) {
            return;
        }
        Boolean showMedal = userInfo.getShowMedal();
        Log.d("勋章", "是否显示勋章" + showMedal);
        // Only Boolean.TRUE shows the row; null and false both hide it.
        if (showMedal != null && showMedal) {
            Log.d("勋章", "是否显示勋章" + showMedal);
            medalLayout.setVisibility(View.VISIBLE);
        } else {
            medalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogConfirm(CommonDialogFragment dialog) {

    }

    @Override
    public void onDialogCancel(CommonDialogFragment dialog) {
        // The cancel button of the follow dialog is the one that acts. The dialog is shown only
        // while focused is true, so this sends the unfollow code. Dialogs with other tags are
        // ignored.
        String tag = dialog.getTag();
        if (FOCUS_DIALOG_TAG.equals(tag)) {
            requestFocusToggle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped before the request code is examined.
        if (resultCode != RESULT_OK) return;
        // Request code 100 matches openPublish's call to openUserInfoEdit. A reload happens only
        // when the result carries userEdit set to true.
        if (requestCode == 100 && data.getBooleanExtra("userEdit", false)) {
            loadUserData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentCreated(MomentCreatedEvent event) {
        // Moment counts are refreshed only when the page shows the signed-in user; events about
        // other users' moments are ignored here.
        TUser self = UserManager.getInstance().getSelfUser();
        if (self != null && userId == self.getUserId()) {
            // 当前查看自己的主页，新建后刷新统计
            loadMomentCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        TUser self = UserManager.getInstance().getSelfUser();
        if (self != null && userId == self.getUserId()) {
            loadMomentCounts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the viewing countdown so time spent off screen does not count toward the
        // browse report.
        cancelBrowseTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown when the page comes back. startBrowseTimer's own checks decide
        // whether it actually runs.
        startBrowseTimer();
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Covers a player still held at destroy time; onStop normally releases it and sets the
        // field to null first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        MessageCenter2.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key initBeforeView reads, so the viewed user survives process or
        // configuration recreation.
        outState.putLong(USER_ID_KEY, userId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from the editor, album or other screens refreshes all
        // profile data and albums.
        loadUserData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses and resets the voice icon before release, then nulls the field so the next tap
        // prepares a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                voiceIdentifyIcon.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void cancelBrowseTimer() {
        // Safe to call before any timer exists; cancel leaves the instance in place for reuse by
        // scheduleBrowseTimer.
        if (browseTimer != null) {
            browseTimer.cancel();
        }
    }

    public final void requestFocusToggle() {
        // 1 取消关注，0 关注
        UserManager.getInstance().updateFocus(userId, focused ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(b -> this.handleFocusResult(b), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }


    public final void toggleVoicePlayback() {
        // The first call builds a player and prepares it asynchronously; onPlayerPrepared starts
        // it. Later calls pause if playing, otherwise restart from the beginning. voiceInfo must
        // be set beforehand.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            String url = voiceInfo.getUrl();
            // The file server base from the config is joined with the voice's relative URL.
            // requireNonNull throws NullPointerException if the config has not been loaded.
            String playUrl = Logger.join(Objects.requireNonNull(ConfigManager.getInstance().getConfig()).getFileServerUrl(), url);
            try {
                mediaPlayer.setDataSource(playUrl);
                mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // A failing setDataSource is only printed. The listeners below are still attached
                // and the player stays assigned.
                e.printStackTrace();
            }
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, which puts the stopped icon back.
            mediaPlayer.setOnErrorListener(UserHomeActivity::onPlayerError);
            mediaPlayer.setOnCompletionListener(this::onPlaybackComplete);
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            voiceIdentifyIcon.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
        } else {
            // Seeking to 0 means a paused clip starts over instead of continuing.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            voiceIdentifyIcon.setImageResource(R.drawable.app_user_home_voice_player_animater);
            Drawable drawable = voiceIdentifyIcon.getDrawable();
            // The animated player drawable only runs once it is started explicitly; the type check
            // skips other drawables.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private Double getIntimacy() {
        // Used as a method reference by handleGuardClick so the latest stored intimacy is read
        // when needed; it may be null before the zipped load completes.
        return intimacy;
    }

    public final void showRechargeDialog() {
        // Shows the confirmation dialog that precedes unfollowing. If a fragment with the same tag
        // is already attached, it returns so repeated taps do not stack dialogs. The buttons come
        // back through onDialogConfirm and onDialogCancel.
        FragmentManager fm = getSupportFragmentManager();
        String tag = FOCUS_DIALOG_TAG;
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        CommonDialogFragment.newInstance(true,
                getString(R.string.app_room_please_recharge),
                getString(R.string.app_mine_focus_no),
                null,null,null)
                .show(getSupportFragmentManager(), tag);
    }

    public final void loadUserData() {
        // Nothing loads without a cached signed-in user, because most of the layout depends on
        // comparing that user with the viewed one.
        TUser userInfo = UserManager.getInstance().getSelfUser();
        if (userInfo == null) {
            return;
        }
        // The owner sees the edit button and the task red-packet query; visitors see the more
        // menu. Neither view is set back to GONE here.
        if (userInfo.getUserId() == userId) {
            editInfoText.setVisibility(View.VISIBLE);
            ApiClient.getInstance().getTaskRedPacketStatus()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(this::updateTaskRedPacket, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            moreIcon.setVisibility(View.VISIBLE);
        }

        // The order of this list is the contract with handleUserData, which casts array[0] to
        // array[9] by position. Adding or reordering a request means changing both places.
        List<Single<?>> singles = new LinkedList<>();

        singles.add(GiftRepository.getInstance().getVoiceInfos(Collections.singletonList(userId)));
        singles.add(ApiRepository.getInstance().getUser(userId));
        singles.add(ApiRepository.getInstance().getUserExtendInfos(Collections.singletonList(userId)));
        singles.add(ApiClient.getInstance().getLikeCount(userId));
        singles.add(ApiClient.getInstance().getHeartbeatCount(userId));
        singles.add(ApiClient.getInstance().getMedals(userId));
        singles.add(ApiClient.getInstance().getShowGuard(userId));
        // handleUserData shows only the first entry of the returned guard list.
        singles.add(ApiClient.getInstance().getGuards(userId, 1, 1));
        singles.add(ApiClient.getInstance().getHeartbeatStatus(Collections.singletonList(userId)));
        singles.add(ApiClient.getInstance().getIntimacy(userId));

        // Single.zip fails as a whole if any source fails. One failed request therefore leaves the
        // whole header unfilled and goes to onFailure.
        Single.zip(singles, UserHomeActivity::passThrough)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::handleUserData, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        // Album loading runs as its own chain, so a failure there does not block the header and
        // the other way round.
        loadUserAndAlbums();
    }

    private static Object[] passThrough(Object[] objects) throws Exception {
        // Zip combiner that passes the result array through unchanged, keeping the request order
        // for handleUserData.
        return objects;
    }

    public final void loadUserAndAlbums() {
        // Loads the album page (arguments 1 and 20), the user record and the cover media in
        // parallel. It then converts them with buildAlbumList before switching to the main thread.
        Single<ListBean> photoList = UserManager.getInstance().getAlbumPage(1, 20, userId);
        Single<TUser> userInfo = ApiRepository.getInstance().getUser(userId);
        Single<MediaResponse> list = ApiClient.getInstance().getCoverMedia(Collections.singletonList(userId));
        Single.zip(photoList, userInfo, list, UserHomeActivity::packResults)
                .map(UserHomeActivity::buildAlbumList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showAlbumData, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private static Object[] packResults(ListBean photoList, TUser userInfo, MediaResponse list) throws Exception {
        // Fixes the array order photos, user, cover media that buildAlbumList reads by index.
        return new Object[]{photoList, userInfo, list};
    }

    private static List<AlbumItem> buildAlbumList(Object[] pair) throws Exception {
        // Builds the banner list in a fixed order: an optional cover video of type 3, the portrait
        // as type 0 with id 0, then each album photo as type 1. For example, a cover plus two
        // photos gives [3, 0, 1, 1], and no cover with two photos gives [0, 1, 1].
        List<AlbumItem> coverAlbum = new ArrayList<>();
        MediaResponse coverAlbumList = (MediaResponse) pair[2];
        List<MediaResponse.Item> mediaList = coverAlbumList.getItems();
        // The cover is added only when the first media entry exists and carries media; other
        // entries are ignored.
        if (mediaList.size() > 0 && mediaList.get(0).getMedia() != null) {
            MediaResponse.Item media = mediaList.get(0);
            AlbumItem item = new AlbumItem();
            item.setType(3);
            item.setUrl(media.getMedia().getUrl());
            coverAlbum.add(item);
        }
        TUser userInfo1 = (TUser) pair[1];
        AlbumItem item = new AlbumItem();
        item.setType(0);
        item.setId(0L);
        item.setUrl(userInfo1.getPortrait());
        coverAlbum.add(item);
        ListBean itemList = (ListBean) pair[0];
        for (ListBean.PhotoBean photo : itemList.getPhotos()) {
            item = new AlbumItem();
            item.setUrl(photo.getUrl());
            item.setId(photo.getId());
            item.setType(1);
            coverAlbum.add(item);
        }
        return coverAlbum;
    }

    private void showAlbumData(List<AlbumItem> list) throws Exception {
        // itemSize counts every banner item, including cover and portrait. The add-photo check
        // further down derives its count from it.
        final int itemSize = list.size();
        if (itemSize > 1) {
            // Picks the part after the portrait. [3, 0, 1, 1] gives subList(2, 4), the two photos.
            // [0, 1, 1] gives subList(1, 3). [3, 0] gives subList(1, 2), the portrait alone. A
            // single-item list leaves the strip untouched.
            List<AlbumItem> userAlbumList = list.get(1).getType() == 0 && itemSize > 2 ? list.subList(2, itemSize) : list.subList(1, itemSize);
            albumAdapter.setList(userAlbumList);
        }

        AlbumItem albumItem = list.get(0);
        // Auto-looping is off when the first item is the cover video (type 3) and on otherwise.
        albumBanner.isAutoLoop(albumItem.getType() != 3);
        albumBanner.start();
        albumBanner.setDatas(list);

        // A separate request supplies the album count label and the owner-only controls.
        UserManager.getInstance().getPhotoInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((album) -> {
                    albumNumText.setText(StringFormatter.format(getString(R.string.app_user_home_album_num), album.getCount()));
                    TUser userInfo2 = UserManager.getInstance().getSelfUser();
                    // The add icon shows only on the owner's page while itemSize - 1 is below
                    // 5000; for example, four banner items give 3.
                    addAlbumIcon.setVisibility(userInfo2 != null && userInfo2.getUserId() == userId &&
                            (itemSize - 1) < 5000 ? View.VISIBLE : View.GONE);
                    // The whole album section is shown only to the page owner.
                    albumLayout.setVisibility((userInfo2 == null || userInfo2.getUserId() != this.userId) ? View.GONE : View.VISIBLE);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateTaskRedPacket(Boolean hasTaskRedPacket) throws Exception {
        // The label is visible when the result is false and hidden when it is true.
        taskRedPacketText.setVisibility(hasTaskRedPacket ? View.GONE : View.VISIBLE);
    }

    public final void loadMomentCounts() {
        // Sends two independent requests, the moment media list and the moment count; each updates
        // its own part of the section.
        MessageCenter2.getInstance().getMomentHome(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::handleMediaList, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        MessageCenter2.getInstance().getMomentCount(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::handleDynamicCount, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void handleMediaList(HomeBean mediaList) throws Exception {
        // Arrays.asList wraps the returned array. An empty list hides the strip while the section
        // header may remain.
        List<HomeBean.MediaBean> list = Arrays.asList(mediaList.getMedias());
        dynamicAdapter.setList(list);
        dynamicRecycler.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void handleDynamicCount(CountBean data) throws Exception {
        com.evdarex.datacenter.db.entity.TUser userInfo = UserManager.getInstance().getSelfUser();
        // The section stays visible on the owner's page even with zero moments, so the add icon
        // there remains reachable.
        if(data.getCount() > 0 || (userInfo != null && userInfo.getUserId() == userId)) {
            dynamicLayout.setVisibility(View.VISIBLE);
        } else {
            dynamicLayout.setVisibility(View.GONE);
        }
        dynamicNumText.setText(StringFormatter.format(getString(R.string.app_user_home_dynamic_num), data.getCount()));
    }

    public final void handleUserData(Object[] array) {
        // Returns before any casting when no signed-in user is cached.
        com.evdarex.datacenter.db.entity.TUser userInfo = UserManager.getInstance().getSelfUser();
        if (userInfo == null) {
            return;
        }

        InfoBean voiceInfo = (InfoBean) array[0];
        TUser targetUser = (TUser) array[1];
        // Only the first extend-info record is used; handleDistance and the city label both read
        // it.
        final TUserExtendInfo info = (TUserExtendInfo) ((List<?>) array[2]).get(0);
        com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean likeNum = (com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean) array[3];
        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean heartbeat = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean) array[4];
        MedalResponse medalCount = (MedalResponse) array[5];
        ShowGuardBean isShowGuard = (ShowGuardBean) array[6];
        GuardListResponse guardList = (GuardListResponse) array[7];
        com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean statusBean = (com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean) array[8];
        IntimacyBean intimacy = (IntimacyBean) array[9];
        // Stored before startBrowseTimer, which returns early while targetUser is null. A resume
        // that came before the data therefore did not start the timer.
        this.targetUser = targetUser;

        startBrowseTimer();

        // 当前登录人和目标用户性别不同的时候，可以查看是否关注了目标用户
        if (targetUser.getGender() != userInfo.getGender()) {
            UserManager.getInstance().getFocusStatus(Collections.singletonList(userId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(x -> this.handleFocusStatus(x), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            // The follow button appears right away, and its label and state are filled in once
            // handleFocusStatus answers.
            focusLayout.setVisibility(View.VISIBLE);
        }
        List<InfoBean.UserBean> voiceList = Arrays.asList(voiceInfo.getUsers());
        // Only the first voice entry is used. It is stored even when its URL is empty, but then
        // the voice row stays hidden.
        InfoBean.UserBean voice = voiceList.get(0);
        this.voiceInfo = voice;
        if (!TextUtils.isEmpty(voice.getUrl())) {
            // Duration is divided by 1000 with integer division, so 15300 shows as 15.
            voiceDurationText.setText(StringFormatter.format("%d″",voice.getDuration()/ 1000L));
            voiceLayout.setVisibility(View.VISIBLE);
            // 同性别之间不可点赞
            if (userInfo.getGender() == targetUser.getGender()) {
                likesVoiceText.setVisibility(View.GONE);
            } else {
                likesVoiceText.setVisibility(View.VISIBLE);
            }

            // 进入首页不显示自己语音的时候，自动播放一次
            if (userId != userInfo.getUserId()) {
                // 播放
                toggleVoicePlayback();
            }

            if (!TextUtils.isEmpty(voice.getUrl())) {
                MoLiaoGetResLikeStatusParamBean param = new MoLiaoGetResLikeStatusParamBean();
                // Type 2 is also passed to likeRes in handleLikeClick, so the status read here and
                // the like sent there refer to the same kind of resource.
                param.setType(2);
                param.setUserId(userId);
                param.setUrl(voice.getUrl());
                ApiClient.getInstance().getResLikeStatus(Collections.singletonList(param))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(x -> this.handleLikeStatus(x), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }
        } else {
            voiceLayout.setVisibility(View.GONE);
            likesVoiceText.setVisibility(View.GONE);
        }

        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean = ApiClient.getInstance().getHallConfig();
        // Reads the hall config and the first score entry in place; a null score entry counts as 0
        // for canShow.
        UserScoreBean score2 = (UserScoreBean) ApiRepository.getInstance().getUserScores(Collections.singleton(targetUser.getUserId()), false).get(0);
        double score = score2 != null ? score2.getScore() : 0;
        // The wechat icon needs the config switch on and a score accepted by canShow, on another
        // user's page, with the viewer's gender 1 and the target's gender 0.
        if (configBean.isWechatSwitch() && configBean.canShow(score)
                && userInfo.getUserId() != userId
                && userInfo.getGender() == 1 && targetUser.getGender() == 0) {
            wechatIcon.setVisibility(View.VISIBLE);
            // The icon's top margin is 19 when the voice row is visible and 28 otherwise.
            LayoutUtil.setTopMargin(wechatIcon,voiceLayout.getVisibility() == View.VISIBLE ? 19f : 28f);
        } else {
            wechatIcon.setVisibility(View.GONE);
        }
        // Kept for getIntimacy.
        this.intimacy = intimacy.getIntimacy();
        likesNumText.setText(StringFormatter.format(getString(R.string.app_user_home_user_get_likes_num),likeNum.getCount()));
        heartNumText.setText(StringFormatter.format(getString(R.string.app_user_home_user_get_heart_num),heartbeat.getCount()));

        // The bottom bar is hidden on the owner's page and between users of the same gender.
        if (userInfo.getUserId() == userId || userInfo.getGender() == targetUser.getGender()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // If the heartbeat status lists this user id, the heartbeat button is shown; otherwise
            // the chat button is shown. handleHeartbeatResult makes the same switch after sending.
            if (statusBean.getUsers().contains(userId)) {
                heartLayout.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.GONE);
            } else {
                heartLayout.setVisibility(View.GONE);
                chatButton.setVisibility(View.VISIBLE);
            }
        }

        addDynamicIcon.setVisibility(userInfo.getUserId() == userId ? View.VISIBLE :View.GONE);

        // Gender 0 and 1 each get their own icon, background and text color. Any other value hides
        // the age label.
        if (targetUser.getGender() == 0) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            // Bounds use the minimum width for both sides, so the icon is drawn square.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_user_home_sex_bg);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (targetUser.getGender() == 1) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }
        // Age text is set only when a birthday exists; otherwise the label is hidden.
        if (targetUser.getBirthday() != null) {
            ageText.setText(StringFormatter.format(getString(R.string.app_user_home_room_age), targetUser.getAge()));
        } else {
            ageText.setVisibility(View.GONE);
        }

        realPersonText.setVisibility(targetUser.getIsRealPerson() ? View.VISIBLE : View.GONE);
        authenticationNameText.setVisibility(targetUser.getIsCertified() ? View.VISIBLE : View.GONE);

        vipIcon.setVisibility(targetUser.isVip() ? View.VISIBLE : View.GONE);


        SelfInfo.SelfInfoBean selfInfo =  UserManager.getInstance().getSelfInfo();
        // On the owner's page, the city from the extend info is shown, or a placeholder string
        // when it is missing.
        if (selfInfo != null && targetUser.getUserId() == selfInfo.getUserId()) {
            if (info != null && info.getCity() != null) {
                locationText.setText(info.getCity());
            } else {
                locationText.setText(R.string.app_user_home_room_city_no);
            }

        } else {
            locationText.setVisibility(View.GONE);
            // For other users, the label stays hidden unless the viewer's gender is 0. In that
            // case handleDistance shows it with city and distance.
            if (userInfo.getGender() == 0) {
                ApiRepository.getInstance().getDistances(Collections.singletonList(targetUser.getUserId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(x -> this.handleDistance(info, x), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }
        }
        nicknameText.setText(targetUser.getNickName());
        topNicknameText.setText(targetUser.getNickName());

        // Shows chatNo when present and falls back to the numeric user id when it is empty.
        idText.setText(StringFormatter.format(getString(R.string.app_mine_mo_liao_id),
                (TextUtils.isEmpty(targetUser.getChatNo()) ? String.valueOf(targetUser.getUserId())
                        : targetUser.getChatNo())));

        Boolean isShowMyLevel = targetUser.getIsShowMyLevel();
        updateMedalVisibility(targetUser);
        // Level icons are hidden only when the flag is explicitly false; null counts as showing
        // them.
        if (isShowMyLevel != null && !isShowMyLevel) {
            wealthLevelIcon.setVisibility(View.GONE);
            charmLevelIcon.setVisibility(View.GONE);
        } else {
            wealthLevelIcon.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().loadIcon(this, LevelIconHelper.getInstance().getCharmIcon(targetUser.getCharmLvl()), charmLevelIcon,null);
            ImageLoader.getInstance().loadIcon(this, LevelIconHelper.getInstance().getWealthIcon(targetUser.getLevel()), wealthLevelIcon, null);
            // Charm clicks go to handleCharmLevelClick, and wealth clicks to the listener class.
            charmLevelIcon.setOnClickListener(this::handleCharmLevelClick);
            wealthLevelIcon.setOnClickListener(new HomeWealthClickListener(this));
        }

        List<MedalResponse.Item> medalList = medalCount.getMedals();
        // Clears earlier icons so a reload in onStart does not duplicate the row.
        medalLayout.removeAllViews();
        // i runs from 0 to 6, so at most seven medal icons are added.
        for (int i = 0; i < medalList.size() && i <= 6; i++) {
            MedalResponse.Item medal = medalList.get(i);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPxApp(34.67f),
                    DensityUtils.dpToPxApp(34.67f));
            layoutParams.setMarginStart(DensityUtils.dpToPxApp(6));
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().loadImage(this, medal.getMedal().getIcon(),imageView,0,null);
            if (!medal.isOwned()) {
                // Medals not owned are drawn with filter 3 and half opacity.
                CreateDynamicClickListener.applyFilter(imageView,3);
                imageView.setAlpha(0.5f);
            }
            medalLayout.addView(imageView);
        }

        // The count label appears only when the total exceeds the seven icons that fit; for
        // example, a total of 12 shows the formatted count of 12.
        if (medalCount.getTotal() > 7) {
            medalNextText.setText(StringFormatter.format(getString(R.string.app_user_home_medal_num), medalCount.getTotal()));
            medalNextText.setVisibility(View.VISIBLE);
        } else {
            medalNextText.setVisibility(View.GONE);
        }

        // The guard block needs the server flag plus a positive level: charm level for gender 0,
        // wealth level for gender 1. Any other gender hides the block.
        if (isShowGuard.isShowGuard() && ((targetUser.getGender() == 0 && targetUser.getCharmLvl() > 0)
                        || (targetUser.getGender() == 1 && targetUser.getLevel() > 0))) {
            guardBgIcon.setVisibility(View.VISIBLE);
            List<GuardListResponse.Item> list = guardList.getGuards();

            // Only the first guard is shown, with its avatar, a framed background and a label such
            // as "LV3 " followed by the level title.
            if (!list.isEmpty()) {
                guardAvatarView.setVisibility(View.VISIBLE);
                GuardListResponse.Item result = list.get(0);
                ImageLoader.getInstance().loadAvatar(this, result.getUser().getPortrait(),guardAvatarIcon,null);
                guardBgIcon.setBackgroundResource(R.mipmap.app_user_home_guard_avatar_frame);

                // With no guard level, the label keeps its previous text but is still made
                // visible.
                if (result.getGuardInfo().getGuardLevel() != null) {
                    guardLevelText.setText(StringFormatter.format("LV%d %s",
                            result.getGuardInfo().getGuardLevel().getLevel(),
                            result.getGuardInfo().getGuardLevel().getTitle()));
                }

                guardLevelText.setVisibility(View.VISIBLE);
                guardEmptyText.setVisibility(View.GONE);
            } else {
                // In the empty state, the owner sees an invitation to get a first guard, and
                // visitors see a message chosen by the target's gender.
                guardAvatarView.setVisibility(View.GONE);
                guardBgIcon.setBackgroundResource(R.mipmap.app_user_home_guard_empty_icon);
                guardLevelText.setVisibility(View.GONE);
                guardEmptyText.setVisibility(View.VISIBLE);
                TUser user = UserManager.getInstance().getSelfUser();
                if (user != null &&  userId == user.getUserId()) {
                    guardEmptyText.setText(getString(R.string.app_user_home_guard_first));
                } else {
                    guardEmptyText.setText(targetUser.getGender() == 0 ?
                            getString(R.string.app_user_home_guard_female) :
                            getString(R.string.app_user_home_guard_male));
                }

            }
        } else{
            guardAvatarView.setVisibility(View.GONE);
            guardBgIcon.setVisibility(View.GONE);
            guardLevelText.setVisibility(View.GONE);
            guardEmptyText.setVisibility(View.GONE);
        }

    }

    private void handleDistance(TUserExtendInfo userExtendInfo, DistanceBean distance) throws Exception {
        // Builds the label from the city, or the placeholder when the city is empty, and then
        // appends a distance part.
        locationText.setVisibility(View.VISIBLE);
        SpannableBuilder builder = SpannableBuilder.with(locationText);
        String city = userExtendInfo != null ? userExtendInfo.getCity() : null;
        if (!TextUtils.isEmpty(city)) {
            builder.append(city);
        } else {
            builder.append(getString(R.string.app_user_home_room_city_no));
        }

        // A null distance adds nothing. A value above 1000 passes distance / 1000 to the formatted
        // string, for example 2500 passes 2500 / 1000. Values up to 1000 append a fixed string.
        if (distance.getUsers()[0].getDistance() != null) {
            if(distance.getUsers()[0].getDistance() > 1000) {
                String location = StringFormatter.format(getString(R.string.app_user_home_room_location),
                        distance.getUsers()[0].getDistance() / 1000);
                builder.append(location);
            } else {
                String location = getString(R.string.app_user_home_room_location1);
                builder.append(location);
            }
        }
        builder.create();
    }

    private void handleFocusStatus(IsFocusBean result) throws Exception {
        // The first focus entry sets both the local flag and the button's selected state, label
        // and plus icon.
        boolean isFocus = result.getFocuses().get(0).getIsFocus();
        focused = isFocus;
        if (isFocus) {
            focusText.setText(R.string.app_mine_focus_successful);
            focusLayout.setSelected(true);
            addIcon.setVisibility(View.GONE);
        } else {
            focusText.setText(R.string.app_mine_focus_to);
            focusLayout.setSelected(false);
            addIcon.setVisibility(View.VISIBLE);
        }
    }

    private void handleFocusResult(Boolean a) throws Exception {
        // Flips the local flag instead of reading the returned Boolean. A success message is shown
        // only when the result is a follow.
        boolean focused = (this.focused = !this.focused);
        if (focused) {
            focusLayout.setSelected(true);
            focusText.setText(R.string.app_mine_focus_successful);
            addIcon.setVisibility(View.GONE);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_focus_successful);
        } else {
            focusLayout.setSelected(false);
            focusText.setText(R.string.app_mine_focus_to);
            addIcon.setVisibility(View.VISIBLE);
        }
    }

    private void handleLikeStatus(StatusBean s) throws Exception {
        StatusBean.ResultBean resultBean = s.getResults().get(0);
        likeStatus = resultBean;
        // Counts above 10000 are shown in units of ten thousand with one decimal and a "w" suffix;
        // 12345 gives 1.2345, formatted as "1.2w". Exactly 10000 is shown as "10000".
        likesVoiceText.setText( resultBean.getLikeNum() > 10000 ? StringFormatter.format("%.1fw",resultBean.getLikeNum() * 1.0/10000) : String.valueOf(resultBean.getLikeNum()));
        likesVoiceText.setCompoundDrawablesRelativeWithIntrinsicBounds(resultBean.isLike() ?
                R.mipmap.app_user_home_voice_identify_stop_likes_red_icon :
                R.mipmap.app_user_home_voice_identify_stop_likes_gray_icon,0,0,0);
    }

    private void handleGuardClick(View view) {
        // Passes the page's user id and getIntimacy to ActionGuard, which reads the intimacy
        // through that reference.
        ActionGuard.getInstance().showWechat(this, this,  userId,  false, this::getIntimacy,null);
    }

    private void handleLikeClick(View view) {
        StatusBean.ResultBean likeStatus1 = likeStatus;
        if(likeStatus1 == null){
            return;
        }
        // A voice already liked only shows a message; no second request is sent.
        if (likeStatus1.isLike()) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_home_user_voice_likes_toasty);
            return;
        }
        ApiClient.getInstance().likeRes(userId, 2, voiceInfo.getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(x -> this.handleLikeSuccess(x), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void handleLikeSuccess(ApiResponse s) throws Exception {
        // Updates the label and model locally without re-reading the server. The new count is
        // shown as plain digits, so 10000 becomes "10001" rather than the abbreviated form.
        likesVoiceText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_user_home_voice_identify_stop_likes_red_icon,0,0,0);
        likesVoiceText.setText(String.valueOf(likeStatus.getLikeNum() + 1));
        likeStatus.setLike(true);
        likeStatus.setLikeNum(likeStatus.getLikeNum() + 1);
    }

    private void sendHeartbeat(View view) {
        ApiClient.getInstance().sendHeartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(x -> this.handleHeartbeatResult(x), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void handleHeartbeatResult(HeartbeatBean s) throws Exception {
        // A gift id of 0 shows a success message; any other id plays that gift's effect. Both
        // paths then swap the heartbeat button for the chat button.
        if (s.getGiftId() == 0) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_heartbeat_success);
        } else {
            GiftEffectManager.getInstance().play(s.getGiftId(), null);
        }
        heartLayout.setVisibility(View.GONE);
        chatButton.setVisibility(View.VISIBLE);
    }

    private void onDynamicItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ActivityNavigator.getInstance().openUserMoments(this, userId);
    }

    private void onAlbumItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Opens the preview over the album strip's own list, so position indexes that list.
        openPreview(albumAdapter.getData(), position, view);
    }

    private void onBannerClick( AlbumItem itemBean, int position) {
        // Items with an empty URL do not open a preview; other positions index the banner's full
        // list.
        if (!TextUtils.isEmpty(itemBean.getUrl())) {
            openPreview(bannerAdapter.getItems(), position, albumBanner);
        }
    }

    public final void openPreview(List<AlbumItem> list, int position, View imageView) {
        // Returns when the list is empty or no signed-in user is cached.
        if (list.isEmpty()) {
            return;
        }
        com.evdarex.datacenter.db.entity.TUser user = UserManager.getInstance().getSelfUser();
        if (user == null) {
            return;
        }
        List<AlbumPreviewInfo> albums = new ArrayList<>(list.size());

        for (AlbumItem item : list) {
            AlbumPreviewInfo albumInfo = new AlbumPreviewInfo();
            // Cover items (type 3) are passed as video URLs; portrait and photos are passed as
            // image URLs.
            if (item.getType() == 3) {
                albumInfo.setVideoUrl(item.getUrl());
            } else {
                albumInfo.setUrl(item.getUrl());
            }
            albumInfo.setId(item.getId());
            albumInfo.setType(item.getType());
            // Every entry gets the bounds of the same anchor view, shifted down by the status bar
            // height.
            Rect bounds = new Rect();
            imageView.getGlobalVisibleRect(bounds);
            bounds.top += ScreenUtils.getStatusBarHeight();
            bounds.bottom += ScreenUtils.getStatusBarHeight();
            albumInfo.setBounds(bounds);
            albums.add(albumInfo);
        }

        // The preview arguments carry userId, whether there is more than one item, and whether the
        // viewer is another user of a different gender with targetUser loaded.
        com.previewlibrary.c_2.b(this)
                .l(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(userId, list.size() > 1, (userId != user.getUserId() && targetUser != null && targetUser.getGender() != user.getGender())))
                .e(albums)
                .i(CustomImagePhotoFragment.class)
                .d(position)
                .h(true)
                .f(false)
                .g(false)
                .j(PreviewTheme.current());
    }

    private void openProfile(View view) {
        // Opens the profile page of the viewed user from the video entry.
        ProfileNavigator.open(this, userId);
    }

    private void openMedalWall(View view) {
        // Opens the medal wall for the viewed user.
        ActivityNavigator.getInstance().openMedalWall(this,userId);
    }

    private void openChat(View view) {
        // Opens chat with the viewed user, passing false as the extra flag.
        ActivityNavigator.getInstance().openChat(this, userId, false);
    }

    private void openMomentsPage(View view) {
        // Same destination as tapping a moment thumbnail.
        ActivityNavigator.getInstance().openUserMoments(this, userId);
    }

    private void handleCharmLevelClick(View view) {
        // The owner opens the level screen on tab 1; visitors get the level dialog for index 1.
        TUser user = UserManager.getInstance().getSelfUser();
        if (user != null && userId == user.getUserId()) {
            ActivityNavigator.getInstance().openLevel(this ,1);
        } else {
            showUserLevelDialog(1);
        }
    }
    private void handleWealthLevelClick(View view) {
        // Same split as the charm handler, using index 0; reached through onWealthClick.
        TUser user = UserManager.getInstance().getSelfUser();
        if (user != null && userId == user.getUserId()) {
            ActivityNavigator.getInstance().openLevel(this ,0);
        } else {
            showUserLevelDialog(0);
        }
    }

    public final void showUserLevelDialog(int pos) {
        // Shows the viewed user's level at the given index; 1 is used for charm and 0 for wealth.
        UserLevelDialog dialog = new UserLevelDialog(this, pos, userId);
        dialog.show();
    }

    private void handleFocusToggleClick(View view) {
        // While following, the confirmation dialog stands between the tap and the unfollow;
        // otherwise the follow request goes out directly.
        if (focused) {
            showRechargeDialog();
        } else {
            requestFocusToggle();
        }
    }

    private void handleVoiceClick(View view) {
        // Taps before the voice data arrives are ignored, since toggleVoicePlayback reads
        // voiceInfo's URL.
        if (voiceInfo == null) {
            return;
        }
        toggleVoicePlayback();
    }

    private void handleBackClick(View view) {
        // Reached through onBackClick.
        finish();
    }

    private void openPublish(View view) {
        // Request code 100 is what onActivityResult checks before reloading the profile.
        ActivityNavigator.getInstance().openUserInfoEdit(this,100);
    }

    private void openDynamicPage(View view) {
        // Opens the moment publisher; a later MomentCreatedEvent refreshes the counts on the
        // owner's page.
        ActivityNavigator.getInstance().openMomentPublish(this);
    }

    private void openAlbumEditWithFlag(View view) {
        // Passes true with the user id when opening the album editor.
        ActivityNavigator.getInstance().openAlbumEdit(this, userId, true);
    }

    private void openAlbumEditPage(View view) {
        // Reached through onManageAlbumClick from the album count label.
        ActivityNavigator.getInstance().openUserAlbum(this, userId);
    }

    private void openDynamicRelease(View view) {
        // Same destination as openDynamicPage.
        ActivityNavigator.getInstance().openMomentPublish(this);
    }
    public final void showMoreMenu(View view) {

        // Offers three actions: share opens the share popup, report opens the report page, and
        // block asks for confirmation first.
        ReportSharePopup reportSharePopup = new ReportSharePopup(this);
        reportSharePopup.setOnReportListener(new ReportSharePopup.ReportListener() {
            @Override
            public void onShare() {
                showSharePopup();
                reportSharePopup.dismiss();
            }

            @Override
            public void onReport() {
                reportSharePopup.dismiss();
                ActivityNavigator.getInstance().openReport(UserHomeActivity.this, userId);
            }

            @Override
            public void onBlock() {
                CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(UserHomeActivity.this);
                commonWhiteDialog.setTitle(R.string.app_apply_dialog_join_block_title);
                commonWhiteDialog.setContent(UserHomeActivity.this.getString(R.string.app_apply_dialog_join_block));
                // The dismiss listener only dismisses again, which has no further effect on an
                // already dismissed dialog.
                commonWhiteDialog.setOnDismissListener((dialog) ->{
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } );
                commonWhiteDialog.setListener(new CommonWhiteDialog.DialogListener() {
                    @Override
                    public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                        // The loading indicator is hidden in doFinally, so it goes away on success
                        // and on error alike.
                        ServiceLocator.getInstance(LoadingService.class).show();
                        // On error, doOnError shows a failure dialog and the subscriber's error
                        // handler also runs. On success, h closes the confirmation dialog.
                        BlockService.block(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> ServiceLocator.getInstance(LoadingService.class).hide())
                                .doOnError((throwable) -> g(throwable))
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe((p) -> h(commonWhiteDialog, p), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

                    }

                    private void g(Throwable throwable) throws Exception {
                        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(UserHomeActivity.this);
                        commonWhiteDialog.setTitle(R.string.app_apply_dialog_join_block_title);
                        commonWhiteDialog.setContent("操作失败了");
                        commonWhiteDialog.show();
                    }

                    private void h(CommonWhiteDialog commonDialog, Object obj) throws Exception {
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                        // A null result leaves the page open.
                        if(obj == null){
                            return;
                        }
                        // Otherwise the blocked user's id goes into ResultHolder, as text and as a
                        // number, before the page finishes.
                        ResultHolder.tag = UserHomeActivity.this.userId + "";
                        ResultHolder.userId = UserHomeActivity.this.userId;
                        UserHomeActivity.this.finish();
                    }

                    @Override
                    public void onCancel(CommonWhiteDialog dialog) {
                        dialog.dismiss();
                    }
                });
                commonWhiteDialog.show();
            }
        });
        reportSharePopup.showPopupWindow(view);
    }

    public final void showSharePopup() {
        // All four channels use the same callback shape. Success is ignored, and the error message
        // is passed to TransferCallback.onCancel.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnShareListener(new SharePopupWindow.ShareListener() {
            @Override
            public void onShareWechat() {
                ShareUtil.shareWechat(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                    }
                });
            }

            @Override
            public void onShareMoments() {
                ShareUtil.shareMoments(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                    }
                });
            }

            @Override
            public void onShareQq() {
                ShareUtil.shareQq(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                    }
                });
            }

            @Override
            public void onShareQzone() {
                ShareUtil.shareQzone(new ThirdPartyManager.QqShareCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                    }
                });
            }
        });
        sharePopupWindow.showPopupWindow();
    }

    private static boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer go on to the completion listener, which restores the
        // stopped icon.
        return false;
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        // Puts the still icon back after playback ends; the player stays allocated for the next
        // tap.
        voiceIdentifyIcon.setImageResource(R.mipmap.app_user_home_voice_identify_stop_small);
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        // Starts playback as soon as asynchronous preparation ends and switches the icon to its
        // running animation.
        mp.start();
        voiceIdentifyIcon.setImageResource(R.drawable.app_user_home_voice_player_animater);
        Drawable drawable = voiceIdentifyIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public final void startBrowseTimer() {
        // Runs only when no report has been sent yet and the page is at least RESUMED. That
        // matters because handleUserData can call this while the page is paused.
        if (browseSuspended) return;
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
        TUser userInfo = UserManager.getInstance().getSelfUser();
        // Needs a signed-in user viewing another user of a different gender, with targetUser
        // loaded, and a configured duration.
        if(userInfo == null || userInfo.getUserId() == userId || targetUser == null || userInfo.getGender() == targetUser.getGender()) return;
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config = ApiClient.getInstance().getHallConfig();
        if (config.getBrowseUserDetailTime() == null) {
            return;
        }
        scheduleBrowseTimer(config.getBrowseUserDetailTime());
    }

    public final void scheduleBrowseTimer(long duration) {
        // Cancels any running countdown first. The timer is built only once, so a later call with
        // a different duration reuses the first one.
        cancelBrowseTimer();
        if (browseTimer == null) {
            // The interval equals the duration, so ticks do no work. With 30000 ms, thirty
            // uninterrupted seconds on screen trigger one report of userId with 30000.
            browseTimer = new CountDownTimer(duration, duration) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Set before reporting, so this and any later startBrowseTimer calls do
                    // nothing more for this instance.
                    browseSuspended = true;
                    ApiClient.getInstance().reportBrowseTime(userId, duration)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserHomeActivity.this,
                                    Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
            };
        }
        browseTimer.start();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onBackClick(UserHomeActivity activity, View view) {
        // Closes the page.
        activity.handleBackClick(view);
    }

    /** HomeEditProfileClickListener: opens the profile editor. */
    public static void onEditProfileClick(UserHomeActivity activity, View view) {
        // Opens the profile editor with request code 100.
        activity.openPublish(view);
    }

    public static void onManageAlbumClick(UserHomeActivity activity, View view) {
        // Opens the album page for the viewed user.
        activity.openAlbumEditPage(view);
    }

    public static void onWealthClick(UserHomeActivity activity, View view) {
        // Owner goes to the wealth level screen; visitors see the dialog.
        activity.handleWealthLevelClick(view);
    }

    /** UserHomeClickListener (the guard block): opens the guardians of the page's user. */
    public static void handleClick(UserHomeActivity activity, View view) {
        // Passes the viewed user's id under UserGuardianActivity's own extra key.
        activity.startActivity(new Intent(activity, UserGuardianActivity.class)
                .putExtra(UserGuardianActivity.EXTRA_USER_ID, activity.userId));
    }
}
