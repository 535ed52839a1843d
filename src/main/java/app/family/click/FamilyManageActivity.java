/*
 * Shows a paged, pull-to-refresh list of either a family's members or its admins, chosen by the
 * "flag" argument, and lets the viewer act on people in it according to their family role.
 * onViewCreated reads the arguments, wires the refresh layout and builds one adapter. loadMembers
 * or loadAdmins then fetch 20 rows per page and hand them to the matching page-loaded method,
 * while doFinally stops the refresh animations. onResume reloads the viewer's role, which the
 * item-click handlers read to choose between opening a user page and showing an operate popup
 * whose visible entries come from the MENU_ bit mask. Popup actions call the family API and, on
 * success, update the tapped entry in place.
 */
package app.family.click;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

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
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.LevelIconHelper;

import app.notice.ApiClient;
import app.notice.UserManager;
import app.navigation.ActivityNavigator;
import app.model.FamilyMemberList;
import app.model.UserList;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.LayoutUtil;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;

import text.StringFormatter;
import adapter.BaseAlbumAdapter;
import app.listener.SortTypeListener;
import com.uber.autodispose.AutoDispose;
import app.base.BaseFragment;
import razerdp.basepopup.QuickPopupBuilder;

import razerdp.basepopup.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;
import razerdp.basepopup.QuickPopupConfig;

/**
 * Extends BaseFragment. newInstance builds a FamilyMemberFragment, and showAdminMenu casts this to
 * that type, so instances are expected to come from newInstance.
 */
public class FamilyManageActivity extends BaseFragment implements SortTypeListener {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    /**
     * Which list this screen shows, FLAG_MEMBER or FLAG_ADMIN, read from the arguments. Any other
     * value leaves the list without an adapter and makes refresh and load-more do nothing.
     */
    public int flag;
    public static final int FLAG_MEMBER = 0;
    public static final int FLAG_ADMIN = 1;

    /**
     * Role codes compared against both the viewer's RoleBean role and each member's getRole(). In
     * the switches, any value other than 0 or 1 is handled like a plain member.
     */
    private static final int ROLE_OWNER = 0;
    private static final int ROLE_MANAGER = 1;
    private static final int ROLE_MEMBER = 2;

    // Bit flags selecting which entries of the operate popup are visible
    private static final int MENU_SET_MANAGER = 1;
    /**
     * Combined with | and tested with &. For example, an owner tapping an unmuted ordinary member
     * passes 16|1|4|8 = 29, which hides only unset-manager and un-shut-up.
     */
    private static final int MENU_UNSET_MANAGER = 2;
    private static final int MENU_KICK_OUT = 4;
    private static final int MENU_VIEW_INFO = 8;
    private static final int MENU_SHUT_UP = 16;
    private static final int MENU_UN_SHUT_UP = 32;

    /**
     * Pages are 1-based. Pull-to-refresh and a sort change reset this to 1, loading more requests
     * the next page, and this is advanced only once that page has been applied.
     */
    public int pageIndex = 1;
    /**
     * Family the screen operates on; every API call below passes it.
     */
    public long familyId;
    /**
     * Sent with member requests. It also picks the exp label in each member row: 0 shows the
     * total-value string, anything else the today-value string.
     */
    public int sortType;
    /**
     * The viewer's role from getFamilyRole. It is null until the first response arrives, and while
     * it is null item taps just open the user's page.
     */
    public RoleBean role;
    /**
     * When true, the member list becomes a picker for handing ownership over. The viewer is
     * filtered out, and taps lead to the limit or transfer dialog instead of the role menus.
     */
    public boolean isExchangePatriarch;

    /**
     * Each dialog is created on first use and then reused. The transfer and mute dialogs replace
     * their listener on every show, so confirm acts on the user just tapped.
     */
    public CommonWhiteDialog muteDialog;
    public CommonWhiteDialog transferDialog;
    public CommonWhiteDialog limitDialog;
    /**
     * Only the adapter matching flag is ever created; the other stays null.
     */
    public BaseAlbumAdapter<FamilyMemberList.FamilyMember, BaseViewHolder> memberAdapter;
    public BaseAlbumAdapter<UserList.UserEntry, BaseViewHolder> adminAdapter;

