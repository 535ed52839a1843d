package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;

/**
 * A screen about one family, opened with the family's id under EXTRA_FAMILY_ID (see
 * {@link #familyExtras(long)}), with the status bar view vw_status and a titled action bar (actionbar).
 */
public abstract class FamilyPageActivity extends BaseActivity {

    public static final String EXTRA_FAMILY_ID = "family_id";

    public long familyId;
    public CustomActionBar actionBar;

    /** The extras that open a family screen on this family. */
    public static Bundle familyExtras(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        return bundle;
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

    /** Finds the action bar and gives it the title of string resource titleResId. */
    public final void initActionBar(int titleResId) {
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(titleResId));
    }
}
