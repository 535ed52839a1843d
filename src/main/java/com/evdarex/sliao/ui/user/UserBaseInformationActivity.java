/*
 * Shows a read-only profile of one user, whose id comes from the launching intent or from restored
 * state. setWindowBackground binds every view, hides the region row and sets up a wrapping tag
 * list. It then starts loadUserInfo, which fetches the basic user record and the extended info
 * together and hands both to showUserInfo on the main thread. showUserInfo fills only the fields
 * that have values, so missing data leaves the layout's own text in place. Back press returns
 * RESULT_OK with a "userEdit" flag of false, while the toolbar back path finishes without setting
 * a result.
 */
package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.notice.ApiRepository;
import app.notice.UserManager;

import java.util.Collections;
import java.util.List;

import app.model.UserAttributes;
import model.PersonalitySign;

import parser.UserAttributesParser;

import io.reactivex.Single;

import app.im.callbacks.TransferCallback;

import app.base.ui.BaseActivity;

import app.locator.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import common.DateFormatter;
import app.click.BaseInfoBackClickListener;

public class UserBaseInformationActivity extends BaseActivity {
    /**
     * Key shared by createArguments, initBeforeView and onSaveInstanceState; prefixing the class
     * name keeps it from clashing with other extras in the same bundle.
     */
    public static final String EXTRA_USER_ID = UserBaseInformationActivity.class.getName()
            + ".userId";
    public CustomActionBar actionBar;
    public TextView tvNickname;
    public TextView tvGender;
    public TextView tvBirthday;
    public TextView tvInnerMonologue;
    public TextView tvHometown;
    public TextView tvOccupation;

    public TextView tvHeight;
    public TextView tvWeight;
    public TextView tvCharmPart;
    public TextView tvYearIncome;
    public TextView tvEducation;
    public TextView tvEmotionState;
    public TextView tvHeartBeatType;
    public TextView tvPersonalitySign;
    public TextView tvLiveSituation;
    public TextView tvTrialMarriage;
    public TextView tvAcceptAppointment;
    public TextView tvHaveResidence;
    public TextView tvHaveCar;
    public TextView tvHaveDrink;
    public TextView tvHaveSmoking;

    public RecyclerView rvPersonalitySign;
    public TextView tvMyBody;
    public LinearLayout llRegion;
    public View vwLineRegion;
    public TextView tvRegion;
    public TextView tvBody;

    /**
     * Id of the user whose profile is shown; set in initBeforeView and written back in
     * onSaveInstanceState so it survives recreation.
     */
    public long userId;
    /**
     * Holds the parsed tags; showUserInfo fills it only when the extended info has tags.
     */
    public BaseQuickAdapter<PersonalitySign, BaseViewHolder> signAdapter;

