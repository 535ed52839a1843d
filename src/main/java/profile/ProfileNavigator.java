package profile;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.util.CallDialogHelper;

/**
 * The "video chat" button of a user's home page: starts a video call with the user shown (the
 * user is loaded, then the call room opens and rings the user, as the private chat's buttons do;
 * the room bills the price the server sets for the pair). Errors go to the app's error display.
 */
public final class ProfileNavigator {

    private ProfileNavigator() {
    }

    public static void open(FragmentActivity activity, long userId) {
        CallDialogHelper.getInstance().requestVideoCall(activity, activity, userId, false, () -> null, null);
    }
}
