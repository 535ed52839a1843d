/*
 * A dialog fragment anchored to the bottom of the screen lets the user pick a gift from a tab,
 * choose a quantity and send it to one user id, to a list of chosen users, or to chosen users
 * through a family request, depending on the dialogType argument. Arguments are read in
 * onCreateView. Views are bound in onViewCreated, and tabType2 then decides which tabs and
 * recipient avatars appear. Tab clicks go through selectTab, which loads or reuses that tab's list
 * and hands it to showGiftPage to rebuild the pager and its row of dots. Pager callbacks write
 * selectedGiftIndex, which the send methods read along with giftCount, balance and sendUsers when
 * the send row is tapped. Results, a short balance and recharge requests are reported through
 * RoomGiftDialogListener, which the host Context must implement.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.github.florent37.shapeofview.shapes.CircleView;
import com.lingxinapp.live.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import app.text.TextFormatter;

import gn.GiftPagerAdapter;

import app.notice.ApiClient;
import app.notice.GiftRepository;
import app.notice.UserManager;

import app.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.model.GiftBagEntry;
import app.model.GiftItem;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import app.model2.UserAssetInfo;

import app.media.DensityUtils;
import app.media.ImageLoader;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 房间送礼对话框
 */
public class RoomGiftDialog extends androidx.fragment.app.DialogFragment {
    /**
     * itemIndex and giftPageIndex are passed to each new GiftPagerAdapter and written back by its
     * onPageChanged callback, so a rebuilt pager starts from the last reported position; selectTab
     * does not reset them.
     */
    public int itemIndex = 0;//记录item中gift的index
    /**
     * Index into whichever list belongs to the current tabType; selectTab resets it to 0, and
     * every send path checks it against that list's size before using it.
     */
    public int selectedGiftIndex = 0;//记录选中项gift的index
    public int giftPageIndex = 0;//记录item的index
    /**
     * Always names the child of dotLayout that shows the selected dot, so onPageSelected knows
     * which one to turn back to normal.
     */
    public int dotPageIndex = 0;//记录dot的index
    /**
     * Starts at 0, so bindTabs loads the gift shop first; the send methods act only on values 0
     * and 3.
     */
    public int tabType = 0;//0礼物,1专属,2趣味,3背包

    public ImageView backgroundImage;
    public ViewPager2 giftPager;
    public LinearLayout dotLayout;

    public TextView balanceText;
    public TextView rechargeText;
    public Button giftTabButton;
    public Button backpackTabButton;
    public Button permanentTabButton;
    public Button interestingTabButton;
    public TextView giftCountText;
    public LinearLayout sendGiftLayout;

    public LinearLayout specialLayout;

    public LinearLayout squareSendUserLayout;
    public CircleView avatarCircle1;
    public ImageView avatarImage1;
    public CircleView avatarCircle2;
    public ImageView avatarImage2;
    public CircleView avatarCircle3;
    public ImageView avatarImage3;
    public TextView targetTipText;

    public RoomGiftDialogListener listener;

    /**
     * Built lazily by showNumPopup and reused on later opens.
     */
    public SendGiftNumPopup numPopup;

    public RoomGiftDialog() {
    }

    /**
     * Null ids are stored as -1 so the Bundle always holds a long; checkAndSendGift treats a
     * userId of -1 as no recipient. The user list is only read back for dialog types 1 and 2.
     */
    public static RoomGiftDialog newInstance(int dialogType, Long userId, Long familyId, ArrayList<TUser> sendUser) {
        RoomGiftDialog giftDialog = new RoomGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("dialogType", dialogType);
        bundle.putLong("userId", userId != null ? userId : -1);
        bundle.putLong("familyId", familyId != null ? familyId : -1);
        bundle.putParcelableArrayList("send_gift_user", sendUser);
        giftDialog.setArguments(bundle);
        return giftDialog;
    }

