/*
 * Shows two ranking pages, whose titles come from string resources, in a ViewPager2 with a tab
 * strip above it, and opens on the page index passed under TYPE_KEY. initBeforeView reads that
 * index, setWindowBackground finds the views, attaches the pager adapter, jumps to the index and
 * then builds the indicator. Tab clicks go through selectPage. The back and rule buttons get click
 * objects from app.rank, which call back into the static onBackClick and onRuleClick.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ui.BaseActivity;
import app.navigation.ActivityNavigator;
import app.rank.RankListFragment;
import app.media.DensityUtils;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.Arrays;

import tab.TabTitleAdapter;

import helper.ViewPager2Helper;
import app.rank.RankListFirstClick;
import app.rank.RankListSecondClick;

public class RankListActivity extends BaseActivity {
    /**
     * Key for the starting page index, used both in the launch bundle built by newArguments and in
     * saved state.
     */
    public static final String TYPE_KEY = RankListActivity.class.getName() + ".type";

    //返回键
    public ImageView returnView;
    //排行榜tab
    public MagicIndicator magicIndicator;
    //说明
    public ImageView explainView;
    //显示内容栏
    public ViewPager2 viewPager;

    /**
     * Resolved through the application context when the activity object is constructed. The number
     * of titles sets both the pager's page count and its offscreen limit, so adding a title adds a
     * page.
     */
    public final String[] titles = new String[]{
            Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm)
    };

    //排行榜tab标题适配器
    public TabTitleAdapter<String> navigatorAdapter;

    /**
     * Starting ViewPager2 position: 0 is the first title, 1 the second. It is not updated when the
     * user changes page, so onSaveInstanceState stores the original value.
     */
    public int type;
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_rank_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // 获取初始化页面
        type = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getInt(TYPE_KEY);
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        //初始化控件
        this.returnView = this.findViewById(R.id.iv_return);
        this.viewPager = findViewById(R.id.vp_rank_type);
        this.magicIndicator = this.findViewById(R.id.md_title);
        this.explainView = findViewById(R.id.iv_explain);

        //返回点击事件
        this.returnView.setOnClickListener(new RankListFirstClick(this));

        //设置显示栏内容
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return titles.length;
            }

            @Override
            public Fragment createFragment(int position) {
                return RankListFragment.newInstance(position);
            }
        });
        // Called after setAdapter so the position exists. Passing false jumps straight to the page
        // without a scroll animation.
        viewPager.setCurrentItem(type, false);
        // A limit equal to the page count keeps every page's fragment attached. With two titles,
        // both pages stay alive while switching.
        viewPager.setOffscreenPageLimit(titles.length);

        //规则点击事件
        explainView.setOnClickListener(new RankListSecondClick(this));

        // Must run after viewPager and magicIndicator are found, because it binds the two
        // together.
        initIndicator();
    }

    public final void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65F);
        this.navigatorAdapter = new TabTitleAdapter<String>() {
            //样式
            @Override
            public void styleIndicator(LinePagerIndicator indicator) {
                // Indicator sizes are given in dp and converted to pixels here.
                indicator.setLineHeight(DensityUtils.dpToPxApp(2.67f));
                indicator.setLineWidth(DensityUtils.dpToPxApp(16.67f));
                indicator.setRoundRadius(DensityUtils.dpToPxApp(1.33f));
                indicator.setColors(Color.parseColor("#FFFFFF"));
            }
            //标题
            @Override
            public void bindTitle(SimplePagerTitleView simplePagerTitleView, String title) {
                simplePagerTitleView.setText(title);
                // Unselected titles use white at 0xCC alpha, and the selected title uses fully
                // opaque white.
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setmNormalSize(15);
                simplePagerTitleView.setmSelectedSize(17);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                simplePagerTitleView.setPadding(DensityUtils.dpToPxApp(40f),0,DensityUtils.dpToPxApp(40f),0);
            }
        };
        //点击事件
        this.navigatorAdapter.setItemClickListener(this::selectPage);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPager2Helper.bind(magicIndicator,viewPager);

        //传入标题
        this.navigatorAdapter.setItems(Arrays.asList(this.titles));
    }

    /**
     * Builds the launch extras for this activity. type is the page index read back in
     * initBeforeView.
     */
    public static Bundle newArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE_KEY, type);
    }

    //切换viewpager
    private void selectPage(SimplePagerTitleView clickView, int index) {
        // Jumps without animation, then pushes the selected state and a zero scroll offset to the
        // indicator so the highlight lands on the clicked tab at once.
        viewPager.setCurrentItem(index,false);
        //手动同步指示器状态
        magicIndicator.onPageSelected(index);
        magicIndicator.onPageScrolled(index, 0, 0);
    }

    //返回键
    private void finishActivity(View view) {
        finish();
    }

    //规则
    private void openRankDetail(View view) {
        // Passes the page currently shown, not the starting type, to the rules screen.
        ActivityNavigator.getInstance().openRankListRuler(this,viewPager.getCurrentItem());
    }

    // Static entry points of app.rank.RankListFirstClick / RankListSecondClick.

    public static void onBackClick(RankListActivity activity, View view) {
        activity.finishActivity(view);
    }

    /**
     * Static entry used by the rule-button click object. It forwards to openRankDetail.
     */
    public static void onRuleClick(RankListActivity activity, View view) {
        activity.openRankDetail(view);
    }
}
