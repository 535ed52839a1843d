package thirdparty;

import com.lingxinapp.live.R;

/**
 * The messages the QQ login and share screens report to their callbacks (string resources).
 */
public final class ThirdPartyStrings {
    public static final int LOGIN_ERROR = R.string.app_third_login_error;
    public static final int LOGIN_CANCEL = R.string.app_third_login_cancel;
    public static final int SHARE_CANCEL = R.string.app_third_share_cancel;

    private ThirdPartyStrings() {
    }
}