    /**
     * Each list stays null until its first load. loadGiftShop, loadPermanentGifts and
     * loadInterestingGifts treat a non-null list as a cache, while backpackList is replaced on
     * every loadBackpack.
     */
    public List<UserAssetInfo> giftList;
    public List<UserAssetInfo> backpackList;
    public List<UserAssetInfo> permanentList;
    public List<UserAssetInfo> interestingList;
    /**
     * Holds the last value from getCoinNum and is 0 until the first response, so a priced gift
     * fails the cost check if sent before then.
     */
    public long balance; //余额
    /**
     * Chooses both the layout in onViewCreated and the send path in onSendClick: 0 sends to
     * userId, 1 sends to the chosen users, and 2 sends to the chosen users with familyId.
     */
    public int tabType2 = 0;//对话框类型
    public long userId;
    public long familyId; //家族id
    public ArrayList<TUser> sendUsers;
    /**
     * Reset to 1 by bindTabs and whenever the selected gift has level 2; the cost checks multiply
     * it by the gift's rate.
     */
    public int giftCount = 1; //当前选中的礼物数量

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context must implement RoomGiftDialogListener; any other host fails here with
        // ClassCastException before any view exists.
        if (context instanceof RoomGiftDialogListener)
            listener = (RoomGiftDialogListener) context;
        else
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before onViewCreated, because the switch on tabType2 there
        // needs them; without arguments the ids stay 0 rather than -1.
        Bundle extras = this.getArguments();
        if (extras != null) {
            tabType2 = extras.getInt("dialogType");
            userId = extras.getLong("userId");
            familyId = extras.getLong("familyId");
        }
        return inflater.inflate(R.layout.app_dialog_mo_liao_gift, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog's window exists by then;
        // requireNonNull throws if the fragment has no dialog.
        final Dialog dialog = this.getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // No dimming, full screen width, height of the content and pinned to the bottom edge; the
        // transparent window background lets only the layout's own background show.
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        if (windowParams != null) {
            windowParams.dimAmount = 0.f;
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
        }
    }

    /**
     * 每次创建,都会初始化页面
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backgroundImage = view.findViewById(R.id.iv_bg);
        giftPager = view.findViewById(R.id.vp_gift);
        dotLayout = view.findViewById(R.id.ll_dot);
        balanceText = view.findViewById(R.id.tv_user_balance);
        rechargeText = view.findViewById(R.id.tv_to_recharge);
        giftTabButton = view.findViewById(R.id.btn_gift_item);
        backpackTabButton = view.findViewById(R.id.btn_backpack_item);
        permanentTabButton = view.findViewById(R.id.btn_permanent_item);
        interestingTabButton = view.findViewById(R.id.btn_interesting_item);
        giftCountText = view.findViewById(R.id.tv_num);
        sendGiftLayout = view.findViewById(R.id.ll_send_gift);

        specialLayout = view.findViewById(R.id.ll_sepcial);

        squareSendUserLayout = view.findViewById(R.id.ll_square_send_user);
        avatarCircle1 = view.findViewById(R.id.clv_avatar1);
        avatarImage1 = view.findViewById(R.id.iv_user_avatar1);
        avatarCircle2 = view.findViewById(R.id.clv_avatar2);
        avatarImage2 = view.findViewById(R.id.iv_user_avatar2);
        avatarCircle3 = view.findViewById(R.id.clv_avatar3);
        avatarImage3 = view.findViewById(R.id.iv_user_avatar3);
        targetTipText = view.findViewById(R.id.tv_user_num);

        rechargeText.setOnClickListener(this::onRechargeClick);
        // Only dialog types 0, 1 and 2 get tab listeners and an initial load; any other value
        // leaves the tabs inert, though the send and page listeners below are still set. Each
        // listed type hides the permanent and interesting tabs, so by clicks only tabs 0 and 3 can
        // be reached.
        switch (tabType2) {
            case 0:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                bindTabs();

                squareSendUserLayout.setVisibility(View.GONE);
                break;
            case 1:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                bindTabs();

                squareSendUserLayout.setVisibility(View.VISIBLE);
                squareSendUserLayout.setOnClickListener(new app.dialog.ActionsWidgetClick(this));

                // The recipient list is read from the arguments and passed through setSendUsers,
                // which shows up to three avatars and keeps its own copy.
                sendUsers = requireArguments().getParcelableArrayList("send_gift_user");
                setSendUsers(sendUsers);
                break;
            case 2:
                permanentTabButton.setVisibility(View.GONE);
                interestingTabButton.setVisibility(View.GONE);
                bindTabs();

                squareSendUserLayout.setVisibility(View.VISIBLE);
                squareSendUserLayout.setOnClickListener(new app.dialog.ActionsWidgetSecondaryClick(this));

                sendUsers = requireArguments().getParcelableArrayList("send_gift_user");
                setSendUsers(sendUsers);
                break;
        }

        sendGiftLayout.setOnClickListener(this::onSendClick);
        // Turns the previously highlighted dot back to normal and highlights the one at the new
        // position; it expects dotLayout to hold a child for every pager position, which
        // showGiftPage builds as one dot per 10 entries.
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                View dot = dotLayout.getChildAt(dotPageIndex);
                View dotView = dot.findViewById(R.id.v_dot);
                dotView.setBackgroundResource(R.drawable.app_find_dot_normal);

                dot = dotLayout.getChildAt(position);
                dotView = dot.findViewById(R.id.v_dot);
                dotView.setBackgroundResource(R.drawable.app_find_dot_selected);
                dotPageIndex = position;
            }
        });

        backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.app_room_send_dialog_bg));
        loadBalance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again here as well as in onViewCreated, so the shown balance and the balance used for cost
        // checks are refreshed each time this runs.
        loadBalance();
    }

    /**
     * 更新选择礼物状态
     */
    public final void updateSelectionState(int giftIndex) {
        // Looks up the gift at giftIndex in the current tab's list and enables the quantity picker
        // unless that gift's level is 2; an empty list leaves the picker as it was. The list for
        // tabType must already be non-null, which holds when showGiftPage calls this right after a
        // load.
        switch (tabType) {
            case 0:
                if (giftList.size() > 0) {
                    updateSendButton(giftList.get(giftIndex).getLevel() != 2);
                }
                break;
            case 1:
                if (permanentList.size() > 0) {
                    updateSendButton(permanentList.get(giftIndex).getLevel() != 2);
                }
                break;
            case 2:
                if (interestingList.size() > 0) {
                    updateSendButton(interestingList.get(giftIndex).getLevel() != 2);
                }
                break;
            case 3:
                if (backpackList.size() > 0) {
                    updateSendButton(backpackList.get(giftIndex).getLevel() != 2);
                }
                break;
        }
    }

