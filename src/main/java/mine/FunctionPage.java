/*
 * Shows one of three lists on a share page, chosen by the "flag" argument that newInstance stores
 * and onViewCreated copies into type: 0 pages income-detail users by page number, 1 pages
 * invitations by a cursor (lastId) and adds a header of invite counts, 2 pages a ranking by page
 * number. Each setup method builds its adapter and fires the first load. After that, getAppId
 * reloads the first page and getAppSecret loads the next one. Every load runs on the main thread,
 * is disposed with the fragment's lifecycle, and reports to presenter, which must be set before
 * any load finishes.
 */
package mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SpannableBuilder;
import app.model.InviteListBean;
import app.model.RankListBean2;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import third.callback.ShareEventListener;
import third.callback.ThirdConfig;
import text.StringFormatter;
import common.DateFormatter;
import adapter.BaseAlbumAdapter;
import com.uber.autodispose.AutoDispose;
import app.base.BaseFragment;
import app.mine.click.FunctionClickListener;
import app.mine.click.UserShareFragment;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class FunctionPage extends BaseFragment implements ThirdConfig {
    /**
     * List view from the inflated layout; the setup method that matches type gives it a vertical
     * LinearLayoutManager and its adapter.
     */
    public RecyclerView recyclerView;
    /**
     * Current page number for types 0 and 2; it starts at 1, a refresh sets it back to 1 and
     * load-more raises it before requesting.
     */
    public int page = 1;
    /**
     * Cursor for type 1: null asks for the first page, otherwise it holds the id of the last
     * invitation shown.
     */
    public Long lastId = null;
    /**
     * Only one of these three adapters is created, the one that matches type; the other two stay
     * null.
     */
    public BaseAlbumAdapter<MoLiaoInvitationIncomeDetailBean.ItemBean, BaseViewHolder> userAdapter;
    public BaseAlbumAdapter<InviteListBean.InviteItem, BaseViewHolder> inviteAdapter;
    public BaseAlbumAdapter<RankListBean2.RankItem, BaseViewHolder> rankAdapter;
    public int type;//0=用戶列表 1=邀請列表 2=排行榜
    /**
     * Inflated once in onViewCreated and shared by the user and invite adapters as their empty
     * view.
     */
    public View emptyView;//通用empty布局
    /**
     * Invite-header text views, set only in setupInviteList and filled by showShareStats.
     */
    public TextView todayNumView,totalNumView;
    public View headerView;

    /**
     * Always builds a UserShareFragment, which onViewCreated relies on when it casts this for the
     * empty-view click listener.
     */
    public static FunctionPage newInstance(int flag) {
        FunctionPage frag = new UserShareFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_user_share;
    }

    @Override
    public boolean isAttachToParent(ViewGroup container) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the parent's width but only wraps the content's height.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
        // Must run before the switch below and before any load, since the load callbacks and
        // refresh handlers branch on or pass type.
        type = requireArguments().getInt("flag");
        recyclerView = view.findViewById(R.id.rv_user_list);

        emptyView = View.inflate(requireContext(), R.layout.app_item_user_share_empty, null);
        // Fixes the empty view at 130dp high, converted to pixels.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxApp(130.0F)));
        TextView emptyTextView = emptyView.findViewById(R.id.tv_context);
        // The empty text joins three strings; the clickable span gets the accent colour and hands
        // clicks to a FunctionClickListener for this fragment.
        SpannableBuilder.with(emptyTextView)
                .append(getString(R.string.app_activity_user_share_info_0))
                .append(getString(R.string.app_activity_user_share_info_1))
                .setClickSpan(Color.parseColor("#EE1F52"), false, new FunctionClickListener((UserShareFragment) this))
                .append(getString(R.string.app_activity_user_share_info_2)).create();

        // Values other than 0, 1 or 2 set up no adapter and start no load.
        switch (type) {
            case 0:
                setupUserList();
                break;
            case 1:
                setupInviteList();
                loadShareStats();
                break;
            case 2:
                setupRankList();
                break;
        }
    }

    /**
     * Creates the adapter before attaching it and loading page 1, so showUsers always finds
     * userAdapter set.
     */
    public final void setupUserList() {
        (userAdapter = new BaseAlbumAdapter<MoLiaoInvitationIncomeDetailBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder helper, MoLiaoInvitationIncomeDetailBean.ItemBean item) {
                ImageLoader.getInstance().loadThumbnail(
                        FunctionPage.this.requireContext(),
                        item.getUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_avatar),
                        null
                );

                helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                // Fills the string resource's format with the item's amount.
                helper.setText(R.id.tv_context, StringFormatter.format(FunctionPage.this.getString(R.string.app_dialog_user_task_obtain_reward_rmb), item.getAmount()));
            }
        }).setOnItemClickListener((adapter, view, position) -> onUserItemClick(adapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(userAdapter);
        loadUsers(page);
    }

    /**
     * The ranking list gets no item click handler and no empty view.
     */
    public final void setupRankList() {
        rankAdapter = new BaseAlbumAdapter<RankListBean2.RankItem, BaseViewHolder>(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder helper, RankListBean2.RankItem item) {
                ImageLoader.getInstance().loadThumbnail(
                        FunctionPage.this.requireContext(),
                        item.getAvatar(),
                        (ImageView) helper.getView(R.id.iv_user_avatar),
                        null
                );

                helper.setText(R.id.tv_user_name, item.getNickname());

                // Rows are recycled, so text, background and visibility are reset before this
                // item's rank is applied.
                TextView tvRank = helper.getView(R.id.tv_user_rank);
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setText("");
                tvRank.setBackground(null);

                // Ranks 1 to 3 show a medal image with no text; any other rank shows its number,
                // for example rank 7 shows "7" on a blank background.
                switch (item.getRank()) {
                    case 1:
                        tvRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_1);
                        break;
                    case 2:
                        tvRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_2);
                        break;
                    case 3:
                        tvRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_3);
                        break;
                    default:
                        tvRank.setText(String.valueOf(item.getRank()));
                        break;
                }

                helper.setText(R.id.tv_context, StringFormatter.format(FunctionPage.this.getString(R.string.app_activity_user_share_reward), item.getReward()));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(rankAdapter);
        loadRanks(page);
    }

    /**
     * The header goes in before the adapter is attached, and the first invite page is requested
     * with lastId still null.
     */
    public final void setupInviteList() {
        inviteAdapter = new BaseAlbumAdapter<InviteListBean.InviteItem, BaseViewHolder>(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder helper, InviteListBean.InviteItem item) {
                ImageLoader.getInstance().loadThumbnail(
                        FunctionPage.this.requireContext(),
                        item.getUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_user_avatar),
                        null
                );

                helper.setText(R.id.tv_user_name, item.getUser().getShowName());
                //显示时间
                helper.setText(R.id.tv_context, common.DateFormatter.format(item.getTime(), "yyyy.MM.dd HH:mm:ss"));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        // A 60dp header holding today's and the total invite counts; setHeaderWithEmptyEnable
        // keeps it visible while the list is empty.
        headerView = View.inflate(requireContext(), R.layout.app_item_user_share_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxApp(60.0F)));
        todayNumView = headerView.findViewById(R.id.tv_today_invitation_num);
        totalNumView = headerView.findViewById(R.id.tv_total_num);
        //头布局
        inviteAdapter.addHeaderView(headerView);
        //空布局
        inviteAdapter.setHeaderWithEmptyEnable(true);

        //点击事件
        inviteAdapter.setOnItemClickListener((adapter, view, position) -> onInviteItemClick(adapter, view, position));
        recyclerView.setAdapter(inviteAdapter);
        loadInvites(lastId);
    }

    public void setPresenter(ShareEventListener presenter) {
        this.presenter = presenter;
    }

    public ShareEventListener presenter;

    /**
     * Refresh: resets the page or cursor and reloads, so the show methods replace the list instead
     * of appending.
     */
    @Override
    public void getAppId() {
        switch (type) {
            case 0:
                page = 1;
                loadUsers(page);
                break;
            case 1:
                lastId = null;
                loadInvites(lastId);
                loadShareStats();//下拉刷新 邀請列表 需要顯示 邀請統計
                break;
            case 2:
                page = 1;
                loadRanks(page);
                break;
        }
    }

    /**
     * Load more: types 0 and 2 raise page first, so page 2 is requested after page 1; type 1
     * reuses lastId as set by the last showInvites.
     */
    @Override
    public void getAppSecret() {
        switch (type) {
            case 0:
                loadUsers(++page);
                break;
            case 1:
                loadInvites(lastId);
                loadShareStats();//隨著碼看到底部刷新 邀請列表 需要顯示 邀請統計
                break;
            case 2:
                loadRanks(++page);
                break;
        }
    }

    /**
     * Opens the clicked user's profile by userId, looked up by position in userAdapter.
     */
    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), userAdapter.getItem(position).getUser().getUserId());
    }

    private void onInviteItemClick(BaseQuickAdapter adapter, View view, int position) {
        ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), inviteAdapter.getItem(position).getUser().getUserId());
    }

    /**
     * Requests 20 rows; whether the call succeeds or fails, doFinally ends the loading state and
     * may set the empty view.
     */
    public final void loadUsers(int page) {
        ApiClient.getInstance().getIncomeDetails(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    onUserListFinished();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(moLiaoInvitationIncomeDetailBean -> {
                    showUsers(page, moLiaoInvitationIncomeDetailBean);
                }, throwable -> {
                    // Undoes the failed load-more so the next one asks for the same page again: if
                    // page 3 fails, page goes back to 2. A failed page 1 is not undone, and
                    // neither is a page that a refresh has reset in the meantime.
                    if (page > 1 && this.page == page) {
                        this.page--;
                    }
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    /**
     * Static entry point that forwards a click on the view to the private handler.
     */
    public static void performRetryClick(FunctionPage page, View view) {
        page.onRetryClick(view);
    }

    /**
     * Tells the presenter to cancel.
     */
    private void onRetryClick(View view) {
        presenter.onCancel();
    }

    private void onUserListFinished() {
        presenter.onComplete();

        // Sets the empty view only when the adapter has none or its empty layout has no children,
        // so later loads leave it alone.
        if (this.userAdapter.getEmptyLayout() == null || this.userAdapter.getEmptyLayout().getChildCount() == 0) {
            this.userAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Page 1 replaces the rows and later pages are appended. A reply of fewer than 20 rows tells
     * the presenter no more pages remain: 20 rows give false, 12 give true.
     */
    private void showUsers(int page, MoLiaoInvitationIncomeDetailBean responseBean) {
        List<MoLiaoInvitationIncomeDetailBean.ItemBean> inviteList = responseBean.getItems();
        if (page == 1) {
            userAdapter.setList(inviteList);
        } else {
            userAdapter.addData(inviteList);
        }
        presenter.onResult(inviteList.size() >= 20 ? false : true, type);
    }

    /**
     * Same paging and rollback rules as loadUsers, applied to the ranking list.
     */
    public final void loadRanks(int page) {
        ApiClient.getInstance().getRankList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    onRankListFinished();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(rankBean -> {
                    showRanks(page, rankBean);
                }, throwable -> {
                    if (page > 1 && this.page == page) {
                        this.page--;
                    }
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    /**
     * Only ends the loading state; no empty view is set here.
     */
    private void onRankListFinished() {
        presenter.onComplete();
    }

    /**
     * Page 1 replaces the rows and later pages append, and fewer than 20 rows marks the end, as in
     * showUsers.
     */
    private void showRanks(int page, RankListBean2 rankBean) {
        List<RankListBean2.RankItem> inviteList = rankBean.getList();
        if (page == 1) {
            rankAdapter.setList(inviteList);
        } else {
            rankAdapter.addData(inviteList);
        }
        presenter.onResult(inviteList.size() >= 20 ? false : true, type);
    }

    /**
     * Cursor paging: the lastId captured here decides in showInvites whether to replace or append.
     * A failure leaves this.lastId as it was, so the next load-more asks for the same cursor.
     */
    public final void loadInvites(Long lastId) {
        ApiClient.getInstance().getInviteList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    onInviteListFinished();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(inviteListBean -> {
                    showInvites(lastId, inviteListBean);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Same once-only empty-view rule as onUserListFinished.
     */
    private void onInviteListFinished() {
        presenter.onComplete();

        if (this.inviteAdapter.getEmptyLayout() == null || this.inviteAdapter.getEmptyLayout().getChildCount() == 0) {
            this.inviteAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * A null cursor replaces the list and any other cursor appends to it. The end flag is true
     * when fewer than 20 rows came back.
     */
    private void showInvites(Long lastId, InviteListBean responseBean) {
        List<InviteListBean.InviteItem> inviteList = responseBean.getList();
        if (lastId == null) {
            inviteAdapter.setList(inviteList);
        } else {
            inviteAdapter.addData(inviteList);
        }

        int splashCount = inviteList.size();
        presenter.onResult(splashCount < 20, type);
        // An empty page keeps the old cursor; otherwise the last row's id becomes the next cursor,
        // for example 20 rows ending at id 880 make lastId 880.
        if (splashCount > 0) {
            this.lastId = inviteList.get(splashCount - 1).getId();
        }
    }

    /**
     * Called on setup, refresh and load-more for type 1; on failure it only reports the error and
     * leaves the header text as it was.
     */
    public final void loadShareStats() {
        ApiClient.getInstance().getInvitationInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(infoBean -> {
                    showShareStats(infoBean);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Each header line is a label followed by the count and a unit string, styled with the same
     * accent colour as the empty-view link.
     */
    private void showShareStats(InfoBean responseBean) {
        SpannableBuilder.with(todayNumView).append(getString(R.string.app_activity_user_share_num_today))
                .append(responseBean.getTodayUsers() + getString(R.string.app_activity_user_share_unit)).setForegroundColor(Color.parseColor("#EE1F52")).create();

        SpannableBuilder.with(totalNumView).append(getString(R.string.app_activity_user_share_num_total))
                .append(responseBean.getTotalUsers() + getString(R.string.app_activity_user_share_unit)).setForegroundColor(Color.parseColor("#EE1F52")).create();
    }
}
