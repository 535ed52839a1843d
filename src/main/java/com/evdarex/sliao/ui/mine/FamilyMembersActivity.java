/*
 * Shows a member list passed in by the caller and lets the viewer remove members or open a
 * member's profile. initBeforeView reads the type, the list, selfId and guildId from saved state,
 * or from the intent extras on first creation, and onSaveInstanceState writes them back under the
 * same keys. Clicking a row's ll_right asks GiftRepository to remove that member from guildId, and
 * on success the row is dropped from the adapter. The remove control is hidden on the viewer's own
 * row and on every row when type is 1. A pull reloads nothing.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.notice.GiftRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import response.ApiResponse;

import text.StringFormatter;

import adapter.BaseAlbumAdapter;

import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class FamilyMembersActivity extends BaseActivity {
    public BaseAlbumAdapter<TUser, BaseViewHolder> adapter;
    /**
     * These keys serve both the launching intent and the saved state, and are prefixed with the
     * class name.
     */
    public static final String EXTRA_TYPE = FamilyMembersActivity.class.getName() + ".type";
    public static final String EXTRA_T_USER_LIST = FamilyMembersActivity.class.getName() + ".tUserList";
    public static final String EXTRA_SELF_ID = FamilyMembersActivity.class.getName() + ".selfId";
    public static final String EXTRA_GUILD_ID = FamilyMembersActivity.class.getName() + ".guildId";

    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * When 1, the remove control is hidden on every row.
     */
    public int type;
    public ArrayList<TUser> tUserList;
    public long selfId;
    public long guildId;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_members;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The activity must be started with extras, because the lookups below read from this
        // bundle without a null check.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(EXTRA_TYPE);
        tUserList = savedInstanceState.getParcelableArrayList(EXTRA_T_USER_LIST);
        selfId = savedInstanceState.getLong(EXTRA_SELF_ID);
        guildId = savedInstanceState.getLong(EXTRA_GUILD_ID);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_family_members);

        actionBar.setStyle(getString(R.string.app_family_members_title));
        initRecyclerView();
    }

    public final void kickMember(int position) {
        // The member object is captured now, not the position, because the list can change before
        // the reply arrives.
        TUser member = adapter.getData().get(position);
        GiftRepository.getInstance().removeMember(guildId, member.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(response -> {
                            // The position is looked up again with indexOf (equals) once the
                            // removal succeeds; if the member is no longer in the list, nothing
                            // changes.
                            int index = adapter.getData().indexOf(member);
                            if (index >= 0) {
                                removeMemberAt(index, response);
                            }
                        },
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Drops the row at the given position and tells the adapter. It then notifies the first row of
     * a change, passing the new size as payload, and adds the empty view once the last member is
     * gone.
     */
    private void removeMemberAt(int position, ApiResponse response) throws Exception {
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemChanged(0, adapter.getData().size());
        if (adapter.getData().isEmpty() && (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0)) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    public final void initRecyclerView() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // The whole list comes from the caller, so load-more is switched off.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_members) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, TUser tUser) {
                ImageLoader.getInstance().loadThumbnail(FamilyMembersActivity.this, tUser.getPortrait(), (ImageView) holder.getView(R.id.iv_notice), null);
                holder.setText(R.id.tv_family_member_name, tUser.getNickName());
                holder.setText(R.id.tv_family_member_id,
                        StringFormatter.format(
                                FamilyMembersActivity.this.getString(R.string.app_mine_id),
                                TextUtils.isEmpty(tUser.getChatNo()) ? String.valueOf(tUser.getUserId()) : tUser.getChatNo()));
                // The control is made visible first because view holders are reused, and a row
                // hidden earlier would otherwise stay hidden.
                holder.setGone(R.id.ll_right, false);
                // The viewer cannot remove themselves.
                if (tUser.getUserId() == selfId) {
                    holder.setGone(R.id.ll_right, true);
                }
                if (type == 1) {
                    holder.setGone(R.id.ll_right, true);
                }
            }
        };
        adapter.setList(tUserList);
        // Only registered child ids reach onItemChildClick, so both must be added.
        adapter.addChildClickViewIds(R.id.ll_right);
        adapter.addChildClickViewIds(R.id.iv_notice);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter parameter hides the field, so the branches below use this.adapter.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.ll_right) {
            kickMember(position);
        } else if (id == R.id.iv_notice) {
            // Opens the profile of the user in the tapped row.
            ActivityNavigator.getInstance().openUserAutoDispose(this, this.adapter.getItem(position).getUserId());
        }
    }

    // The list is passed in, so a pull only ends the refresh animation
    private void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE, type);
        // The adapter's current data is saved, so removed members stay removed after the activity
        // is recreated.
        outState.putParcelableArrayList(EXTRA_T_USER_LIST, new ArrayList<>(adapter.getData()));
        outState.putLong(EXTRA_SELF_ID, selfId);
        outState.putLong(EXTRA_GUILD_ID, guildId);
    }

}
