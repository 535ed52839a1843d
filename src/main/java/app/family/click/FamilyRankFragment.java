/*
 * Shows one of three family rankings, chosen by the "flag" argument: 0 for wealth, 1 for charm, 2
 * for intimacy. Each ranking is fetched 20 entries per page for the given family id. onViewCreated
 * reads the arguments and wires pull-to-refresh and load-more, then the matching setup method
 * builds an adapter and requests page 1. Refresh and load-more both go through the matching load
 * method: its success callback passes the page to an apply method, and its finally step stops the
 * refresh layout's indicators. On page 1 the first entry is lifted into a header view and only the
 * rest fill the list.
 */
package app.family.click;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.LevelIconHelper;

import adapter.BaseAlbumAdapter;
import app.notice.ApiClient;
import app.base.BaseFragment;
import app.im.callbacks.TransferCallback;
import app.media.ImageLoader;
import com.uber.autodispose.AutoDispose;
import app.locator.ServiceLocator;
import app.model.CharmRankResponse;
import app.model.IntimacyRankResponse;
import app.model.UserRecordList;
import app.navigation.ActivityNavigator;
import resource.DrawableUtils;
import text.StringFormatter;

import java.util.List;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 家族排行
 */
public class FamilyRankFragment extends BaseFragment {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView rankList;
    /**
     * Selects the list shown: 0 wealth, 1 charm, 2 intimacy. Every switch in the class branches on
     * this value.
     */
    public int rankType;
    /**
     * Header above the wealth or charm list, filled by bindUserHeader. Both adapters share it
     * because a fragment only ever builds one of them.
     */
    public View headerView;
    /**
     * Header above the intimacy list, filled by bindLoveHeader with the first couple of page 1.
     */
    public View loveHeaderView;
    /**
     * Only the adapter matching rankType is created; the other two stay null.
     */
    public BaseAlbumAdapter<UserRecordList.UserRecord, BaseViewHolder> wealthAdapter;
    public BaseAlbumAdapter<CharmRankResponse.CharmRankItem, BaseViewHolder> charmAdapter;
    public BaseAlbumAdapter<IntimacyRankResponse.IntimacyRankItem, BaseViewHolder> intimacyAdapter;
    /**
     * Next page to request, starting at 1. Refresh resets it, load-more advances it, and the load
     * error handlers step it back.
     */
    public int pageNo = 1;
    /**
     * Family whose ranking is requested; 0 when the argument is absent.
     */
    public long familyId;

