/*
 * Shows the review state of the profile video and lets the user pick a new one. loadVideo fetches
 * the current video into myVideo and the views, both when the screen is set up and after every
 * submit. A pick goes through the launcher registered in initBeforeView to onVideoPicked. That
 * method copies the content to a cache file, uploads it, and hands the uploaded URL in with the
 * verify flag. The upload button reads myVideo so it can refuse while a review is running.
 */
package com.evdarex.sliao.ui.mine;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.UserUploadVideoClick;
import app.mine.click.UserUploadVideoClick2;
import app.mine.click.UserUploadVideoClick3;
import app.api.match.MatchRecordApi;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import media.MediaItem;

/**
 * The personal video of the profile: its review state (none, under review, passed, rejected),
 * playing the current video, and choosing a new one, which is uploaded and handed in for review.
 * "isVerify" (see createArguments) marks a first video or a replacement of a rejected one, which needs the
 * review; a passed video is replaced the same way. Layout: R.layout.app_activity_user_upload_video
 * (vw_status, iv_back, tv_state, iv_video, btn_upload).
 */
public class UserUploadVideoActivity extends BaseActivity {

    public static final String EXTRA_VERIFY = "is_verify";
    /**
     * State codes as returned by MyBean.getState. Any value outside 1–3 is shown as STATE_NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CHECKING = 1;
    public static final int STATE_PASSED = 2;
    public static final int STATE_REJECTED = 3;

    /**
     * Read from the extras, false when absent, and sent with every submit.
     */
    public boolean verify;
    public TextView stateText;
    public View videoView;
    /**
     * Null until the first load succeeds. While it is null, onUploadClick lets a pick through.
     */
    public MyBean myVideo;
    public ActivityResultLauncher<String> pickVideo;

    public static Bundle createArguments(boolean isVerify) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_VERIFY, isVerify);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_upload_video;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing bundle or key gives false.
        verify = extras != null && extras.getBoolean(EXTRA_VERIFY);
        // Registered here, before the activity is started, as the Activity Result API requires.
        // The callback receives null when the picker is cancelled.
        pickVideo = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onVideoPicked);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        stateText = findViewById(R.id.tv_state);
        videoView = findViewById(R.id.iv_video);
        findViewById(R.id.iv_back).setOnClickListener(new UserUploadVideoClick2(this));
        findViewById(R.id.btn_upload).setOnClickListener(new UserUploadVideoClick(this));
        // The video is loaded once during view setup and again after each submit, not on resume.
        loadVideo();
    }

    public final void loadVideo() {
        ApiClient.getInstance().getMyVideo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showVideo, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void showVideo(MyBean bean) {
        myVideo = bean;
        int text;
        // For example, 2 selects the "passed" text and 5 falls to the "none" text.
        switch (bean.getState()) {
            case STATE_CHECKING:
                text = R.string.app_upload_video_state_checking;
                break;
            case STATE_PASSED:
                text = R.string.app_upload_video_state_passed;
                break;
            case STATE_REJECTED:
                text = R.string.app_upload_video_state_rejected;
                break;
            default:
                text = R.string.app_upload_video_state_none;
                break;
        }
        stateText.setText(text);
        // A missing video hides the view, so it cannot be tapped. Otherwise the tap plays the
        // current URL.
        if (bean.getVideo() != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(new UserUploadVideoClick3(this, bean.getVideo()));
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the copy, the upload and the submit as one chain, and a failure at any step goes to
     * TransferCallback. The picked Uri is copied on the io scheduler. uploadImages gets a one-item
     * list of the cached path. The first URL it returns goes to submitVideo together with verify.
     * After a success the state is reloaded, so the page shows the new review state.
     */
    private void onVideoPicked(Uri uri) {
        // A cancelled picker delivers null and nothing is started.
        if (uri == null) {
            return;
        }
        Single.fromCallable(() -> copyToCache(uri))
                .subscribeOn(Schedulers.io())
                .flatMap(path -> UserManager.getInstance().uploadImages(Collections.singletonList(path), null))
                .flatMap(urls -> MatchRecordApi.submitVideo(urls.get(0), verify))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_upload_video_submitted);
                    loadVideo();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Copies the chosen video into the cache so it can be uploaded as a file.
     */
    public final String copyToCache(Uri uri) throws Exception {
        // A timestamp in the name gives each pick its own cache file. The extension is always
        // .mp4, whatever the picked type.
        File file = new File(getCacheDir(), "upload_video_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream from the resolver skips the loop and returns an empty file. The
            // try-with-resources block closes both streams even when a read or write throws.
            while (in != null && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }

    public static void onUploadClick(UserUploadVideoActivity activity, View view) {
        // Blocks a new pick while a review is running. Passed and rejected videos, and an unloaded
        // state, go through.
        if (activity.myVideo != null && activity.myVideo.getState() == STATE_CHECKING) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_edit_info_video_checking_toasty);
            return;
        }
        // Limits the picker to video MIME types.
        activity.pickVideo.launch("video/*");
    }

    public static void onBackClick(UserUploadVideoActivity activity, View view) {
        activity.finish();
    }

    public static void onVideoClick(UserUploadVideoActivity activity, MyBean.VideoBean video, View view) {
        MediaItem item = new MediaItem();
        item.setPath(video.getUrl());
        ActivityNavigator.getInstance().openVideoPlayer(activity, item);
    }
}
