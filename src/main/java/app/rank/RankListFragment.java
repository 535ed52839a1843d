/*
 * Shows one ranking board as three time pages (today, week, month) in a ViewPager2, with three tab
 * labels above it. The integer given to newInstance goes through the arguments Bundle into
 * rankType in onViewCreated. rankType picks the codes handed to each RankListFragment2 page, the
 * header image and the tab color set. Tab click listeners call the static onXxxTabClick methods,
 * which move the pager. The page-change callback then marks the matching tab selected, so tab
 * state follows the pager, not the click.
 */
package app.rank;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.party.view.MyViewPager2;

import app.base.BaseFragment;

public class RankListFragment extends BaseFragment {
    private int rankType;
    private ImageView topBackground;
    private ViewPager2 viewPager;
    /**
     * Text colors keyed on the selected state: a selected tab takes the parsed color string and
     * any other tab takes white. Order matters because a ColorStateList uses the first state set
     * that matches. This set serves rank type 0.
     */
    private final ColorStateList wealthColors = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected}
            },
            new int[]{
                    Color.parseColor("#D0AC6C"),
                    Color.WHITE
            }
    );
    /**
     * Same selected/unselected layout, used for rank type 1.
     */
    private final ColorStateList charmColors = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected}
            },
            new int[]{
                    Color.parseColor("#C271FD"),
                    Color.WHITE
            }
    );

    /**
     * Same layout again, used for rank type 2.
     */
    private final ColorStateList loveColors = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{-android.R.attr.state_selected}
            },
            new int[]{
                    Color.parseColor("#FD7192"),
                    Color.WHITE
            }
    );

    /**
     * Only the page-change callback in onViewCreated sets these tabs' selected state, and that
     * state is what switches their color lists.
     */
    private TextView todayTab;
    private TextView weekTab;
    private TextView monthTab;

    /**
     * Static entry points for the tab listener classes, which hold this fragment and forward here.
     * Each one reaches a private page selector.
     */
    public static void onWeekTabClick(RankListFragment fragment, View view) {
        fragment.selectWeekPage(view);
    }

    public static void onMonthTabClick(RankListFragment fragment, View view) {
        fragment.selectMonthPage(view);
    }

    public static void onTodayTabClick(RankListFragment fragment, View view) {
        fragment.selectTodayPage(view);
    }

    /**
     * The RankListFragment2 pages live in the child fragment manager and are paused with this
     * fragment through their own lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 子 fragment 随本 fragment 的生命周期一起暂停
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_rank_list;
    }

    @Override
    public View getStatusBarView() {
        return findViewById(R.id.vw_status);
    }

    public static RankListFragment newInstance(int flag) {
        // Stores the rank type under "flag" in the arguments Bundle, which the fragment keeps
        // across recreation. onViewCreated reads it back. Values 0 to 3 each pick a board; any
        // other value leaves the pager without an adapter.
        RankListFragment instance = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, rankType keeps its default 0 and the case 0 board is shown.
        if (getArguments() != null) {
            rankType = getArguments().getInt("flag");
        }
        todayTab = findViewById(R.id.tv_today);
        weekTab = findViewById(R.id.tv_week);
        monthTab = findViewById(R.id.tv_month);
        topBackground = findViewById(R.id.iv_rank_top_bg);
        // The pager is the inner ViewPager2 from the MyViewPager2 wrapper, reached through
        // getmViewPager2. The adapter and callbacks are attached to it.
        viewPager = ((MyViewPager2) findViewById(R.id.vp_rank_time)).getmViewPager2();
        // Each listener keeps a reference to this fragment and calls back into the matching static
        // onXxxTabClick method.
        todayTab.setOnClickListener(new TodayTabClick(this));
        weekTab.setOnClickListener(new WeekTabClick(this));
        monthTab.setOnClickListener(new MonthTabClick(this));

        // Each case installs a three-page FragmentStateAdapter of RankListFragment2 pages with
        // consecutive codes. The adapter uses the child fragment manager and the view lifecycle,
        // so the pages are bound to this fragment's view.
        switch (rankType) {
            case 0:
                // 财富
                viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        Fragment fragment;
                        switch (position) {
                            case 0:
                                fragment = RankListFragment2.newInstance(10);
                                break;
                            case 1:
                                fragment = RankListFragment2.newInstance(11);
                                break;
                            case 2:
                                fragment = RankListFragment2.newInstance(12);
                                break;
                            // Not reached while getItemCount returns 3. An empty Fragment keeps
                            // createFragment from returning null, as its @NonNull contract
                            // requires.
                            default:
                                fragment = new Fragment();
                                break;
                        }
                        return fragment;
                    }

                    // Must stay in step with the cases above and the three tabs. Raising it
                    // without new cases gives empty Fragment pages.
                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                // The header image and tab colors are set after the adapter. The colors only
                // differ between tabs once a tab is marked selected.
                topBackground.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_wealth);
                todayTab.setTextColor(wealthColors);
                weekTab.setTextColor(wealthColors);
                monthTab.setTextColor(wealthColors);
                break;
            case 1:
                // Rank type 1 uses codes 20, 21 and 22 with charmColors.
                viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        Fragment fragment;
                        switch (position) {
                            case 0:
                                fragment = RankListFragment2.newInstance(20);
                                break;
                            case 1:
                                fragment = RankListFragment2.newInstance(21);
                                break;
                            case 2:
                                fragment = RankListFragment2.newInstance(22);
                                break;
                            default:
                                fragment = new Fragment();
                                break;
                        }
                        return fragment;
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                topBackground.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_chorm);
                todayTab.setTextColor(charmColors);
                weekTab.setTextColor(charmColors);
                monthTab.setTextColor(charmColors);
                break;
            case 2:
                // Rank type 2 uses codes 50, 51 and 52 with loveColors.
                viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        Fragment fragment;
                        switch (position) {
                            case 0:
                                fragment = RankListFragment2.newInstance(50);
                                break;
                            case 1:
                                fragment = RankListFragment2.newInstance(51);
                                break;
                            case 2:
                                fragment = RankListFragment2.newInstance(52);
                                break;
                            default:
                                fragment = new Fragment();
                                break;
                        }
                        return fragment;
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                topBackground.setImageResource(R.mipmap.app_user_home_rank_list_top_bg_love);
                todayTab.setTextColor(loveColors);
                weekTab.setTextColor(loveColors);
                monthTab.setTextColor(loveColors);
                break;
            case 3:
                // Rank type 3 uses codes 30, 31 and 32. It only installs the adapter; no header
                // image or tab color set is applied here.
                viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        Fragment fragment;
                        switch (position) {
                            case 0:
                                fragment = RankListFragment2.newInstance(30);
                                break;
                            case 1:
                                fragment = RankListFragment2.newInstance(31);
                                break;
                            case 2:
                                fragment = RankListFragment2.newInstance(32);
                                break;
                            default:
                                fragment = new Fragment();
                                break;
                        }
                        return fragment;
                    }

                    @Override
                    public int getItemCount() {
                        return 3;
                    }
                });
                break;

        }
        // Registered after the adapter. On each page change it marks exactly one tab selected, so
        // swipes and tab taps both update tab state here. Positions outside 0 to 2 change nothing.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        todayTab.setSelected(true);
                        weekTab.setSelected(false);
                        monthTab.setSelected(false);
                        break;
                    case 1:
                        todayTab.setSelected(false);
                        weekTab.setSelected(true);
                        monthTab.setSelected(false);
                        break;
                    case 2:
                        todayTab.setSelected(false);
                        weekTab.setSelected(false);
                        monthTab.setSelected(true);
                        break;
                }
            }
        });
        // With three pages, a limit of 3 keeps each page's fragment in the pager once it is
        // created, instead of rebuilding it on swipe.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Jumps straight to page 0 without smooth scrolling. The view argument is not used.
     */
    private void selectTodayPage(View view) {
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Jumps straight to page 1, the week page, without animation.
     */
    private void selectWeekPage(View view) {
        viewPager.setCurrentItem(1, false);
    }

    /**
     * Jumps straight to page 2, the month page, without animation.
     */
    private void selectMonthPage(View view) {
        viewPager.setCurrentItem(2, false);
    }
}