    /**
     * Runs through doFinally after success, error or disposal. It closes both the refresh header
     * and the load-more footer, since either gesture can have started the request.
     */
    private void finishMemberLoading() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Applies one fetched page of members. It returns without touching the list if the viewer's
     * own info is not loaded yet; the spinner still stops through doFinally.
     */
    private void onMemberPageLoaded(int page, FamilyMemberList response) throws Exception {
        List<FamilyMemberList.FamilyMember> items;
        SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
        if(selfInfo == null)
        {
            return;
        }
        // Exchange mode drops the viewer's own entry by comparing user ids, so the viewer cannot
        // pick themselves as the new owner.
        if (isExchangePatriarch) {
            items = new ArrayList<FamilyMemberList.FamilyMember>(response.getMembers().size());
            for (FamilyMemberList.FamilyMember item : response.getMembers()) {
                if (item.getUser().getUserId() != selfInfo.getUserId()) {
                    items.add(item);
                }
            }
        } else {
            items = response.getMembers();
        }
        // The page number is recorded only here, after a successful response, so a failed
        // load-more requests the same page again next time.
        pageIndex = page;
        // Page 1 comes from a refresh, a sort change or the first load, and replaces the adapter
        // data; later pages are appended.
        if (page == 1) {
            memberAdapter.setNewData(items);
        } else {
            memberAdapter.addData(items);
        }
        // The end test uses the raw server count, not the filtered list. A full page of 20 that
        // contained the viewer shows 19 rows but still allows loading more, while a page of 19
        // marks the end.
        refreshLayout.setNoMoreData(response.getMembers().size() >= 20 ? false : true);
    }

