/*
 * Runs the signed-in user's profile editing screen. Each onResume calls reloadUserInfo, unless the
 * skip flag set after an avatar pick is on. reloadUserInfo zips the current user, the extended
 * info and the video record into bindUserInfo, which also starts loadVoiceInfo to fill the voice
 * row. Clicks pass through the throttle helper into onThrottleClick, which opens other screens,
 * dialogs or pickers, and results return through onDicSelected, the save callbacks or the next
 * resume. The task labels are filled at setup and by EventBus, and on back their visibility
 * decides whether the screen finishes or asks first; mediaPlayer, playing, prepared and
 * progressTimer together hold the voice playback state.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import task.HeaderFollowClickListener;

import permission.PermissionHelper;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.sliao.ui.user.util.FlowLayoutManager;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.GenderPopupWindow;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.sliao.util.ImageUtils;

import app.dialog.CommonDialogFragment;
import app.dialog.DicRadioListDialog;

import app.notice.ConfigManager;
import app.notice.ApiRepository;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.notice.GiftRepository;

import app.navigation.ActivityNavigator;
import app.locator.ServiceLocator;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.base.ui.BaseActivity;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.model.UserAttributes;
import app.model.SignTag;
import common.DateFormatter;
import adapter.BaseAlbumAdapter;
import util.Logger;
import response.ApiResponse;
import picker.ImageItem;
import certify.CertifyService;
import io.reactivex.Single;
import parser.UserAttributesParser;
import photo.PhotoSourceDialog;
import region.Region;
import upload.UploadFile;
import decoration.SpaceItemDecoration;
import event.UserInfoTasksChangedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import app.mine.click.EditInformationClickListener;

/**
 * 修改资料
 */
public class EditInformationActivity extends BaseActivity implements ClickThrottleListener, DicRadioListDialog.DicRadioListDialogListener, CommonDialogFragment.CommonDialogListener {
    private CustomActionBar actionBar;
    private ImageView portraitView, videoCoverImage, playIcon, resetRecordIcon;
    private TextView nicknameText, genderText, birthdayText, innerMonologueText, voiceIdentifyText, videoTipText
            , hometownText, regionText, occupationText, heightText, weightText, bodyText, myBodyText
            , charmPartText, yearIncomeText, educationText, emotionStateText, heartBeatTypeText, personalitySignText
            , liveSituationText, trialMarriageText, acceptAppointmentText, haveResidenceText, haveCarText, haveDrinkText, haveSmokingText
            , voiceTaskText, monologueTaskText, moreInfoTaskText, baseTaskText, userAvatarTaskText, userPersonalityTaskText, videoTaskText;
    private LinearLayout nicknameLayout, birthdayLayout, innerMonologueLayout, hometownLayout, occupationLayout
            , heightLayout, weightLayout, bodyLayout, charmPartLayout, yearIncomeLayout, educationLayout, emotionStateLayout
            , heartBeatTypeLayout, liveSituationLayout, trialMarriageLayout, acceptAppointmentLayout, haveResidenceLayout
            , haveCarLayout, haveDrinkLayout, rootLayout,
            haveSmokingLayout;
    private ConstraintLayout personalityVideoLayout, voiceIdentifyLayout;
    private CircleView videoCoverView;
    private ChildClickableLinearLayout personalitySignLayout;
    private SeekBar progressBar;
    private TUser user;
    private BaseAlbumAdapter<SignTag, BaseViewHolder> signAdapter;
    private InfoBean.UserBean voiceUser;
    private MyBean videoBean;
    private View voiceEmptyGroup, voiceGroup;

    /**
     * Last province and city names chosen in the hometown picker, written by onHometownPicked
     * before saveCity runs.
     */
    private String province, city;
    /**
     * Set by pickImageFromSource and cleared by the next onResume, so exactly one resume skips
     * reloadUserInfo.
     */
    private boolean skipResumeRefresh = false;

    /**
     * Created lazily by togglePlayback and released on error, in applyVoiceInfo when idle, and in
     * onBeforeDestroy; null means the next toggle builds a fresh player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The user's wish to play, not the player's state: it can be true while the player is still
     * preparing, and onPlayerPrepared then starts playback.
     */
    private boolean playing;
    /**
     * True only after onPlayerPrepared; pause and start are called on the player only while it is
     * set, and every release resets it.
     */
    private boolean prepared;
    private CountDownTimer progressTimer;
    private RecyclerView personalitySignList;
    /**
     * Built on the first hometown click by showHometownPicker; later clicks reuse this instance
     * instead of rebuilding the region lists.
     */
    private b5.b_2<Region> pickerView;
    /**
     * Built on the first need in showRealPersonDialog and shown again on later calls.
     */
    private CommonWhiteDialog realPersonDialog;

    private boolean isEditable = true;