    /**
     * Builds the extras a caller puts on the intent that starts this screen; initBeforeView reads
     * the same key back.
     */
    public static Bundle createArguments(long userId){
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_base_information;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the intent, so after recreation the id comes from
        // onSaveInstanceState. The chosen bundle must not be null, and a missing key gives
        // Bundle.getLong's default of 0.
        Bundle bundle = savedInstanceState == null
                ? getIntent().getExtras()
                : savedInstanceState;
        userId = bundle.getLong(EXTRA_USER_ID);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvGender = findViewById(R.id.tv_gender);
        tvBirthday = findViewById(R.id.tv_birthday);
        llRegion=findViewById(R.id.ll_region);
        vwLineRegion=findViewById(R.id.vw_line_region);
        tvRegion = findViewById(R.id.tv_region);
        tvInnerMonologue = findViewById(R.id.tv_inner_monologue);
        tvHometown = findViewById(R.id.tv_hometown);
        tvOccupation = findViewById(R.id.tv_occupation);
        tvHeight = findViewById(R.id.tv_height);
        tvWeight = findViewById(R.id.tv_weight);
        tvBody = findViewById(R.id.tv_body);
        tvCharmPart = findViewById(R.id.tv_charm_part);
        tvYearIncome = findViewById(R.id.tv_year_income);
        tvEducation = findViewById(R.id.tv_education);
        tvEmotionState = findViewById(R.id.tv_emotion_state);
        tvHeartBeatType = findViewById(R.id.tv_heart_beat_type);
        tvMyBody=findViewById(R.id.tv_my_body);
        rvPersonalitySign = findViewById(R.id.rv_personality_sign);
        tvPersonalitySign = findViewById(R.id.tv_personality_sign);
        tvLiveSituation = findViewById(R.id.tv_live_situation);
        tvTrialMarriage = findViewById(R.id.tv_trial_marriage);
        tvAcceptAppointment = findViewById(R.id.tv_accept_appointment);
        tvHaveResidence = findViewById(R.id.tv_have_residence);
        tvHaveCar = findViewById(R.id.tv_have_car);
        tvHaveDrink = findViewById(R.id.tv_have_drink);
        tvHaveSmoking = findViewById(R.id.tv_have_smoking);

        actionBar.setBackClickListener(new BaseInfoBackClickListener(this));
        // The region row starts hidden; showUserInfo makes it visible only for the viewer case it
        // checks, and nothing hides it again afterwards.
        llRegion.setVisibility(View.GONE);
        vwLineRegion.setVisibility(View.GONE);
        // Each tag item shows only its sign text.
        signAdapter = new BaseQuickAdapter<PersonalitySign, BaseViewHolder>(R.layout.app_item_user_home_sign_txt) {
            @Override
            public void convert(BaseViewHolder helper, PersonalitySign item) {
                helper.setText(R.id.tv_user_sign, item.getSign());
            }
        };

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.canScrollVertically();//是否可以垂直滚动
        // With the Flexbox constants, direction 0 lays items in a row and wrap 1 breaks them onto
        // new lines, so tags flow across and wrap; 0 for alignment and justification packs them at
        // the start.
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setAlignItems(0);
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setAlignItems(0);
        rvPersonalitySign.setLayoutManager(flexboxLayoutManager);
        rvPersonalitySign.setAdapter(signAdapter);

        // Runs last, after every view and the adapter exist, because the result callback writes
        // into them.
        loadUserInfo();
    }

