package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import app.base.TabPages;
import app.base.ui.BaseActivity;
import app.family.click.FamilyRankFragment;

/**
 * The ranks inside one family, on three pages of FamilyRankFragment: wealth (0), charm (1) and
 * intimacy (2). Extras: see N1. Layout: R.layout.app_activity_family_rank_list (vw_status,
 * actionbar, tv_tab_wealth, tv_tab_charm, tv_tab_intimacy, fl_content).
 */
public class FamilyRankListActivity extends BaseActivity {

    public static final String EXTRA_FAMILY_ID = "family_id";

    public long familyId;
    public CustomActionBar actionBar;
    public TabPages pages;

    public static Bundle N1(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_rank_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        familyId = extras == null ? 0 : extras.getLong(EXTRA_FAMILY_ID);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_family_rank_title));
        TextView[] tabs = {findViewById(R.id.tv_tab_wealth), findViewById(R.id.tv_tab_charm), findViewById(R.id.tv_tab_intimacy)};
        pages = new TabPages(getSupportFragmentManager(), R.id.fl_content, "family_rank_", tabs,
                index -> FamilyRankFragment.newInstance(index, familyId));
        pages.select(0);
    }
}