    /**
     * Sent back to the caller as the boolean extra "userEdit" when leaving; many edit entries set
     * it as soon as they open, before anything is saved.
     */
    private boolean userEdited = false;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_edit_information;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    /**
     * Registers this activity with CertifyService before the views exist; pickImageFromSource
     * later obtains its image source from the same service with this activity.
     */
    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        ServiceLocator.getInstance(CertifyService.class)
                .register(this);

    }

    /**
     * All view lookups and click wiring happen here, so every later method assumes these fields
     * are set.
     */
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        rootLayout = findViewById(R.id.llParent);
        actionBar = findViewById(R.id.actionbar);

        portraitView = findViewById(R.id.iv_portrait);
        nicknameText = findViewById(R.id.tv_nickname);
        genderText = findViewById(R.id.tv_gender);

        birthdayText = findViewById(R.id.tv_birthday);
        innerMonologueText = findViewById(R.id.tv_inner_monologue);

        nicknameLayout = findViewById(R.id.ll_nickname);
        birthdayLayout = findViewById(R.id.ll_birthday);
        innerMonologueLayout = findViewById(R.id.ll_inner_monologue);

        personalityVideoLayout = findViewById(R.id.cl_personality_video);
        videoTipText = findViewById(R.id.tv_video_tip);
        videoCoverView = findViewById(R.id.ccv_video_cover);
        videoCoverImage = findViewById(R.id.iv_video_cover);

        voiceIdentifyLayout = findViewById(R.id.cl_voice_identify);
        progressBar = findViewById(R.id.sb_progress);
        voiceIdentifyText = findViewById(R.id.tv_voice_identify);
        playIcon = findViewById(R.id.iv_ed_play);
        resetRecordIcon = findViewById(R.id.iv_reset_record);
        voiceGroup = findViewById(R.id.gp_voice);
        voiceEmptyGroup = findViewById(R.id.gp_voice_empty);

        hometownLayout = findViewById(R.id.ll_hometown);
        hometownText = findViewById(R.id.tv_hometown);
        regionText = findViewById(R.id.tv_region);

        occupationLayout = findViewById(R.id.ll_occupation);
        occupationText = findViewById(R.id.tv_occupation);

        heightLayout = findViewById(R.id.ll_height);
        heightText = findViewById(R.id.tv_height);

        weightLayout = findViewById(R.id.ll_weight);
        weightText = findViewById(R.id.tv_weight);

        bodyLayout = findViewById(R.id.ll_body);
        bodyText = findViewById(R.id.tv_body);
        myBodyText = findViewById(R.id.tv_my_body);

        charmPartLayout = findViewById(R.id.ll_charm_part);
        charmPartText = findViewById(R.id.tv_charm_part);

        yearIncomeLayout = findViewById(R.id.ll_year_income);
        yearIncomeText = findViewById(R.id.tv_year_income);

        educationLayout = findViewById(R.id.ll_education);
        educationText = findViewById(R.id.tv_education);

        emotionStateLayout = findViewById(R.id.ll_emotion_state);
        emotionStateText = findViewById(R.id.tv_emotion_state);

        heartBeatTypeLayout = findViewById(R.id.ll_heart_beat_type);
        heartBeatTypeText = findViewById(R.id.tv_heart_beat_type);

        personalitySignLayout = findViewById(R.id.ll_personality_sign);
        personalitySignList = findViewById(R.id.rv_personality_sign);
        personalitySignText = findViewById(R.id.tv_personality_sign);

        liveSituationLayout = findViewById(R.id.ll_live_situation);
        liveSituationText = findViewById(R.id.tv_live_situation);

        trialMarriageLayout = findViewById(R.id.ll_trial_marriage);
        trialMarriageText = findViewById(R.id.tv_trial_marriage);

        acceptAppointmentLayout = findViewById(R.id.ll_accept_appointment);
        acceptAppointmentText = findViewById(R.id.tv_accept_appointment);

        haveResidenceLayout = findViewById(R.id.ll_have_residence);
        haveResidenceText = findViewById(R.id.tv_have_residence);

        haveCarLayout = findViewById(R.id.ll_have_car);
        haveCarText = findViewById(R.id.tv_have_car);

        haveDrinkLayout = findViewById(R.id.ll_have_drink);
        haveDrinkText = findViewById(R.id.tv_have_drink);

        haveSmokingLayout = findViewById(R.id.ll_have_smoking);
        haveSmokingText = findViewById(R.id.tv_have_smoking);

        voiceTaskText = findViewById(R.id.tv_voice_task);
        videoTaskText = findViewById(R.id.tv_video_task);
        monologueTaskText = findViewById(R.id.tv_monologue_task);
        baseTaskText = findViewById(R.id.tv_base_task);
        moreInfoTaskText = findViewById(R.id.tv_more_info_task);
        userPersonalityTaskText = findViewById(R.id.tv_user_personality_task);
        userAvatarTaskText = findViewById(R.id.tv_user_avatar_task);

        // Every wired view reports to this activity's onClick, which throttles the click before
        // onThrottleClick handles it by view id.
        portraitView.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        // The gender row keeps no field; only its id is matched in onThrottleClick.
        findViewById(R.id.ll_gender).setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        innerMonologueLayout.setOnClickListener(this);
        resetRecordIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        hometownLayout.setOnClickListener(this);
        occupationLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        bodyLayout.setOnClickListener(this);
        charmPartLayout.setOnClickListener(this);
        yearIncomeLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        emotionStateLayout.setOnClickListener(this);
        heartBeatTypeLayout.setOnClickListener(this);
        personalitySignLayout.setOnClickListener(this);
        liveSituationLayout.setOnClickListener(this);
        trialMarriageLayout.setOnClickListener(this);
        acceptAppointmentLayout.setOnClickListener(this);
        haveResidenceLayout.setOnClickListener(this);
        haveCarLayout.setOnClickListener(this);
        haveDrinkLayout.setOnClickListener(this);
        haveSmokingLayout.setOnClickListener(this);
        personalityVideoLayout.setOnClickListener(this);
        voiceIdentifyLayout.setOnClickListener(this);

        actionBar.setStyle(getString(R.string.app_mine_edit_info_title));
        actionBar.setBackClickListener(new EditInformationClickListener(this));

        personalitySignLayout.setChildClickable(false);
        // Renders each SignTag as a text chip. When the tag carries a color, that color draws a
        // 1dp outline with a 25dp corner radius and colors the text; without one, the item
        // layout's own styling is kept.
        signAdapter = new BaseAlbumAdapter<SignTag, BaseViewHolder>(R.layout.app_item_user_edit_sign_txt) {
            @Override
            public void convert(BaseViewHolder holder, SignTag item) {
                TextView textView = holder.getView(R.id.tv_user_sign);
                textView.setText(item.getName());
                if (item.getColor() != null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so tag colors must be in a form it accepts, such as #RRGGBB or
                    // #AARRGGBB.
                    gradientDrawable.setStroke(DensityUtils.dpToPxApp(1.0F), Color.parseColor(item.getColor()));
                    gradientDrawable.setCornerRadius(DensityUtils.dpToPxApp(25.0F));

                    textView.setBackground(gradientDrawable);
                    textView.setTextColor(Color.parseColor(item.getColor()));
                }
            }
        };
        // Chips wrap across lines through the flow layout manager, with 8dp of space added by the
        // item decoration.
        personalitySignList.setLayoutManager(new FlowLayoutManager());
        personalitySignList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPxApp(8.0F)));
        personalitySignList.setAdapter(signAdapter);

        // Seeds the task labels from the tasks ApiClient already holds, so exitOrShowTasks has
        // data before any change event arrives.
        applyTaskList(ApiClient.getInstance().getUserInfoTasks());

        // Paired with the unregister in onBeforeDestroy; while registered,
        // onMoLiaoUserInfoTasksChanged keeps the task labels current.
        ApiClient.getInstance().getEventBus().register(this);
    }

    private void onBackClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("userEdit", userEdited);
        setResult(Activity.RESULT_OK, intent);
        exitOrShowTasks();
    }

    /**
     * The helper receives this activity as the ClickThrottleListener, and the real per-view
     * handling lives in onThrottleClick.
     */
    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);//添加防抖
    }

    /**
     * Dispatches on the clicked view id. Rows that open another screen set userEdited at once.
     * Dictionary rows set it in onDicSelected, and gender and birthday set it here and again after
     * a successful save. The hometown and avatar rows never set it.
     */
    @Override
    public void onThrottleClick(View v) {
        int i = v.getId();

        if (i == R.id.iv_portrait) {
            // Picking an image makes the next onResume skip reloadUserInfo once, so coming back from
            // the avatar chooser does not reload user data over the portrait shown locally before the upload.
            Log.e("touxiang","touxiang ---->");
            showAvatarChooser();

        } else if (i == R.id.iv_reset_record) {
            // The reset icon always opens voice recording, whether or not a clip exists.
            ActivityNavigator.getInstance()
                    .openVoiceIdentify(this);
            userEdited = true;

        } else if (i == R.id.cl_voice_identify) {
            // The whole voice row opens recording only when there is no clip yet; with a clip,
            // tapping the row does nothing and re-recording goes through the reset icon.
            if (voiceUser == null || TextUtils.isEmpty(voiceUser.getUrl())) {
                ActivityNavigator.getInstance()
                        .openVoiceIdentify(this);
                userEdited = true;
            }
        } else if (i == R.id.iv_ed_play) {
            // voiceUser is filled only after loadVoiceInfo returns, so play taps before that point
            // are ignored.
            if (voiceUser == null) return;

            togglePlayback();

        } else if (i == R.id.ll_nickname) {
            // 通用编辑界面
            ActivityNavigator.getInstance()
                    .openModifyCommon(this, 0, getString(R.string.app_mine_modify_nickname_title),
                            nicknameText.getText().toString());

            userEdited = true;

        } else if (i == R.id.ll_gender) {
            // Option clicks are routed to onGenderOptionClicked. userEdited is set even if the
            // popup is then cancelled.
            GenderPopupWindow popupWindow = new GenderPopupWindow(this);
            popupWindow.setOptionClickListener((clickView) ->
                    onGenderOptionClicked(popupWindow, clickView)
            );
            popupWindow.showPopupWindow();

            userEdited = true;

        } else if (i == R.id.ll_birthday) {
            // The pick callback forwards the chosen Date to onBirthdayPicked.
            x4.b_2 builder = new x4.b_2(this, (date, v1) ->
                    onBirthdayPicked(date, v1)
            );

            b5.c_2 pickerView = builder.c(null, Calendar.getInstance())
                    .b();

            // The picker's starting date is parsed from the birthday text; when that text is
            // empty, a string resource is parsed instead.
            pickerView.B(TimeFormatter.parseToCalendar(TextUtils.isEmpty(birthdayText.getText().toString()) ? getString(R.string.app_login_set_sex_set_your_start_data) : birthdayText.getText().toString()));

            pickerView.v();

            userEdited = true;

        } else if (i == R.id.ll_inner_monologue) {
            ActivityNavigator.getInstance()
                    .openModifyCommon(this, 1, getString(R.string.app_mine_modify_sign_title_1),
                            !TextUtils.isEmpty(innerMonologueText.getText()) ? innerMonologueText.getText().toString() : null);

            userEdited = true;
        } else if (i == R.id.ll_hometown) {
            // The first click builds and shows the picker; later clicks only show the stored one
            // again.
            if (pickerView == null) {
                showHometownPicker();
            } else {
                pickerView.v();
            }
        } else if (i == R.id.ll_occupation) {
            // 通用编辑界面
            ActivityNavigator.getInstance()
                    .openModifyCommon(this, 2, getString(R.string.app_mine_modify_occupation_title),
                            !TextUtils.isEmpty(occupationText.getText()) ? occupationText.getText().toString() : null);

            userEdited = true;

        } else if (i == R.id.ll_height) {
            // The type code passed here comes back unchanged in onDicSelected, which uses it to
            // pick the label; for example, the body row sends 14 and case 14 writes bodyText. The
            // current label text is passed as the preselected data, and it can be the placeholder
            // string.
            showEditDialog(0, heightText.getText().toString());

        } else if (i == R.id.ll_weight) {
            showEditDialog(1, weightText.getText().toString());

        } else if (i == R.id.ll_body) {
            showEditDialog(14, bodyText.getText().toString());

        } else if (i == R.id.ll_charm_part) {
            showEditDialog(2, charmPartText.getText().toString());

        } else if (i == R.id.ll_year_income) {
            showEditDialog(3, yearIncomeText.getText().toString());

        } else if (i == R.id.ll_education) {
            showEditDialog(4, educationText.getText().toString());

        } else if (i == R.id.ll_emotion_state) {
            showEditDialog(5, emotionStateText.getText().toString());

        } else if (i == R.id.ll_heart_beat_type) {
            showEditDialog(6, heartBeatTypeText.getText().toString());

        } else if (i == R.id.ll_personality_sign) {
            ActivityNavigator.getInstance()
                    .openModifySign(this);

            userEdited = true;

        } else if (i == R.id.ll_live_situation) {
            showEditDialog(7, liveSituationText.getText().toString());

        } else if (i == R.id.ll_trial_marriage) {
            showEditDialog(8, trialMarriageText.getText().toString());

        } else if (i == R.id.ll_accept_appointment) {
            showEditDialog(9, acceptAppointmentText.getText().toString());

        } else if (i == R.id.ll_have_residence) {
            showEditDialog(10, haveResidenceText.getText().toString());

        } else if (i == R.id.ll_have_car) {
            showEditDialog(11, haveCarText.getText().toString());

        } else if (i == R.id.ll_have_drink) {
            showEditDialog(12, haveDrinkText.getText().toString());

        } else if (i == R.id.ll_have_smoking) {
            showEditDialog(13, haveSmokingText.getText().toString());
        } else if (i == R.id.cl_personality_video) {
            // videoBean is set only by bindUserInfo for gender 0; until a load finishes, or for
            // other genders, the click does nothing.
            if (videoBean == null) return;

            // States 0 and 3 share one branch through the fall-through: a user whose isRealPerson
            // flag is set opens upload with true, and otherwise the real-person dialog appears.
            // State 1 only shows a message through TransferCallback, state 2 opens upload with
            // false, and any other value does nothing. user is assigned in the same bind as
            // videoBean, so it is set here.
            switch (videoBean.getState()) {
                case 0:

                case 3:
                    if (user.getIsRealPerson()) {
                        ActivityNavigator.getInstance()
                                .openUserUploadVideo(EditInformationActivity.this, true);
                    } else {
                        showRealPersonDialog();
                    }

                    break;
                case 1:
                    ServiceLocator.getInstance(TransferCallback.class)
                            .onProgress(R.string.app_mine_edit_info_video_checking_toasty);
                    break;
                case 2:
                    ActivityNavigator.getInstance()
                            .openUserUploadVideo(EditInformationActivity.this, false);

                    break;
            }
        }
    }

    /**
     * The male id saves 1 and the female id saves 0, matching bindUserInfo, which shows 0 as
     * female and 1 as male. Each of the three known ids dismisses the popup; any other id leaves
     * it open.
     */
    private void onGenderOptionClicked(GenderPopupWindow popupWindow, View clickView) {
        int i = clickView.getId();
        if (i == R.id.ll_male) {
            saveGender(1);

            popupWindow.dismiss();

        } else if (i == R.id.ll_female) {
            saveGender(0);

            popupWindow.dismiss();

        } else if (i == R.id.ll_cancel) {
            popupWindow.dismiss();
        }
    }

    /**
     * The chosen Date becomes epoch milliseconds for saveBirthday; the view argument is not used.
     */
    private void onBirthdayPicked(Date date, View v1) {
        saveBirthday(DateFormatter.toMillis(date));
    }

    /**
     * The "user_base_info" tag lookup keeps a second dictionary dialog from stacking on one that
     * is still attached. This activity implements the dialog's listener, and the chosen value
     * returns through onDicSelected.
     */
    private void showEditDialog(int type, String data) {
        //显示编辑窗口
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("user_base_info");
        if (fragment == null) {
            DicRadioListDialog.newInstance(type, data)
                    .show(getSupportFragmentManager(),"user_base_info");
        }
    }

    /**
     * Both buttons dismiss the dialog, and confirm also opens real-person authentication. On the
     * next video click after a reload, the user's isRealPerson flag is checked again.
     */
    private void showRealPersonDialog() {
        if (realPersonDialog == null) {
            realPersonDialog = new CommonWhiteDialog(this);
            realPersonDialog.setTitleText(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_title));
            realPersonDialog.setContentText(Utils.getApp().getString(R.string.app_my_wallet_dialog_real_person_content));
            realPersonDialog.setListener(new CommonWhiteDialog.DialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                    ActivityNavigator.getInstance()
                            .openMyRealRGAuthentication(EditInformationActivity.this);
                }

                @Override
                public void onCancel(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                }
            });
            realPersonDialog.show();

        } else {
            realPersonDialog.show();
        }
    }

    private void saveBirthday(long time) {
        // Only the sixth of the eight arguments, the birthday in milliseconds, is non-null;
        // saveGender uses the same call with only the third set. AutoDispose without an explicit
        // event disposes at the lifecycle event that matches the state at subscription time, and
        // errors go to TransferCallback.onFailure.
        UserManager.getInstance().modifyUserInfo(
                null,
                null,
                null,
                null,
                null,
                time,
                null,
                null

        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((s) ->
                        onBirthdaySaved(s), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void saveGender(int gender) {
        UserManager.getInstance().modifyUserInfo(
                null,
                null,
                gender,
                null,
                null,
                null,
                null,
                null

        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((result) ->
                        onGenderSaved(result), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onBirthdaySaved(Boolean result) throws Exception {
        // Only a true result reloads the screen and marks it edited; false leaves everything as it
        // was.
        if (result) {
            reloadUserInfo();

            userEdited = true;
        }
    }


    private void onGenderSaved(Boolean result) throws Exception {
        if (result) {
            reloadUserInfo();

            userEdited = true;
        }
    }

    /**
     * The task dialog is the only CommonDialogFragment this screen shows, so confirm means leaving
     * with tasks still open. The result intent was already set before the dialog appeared, so the
     * caller still gets "userEdit".
     */
    @Override
    public void onDialogConfirm(CommonDialogFragment dialog) {
        finish();
    }

    @Override
    public void onDialogCancel(CommonDialogFragment dialog) {

    }

    /**
     * The matching label is updated right away from the chosen value. The reload started first is
     * asynchronous, so it lands later and rebinds every field from the server. The type codes
     * match those sent by showEditDialog, and unknown codes only mark the edit and reload.
     */
    @Override
    public void onDicSelected(int type, String value) {
        userEdited = true;
        reloadUserInfo();
        switch (type) {
            case 0:
                setInfoText(value, heightText);
                break;
            case 1:
                setInfoText(value, weightText);
                break;
            case 2:
                setInfoText(value, charmPartText);
                break;
            case 3:
                setInfoText(value, yearIncomeText);
                break;
            case 4:
                setInfoText(value, educationText);
                break;
            case 5:
                setInfoText(value, emotionStateText);
                break;
            case 6:
                setInfoText(value, heartBeatTypeText);
                break;
            case 7:
                setInfoText(value, liveSituationText);
                break;
            case 8:
                setInfoText(value, trialMarriageText);
                break;
            case 9:
                setInfoText(value, acceptAppointmentText);
                break;
            case 10:
                setInfoText(value, haveResidenceText);
                break;
            case 11:
                setInfoText(value, haveCarText);
                break;
            case 12:
                setInfoText(value, haveDrinkText);
                break;
            case 13:
                setInfoText(value, haveSmokingText);
                break;
            case 14:
                setInfoText(value, bodyText);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread, so the labels can be changed directly; the
     * event's task list is passed through as a raw List.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoUserInfoTasksChanged(UserInfoTasksChangedEvent event) {
        applyTaskList((List) event.getTasks());
    }

    @Override
    public void onResume() {
        // Reloading on every resume, including the first after creation, makes edits made on the
        // screens opened from here appear on return. The skip flag suppresses this exactly once
        // after an avatar pick.
        super.onResume();
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
        } else {
            reloadUserInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Toggling while playing pauses the player and cancels the timer; the player is kept, so
        // the next play continues from the paused position.
        if (playing)
            togglePlayback();
    }

    private void reloadUserInfo() {
        // The cached self user supplies the id for the extended-info request; without it, nothing
        // loads and the screen keeps its current contents.
        TUser bean = UserManager.getInstance().getCachedSelfUser();
        if (bean == null)
            return;

        // Single.zip emits only when all three sources succeed. Any single failure goes to
        // onFailure and nothing is bound, so the screen is never half refreshed.
        Single.zip(UserManager.getInstance().getCurrentUserObservable(), ApiRepository.getInstance().getUserExtendInfos(Collections.singletonList(bean.getUserId())), ApiClient.getInstance().getMyVideo(),
                (user, userExtendInfos, myBean) ->
                        new Object[]{user, userExtendInfos, myBean}

        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((array) ->
                        applyLoadedData(array), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void loadVoiceInfo(TUser user) {
        // The request names a single user id, and applyVoiceInfo reads the first entry of the
        // answer.
        GiftRepository.getInstance().getVoiceInfos(Collections.singletonList(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((userVoicesBean) ->
                        applyVoiceInfo(userVoicesBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void applyVoiceInfo(InfoBean userVoicesBean) throws Exception {
        // Only the first user of the response is used, which matches the single id sent by
        // loadVoiceInfo.
        voiceUser = (InfoBean.UserBean) Arrays.asList(userVoicesBean.getUsers()).get(0);
        // An idle player is dropped so the next toggle loads the current voice from the start.
        if (mediaPlayer != null && !playing) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        // Duration is treated as milliseconds throughout: it is the progress bar's maximum here
        // and the CountDownTimer length in startProgressTimer. For example, 15000 gives a maximum
        // of 15000, and the bar then advances 1000 per tick.
        if (!TextUtils.isEmpty(voiceUser.getUrl())) {
            voiceIdentifyText.setText(TimeFormatter.formatDuration(voiceUser.getDuration()));
            progressBar.setMax((int) voiceUser.getDuration());
            progressBar.setProgress(0);

            voiceEmptyGroup.setVisibility(View.GONE);
            voiceGroup.setVisibility(View.VISIBLE);
        } else {
            voiceEmptyGroup.setVisibility(View.VISIBLE);
            voiceGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before exitOrShowTasks, so the "userEdit" extra reaches the caller
        // whether the screen finishes now or after the task dialog is confirmed.
        Intent intent = new Intent();
        intent.putExtra("userEdit", userEdited);
        setResult(Activity.RESULT_OK, intent);
        exitOrShowTasks();
    }

    private void exitOrShowTasks() {
        // The screen finishes at once only when all seven task labels are GONE; if any is visible,
        // the confirmation dialog is shown instead.
        if (voiceTaskText.getVisibility() == View.GONE
                && monologueTaskText.getVisibility() == View.GONE
                && baseTaskText.getVisibility() == View.GONE
                && moreInfoTaskText.getVisibility() == View.GONE
                && userAvatarTaskText.getVisibility() == View.GONE
                && userPersonalityTaskText.getVisibility() == View.GONE
                && videoTaskText.getVisibility() == View.GONE) {
            finish();
        } else {
            showUserRedTaskDialog();
        }
    }

    private void showUserRedTaskDialog() {
        // The "user_red_task" tag lookup keeps repeated back presses from stacking a second task
        // dialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("user_red_task");
        if (fragment == null) {
            CommonDialogFragment.newInstance(
                    true,
                    getString(R.string.app_mine_edit_user_task_dialog_title),
                    getString(R.string.app_mine_edit_user_task_dialog_title_context),
                    getString(R.string.app_mine_edit_user_task_dialog_title_confirm),
                    getString(R.string.app_mine_edit_user_task_dialog_title_cancel),
                    null
            ).show(getSupportFragmentManager(),"user_red_task");
        }
    }

    private void onHometownPicked(List provinces, List cities, int options1, int options2, int options3, View view) {
        // cities holds one list per province, so options1 selects both the province and its city
        // list, and options2 selects the city; options3 is not used.
        province = ((Region) provinces.get(options1)).getName();
        city = ((Region) ((List) cities.get(options1)).get(options2)).getName();

        // When the province name contains any of the four city names from resources, only the
        // province name is saved; otherwise the result is province, a hyphen, then city. For
        // example, a province "P" with city "C" is saved as "P-C".
        if (province.contains(getString(R.string.app_user_home_city_beijing))
                || province.contains(getString(R.string.app_user_home_city_shanghai))
                || province.contains(getString(R.string.app_user_home_city_chongqing))
                || province.contains(getString(R.string.app_user_home_city_tianjin))) {
            saveCity(province);
        } else {
            saveCity(province + "-" + city);
        }
    }

    private void showHometownPicker() {
        // The province list and the per-province city lists are passed both to the picker and to
        // the pick callback, so the indices it reports point into the same lists.
        List cities = Region.getCities(false);
        List provinces = Region.getProvinces(false);

        x4.a_2 builder = new x4.a_2(this, (options1, options2, options3, view) ->
                onHometownPicked(provinces, cities, options1, options2, options3, view)
        );

        pickerView = builder.d(20)
                .i(0, 1)
                .c(true)
                .b(false)
                .g(0)
                .a();

        pickerView.C(provinces, cities);

        pickerView.v();
    }

    private void saveCity(String city) {
        // Only the first argument is set. Once the call emits, the hometown label shows the string
        // that was sent.
        UserManager.getInstance().modifyHometown(
                city,
                null

        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((aBoolean) ->
                        onCitySaved(city, aBoolean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onCitySaved(String city, Boolean result) throws Exception {
        hometownText.setText(city);
    }

    /**
     * The array order follows the zip in reloadUserInfo: the user, a list of extended infos with
     * one entry per requested id (the first is used), and the video record.
     */
    private void applyLoadedData(Object[] array) throws Exception {
        bindUserInfo(
                (TUser) array[0],
                ((List<TUserExtendInfo>) array[1]).get(0),
                (MyBean) array[2]

        );
    }

    private void bindUserInfo(TUser user, TUserExtendInfo userExtendInfo, MyBean myBean) {
        // Stored for the video click, which reads the user's isRealPerson flag.
        this.user = user;

        // Only gender 0 shows the video section and stores the video record; for other genders the
        // section is hidden and videoBean keeps any earlier value.
        if (user.getGender() == 0) {
            personalityVideoLayout.setVisibility(View.VISIBLE);
            videoBean = myBean;
            // States 0 and 3 show the tip and hide the cover, state 1 also sets the tip to the
            // auditing text, and state 2 hides the tip and loads a cover image from the video URL.
            switch (myBean.getState()) {
                case 0:
                    videoTipText.setVisibility(View.VISIBLE);
                    videoCoverView.setVisibility(View.GONE);
                    break;
                case 1:
                    videoTipText.setVisibility(View.VISIBLE);
                    videoCoverView.setVisibility(View.GONE);
                    videoTipText.setText(R.string.app_common_auditing);
                    break;
                case 2:
                    videoTipText.setVisibility(View.GONE);
                    videoCoverView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .loadVideoCover(EditInformationActivity.this, myBean.getVideo().getUrl(), videoCoverImage,
                                    0, null);
                    break;
                case 3:
                    videoTipText.setVisibility(View.VISIBLE);
                    videoCoverView.setVisibility(View.GONE);
                    break;
            }

        } else {
            personalityVideoLayout.setVisibility(View.GONE);
        }

        // The voice row refreshes on every bind, in a separate request from the zip.
        loadVoiceInfo(user);

        ImageLoader.getInstance().loadPortrait(this, user.getPortrait(), portraitView, null);

        // Gender also chooses the body label's text resource; for values other than 0 or 1, that
        // label keeps its previous text and the gender shows the placeholder.
        if (user.getGender() == 0) {
            myBodyText.setText(R.string.app_mine_edit_info_heart_my_beat_type);
            setInfoText(getString(R.string.app_common_female), genderText);
        } else if (user.getGender() == 1) {
            myBodyText.setText(R.string.app_mine_edit_info_heart_beat_type);
            setInfoText(getString(R.string.app_common_male), genderText);
        } else {
            setInfoText(null, genderText);
        }
        setInfoText(user.getNickName(), nicknameText);

        // The monologue and the birthday are written only when present, so a missing value keeps
        // whatever the label showed before.
        if (!TextUtils.isEmpty(user.getSign())) {
            setInfoText(user.getSign(), innerMonologueText);
        }

        if (user.getBirthday() != null)
            setInfoText(DateFormatter.format(user.getBirthday(), getString(R.string.app_common_date_format)), birthdayText);
        setInfoText(user.getJob(), occupationText);

        //设置坐标和家乡
        setInfoText(userExtendInfo == null ? "" : userExtendInfo.getCity(), regionText);
        setInfoText(userExtendInfo != null ? userExtendInfo.getHometown() : "", hometownText);
        //设置属性
        if (userExtendInfo != null) {
            // Each attribute overwrites its label only when it is present; missing attributes keep
            // the label's previous text, whether from the layout or from an earlier bind.
            UserAttributes attributes = UserAttributesParser.parseAttributes(userExtendInfo.getAttributes());

            if (attributes != null) {
                if (attributes.getHeight() != null)
                    setInfoText(attributes.getHeight().getName(), heightText);

                if (attributes.getWeight() != null)
                    setInfoText(attributes.getWeight().getName(), weightText);

                if (attributes.getBody() != null)
                    setInfoText(attributes.getBody().getName(), bodyText);

                if (attributes.getCharmPart() != null)
                    setInfoText(attributes.getCharmPart().getName(), charmPartText);

                if (attributes.getYearIncome() != null)
                    setInfoText(attributes.getYearIncome().getName(), yearIncomeText);

                if (attributes.getEducation() != null)
                    setInfoText(attributes.getEducation().getName(), educationText);

                if (attributes.getEmotionState() != null)
                    setInfoText(attributes.getEmotionState().getName(), emotionStateText);

                if (attributes.getHeartBeatType() != null)
                    setInfoText(attributes.getHeartBeatType().getName(), heartBeatTypeText);

                if (attributes.getLiveSituation() != null)
                    setInfoText(attributes.getLiveSituation().getName(), liveSituationText);

                if (attributes.getTrialMarriage() != null)
                    setInfoText(attributes.getTrialMarriage().getName(), trialMarriageText);

                if (attributes.getAcceptAppointment() != null)
                    setInfoText(attributes.getAcceptAppointment().getName(), acceptAppointmentText);

                if (attributes.getHaveResidence() != null)
                    setInfoText(attributes.getHaveResidence().getName(), haveResidenceText);

                if (attributes.getHaveCar() != null)
                    setInfoText(attributes.getHaveCar().getName(), haveCarText);

                if (attributes.getHaveDrink() != null)
                    setInfoText(attributes.getHaveDrink().getName(), haveDrinkText);

                if (attributes.getHaveSmoking() != null)
                    setInfoText(attributes.getHaveSmoking().getName(), haveSmokingText);
            }
        }

        // A non-empty tag string shows the chip list and hides the placeholder text; otherwise the
        // placeholder shows and the adapter is cleared, so no stale chips stay behind.
        if (userExtendInfo != null && userExtendInfo.getTags() != null && !userExtendInfo.getTags().isEmpty()) {
            signAdapter.setList(UserAttributesParser.parseTags(userExtendInfo.getTags()));

            personalitySignText.setVisibility(View.GONE);
            personalitySignList.setVisibility(View.VISIBLE);

        } else {
            personalitySignText.setVisibility(View.VISIBLE);
            personalitySignList.setVisibility(View.GONE);

            signAdapter.setList(new ArrayList<>());
        }
    }

    private void setInfoText(String source, TextView textView) {
        // TextUtils.isEmpty covers both null and "", so either shows the placeholder string in one
        // color, and any other value shows as given in a second color.
        textView.setText(TextUtils.isEmpty(source) ? getString(R.string.app_mine_edit_info_txt_null) : source);
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(source) ? "#ffa159f2" : "#ff222222"));
    }

    /**
     * Both choices first request permissions through PermissionHelper, and the two calls differ
     * only in the third flag. The granted callback picks from the camera or from the album.
     */
    public void showAvatarChooser() {
        new PhotoSourceDialog(EditInformationActivity.this, new PhotoSourceDialog.Listener() {
            @Override
            public void onAlbum() {

                PermissionHelper.request(EditInformationActivity.this, false, false,  ()->{
                    pickImageFromSource(false);
                });
            }

            @Override
            public void onCamera() {

                PermissionHelper.request(EditInformationActivity.this, false, true,  ()->{
                    pickImageFromSource(true);
                });
            }
        }).showChooser();
    }

    private void pickImageFromSource(boolean camera) {
        // The skip flag is set before the picker opens, so returning from it does not reload user
        // data over the portrait shown locally.
        skipResumeRefresh = true;
        // The Startable service is stopped while picking, and the doFinally step starts it again
        // after success, error or disposal.
        ServiceLocator.getInstance(Startable.class)
                .stop();

        if (camera) {
            ServiceLocator.getInstance(CertifyService.class)
                    .with(this)
                    .fromCamera()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(EditInformationActivity::dismissLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((response) ->
                            uploadPortraitCamera(response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        } else {
            ServiceLocator.getInstance(CertifyService.class)
                    .with(this)
                    .fromAlbum()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(EditInformationActivity::dismissLoadingAfterPick)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((response) ->
                            uploadPortraitAlbum(response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    /**
     * Restarts the Startable service after a camera pick; the album path uses
     * dismissLoadingAfterPick, which does the same.
     */
    private static void dismissLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class)
                .start();
    }

    private static void dismissLoadingAfterPick() throws Exception {
        ServiceLocator.getInstance(Startable.class)
                .start();
    }

    private void uploadPortraitCamera(ApiResponse response) throws Exception {
        // A failed pick response is ignored without a message.
        if (!response.isSuccess())
            return;

        // The local file is shown in the portrait at once, before the upload finishes. The
        // upload's success value is discarded, and the server's portrait appears at the next
        // reload.
        UploadFile file = ImageUtils.toUploadFile((ImageItem) response.getData());

        // 展示执行
        ImageLoader.getInstance().loadImage(this, file.getPath(), portraitView, null);

        // 上传执行
        UserManager.getInstance().uploadPortrait(file)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void uploadPortraitAlbum(ApiResponse response) throws Exception {
        // The album flow is handled the same way as the camera one: a failed response is ignored,
        // the local file is shown at once, and the upload result is discarded apart from errors.
        if (!response.isSuccess())
            return;

        UploadFile file = ImageUtils.toUploadFile((ImageItem) response.getData());

        // 展示执行
        ImageLoader.getInstance().loadImage(this, file.getPath(), portraitView, null);

        // 上传执行
        UserManager.getInstance().uploadPortrait(file)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 应用用户资料任务状态
     */
    private void applyTaskList(List<HeaderFollowClickListener> bean) {
        // All seven labels are hidden first, so any task absent from the list stays hidden. In the
        // loop below, unknown type codes are ignored and completed tasks stay GONE; these
        // visibilities are what exitOrShowTasks checks.
        voiceTaskText.setVisibility(View.GONE);
        monologueTaskText.setVisibility(View.GONE);
        baseTaskText.setVisibility(View.GONE);
        moreInfoTaskText.setVisibility(View.GONE);
        userAvatarTaskText.setVisibility(View.GONE);
        userPersonalityTaskText.setVisibility(View.GONE);
        videoTaskText.setVisibility(View.GONE);

        for (HeaderFollowClickListener listBean : bean) {
            switch (listBean.getType()) {
                case 16:
                    voiceTaskText.setText(listBean.getTitle());
                    voiceTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 18:
                    monologueTaskText.setText(listBean.getTitle());
                    monologueTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 19:
                    baseTaskText.setText(listBean.getTitle());
                    baseTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 20:
                    moreInfoTaskText.setText(listBean.getTitle());
                    moreInfoTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 30:
                    userAvatarTaskText.setText(listBean.getTitle());
                    userAvatarTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 34:
                    userPersonalityTaskText.setText(listBean.getTitle());
                    userPersonalityTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
                case 36:
                    videoTaskText.setText(listBean.getTitle());
                    videoTaskText.setVisibility(listBean.isCompleted() ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    }

    private void togglePlayback() {
        // The first call builds the player from the configured file server URL joined with the
        // clip path, attaches the listeners and starts asynchronous preparation. The rest of the
        // method then runs right away, before preparation ends.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(Logger.joinUrl(ConfigManager.getInstance().getConfig().getFileServerUrl(), voiceUser.getUrl()));

            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnErrorListener((MediaPlayer mp, int what, int extra) ->
                    onPlayerError(mp, what, extra)
            );

            mediaPlayer.setOnCompletionListener((MediaPlayer mp) ->
                    onPlaybackCompleted(mp)
            );

            mediaPlayer.setOnPreparedListener((MediaPlayer mp) ->
                    onPlayerPrepared(mp)
            );

            mediaPlayer.prepareAsync();
        }

        // Before preparation ends, a toggle only flips the flag and the icon; onPlayerPrepared
        // then starts playback if playing is still true.
        if (playing) {
            playing = false;
            if (prepared)
                mediaPlayer.pause();

            playIcon.setImageResource(R.mipmap.app_icon_record_play_sm);
            cancelProgressTimer();

        } else {
            playing = true;
            if (prepared) {
                mediaPlayer.start();

                // The fraction already played sets how long the timer runs. Dividing by 1.0 forces
                // floating-point division, since integer division would give 0. For example, a
                // position of 6000 of 15000 gives 0.4, and the timer covers the remaining 60%.
                startProgressTimer(mediaPlayer.getCurrentPosition() / 1.0 / mediaPlayer.getDuration());
            }

            playIcon.setImageResource(R.mipmap.app_icon_record_reset_sm);
        }
    }

    private void startProgressTimer(double base) {
        // Cancelling first keeps at most one timer updating the bar.
        cancelProgressTimer();

        // For example, a duration of 15000 and a base of 0.4 give a 9000 ms timer that ticks every
        // 1000 ms. Each tick adds 1000 to the progress and shows the remaining time as the
        // duration minus the progress.
        progressTimer = new CountDownTimer((long) (voiceUser.getDuration() * (1.0 - base)), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress(progressBar.getProgress() + 1000);
                voiceIdentifyText.setText(TimeFormatter.formatDuration(voiceUser.getDuration() - progressBar.getProgress()));
            }

            @Override
            public void onFinish() {

            }
        };

        progressTimer.start();
    }

    private void cancelProgressTimer() {
        // Nulling the field makes repeated calls harmless and lets startProgressTimer call this
        // unconditionally.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Resets the icon, bar and duration label to the idle state. The player is kept and stays
     * prepared, so the next toggle calls start on it directly.
     */
    private void onPlaybackCompleted(MediaPlayer mp) {
        playing = false;

        playIcon.setImageResource(R.mipmap.app_icon_record_play_sm);

        progressBar.setMax((int) voiceUser.getDuration());
        progressBar.setProgress(0);
        voiceIdentifyText.setText(TimeFormatter.formatDuration(voiceUser.getDuration()));

        cancelProgressTimer();
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        // Playback starts here only if the user still wants it; if they toggled off during
        // preparation, the player just stays ready.
        prepared = true;

        if (playing) {
            mp.start();

            startProgressTimer(0);
        }
    }

    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // Releasing and nulling the player makes the next toggle build a new one. Returning false
        // makes MediaPlayer also call the completion listener, which resets the icon, bar and
        // timer.
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        return false;
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();

        // Releases the player and stops the timer so no callbacks reach the views after
        // destruction, then ends the EventBus registration made in setWindowBackground.
        if (mediaPlayer != null) {
            mediaPlayer.release();

            mediaPlayer = null;
        }

        cancelProgressTimer();

        ApiClient.getInstance().getEventBus().unregister(this);
    }

    @Override
    public int getThrottleInterval() {
        // The helper supplies the interval for this activity, which serves as the
        // ClickThrottleListener.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    // Static entry points of the throttled click classes (one per button).

    /** EditInformationClickListener (back button). */
    public static void handleBackClick(EditInformationActivity activity, View view) {
        // The action-bar back and the system back share one path, so both set the result and go
        // through the task check.
        activity.onBackPressed();
    }
}
