/*
 * Extends the library's photo pager with a like row and a heartbeat button, shown together only
 * when showLike is set. Five fields (user and moment ids, like state, like count, show flag) come
 * from the extras on first start and from saved state after recreation. onSaveInstanceState writes
 * them back under the same keys, so local like changes survive. Both buttons share one
 * DynamicGPreviewClick, and onPreviewClick sends iv_heartbeat to sendHeartbeat and any other view
 * to toggleLike. Like state changes only after a successful reply, and errors go to the
 * TransferCallback from the ServiceLocator.
 */
package com.evdarex.sliao.ui.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lingxinapp.live.R;
import com.previewlibrary.GPreviewActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.dynamic.DynamicGPreviewClick;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.notice.ApiClient;
import app.notice.MessageCenter2;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The photo preview of a moment: the preview pager plus, for a moment of someone of the other
 * sex, a like button with the like count and a heartbeat button for its author. Extras: see
 * buildArguments. Layout over the pager: R.layout.app_activity_dynamic_preview (vw_status,
 * ll_like with iv_like and tv_like_num, iv_heartbeat).
 */
public class DynamicGPreviewActivity extends GPreviewActivity {

    /**
     * Used both in the launch extras and in the saved state, so the single reader in initData
     * serves both cases.
     */
    public static final String USER_ID_KEY = "dynamic_preview_user_id";
    public static final String MOMENT_ID_KEY = "dynamic_preview_moment_id";
    public static final String LIKED_KEY = "dynamic_preview_liked";
    public static final String LIKE_NUM_KEY = "dynamic_preview_like_num";
    public static final String SHOW_LIKE_KEY = "dynamic_preview_show_like";

    public long userId;
    public long momentId;
    public boolean liked;
    public int likeNum;
    public boolean showLike;
    public View likeLayout;
    public ImageView likeIcon;
    public TextView likeNumText;
    public View heartbeatButton;

    /**
     * showLike false hides both the like row and the heartbeat button.
     */
    public static Bundle buildArguments(long userId, long momentId, boolean liked, int likeNum, boolean showLike) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID_KEY, userId);
        bundle.putLong(MOMENT_ID_KEY, momentId);
        bundle.putBoolean(LIKED_KEY, liked);
        bundle.putInt(LIKE_NUM_KEY, likeNum);
        bundle.putBoolean(SHOW_LIKE_KEY, showLike);
        return bundle;
    }

    /**
     * Returns the same bundle as buildArguments.
     */
    public static Bundle buildExtras(long userId, long momentId, boolean liked, int likeNum, boolean showLike) {
        return buildArguments(userId, momentId, liked, likeNum, showLike);
    }

    /**
     * Returns the same bundle as buildArguments.
     */
    public static Bundle createExtras(long userId, long momentId, boolean liked, int likeNum, boolean showLike) {
        return buildArguments(userId, momentId, liked, likeNum, showLike);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_dynamic_preview;
    }

    @Override
    public int getStatusViewId() {
        return R.id.vw_status;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Saved state wins over the extras, so a like made before recreation is not reset to the
        // launch value. With neither, the fields keep their defaults of 0 and false.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong(USER_ID_KEY);
            momentId = bundle.getLong(MOMENT_ID_KEY);
            liked = bundle.getBoolean(LIKED_KEY);
            likeNum = bundle.getInt(LIKE_NUM_KEY);
            showLike = bundle.getBoolean(SHOW_LIKE_KEY);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        likeLayout = findViewById(R.id.ll_like);
        likeIcon = findViewById(R.id.iv_like);
        likeNumText = findViewById(R.id.tv_like_num);
        heartbeatButton = findViewById(R.id.iv_heartbeat);
        // One flag drives both views, so hiding the like row also hides the heartbeat button.
        int visibility = showLike ? View.VISIBLE : View.GONE;
        likeLayout.setVisibility(visibility);
        heartbeatButton.setVisibility(visibility);
        // One listener serves both views; onPreviewClick tells them apart by view id.
        DynamicGPreviewClick click = new DynamicGPreviewClick(this);
        likeLayout.setOnClickListener(click);
        heartbeatButton.setOnClickListener(click);
        // Must run after the findViewById calls above, or likeIcon and likeNumText are still null.
        showLikeState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same five keys initData reads, keeping a like toggled on this screen across
        // recreation.
        outState.putLong(USER_ID_KEY, userId);
        outState.putLong(MOMENT_ID_KEY, momentId);
        outState.putBoolean(LIKED_KEY, liked);
        outState.putInt(LIKE_NUM_KEY, likeNum);
        outState.putBoolean(SHOW_LIKE_KEY, showLike);
    }

    public final void showLikeState() {
        // The icon's selected flag mirrors liked, and the count is shown as a plain integer.
        likeIcon.setSelected(liked);
        likeNumText.setText(String.valueOf(likeNum));
    }

    /**
     * Likes the moment or takes the like back; the count follows once the server agrees.
     */
    public final void toggleLike() {
        // The target is taken from the state at tap time; liked itself changes only when the
        // server accepts.
        boolean like = !liked;
        // The subscription is bound to the activity's lifecycle scope, so it is disposed at the
        // matching end event and a reply arriving after that is dropped.
        MessageCenter2.getInstance().likeMoment(momentId, like)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        liked = like;
                        // Clamped at zero. From 5, a like gives 6 and an unlike gives 4; unliking
                        // at 0 leaves 0 rather than -1.
                        likeNum = Math.max(0, likeNum + (like ? 1 : -1));
                        showLikeState();
                    } else {
                        // A refused request leaves liked and likeNum untouched and passes the
                        // server message to onCancel.
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void sendHeartbeat() {
        // Aimed at the moment's author through userId. Success only passes the sent message to
        // TransferCallback.onSuccess, and nothing on screen changes.
        ApiClient.getInstance().sendHeartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_heartbeat_sent)),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onPreviewClick(DynamicGPreviewActivity activity, View v) {
        // Any view other than iv_heartbeat, here the like row, toggles the like.
        if (v.getId() == R.id.iv_heartbeat) {
            activity.sendHeartbeat();
        } else {
            activity.toggleLike();
        }
    }
}
