/*
 * Three-tab screen for chums, followed users and fans, built from a ViewPager2 and a custom row of
 * tab views. initBeforeView takes the starting tab from saved state or intent extras under
 * EXTRA_TYPE. setWindowBackground binds the views and calls setupViewPager, which requests the fan
 * and follow counts for the tab labels, installs the three-page adapter and selects currentTab.
 * Tab clicks pass through ClickThrottleHelper to onThrottleClick. Both clicks and swipes set
 * currentTab and restyle the tabs, and onSaveInstanceState saves currentTab for recreation.
 * createArguments builds the bundle that callers pass in.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.mine.click.FansFollowFragment;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.sliao.ui.message.ChumFragment;

import com.uber.autodispose.AutoDispose;

public class FansFollowActivity extends BaseActivity implements ClickThrottleListener {

    /**
     * Key for both the launch extras and the saved state; its value is a page index from 0 to 2.
     */
    public static final String EXTRA_TYPE = FansFollowActivity.class.getName() + ".Type";

    public ImageView returnButton;
    public TextView fansText, followText, chumText;
    public View fansIndicator, followIndicator, chumIndicator;
    public RelativeLayout fansLayout, followLayout, chumLayout;
    public ViewPager2 viewPager;
    /**
     * Boxed, so that null means no tab was given; setupViewPager then opens page 0.
     */
    public Integer currentTab;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_fans_follow;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, so a bundle without EXTRA_TYPE opens the chum
            // page.
            currentTab = savedInstanceState.getInt(EXTRA_TYPE);
        }
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        fansLayout = findViewById(R.id.rl_fans);
        followLayout = findViewById(R.id.rl_follow);
        chumLayout = findViewById(R.id.rl_chum);
        fansText = findViewById(R.id.tv_fans);
        fansIndicator = findViewById(R.id.vw_fans);
        followText = findViewById(R.id.tv_follow);
        followIndicator = findViewById(R.id.vw_follow);
        chumText = findViewById(R.id.tv_chum);
        chumIndicator = findViewById(R.id.vw_chum);
        viewPager = findViewById(R.id.vp_fans_follow);
        returnButton = findViewById(R.id.iv_return);
        // The back icon simply closes the activity.
        returnButton.setOnClickListener(this::onBackClick);

        // The three tab rows share this activity as their listener, so each click goes through
        // onClick and the throttle.
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        chumLayout.setOnClickListener(this);

        setupViewPager();
    }

    private void onBackClick(View v) {
        finish();
    }

    // Tabs: 0 = chum, 1 = follow, otherwise fans
    public final void updateTabStyle(int position) {
        // Every branch restyles all three tabs, so no trace of the previous selection remains.
        int unSelectedTabColor = getResources().getColor(R.color.app_color_white_30);
        int selectedTabColor = getResources().getColor(R.color.app_color_white);
        if (position == 1) {
            fansText.setTextColor(unSelectedTabColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            fansIndicator.setVisibility(View.INVISIBLE);
            chumText.setTextColor(unSelectedTabColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chumIndicator.setVisibility(View.INVISIBLE);
            followText.setTextColor(selectedTabColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            followIndicator.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            chumText.setTextColor(selectedTabColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            chumIndicator.setVisibility(View.VISIBLE);
            fansText.setTextColor(unSelectedTabColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            fansIndicator.setVisibility(View.INVISIBLE);
            followText.setTextColor(unSelectedTabColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            followIndicator.setVisibility(View.INVISIBLE);
        } else {
            fansText.setTextColor(selectedTabColor);
            fansText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            fansIndicator.setVisibility(View.VISIBLE);
            chumText.setTextColor(unSelectedTabColor);
            chumText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            chumIndicator.setVisibility(View.INVISIBLE);
            followText.setTextColor(unSelectedTabColor);
            followText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            followIndicator.setVisibility(View.INVISIBLE);
        }

    }

    @SuppressLint("SetTextI18n")
    public final void setupViewPager() {
        // The count request runs alongside the pager setup; the labels change only when the reply
        // arrives, and a failure leaves the layout text in place.
        UserManager.getInstance().getFocusInfo().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showCounts,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        // Page order is 0 chum, 1 follow, 2 fans. It must stay in step with updateTabStyle and
        // onThrottleClick. The follow page uses argument 2 and the fans page uses 0.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return ChumFragment.newInstance();
                    case 1:
                        return FansFollowFragment.newInstance(2);
                    case 2:
                        return FansFollowFragment.newInstance(0);
                    default:
                        // Not reached while getItemCount returns 3, since the pager only asks for
                        // positions below the item count.
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A swipe records the page here, so onSaveInstanceState stores the tab the user
                // swiped to.
                currentTab = position;
                switch (position) {
                    case 0:
                        updateTabStyle(0);
                        break;
                    case 1:
                        updateTabStyle(1);
                        break;
                    case 2:
                        updateTabStyle(2);
                        break;
                }
            }
        });
        // Selects the restored or requested page, or the chum page when none was given.
        viewPager.setCurrentItem(currentTab != null ? currentTab : 0);
    }

    /**
     * Puts the fan count on the fans tab and the follow count on the follow tab as "label(n)",
     * e.g. a count of 12 gives "label(12)"; the chum label is not changed.
     */
    private void showCounts(FocusInfoBean focusInfoBean) throws Exception {
        fansText.setText(getString(R.string.app_fans_follow_fans) + "(" + focusInfoBean.getFansNum() + ")");
        followText.setText(getString(R.string.app_fans_follow_follow) + "(" + focusInfoBean.getFocusNum() + ")");
    }

    @Override
    public int getThrottleInterval() {
        // The throttle interval is whatever ClickThrottleHelper reports for this activity.
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are not handled here; the helper decides whether a click gets through and then
        // calls onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    /**
     * A click stores the tab in currentTab so it survives recreation. A swipe stores the page in
     * currentTab through onPageSelected.
     */
    @Override
    public void onThrottleClick(View view) {
        if (view.getId() == R.id.rl_follow) {
            currentTab = 1;
            viewPager.setCurrentItem(currentTab);
            // The style is also set directly, so it updates even when the pager is already on that
            // page and reports no selection.
            updateTabStyle(currentTab);
        } else if (view.getId() == R.id.rl_fans) {
            currentTab = 2;
            viewPager.setCurrentItem(currentTab);
            updateTabStyle(currentTab);
        } else if (view.getId() == R.id.rl_chum) {
            currentTab = 0;
            viewPager.setCurrentItem(currentTab);
            updateTabStyle(currentTab);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null check is needed because passing a null Integer to putInt would throw when it is
        // unboxed.
        if (currentTab != null) {
            outState.putInt(EXTRA_TYPE, currentTab);
        }
    }

    /**
     * Builds the launch extras; type is a page index: 0 chum, 1 follow, 2 fans.
     */
    public static Bundle createArguments(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_TYPE, type);
        return arguments;
    }
}
