/*
 * Runs a screen that starts, shows and cancels a call match through CallMatchViewModel. The match
 * type and the auto-start flag come from saved state or the intent extras, and matchType feeds the
 * view model factory. LiveData observers drive the back, restart and start buttons, a spinning
 * loading image and a timeout dialog. Each start or cancel request first stops the Startable
 * service and starts it again in doFinally, and the subscription is disposed at ON_DESTROY. Clicks
 * arrive through throttled listener classes that call the static dispatchers here.
 */
package app.call.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import com.uber.autodispose.AutoDispose;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.dialog.CommonDialogFragment;
import app.error.ApiException;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.base.ui.LifecycleToastActivity;
import io.reactivex.internal.functions.Functions;
import video.VideoModule;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class CallMatchActivity extends
    LifecycleToastActivity<CallMatchViewModel>
    implements
    CommonDialogFragment.CommonDialogListener
{
    /**
     * Keys are prefixed with this class's name, so ARG_TYPE is
     * "app.call.listener.CallMatchActivity.arg_type" whichever subclass runs. getArguments and
     * onSaveInstanceState write the same keys that initBeforeView reads.
     */
    public static final String ARG_TYPE = CallMatchActivity.class.getName() + ".arg_type";
    public static final String ARG_AUTO_START = CallMatchActivity.class.getName() + ".arg_auto_start";
    public static final String ARG_PREFIX = CallMatchActivity.class.getName() + "_";
    /**
     * Resolves to "app.call.listener.CallMatchActivity_record_voice". It names the voice dialog
     * fragment, both for the duplicate check in showVoiceConfirmDialog and for the tag check in
     * onDialogCancel.
     */
    public static final String RECORD_VOICE_TAG = ARG_PREFIX + "record_voice";

    /**
     * Only 1 and 2 lead anywhere in startMatch: 1 needs the voice module ready and 2 needs the
     * video module ready. Any other value makes startMatch return without doing anything.
     */
    public int matchType;
    /**
     * When true, initViewModelObservers starts a match as soon as every observer is attached.
     */
    public boolean autoStart;

    public ImageView backImg;
    public ImageView loadingImg;
    public ImageView avatarImg;
    public TextView titleText;
    public TextView tipText;
    public Button restartButton;
    public Button matchButton;

    /**
     * Created lazily by startRotation and set back to null when the animation ends or when
     * stopRotation cancels it, so null means no rotation is held.
     */
    public ObjectAnimator rotationAnimator;
    /**
     * The timeout dialog, built once and kept after dismissal, so later showTimeoutDialog calls
     * reuse the same instance.
     */
    public CommonWhiteDialog dialog;

    /**
     * Static entry points let the listener classes reach the private click handlers; each one only
     * forwards to the instance method.
     */
    public static void onStartMatchClick(CallMatchActivity activity, View view)
    {
        activity.onStartPressedClick(view);
    }

    public static void onRestartClick(CallMatchActivity activity, View view)
    {
        activity.onRestartPressedClick(view);
    }

    public static void onBackClick(CallMatchActivity activity, View view)
    {
        activity.onBackPressedClick(view);
    }

    /**
     * Replaces the stored animator; startRotation builds a new one only when this field is null.
     */
    public static void setRotationAnimator(CallMatchActivity activity, ObjectAnimator animator)
    {
        activity.rotationAnimator = animator;
    }

    /**
     * Forwards to exitMatch, which cancels the match and finishes the activity only if the cancel
     * succeeds.
     */
    public static void performExitMatch(CallMatchActivity activity)
    {
        activity.exitMatch();
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState)
    {
        super.initBeforeView(savedInstanceState);
        // Saved state takes precedence over the intent extras, so a recreated activity keeps the
        // values onSaveInstanceState wrote. Missing keys read as the Bundle defaults, 0 and false.
        Bundle b = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        matchType = b.getInt(ARG_TYPE);
        autoStart = b.getBoolean(ARG_AUTO_START);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState)
    {
        super.setWindowBackground(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each button gets its own throttled listener, which calls back into the matching static
        // dispatcher above.
        backImg.setOnClickListener(new BackClickListener(this));
        restartButton.setOnClickListener(new RestartClickListener(this));
        matchButton.setOnClickListener(new StartMatchClickListener(this));
    }

    @Override
    public Class<CallMatchViewModel> getViewModelClass()
    {
        return CallMatchViewModel.class;
    }

    /**
     * Builds launch extras under the keys initBeforeView reads. For example, getArguments(2, true)
     * opens a match that checks video readiness and starts on its own.
     */
    public static Bundle getArguments(int type, boolean autoStart)
    {
        Bundle b = new Bundle();
        b.putInt(ARG_TYPE, type);
        b.putBoolean(ARG_AUTO_START, autoStart);
        return b;
    }

    @Override
    public void initViewModelObservers()
    {
        super.initViewModelObservers();
        // The activity is the lifecycle owner, so each LiveData update reaches the views only
        // while the activity is active.
        getViewModel().getBackVisible().observe(this, this::updateBackButton);
        getViewModel().getAvatar().observe(this, this::loadAvatar);
        getViewModel().getMatching().observe(this, this::updateMatchingState);
        getViewModel().getRestartVisible().observe(this, this::updateRestartButton);
        getViewModel().getMatchButtonVisible().observe(this, this::updateStartButton);
        // The timeout value goes to onMatchingChanged, which shows the timeout dialog on true and
        // dismisses it on false.
        getViewModel().getTimeout().observe(this, this::onMatchingChanged);
        // autoStart is checked only after every observer is attached, so the views already react
        // to the first state changes that startMatch causes.
        if (autoStart)
        {
            startMatch();
        }
    }

    private void updateBackButton(Boolean show)
    {
        // GONE rather than INVISIBLE, so a hidden button gives up its layout space; the restart
        // and start buttons follow the same rule.
        backImg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void loadAvatar(String avatarUrl)
    {
        // Loads the avatar URL from the view model into avatarImg as a thumbnail through the
        // shared ImageLoader.
        ImageLoader.getInstance().loadThumbnail(this, avatarUrl, avatarImg, null);
    }

    private void updateMatchingState(Boolean matching)
    {
        // While matching, the loader spins and the title shows the matching text. Otherwise the
        // spinner is cancelled and hidden, and the idle title comes back.
        if (matching)
        {
            startRotation();
            titleText.setText(R.string.app_match_video_match_title_tip_matching);
        }
        else
        {
            stopRotation();
            titleText.setText(R.string.app_match_video_match_title_tip);
        }
    }

    private void updateRestartButton(Boolean show)
    {
        restartButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateStartButton(Boolean show)
    {
        matchButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onMatchingChanged(Boolean matching)
    {
        if (matching)
        {
            showTimeoutDialog();
        }
        else
        {
            dismissTimeoutDialog();
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        // Reads matchType, so initBeforeView must set it before the view model is first requested;
        // otherwise the view model would be built with type 0.
        return new CallMatchViewModelFactory(matchType);
    }

    private void onBackPressedClick(View view)
    {
        confirmExit();
    }

    private void onStartPressedClick(View view)
    {
        // Uses the same stop, request and restart wrapping as startMatch, around cancelMatch. The
        // result is ignored, and any error goes straight to TransferCallback.onFailure.
        ServiceLocator.getInstance(Startable.class)
            .stop();
        getViewModel()
            .cancelMatch()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> ServiceLocator.getInstance(Startable.class).start())
            .as(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onRestartPressedClick(View view)
    {
        startMatch();
    }

    @Override
    public void onBackPressed()
    {
        // The system back key takes the same route as the back image, so both ask for confirmation
        // under the same condition.
        confirmExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes the same keys initBeforeView reads, so after recreation this Bundle stands in for
        // the launch extras.
        outState.putInt(ARG_TYPE, matchType);
        outState.putBoolean(ARG_AUTO_START, autoStart);
    }

    @Override
    public void onDialogCancel(CommonDialogFragment dialog)
    {
        String tag = dialog.getTag();
        // Only the voice dialog opened by showVoiceConfirmDialog is expected here; any other tag
        // throws an Error instead of being ignored.
        if (!tag.equals(RECORD_VOICE_TAG))
        {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
        ActivityNavigator.getInstance().openVoiceIdentify(this);
    }

    @Override
    public void onDialogConfirm(CommonDialogFragment dialog)
    {
    }

    public final void startMatch()
    {
        // Readiness is checked by type: type 1 needs VideoModule.isVoiceReady and type 2 needs
        // isVideoReady. If the module is not ready, a progress message resource goes to
        // TransferCallback and no request is sent. Any other type returns silently.
        if (matchType == 1)
        {
            if (!ServiceLocator.getInstance(VideoModule.class)
                .isVoiceReady())
            {
                ServiceLocator
                    .getInstance(TransferCallback.class).onProgress(
                        R.string.app_common_voice_module_not_init);
                return;
            }
        }
        else
        {
            if (matchType != 2)
            {
                return;
            }
            else if (!ServiceLocator
                .getInstance(VideoModule.class)
                .isVideoReady())
            {
                ServiceLocator
                    .getInstance(TransferCallback.class).onProgress(
                        R.string.app_common_video_module_not_init);
                return;
            }
        }

        // Startable is stopped before the request and started again in doFinally. doFinally runs
        // after success, after error and on disposal, so Startable is restarted on every exit
        // path. AutoDispose disposes the subscription at ON_DESTROY.
        ServiceLocator.getInstance(Startable.class)
            .stop();
        getViewModel()
            .startMatch()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> ServiceLocator.getInstance(Startable.class).start())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Functions.emptyConsumer(),this::handleMatchError);
    }

    /**
     * Cancels the match with the same Startable stop and restart wrapping. Only a successful
     * cancel finishes the activity; a failure leaves it open and is reported to
     * TransferCallback.onFailure.
     */
    public final void exitMatch()
    {
        ServiceLocator.getInstance(Startable.class)
            .stop();
        getViewModel()
            .cancelMatch()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> ServiceLocator.getInstance(Startable.class).start())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::finishOnMatchEnd, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void confirmExit()
    {
        // getValue may be null before any value has been set, and Boolean.TRUE.equals treats null
        // like false.
        Boolean o = getViewModel().getMatchButtonVisible().getValue();
        // The confirm dialog appears only while the start button is visible. Confirming dismisses
        // the dialog and runs exitMatch, and cancelling only dismisses it. In every other state,
        // including null, the activity exits without asking.
        if (Boolean.TRUE.equals(o))
        {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setContent(getString(R.string.app_match_exit_dialog_content));
            commonWhiteDialog.setListener(new CommonWhiteDialog.DialogListener()
            {
                @Override
                public void onConfirm(CommonWhiteDialog commonWhiteDialog)
                {
                    commonWhiteDialog.dismiss();
                    exitMatch();
                }

                @Override
                public void onCancel(CommonWhiteDialog commonWhiteDialog)
                {
                    commonWhiteDialog.dismiss();
                }
            });
            commonWhiteDialog.show();
        }
        else
        {
            exitMatch();
        }
    }

    /**
     * The Boolean result of the cancel is not inspected; any successful emission finishes the
     * activity.
     */
    private void finishOnMatchEnd(Boolean aBoolean) throws Exception
    {
        finish();
    }

    public final void startRotation()
    {
        if (rotationAnimator == null)
        {
            // Turns the image from 0 to 360 degrees every 2000 ms at a linear rate, which is 180
            // degrees per second. Each turn restarts from 0 and repeats without end.
            rotationAnimator = ObjectAnimator.ofFloat(loadingImg, "rotation", 0, 360);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(2_000);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // With infinite repeats the animation ends only when it is cancelled or ended,
                    // and Animator.cancel also calls onAnimationEnd, so the field is cleared on
                    // either path.
                    rotationAnimator = null;
                }
            });
        }
        rotationAnimator.start();
        loadingImg.setVisibility(View.VISIBLE);
    }

    public final void stopRotation()
    {
        if (rotationAnimator != null)
        {
            // cancel already fires the end listener, which nulls the field; clearing the field
            // here as well keeps this method independent of that listener.
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        // The image is hidden even when no animator existed, so any call leaves the loader hidden.
        loadingImg.setVisibility(View.GONE);
    }

    public final void showTimeoutDialog()
    {
        if (dialog == null)
        {
            dialog = new CommonWhiteDialog(this);
            dialog.setContent(getString(R.string.app_match_timeout_content));
            // Only the confirm button is shown. Confirming reports to the view model through
            // confirmTimeout without dismissing the dialog here; the dialog closes when the
            // timeout value turns false and onMatchingChanged runs.
            dialog.hideCancel();
            dialog.setListener(new CommonWhiteDialog.DialogListener()
            {
                @Override
                public void onConfirm(CommonWhiteDialog commonWhiteDialog)
                {
                    getViewModel().confirmTimeout();
                }

                @Override
                public void onCancel(CommonWhiteDialog commonWhiteDialog)
                {
                }
            });
        }
        // Runs on every true timeout value and shows the same instance again each time.
        dialog.show();
    }

    public final void dismissTimeoutDialog()
    {
        // Does nothing if the timeout dialog was never built.
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    public final void showVoiceConfirmDialog()
    {
        // Looks for an existing fragment with this tag, so repeated errors do not stack several
        // voice dialogs.
        if (getSupportFragmentManager().findFragmentByTag(RECORD_VOICE_TAG) == null)
        {
            String title = getString(R.string.app_common_dialog_title);
            String content = getString(R.string.app_activity_match_voice_dialog_context);
            String confirm = getString(R.string.app_voice_identify);
            CommonDialogFragment fragment = CommonDialogFragment.newInstance(true, title, content, confirm, null, null);
            fragment.show(getSupportFragmentManager(), RECORD_VOICE_TAG);
        }
    }

    private void handleMatchError(Throwable throwable) throws Exception
    {
        // An ApiException with code 14 opens the voice dialog instead of taking the generic
        // failure path. Every other error, including other ApiException codes, goes to
        // TransferCallback.onFailure.
        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 14)
        {
            showVoiceConfirmDialog();
        }
        else
        {
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
        }
    }

    /**
     * Passes matchType into the CallMatchViewModel constructor, which a factory relying on a
     * no-argument constructor could not supply.
     */
    public static class CallMatchViewModelFactory implements ViewModelProvider.Factory
    {
        public final int matchType;

        public CallMatchViewModelFactory(int matchType)
        {
            this.matchType = matchType;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass)
        {
            // modelClass.cast throws ClassCastException when the requested class is neither
            // CallMatchViewModel nor one of its supertypes, so CallMatchViewModel is the only
            // model this factory can build.
            return (T) modelClass.cast(new CallMatchViewModel(matchType));
        }
    }
}