    /**
     * Same job as finishMemberLoading, for the admin request chain.
     */
    private void finishAdminLoading() throws Exception {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Admin pages are applied without filtering. Page 1 replaces the data, later pages append, and
     * fewer than 20 items marks the last page.
     */
    private void onAdminPageLoaded(int page, UserList response) throws Exception {
        List<UserList.UserEntry> items = response.getItems();
        pageIndex = page;
        if (page == 1) {
            adminAdapter.setNewData(items);
        } else {
            adminAdapter.addData(items);
        }
        refreshLayout.setNoMoreData(items.size() >= 20 ? false : true);
    }

    /**
     * Subscriber for getFamilyRole; both click handlers read the stored role at tap time.
     */
    private void setRole(RoleBean role) throws Exception {
        this.role = role;
    }

    /**
     * Decides what a tap on a member's avatar or name does. In exchange mode it checks whether the
     * member can receive ownership; otherwise the viewer's role and the target's role choose
     * between the user page and the operate popup.
     */
    private void onMemberItemClick(BaseAlbumAdapter<?, ?> adapter, View view, int position) {
        FamilyMemberList.FamilyMember item = memberAdapter.getItem(position);
        if (isExchangePatriarch) {
            // The member is refused only when both levels are below 5. Level 3 with charm 7 goes
            // on to the transfer dialog; level 3 with charm 4 gets the limit dialog.
            if (item.getUser().getLevel() < 5 && item.getUser().getCharmLvl() < 5) {
                showLimitDialog(item.getUser());
            } else {
                showTransferDialog(item.getUser());
            }
        } else {
            // With no known role, the tap falls back to the user page.
            if (role == null || role.getRole() == null) {
                ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
            } else {
                SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
                if(selfInfo == null)
                {
                    return;
                }
                // Tapping one's own row always opens the user page, never the popup.
                if (item.getUser().getUserId() == selfInfo.getUserId()) {
                    ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
                } else {
                    // An owner can manage managers and plain members, and a manager can manage
                    // only plain members. Any other viewer role only opens user pages.
                    switch (role.getRole()) {
                        case ROLE_OWNER:
                            switch (item.getRole()) {
                                case ROLE_OWNER:
                                    ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
                                    break;
                                case ROLE_MANAGER:
                                    // The mute entry follows item.isMuted(). For example, the
                                    // owner tapping a muted manager gets 32|2|4|8 = 46:
                                    // un-shut-up, unset-manager, kick-out and view-info.
                                    showMemberMenu(adapter, view, position, item, (item.isMuted() ? MENU_UN_SHUT_UP : MENU_SHUT_UP) | MENU_UNSET_MANAGER | MENU_KICK_OUT | MENU_VIEW_INFO);
                                    break;
                                default:
                                    showMemberMenu(adapter, view, position, item, (item.isMuted() ? MENU_UN_SHUT_UP : MENU_SHUT_UP) | MENU_SET_MANAGER | MENU_KICK_OUT | MENU_VIEW_INFO);
                                    break;
                            }
                            break;
                        case ROLE_MANAGER:
                            switch (item.getRole()) {
                                case ROLE_OWNER:
                                case ROLE_MANAGER:
                                    ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
                                    break;
                                default:
                                    // No manager entries here, so a manager cannot promote or
                                    // demote anyone.
                                    showMemberMenu(adapter, view, position, item, (item.isMuted() ? MENU_UN_SHUT_UP : MENU_SHUT_UP) | MENU_KICK_OUT | MENU_VIEW_INFO);
                                    break;
                            }
                            break;
                        default:
                            ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Admin-list counterpart of onMemberItemClick. Owners and managers get the same menu for every
     * other admin, never with set or unset manager. The entry's selected flag stands for its muted
     * state, as confirmMuteAdmin and requestUnmuteAdmin set it.
     */
    private void onAdminItemClick(BaseAlbumAdapter<?, ?> adapter, View view, int position) {
        UserList.UserEntry item = adminAdapter.getItem(position);
        if (role == null || role.getRole() == null) {
            ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
        } else {
            SelfInfo.SelfInfoBean selfInfo = UserManager.getInstance().getSelfInfo();
            if(selfInfo == null)
            {
                return;
            }
            if (item.getUser().getUserId() == selfInfo.getUserId()) {
                ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
            } else {
                switch (role.getRole()) {
                    case ROLE_OWNER:
                    case ROLE_MANAGER:
                        showAdminMenu(adapter, view, position, item, (item.isSelected() ? MENU_UN_SHUT_UP : MENU_SHUT_UP) | MENU_KICK_OUT | MENU_VIEW_INFO);
                        break;
                    default:
                        ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
                        break;
                }
            }
        }
    }

    /**
     * A new sort order restarts at page 1 so the list is replaced rather than appended. sortType
     * is stored before loading because loadMembers sends it.
     */
    @Override
    public void onSortTypeChanged(int sortType) {
        pageIndex = 1;
        this.sortType = sortType;
        switch (flag) {
            case FLAG_MEMBER:
                loadMembers(pageIndex);
                break;
            case FLAG_ADMIN:
                loadAdmins(pageIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without arguments. newInstance always
        // sets all four keys; the exchange flag falls back to false here if it is missing.
        flag = requireArguments().getInt("flag");
        familyId = requireArguments().getLong("family_id");
        sortType = requireArguments().getInt("sort_type");
        isExchangePatriarch = requireArguments().getBoolean("is_exchange_patriarch", false);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_user);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Pull-to-refresh restarts paging at 1.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            switch (flag) {
                case FLAG_MEMBER:
                    loadMembers(pageIndex);
                    break;
                case FLAG_ADMIN:
                    loadAdmins(pageIndex);
                    break;
                default:
                    break;
            }
        });
        // Load-more asks for pageIndex + 1 without advancing pageIndex. At page 2 it requests 3,
        // and only the page-loaded method moves pageIndex to 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            switch (flag) {
                case FLAG_MEMBER:
                    loadMembers(pageIndex + 1);
                    break;
                case FLAG_ADMIN:
                    loadAdmins(pageIndex + 1);
                    break;
                default:
                    break;
            }
        });
        // Only the chosen list gets an adapter and an initial page-1 load.
        switch (flag) {
            case FLAG_MEMBER:
                initMemberList();
                break;
            case FLAG_ADMIN:
                initAdminList();
                break;
            default:
                break;
        }
    }

    //获取权限
    public final void loadRole() {
        // Fetches the viewer's role in this family and stores it through setRole. Failures go to
        // the shared TransferCallback, and AutoDispose ends the request at ON_DESTROY.
        ApiClient.getApiService()
                .getFamilyRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setRole, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * The role is fetched again every time the screen resumes, so a role change made elsewhere
     * applies to the next tap.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRole();
    }


    /**
     * Requests one member page of 20 with the current sortType on the main thread. It passes the
     * requested page number to onMemberPageLoaded, which uses it to choose between replacing and
     * appending.
     */
    public final void loadMembers(int page) {
                ApiClient.getApiService().getFamilyMembers(familyId, page, 20, sortType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishMemberLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onMemberPageLoaded(page, response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Admin requests send no sort order; the page number is passed through the same way as for
     * members.
     */
    public final void loadAdmins(int page) {
                ApiClient.getApiService().getFamilyAdmins(familyId, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishAdminLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> onAdminPageLoaded(page, response), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Creates the member adapter, wires taps and starts the page-1 load. It uses refreshLayout and
     * recyclerView, so it must run after onViewCreated has looked them up.
     */
    public final void initMemberList() {
        memberAdapter = new BaseAlbumAdapter<FamilyMemberList.FamilyMember, BaseViewHolder>(R.layout.app_item_famify_member_list) {
            @Override
            public void convert(BaseViewHolder helper, FamilyMemberList.FamilyMember item) {
                ImageLoader.getInstance().loadThumbnail(FamilyManageActivity.this.requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                ImageView ivRole = helper.getView(R.id.iv_role);
                // Owner and manager rows show a role badge, each with its own size; other roles
                // hide it. Hiding matters because recycled rows keep the previous row's state.
                switch (item.getRole()) {
                    case ROLE_OWNER:
                        ivRole.setVisibility(View.VISIBLE);
                        LayoutUtil.setWidth(ivRole, DensityUtils.dpToPxApp(35.0F));
                        LayoutUtil.setHeight(ivRole, 22.0F);
                        ImageLoader.getInstance().loadResourceImage(FamilyManageActivity.this.requireContext(), R.mipmap.app_family_role_owner, ivRole, null);
                        break;
                    case ROLE_MANAGER:
                        ivRole.setVisibility(View.VISIBLE);
                        LayoutUtil.setWidth(ivRole, DensityUtils.dpToPxApp(43.0F));
                        LayoutUtil.setHeight(ivRole, 14.0F);
                        ImageLoader.getInstance().loadResourceImage(FamilyManageActivity.this.requireContext(), R.mipmap.app_family_role_manager, ivRole, null);
                        break;
                    default:
                        ivRole.setVisibility(View.GONE);
                        break;
                }
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                // VIP rows show the VIP icon and give the level icon a height of 7. Non-VIP rows
                // hide the VIP icon and set that height to 0.
                if (item.getUser().isVip()) {
                    helper.setGone(R.id.iv_is_vip, false);
                    LayoutUtil.setHeight(helper.getView(R.id.iv_user_level), 7.0F);
                } else {
                    helper.setGone(R.id.iv_is_vip, true);
                    LayoutUtil.setHeight(helper.getView(R.id.iv_user_level), 0.0F);
                }
                // Gender 0 shows the charm-level icon; any other gender shows the user-level icon.
                helper.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ? LevelIconHelper.getInstance().getCharmIcon(item.getUser().getCharmLvl()) : LevelIconHelper.getInstance().getLevelIcon(item.getUser().getLevel()));
                helper.setText(R.id.tv_int_num, StringFormatter.format(sortType == 0 ? FamilyManageActivity.this.getString(R.string.app_family_exp_total_value) : FamilyManageActivity.this.getString(R.string.app_family_exp_today_value), item.getExp()));
            }
        };
        // Only the avatar and the name respond to taps; the rest of the row does not.
        memberAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_user_name);
        memberAdapter.setOnItemChildClickListener((adapter, view, position) -> onMemberItemClick(memberAdapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(memberAdapter);
        loadMembers(pageIndex);
    }

    /**
     * Builds the admin list on the same row layout as members, but with the role badge and exp
     * number hidden.
     */
    public final void initAdminList() {
        adminAdapter = new BaseAlbumAdapter<UserList.UserEntry, BaseViewHolder>(R.layout.app_item_famify_member_list) {
            @Override
            public void convert(BaseViewHolder helper, UserList.UserEntry item) {
                ImageLoader.getInstance().loadThumbnail(FamilyManageActivity.this.requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                helper.setGone(R.id.iv_role, true);
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                if (item.getUser().isVip()) {
                    helper.setGone(R.id.iv_is_vip, false);
                    LayoutUtil.setHeight(helper.getView(R.id.iv_user_level), 7.0F);
                } else {
                    helper.setGone(R.id.iv_is_vip, true);
                    LayoutUtil.setHeight(helper.getView(R.id.iv_user_level), 0.0F);
                }
                helper.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ? LevelIconHelper.getInstance().getCharmIcon(item.getUser().getCharmLvl()) : LevelIconHelper.getInstance().getLevelIcon(item.getUser().getLevel()));
                helper.setGone(R.id.tv_int_num, true);
            }
        };
        adminAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_user_name);
        adminAdapter.setOnItemChildClickListener((adapter, view, position) -> onAdminItemClick(adminAdapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adminAdapter);
        loadAdmins(pageIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_square_user_list;
    }

    /**
     * Returns a FamilyMemberFragment typed as this class, carrying the four arguments that
     * onViewCreated reads.
     */
    public static FamilyManageActivity newInstance(int flag, long familyId, int sortType, boolean isExchangePatriarch) {
        FamilyManageActivity instance = new FamilyMemberFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putLong("family_id", familyId);
        args.putInt("sort_type", sortType);
        args.putBoolean("is_exchange_patriarch", isExchangePatriarch);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Tells the viewer the chosen user cannot receive ownership. The dialog and its dismiss-only
     * listener are built once; only the text changes per call.
     */
    public final void showLimitDialog(TUser user) {
        if (limitDialog == null) {
            limitDialog = new CommonWhiteDialog(requireActivity());
            limitDialog.hideCancelButton();
            limitDialog.setConfirmText(getString(R.string.app_common_known));
            limitDialog.setListener(new CommonWhiteDialog.DialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        limitDialog.setContent(StringFormatter.format(getString(R.string.app_family_transfer_limit), user.getNickName()));
        limitDialog.show();
    }

    /**
     * Asks the viewer to confirm handing ownership to user. The listener is replaced on each call
     * so it captures the user just tapped. On success the host activity is finished.
     */
    public final void showTransferDialog(TUser user) {
        if (transferDialog == null) {
            transferDialog = new CommonWhiteDialog(requireActivity());
            transferDialog.setTitle(getString(R.string.app_family_transfer));
        }
        transferDialog.setContent(StringFormatter.format(getString(R.string.app_family_transfer_tip), user.getNickName()));
        transferDialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ApiClient.getApiService().transferPatriarch(familyId, user.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyManageActivity.this)))
                .subscribe(response -> {
                    requireActivity().finish();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        transferDialog.show();
    }

    /**
     * Shared confirmation for muting a member or an admin. The caller's action runs only after the
     * server accepts the mute, and that action is what updates the entry's muted or selected flag.
     */
    public final void showMuteDialog(TUser user, Runnable action) {
        if (muteDialog == null) {
            muteDialog = new CommonWhiteDialog(requireActivity());
            muteDialog.setTitle(getString(R.string.app_family_mute));
        }
        muteDialog.setContent(StringFormatter.format(getString(R.string.app_family_mute_tip), user.getShowName()));
        muteDialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // mute for one hour
                ApiClient.getApiService().mute(familyId, user.getUserId(), 3600 * 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyManageActivity.this)))
                .subscribe(response -> {
                    action.run();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        muteDialog.show();
    }

    /**
     * Shows the operate popup next to the tapped view. All six entries are bound, then each one is
     * hidden when its bit is missing from menuOption, so only the entries onMemberItemClick chose
     * can be tapped.
     */
    public final void showMemberMenu(BaseAlbumAdapter<?, ?> adapter, View attachedView, int position, FamilyMemberList.FamilyMember member, int menuOption) {
        BasePopupWindow popupMenu = QuickPopupBuilder.with(this)
                .contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(
                        new QuickPopupConfig()
                                .gravity(Gravity.START | Gravity.TOP)
                                .offsetX(DensityUtils.dpToPxApp(190f))
                                .offsetY(DensityUtils.dpToPxApp(40f))
                                .withClick(R.id.fl_set_manager, v -> requestSetManager(member, adapter, position, v), true)
                                .withClick(R.id.fl_unset_manager, v -> requestUnsetManager(member, adapter, position, v), true)
                                .withClick(R.id.fl_kick_out, v -> requestKickOutMember(member, adapter, position, v), true)
                                .withClick(R.id.fl_view_info, v -> openChatWithMember(member, v), true)
                                .withClick(R.id.fl_shut_up, v -> confirmMuteMember(member, v), true)
                                .withClick(R.id.fl_un_shut_up, v -> requestUnmuteMember(member, v), true)
                )
                .show(attachedView);
        popupMenu.findViewById(R.id.fl_set_manager).setVisibility((menuOption & MENU_SET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_unset_manager).setVisibility((menuOption & MENU_UNSET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_kick_out).setVisibility((menuOption & MENU_KICK_OUT) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_view_info).setVisibility((menuOption & MENU_VIEW_INFO) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_shut_up).setVisibility((menuOption & MENU_SHUT_UP) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_un_shut_up).setVisibility((menuOption & MENU_UN_SHUT_UP) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Promotes the member. On success the cached row's role becomes manager and only that row is
     * redrawn, so its badge updates and the next tap offers unset-manager.
     */
    private void requestSetManager(FamilyMemberList.FamilyMember member, BaseAlbumAdapter<?, ?> adapter, int position, View attachedView) {
        ApiClient.getApiService().setManager(familyId, member.getUser().getUserId())
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            member.setRole(ROLE_MANAGER);
            adapter.notifyItemChanged(position);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Demotes the manager to plain member; the redraw removes the badge.
     */
    private void requestUnsetManager(FamilyMemberList.FamilyMember member, BaseAlbumAdapter<?, ?> adapter, int position, View attachedView) {
        ApiClient.getApiService().unsetManager(familyId, member.getUser().getUserId())
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            member.setRole(ROLE_MEMBER);
            adapter.notifyItemChanged(position);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Removes the member, then drops the row from the adapter at the position captured when the
     * popup opened.
     */
    private void requestKickOutMember(FamilyMemberList.FamilyMember member, BaseAlbumAdapter<?, ?> adapter, int position, View attachedView) {
        ApiClient.getApiService().kickOutMember(familyId, member.getUser().getUserId())
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            adapter.remove(position);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Opens the member's user page, the same as a plain tap does.
     */
    private void openChatWithMember(FamilyMemberList.FamilyMember member, View attachedView) {
        ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), member.getUser().getUserId());
    }

    /**
     * Mute goes through the confirmation dialog first. The row is not redrawn, since no drawn
     * field reads the muted flag; the flag only changes which mute entry the next popup shows.
     */
    private void confirmMuteMember(FamilyMemberList.FamilyMember member, View attachedView) {
        showMuteDialog(member.getUser(), () -> {
            member.setMuted(true);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        });
    }

    /**
     * Sends a zero duration to lift the mute, then clears the flag so the next popup offers
     * shut-up again.
     */
    private void requestUnmuteMember(FamilyMemberList.FamilyMember member, View attachedView) {
        ApiClient.getApiService().mute(familyId, member.getUser().getUserId(), 0)
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            member.setMuted(false);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Admin version of the operate popup. Kick-out is bound to requestKickOutAdmin, and the
     * view-info, shut-up and un-shut-up entries use separate listener classes that receive this
     * fragment cast to FamilyMemberFragment. Set and unset manager have no handlers here and stay
     * hidden, because onAdminItemClick never includes their bits.
     */
    public final void showAdminMenu(BaseAlbumAdapter<?, ?> adapter, View attachedView, int position, UserList.UserEntry item, int menuOption) {
        BasePopupWindow popupMenu = QuickPopupBuilder.with(this)
                .contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(
                        new QuickPopupConfig()
                                .gravity(Gravity.START | Gravity.TOP)
                                .offsetX(DensityUtils.dpToPxApp(190f))
                                .offsetY(DensityUtils.dpToPxApp(40f))
                                .withClick(R.id.fl_kick_out, v -> requestKickOutAdmin(item, adapter, position, v), true)
                                .withClick(R.id.fl_view_info, new FamilyManageClickListener((FamilyMemberFragment) this, item), true)
                                .withClick(R.id.fl_shut_up, new FamilyManageBanClickListener((FamilyMemberFragment) this, item), true)
                                .withClick(R.id.fl_un_shut_up, new FamilyManageTransferClickListener((FamilyMemberFragment) this, item), true)
                )
                .show(attachedView);
        popupMenu.findViewById(R.id.fl_set_manager).setVisibility((menuOption & MENU_SET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_unset_manager).setVisibility((menuOption & MENU_UNSET_MANAGER) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_kick_out).setVisibility((menuOption & MENU_KICK_OUT) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_view_info).setVisibility((menuOption & MENU_VIEW_INFO) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_shut_up).setVisibility((menuOption & MENU_SHUT_UP) == 0 ? View.GONE : View.VISIBLE);
        popupMenu.findViewById(R.id.fl_un_shut_up).setVisibility((menuOption & MENU_UN_SHUT_UP) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the admin's user page.
     */
    private void openChatWithAdmin(UserList.UserEntry item, View attachedView) {
        ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
    }

    /**
     * Lifts the mute with duration 0 and clears selected, the flag onAdminItemClick reads as the
     * muted state.
     */
    private void requestUnmuteAdmin(UserList.UserEntry item, View attachedView) {
        ApiClient.getApiService().mute(familyId, item.getUser().getUserId(), 0)
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            item.setSelected(false);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Same kick-out call as for members; removes the admin row at the position stored when the
     * popup opened.
     */
    private void requestKickOutAdmin(UserList.UserEntry item, BaseAlbumAdapter<?, ?> adapter, int position, View attachedView) {
        ApiClient.getApiService().kickOutMember(familyId, item.getUser().getUserId())
        .observeOn(AndroidSchedulers.mainThread())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
        .subscribe(response -> {
            adapter.remove(position);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Confirms, mutes for the same duration as members, then marks the entry selected so the next
     * popup offers un-shut-up.
     */
    private void confirmMuteAdmin(UserList.UserEntry item, View attachedView) {
        showMuteDialog(item.getUser(), () -> {
            item.setSelected(true);
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_operate_success);
        });
    }

    /** Static entry for FamilyManageBanClickListener: confirm, then mute the admin. */
    public static void onMuteAdminClick(FamilyManageActivity fragment, UserList.UserEntry entry, View view) {
        fragment.confirmMuteAdmin(entry, view);
    }

    /** Static entry for FamilyManageClickListener: open the admin's home page. */
    public static void onOpenChatAdminClick(FamilyManageActivity fragment, UserList.UserEntry entry, View view) {
        fragment.openChatWithAdmin(entry, view);
    }

    /** Static entry for FamilyManageTransferClickListener: lift the admin's mute. */
    public static void onUnmuteAdminClick(FamilyManageActivity fragment, UserList.UserEntry entry, View view) {
        fragment.requestUnmuteAdmin(entry, view);
    }
}