    /**
     * Stops both the refresh and load-more indicators. The charm load's doFinally calls it, so it
     * runs after an error as well as after success.
     */
    private void finishCharmLoad() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Applies one charm page. On page 1 an empty result drops the header and may show the empty
     * layout. Otherwise the first item fills the header and the rest replace the list, so 20 items
     * give a header plus 19 rows. Later pages are appended whole.
     */
    private void applyCharmRankPage(int pageNo, CharmRankResponse t) throws Exception {
        List<CharmRankResponse.CharmRankItem> list = t.getList();
        int size = list.size();

        if (pageNo == 1) {
            if (size == 0) {
                // With no data, the header left by an earlier refresh is removed so it stops
                // showing an old top entry.
                charmAdapter.removeHeaderView(headerView);
                charmAdapter.setList(list);
                // Checked after the header removal, so the empty layout is set only once the
                // adapter holds no header view.
                if (charmAdapter.getHeaderLayout() == null || charmAdapter.getHeaderLayout().getChildCount() == 0) {
                    charmAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                // A refresh reuses the same header instance; the parent check keeps it from being
                // added a second time.
                if (headerView.getParent() == null) {
                    charmAdapter.addHeaderView(headerView);
                }
                CharmRankResponse.CharmRankItem header = list.get(0);
                bindUserHeader(header.getUser(), header.getValue());
                // The list starts after the entry already shown in the header.
                charmAdapter.setList(list.subList(1, size));
            }
        } else {
            charmAdapter.addData(list);
        }
        // Pages are requested 20 at a time, so a short page marks the end. A page of 20 keeps
        // load-more on; a page of 13 turns it off.
        refreshLayout.setNoMoreData(size < 20);
    }

    /**
     * Same flow as applyCharmRankPage, but the first couple fills loveHeaderView through
     * bindLoveHeader.
     */
    private void applyIntimacyRankPage(int pageNo, IntimacyRankResponse t) throws Exception {
        List<IntimacyRankResponse.IntimacyRankItem> list = t.getList();
        int size = list.size();

        if (pageNo == 1) {
            if (size == 0) {
                intimacyAdapter.removeHeaderView(loveHeaderView);
                intimacyAdapter.setList(list);
                if (intimacyAdapter.getHeaderLayout() == null || intimacyAdapter.getHeaderLayout().getChildCount() == 0) {
                    intimacyAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                if (loveHeaderView.getParent() == null) {
                    intimacyAdapter.addHeaderView(loveHeaderView);
                }
                IntimacyRankResponse.IntimacyRankItem header = list.get(0);
                bindLoveHeader(header.getMaleUser(), header.getFemaleUser(), header.getIntimacy());
                intimacyAdapter.setList(list.subList(1, size));
            }
        } else {
            intimacyAdapter.addData(list);
        }
        refreshLayout.setNoMoreData(size < 20);
    }

    /**
     * Stops both indicators after an intimacy load, on success or error.
     */
    private void finishIntimacyLoad() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Stops both indicators after a wealth load, on success or error.
     */
    private void finishWealthLoad() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Same flow as applyCharmRankPage, applied to the wealth adapter and the shared headerView.
     */
    private void applyWealthRankPage(int pageNo, UserRecordList t) throws Exception {
        List<UserRecordList.UserRecord> list = t.getList();
        int size = list.size();

        if (pageNo == 1) {
            if (size == 0) {
                wealthAdapter.removeHeaderView(headerView);
                wealthAdapter.setList(list);
                if (wealthAdapter.getHeaderLayout() == null || wealthAdapter.getHeaderLayout().getChildCount() == 0) {
                    wealthAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                if (headerView.getParent() == null) {
                    wealthAdapter.addHeaderView(headerView);
                }
                UserRecordList.UserRecord header = list.get(0);
                bindUserHeader(header.getUser(), header.getValue());
                wealthAdapter.setList(list.subList(1, size));
            }
        } else {
            wealthAdapter.addData(list);
        }
        refreshLayout.setNoMoreData(size < 20);
    }

    /**
     * Stores the list type and family id under the keys onViewCreated reads back.
     */
    public static FamilyRankFragment newInstance(final int flag, final long familyId) {
        FamilyRankFragment fragment = new FamilyRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putLong("family_id", familyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_family_rank_list;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, rankType and familyId keep their default of 0, so the wealth list
        // loads for family 0.
        if (getArguments() != null) {
            rankType = getArguments().getInt("flag");
            familyId = getArguments().getLong("family_id", 0);
        }
        rankList = findViewById(R.id.rv_family_rank);
        refreshLayout = findViewById(R.id.srl_refresh);
        // Both headers are inflated before any setup method runs, because the first load's success
        // callback binds into them.
        headerView = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header, null);
        loveHeaderView = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header_love, null);

        ClassicsHeader header = new ClassicsHeader(requireContext());
        ClassicsFooter footer = new ClassicsFooter(requireContext());
        header.setAccentColor(Color.WHITE);
        footer.setAccentColor(Color.WHITE);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);

        // Listeners are attached before the setup call below starts the first load.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Exactly one adapter is created for values 0 to 2; any other value creates none and loads
        // nothing.
        switch (rankType) {
            case 0:
                setupWealthList();
                break;
            case 1:
                setupCharmList();
                break;
            case 2:
                setupIntimacyList();
                break;
        }
    }

    /**
     * Restarts at page 1, which the apply methods treat as a full replacement of header and list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageNo = 1;
        switch (rankType) {
            case 0:
                loadWealthRank(pageNo);
                break;
            case 1:
                loadCharmRank(pageNo);
                break;
            case 2:
                loadIntimacyRank(pageNo);
                break;
        }
    }

    /**
     * pageNo is advanced before the request; if that request fails, the load's error handler steps
     * it back.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNo++;
        switch (rankType) {
            case 0:
                loadWealthRank(pageNo);
                break;
            case 1:
                loadCharmRank(pageNo);
                break;
            case 2:
                loadIntimacyRank(pageNo);
                break;
        }
    }

    /**
     * Builds the wealth adapter, installs it with a vertical layout, and requests the page held in
     * pageNo, which is 1 on creation.
     */
    public final void setupWealthList() {
        (wealthAdapter = new BaseAlbumAdapter<UserRecordList.UserRecord, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            public void convert(BaseViewHolder holder, UserRecordList.UserRecord item) {
                ImageLoader.getInstance().loadThumbnail(FamilyRankFragment.this.requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                // Rows are recycled, so the default branch resets the rank colour and clears the
                // frame (resource 0) left by a rank 2 or 3 row.
                switch (item.getRank()) {
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_user_frame, 0);
                        break;
                }
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView tv_age = holder.getView(R.id.tv_age);
                tv_age.setText(String.valueOf(item.getUser().getAge()));
                // Made visible first because a recycled row may have been hidden by the last
                // branch below.
                tv_age.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables draws nothing without bounds. The minimum width is used
                    // for both sides, giving a square icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv_age.setCompoundDrawables(drawable, null, null, null);
                    tv_age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tv_age.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv_age.setCompoundDrawables(drawable, null, null, null);
                    tv_age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tv_age.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tv_age.setVisibility(View.GONE);
                }
                // Hides the VIP badge for non-VIP users and shows it otherwise, which also resets
                // recycled rows.
                holder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                holder.setImageResource(R.id.iv_level, LevelIconHelper.getInstance().getLevelIcon(item.getUser().getLevel()));
                // Values from 10000 up are divided by 10000 as a float and get "w" appended: 25000
                // gives "2.5w" and 10000 gives "1.0w". 9999 stays "9999".
                String rankNum = item.getValue() >= 10000 ? item.getValue() / 10000f + "w" : String.valueOf(item.getValue());
                holder.setText(R.id.tv_int_num, FamilyRankFragment.this.getString(R.string.app_home_rank_item_wealth_value) + rankNum);
            }
        }).setOnItemClickListener((adapter, view, position) -> onWealthItemClick(adapter, view, position));
        rankList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        rankList.setAdapter(wealthAdapter);

