package share;

import third.callback.ThirdConfig;

/**
 * One page of the invite screen (UserShareActivity). The activity forwards its refresh to
 * getAppId() and its load-more to getAppSecret() (names kept from ThirdConfig).
 */
public interface SharePage extends ThirdConfig {
}
