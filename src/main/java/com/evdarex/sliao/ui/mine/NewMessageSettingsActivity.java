/*
 * Shows toggles for message, sound, vibration, call and pin-to-top notification settings and saves
 * each change as it happens. Five toggles read and write NotifyManager settings. Three call-sound
 * toggles are backed by the "CallSound" shared preferences under the keys "flag", "flagcall" and
 * "call". Each toggle gets m() when its stored setting is true and l() otherwise. Turning on the
 * custom call-tone toggle opens the system ringtone picker, and onActivityResult saves the chosen
 * URI.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import app.base.ui.BaseActivity;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;

import util.EmptyChecker;

import app.notice.NotifyManager;

/**
 * 新信息通知页面
 */
public class NewMessageSettingsActivity extends BaseActivity {
    //变量声明
    public IosLikeToggleButton newMessageToggle;
    public IosLikeToggleButton voiceToggle;
    public IosLikeToggleButton shockToggle;
    public IosLikeToggleButton videoNoticeToggle;
    public IosLikeToggleButton videoSoundToggle;
    public IosLikeToggleButton videoCallSoundToggle;
    public IosLikeToggleButton videoCallCustomToggle;
    public IosLikeToggleButton topMessageToggle;
    public CustomActionBar actionBar;//导航栏

    /**
     * Sent with the picker intent and matched in onActivityResult, to tell the picker's result
     * apart from other results.
     */
    public int ringtoneRequestCode = 1225;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_new_message_settings;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        //绑定各种组件
        newMessageToggle = findViewById(R.id.toggle_new_message);
        voiceToggle = findViewById(R.id.toggle_voice);
        shockToggle = findViewById(R.id.toggle_shock_notice);
        videoNoticeToggle = findViewById(R.id.toggle_voice_video_notice);
        videoSoundToggle = findViewById(R.id.toggle_voice_video_sound);
        videoCallSoundToggle = findViewById(R.id.toggle_voice_video_call_sound);
        videoCallCustomToggle = findViewById(R.id.toggle_voice_video_call_custom);

        topMessageToggle = findViewById(R.id.toggle_top_message);//消息置顶

        actionBar = findViewById(R.id.actionbar);//导航栏
        actionBar.setStyle(getString(R.string.app_notifi_new_message_title));

        // Each static reference forwards the new state straight to one NotifyManager setter, with
        // no local state kept.
        newMessageToggle.setOnToggleChanged(NewMessageSettingsActivity::setNewMessageEnabled);
        voiceToggle.setOnToggleChanged(NewMessageSettingsActivity::setVoiceEnabled);
        shockToggle.setOnToggleChanged(NewMessageSettingsActivity::setShockEnabled);
        videoNoticeToggle.setOnToggleChanged(NewMessageSettingsActivity::setVideoNoticeEnabled);
        topMessageToggle.setOnToggleChanged(NewMessageSettingsActivity::setTopMessageEnabled);

        if (NotifyManager.getInstance().isSystemNotifyEnabled()) {
            newMessageToggle.m();
        } else {
            newMessageToggle.l();
        }
        if (NotifyManager.getInstance().isNotifySoundOn()) {
            voiceToggle.m();
        } else {
            voiceToggle.l();
        }
        // When a key is absent, both sound flags default to true and the tone defaults to an empty
        // string. The custom toggle therefore reflects only whether a tone URI has been stored.
        SharedPreferences sharedPreferences = Utils.getApp().getSharedPreferences("CallSound", MODE_PRIVATE);
        boolean soundFlag = sharedPreferences.getBoolean("flag", true);
        boolean callFlag = sharedPreferences.getBoolean("flagcall", true);
        String soundTone = sharedPreferences.getString("call", "");
        if (soundFlag) {
            videoSoundToggle.m();
        } else {
            videoSoundToggle.l();
        }
        if (callFlag) {
            videoCallSoundToggle.m();
        } else {
            videoCallSoundToggle.l();
        }
        if (EmptyChecker.isEmpty(soundTone)) {
            videoCallCustomToggle.l();
        } else {
            videoCallCustomToggle.m();
        }
        // These three listeners write into the same preferences object read above, keeping the
        // toggles and the stored keys in step.
        videoSoundToggle.setOnToggleChanged(toggleState -> saveMessageFlag(sharedPreferences, toggleState));
        videoCallSoundToggle.setOnToggleChanged(toggleState -> saveCallFlag(sharedPreferences, toggleState));
        videoCallCustomToggle.setOnToggleChanged(toggleState -> onCallSoundToggled(sharedPreferences, toggleState));
        if (NotifyManager.getInstance().isNotifyVibrateOn()) {
            shockToggle.m();
        } else {
            shockToggle.l();
        }
        //视频通话通知
        if (NotifyManager.getInstance().isCallNotifyEnabled()) {
            videoNoticeToggle.m();
        } else {
            videoNoticeToggle.l();
        }
        if (NotifyManager.getInstance().isMessageTopEnabled()) {
            topMessageToggle.m();
        } else {
            topMessageToggle.l();
        }
    }

    public static void setNewMessageEnabled(boolean toggleState) {
        NotifyManager.getInstance().setSystemNotifyEnabled(toggleState);
    }

    public static void setVoiceEnabled(boolean toggleState) {
        NotifyManager.getInstance().setNotifySoundOn(toggleState);
    }

    public static void setShockEnabled(boolean toggleState) {
        NotifyManager.getInstance().setNotifyVibrateOn(toggleState);
    }

    public static void setVideoNoticeEnabled(boolean toggleState) {
        NotifyManager.getInstance().setCallNotifyEnabled(toggleState);
    }

    public static void setTopMessageEnabled(boolean toggleState) {
        NotifyManager.getInstance().setMessageTopEnabled(toggleState);
    }

    /**
     * Backs videoSoundToggle. SharedPreferences apply commits to memory at once and writes to disk
     * asynchronously.
     */
    public static void saveMessageFlag(SharedPreferences sharedPreferences, boolean toggleState) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("flag", toggleState);
        editor.apply();
    }

    /**
     * Backs videoCallSoundToggle through the "flagcall" key.
     */
    public static void saveCallFlag(SharedPreferences sharedPreferences, boolean toggleState) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("flagcall", toggleState);
        editor.apply();
    }

    /**
     * Switching on stores nothing by itself; "call" is written only when the picker returns a URI.
     * If the picker is cancelled, "call" stays empty, and setWindowBackground reads that as off
     * the next time. Switching off writes the empty string that setup treats as no custom tone.
     */
    private void onCallSoundToggled(SharedPreferences sharedPreferences, boolean toggleState) {
        if (toggleState) {
            pickRingtone();
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("call", "");
        editor.apply();
    }

    /**
     * Asks for the ringtone type, with the silent entry shown and the default entry hidden.
     */
    public final void pickRingtone() {
        Intent tien = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        tien.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        tien.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "选择来电铃声");
        tien.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        tien.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        startActivityForResult(tien, ringtoneRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled. Android's picker returns a
        // null URI when silent is chosen, and in that case nothing is stored.
        if (requestCode == ringtoneRequestCode && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                SharedPreferences.Editor editor = Utils.getApp().getSharedPreferences("CallSound", MODE_PRIVATE).edit();
                editor.putString("call", uri.toString());
                editor.apply();
            }
        }
    }

}
