package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.widget.TextView;

import com.lingxinapp.live.R;

import app.base.TabPages;
import app.family.click.FamilyRankFragment;

/**
 * The ranks inside one family, on three pages of FamilyRankFragment: wealth (0), charm (1) and
 * intimacy (2). Extras: see createArguments. Layout: R.layout.app_activity_family_rank_list (vw_status,
 * actionbar, tv_tab_wealth, tv_tab_charm, tv_tab_intimacy, fl_content).
 */
public class FamilyRankListActivity extends FamilyPageActivity {

    public TabPages pages;

    public static Bundle createArguments(long familyId) {
        return familyExtras(familyId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_rank_list;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        initActionBar(R.string.app_family_rank_title);
        TextView[] tabs = {findViewById(R.id.tv_tab_wealth), findViewById(R.id.tv_tab_charm), findViewById(R.id.tv_tab_intimacy)};
        pages = new TabPages(getSupportFragmentManager(), R.id.fl_content, "family_rank_", tabs,
                index -> FamilyRankFragment.newInstance(index, familyId));
        pages.select(0);
    }
}