        //首次加载
        loadWealthRank(pageNo);
    }

    /**
     * Row binding matches the wealth list, except the level icon comes from the user's charm level
     * and the value label is the charm one.
     */
    public final void setupCharmList() {
        (charmAdapter = new BaseAlbumAdapter<CharmRankResponse.CharmRankItem, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            public void convert(BaseViewHolder holder, CharmRankResponse.CharmRankItem item) {
                ImageLoader.getInstance().loadThumbnail(FamilyRankFragment.this.requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                switch (item.getRank()) {
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_user_frame, 0);
                        break;
                }
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView tv_age = holder.getView(R.id.tv_age);
                tv_age.setText(String.valueOf(item.getUser().getAge()));
                tv_age.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv_age.setCompoundDrawables(drawable, null, null, null);
                    tv_age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tv_age.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv_age.setCompoundDrawables(drawable, null, null, null);
                    tv_age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tv_age.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tv_age.setVisibility(View.GONE);
                }
                holder.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                holder.setImageResource(R.id.iv_level, LevelIconHelper.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()));
                String rankNum = item.getValue() >= 10000 ? item.getValue() / 10000f + "w" : String.valueOf(item.getValue());
                holder.setText(R.id.tv_int_num, FamilyRankFragment.this.getString(R.string.app_home_rank_item_charm_value) + rankNum);
            }
        }).setOnItemClickListener((adapter, view, position) -> onCharmItemClick(adapter, view, position));
        rankList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        rankList.setAdapter(charmAdapter);

        //首次加载
        loadCharmRank(pageNo);
    }

    /**
     * Each intimacy row shows two users. Clicks are registered only on the two avatar views, so
     * the child-click listener receives the avatar that was tapped.
     */
    public final void setupIntimacyList() {
        (intimacyAdapter = new BaseAlbumAdapter<IntimacyRankResponse.IntimacyRankItem, BaseViewHolder>(R.layout.app_item_family_rank_list_initemcy) {
            @Override
            public void convert(BaseViewHolder holder, IntimacyRankResponse.IntimacyRankItem item) {
                holder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                ImageLoader.getInstance().loadThumbnail(FamilyRankFragment.this.requireContext(), item.getMaleUser().getPortrait(), holder.getView(R.id.iv_user_avatar_nan), null);
                ImageLoader.getInstance().loadThumbnail(FamilyRankFragment.this.requireContext(), item.getFemaleUser().getPortrait(), holder.getView(R.id.iv_user_avatar_nv), null);
                holder.setText(R.id.tv_user_name_nan, item.getMaleUser().getNickName());
                holder.setText(R.id.tv_user_name_nv, item.getFemaleUser().getNickName());
                holder.setText(R.id.tv_intimacy_num, StringFormatter.format(FamilyRankFragment.this.getString(R.string.app_home_rank_header_intimacy_value), StringFormatter.formatNumber(item.getIntimacy())));
                // Ranks 2 and 3 get their own crown, bottom frame and avatar frames. Every other
                // rank clears or hides them, so recycled rows do not keep them.
                switch (item.getRank()) {
                    case 2:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        holder.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn2);
                        holder.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        holder.setGone(R.id.vw_avatar_frame_nv, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_00);
                        holder.setGone(R.id.vw_avatar_frame_nan, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_00);
                        break;
                    case 3:
                        holder.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        holder.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn3);
                        holder.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        holder.setGone(R.id.vw_avatar_frame_nv, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_01);
                        holder.setGone(R.id.vw_avatar_frame_nan, false);
                        holder.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_01);
                        break;
                    default:
                        holder.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        holder.setImageResource(R.id.iv_corwn, 0);
                        holder.setImageResource(R.id.iv_user_frame_bottom, 0);
                        holder.setGone(R.id.vw_avatar_frame_nv, true);
                        holder.setGone(R.id.vw_avatar_frame_nan, true);
                        break;
                }
            }
        }).addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        intimacyAdapter.setOnItemChildClickListener((adapter, view, position) -> onIntimacyItemClick(adapter, view, position));
        rankList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        rankList.setAdapter(intimacyAdapter);
        //首次加载
        loadIntimacyRank(pageNo);
    }

    /**
     * Opens the home page of the clicked row's user.
     */
    private void onWealthItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        UserRecordList.UserRecord item = wealthAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    private void onCharmItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        CharmRankResponse.CharmRankItem item = charmAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    /**
     * Chooses which user to open by the id of the tapped avatar; a tap on any other view does
     * nothing.
     */
    private void onIntimacyItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        IntimacyRankResponse.IntimacyRankItem item = intimacyAdapter.getItem(position);
        if (view.getId() == R.id.iv_user_avatar_nan) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getMaleUser().getUserId());
        } else if (view.getId() == R.id.iv_user_avatar_nv) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getFemaleUser().getUserId());
        }
    }

    /**
     * Requests one wealth page of 20 for familyId and observes the result on the main thread. The
     * subscription is disposed at ON_DESTROY, so callbacks stop once the fragment is destroyed.
     */
    public final void loadWealthRank(int pageNo) {
        ApiClient.getInstance().getFamilyWealthRank(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Also runs after an error, so the refresh or load-more indicator does not
                    // keep spinning after a failed request.
                    finishWealthLoad();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((t) -> {
                    applyWealthRankPage(pageNo, t);
                }, (e) -> {
                    // Only a failed later page is undone, and only if no refresh or other load
                    // changed pageNo meanwhile. A failed page 3 sets it back to 2, so the next
                    // load-more asks for 3 again. A failed page 1 leaves it at 1.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo--;
                    }
                    // The error goes to the TransferCallback obtained from ServiceLocator.
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    /**
     * Same as loadWealthRank, for the charm ranking.
     */
    public final void loadCharmRank(int pageNo) {
        ApiClient.getInstance().getFamilyCharmRank(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    finishCharmLoad();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((t) -> {
                    applyCharmRankPage(pageNo, t);
                }, (e) -> {
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo--;
                    }
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    /**
     * Same as loadWealthRank for intimacy, but the subscription scope is taken from the fragment's
     * lifecycle without a fixed end event.
     */
    public final void loadIntimacyRank(int pageNo) {
        ApiClient.getInstance().getFamilyIntimacyRank(familyId, pageNo, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    finishIntimacyLoad();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((t) -> {
                    applyIntimacyRankPage(pageNo, t);
                }, (e) -> {
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo--;
                    }
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
                });
    }

    @SuppressLint("SetTextI18n")
    public final void bindUserHeader(TUser user, long int_num) {
        ImageView iv_header_avatar = headerView.findViewById(R.id.iv_header_avatar);
        TextView tv_user_name = headerView.findViewById(R.id.tv_user_name);
        TextView tv_age = headerView.findViewById(R.id.tv_age);
        ImageView iv_is_vip = headerView.findViewById(R.id.iv_is_vip);
        ImageView iv_level = headerView.findViewById(R.id.iv_level);
        TextView tv_int_num = headerView.findViewById(R.id.tv_int_num);
        ImageLoader.getInstance().loadThumbnail(requireContext(), user.getPortrait(), iv_header_avatar, null);
        tv_user_name.setText(user.getNickName());
        tv_age.setText(String.valueOf(user.getAge()));
        tv_age.setVisibility(View.VISIBLE);
        // Same gender styling as the list rows; unlike the rows, the level icon below also depends
        // on gender.
        if (user.getGender() == 0) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            tv_age.setCompoundDrawables(drawable, null, null, null);
            tv_age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            tv_age.setTextColor(Color.parseColor("#FE909A"));
        } else if (user.getGender() == 1) {
            Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            tv_age.setCompoundDrawables(drawable, null, null, null);
            tv_age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            tv_age.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            tv_age.setVisibility(View.GONE);
        }
        iv_is_vip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // Gender 0 shows the charm level icon and any other gender shows the plain level icon,
        // whichever ranking is shown.
        if (user.getGender() == 0) {
            iv_level.setImageResource(LevelIconHelper.getInstance().getCharmLevelIcon(user.getCharmLvl()));
        } else {
            iv_level.setImageResource(LevelIconHelper.getInstance().getLevelIcon(user.getLevel()));
        }
        String rankNum = int_num >= 10000 ? int_num / 10000f + "w" : String.valueOf(int_num);
        // Only wealth and charm have a value label; for other rankType values the text is left as
        // it was.
        switch (rankType) {
            case 0:
                tv_int_num.setText(getString(R.string.app_home_rank_item_wealth_value) + rankNum);
                break;
            case 1:
                tv_int_num.setText(getString(R.string.app_home_rank_item_charm_value) + rankNum);
                break;
            default:
                break;
        }
    }

    /**
     * Fills loveHeaderView with the top couple. The first user goes to the first avatar and name,
     * the second to the views ending in "2", and int_num is formatted with formatNumber into the
     * intimacy label.
     */
    public final void bindLoveHeader(TUser manTUser, TUser womanTUser, double int_num) {
        ImageView ivAvatarNan = loveHeaderView.findViewById(R.id.iv_header_avatar);
        ImageView ivAvatarNv = loveHeaderView.findViewById(R.id.iv_header_avatar2);
        TextView tv_user_nan = loveHeaderView.findViewById(R.id.tv_user_name);
        TextView tv_user_nv = loveHeaderView.findViewById(R.id.tv_user_name2);
        TextView tv_int_num = loveHeaderView.findViewById(R.id.tv_int_num);

        //男生数据
        ImageLoader.getInstance().loadThumbnail(requireContext(), manTUser.getPortrait(), ivAvatarNan, null);
        //女生数据
        ImageLoader.getInstance().loadThumbnail(requireContext(), womanTUser.getPortrait(), ivAvatarNv, null);
        tv_user_nan.setText(manTUser.getNickName());
        tv_user_nv.setText(womanTUser.getNickName());
        tv_int_num.setText(StringFormatter.format(getString(R.string.app_home_rank_header_intimacy_value), StringFormatter.formatNumber(int_num)));
    }
}
