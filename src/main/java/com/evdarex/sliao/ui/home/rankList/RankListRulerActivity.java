/*
 * Shows three collapsible rule sections, each made of a clickable row, an arrow icon and a text
 * block. The index stored under TYPE_KEY is read from saved state or the intent extras, written
 * back in onSaveInstanceState, and chooses which section starts expanded. Tapping a row toggles
 * only that section. Expanded means the text is VISIBLE and the arrow is rotated 90 degrees;
 * collapsed means GONE and 0 degrees.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ui.BaseActivity;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;

@SuppressLint("NonConstantResourceId")
public class RankListRulerActivity extends BaseActivity {
    public static final String TYPE_KEY = RankListRulerActivity.class.getName() + ".type";

    //标题栏
    public CustomActionBar actionBar;
    //财富榜基础布局
    public LinearLayout wealthLayout;
    //图标
    public ImageView wealthArrow;
    //文字说明
    public TextView wealthContent;
    //魅力榜基础布局
    public LinearLayout charmLayout;
    //图标
    public ImageView charmArrow;
    //文字说明
    public TextView charmContent;
    //亲密榜基础布局
    public LinearLayout intimacyLayout;
    //图标
    public ImageView intimacyArrow;
    //文字说明
    public TextView intimacyContent;

    /**
     * Index of the section expanded on open: 0 the first (wealth) section, 1 the second, 2 the
     * third. Any other value leaves every section as the layout defines it.
     */
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_rank_list_ruler;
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
        actionBar = findViewById(R.id.actionbar);
        wealthLayout = findViewById(R.id.ll_wealth);
        wealthArrow = findViewById(R.id.iv_wealth_more);
        wealthContent = findViewById(R.id.tv_wealth);
        charmLayout = findViewById(R.id.ll_charm);
        charmArrow = findViewById(R.id.iv_charm_more);
        charmContent = findViewById(R.id.tv_charm);
        intimacyLayout = findViewById(R.id.ll_intimacy);
        intimacyArrow = findViewById(R.id.iv_intimacy_more);
        intimacyContent = findViewById(R.id.tv_intimacy);

        //标题栏设置
        actionBar.setStyle(getString(R.string.app_activity_home_rank_list_ruler));

        //展开文字
        //财富
        wealthLayout.setOnClickListener(this::toggleWealth);
        //魅力
        charmLayout.setOnClickListener(this::toggleCharm);
        //亲密
        intimacyLayout.setOnClickListener(this::toggleIntimacy);

        //初始化规则
        updateRulerState(type);
    }

    //财富
    private void toggleWealth(View view) {
        // The toggle decides from the current visibility rather than a stored flag, so it stays
        // consistent with updateRulerState. For example, after opening with type 0 the first tap
        // here collapses the wealth text and resets its arrow to 0 degrees.
        if (wealthContent.getVisibility() == View.VISIBLE) {
            wealthArrow.setRotation(0f);
            wealthContent.setVisibility(View.GONE);
        } else {
            wealthArrow.setRotation(90f);
            wealthContent.setVisibility(View.VISIBLE);
        }
    }

    //魅力
    private void toggleCharm(View view) {
        // Same visibility-driven toggle, applied to the charm section's arrow and text.
        if (charmContent.getVisibility() == View.VISIBLE) {
            charmArrow.setRotation(0f);
            charmContent.setVisibility(View.GONE);
        } else {
            charmArrow.setRotation(90f);
            charmContent.setVisibility(View.VISIBLE);
        }
    }

    //亲密
    private void toggleIntimacy(View view) {
        // Same visibility-driven toggle, applied to the intimacy section's arrow and text.
        if (intimacyContent.getVisibility() == View.VISIBLE) {
            intimacyArrow.setRotation(0f);
            intimacyContent.setVisibility(View.GONE);
        } else {
            intimacyArrow.setRotation(90f);
            intimacyContent.setVisibility(View.VISIBLE);
        }
    }

    //展开选中
    public final void updateRulerState(int type){
        // Every case sets all six arrow and text views, so exactly one section ends up expanded
        // whatever state came before. The default case changes nothing, so for example type 3
        // keeps the layout's initial visibility.
        switch (type) {
            case 0:
                wealthArrow.setRotation(90f);
                wealthContent.setVisibility(View.VISIBLE);

                charmArrow.setRotation(0f);
                charmContent.setVisibility(View.GONE);

                intimacyArrow.setRotation(0f);
                intimacyContent.setVisibility(View.GONE);
                break;
            case 1:
                wealthArrow.setRotation(0f);
                wealthContent.setVisibility(View.GONE);

                charmArrow.setRotation(90f);
                charmContent.setVisibility(View.VISIBLE);

                intimacyArrow.setRotation(0f);
                intimacyContent.setVisibility(View.GONE);
                break;
            case 2:
                wealthArrow.setRotation(0f);
                wealthContent.setVisibility(View.GONE);

                charmArrow.setRotation(0f);
                charmContent.setVisibility(View.GONE);

                intimacyArrow.setRotation(90f);
                intimacyContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the launch extras for this activity. type chooses the section that starts expanded.
     */
    public static Bundle newArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        return bundle;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the starting index is stored. Sections the user toggled afterwards are not saved in
        // this bundle.
        outState.putInt(TYPE_KEY, type);
    }
}
