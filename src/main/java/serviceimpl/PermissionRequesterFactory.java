/*
 * Runs runtime permission requests on the main thread through a fixed chain. request() expands
 * each item with manifestPermissions and collects the ungranted permissions, answering true at
 * once when none are missing. Otherwise it may show an explanation dialog; launch() then adds a
 * PermissionFragment that opens the system dialog. deliver() turns the system's per-permission
 * map, or the current grant state, into one answer. Answer lets one flow feed both an RxJava
 * Single and a PermissionCallback.
 */
package serviceimpl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import permission.PermissionException;
import permission.PermissionItem;
import permission.PermissionRequester;

/**
 * Makes the app's PermissionRequester. The callers name permission groups ("CAMERA", "STORAGE",
 * "MICROPHONE", "PHONE"); each is mapped to the manifest permissions it stands for, checked with
 * ContextCompat, and the missing ones are asked for from the top activity through a headless
 * androidx Fragment (ActivityResultContracts.RequestMultiplePermissions). The Singles answer true
 * when every group is granted, false when one is denied; a denied group whose item is required
 * ends the Single with a PermissionException. An item with showRationale first explains the
 * request when the system says the user turned it down before.
 */
public final class PermissionRequesterFactory {

    /**
     * Each request adds its own fragment instance under this same tag.
     */
    private static final String FRAGMENT_TAG = "permission_requester";

    private PermissionRequesterFactory() {
    }

    public static PermissionRequester create() {
        return new RuntimePermissionRequester();
    }

