/*
 * Shows a family's members, and optionally its visitors, as one or two ViewPager2 pages kept in
 * step with a radio-button tab row. The family id and the two flags come from the intent extras or
 * the saved state, and each page fragment receives them. A sort popup sets currentPage and pushes
 * it to the first page; a page created afterwards receives it when it is constructed. Created
 * fragments are kept in a list, with a fragment-manager tag lookup as a fallback.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ui.BaseActivity;
import app.family.click.FamilyMemberFragment;
import app.media.DensityUtils;

import com.lingxinapp.live.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import member.FamilyMemberPage;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupConfig;

/**
 * 家族成员列表
 */
public class FamilyMemberListActivity extends BaseActivity {

    /**
     * Keys shared by createArguments, initBeforeView and onSaveInstanceState, all prefixed with
     * the class name.
     */
    public static final String EXTRA_FAMILY_ID = FamilyMemberListActivity.class.getName() + ".family_id";
    public static final String EXTRA_IS_SHOW_VISITOR = FamilyMemberListActivity.class.getName() + ".is_show_visitor";
    public static final String EXTRA_IS_EXCHANGE_PATRIARCH = FamilyMemberListActivity.class.getName() + ".is_exchange_patriarch";

    private CustomActionBar actionBar;
    private ViewPager2 userPager;
    private RadioGroup topTitleGroup;
    private RadioButton memberRadio;
    private RadioButton visitorRadio;

    private long familyId;
    private boolean showVisitor;
    private boolean exchangePatriarch;
    /**
     * Sort value handed to pages: the tv_total_exp entry sets it to 0 and the tv_today_exp entry
     * sets it to 1.
     */
    private int currentPage = 0;

    /**
     * Fragments in the order the adapter creates them; the list is never cleared. After recreation
     * it starts empty, while restored fragments live only in the fragment manager.
     */
    private final List<FamilyMemberPage> fragments = new ArrayList<>(2);

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_famify_member_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Intent extras on first creation, saved state afterwards; a missing boolean reads as
        // false.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        familyId = savedInstanceState.getLong(EXTRA_FAMILY_ID);
        showVisitor = savedInstanceState.getBoolean(EXTRA_IS_SHOW_VISITOR);
        exchangePatriarch = savedInstanceState.getBoolean(EXTRA_IS_EXCHANGE_PATRIARCH);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        userPager = findViewById(R.id.vp_user);
        topTitleGroup = findViewById(R.id.rg_top_title);
        memberRadio = findViewById(R.id.rb_member);
        visitorRadio = findViewById(R.id.rb_visitor);
        actionBar.showTitleAndMenuIcon(getString(R.string.app_family_member_list), R.mipmap.app_family_member_list_sort_icon, v -> showSortMenu(v));
        visitorRadio.setVisibility(showVisitor ? View.VISIBLE : View.GONE);
        // One page without visitors, two with them. Each fragment gets its position, the family
        // id, the current sort value and the exchange flag.
        userPager.setAdapter(new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                FamilyMemberFragment fragment = FamilyMemberFragment.newInstance(position, familyId,
                        currentPage, exchangePatriarch);
                fragments.add(fragment);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return showVisitor ? 2 : 1;
            }
        });
        // Keeps the tabs in step with swipes by checking the matching button and moving the
        // underline to it. When only the member tab exists, it gets no underline.
        userPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        topTitleGroup.check(R.id.rb_member);
                        memberRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,
                                showVisitor ? R.drawable.app_square_title_selection_bottom_line : 0);
                        visitorRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case 1:
                        topTitleGroup.check(R.id.rb_visitor);
                        visitorRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0,
                                R.drawable.app_square_title_selection_bottom_line);
                        memberRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        });
        // Tab taps switch pages without animation. A check made from onPageSelected also calls
        // this listener, which then asks for the page that is already current.
        topTitleGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_member) {
            userPager.setCurrentItem(0, false);
        } else if (checkedId == R.id.rb_visitor) {
            userPager.setCurrentItem(1, false);
        }
    }


    /**
     * Anchors the popup at the sort icon, shifted 26dp along x. Each entry runs its handler and
     * closes the popup.
     */
    private void showSortMenu(View view) {


        razerdp.basepopup.QuickPopupBuilder
                .with(FamilyMemberListActivity.this)
                .contentView(R.layout.app_widget_family_member_user_list)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.START | Gravity.BOTTOM)
                        .offsetX(DensityUtils.dpToPxApp(26.0F))
                        .withClick(R.id.tv_today_exp, v -> showVisitorTab(v), true)
                        .withClick(R.id.tv_total_exp, v -> showMemberTab(v), true))
                .show(view);
    }

    /**
     * Updates the first page's fragment if it exists; a page created later picks up currentPage.
     */
    private void showVisitorTab(View view) {
        currentPage = 1;
        FamilyMemberPage page = firstPage();
        if (page != null) {
            page.update(currentPage);
        }
    }

    /**
     * Prefers the first fragment the adapter created. When the list is empty, it looks up the tag
     * FragmentStateAdapter gives position 0, which is "f" plus that item's id. Returns null when
     * neither exists.
     */
    private FamilyMemberPage firstPage() {
        if (!fragments.isEmpty()) {
            return fragments.get(0);
        }
        Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + userPager.getAdapter().getItemId(0));
        return restored instanceof FamilyMemberPage ? (FamilyMemberPage) restored : null;
    }

    /**
     * Same as showVisitorTab but with the value 0; both update only the first page.
     */
    private void showMemberTab(View view) {

        currentPage = 0;
        FamilyMemberPage page = firstPage();
        if (page != null) {
            page.update(currentPage);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentPage is not saved, so after recreation new pages start with sort value 0.
        outState.putLong(EXTRA_FAMILY_ID, familyId);
        outState.putBoolean(EXTRA_IS_SHOW_VISITOR, showVisitor);
        outState.putBoolean(EXTRA_IS_EXCHANGE_PATRIARCH, exchangePatriarch);
    }

    /**
     * Builds the launch extras under the same keys that initBeforeView reads back.
     */
    public static Bundle createArguments(long familyId, boolean showVisitor, boolean exchangePatriarch) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        bundle.putBoolean(EXTRA_IS_SHOW_VISITOR, showVisitor);
        bundle.putBoolean(EXTRA_IS_EXCHANGE_PATRIARCH, exchangePatriarch);

        return bundle;
    }


}
