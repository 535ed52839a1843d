/*
 * Shows one leaderboard page picked by an integer rank type (wealth, charm or paired intimacy
 * rankings) and lets the user open profiles or play voice clips from it. onViewCreated reads the
 * type, binds the views, builds the matching list adapter and then calls loadRanksByType, whose
 * network result arrives on the main thread in one of the apply methods. Each apply method splits
 * the entries into topItems, the first three, which refreshTopLayout and bindTopItem draw into
 * fixed podium views, and otherItems, the rest, which the RecyclerView shows. One lazily created
 * MediaPlayer, with playingUrl and playingView, tracks the active clip and its list label, and
 * onPause and onDestroy pause or release it.
 */
package app.rank;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import util.Logger;
import text.StringFormatter;

import resource.DrawableUtils;

import adapter.BaseAlbumAdapter;

import app.notice.ApiClient;
import app.notice.ConfigManager;

import app.navigation.ActivityNavigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.model.CharmRankResponse;
import app.model.IntimacyRankResponse;
import app.model.WealthRankResponse;

import com.uber.autodispose.AutoDispose;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import app.base.BaseFragment;

import app.model3.UserProfile;

import app.media.DensityUtils;
import app.media.ImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RankListFragment2 extends BaseFragment {
    /**
     * Read from the "flag" argument; 10–12 select wealth, 20–22 charm and 50–52 intimacy loading,
     * and the same value steers layout, crowns and value formatting throughout.
     */
    public int rankType;
    /**
     * Exactly one of these two adapters is created per instance, by setupRankList or
     * setupIntimacyList depending on rankType; the other stays null.
     */
    public BaseAlbumAdapter<UserProfile, BaseViewHolder> rankAdapter;//富豪榜、魅力榜
    public BaseAlbumAdapter<UserProfile, BaseViewHolder> intimacyAdapter;//双人亲密榜
    /**
     * Entries from fourth place on, cleared and refilled by each apply method and indexed by
     * adapter position in the child-click handlers.
     */
    public final List<UserProfile> otherItems = new ArrayList<>();
    /**
     * At most three podium entries in rank order; the openTop handlers index it from 0 to 2.
     */
    public final List<UserProfile> topItems = new ArrayList<>(3);
    /**
     * Podium views: the user set shows each entry's main user (the male side for intimacy), and
     * the other set shows the intimacy partner.
     */
    public ImageView userAvatar1, userAvatar2, userAvatar3, otherAvatar1,
            otherAvatar2, otherAvatar3, userVip1, userVip2, userVip3, realAuth1Icon,
            realAuth3Icon, userRealAuth2, otherVip1, otherVip2, otherVip3,
            otherRealAuth1, otherRealAuth2, otherRealAuth3, userCrown3, userCrown2,
            userCrown1;
    public CircleView avatarCircle1, avatarCircle2, avatarCircle3, otherAvatarCircle1,
            otherAvatarCircle2, otherAvatarCircle3;
    public TextView otherUserName1, otherUserName2, otherUserName3;
    public TextView userName1, userNum1, userName2, userNum2, userName3, userNum3;
    public RecyclerView rankList;
    public ImageView crown3, crown2, crown1;
    /**
     * Created on the first playVoice call and set back to null by stopVoice, so every playback
     * method checks it for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Full joined URL of the last clip that was started; playVoice compares against it to choose
     * between toggling the current clip and loading a new source.
     */
    public String playingUrl;
    /**
     * List label whose icon is currently animated; it gets its idle icon back when another clip
     * starts, on pause, on stop and on completion.
     */
    public TextView playingView;

    /**
     * The partner-side podium handlers are wired only for intimacy types, and each runs only while
     * its avatar is enabled, which refreshTopLayout allows only when topItems has that many
     * entries, so the index stays in range.
     */
    private void openTopFemale1(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(0).getFemaleUser().getUserId());
    }

    private void openTopFemale2(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(1).getFemaleUser().getUserId());
    }

    private void openTopFemale3(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(2).getFemaleUser().getUserId());
    }

    /**
     * Main-user podium handlers; the same enabled-state rule from refreshTopLayout keeps index 0
     * to 2 within topItems.
     */
    private void openTopMale1(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(0).getUser().getUserId());
    }

    private void openTopMale2(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(1).getUser().getUserId());
    }

    private void openTopMale3(View view) {
        ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), topItems.get(2).getUser().getUserId());
    }


    /**
     * The position is used as an index into otherItems, so this relies on the adapter rows being
     * in the same order as otherItems; the tapped avatar's id decides which member of the pair is
     * opened.
     */
    private void onIntimacyItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        UserProfile profile = otherItems.get(position);
        if (view.getId() == R.id.iv_user_avatar_nan) {//男
            ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), profile.getUser().getUserId());
        } else if (view.getId() == R.id.iv_user_avatar_nv) {//女
            ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), profile.getFemaleUser().getUserId());
        }
    }

    /**
     * An avatar tap opens that user's profile; a voice tap passes the tapped label itself so
     * playVoice can animate it and later restore it.
     */
    private void onRankItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        UserProfile profile = otherItems.get(position);
        if (view.getId() == R.id.iv_user_avatar) {
            ActivityNavigator.getInstance().openUserAutoDispose(getActivity(), profile.getUser().getUserId());
        } else if (view.getId() == R.id.tv_voice) {
            playVoice(profile.getVoiceUrl(), (TextView) view);
        }
    }

    /**
     * type is stored under "flag", which onViewCreated reads back into rankType.
     */
    public static RankListFragment2 newInstance(int type) {
        RankListFragment2 rankListFragment = new RankListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_rank_list_item;
    }

    /**
     * Pauses first if playing, then releases and drops the player so the next playVoice builds a
     * fresh one; the last active label is given its idle icon.
     */
    public final void stopVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (playingView != null) {
                resetVoiceIcon(playingView);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments rankType stays 0, which takes the default branch below and matches no
        // case in loadRanksByType, so nothing is loaded.
        if (getArguments() != null) {
            rankType = getArguments().getInt("flag");
        }
        userAvatar1 = findViewById(R.id.iv_user_avatar1);
        userName1 = findViewById(R.id.tv_user_name1);
        userNum1 = findViewById(R.id.tv_user_num1);
        userVip1 = findViewById(R.id.iv_is_vip1);
        realAuth1Icon = findViewById(R.id.iv_real_authentication1);
        userAvatar2 = findViewById(R.id.iv_user_avatar2);
        userName2 = findViewById(R.id.tv_user_name2);
        userNum2 = findViewById(R.id.tv_user_num2);
        userVip2 = findViewById(R.id.iv_is_vip2);
        userRealAuth2 = findViewById(R.id.iv_real_authentication2);
        userAvatar3 = findViewById(R.id.iv_user_avatar3);
        userName3 = findViewById(R.id.tv_user_name3);
        userNum3 = findViewById(R.id.tv_user_num3);
        userVip3 = findViewById(R.id.iv_is_vip3);
        realAuth3Icon = findViewById(R.id.iv_real_authentication3);
        otherAvatar1 = findViewById(R.id.iv_other_user_avatar1);
        otherUserName1 = findViewById(R.id.tv_other_user_name1);
        otherVip1 = findViewById(R.id.iv_other_is_vip1);
        otherRealAuth1 = findViewById(R.id.iv_other_real_authentication1);
        otherAvatar2 = findViewById(R.id.iv_other_user_avatar2);
        otherUserName2 = findViewById(R.id.tv_other_user_name2);
        otherVip2 = findViewById(R.id.iv_other_is_vip2);
        otherRealAuth2 = findViewById(R.id.iv_other_real_authentication2);
        otherAvatar3 = findViewById(R.id.iv_other_user_avatar3);
        otherUserName3 = findViewById(R.id.tv_other_user_name3);
        otherVip3 = findViewById(R.id.iv_other_is_vip3);
        otherRealAuth3 = findViewById(R.id.iv_other_real_authentication3);
        avatarCircle1 = findViewById(R.id.clv_avatar1);
        avatarCircle2 = findViewById(R.id.clv_avatar2);
        avatarCircle3 = findViewById(R.id.clv_avatar3);
        otherAvatarCircle1 = findViewById(R.id.clv_other_avatar1);
        otherAvatarCircle2 = findViewById(R.id.clv_other_avatar2);
        otherAvatarCircle3 = findViewById(R.id.clv_other_avatar3);
        crown3 = findViewById(R.id.iv_crown3);
        crown2 = findViewById(R.id.iv_crown2);
        crown1 = findViewById(R.id.iv_crown1);
        userCrown3 = findViewById(R.id.iv_user_crown3);
        userCrown2 = findViewById(R.id.iv_user_crown2);
        userCrown1 = findViewById(R.id.iv_user_crown1);
        rankList = findViewById(R.id.rv_rank);
        rankList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));


        // The adapter must exist before loadRanksByType runs because the apply methods call
        // setList on it; types 50–52 show the partner-row crowns and build the intimacy adapter,
        // and every other type shows the user crowns and builds the single-user adapter.
        switch (rankType) {
            case 50:
            case 51:
            case 52:
                crown3.setVisibility(View.VISIBLE);
                crown2.setVisibility(View.VISIBLE);
                crown1.setVisibility(View.VISIBLE);
                setupIntimacyList();
                break;

            default:
                userCrown3.setVisibility(View.VISIBLE);
                userCrown2.setVisibility(View.VISIBLE);
                userCrown1.setVisibility(View.VISIBLE);
                setupRankList();
                break;
        }

        loadRanksByType();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused and the label reset each time the fragment pauses, while the player
        // itself is kept until onDestroy.
        pauseVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopVoice();
    }

    /**
     * Declared to throw so it fits RxJava's Consumer, and anything thrown here reaches the error
     * handler given to subscribe. Index plus one becomes rankNum, so a five-entry list gives
     * podium ranks 1–3 and list rows 4 and 5.
     */
    private void applyWealthRanks(WealthRankResponse response) throws Exception {
        // Clearing first makes a reload replace the previous data instead of appending to it.
        topItems.clear();
        otherItems.clear();
        for (int i = 0; i < response.getList().size(); i++) {
            // Only the first three entries go to the podium; the loop below continues from index
            // 3.
            if (i == 3) {
                break;
            }

            WealthRankResponse.RankItem item = response.getList().get(i);
            UserProfile userProfile = new UserProfile();
            userProfile.setRankNum(i + 1);
            userProfile.setUser(item.getUser());
            // An empty chat number falls back to the user id written as text.
            userProfile.setChatNo(TextUtils.isEmpty(response.getList().get(i).getUser().getChatNo()) ?
                    String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo());
            // The voice clip is optional; when it is absent no URL is set here, and setupRankList
            // hides the voice label for an empty URL.
            if (item.getVoice() != null) {
                userProfile.setVoiceUrl(item.getVoice().getUrl());
                userProfile.setVoiceDuration(item.getVoice().getDuration());
            }
            userProfile.setRankValue(item.getValue());
            topItems.add(userProfile);
        }

        if (response.getList().size() > 3) {
            for (int i = 3; i < response.getList().size(); i++) {
                WealthRankResponse.RankItem item = response.getList().get(i);
                UserProfile userProfile = new UserProfile();
                userProfile.setRankNum(i + 1);
                userProfile.setUser(item.getUser());
                userProfile.setChatNo(TextUtils.isEmpty(response.getList().get(i).getUser().getChatNo()) ?
                        String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo());
                if (item.getVoice() != null) {
                    userProfile.setVoiceUrl(item.getVoice().getUrl());
                    userProfile.setVoiceDuration(item.getVoice().getDuration());
                }
                userProfile.setRankValue(item.getValue());
                otherItems.add(userProfile);
            }
        }


        // The list is made visible only when there are rows beyond the podium; nothing here hides
        // it again.
        if (otherItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        rankAdapter.setList(otherItems);
        // Runs after both lists are filled, since refreshTopLayout chooses its branch by
        // topItems.size().
        refreshTopLayout();
    }


    /**
     * Same three-plus-rest split and chat-number fallback as applyWealthRanks, for charm entries
     * feeding rankAdapter.
     */
    private void applyCharmRanks(CharmRankResponse response) throws Exception {
        topItems.clear();
        otherItems.clear();

        for (int i = 0; i < response.getList().size(); i++) {
            if (i == 3) {
                break;
            }

            CharmRankResponse.RankItem item = response.getList().get(i);
            UserProfile userProfile = new UserProfile();
            userProfile.setRankNum(i + 1);
            userProfile.setChatNo(TextUtils.isEmpty(item.getUser().getChatNo()) ? String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo());
            userProfile.setUser(item.getUser());
            if (item.getVoice() != null) {
                userProfile.setVoiceUrl(item.getVoice().getUrl());
                userProfile.setVoiceDuration(item.getVoice().getDuration());
            }
            userProfile.setRankValue(item.getValue());
            topItems.add(userProfile);
        }

        if (response.getList().size() > 3) {
            for (int i = 3; i < response.getList().size(); i++) {
                UserProfile userProfile = new UserProfile();
                CharmRankResponse.RankItem item = response.getList().get(i);
                userProfile.setRankNum(i + 1);
                userProfile.setChatNo(TextUtils.isEmpty(item.getUser().getChatNo()) ? String.valueOf(item.getUser().getUserId()) : item.getUser().getChatNo());
                userProfile.setUser(item.getUser());
                if (item.getVoice() != null) {
                    userProfile.setVoiceUrl(item.getVoice().getUrl());
                    userProfile.setVoiceDuration(item.getVoice().getDuration());
                }
                userProfile.setRankValue(item.getValue());
                otherItems.add(userProfile);
            }
        }

        if (otherItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        rankAdapter.setList(otherItems);
        refreshTopLayout();
    }


    /**
     * Same split, but each entry is a pair sorted by gender: if getUser() has gender 0 it becomes
     * femaleUser and getOtherUser() becomes user; for any other gender value the roles swap.
     */
    private void applyIntimacyRanks(IntimacyRankResponse response) throws Exception {
        topItems.clear();
        otherItems.clear();

        for (int i = 0; i < response.getList().size(); i++) {
            if (i == 3) {
                break;
            }

            IntimacyRankResponse.RankItem item = response.getList().get(i);
            UserProfile profile = new UserProfile();
            profile.setRankNum(i + 1);
            if (item.getUser().getGender() == 0) {//女
                profile.setFemaleUser(item.getUser());
                profile.setUser(item.getOtherUser());
            } else {//男
                profile.setFemaleUser(item.getOtherUser());
                profile.setUser(item.getUser());
            }

            // Pairs carry an intimacy value instead of a rank value or voice clip.
            profile.setIntimacy(item.getIntimacy());
            topItems.add(profile);
        }

        if (response.getList().size() > 3) {
            for (int i = 3; i < response.getList().size(); i++) {
                UserProfile profile = new UserProfile();
                IntimacyRankResponse.RankItem item = response.getList().get(i);
                profile.setRankNum(i + 1);
                if (item.getUser().getGender() == 0) {//女
                    profile.setFemaleUser(item.getUser());
                    profile.setUser(item.getOtherUser());
                } else {//男
                    profile.setFemaleUser(item.getOtherUser());
                    profile.setUser(item.getUser());
                }
                profile.setIntimacy(item.getIntimacy());
                otherItems.add(profile);
            }
        }

        if (otherItems.size() > 0) {
            rankList.setVisibility(View.VISIBLE);
        }
        // Uses the intimacy adapter, which setupIntimacyList created for types 50–52.
        intimacyAdapter.setList(otherItems);
        refreshTopLayout();
    }

    /**
     * The last digit of the type becomes the sub-type argument, so 21 calls loadCharmRanks(1) and
     * 52 calls loadIntimacyRanks(2); any value outside the nine listed loads nothing.
     */
    public final void loadRanksByType() {
        switch (rankType) {
            case 10:
                loadWealthRanks(0);
                break;
            case 11:
                loadWealthRanks(1);
                break;
            case 12:
                loadWealthRanks(2);
                break;
            case 20:
                loadCharmRanks(0);
                break;
            case 21:
                loadCharmRanks(1);
                break;
            case 22:
                loadCharmRanks(2);
                break;
            case 50:
                loadIntimacyRanks(0);
                break;
            case 51:
                loadIntimacyRanks(1);
                break;
            case 52:
                loadIntimacyRanks(2);
                break;
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so a 7 by 8 dp box is set first; this
     * and startVoiceAnimation swap icon, background and text color as a matching pair.
     */
    public final void resetVoiceIcon(TextView textView) {
        Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_user_rank_list_voice_wave);
        drawable.setBounds(0, 0, DensityUtils.dpToPxApp(7.0F), DensityUtils.dpToPxApp(8.0F));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setBackgroundResource(R.mipmap.app_user_rank_list_voice_bg);
        textView.setTextColor(Color.parseColor("#ffc37bfa"));
    }

    /**
     * The resource must be an animation list or the cast fails, and start() is needed for its
     * frames to advance.
     */
    public final void startVoiceAnimation(TextView textView) {
        AnimationDrawable animationDrawable =
                (AnimationDrawable) DrawableUtils.getDrawable(R.drawable.app_rank_user_item_voice_anim);
        animationDrawable.setBounds(0, 0, DensityUtils.dpToPxApp(7.0F), DensityUtils.dpToPxApp(8.0F));
        textView.setCompoundDrawables(animationDrawable, null, null, null);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.mipmap.app_user_rank_list_voice_stop_bg);
        animationDrawable.start();
    }

    public final void playVoice(String voice, TextView playView) {
        // The stored clip path is joined to the file-server base from the config; requireNonNull
        // throws if no config is available.
        String voiceUrl = Logger.joinUrl(
                Objects.requireNonNull(ConfigManager.getInstance().getConfig()).getFileServerUrl(), voice);

        // Listeners are attached once, when the player is created, and survive the reset calls
        // below.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(RankListFragment2::onVoiceError);
            mediaPlayer.setOnCompletionListener(this::onVoiceCompletion);
            //准备完成后开始播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }

        // Tapping the same clip toggles: if playing it pauses and resets the icon, otherwise it
        // restarts from the beginning instead of resuming where it stopped.
        if (Objects.equals(playingUrl, voiceUrl)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                resetVoiceIcon(playingView);
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startVoiceAnimation(playView);
            }
        } else {
            // reset puts the player back in the idle state, which setDataSource needs before a new
            // clip can be loaded.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(voiceUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_voice_play_failed);
                return;
            }
            // The previous label is restored before the new one starts animating, so only one
            // label animates at a time.
            if (playingView != null) {
                resetVoiceIcon(playingView);
            }
            startVoiceAnimation(playView);
            playingUrl = voiceUrl;
            playingView = playView;
        }
    }

    /**
     * Returning false means the error is not handled here, which makes MediaPlayer call the
     * completion listener and reset the icon.
     */
    private static boolean onVoiceError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Restores the idle icon on the label that was playing once the clip ends.
     */
    private void onVoiceCompletion(MediaPlayer mediaPlayer) {
        resetVoiceIcon(playingView);
    }

    /**
     * Unlike stopVoice it keeps the player and playingUrl, so tapping the same clip again takes
     * the toggle branch in playVoice and restarts it from zero.
     */
    public final void pauseVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        if (playingView != null) {
            resetVoiceIcon(playingView);
        }
    }

    public final void refreshTopLayout() {
        // Enables only as many podium avatars as there are entries, so two entries enable slots
        // one and two and disable slot three; zero entries disables all six.
        switch (topItems.size()) {
            case 1:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(false);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(false);
                otherAvatar3.setEnabled(false);
                bindTopItem(1, topItems.get(0), userAvatar1, userVip1, realAuth1Icon, userName1, userNum1);
                break;
            case 2:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(true);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(true);
                otherAvatar3.setEnabled(false);
                bindTopItem(1, topItems.get(0), userAvatar1, userVip1, realAuth1Icon, userName1, userNum1);
                bindTopItem(2, topItems.get(1), userAvatar2, userVip2, userRealAuth2, userName2, userNum2);
                break;
            case 3:
                userAvatar1.setEnabled(true);
                userAvatar2.setEnabled(true);
                userAvatar3.setEnabled(true);
                otherAvatar1.setEnabled(true);
                otherAvatar2.setEnabled(true);
                otherAvatar3.setEnabled(true);
                bindTopItem(1, topItems.get(0), userAvatar1, userVip1, realAuth1Icon, userName1, userNum1);
                bindTopItem(2, topItems.get(1), userAvatar2, userVip2, userRealAuth2, userName2, userNum2);
                bindTopItem(3, topItems.get(2), userAvatar3, userVip3, realAuth3Icon, userName3, userNum3);
                break;
            default:
                userAvatar1.setEnabled(false);
                userAvatar2.setEnabled(false);
                userAvatar3.setEnabled(false);
                otherAvatar1.setEnabled(false);
                otherAvatar2.setEnabled(false);
                otherAvatar3.setEnabled(false);
                break;

        }

        // For intimacy the first circle is set to 66 dp and the other two to 56 dp, the partner
        // circles and names are revealed, and partner avatars are wired to the femaleUser
        // profiles.
        switch (rankType) {
            case 50:
            case 51:
            case 52:
                //亲密榜

                ViewGroup.LayoutParams params2 = avatarCircle2.getLayoutParams();
                params2.width = DensityUtils.dpToPxApp(56.0F);
                params2.height = DensityUtils.dpToPxApp(56.0F);
                avatarCircle2.setLayoutParams(params2);


                ViewGroup.LayoutParams params1 = avatarCircle1.getLayoutParams();
                params1.width = DensityUtils.dpToPxApp(66.0F);
                params1.height = DensityUtils.dpToPxApp(66.0F);
                avatarCircle1.setLayoutParams(params1);


                ViewGroup.LayoutParams params3 = avatarCircle3.getLayoutParams();
                params3.width = DensityUtils.dpToPxApp(56.0F);
                params3.height = DensityUtils.dpToPxApp(56.0F);
                avatarCircle3.setLayoutParams(params3);

                otherAvatarCircle1.setVisibility(View.VISIBLE);
                otherAvatarCircle2.setVisibility(View.VISIBLE);
                otherAvatarCircle3.setVisibility(View.VISIBLE);
                otherUserName1.setVisibility(View.VISIBLE);
                otherUserName2.setVisibility(View.VISIBLE);
                otherUserName3.setVisibility(View.VISIBLE);
                otherAvatar1.setOnClickListener(this::openTopFemale1);
                otherAvatar2.setOnClickListener(this::openTopFemale2);
                otherAvatar3.setOnClickListener(this::openTopFemale3);
                break;
        }

        // Main avatars always open the user profile of their slot, and the listeners are
        // reassigned on every refresh.
        userAvatar1.setOnClickListener(this::openTopMale1);
        userAvatar2.setOnClickListener(this::openTopMale2);
        userAvatar3.setOnClickListener(this::openTopMale3);
    }

    /**
     * The position from 1 to 3 picks which partner view set bindFemaleItem fills for intimacy
     * types.
     */
    public final void bindTopItem(int position, UserProfile userProfile, ImageView iconImage, ImageView userVip,
                             ImageView userRealAuth, TextView userName, TextView value) {

        // Types 30–39 show the entry's icon URL with a different placeholder; every other type
        // shows the user's portrait, both loaded at 59 dp.
        if (rankType >= 30 && rankType < 40) {//30~39类榜单显示条目图片
            ImageLoader.getInstance().loadImageSized(requireContext(),
                    userProfile.getIconUrl(),
                    iconImage,
                    R.mipmap.app_home_type_moren,
                    DensityUtils.dpToPxApp(59.0F), DensityUtils.dpToPxApp(59.0F), null);
        } else {
            ImageLoader.getInstance().loadImageSized(requireContext(),
                    userProfile.getUser().getPortrait(),
                    iconImage,
                    R.mipmap.app_tx_moren,
                    DensityUtils.dpToPxApp(59.0F), DensityUtils.dpToPxApp(59.0F), null);
        }


        userVip.setVisibility(userProfile.getUser().isVip() ? View.VISIBLE : View.GONE);
        // The real-auth badge is always hidden on the podium, while list rows use isRealPerson
        // instead.
        userRealAuth.setVisibility(View.GONE);
        userName.setText(userProfile.getUser().getNickName());

        // The value line is a family label followed by the formatted rank value, or for intimacy
        // the label, the formatted intimacy and "°C", written after the partner slot is filled.
        switch (rankType) {
            case 10:
            case 11:
            case 12:
                value.setText(StringFormatter.format("%s%s", getString(
                        R.string.app_home_rank_item_wealth_value),
                        StringFormatter.formatRankValue(userProfile.getRankValue())));
                break;
            case 20:
            case 21:
            case 22:
                value.setText(StringFormatter.format("%s%s",
                        getString(R.string.app_home_rank_item_charm_value),
                        StringFormatter.formatRankValue(userProfile.getRankValue())));
                break;
            case 50:
            case 51:
            case 52:
                // A position outside 1–3 fills no partner slot but still sets the intimacy text.
                switch (position) {
                    case 1:
                        bindFemaleItem(userProfile, otherAvatar1, otherVip1, otherRealAuth1, otherUserName1);
                        break;
                    case 2:
                        bindFemaleItem(userProfile, otherAvatar2, otherVip2, otherRealAuth2, otherUserName2);
                        break;
                    case 3:
                        bindFemaleItem(userProfile, otherAvatar3, otherVip3, otherRealAuth3, otherUserName3);
                        break;
                }

                value.setText(StringFormatter.format("%s%s°C", getString(R.string.app_home_rank_item_intimacy_value),
                        StringFormatter.formatIntimacy(userProfile.getIntimacy())));
                break;
        }
    }


    /**
     * Partner-side counterpart of bindTopItem that reads femaleUser, loads the portrait at 59 dp
     * and always hides the real-auth badge.
     */
    public final void bindFemaleItem(UserProfile userProfile, ImageView iconImage, ImageView userVip,
                                ImageView userRealAuth, TextView userName) {
        ImageLoader.getInstance().loadImageSized(requireContext(),
                userProfile.getFemaleUser().getPortrait(),
                iconImage,
                R.mipmap.app_tx_moren,
                DensityUtils.dpToPxApp(59.0F), DensityUtils.dpToPxApp(59.0F), null);
        userVip.setVisibility(userProfile.getFemaleUser().isVip() ? View.VISIBLE : View.GONE);
        userRealAuth.setVisibility(View.GONE);
        userName.setText(userProfile.getFemaleUser().getNickName());
    }

    /**
     * 亲密榜列表
     */
    public final void setupIntimacyList() {
        // Each row shows the rank number, both portraits as thumbnails, both names, VIP and
        // real-person badges removed by setGone when the flag is false, and the intimacy in °C.
        intimacyAdapter = new BaseAlbumAdapter<UserProfile, BaseViewHolder>(R.layout.app_home_rank_list2) {
            @Override
            public void convert(BaseViewHolder helper, UserProfile item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRankNum()));
                //女方
                ImageLoader.getInstance().loadThumbnail(RankListFragment2.this.requireContext(),
                        item.getFemaleUser().getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar_nv), null);
                //男方
                ImageLoader.getInstance().loadThumbnail(RankListFragment2.this.requireContext(),
                        item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar_nan), null);

                helper.setText(R.id.tv_user_name_nan, item.getUser().getNickName());
                helper.setText(R.id.tv_user_name_nv, item.getFemaleUser().getNickName());
                helper.setGone(R.id.iv_is_vip_nan, !item.getUser().isVip());
                helper.setGone(R.id.iv_is_vip_nv, !item.getFemaleUser().isVip());
                helper.setGone(R.id.iv_real_person_nan, !item.getUser().getIsRealPerson());
                helper.setGone(R.id.iv_real_person_nv, !item.getFemaleUser().getIsRealPerson());
                helper.setText(R.id.tv_contribution_num, StringFormatter.format("%s°C", StringFormatter.formatIntimacy(item.getIntimacy())));
                helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#FD7192"));
                helper.setText(R.id.tv_contribution_title, RankListFragment2.this.getString(R.string.app_home_rank_item_intimacy_title));
            }
        };

        // Only registered ids produce child clicks, and onIntimacyItemChildClick picks the side by
        // id.
        intimacyAdapter.addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        intimacyAdapter.setOnItemChildClickListener(this::onIntimacyItemChildClick);
        rankList.setAdapter(intimacyAdapter);
    }


    /**
     * 富豪、魅力榜列表
     */
    public final void setupRankList() {
        // Row binding for wealth and charm lists; the rank number is shown as stored, starting at
        // 4 because the podium holds ranks 1–3.
        rankAdapter = new BaseAlbumAdapter<UserProfile, BaseViewHolder>(R.layout.app_home_rank_list) {
            @Override
            public void convert(BaseViewHolder holder, UserProfile item) {

                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRankNum()));
                ImageLoader.getInstance().loadImageSized(getContext(), item.getUser().getPortrait(),
                        (ImageView) holder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren,
                        DensityUtils.dpToPxApp(44.0F), DensityUtils.dpToPxApp(44.0F), null);

                // Title text and number color depend on the type family; 10–12 and 20–22 each set
                // their own.
                switch (rankType) {
                    case 10:
                    case 11:
                    case 12:
                        holder.setText(R.id.tv_contribution_title, RankListFragment2.this.getString(R.string.app_home_rank_item_wealth_title));
                        holder.setTextColor(R.id.tv_contribution_num, Color.parseColor("#D0AC6C"));
                        break;
                    case 20:
                    case 21:
                    case 22:
                        holder.setText(R.id.tv_contribution_title, RankListFragment2.this.getString(R.string.app_home_rank_item_charm_title));
                        holder.setTextColor(R.id.tv_contribution_num, Color.parseColor("#7D6EF3"));
                        break;

                }


                // Gender 0 and 1 each get their own icon, background and text color on the age
                // badge; any other value hides the badge.
                TextView ageView = holder.getView(R.id.tv_age);
                ageView.setText(String.valueOf(item.getUser().getAge()));
                ageView.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageView.setCompoundDrawables(drawable, null, null, null);
                    ageView.setBackgroundResource(R.drawable.app_user_home_sex_bg);
                    ageView.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageView.setCompoundDrawables(drawable, null, null, null);
                    ageView.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
                    ageView.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    ageView.setVisibility(View.GONE);
                }


                holder.setGone(R.id.iv_real_person, !item.getUser().getIsRealPerson());
                TextView voiceView = holder.getView(R.id.tv_voice);
                // The duration is divided by 1000 with integer division, so 15300 shows as 15
                // followed by two apostrophes.
                if (!TextUtils.isEmpty(item.getVoiceUrl())) {
                    voiceView.setVisibility(View.VISIBLE);
                    voiceView.setText(StringFormatter.format("%d''", item.getVoiceDuration() / 1000L));
                } else {
                    voiceView.setVisibility(View.GONE);
                }

                holder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // An empty signature is replaced by a placeholder string.
                holder.setText(R.id.tv_user_sign, TextUtils.isEmpty(item.getUser().getSign()) ?
                        RankListFragment2.this.getString(R.string.app_home_room_user_sign_null) : item.getUser().getSign());
                holder.setText(R.id.tv_contribution_num, StringFormatter.formatRankValue(item.getRankValue()));
            }
        };

        // Both the avatar and the voice label must be registered for onRankItemChildClick to
        // receive them.
        rankAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_voice);

        rankAdapter.setOnItemChildClickListener(this::onRankItemChildClick);

        rankList.setAdapter(rankAdapter);
    }

    /**
     * 加载富豪榜数据
     */
    public final void loadWealthRanks(int type) {
        // Results are observed on the main thread because the apply method touches views, and the
        // subscription is bound to ON_DESTROY through AutoDispose; errors go to
        // TransferCallback.onFailure.
        ApiClient.getInstance().getWealthRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyWealthRanks, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }


    /**
     * 加载魅力榜数据
     */
    public final void loadCharmRanks(int type) {
        // Same pipeline as loadWealthRanks, delivering charm results to applyCharmRanks.
        ApiClient.getInstance().getCharmRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyCharmRanks, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 加载亲密榜数据
     */
    public final void loadIntimacyRanks(int type) {
        // Same pipeline again, delivering pair results to applyIntimacyRanks.
        ApiClient.getInstance().getIntimacyRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyIntimacyRanks, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
}