    public final void loadUserInfo() {
        // zip waits for both requests. If either fails, no pair is built, the error goes to
        // TransferCallback.onFailure and no field is updated. observeOn moves the result to the
        // main thread before views are touched. AutoDispose ends the subscription with the
        // activity's lifecycle, so a late reply does not reach a destroyed screen.
        Single.zip(
                ApiRepository.getInstance().getUser(userId),
                ApiRepository.getInstance().getUserExtendInfo(Collections.singletonList(userId)),
                Pair::new
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        this::onUserInfoLoaded,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
    }

    private void onUserInfoLoaded(Pair<TUser, List<TUserExtendInfo>> pair) throws Exception {
        // Only one id is requested, so the first list entry is that user's extended info. An empty
        // list passes null extended info.
        showUserInfo(pair.first, pair.second.isEmpty() ? null : pair.second.get(0));
    }

    /**
     * Expects a non-null user. extendInfo may be null, in which case hometown, region text,
     * attributes and tags are skipped and the tag placeholder is shown.
     */
    public final void showUserInfo(TUser user, TUserExtendInfo extendInfo) {
        actionBar.setStyle(user.getNickName());
        // A null or empty sign leaves the monologue view's layout text unchanged.
        if (!TextUtils.isEmpty(user.getSign())) {
            tvInnerMonologue.setText(user.getSign());
        }
        tvNickname.setText(user.getNickName());
        // Gender 0 selects the female label and 1 the male one, each with its own heading for the
        // body row. Any other value shows the unknown label and leaves that heading as it is.
        if (user.getGender() == 0){
            tvGender.setText(getString(R.string.app_common_female));
            tvMyBody.setText(R.string.app_mine_edit_info_heart_my_beat_type);
        }else if (user.getGender() == 1){
            tvGender.setText(getString(R.string.app_common_male));
            tvMyBody.setText(R.string.app_mine_edit_info_heart_beat_type);
        }else {
            tvGender.setText(getString(R.string.app_mine_edit_info_unknown));
        }
        // The birthday is formatted with the pattern from app_common_date_format; a null birthday
        // shows the unknown label rather than the layout text.
        if (user.getBirthday() != null) {
            tvBirthday.setText(DateFormatter.format(
                    user.getBirthday(),
                    getString(R.string.app_common_date_format)
            ));
        } else {
            tvBirthday.setText(R.string.app_mine_edit_info_unknown);
        }
        if (user.getJob() != null){
            tvOccupation.setText(user.getJob());
        }

        // 仅当前登录用户为女性时显示地区
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        // With no logged-in user the region row stays hidden; a row made visible while the city is
        // null keeps the layout's text.
        if(currentUser != null && currentUser.getGender() == 0){
            llRegion.setVisibility(View.VISIBLE);
            vwLineRegion.setVisibility(View.VISIBLE);
            if(extendInfo != null && extendInfo.getCity() != null){
                tvRegion.setText(extendInfo.getCity());
            }
        }
        if (extendInfo != null) {

            if (extendInfo.getHometown() != null) {
                tvHometown.setText(extendInfo.getHometown());
            }
            // Attributes arrive as one encoded value in the extended info and are parsed here; a
            // null result skips every attribute row. Each attribute below is set from its getName
            // only when present, so absent ones keep the layout text.
            UserAttributes userAttributes = UserAttributesParser.parse(extendInfo.getAttributes());
            if (userAttributes != null) {
                if (userAttributes.getHeight() != null){
                    tvHeight.setText(userAttributes.getHeight().getName());
                }
                if (userAttributes.getWeight() != null){
                    tvWeight.setText(userAttributes.getWeight().getName());
                }
                if (userAttributes.getBody() != null){
                    tvBody.setText(userAttributes.getBody().getName());
                }
                if (userAttributes.getCharmPart() != null){
                    tvCharmPart.setText(userAttributes.getCharmPart().getName());
                }
                if (userAttributes.getYearIncome() != null){
                    tvYearIncome.setText(userAttributes.getYearIncome().getName());
                }
                if (userAttributes.getEducation() != null){
                    tvEducation.setText(userAttributes.getEducation().getName());
                }
                if (userAttributes.getEmotionState() != null){
                    tvEmotionState.setText(userAttributes.getEmotionState().getName());
                }
                if (userAttributes.getHeartBeatType() != null){
                    tvHeartBeatType.setText(userAttributes.getHeartBeatType().getName());
                }
                if (userAttributes.getLiveSituation() != null){
                    tvLiveSituation.setText(userAttributes.getLiveSituation().getName());
                }
                if (userAttributes.getTrialMarriage() != null){
                    tvTrialMarriage.setText(userAttributes.getTrialMarriage().getName());
                }
                if (userAttributes.getAcceptAppointment() != null){
                    tvAcceptAppointment.setText(userAttributes.getAcceptAppointment().getName());
                }
                if (userAttributes.getHaveResidence() != null){
                    tvHaveResidence.setText(userAttributes.getHaveResidence().getName());
                }
                if (userAttributes.getHaveCar() != null){
                    tvHaveCar.setText(userAttributes.getHaveCar().getName());
                }
                if (userAttributes.getHaveDrink() != null){
                    tvHaveDrink.setText(userAttributes.getHaveDrink().getName());
                }
                if (userAttributes.getHaveSmoking() != null){
                    tvHaveSmoking.setText(userAttributes.getHaveSmoking().getName());
                }
            }
        }
        // 设置个性签名
        if (extendInfo == null || extendInfo.getTags() == null || extendInfo.getTags().isEmpty()) {
            // 无个性签名
            tvPersonalitySign.setVisibility(View.VISIBLE);
            // The placeholder and the tag list are mutually exclusive: null extended info, null
            // tags or empty tags all show the placeholder instead of the list.
            rvPersonalitySign.setVisibility(View.GONE);
        } else {
            // 有个性签名
            tvPersonalitySign.setVisibility(View.GONE);
            rvPersonalitySign.setVisibility(View.VISIBLE);
            // setList replaces whatever the adapter held before, so a repeated call does not
            // append duplicates.
            signAdapter.setList(UserAttributesParser.parseSigns(extendInfo.getTags()));
        }

    }

    /**
     * Ends the screen directly without going through onBackPressed, so no result intent is set on
     * this path.
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, otherwise the
        // caller would not receive it.
        Intent intent = new Intent();
        intent.putExtra("userEdit", false);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the id under the same key initBeforeView reads, so a recreated activity loads the
        // same user.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    // Static entry point of app.click.BaseInfoBackClickListener (toolbar back).
    public static void onBackClick(UserBaseInformationActivity activity, View view) {
        activity.onBackClick(view);
    }
}