    /** The manifest permissions behind a group name; a manifest name stands for itself. */
    static String[] manifestPermissions(String name) throws PermissionException {
        // A null name fails the request through the PermissionException path, not with a
        // NullPointerException.
        if (name == null) {
            throw new PermissionException("permission name missing");
        }
        switch (name) {
            case "CAMERA":
                return new String[]{Manifest.permission.CAMERA};
            case "MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case "PHONE":
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case "STORAGE":
                // From API 33 both image and video read permissions are asked; from API 29 only
                // read; below that read and write.
                if (Build.VERSION.SDK_INT >= 33) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO};
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                // A raw manifest name passes through as is, so callers can ask for permissions
                // outside the groups; anything else is rejected.
                if (name.startsWith("android.permission.")) {
                    return new String[]{name};
                }
                throw new PermissionException("unknown permission: " + name);
        }
    }

    /** The name shown to the user in the explanation. */
    static String label(String name) {
        // Unknown names, raw manifest names included, are shown as given.
        switch (name) {
            case "CAMERA":
                return "相机";
            case "MICROPHONE":
                return "麦克风";
            case "PHONE":
                return "电话";
            case "STORAGE":
                return "存储";
            default:
                return name;
        }
    }

    /**
     * Checks against the application context, so the result does not depend on which activity
     * asks.
     */
    static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Where the answer of one request goes: a result, or the reason it could not be asked. */
    interface Answer {
        void onResult(boolean granted);

        void onError(Throwable error);
    }

    static final class RuntimePermissionRequester implements PermissionRequester {

        @Override
        public Single<Boolean> checkPermissions(String... permissions) {
            // Each name becomes an item with both boolean flags false and then follows the same
            // path as requestPermissions.
            PermissionItem[] items = new PermissionItem[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                items[i] = new PermissionItem(permissions[i], false, false);
            }
            return requestPermissions(items);
        }

        @Override
        public Single<Boolean> requestPermissions(PermissionItem... items) {
            // create defers the work until subscription, so the top activity is read then;
            // subscribeOn(mainThread) makes request() run on the main thread as it needs.
            return Single.<Boolean>create(emitter -> request(ActivityUtils.getTopActivity(), items, new Answer() {
                @Override
                public void onResult(boolean granted) {
                    emitter.onSuccess(granted);
                }

                @Override
                public void onError(Throwable error) {
                    // tryOnError drops the error when the subscriber has already disposed, instead
                    // of passing it to RxJava's global error handler.
                    emitter.tryOnError(error);
                }
            })).subscribeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public void requestWithCallback(Activity activity, String permission, PermissionCallback callback) {
            PermissionItem[] items = {new PermissionItem(permission, true, false)};
            // Posts the request to the main thread without a Single; any error, such as an unknown
            // name or no usable screen, is reported as onDenied.
            AndroidSchedulers.mainThread().scheduleDirect(() -> request(activity, items, new Answer() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    callback.onDenied();
                }
            }));
        }

        /** Runs on the main thread. */
        private void request(Activity activity, PermissionItem[] items, Answer answer) {
            // The LinkedHashSet keeps first-seen order and drops duplicates; e.g. STORAGE given
            // twice on API 29 asks READ_EXTERNAL_STORAGE once.
            Set<String> missing = new LinkedHashSet<>();
            List<String> explain = new ArrayList<>();
            try {
                for (PermissionItem item : items) {
                    for (String p : manifestPermissions(item.getName())) {
                        if (!isGranted(p)) {
                            missing.add(p);
                            // An item is explained only when it asks for it, an activity exists,
                            // and a missing permission of the item is due a rationale; its name is
                            // added once.
                            if (item.isShowRationale() && activity != null
                                    && activity.shouldShowRequestPermissionRationale(p)
                                    && !explain.contains(item.getName())) {
                                explain.add(item.getName());
                            }
                        }
                    }
                }
            } catch (PermissionException e) {
                answer.onError(e);
                return;
            }
            // With everything already granted the answer is true without touching the activity, so
            // this works even when there is no top activity.
            if (missing.isEmpty()) {
                answer.onResult(true);
                return;
            }
            // The headless fragment needs a FragmentActivity; a null, plain or finishing activity
            // gives an error, which the callback path treats as denied.
            if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
                answer.onError(new PermissionException("no screen to ask for permissions from"));
                return;
            }
            FragmentActivity host = (FragmentActivity) activity;
            String[] asked = missing.toArray(new String[0]);
            if (explain.isEmpty()) {
                launch(host, asked, items, answer);
                return;
            }
            // Labels are joined with an ideographic comma; e.g. CAMERA and MICROPHONE give
            // "相机、麦克风" in the message.
            StringBuilder names = new StringBuilder();
            for (String name : explain) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(label(name));
            }
            // The dialog is not cancelable, so only its buttons close it; declining skips the
            // system request and deliver() judges each item by its current grant state.
            new AlertDialog.Builder(host)
                    .setTitle("权限申请")
                    .setMessage("需要" + names + "权限才能继续，是否允许？")
                    .setCancelable(false)
                    .setPositiveButton("允许", (dialog, which) -> launch(host, asked, items, answer))
                    .setNegativeButton("拒绝", (dialog, which) -> deliver(items, null, answer))
                    .show();
        }

        private void launch(FragmentActivity host, String[] asked, PermissionItem[] items, Answer answer) {
            FragmentManager fm = host.getSupportFragmentManager();
            // Committing after the state is saved would throw, so such a screen gets an error
            // instead.
            if (fm.isStateSaved()) {
                answer.onError(new PermissionException("the screen is going away"));
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            // commitNow brings the fragment up to the activity's state at once, so its launcher
            // can be used by ask() on the next line.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
            fragment.ask(asked, results -> deliver(items, results, answer));
        }

        /**
         * Answers for all items: granted when every manifest permission of every item is granted
         * now. results is null when the user declined before being asked.
         */
        private void deliver(PermissionItem[] items, @Nullable Map<String, Boolean> results, Answer answer) {
            boolean all = true;
            try {
                for (PermissionItem item : items) {
                    boolean granted = true;
                    for (String p : manifestPermissions(item.getName())) {
                        // A permission the system answered for uses that answer; one missing from
                        // the map, or any when results is null, falls back to its current state.
                        // E.g. STORAGE on API 33 with images granted and video denied counts as
                        // denied.
                        Boolean r = results == null ? null : results.get(p);
                        granted &= r != null ? r : isGranted(p);
                    }
                    // A denied required item ends the request at once with an error, even if other
                    // items were granted; a denied optional item only makes the result false.
                    if (!granted && item.isRequired()) {
                        answer.onError(new PermissionException(item.getName() + " permission denied"));
                        return;
                    }
                    all &= granted;
                }
            } catch (PermissionException e) {
                answer.onError(e);
                return;
            }
            answer.onResult(all);
        }
    }

    /**
     * Headless fragment that owns the permission launcher (registered at creation, as the
     * Activity Result API requires) and removes itself once the answer has come.
     */
    public static class PermissionFragment extends Fragment {

        interface ResultListener {
            void onResult(Map<String, Boolean> results);
        }

        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Nullable
        private ResultListener listener;

        /**
         * The public no-argument constructor lets the FragmentManager re-create the fragment from
         * saved state.
         */
        public PermissionFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Re-created after the process went away: the caller that waited is gone.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        void ask(String[] permissions, ResultListener listener) {
            this.listener = listener;
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> results) {
            // Reading and clearing the listener first makes it run at most once per ask; removal
            // is committed before the listener runs, with state loss allowed.
            ResultListener l = listener;
            listener = null;
            // Skips removal when the fragment is no longer attached, e.g. when the answer comes
            // after the host was torn down.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (l != null) {
                l.onResult(results);
            }
        }
    }
}
