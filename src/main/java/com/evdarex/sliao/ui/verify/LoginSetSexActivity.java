/*
 * Runs the profile step shown after login, where the user picks a gender, nickname, birthday,
 * optional invitation code and optional avatar before registration is sent through RegisterApi.
 * Gender is stored as 0 (female), 1 (male) or 2 (not chosen); the confirm button and the submit
 * checks both depend on it. Avatar work runs on its own: picking an image or receiving one in the
 * start arguments sets loading, and the finished upload stores avatarUrl. A submit that arrives
 * while loading is parked in pendingCallbacks and only goes on to register once the upload ends.
 */
package com.evdarex.sliao.ui.verify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.ImageUtils;
import com.evdarex.sliao.util.InvitationCodes;
import com.evdarex.sliao.util.TimeFormatter;

import util.EmptyChecker;
import app.display.StatusBarUtils;

import app.notice.ApiClient;
import app.notice.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.AgeCalculator;
import common.SensitiveWordFilter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import app.im.callbacks.DownloadManager;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import app.base.ui.BaseActivity;

import io.reactivex.disposables.Disposable;

import yh.RegisterApi;

import app.ui2.ToastManager;

import permission.PermissionItem;
import permission.PermissionRequester;

import response.ApiResponse;

import app.model.FamilyCoverImage;

import app.locator.ServiceLocator;

import app.media.ImageLoader;

import com.uber.autodispose.AutoDispose;

import picker.ImageItem;

import certify.CertifyService;

import upload.UploadService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import ui.login.click.SetSexClickOne;
import ui.login.click.SetSexClickTwo;

public class LoginSetSexActivity extends BaseActivity {
    /**
     * Bundle keys shared by createArgs, onSaveInstanceState and initBeforeView. They are prefixed
     * with the class name so they cannot clash with other extras.
     */
    public static final String KEY_DEFAULT = LoginSetSexActivity.class.getName() + ".default";
    public static final String KEY_GENDER = LoginSetSexActivity.class.getName() + ".gender";
    public static final String KEY_NICKNAME = LoginSetSexActivity.class.getName() + ".nickname";
    public static final String KEY_AVATAR = LoginSetSexActivity.class.getName() + ".avatar";

    /**
     * Values passed in by createArgs. They exist only when KEY_DEFAULT is true, and they are
     * written back out in onSaveInstanceState.
     */
    public static class InitialValues {
        public int gender;
        public String nickname;
        public String avatar;
    }

    public ImageView avatarView;
    public RadioGroup sexGroup;
    public EditText nameEdit;
    public EditText invitationCodeEdit;
    public TextView timeText;
    public TextView refreshNameText;
    public Button confirmButton;

    public LoginSetSexActivity.InitialValues initialValues;

    /**
     * Set by filterName: true after an edit inserts text, including setText with a non-empty
     * nickname, and false after a deletion.
     */
    public boolean nameFilled = false;
    /**
     * 0 female, 1 male, 2 not chosen. It starts at 2, so submit is rejected until a radio button
     * is checked.
     */
    public int gender = 2;
    /**
     * Birthday as epoch milliseconds. setWindowBackground presets it from the placeholder date
     * string, and onDateSelected replaces it.
     */
    public Long birthdayMillis;

    /**
     * True from the start of uploadAvatar or prepareAvatar until its success or error callback
     * runs. whenLoaded reads it to decide whether a submit must wait.
     */
    public boolean loading;
    public String avatarUrl;
    /**
     * Current avatar download/upload chain. A new one disposes the old one, so a stale result
     * never overwrites avatarUrl.
     */
    public Disposable pendingDisposable;
    /**
     * Emitters of submits that arrived while loading was true. Every finish callback signals each
     * of them with true.
     */
    public final List<SingleEmitter<Boolean>> pendingCallbacks = new ArrayList<>();
    public boolean submitting;

    public LoginSetSexActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login_set_sex;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        // Expects either saved state or extras from createArgs/createDefaultArgs. With KEY_DEFAULT
        // false, initialValues stays null and setWindowBackground loads a random nickname instead.
        boolean isDefault = savedInstanceState.getBoolean(KEY_DEFAULT);
        if (isDefault) {
            initialValues = new LoginSetSexActivity.InitialValues();
            initialValues.gender = savedInstanceState.getInt(KEY_GENDER);
            initialValues.nickname = savedInstanceState.getString(KEY_NICKNAME);
            initialValues.avatar = savedInstanceState.getString(KEY_AVATAR);
        }

