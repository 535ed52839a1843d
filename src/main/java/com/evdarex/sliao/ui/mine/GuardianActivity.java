package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import app.base.TabPages;
import app.base.ui.BaseActivity;
import app.mine.click.GuardListFragment;

/**
 * The signed-in user's guardians, on two pages of GuardListFragment: those the user guards
 * (type 0) and those who guard the user (type 1). Layout: R.layout.app_activity_guardian (vw_status,
 * actionbar, tv_tab_guard_me, tv_tab_my_guard, fl_content).
 */
public class GuardianActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public TabPages pages;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_guardian;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_activity_guardian_title));
        TextView[] tabs = {findViewById(R.id.tv_tab_my_guard), findViewById(R.id.tv_tab_guard_me)};
        pages = new TabPages(getSupportFragmentManager(), R.id.fl_content, "guardian_", tabs, GuardListFragment::newInstance);
        pages.select(1);
    }
}
