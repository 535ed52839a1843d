/*
 * Forwards each onThrottleClick to HomeFragment.handleNewUserTabTap, passing the fragment given at
 * construction and the clicked view.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleListener;

public final class HomeNewUserTabClick implements ClickThrottleListener {
    public final HomeFragment homeFragment;

    public HomeNewUserTabClick(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onThrottleClick(View v) {
        HomeFragment.handleNewUserTabTap(this.homeFragment, v);
    }
}
