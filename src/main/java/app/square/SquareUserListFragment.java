/*
 * Shows a paged, pull-to-refresh list of square users, each row marked by whether the user is in
 * selectedUsers. newInstance stores a flag and the starting selection in the arguments.
 * onViewCreated reads them back, wires the refresh layout and adapter, then loads page 1 through
 * loadUsers, whose result handler drops the signed-in user and replaces or extends the rows. Row
 * taps never edit selectedUsers here: they go to the UserSelectionListener, and removeSelectedUser
 * is how a removal comes back in.
 */
package app.square;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.media.ImageLoader;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import app.selection.UserSelectionListener;
import app.selection.UserSelectionUpdater;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SquareUserListFragment extends BaseFragment implements UserSelectionUpdater {

    /**
     * Read from the arguments. loadUsers sends 1 to the request when flag is 0, and 0 for any
     * other value.
     */
    public int flag;
    /**
     * Page numbers start at 1. onRefresh resets to 1, and onLoadMore requests the next page, which
     * becomes the current page once it has loaded.
     */
    public int page = 1;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter<TUser, BaseViewHolder> adapter;
    /**
     * Tested with contains, so membership depends on TUser.equals. Both the row icon and the tap
     * handling read it.
     */
    public List<TUser> selectedUsers;
    public UserSelectionListener listener;

    public static SquareUserListFragment newInstance(int flag, ArrayList<TUser> selectedUsers) {
        SquareUserListFragment fragment = new SquareUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putParcelableArrayList("selection_users", selectedUsers);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(UserSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeSelectedUser(TUser user) {
        selectedUsers.remove(user);
        adapter.notifyItemChanged(adapter.getData().indexOf(user));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flag = requireArguments().getInt("flag");
        selectedUsers = requireArguments().getParcelableArrayList("selection_users");

        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_user);

        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Each bind loads the avatar thumbnail, sets the name, hides the VIP badge when isVip is
        // false, and picks the icon from selectedUsers.
        adapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list) {
            @Override
            public void convert(BaseViewHolder helper, TUser item) {
                ImageLoader.getInstance().loadThumbnail(SquareUserListFragment.this.requireContext(), item.getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getNickName());
                helper.setGone(R.id.iv_is_vip, !item.isVip());
                helper.setImageResource(R.id.iv_select_icon, selectedUsers.contains(item) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        };
        adapter.setOnItemClickListener(this::onItemClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        loadUsers(page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_square_user_list;
    }

    /**
     * Asks for 20 users per page. The success lambda captures the requested page, not the field.
     * doFinally stops both indicators on success or error, AutoDispose drops the subscription at
     * ON_DESTROY, and errors go to the TransferCallback from ServiceLocator.
     */
    public final void loadUsers(int page) {
        ApiClient.getService().getSquareUsers(flag == 0 ? 1 : 0, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> onUsersLoaded(page, users), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void finishLoading() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    private void onUsersLoaded(int page, List<TUser> users) throws Exception {
        SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
        // With no self info, the page and the rows stay as they were, and doFinally still stops
        // the indicators.
        if (selfInfo == null) {
            return;
        }
        // page becomes current only after a successful load, so a failed load-more leaves it
        // unchanged and the next pull retries the same page number.
        this.page = page;

        // Leave the signed-in user out of the list
        List<TUser> results = new ArrayList<>(users.size());
        for (TUser user : users) {
            if (user.getUserId() != selfInfo.getUserId()) {
                results.add(user);
            }
        }

        if (page == 1) {
            adapter.setList(results);
        } else {
            adapter.addData(results);
        }
        // Tested on the raw result size before self is removed. For example, 20 users including
        // self shows 19 rows and still allows more, while 13 users marks the end.
        refreshLayout.setNoMoreData(users.size() >= 20 ? false : true);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadUsers(page);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page; page advances only once that page has loaded.
        loadUsers(page + 1);
    }

    /**
     * Only asks the listener to change the selection, then rebinds the row. The icon shows the new
     * state only if selectedUsers has changed by then.
     */
    private void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        TUser user = adapter.getItem(position);
        if (selectedUsers.contains(user)) {
            listener.unselectUser(user);
        } else {
            listener.selectUser(user);
        }
        adapter.notifyItemChanged(position);
    }
}
