/*
 * Shows a paged list of users, either the ones followed or the fans, with a follow button on each
 * row. onFragmentViewCreated reads the type, builds the adapter and refresh listeners, then calls
 * load(null). load picks the request by type and hands each page to showPage, which replaces or
 * appends rows and moves the lastUserId cursor. The followed set is shared: showPage and
 * toggleFollow write it and the adapter's convert reads it to label each button, so it must change
 * before a row is rebound.
 */
package app.mine.click;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adapter.BaseAlbumAdapter;
import app.base.BaseFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import io.reactivex.Single;
import repository.UserListRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A plain paged user list with a follow button per row: {@link #TYPE_FOLLOW} the users the
 * signed-in user follows, {@link #TYPE_FANS} the user's fans (UserListRepository
 * getFollowList/getFansList, 20 per page, cursor = last user id). A row opens the user's home page
 * (dispatchItemClick); btn_follow_user_room follows or unfollows (dispatchChildClick).
 * Layout R.layout.app_fragment_fans_follow (srl_refresh, rv_fans_follow); rows
 * R.layout.app_item_fans_follow (iv_user_header, tv_user_name, tv_user_sign, tv_user_age,
 * btn_follow_user_room).
 */
public class UserListFragment extends BaseFragment {

    /**
     * The default type, both when there are no arguments and when the "type" key is absent, since
     * Bundle.getInt returns 0 then.
     */
    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_FANS = 1;
    /**
     * Serves as both the requested page size and the end-of-list test in showPage.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Any value other than TYPE_FANS loads the follow list.
     */
    public int type;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseAlbumAdapter<TUser, BaseViewHolder> adapter;
    /** Ids of the listed users the signed-in user follows. */
    public final Set<Long> followed = new HashSet<>();
    /**
     * Cursor for load-more. It is null until a non-empty page arrives, and an empty page leaves it
     * unchanged.
     */
    public Long lastUserId;

    /**
     * The type is stored under "type", the key onFragmentViewCreated reads back.
     */
    public static UserListFragment newInstance(int type) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_fans_follow;
    }

    @Override
    public void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        type = getArguments() == null ? TYPE_FOLLOW : getArguments().getInt("type");
        refreshLayout = findView(R.id.srl_refresh);
        recyclerView = findView(R.id.rv_fans_follow);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // convert runs each time a row is bound, so the button label follows the current contents
        // of followed.
        adapter = new BaseAlbumAdapter<TUser, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            public void convert(BaseViewHolder helper, TUser user) {
                ImageLoader.getInstance().loadThumbnail(requireContext(), user.getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_header), null);
                helper.setText(R.id.tv_user_name, user.getShowName());
                helper.setText(R.id.tv_user_sign, user.getSign());
                // The age is left blank when there is no birthday, rather than showing whatever
                // getAge returns.
                helper.setText(R.id.tv_user_age, user.getBirthday() == null ? "" : String.valueOf(user.getAge()));
                Button follow = helper.getView(R.id.btn_follow_user_room);
                follow.setText(followed.contains(user.getUserId()) ? R.string.app_mine_focus_successful : R.string.app_mine_focus_to);
            }
        };
        adapter.setOnItemClickListener(new ItemClickForwarder(this));
        // Only the follow button raises child clicks.
        adapter.addChildClickViewIds(R.id.btn_follow_user_room);
        adapter.setOnItemChildClickListener(new ItemChildClickForwarder(this));
        recyclerView.setAdapter(adapter);
        // A pull-to-refresh restarts from the first page with a null cursor. Load-more continues
        // after the last user already shown.
        refreshLayout.setOnRefreshListener(layout -> load(null));
        refreshLayout.setOnLoadMoreListener(layout -> load(lastUserId));
        load(null);
    }

    /**
     * A null after means the first page. The result is observed on the main thread and disposed
     * with the view lifecycle, so no callback touches views after they are destroyed.
     */
    public void load(Long after) {
        Single<List<TUser>> request = type == TYPE_FANS
                ? UserListRepository.getInstance().getFansList(after, PAGE_SIZE)
                : UserListRepository.getInstance().getFollowList(after, PAGE_SIZE);
        request.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(users -> showPage(after == null, users), e -> {
                    // load does not record which gesture started it, so both the refresh and the
                    // load-more indicators are stopped as failed before the error is reported.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    public void showPage(boolean first, List<TUser> users) {
        // Everyone on the follow list is followed, so their ids are marked. A fans page adds
        // nothing, and those rows show "follow" until they are toggled. A refresh never clears the
        // set.
        if (type == TYPE_FOLLOW) {
            for (TUser user : users) {
                followed.add(user.getUserId());
            }
        }
        if (first) {
            adapter.setList(users);
            refreshLayout.finishRefresh();
        } else {
            adapter.addData(users);
            refreshLayout.finishLoadMore();
        }
        if (!users.isEmpty()) {
            lastUserId = users.get(users.size() - 1).getUserId();
        }
        // This is the end-of-list test: a full page of 20 keeps load-more on, while a page of 7
        // turns it off.
        refreshLayout.setEnableLoadMore(users.size() >= PAGE_SIZE);
    }

    /**
     * The direction comes from followed: an id not in the set is followed (focusUser flag 0), and
     * an id in the set is unfollowed (flag 1). The set and the row change only when the server
     * answers true. A false answer changes nothing, and an error goes to TransferCallback.
     */
    public void toggleFollow(int position) {
        TUser user = adapter.getItem(position);
        boolean follow = !followed.contains(user.getUserId());
        UserListRepository.getInstance().focusUser(user.getUserId(), follow ? 0 : 1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(ok -> {
                    if (ok) {
                        if (follow) {
                            followed.add(user.getUserId());
                        } else {
                            followed.remove(user.getUserId());
                        }
                        // The adapter data position is shifted by the header count, because
                        // notifyItemChanged takes RecyclerView positions, which include headers.
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** A row tap: the user's home page. */
    public static void dispatchItemClick(UserListFragment host, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The user is read from the host's adapter. The adapter argument is not used.
        TUser user = host.adapter.getItem(position);
        ActivityNavigator.getInstance().openUserAutoDispose(host.requireActivity(), user.getUserId());
    }

    /** The row's follow button: follow or unfollow. */
    public static void dispatchChildClick(UserListFragment host, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Both the id check and the registration restrict child clicks to the follow button.
        if (view.getId() == R.id.btn_follow_user_room) {
            host.toggleFollow(position);
        }
    }
}
