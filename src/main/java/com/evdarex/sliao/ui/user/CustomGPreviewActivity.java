/*
 * Extends a library media preview screen with a heartbeat button, a like counter and an optional
 * icon that opens the user's album editing page. Arguments arrive as a Bundle built by
 * createArguments, or from saved state, and initData reads them before initView wires the views.
 * When the heartbeat and like row is enabled, loadLikeStatus fetches like data for every item in
 * one request. handleLikeStatus writes that data back into the shared list, and page changes,
 * likes and the counter all read and update the same list. Click listener classes reach the
 * private handlers through the static onXxxClick entry points.
 */
package com.evdarex.sliao.ui.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lingxinapp.live.R;
import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGetResLikeStatusParamBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;

import album.AlbumPreviewInfo;
import com.uber.autodispose.AutoDispose;
import app.im.callbacks.TransferCallback;
import io.reactivex.functions.Consumer;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import preview.MediaInfo;
import app.notice.ApiClient;
import response.ApiResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.media.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import app.click.GPreviewHeartbeatClickListener;
import app.click.GPreviewLikeClickListener;

/**
 * 添加自定义右上执行动作，
 */
public class CustomGPreviewActivity extends GPreviewActivity {

    /**
     * The keys are prefixed with the class name so they stay distinct from the base preview's own
     * extras; createArguments, initData and onSaveInstanceState must all use these same three
     * keys.
     */
    public static final String USER_ID_KEY = CustomGPreviewActivity.class.getName() + ".user_id";
    public static final String SHOW_RIGHT_ICON_KEY = CustomGPreviewActivity.class.getName() + ".is_show_right_icon";
    public static final String SHOW_HEARTBEAT_AND_LIKE_KEY = CustomGPreviewActivity.class.getName() + ".is_show_heartbeat_and_like";

    /**
     * The items being previewed, read from the "imagePaths" extra. Page positions, currentIndex
     * and the like-status results all index into this list.
     */
    public ArrayList<MediaInfo> list;

    public long userId;
    public boolean showRightIcon;
    public boolean showHeartbeatAndLike;

    public LinearLayout heartBeatLayout;
    public ImageView albumImage;
    public TextView likesText;
    public FrameLayout likesHeartLayout;

    /**
     * Builds the extras this screen reads in initData; the caller still has to supply the
     * "imagePaths" list itself.
     */
    public static Bundle createArguments(long userId, boolean showRightIcon, boolean showHeartbeatAndLike) {
        Bundle arguments = new Bundle();
        arguments.putLong(USER_ID_KEY, userId);
        arguments.putBoolean(SHOW_RIGHT_ICON_KEY, showRightIcon);
        arguments.putBoolean(SHOW_HEARTBEAT_AND_LIKE_KEY, showHeartbeatAndLike);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_custom_image_preview_photo;
    }

    @Override
    public int getStatusViewId() {
        return R.id.vw_status;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On first launch there is no saved state, so the intent extras are read instead; this
        // lets one set of reads serve both a fresh start and a recreation.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        list = savedInstanceState.getParcelableArrayList("imagePaths");
        userId = savedInstanceState.getLong(USER_ID_KEY);
        showRightIcon = savedInstanceState.getBoolean(SHOW_RIGHT_ICON_KEY);
        showHeartbeatAndLike = savedInstanceState.getBoolean(SHOW_HEARTBEAT_AND_LIKE_KEY);
    }

    @Override
    public int P1() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        G1(false);

        albumImage = findViewById(R.id.iv_album);
        heartBeatLayout = findViewById(R.id.ll_heart_beat);
        likesText = findViewById(R.id.tv_likes);
        likesHeartLayout = findViewById(R.id.fl_likes_heart);

