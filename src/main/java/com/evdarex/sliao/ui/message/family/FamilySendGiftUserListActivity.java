package com.evdarex.sliao.ui.message.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.FamilyMemberList;
import app.notice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * Picks which members of a family receive a gift. Members are listed page by page; tapping one
 * selects or deselects it, and confirm hands the chosen users back under RESULT_USERS (the same key
 * the square picker uses). Extras: see R1. Layout: R.layout.app_activity_family_send_gift_user_list
 * (vw_status, actionbar, rv_user, btn_confirm; item R.layout.app_item_family_send_gift_user with
 * iv_user_avatar, tv_user_name, iv_selected).
 */
public class FamilySendGiftUserListActivity extends BaseActivity {

    public static final String EXTRA_FAMILY_ID = "family_id";
    public static final String EXTRA_USERS = "selected_users";
    public static final String RESULT_USERS = "user_list_data";
    public static final int PAGE_SIZE = 20;

    public long familyId;
    public ArrayList<TUser> selectedUsers;
    public CustomActionBar actionBar;
    public RecyclerView userRecycler;
    public Button confirmButton;
    public BaseAlbumAdapter<TUser, BaseViewHolder> adapter;
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    public static Bundle R1(long familyId, ArrayList<TUser> users) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        bundle.putParcelableArrayList(EXTRA_USERS, users);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_send_gift_user_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = bundle == null ? 0 : bundle.getLong(EXTRA_FAMILY_ID);
        selectedUsers = bundle == null ? null : bundle.getParcelableArrayList(EXTRA_USERS);
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setLeftStyle(getString(R.string.app_family_send_gift_list));
        userRecycler = findViewById(R.id.rv_user);
        confirmButton = findViewById(R.id.btn_confirm);
        adapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_send_gift_user) {
            @Override
            public void convert(BaseViewHolder holder, TUser user) {
                ImageLoader.getInstance().loadThumbnail(FamilySendGiftUserListActivity.this, user.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, user.getShowName());
                holder.getView(R.id.iv_selected).setSelected(isSelected(user));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> toggle(position));
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        userRecycler.setAdapter(adapter);
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        confirmButton.setOnClickListener(this::confirm);
        showCount();
        loadPage();
    }

    public final boolean isSelected(TUser user) {
        for (TUser selected : selectedUsers) {
            if (selected.getUserId() == user.getUserId()) {
                return true;
            }
        }
        return false;
    }

    public final void toggle(int position) {
        TUser user = adapter.getItem(position);
        if (isSelected(user)) {
            for (int i = selectedUsers.size() - 1; i >= 0; i--) {
                if (selectedUsers.get(i).getUserId() == user.getUserId()) {
                    selectedUsers.remove(i);
                }
            }
        } else {
            selectedUsers.add(user);
        }
        adapter.notifyItemChanged(position);
        showCount();
    }

    public final void showCount() {
        confirmButton.setText(StringFormatter.format(getString(R.string.app_family_send_gift_confirm), selectedUsers.size()));
    }

    public final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        ApiClient.getInstance().getFamilyMembers(familyId, page, PAGE_SIZE, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::addPage, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void addPage(FamilyMemberList list) {
        ArrayList<TUser> users = new ArrayList<>();
        if (list.getMembers() != null) {
            for (FamilyMemberList.FamilyMember member : list.getMembers()) {
                if (member.getUser() != null) {
                    users.add(member.getUser());
                }
            }
        }
        hasMore = users.size() >= PAGE_SIZE;
        page++;
        adapter.addData(users);
    }

    public final void confirm(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(RESULT_USERS, selectedUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_FAMILY_ID, familyId);
        outState.putParcelableArrayList(EXTRA_USERS, selectedUsers);
    }
}