    /**
     * 更新控件是否可用
     */
    public final void updateSendButton(boolean visible) {
        // true enables the quantity picker and shows its arrow drawable. false disables it, clears
        // the drawable and forces the count back to 1, so a level-2 gift goes out with a count of
        // 1 unless setGiftCountText changes it.
        if (visible) {
            specialLayout.setEnabled(true);
            giftCountText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    androidx.core.content.ContextCompat.getDrawable(requireContext(), R.mipmap.app_send_gift_more_spec2), null);
        } else {
            specialLayout.setEnabled(false);
            giftCount = 1;
            giftCountText.setCompoundDrawables(null, null, null, null);
            giftCountText.setText(String.valueOf(giftCount));
        }
    }

    /**
     * 初始化tab
     */
    public final void bindTabs() {
        // Listeners are set on all four tabs even when the caller hides two of them. The initial
        // tab is whatever tabType holds, 0 on a fresh dialog; its list is loaded and its button is
        // lit white while the others are dimmed.
        giftTabButton.setOnClickListener(this::onGiftTabClick);
        permanentTabButton.setOnClickListener(this::onPermanentTabClick);
        interestingTabButton.setOnClickListener(this::onInterestingTabClick);
        backpackTabButton.setOnClickListener(this::onBackpackTabClick);
        giftCount = 1;
        specialLayout.setOnClickListener(this::onSpecialClick);

        switch (tabType) {
            case 0:
                loadGiftShop();
                giftTabButton.setTextColor(Color.parseColor("#ffffffff"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:
                loadPermanentGifts();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#ffffffff"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:
                loadInterestingGifts();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3:
                loadBackpack();
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#ffffffff"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
        }
    }

    /**
     * 获取余额
     */
    public final void loadBalance() {
        // Delivers the coin count on the main thread and disposes the request at ON_DESTROY;
        // failures go to the TransferCallback obtained from ServiceLocator.
        UserManager.getInstance().getCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCoinNumLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 获取余额
     */
    private void onCoinNumLoaded(CoinNumBean bean) throws Exception {
        // The label and the balance field used by the cost checks are both set from the same
        // value.
        balanceText.setText(String.valueOf(bean.getNum()));
        balance = bean.getNum();
    }

    /**
     * 礼物(单击tab)
     */
    private void onGiftTabClick(View view) {
        // Tab buttons map to tab types as gift 0, permanent 1, interesting 2 and backpack 3.
        selectTab(0);
    }

    /**
     * 背包(单击tab)
     */
    private void onBackpackTabClick(View view) {
        selectTab(3);
    }

    /**
     * 专属(单击tab)
     */
    private void onPermanentTabClick(View view) {
        selectTab(1);
    }

    /**
     * 趣味(单击tab)
     */
    private void onInterestingTabClick(View view) {
        selectTab(2);
    }

    /**
     * 选择礼物数量
     */
    private void onSpecialClick(View view) {
        // The popup is anchored to the picker row itself.
        showNumPopup(specialLayout);
    }

    /**
     * 充值
     */
    private void onRechargeClick(View view) {
        // userId is passed as stored, which is -1 when the dialog was created without one.
        ActivityNavigator.getInstance().toRecharge(requireActivity(), userId);
    }

    /**
     * 发送目标
     */
    private void onSendToUsersClick(View view) {
        // A new empty list is passed when sendUsers is null, so the selection screen never
        // receives null.
        ActivityNavigator.getInstance().toSelectSendGiftUsers(requireActivity(), 1000, sendUsers == null ? new ArrayList<>() : sendUsers);
    }

    /**
     * 发送目标
     */
    private void onSendToFamilyClick(View view) {
        // Same as onSendToUsersClick but also passes familyId, which is -1 if none was given.
        ActivityNavigator.getInstance().toSelectFamilySendGiftUsers(requireActivity(), 1000, familyId, sendUsers == null ? new ArrayList<>() : sendUsers);
    }

    /**
     * 发送
     */
    private void onSendClick(View view) {
        // The send path follows the dialog type, not the tab: 0 sends to the single userId and may
        // show the large-gift prompt, 1 sends to every chosen user, and 2 uses the family request
        // with familyId. Any other value does nothing.
        switch (tabType2) {
            case 0:
                checkAndSendGift();
                break;
            case 1:
                sendGiftWithBalance();
                break;
            case 2:
                sendGiftWithCoins();
                break;
        }
    }

    /**
     * 送礼成功
     */
    private void onGiftShopSent(UserAssetInfo gift) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        // Reports the gift captured when the request was sent, even if the selection changed since.
        listener.onGiftSent(gift);
        // Of the success callbacks, only this one and onGiftBagSent call dismiss().
        dismiss();
    }

    /**
     * 送礼成功
     */
    private void onGiftListSent(UserAssetInfo gift) throws Exception {
        // Used by sendGiftWithCoins for shop gifts; unlike onGiftShopSent it leaves the dialog
        // open.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSent(gift);
    }

    /**
     * Used by sendGiftWithCoins for backpack gifts; the dialog stays open.
     */
    private void onBackpackListSent(UserAssetInfo gift) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSent(gift);
    }

    /**
     * 送礼成功
     */
    private void onGiftBagSent(UserAssetInfo gift) throws Exception {
        // Used by checkAndSendGift for backpack gifts; the dialog closes after the host is
        // notified.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSent(gift);
        dismiss();
    }

    /**
     * 送礼成功
     */
    private void onPermanentGiftSent(UserAssetInfo gift) throws Exception {
        // Used by sendGiftWithBalance for shop gifts; the dialog stays open.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSent(gift);
    }

    /**
     * 送礼成功
     */
    private void onInterestingGiftSent(UserAssetInfo gift) throws Exception {
        // Used by sendGiftWithBalance for backpack gifts; the dialog stays open.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSent(gift);
    }

    /**
     * 是否已过不再提示的时间
     */
    public static boolean isGiftTipDue(Activity activity) {
        // Reads a millisecond timestamp from the preferences file and key of the same name. With
        // nothing stored, the default 0 makes the tip due; a stored time in the future suppresses
        // the prompt until the clock passes it.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("giftTodayNotTips", Context.MODE_PRIVATE);
        Long tipTime = sharedPreferences.getLong("giftTodayNotTips", 0);
        return System.currentTimeMillis() > tipTime;
    }

    /**
     * 送当前选中的礼物
     */
    public final void sendSelectedGift() {
        // Reads the selection when it runs, so when the tips dialog triggers it later it uses
        // whatever is selected at that moment. giftList must be non-null and hold an entry at
        // selectedGiftIndex. getUserId here returns the gift id, which onGiftsLoaded copies into
        // that field.
        UserAssetInfo item = giftList.get(selectedGiftIndex);
        // AutoDispose without an explicit event disposes at the lifecycle event matching the
        // current state, such as ON_PAUSE when sent while resumed, so a reply that arrives after
        // the dialog pauses never reaches the success callback.
        ApiClient.getInstance().sendShopGift(userId, item.getUserId(), giftCount, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> onGiftShopSent(item), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 检查(礼物tab)大额礼物后，再进行送礼
     */
    public final void checkAndSendGift() {
        // Handles only the gift tab (0) and the backpack tab (3); any other tab value sends
        // nothing and shows no message.
        switch (tabType) {
            case 0://礼物
                // A null list, or one without an entry at the selected index, is rejected here.
                if (null == giftList || giftList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                // -1 comes from newInstance when no userId was given.
                if (userId == -1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                } else {
                    // Cost is the count times the gift's rate. For example, 10 gifts at rate 5.0
                    // need 50.0; with a balance of 40, onInsufficientBalance is called and nothing
                    // is sent.
                    double needCoins = giftCount * giftList.get(selectedGiftIndex).getRate();
                    if (balance < needCoins) {
                        listener.onInsufficientBalance();
                    } else {
                        // The prompt applies only when the config has a positive giftTipsLimit and
                        // isGiftTipDue returns true; a null config or limit goes straight to
                        // sending.
                        ConfigBean configBean = ApiClient.getInstance().getConfig();
                        boolean isShowTipsDialog = false;
                        if (null != configBean && null != configBean.getGiftTipsLimit() && configBean.getGiftTipsLimit() > 0) {
                            isShowTipsDialog = isGiftTipDue(requireActivity());
                        }
                        if (isShowTipsDialog) {
                            // With a limit of 100, a cost of 100 or more shows the prompt and
                            // sends only when its listener's onSendClick fires, while a cost of 99
                            // sends at once.
                            if (needCoins >= configBean.getGiftTipsLimit()) {
                                //显示送礼提示框
                                SendGiftTipsDialog sendGiftTipsDialog = new SendGiftTipsDialog(requireActivity());
                                sendGiftTipsDialog.setListener(new SendGiftTipsDialog.SendGiftTipsListener() {
                                    @Override
                                    public void onSendClick() {
                                        /**
                                         * 点击后送礼
                                         */
                                        sendSelectedGift();
                                    }
                                });
                                sendGiftTipsDialog.show();
                            } else {
                                sendSelectedGift();
                            }
                        } else {
                            sendSelectedGift();
                        }
                    }
                }
                break;
            case 3://背包
                // Backpack items skip both the balance check and the large-gift prompt.
                if (null == backpackList || backpackList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (userId == -1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                UserAssetInfo item = backpackList.get(selectedGiftIndex);// 礼物
                // The bag gift is sent by gift id, and success closes the dialog through
                // onGiftBagSent.
                ApiClient.getInstance().sendBagGift(userId, item.getUserId(), giftCount, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(bean -> onGiftBagSent(item), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
        }
    }

    /**
     * 给选中的用户送礼
     */
    public final void sendGiftWithBalance() {
        // Sends to every user in sendUsers. As in checkAndSendGift, only tabs 0 and 3 do anything,
        // and only the shop tab checks the balance; a null or empty recipient list shows the
        // select-user message.
        switch (tabType) {
            case 0:
                if (null == giftList || giftList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (null == sendUsers) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                // User ids are collected in list order, and any duplicates in sendUsers are passed
                // on unchanged.
                List<Long> userIds = new ArrayList<>(sendUsers.size());
                for (TUser tUser : sendUsers) {
                    userIds.add(tUser.getUserId());
                }
                if (userIds.size() == 0) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                // The cost is checked once per send, not per recipient: 3 users, a count of 2 and
                // a rate of 10.0 give needCoins of 20.0, not 60.0.
                double needCoins = giftCount * giftList.get(selectedGiftIndex).getRate();
                if (balance < needCoins) {
                    listener.onInsufficientBalance();
                } else {
                    UserAssetInfo gift = giftList.get(selectedGiftIndex);// 礼物
                    ApiClient.getInstance().sendShopGiftToUsers(userIds, gift.getUserId(), giftCount)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(r -> onPermanentGiftSent(gift), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                break;
            case 3:
                if (null == backpackList || backpackList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (null == sendUsers) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                userIds = new ArrayList<>(sendUsers.size());
                for (TUser tUser : sendUsers) {
                    userIds.add(tUser.getUserId());
                }
                if (userIds.size() == 0) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                UserAssetInfo gift = backpackList.get(selectedGiftIndex);// 礼物
                ApiClient.getInstance().sendBagGiftToUsers(userIds, gift.getUserId(), giftCount)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(r -> onInterestingGiftSent(gift), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
        }
    }

    /**
     * 给家族中选中的用户送礼
     */
    public final void sendGiftWithCoins() {
        // Same shape as sendGiftWithBalance, but shop gifts go through the family request with
        // familyId, which may be -1. Backpack gifts use the same per-user bag request as
        // sendGiftWithBalance and differ only in their success callback.
        switch (tabType) {
            case 0:
                if (null == giftList || giftList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (null == sendUsers) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                List<Long> userIds = new ArrayList<>(sendUsers.size());
                for (TUser tUser : sendUsers) {
                    userIds.add(tUser.getUserId());
                }
                if (userIds.size() == 0) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                double needCoins = giftCount * giftList.get(selectedGiftIndex).getRate();
                if (balance < needCoins) {
                    listener.onInsufficientBalance();
                } else {
                    UserAssetInfo gift = giftList.get(selectedGiftIndex);
                    ApiClient.getInstance().sendFamilyGift(familyId, userIds, gift.getUserId(), giftCount)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(r -> onGiftListSent(gift), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                break;
            case 3:
                if (null == backpackList || backpackList.size() < selectedGiftIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                    return;
                }
                if (null == sendUsers) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                userIds = new ArrayList<>(sendUsers.size());
                for (TUser tUser : sendUsers) {
                    userIds.add(tUser.getUserId());
                }
                if (userIds.size() == 0) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user);
                    return;
                }
                UserAssetInfo gift = backpackList.get(selectedGiftIndex);// 礼物
                ApiClient.getInstance().sendBagGiftToUsers(userIds, gift.getUserId(), giftCount)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(r -> onBackpackListSent(gift), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                break;
        }
    }

    /**
     * 加载背包
     */
    public final void loadBackpack() {
        // Fetched on every call with no cache, so switching back to the backpack reloads its
        // totals; the request is disposed at ON_DESTROY.
        UserManager.getInstance().getGiftBag()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBackpackLoaded,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 加载专属
     */
    public final void loadPermanentGifts() {
        // A null list triggers a fetch whose result onGiftsLoaded stores, while a non-null list is
        // shown at once. An empty list counts as loaded and is not fetched again.
        if (null == permanentList) {
            GiftRepository.getInstance().getPermanentGifts()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftsLoaded,
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGiftPage(permanentList);
        }
    }

    /**
     * (背包)获取数据
     */
    public final void onBackpackLoaded(List<GiftBagEntry> giftList) {
        // Bag entries are mapped onto UserAssetInfo with the gift id in userId, the icon in
        // avatarUrl, the name in nickname, the effect in remark and the owned count in total; rate
        // and level are not set.
        List<UserAssetInfo> userAssetInfos = new ArrayList<>();
        for (int i = 0; i < giftList.size(); i++) {
            UserAssetInfo assetInfo = new UserAssetInfo();
            assetInfo.setUserId(giftList.get(i).getGift().getGiftId());
            assetInfo.setAvatarUrl(giftList.get(i).getGift().getIcon());
            assetInfo.setNickname(giftList.get(i).getGift().getName());
            assetInfo.setRemark(giftList.get(i).getGift().getEffect());
            assetInfo.setTotal(giftList.get(i).getTotal());
            userAssetInfos.add(assetInfo);
        }
        backpackList = userAssetInfos;
        // The list is stored either way but shown only if the backpack tab is still current when
        // the response arrives.
        if (tabType == 3) showGiftPage(userAssetInfos);
    }

    /**
     * 加载礼物商店
     */
    public final void loadGiftShop() {
        // Same caching rule as loadPermanentGifts, applied to the shop list.
        if (null == giftList) {
            GiftRepository.getInstance().getShopGifts()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftsLoaded,
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGiftPage(giftList);
        }
    }

    /**
     * 加载趣味
     */
    public final void loadInterestingGifts() {
        if (null == interestingList) {
            GiftRepository.getInstance().getInterestingGifts()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(this, androidx.lifecycle.Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onGiftsLoaded,
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGiftPage(interestingList);
        }
    }

    /**
     * 设置选中的数量
     */
    public void setGiftCountText(int count) {
        // Sets the count for the next send and its label without checking the selected gift's
        // level.
        giftCount = count;
        giftCountText.setText(String.valueOf(giftCount));
    }

    /**
     * (礼物)获取数据
     */
    public final void onGiftsLoaded(List<GiftItem> giftList) {
        // All three gift requests end here. Besides the fields the backpack mapping sets, it
        // copies rate for the cost checks and balance, and stores the gift type as level, which
        // updateSelectionState compares with 2.
        List<UserAssetInfo> userAssetInfos = new ArrayList<>();
        for (int i = 0; i < giftList.size(); i++) {
            UserAssetInfo assetInfo = new UserAssetInfo();
            assetInfo.setUserId(giftList.get(i).getGift().getGiftId());
            assetInfo.setAvatarUrl(giftList.get(i).getGift().getIcon());
            assetInfo.setNickname(giftList.get(i).getGift().getName());
            assetInfo.setRemark(giftList.get(i).getGift().getEffect());
            assetInfo.setRate(giftList.get(i).getRate());
            assetInfo.setBalance(giftList.get(i).getBalance());
            assetInfo.setLevel(giftList.get(i).getGift().getType());
            userAssetInfos.add(assetInfo);
        }
        // The result is filed by tabType at arrival time, so it lands in the list of whichever tab
        // is current then; if tab 3 is current, it is dropped.
        switch (tabType) {
            case 0:
                this.giftList = userAssetInfos;
                showGiftPage(userAssetInfos);
                break;
            case 1:
                this.permanentList = userAssetInfos;
                showGiftPage(userAssetInfos);
                break;
            case 2:
                this.interestingList = userAssetInfos;
                showGiftPage(userAssetInfos);
                break;
        }
    }

    /**
     * 设置接收礼物的用户列表
     */
    public void setSendUsers(List<TUser> sendUsers) {
        // Only dialog types 1 and 2 show recipients; for type 0 the call changes nothing, not even
        // the stored list.
        if (tabType2 == 1 || tabType2 == 2) {
            if (null == sendUsers) {
                avatarCircle1.setVisibility(View.GONE);
                avatarCircle2.setVisibility(View.GONE);
                avatarCircle3.setVisibility(View.GONE);
                targetTipText.setText(getString(R.string.app_dialog_send_gift_target_tip));
            } else {
                // At most three avatars are shown. For example, 5 users fill all three slots and
                // the multi-user tip is formatted with 5.
                switch (sendUsers.size()) {
                    case 0:
                        avatarCircle1.setVisibility(View.GONE);
                        avatarCircle2.setVisibility(View.GONE);
                        avatarCircle3.setVisibility(View.GONE);
                        targetTipText.setText(getString(R.string.app_dialog_send_gift_target_tip));
                        break;
                    case 1:
                        avatarCircle1.setVisibility(View.VISIBLE);
                        avatarCircle2.setVisibility(View.GONE);
                        avatarCircle3.setVisibility(View.GONE);
                        targetTipText.setText(getString(R.string.app_dialog_send_gift_target_tip_single));
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(0).getPortrait(), avatarImage1, null);
                        break;
                    case 2:
                        avatarCircle1.setVisibility(View.VISIBLE);
                        avatarCircle2.setVisibility(View.VISIBLE);
                        avatarCircle3.setVisibility(View.GONE);
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(0).getPortrait(), avatarImage1, null);
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(1).getPortrait(), avatarImage2, null);
                        targetTipText.setText(TextFormatter.format(getString(R.string.app_dialog_send_gift_target_tip_multi), sendUsers.size()));
                        break;
                    default:
                        avatarCircle1.setVisibility(View.VISIBLE);
                        avatarCircle2.setVisibility(View.VISIBLE);
                        avatarCircle3.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(0).getPortrait(), avatarImage1, null);
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(1).getPortrait(), avatarImage2, null);
                        ImageLoader.getInstance().loadImage(requireContext(), sendUsers.get(2).getPortrait(), avatarImage3, null);
                        targetTipText.setText(TextFormatter.format(getString(R.string.app_dialog_send_gift_target_tip_multi), sendUsers.size()));
                        break;
                }
                // A new ArrayList is stored, so later changes to the caller's list do not reach
                // the send methods; a null argument leaves the stored list unchanged.
                this.sendUsers = new ArrayList<>(sendUsers);
            }
        }
    }

    /**
     * 选中某一个tab
     */
    public final void selectTab(int selectTabType) {
        // Tapping the current tab does nothing. Otherwise the selection and dot indices return to
        // 0 before the new list loads, so the first gift is selected, while itemIndex and
        // giftPageIndex are left for the adapter.
        if (this.tabType == selectTabType) return;
        this.tabType = selectTabType;
        dotPageIndex = 0;
        selectedGiftIndex = 0;
        switch (tabType) {
            case 0:
                giftTabButton.setTextColor(Color.parseColor("#ffffffff"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadGiftShop();
                break;
            case 1:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#ffffffff"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadPermanentGifts();
                break;
            case 2:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#ffffffff"));
                loadInterestingGifts();
                break;
            case 3:
                giftTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTabButton.setTextColor(Color.parseColor("#ffffffff"));
                permanentTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTabButton.setTextColor(Color.parseColor("#CCCCCCCC"));
                loadBackpack();
                break;
        }
    }

    /**
     * 更新礼物item
     */
    public final void showGiftPage(List<UserAssetInfo> assetInfoList) {
        // The picker state is refreshed for selectedGiftIndex before the pager is rebuilt, and a
        // new adapter is created on every call; the backpack flag tells the adapter whether tab 3
        // is showing.
        updateSelectionState(selectedGiftIndex);
        boolean backpackSpec = tabType == 3;
        GiftPagerAdapter pagerAdapter = new GiftPagerAdapter(assetInfoList,
                itemIndex, giftPageIndex, backpackSpec);
        pagerAdapter.setListener(new GiftPagerAdapter.PagerListener() {
            @Override
            public void onPageChanged(int itemIndex, int giftIndex, boolean visibleCountSpec) {
                RoomGiftDialog.this.itemIndex = itemIndex;
                giftPageIndex = giftIndex;
            }

            @Override
            public void onGiftSelected(int giftIndex) {
                selectedGiftIndex = giftIndex;
                updateSelectionState(selectedGiftIndex);
            }
        });
        giftPager.setAdapter(pagerAdapter);
        // Keeps every adapter item alive when there are any; with none, -1 asks ViewPager2 for its
        // default, since it rejects a limit of 0.
        giftPager.setOffscreenPageLimit(pagerAdapter.getItemCount() > 0 ? pagerAdapter.getItemCount() : -1);

        //指示点重置到第一页
        dotPageIndex = 0;
        dotLayout.removeAllViews();
        // One dot per 10 entries, rounded up: 23 gifts give ceil(2.3) = 3 dots, 20 give 2, and an
        // empty list gives none.
        int holderPageCount = (int) Math.ceil(assetInfoList.size() / (double) 10);
        for (int i = 0; i < holderPageCount; i++) {
            dotLayout.addView(View.inflate(getContext(),
                    R.layout.app_include_find_dot, null));
        }
        // Only the first dot starts highlighted, matching dotPageIndex 0; an empty list leaves the
        // row empty.
        if (holderPageCount > 0) {
            View dot = dotLayout.getChildAt(0);
            View dotView = dot.findViewById(R.id.v_dot);
            dotView.setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * 显示礼物数量选择弹窗
     */
    public void showNumPopup(View view) {
        // The popup and its listener are built on first use only, so these position settings and
        // the listener apply to all later opens. A chosen number replaces giftCount, while the
        // custom choice calls the host's onRechargeRequested instead of setting a count.
        if (null == numPopup) {
            numPopup = new SendGiftNumPopup(this);
            numPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(DensityUtils.dpToPxApp(-10))
                    .setOffsetX(DensityUtils.dpToPxApp(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            numPopup.setListener(new SendGiftNumPopup.NumberSelectListener() {
                @Override
                public void onNumberSelected(int num) {
                    giftCount = num;
                    giftCountText.setText(String.valueOf(giftCount));
                }

                @Override
                public void onCustomSelected() {
                    listener.onRechargeRequested();
                }
            });
        }
        numPopup.showPopupWindow(view);
    }

    /**
     * Implemented by the host Context and captured in onAttach; it receives the gift that was
     * sent, a short-balance notice and recharge requests.
     */
    public interface RoomGiftDialogListener {
        void onGiftSent(UserAssetInfo giftEntry);

        void onInsufficientBalance();

        void onRechargeRequested();
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onSendToFamilyClickStatic(RoomGiftDialog dialog, View view) {
        // Gives code outside this class a way to call the private handler that opens the family
        // member picker.
        dialog.onSendToFamilyClick(view);
    }

    public static void onSendToUsersClickStatic(RoomGiftDialog dialog, View view) {
        dialog.onSendToUsersClick(view);
    }
}