        // Attaches the activity before onPermissionResult calls create(this).pick() on the same
        // service.
        ServiceLocator.getInstance(CertifyService.class).attach(this);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        StatusBarUtils.release(getWindow());
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        avatarView = findViewById(R.id.iv_avatar);
        sexGroup = findViewById(R.id.rg_sex);
        nameEdit = findViewById(R.id.et_name);
        timeText = findViewById(R.id.tv_time);
        refreshNameText = findViewById(R.id.tv_refresh_name);
        invitationCodeEdit = findViewById(R.id.et_invitation_code);
        confirmButton = findViewById(R.id.btn_confirm);

        avatarView.setOnClickListener(this::onAvatarClick);

        // Without a config the avatar keeps whatever image the layout gives it.
        ConfigBean config = ConfigManager.getInstance().getConfig();
        if (config != null) {
            ImageLoader.getInstance().loadThumbnail(this, config.getDefaultMaleHead(), avatarView, null);
        }
        timeText.setText(R.string.app_login_set_sex_set_your_start_data);
        // The birthday starts as the placeholder date parsed by TimeFormatter. timeText holds the
        // same string, so the birthday checks in updateConfirmButton and onSubmitClick already
        // pass before the user picks a date.
        birthdayMillis = TimeFormatter.toCalendar(getString(R.string.app_login_set_sex_set_your_start_data)).getTimeInMillis();
        // Registered before the initial check() calls further down, so checking a radio button
        // there also runs onSexChanged and its notice dialog.
        sexGroup.setOnCheckedChangeListener((group, checkedId) -> onSexChanged(config, group, checkedId));
        timeText.setOnClickListener(this::onBirthdayClick);
        // The filter never changes the text. It only records whether the latest edit inserted
        // something.
        nameEdit.setFilters(new InputFilter[]{this::filterName});
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        confirmButton.setOnClickListener(new SetSexClickOne(this));
        refreshNameText.setOnClickListener(new SetSexClickTwo(this));
        if (initialValues != null) {
            gender = initialValues.gender;
            // Gender values other than 0 or 1 leave the group unchecked while the gender field
            // keeps that value, for example 2.
            switch (initialValues.gender) {
                case 0:
                    sexGroup.check(R.id.btn_female);
                    break;
                case 1:
                    sexGroup.check(R.id.btn_male);
                    break;
            }
            nameEdit.setText(initialValues.nickname);
            // Resets the flag that filterName set during the setText just above. That way a later
            // gender change does not replace the passed-in nickname.
            nameFilled = false;
            if (!TextUtils.isEmpty(initialValues.avatar)) {
                ImageLoader.getInstance().loadThumbnail(this, initialValues.avatar, avatarView, null);
                // Passed-in avatar URLs are downloaded and uploaded again. Meanwhile loading is
                // true, so hasAvatarSource keeps onSexChanged from showing the default head over
                // it.
                prepareAvatar(initialValues.avatar);
                updateConfirmButton();
            }
        } else {
            loadRandomNickname(gender);
        }
    }

    /**
     * Ends prepareAvatar's chain: clears the chain state, stores the uploaded URL and releases
     * every parked submit.
     */
    private void onPrepareSuccess(String avatarUrl) throws Exception {
        pendingDisposable = null;
        loading = false;
        this.avatarUrl = avatarUrl;
        for (SingleEmitter<Boolean> cb : pendingCallbacks) {
            cb.onSuccess(true);
        }
    }

    /**
     * Failure of prepareAvatar's chain. The error is reported only when no submit is running.
     * Parked submits still receive true, so they go on to submitRegistration with whatever
     * avatarUrl holds.
     */
    private void onPrepareError(Throwable e) throws Exception {
        pendingDisposable = null;
        loading = false;
        if (!submitting) {
            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        }
        for (SingleEmitter<Boolean> cb : pendingCallbacks) {
            cb.onSuccess(true);
        }
    }

    private void onUploadSuccess(String avatarUrl) throws Exception {
        pendingDisposable = null;
        loading = false;
        this.avatarUrl = avatarUrl;
        for (SingleEmitter<Boolean> cb : pendingCallbacks) {
            cb.onSuccess(true);
        }
    }

    /**
     * Same handling as onPrepareError, for uploads started from uploadAvatar.
     */
    private void onUploadError(Throwable e) throws Exception {
        pendingDisposable = null;
        loading = false;
        if (!submitting) {
            ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        }
        for (SingleEmitter<Boolean> cb : pendingCallbacks) {
            cb.onSuccess(true);
        }
    }

    private void onRefreshNameClick(View view) {
        loadRandomNickname(gender);
    }

    private void onAvatarClick(View view) {
        requestPermissions();
    }

    private void onSexChanged(ConfigBean config, RadioGroup group, int checkedId) {
        // The notice dialog is shown on every change, including the programmatic checks in
        // setWindowBackground.
        showNoticeDialog();

        if (checkedId == R.id.btn_male) {
            gender = 1;

            // The default head is swapped only while no avatar is loading or uploaded, so a chosen
            // picture stays in place.
            if (!hasAvatarSource() && config != null) {
                ImageLoader.getInstance().loadThumbnail(LoginSetSexActivity.this, config.getDefaultMaleHead(), avatarView, null);
            }
        } else if (checkedId == R.id.btn_female) {
            gender = 0;

            if (!hasAvatarSource() && config != null) {
                ImageLoader.getInstance().loadThumbnail(LoginSetSexActivity.this, config.getDefaultFemaleHead(), avatarView, null);
            }
        } else {
            gender = 2;
        }
        // A nickname filled in by the last edit, including a random one, is replaced with a fresh
        // one for the new gender. After a deletion, or a passed-in nickname, the name is left
        // alone.
        if (nameFilled) {
            loadRandomNickname(gender);
        }
        updateConfirmButton();
    }

    private void onBirthdayClick(View view) {
        showDatePicker();
    }

    private CharSequence filterName(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // For a deletion the source is empty, so the flag becomes false. Returning null keeps the
        // edit unchanged.
        nameFilled = !TextUtils.isEmpty(source);
        return null;
    }

    /**
     * Checks run in order and the first failure shows its message and stops: gender, name,
     * sensitive words, birthday, age, then invitation code. For example, a birthday giving an age
     * of 17 shows the date error.
     */
    private void onSubmitClick(View view) {
        if (gender == 2) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_set_sex_set_your_sex);
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_set_sex_set_your_name);
            return;
        }

        boolean dirty = SensitiveWordFilter.getInstance().contains(name);
        if (dirty) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_input_sensitive_word);
            return;
        }

        if (birthdayMillis == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_set_sex_set_your_date);
            return;
        }
        int age = AgeCalculator.getAge(birthdayMillis);
        if (age < 18) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_set_sex_set_your_date_err);
            return;
        }

        // Unlike the name, the code is not trimmed. Empty is allowed and is sent to register as
        // null.
        String invitationcode = invitationCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(invitationcode) && !InvitationCodes.isValid(invitationcode)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_set_sex_set_invitation_code_error);
            return;
        }

        // The guard comes after validation, so a second tap during a running submit does nothing.
        // hideSubmitProgress clears it.
        if (submitting) {
            return;
        }
        submitting = true;
        // Stopped here and started again in hideSubmitProgress, which doFinally runs on success,
        // error or disposal.
        ServiceLocator.getInstance(Startable.class).stop();
        // createLoadedSingle waits for any running avatar upload, so submitRegistration sees the
        // final avatarUrl.
        createLoadedSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideSubmitProgress())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> submitRegistration(name, invitationcode, aBoolean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    private void hideSubmitProgress() throws Exception {
        submitting = false;
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void submitRegistration(String name, String invitationcode, Boolean aBoolean) throws Exception {
        DataBean config = ConfigManager.getInstance().getRemoteConfig().getData();
        // When the remote config has forceAvatar set, registration is blocked if avatarUrl is
        // empty or names one of the two default files. For example, ".../defaultavatarman.png"
        // stops here and shows a message.
        if (config != null
                && Boolean.TRUE.equals(config.getForceAvatar())
                && (EmptyChecker.isEmpty(avatarUrl)
                || avatarUrl.contains("defaultavatarman.png")
                || avatarUrl.contains("defaultavatarwoman.png"))) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("请先设置您的头像!");
            return;
        }
        // Gender, the uploaded avatarUrl and birthdayMillis come from fields. Name and invitation
        // code are the values captured when submit was clicked.
        RegisterApi.getInstance()
                .register(LoginSetSexActivity.this, name, gender, avatarUrl, null, null,
                        birthdayMillis, null, null, TextUtils.isEmpty(invitationcode) ? null : invitationcode);
    }

    private void applyRandomNickname(RandomNicknameBean bean) throws Exception {
        // setText triggers filterName, which sets nameFilled, and the text watcher, which
        // refreshes the confirm button.
        nameEdit.setText(bean.getNickname());
    }

    public final void requestPermissions() {
        // Both items go in one request, which yields a single boolean. Errors are only printed.
        ServiceLocator.getInstance(PermissionRequester.class).requestPermissions(
                new PermissionItem("STORAGE", true, false),
                new PermissionItem("CAMERA", true, false)
        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, Throwable::printStackTrace);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            // Paired with dismissLoading in doFinally, which starts it again once picking ends in
            // any way.
            ServiceLocator.getInstance(Startable.class).stop();
            ServiceLocator.getInstance(CertifyService.class).create(this)
                    .pick()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(LoginSetSexActivity::dismissLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onAvatarPicked, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    private void onAvatarPicked(ApiResponse response) throws Exception {
        // An unsuccessful pick result is dropped silently.
        if (!response.isSuccess()) {
            return;
        }
        // The response data is cast to ImageItem. The local file is shown right away while
        // uploadAvatar sends it in the background.
        FamilyCoverImage result = ImageUtils.convert((ImageItem) response.getData());
        ImageLoader.getInstance().loadImageSimple(this, result.getPath(), avatarView, null);
        uploadAvatar(result);
    }

    public final void uploadAvatar(FamilyCoverImage result) {
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        loading = true;
        pendingDisposable = ServiceLocator.getInstance(UploadService.class)
                .upload(result, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onUploadSuccess, this::onUploadError);
    }

    // Downloads the given avatar and uploads it again as the user's own avatar.
    @SuppressLint("AutoDispose")
    public final void prepareAvatar(String avatarUrl) {
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        loading = true;
        // The download starts on subscribe. Its local path is then uploaded through
        // buildImageRequest, whose result URL reaches onPrepareSuccess.
        pendingDisposable = Single.<String>create(emitter -> {
                    ServiceLocator.getInstance(DownloadManager.class).startDownload(avatarUrl, 1, false, null, new DownloadManager.DownloadListener() {
                        @Override
                        public void onDownloadSuccess(DownloadManager manager, String path) {
                            emitter.onSuccess(path);
                        }

                        @Override
                        public void onDownloadFailed(DownloadManager manager, Throwable throwable) {
                            emitter.onError(throwable);
                        }
                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(LoginSetSexActivity::buildImageRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> prefetchAvatar(avatarUrl))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPrepareSuccess, this::onPrepareError);
    }

    /**
     * Wraps a downloaded local path as an image with width and height 0 for the upload service.
     */
    public static SingleSource<String> buildImageRequest(String it) throws Exception {
        return ServiceLocator.getInstance(UploadService.class).upload(new FamilyCoverImage(it, 0, 0), null);
    }

    /**
     * Calls checkExists on the original URL after the chain ends. The result is ignored and errors
     * are printed.
     */
    public static void prefetchAvatar(String avatarUrl) throws Exception {
        ServiceLocator.getInstance(DownloadManager.class)
                .checkExists(avatarUrl)
                .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
    }

    /**
     * Starts disabled with the grey background and enables only when gender, name and timeText all
     * pass. The age limit is checked only at submit.
     */
    public final void updateConfirmButton() {
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.app_solid_5eb1b1b1_corners_22dp);

        if (gender == 2) {
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String birthday = timeText.getText().toString();
        if (birthday.isEmpty()) {
            return;
        }
        confirmButton.setEnabled(true);
        confirmButton.setBackgroundResource(R.drawable.app_new_btn_bg);
    }

    public final void showNoticeDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitleText(getString(R.string.app_common_dialog_title));
        dialog.setContentText(getString(R.string.app_login_set_sex_dialog_context));
        dialog.setSingleButton();
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void showDatePicker() {
        Calendar startDate = Calendar.getInstance();
        String dateStr = this.getString(R.string.app_login_set_sex_set_your_start_data);

        // Both branches build the same picker. The branch only chooses the initial date: the
        // placeholder string while no birthday is set, otherwise the date text currently shown.
        if (birthdayMillis == null) {
            b5.c_2 view = new x4.b_2(this, (date, v) -> onDateSelected(date, v))
                    .c(null, startDate).b();
            view.B(TimeFormatter.toCalendar(dateStr));
            view.v();
        } else {
            dateStr = timeText.getText().toString();
            b5.c_2 view = new x4.b_2(this, (date, v) -> onDateSelected(date, v))
                    .c(null, startDate).b();
            view.B(TimeFormatter.toCalendar(dateStr));
            view.v();
        }
    }

    /**
     * The formatted text written here is what showDatePicker later parses back through
     * TimeFormatter.toCalendar.
     */
    private void onDateSelected(Date date, View view) {
        String formatter = LoginSetSexActivity.this.getString(R.string.app_common_date_format);
        String dateStr = new SimpleDateFormat(formatter, com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()).format(date);
        birthdayMillis = date.getTime();
        timeText.setText(dateStr);
        updateConfirmButton();
    }

    /**
     * Gender 2 is sent unchanged when no gender is chosen yet. Failures go to TransferCallback.
     */
    public final void loadRandomNickname(int gender) {
        ApiClient.getInstance().getRandomNickname(gender)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::applyRandomNickname, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Subscribing on the main thread makes whenLoaded read loading on the same thread as the
     * callbacks that clear it. That prevents a submit from being parked after the last signal has
     * gone out.
     */
    public final Single<Boolean> createLoadedSingle() {
        return Single
                .create(LoginSetSexActivity.this::whenLoaded)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // Completes right away, or once the running avatar upload has finished.
    private void whenLoaded(SingleEmitter<Boolean> emitter) throws Exception {
        if (loading) {
            pendingCallbacks.add(emitter);
        } else {
            emitter.onSuccess(true);
        }
    }

    // True while an avatar is being uploaded or once one has been uploaded.
    public final boolean hasAvatarSource() {
        return loading || !TextUtils.isEmpty(avatarUrl);
    }
    /**
     * KEY_DEFAULT false makes initBeforeView skip InitialValues, so a random nickname is loaded.
     */
    public static Bundle createDefaultArgs() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DEFAULT, false);
        return bundle;
    }
    /**
     * The avatar key is left out when the URL is empty. initBeforeView then reads null, and no
     * avatar is prepared.
     */
    public static Bundle createArgs(int gender, String nickName, String avatarUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DEFAULT, true);
        bundle.putInt(KEY_GENDER, gender);
        bundle.putString(KEY_NICKNAME, nickName);
        if (!TextUtils.isEmpty(avatarUrl)) {
            bundle.putString(KEY_AVATAR, avatarUrl);
        }
        return bundle;
    }
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so back never returns to an
        // earlier screen from here.
        moveTaskToBack(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the same keys as createArgs, so a recreated activity restores the start values
        // rather than the user's later edits.
        if (initialValues == null) {
            outState.putBoolean(KEY_DEFAULT, false);
        } else {
            outState.putBoolean(KEY_DEFAULT, true);
            outState.putInt(KEY_GENDER, initialValues.gender);
            outState.putString(KEY_NICKNAME, initialValues.nickname);
            outState.putString(KEY_AVATAR, initialValues.avatar);
        }
    }

    /**
     * Static so it can serve as the doFinally action of the pick chain in onPermissionResult.
     */
    public static void dismissLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /** Entries for the throttled click listeners of ui.login.click: same as the view's own listener. */
    public static void dispatchSubmitClick(LoginSetSexActivity activity, View view) {
        activity.onSubmitClick(view);
    }

    public static void dispatchRefreshNameClick(LoginSetSexActivity activity, View view) {
        activity.onRefreshNameClick(view);
    }
}
