package task;

import android.app.Activity;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.UserSignInDialog;

import app.navigation.ActivityNavigator;
import app.notice.UserManager;

/**
 * Opens the screen where a user task of the given type is done, with the same type-to-screen
 * mapping as the home list's task rows and the private chat's task bar: 1 authentication, 16 voice
 * identify, 17 the current user's album, 27 real-person check, 18/19/20/21/30/34 profile editing;
 * -1 (the task center's daily sign-in row) opens the sign-in dialog. Other types have no screen.
 */
public final class TaskNavigator {
    public static final int TYPE_SIGN_IN = -1;

    private static final TaskNavigator INSTANCE = new TaskNavigator();

    private TaskNavigator() {
    }

    public static TaskNavigator getInstance() {
        return INSTANCE;
    }

    public void navigate(Activity activity, int type) {
        switch (type) {
            case TYPE_SIGN_IN:
                new UserSignInDialog(activity).show();
                break;
            case 1:
                ActivityNavigator.getInstance().openAuthentication(activity);
                break;
            case 16:
                ActivityNavigator.getInstance().openVoiceIdentify(activity);
                break;
            case 17:
                TUser user = UserManager.getInstance().getCurrentUser();
                if (user != null) {
                    ActivityNavigator.getInstance().openAlbumEdit(activity, user.getUserId());
                }
                break;
            case 27:
                ActivityNavigator.getInstance().openMyRealAuthentication(activity);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 30:
            case 34:
                ActivityNavigator.getInstance().openEditInformation(activity);
                break;
            default:
                break;
        }
    }
}
