/*
 * Looks up a gift by id, loads its effect file and plays it once in a full-screen view added to
 * the top activity's content frame, then removes that view and runs the caller's callback. The
 * single instance is built lazily under a lock. play chains the repository lookup, the
 * effect-string extraction and the load, then switches to the main thread, where show attaches and
 * starts the view or the error consumer logs and calls finish. playGiftEffect and playEffect
 * forward unchanged to play.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Collections;

import app.media.ResourceLoader;
import app.model.GiftItem;
import app.notice.GiftRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import svga.PlaybackCallback;

/**
 * Plays a gift's full-screen effect (its SVGA animation) once over the screen in front, e.g. after
 * a heartbeat or like answered with a gift. The gift is looked up by id, its effect file is loaded
 * and shown in a view laid over the activity's content, which is removed when playback ends. A
 * gift without an effect, or a failed load, plays nothing. {@code onFinished} (may be null) runs
 * when the effect is over or nothing was played.
 */
public final class GiftEffectManager {
    private static final String TAG = "GiftEffectManager";
    /**
     * volatile lets another thread see a fully built instance through the unlocked first check in
     * getInstance.
     */
    private static volatile GiftEffectManager instance;

    /**
     * The lock is taken only while instance is still null; the second check inside it stops two
     * racing callers from building two managers.
     */
    public static GiftEffectManager getInstance() {
        if (instance == null) {
            synchronized (GiftEffectManager.class) {
                if (instance == null) {
                    instance = new GiftEffectManager();
                }
            }
        }
        return instance;
    }

    private GiftEffectManager() {
    }

    /**
     * Disposing the returned Disposable before a result arrives stops the chain, and neither show
     * nor onFinished then runs.
     */
    public Disposable play(long giftId, Runnable onFinished) {
        return GiftRepository.getInstance().getGifts(Collections.singletonList(giftId))
                .map(list -> {
                    // The reply is searched for the requested id, so any other gifts in it are
                    // ignored. A null gift or effect becomes "", so the next step handles it like
                    // a missing effect: asking for id 9 and getting back ids 7 and 9 yields 9's
                    // effect, while no match yields "".
                    for (GiftItem item : list) {
                        if (item.getGift() != null && item.getGift().getGiftId() == giftId) {
                            String effect = item.getGift().getEffect();
                            return effect == null ? "" : effect;
                        }
                    }
                    return "";
                })
                .flatMap(effect -> {
                    if (effect.isEmpty()) {
                        // The throw becomes an onError, so a gift without an effect reaches the
                        // same log-and-finish branch as a failed load.
                        throw new IllegalStateException("gift " + giftId + " has no effect");
                    }
                    return ResourceLoader.loadRemoteUrlRx(effect);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(movie -> show(movie, onFinished), error -> {
                    Log.w(TAG, "gift effect not played: " + error.getMessage());
                    finish(onFinished);
                });
    }

    public Disposable playGiftEffect(long giftId, Runnable onFinished) {
        return play(giftId, onFinished);
    }

    public Disposable playEffect(long giftId, Runnable onFinished) {
        return play(giftId, onFinished);
    }

    private void show(mc.l_2 movie, Runnable onFinished) {
        // The top activity is read at playback time, not when play was called, because the user
        // may have moved screens while the effect loaded.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            finish(onFinished);
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            finish(onFinished);
            return;
        }
        SVGAImageView view = new SVGAImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Not clickable, so touches pass through the overlay to the screen below.
        view.setClickable(false);
        // A single loop makes the player reach onFinished after one pass, which is what removes
        // the view.
        view.setLoops(1);
        view.setCallback(new PlaybackCallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Removal is posted instead of done here, so the view is not detached while its
                // own callback is still running.
                removeLater(content, view);
                finish(onFinished);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVideoItem(movie);
        view.t();
    }

    private static void removeLater(ViewGroup parent, View view) {
        parent.post(() -> parent.removeView(view));
    }

    /**
     * A null callback is allowed and simply skipped.
     */
    private static void finish(Runnable onFinished) {
        if (onFinished != null) {
            onFinished.run();
        }
    }
}
