/*
 * Lets the user choose gift recipients across two ViewPager2 pages of SquareUserListFragment, tied
 * to the rb_nan and rb_nv radio tabs, above a horizontal strip of the users chosen so far.
 * selectedUsers, read from the extras or the saved state, is the list every part works on. Each
 * page receives it when created and reports changes through onUserSelected and onUserDeselected,
 * and each change ends in refreshSelection, which rebinds the strip and the confirm count. Tapping
 * a user in the strip removes them and asks the page for their gender to toggle them. Confirm
 * returns the list under "user_list_data" with RESULT_OK and finishes.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.ui.BaseActivity;
import app.media.ImageLoader;
import app.square.SquareUserListFragment;
import app.square.SquareUserListClick;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import text.StringFormatter;

import adapter.BaseAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

import app.selection.UserSelectionListener;
import selection.UserSelectionTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SquareUserListActivity extends BaseActivity implements UserSelectionListener {
    /**
     * Key used both for the launch extras and for the saved state.
     */
    public static final String SELECTION_USERS_KEY = SquareUserListActivity.class.getName() + ".selection_users";
    public CustomActionBar actionBar;
    /**
     * Stores the pages as UserSelectionTarget so the strip can call toggleUser; a recreated page
     * overwrites its slot.
     */
    public final List<UserSelectionTarget> fragments = new ArrayList<>(2);
    public Button confirmButton;
    public BaseAlbumAdapter<TUser, BaseViewHolder> userAdapter;
    public RecyclerView userRecycler;
    public ViewPager2 viewPager;
    /**
     * refreshSelection and the selection callbacks dereference this list directly, so the extras
     * must carry one, as createArguments provides; it also backs the strip adapter and is passed
     * to each page.
     */
    public ArrayList<TUser> selectedUsers;
    public RadioButton maleRadio;
    public RadioButton femaleRadio;
    public RadioGroup tabGroup;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_square_user_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch extras, so a recreated screen keeps its
        // selection.
        selectedUsers = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState)
                .getParcelableArrayList(SELECTION_USERS_KEY);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        viewPager = findViewById(R.id.vp_user);
        userRecycler = findViewById(R.id.rv_selection_user);
        confirmButton = findViewById(R.id.btn_confirm);
        tabGroup = findViewById(R.id.rg_top_title);
        maleRadio = findViewById(R.id.rb_nan);
        femaleRadio = findViewById(R.id.rb_nv);
        actionBar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        viewPager.setAdapter(new FragmentStateAdapter(this) {

            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Each page gets its position and the current selection, and reports changes back
                // to this activity.
                SquareUserListFragment fragment = SquareUserListFragment.newInstance(position, selectedUsers);
                fragment.setListener(SquareUserListActivity.this);
                // fragments is indexed by page position, and onUserItemClick looks pages up by
                // index 0 and 1. Pages not created yet stay null.
                while (fragments.size() <= position) {
                    fragments.add(null);
                }
                fragments.set(position, fragment);
                return fragment;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the checked radio tab and its underline drawable in step when the page
                // changes by swiping; only positions 0 and 1 exist.
                if (position == 0) {
                    tabGroup.check(R.id.rb_nan);
                    maleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                    femaleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else if (position == 1) {
                    tabGroup.check(R.id.rb_nv);
                    femaleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                    maleRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });
        // Checking a tab, including a check made by the page callback, moves to the matching page
        // without animation.
        tabGroup.setOnCheckedChangeListener((v, checkId) -> onTabChecked(v, checkId));
        userAdapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list_selection_user, selectedUsers) {
            @Override
            public void convert(BaseViewHolder holder, TUser user) {
                // Only the avatar thumbnail is bound for each selected user.
                ImageLoader.getInstance().loadThumbnail(SquareUserListActivity.this, user.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
            }
        };
        userAdapter.setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));
        userRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        userRecycler.setAdapter(userAdapter);
        confirmButton.setOnClickListener(new SquareUserListClick(this));
        refreshSelection();
    }

    private void onTabChecked(RadioGroup v, int checkId) {
        if (checkId == R.id.rb_nan) {
            viewPager.setCurrentItem(0, false);
        } else if (checkId == R.id.rb_nv) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The user is dropped from both the strip and the list, then the page for their gender is
        // asked to toggle them so its own state matches. A gender other than 0 or 1 updates no
        // page.
        TUser user = userAdapter.getItem(position);
        if (selectedUsers.contains(user)) {
            userAdapter.removeItem(user);
            selectedUsers.remove(user);
        }
        // Gender 0 users are on the second page, gender 1 users on the first
        UserSelectionTarget target = null;
        if (user.getGender() == 0) {
            target = fragmentAt(1);
        } else if (user.getGender() == 1) {
            target = fragmentAt(0);
        }
        // The target is null when that page has not been created yet; in that case only the strip
        // changes.
        if (target != null) {
            target.toggleUser(user);
        }
        refreshSelection();
    }

    private UserSelectionTarget fragmentAt(int position) {
        // The bounds check covers pages not yet created; a slot inside the bounds can still hold
        // null, as createFragment shows.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    private void confirmSelection(View view) {
        // Without a list the screen finishes without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (selectedUsers != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // This key must match the one SquareChatActivity.onActivityResult reads.
            bundle.putParcelableArrayList("user_list_data", selectedUsers);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SELECTION_USERS_KEY, selectedUsers);
    }

    @Override
    public void onUserSelected(TUser user) {
        selectedUsers.add(user);
        refreshSelection();
    }

    @Override
    public void onUserDeselected(TUser user) {
        selectedUsers.remove(user);
        refreshSelection();
    }

    public final void refreshSelection() {
        // Example: with 3 users selected, the confirm string is formatted with 3, and the strip is
        // rebound to the same list.
        confirmButton.setText(StringFormatter.format(getString(R.string.app_family_send_gift_confirm), selectedUsers.size()));
        userAdapter.setNewData(selectedUsers);
    }

    /**
     * Builds the launch extras; initBeforeView reads the list back with the same key.
     */
    public static Bundle createArguments(ArrayList<TUser> selection) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(SELECTION_USERS_KEY, selection);
        return args;
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onConfirmClick(SquareUserListActivity activity, View view) {
        // confirmSelection is private, so outside code reaches it only through this static method.
        activity.confirmSelection(view);
    }
}