        // Only when enabled are the like counts requested and the heartbeat and like views shown;
        // otherwise both stay GONE and no request is made.
        if (showHeartbeatAndLike) {
            loadLikeStatus();
            heartBeatLayout.setVisibility(View.VISIBLE);
            likesText.setVisibility(View.VISIBLE);
            // The row is made transparent right away and restored to full opacity 500 ms later, so
            // it appears after a short delay. The post runs after the setAlpha(0) calls below even
            // though it is scheduled first.
            heartBeatLayout.postDelayed(this::resetHeartbeatAlpha, 500);
            heartBeatLayout.setAlpha(0);
            likesText.setAlpha(0);
            heartBeatLayout.setOnClickListener(new GPreviewHeartbeatClickListener(this));
            likesText.setOnClickListener(new GPreviewLikeClickListener(this));
            Q1().c(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // Keeps the like counter in step with the visible page by reading the count cached
                // on that item. Items that are not AlbumPreviewInfo leave the previous number
                // showing.
                @Override
                public void onPageSelected(int position) {
                    //切换后应该更新喜欢数量
                    MediaInfo mediaInfo = list.get(position);
                    if (mediaInfo instanceof AlbumPreviewInfo) {
                        AlbumPreviewInfo albumPreviewInfo = (AlbumPreviewInfo) mediaInfo;
                        likesText.setText(String.valueOf(albumPreviewInfo.getLikeNum()));
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            heartBeatLayout.setVisibility(View.GONE);
            likesText.setVisibility(View.GONE);
        }
        // The icon is always clickable, but it can only be tapped when showRightIcon made it
        // visible.
        albumImage.setOnClickListener(this::openUserPage);
        albumImage.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void U1() {
        super.U1();
        heartBeatLayout.setVisibility(View.GONE);
        likesText.setVisibility(View.GONE);
    }

    /**
     * Elastic ease-out curve for the heart's scale-in. At t = 0 it gives 2^0 · sin(−π/2) + 1 = 0,
     * because the 0.0375 shift is a quarter of the 0.15 period. At t = 1 it gives about 1 +
     * 0.5/1024 ≈ 1.0005, so the oscillation around 1 has almost died out.
     */
    public static float elasticOut(float t) {
        return (float) (Math.pow(2f, -10f * t) * Math.sin((t - 0.0375) * (2 * Math.PI) / 0.15) + 1);
    }

    /**
     * Builds one request entry per list item and sends them together, so the results can be
     * matched back to the list by position. Every item is cast to AlbumPreviewInfo here.
     */
    public final void loadLikeStatus() {
        List<MoLiaoGetResLikeStatusParamBean> paramBeans = new ArrayList<>();
        for (MediaInfo mediaInfo : list) {
            AlbumPreviewInfo albumPreviewInfo = (AlbumPreviewInfo) mediaInfo;
            MoLiaoGetResLikeStatusParamBean bean = new MoLiaoGetResLikeStatusParamBean();
            // For type 3 the preview URL identifies the resource; for other types the plain URL
            // does. toggleLike uses the same choice when it sends a like.
            if (albumPreviewInfo.getType() == 3) {
                bean.setUrl(albumPreviewInfo.getPreviewUrl());
            } else {
                bean.setUrl(albumPreviewInfo.getUrl());
            }
            bean.setUserId(userId);
            bean.setType(albumPreviewInfo.getType());
            paramBeans.add(bean);

        }
        // Results are handled on the main thread and the subscription is tied to this activity's
        // lifecycle; errors go to the TransferCallback's onFailure.
        ApiClient.getInstance().getResLikeStatus(paramBeans)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Consumer<StatusBean>) this::handleLikeStatus, (Consumer<Throwable>) ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Copies id, like count and liked flag from result i onto list item i. It relies on the server
     * returning results in request order, then shows the count for the page at currentIndex.
     */
    private void handleLikeStatus(StatusBean likeStatusBean) throws Exception {
        List<StatusBean.ResultBean> results = likeStatusBean.getResults();
        //更新数据列表
        for (int i = 0; i < results.size(); i++) {
            StatusBean.ResultBean resultBean = results.get(i);
            AlbumPreviewInfo previewInfo = (AlbumPreviewInfo) list.get(i);
            previewInfo.setId(resultBean.getId());
            previewInfo.setLikeNum(resultBean.getLikeNum());
            previewInfo.setLiked(resultBean.isLike());
        }
        AlbumPreviewInfo likeStatus = (AlbumPreviewInfo) list.get(currentIndex);
        likesText.setText(String.valueOf(likeStatus.getLikeNum()));
    }

    private void resetHeartbeatAlpha() {
        heartBeatLayout.setAlpha(1);
        likesText.setAlpha(1);
    }

    /**
     * Sends a heartbeat to userId. The subscription is disposed at ON_DESTROY, and the reply is
     * handled by handleHeartbeatResult.
     */
    private void sendHeartbeat(View view) {
        ApiClient.getInstance().sendHeartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(CustomGPreviewActivity::handleHeartbeatResult, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void handleHeartbeatResult(HeartbeatBean rsp) throws Exception {
        // A gift id of 0 means there is no gift, so only a success message is shown. Any other id
        // is passed to GiftEffectManager to play that gift's effect.
        if (rsp.getGiftId() == 0L) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_heartbeat_success);
        } else {
            GiftEffectManager.getInstance().play(rsp.getGiftId(), null);
        }

    }

    /**
     * Sends a like only when the current item is not liked yet. The floating heart below is shown
     * on every tap, even on an item that is already liked.
     */
    private void toggleLike(View view) {
        //如果处于未喜欢状态，则调用点赞接口，并修改喜欢数
        AlbumPreviewInfo likeStatus = (AlbumPreviewInfo) list.get(currentIndex);
        if (!likeStatus.isLiked()) {
            ApiClient.getInstance().likeRes(userId, likeStatus.getType(), likeStatus.getType() == 3 ? likeStatus.getPreviewUrl() : likeStatus.getUrl()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(response -> onLikeSuccess(likeStatus, response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
        showFloatingHeart();
    }

    /**
     * Updates the local item rather than refetching: the count goes up by one, for example from 12
     * to 13, and liked is set so later taps send no second request.
     */
    private void onLikeSuccess(AlbumPreviewInfo likeStatus, ApiResponse response) throws Exception {
        likeStatus.setLikeNum(likeStatus.getLikeNum() + 1);
        likeStatus.setLiked(true);
        likesText.setText(String.valueOf(likeStatus.getLikeNum()));
    }

    /**
     * Spawns a throwaway 70 dp heart centred in likesHeartLayout. It plays a 1500 ms elastic scale
     * from 0.8 to 1, then a 200 ms linear grow to 2× while fading out, and removes the view when
     * the whole set ends. Rapid taps stack several hearts at once.
     */
    public final void showFloatingHeart() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.app_user_album_heart_likes_icon);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPxApp(70), DensityUtils.dpToPxApp(70));
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        likesHeartLayout.addView(imageView);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // The rotation is a random angle from −35 to 34 degrees, because the upper bound is
        // exclusive, so stacked hearts do not overlap exactly.
        int angle = random.nextInt(-35, 35);
        imageView.setRotation(angle);
        //动画
        ObjectAnimator scaleIn1 = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1);
        ObjectAnimator scaleIn2 = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1);
        ObjectAnimator scaleOut1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1, 2);
        ObjectAnimator scaleOut2 = ObjectAnimator.ofFloat(imageView, "scaleY", 1, 2);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
        AnimatorSet in = new AnimatorSet();
        in.playTogether(scaleIn2, scaleIn1);
        in.setInterpolator(CustomGPreviewActivity::elasticOut);
        in.setDuration(1500);
        AnimatorSet out = new AnimatorSet();
        out.playTogether(scaleOut1, scaleOut2, fadeOut);
        out.setInterpolator(new LinearInterpolator());
        out.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        // Chains the two sets so the fade-out starts only after the 1500 ms scale-in, for 1700 ms
        // in total.
        animatorSet.play(in).before(out);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the view here keeps added hearts from piling up in likesHeartLayout.
                likesHeartLayout.removeView(imageView);
            }
        });
        animatorSet.start();
    }

    /**
     * Opens the album edit screen for userId and finishes the preview, so going back does not
     * return to it.
     */
    private void openUserPage(View view) {
        ActivityNavigator.getInstance().openAlbumEdit(this, userId);
        finish();
    }

    /**
     * Writes the same keys initData reads, so a recreated activity restores the list, the user and
     * both visibility flags.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("imagePaths", list);
        outState.putLong(USER_ID_KEY, userId);
        outState.putBoolean(SHOW_RIGHT_ICON_KEY, showRightIcon);
        outState.putBoolean(SHOW_HEARTBEAT_AND_LIKE_KEY, showHeartbeatAndLike);
    }

    /** The extras this screen reads; as createArguments. */
    public static Bundle newBundle(long userId, boolean showRightIcon, boolean showHeartbeatAndLike) {
        return createArguments(userId, showRightIcon, showHeartbeatAndLike);
    }

    // Static entry points of the throttled click classes (one per button).

    /** GPreviewCloseClickListener: closes the preview. */
    public static void onCloseClick(CustomGPreviewActivity activity, View view) {
        // Closing goes through onBackPressed, so it follows the same path as the system back
        // button.
        activity.onBackPressed();
    }

    /**
     * These static wrappers let listener classes in another package call the private handlers
     * sendHeartbeat and toggleLike.
     */
    public static void onHeartbeatClick(CustomGPreviewActivity activity, View view) {
        activity.sendHeartbeat(view);
    }

    public static void onLikeClick(CustomGPreviewActivity activity, View view) {
        activity.toggleLike(view);
    }
}
