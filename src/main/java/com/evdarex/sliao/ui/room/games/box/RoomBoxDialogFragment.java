/*
 * Shows a bottom-anchored dialog with a horizontal, paged list of treasure boxes, filtered by one
 * of four types, and lets the user open a box or pick its creator. onCreateDialog builds the views
 * and adapter and requests the first page. The refresh and load-more handlers, the filter popup
 * and failed opens all go through four load methods that share the lastBoxId cursor and the
 * boxType filter. onBoxesLoaded then replaces or appends rows depending on that cursor. Opening a
 * box is checked against the coin count fetched on each resume, and a successful open rewrites the
 * row with the current user as receiver. Button taps and row selections are forwarded to every
 * RoomBoxDialogListener gathered in onAttach.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.util.SpanUtil;
import com.evdarex.sliao.util.ViewUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import repository.RoomBoxRepository;
import app.notice.UserManager;
import roombox.CreateBoxClickListener;
import roombox.OpenRecordClickListener;
import roombox.RuleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.BoxItem;
import model.OpenBoxResult;
import model.TreasureBox;

import com.uber.autodispose.AutoDispose;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.StringTruncator;

import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.model2.RoomNotice;

import text.StringFormatter;

public class RoomBoxDialogFragment extends DialogFragment
{

    /**
     * View references bound in onCreateDialog; they stay null until the dialog has been created.
     */
    public Button typeButton;
    public ImageView explainImage;
    public RecyclerView boxList;
    public Button encapsulationButton;

    public int boxType = 0;//0全部宝箱   1可开启的宝箱  2我创建的宝箱  3我尝试打开的宝箱

    /**
     * Coin balance set by loadCoinNum; while it is still null the price check in onBoxItemClick is
     * skipped and any box may be opened.
     */
    public Long myCoinNum;
    /**
     * Built on the first showTypePopup call and reused after that.
     */
    public RoomBoxSelectPopup typePopup;
    public SmartRefreshHorizontal refreshLayout;
    public BaseQuickAdapter<BoxItem, BaseViewHolder> boxAdapter;
    /**
     * Paging cursor: null means the next result is a first page that replaces the list; otherwise
     * it holds the id of item 19 of the last full page, and new pages are appended.
     */
    public Long lastBoxId;

    /**
     * The last RoomNotice built in onBoxItemChildClick, kept after it has been handed to the
     * listeners.
     */
    public RoomNotice selectedUserInfo;
    /**
     * Refilled in onAttach; every dispatch loops over it, so with an empty list those taps have no
     * effect.
     */
    public final List<RoomBoxDialogListener> listeners = new ArrayList<>();

    /**
     * The flag decides in onAttach whether the host activity itself or the activity's fragments
     * receive the callbacks.
     */
    public static RoomBoxDialogFragment newInstance(boolean isActivity)
    {
        RoomBoxDialogFragment boxDialogFragment = new RoomBoxDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_activity", isActivity);
        boxDialogFragment.setArguments(args);

        return boxDialogFragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // requireArguments throws if the fragment has no arguments, so instances should be created
        // through newInstance.
        Bundle args = requireArguments();
        if (args.getBoolean("is_activity"))
            try
            {
                // Clearing first keeps a repeated attach from adding the host a second time.
                listeners.clear();
                listeners.add((RoomBoxDialogListener) context);
            }
            catch (ClassCastException e)
            {
                // Rethrown with a message naming the context that lacks the interface.
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        else
        {
            // Only the fragments of the activity's own fragment manager are scanned, not nested
            // child fragments; any number of them, including none, may match.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            listeners.clear();
            for (Fragment fragment : fragments)
            {
                if (fragment instanceof RoomBoxDialogListener)
                {
                    listeners.add((RoomBoxDialogListener) fragment);
                }
            }
        }
    }

    private void onTypeButtonClick(View v)
    {
        showTypePopup();
    }

    private void dispatchEncapsulation(View v)
    {
        // Forwarded to each collected listener in list order.
        for (RoomBoxDialogListener listener : listeners)
        {
            listener.onEncapsulationRequested();
        }
    }

    private void dispatchExplain(View v)
    {
        for (RoomBoxDialogListener listener : listeners)
        {
            listener.onExplainRequested2();
        }
    }

    private void onRefreshBoxes(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout)
    {
        // Clearing the cursor makes onBoxesLoaded replace the list instead of appending to it. The
        // switch reloads whichever filter boxType holds, and any other value loads nothing.
        lastBoxId = null;
        switch (boxType)
        {
            case 0:
                loadAllBoxes(null);
                break;
            case 1:
                loadCanOpenBoxes(null);
                break;
            case 2:
                loadMyCreatedBoxes(null);
                break;
            case 3:
                loadMyTriedBoxes(null);
                break;
        }
    }

    private void onLoadMoreBoxes(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout)
    {
        // Continues from the cursor left by the last full page; the four cases mirror those in
        // onRefreshBoxes.
        switch (boxType)
        {
            case 0:
                loadAllBoxes(lastBoxId);
                break;
            case 1:
                loadCanOpenBoxes(lastBoxId);
                break;
            case 2:
                loadMyCreatedBoxes(lastBoxId);
                break;
            case 3:
                loadMyTriedBoxes(lastBoxId);
                break;
        }
    }

    private void onBoxItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Registered for child clicks on rl_open_box, so this runs when that part of a row is
        // tapped. Example: a price of 100 with 60 coins notifies every listener and sends no
        // request, while a price of 60 with 60 coins goes ahead, because only a higher price is
        // blocked.
        BoxItem boxItem = (BoxItem) adapter.getItem(position);
        if (myCoinNum != null)
        {
            if (boxItem.getBox().getPrice() > myCoinNum)
            {
                for (RoomBoxDialogListener listener : listeners)
                {
                    listener.onInsufficientCoins2();
                }
                return;
            }
        }
        // The position and item are passed along so that the result can update this row in place.
        openBox(boxItem.getBox().getId(), position, boxItem);
    }


    private void onBoxItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Registered as the click handler for the whole row.
        BoxItem boxItem = (BoxItem) adapter.getItem(position);

        SelfInfo.User selfInfo = UserManager.getInstance().getSelfInfo();

        // A closed box (state 0) created by someone else flips to show its open panel. Any other
        // case forwards the creator's details instead: the user's own box, a state other than 0,
        // or no self info.
        if (boxItem.getBox().getState() == 0 && (selfInfo != null && selfInfo.getUserId() != boxItem.getBox().getCreator().getUserId()))
        {
            playBoxFlipAnimation(view);
        }
        else
        {
            // The RoomNotice fields carry box data: time holds the box id, title the creator
            // nickname, link the portrait, id the creator user id and content the gift name.
            selectedUserInfo = new RoomNotice();
            selectedUserInfo.setTime(boxItem.getBox().getId());
            selectedUserInfo.setTitle(boxItem.getBox().getCreator().getNickName());
            selectedUserInfo.setLink(boxItem.getBox().getCreator().getPortrait());
            selectedUserInfo.setId(boxItem.getBox().getCreator().getUserId());
            selectedUserInfo.setContent(boxItem.getBox().getGift().getName());
            for (RoomBoxDialogListener listener : listeners)
            {
                listener.onUserSelected(selectedUserInfo);
            }
        }
    }
    public final void playBoxFlipAnimation(View itemView)
    {
        LinearLayout llNormal = itemView.findViewById(R.id.ll_normal);
        LinearLayout llOpenBox = itemView.findViewById(R.id.ll_open_box);
        // A two-stage flip: the exit animation plays first, and only when it ends is the enter
        // animation loaded and started, so the panel switch happens after both have run.
        Animation animationBoxHideNormal = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_exit);
        animationBoxHideNormal.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                Animation animationBoxShowOpenBox = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_enter);
                animationBoxShowOpenBox.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // The selected flag records whether the open panel is showing and is
                        // toggled together with ll_open_box. Example: an unselected row ends with
                        // the panel visible and selected set to true, and the next tap reverses
                        // both.
                        if (itemView.isSelected())
                        {
                            llOpenBox.setVisibility(View.GONE);
                            itemView.setSelected(false);
                        }
                        else
                        {
                            llOpenBox.setVisibility(View.VISIBLE);
                            itemView.setSelected(true);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
                itemView.startAnimation(animationBoxShowOpenBox);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        // Set before the exit animation starts: ll_normal is hidden when turning to the panel and
        // shown again when turning back.
        if (itemView.isSelected())
        {
            llNormal.setVisibility(View.VISIBLE);
        }
        else
        {
            llNormal.setVisibility(View.GONE);
        }
        itemView.startAnimation(animationBoxHideNormal);
    }


    private void onBoxOpened(BoxItem boxItem, int position, OpenBoxResult result) throws Exception
    {
        // A gift count of zero is treated as an open that won nothing: only a notice is shown, and
        // the row keeps its old state.
        if (result.getGiftNum() > 0)
        {
            TreasureBox originBox = boxItem.getBox();
            originBox.setGift(result.getGift());
            originBox.setGiftNum(result.getGiftNum());
            // State 1 is the opened case in the adapter, whose binding reads the receiver's
            // nickname. The row is therefore re-bound through setData in assignBoxUser, after the
            // receiver has been set.
            originBox.setState(1);
            boxItem.setBox(originBox);
            fetchUserForBox(position, boxItem);
            // The success message puts the won gift's name into the format string.
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(StringFormatter.format(getString(R.string.app_room_dialog_game_box_open_obtain), result.getGift().getName()));
        }
        else
        {
            // onProgress receives the resource id of the failure text rather than a formatted
            // string.
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_dialog_game_box_open_fail);
        }
    }

    private void onBoxOpenFailed(Throwable e) throws Exception
    {
        // The error is reported to the shared TransferCallback before the list is reloaded.
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        // After a failed open the list falls back to the first page of the current filter.
        lastBoxId = null;
        onRefreshBoxes(refreshLayout);
    }


    public final void onBoxesLoaded(List<BoxItem> data)
    {
        // The choice depends on the field, not on the id the load was started with; that is why
        // every first-page load clears lastBoxId first.
        if (lastBoxId == null)
        {
            boxAdapter.setList(data);
        }
        else
        {
            boxAdapter.addData(data);
        }
        // 20 is the page size every load method requests. Example: a page of 20 items passes false
        // to K and stores the id at index 19 as the next cursor, while a page of 7 passes true to
        // K and leaves the cursor as it was.
        if (data.size() < 20)
        {
            refreshLayout.K(true);
        }
        else
        {
            refreshLayout.K(false);
            lastBoxId = data.get(19).getId();
        }
    }

    public final void showTypePopup()
    {
        // Each filter choice below clears the cursor because it loads a new first page.
        if (typePopup == null)
        {
            // Built once with this fragment as host, so the filter listener below is attached only
            // once.
            typePopup = new RoomBoxSelectPopup(this);
            typePopup.setListener(new RoomBoxSelectPopup.OnBoxTypeSelectListener()
            {
                @Override
                public void onAllSelected(int res)
                {
                    // Each choice sets the button label from the resource id the popup passes. It
                    // also stores boxType, so later refresh and load-more calls use the same
                    // filter.
                    typeButton.setText(res);
                    boxType = 0;
                    lastBoxId = null;
                    loadAllBoxes(null);
                }

                @Override
                public void onCanOpenSelected(int res)
                {
                    typeButton.setText(res);
                    boxType = 1;
                    lastBoxId = null;
                    loadCanOpenBoxes(null);
                }

                @Override
                public void onMyCreateSelected(int res)
                {
                    typeButton.setText(res);
                    boxType = 2;
                    lastBoxId = null;
                    loadMyCreatedBoxes(null);
                }

                @Override
                public void onMyTryOpenSelected(int res)
                {
                    typeButton.setText(res);
                    boxType = 3;
                    lastBoxId = null;
                    loadMyTriedBoxes(null);
                }
            });
            // Anchored below typeButton with zero offsets, no background alignment or blur, and
            // color 0, which is fully transparent in ARGB.
            typePopup.setPopupGravity(Gravity.BOTTOM);
            typePopup.setOffsetY(DensityUtils.dpToPxApp(0.0F));
            typePopup.setOffsetX(DensityUtils.dpToPxApp(0.0F));
            typePopup.setAlignBackground(false).setAlignBackgroundGravity(Gravity.BOTTOM).setBlurBackgroundEnable(false).setBackgroundColor(0);
        }
        // Shown on every call, whether the popup was just built or is being reused.
        typePopup.showPopupWindow(typeButton);
    }

    public final void loadAllBoxes(Long lastId)
    {
        // Requests 20 items after lastId. Results arrive on the main thread, and the subscription
        // is disposed at ON_DESTROY. Errors go to TransferCallback.onFailure, and doFinally
        // updates the refresh layout on both success and failure.
        RoomBoxRepository.getInstance().getAllBoxes(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateRefreshAll(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onBoxesLoaded(list), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateRefreshAll(Long lastId) throws Exception
    {
        // A null lastId marks a first-page request, which calls z; a load-more request calls u.
        // The four updateRefresh methods are identical apart from their names.
        if (lastId == null)
        {
            refreshLayout.z();
        }
        else
        {
            refreshLayout.u();
        }
    }

    public final void loadCanOpenBoxes(Long lastId)
    {
        // The same pipeline as loadAllBoxes, using the can-open query.
        RoomBoxRepository.getInstance().getCanOpenBoxes(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateRefreshCanOpen(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onBoxesLoaded(list), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateRefreshCanOpen(Long lastId) throws Exception
    {
        if (lastId == null)
        {
            refreshLayout.z();
        }
        else
        {
            refreshLayout.u();
        }
    }

    public final void fetchUserForBox(int position, BoxItem boxItem)
    {
        // Each value emitted by the current-user observable becomes the receiver of this row. The
        // position is the one captured when the box was opened.
        UserManager.getInstance().getCurrentUserObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> assignBoxUser(boxItem, position, user));
    }

    private void assignBoxUser(BoxItem boxItem, int position, TUser user) throws Exception
    {
        TreasureBox originBox = boxItem.getBox();
        originBox.setReceiver(user);
        boxItem.setBox(originBox);
        // setData at the stored position replaces the row, so it is re-bound with the opened state
        // and the new receiver.
        boxAdapter.setData(position, boxItem);
    }

    public final void loadMyCreatedBoxes(Long lastId)
    {
        // The same pipeline as loadAllBoxes, using the query for boxes created by this user.
        RoomBoxRepository.getInstance().getMyCreatedBoxes(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateRefreshMyCreated(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onBoxesLoaded(list), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateRefreshMyCreated(Long lastId) throws Exception
    {
        if (lastId == null)
        {
            refreshLayout.z();
        }
        else
        {
            refreshLayout.u();
        }
    }

    public final void loadMyTriedBoxes(Long lastId)
    {
        // The same pipeline as loadAllBoxes, using the query for boxes this user tried to open.
        RoomBoxRepository.getInstance().getMyTriedBoxes(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> updateRefreshMyTried(lastId))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onBoxesLoaded(list), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateRefreshMyTried(Long lastId) throws Exception
    {
        if (lastId == null)
        {
            refreshLayout.z();
        }
        else
        {
            refreshLayout.u();
        }
    }

    public final void loadCoinNum()
    {
        // getCoinNum is called with 1, and each received count replaces myCoinNum.
        UserManager.getInstance().getCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> onCoinNumLoaded(coinNumBean), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onCoinNumLoaded(CoinNumBean coinNumBean) throws Exception
    {
        myCoinNum = coinNumBean.getNum();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloaded on every resume so that the price check uses a recent balance.
        loadCoinNum();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();
        // Throws a NullPointerException if getDialog returns null, before the window is touched.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        // The window is made transparent, full width and only as tall as its content, pinned to
        // the bottom, with no dimming behind it.
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null)
        {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The dialog from super is discarded; the method returns the AlertDialog built at the end
        // around the inflated view.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box, null);
        typeButton = view.findViewById(R.id.btn_select_box_type);
        explainImage = view.findViewById(R.id.iv_box_explain);
        boxList = view.findViewById(R.id.rv_box);
        encapsulationButton = view.findViewById(R.id.btn_encapsulation);
        refreshLayout = view.findViewById(R.id.srl_refresh);

        // Widens typeButton's touch area by 10 before its listener is set.
        ViewUtil.expandTouchArea(typeButton, 10);
        // Each roombox listener class is given this fragment, and the static on…Click methods
        // below forward to the private handlers.
        typeButton.setOnClickListener(new OpenRecordClickListener(this));
        explainImage.setOnClickListener(new RuleClickListener(this));
        encapsulationButton.setOnClickListener(new CreateBoxClickListener(this));
        // M receives the refresh handler and L the load-more handler; both dispatch on boxType.
        refreshLayout.M(this::onRefreshBoxes);
        refreshLayout.L(this::onLoadMoreBoxes);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        boxList.setLayoutManager(layoutManager);
        (boxAdapter = new BaseQuickAdapter<BoxItem, BaseViewHolder>(R.layout.app_item_room_games_box)
        {
            @Override
            public void convert(BaseViewHolder holder, BoxItem item)
            {
                // The gift icon is first reset with resource 0 so that a recycled row does not
                // keep a previous box's icon; only the opened state loads a new one.
                ImageLoader.getInstance().loadResourceImage(RoomBoxDialogFragment.this.requireContext(), 0, (ImageView) holder.getView(R.id.iv_gift_icon), null);
                // States 0, 1 and 2 each set their own views; any other state gets only the
                // creator fields below.
                switch (item.getBox().getState())
                {
                    case 0:
                        ImageLoader.getInstance().loadResourceImage(RoomBoxDialogFragment.this.requireContext(), R.mipmap.app_room_game_box, (ImageView) holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#25FFE3"));
                        holder.setText(R.id.tv_box_state, StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_open_man_num), item.getBox().getOpenCount()));
                        holder.setText(R.id.tv_gift_name_num, StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        holder.setText(R.id.tv_use_gift, StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_open_use_gift), item.getBox().getGift().getName()));
                        // The price is cast to int for display, which drops any fraction.
                        holder.setText(R.id.tv_open_price, String.valueOf((int) item.getBox().getPrice()));
                        break;
                    case 1:
                        ImageLoader.getInstance().loadResourceImage(RoomBoxDialogFragment.this.requireContext(), R.mipmap.app_room_dialog_box_open, (ImageView) holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#EEEEEE"));
                        // The receiver nickname is cut to 5 characters with an ellipsis and
                        // highlighted inside the sentence, so state 1 boxes need getReceiver to be
                        // set.
                        String realUserName = StringTruncator.truncateWithSuffix(item.getBox().getReceiver().getNickName(), 5, "…");
                        String userReceieveContent = StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_gift_get_user), realUserName);
                        holder.setText(R.id.tv_box_state, SpanUtil.highlight(userReceieveContent, realUserName, Color.parseColor("#25FFE3")));
                        holder.setText(R.id.tv_gift_name_num, StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_gift_get), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        ImageLoader.getInstance().loadImage(RoomBoxDialogFragment.this.requireContext(), item.getBox().getGift().getIcon(), (ImageView) holder.getView(R.id.iv_gift_icon), 0, null);
                        break;
                    case 2:
                        ImageLoader.getInstance().loadResourceImage(RoomBoxDialogFragment.this.requireContext(), R.mipmap.app_room_game_box_return, (ImageView) holder.getView(R.id.iv_box_state), null);
                        holder.setText(R.id.tv_box_state, R.string.app_room_dialog_box_open_no);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#ffffe825"));
                        holder.setText(R.id.tv_gift_name_num, StringFormatter.format(RoomBoxDialogFragment.this.getString(R.string.app_room_dialog_box_gift_name_num), item.getBox().getGift().getName(), item.getBox().getGiftNum()));
                        break;
                }
                ImageLoader.getInstance().loadAvatar(RoomBoxDialogFragment.this.requireContext(), item.getBox().getCreator().getPortrait(), (ImageView) holder.getView(R.id.iv_user_avatar), null);

                holder.setText(R.id.tv_user_name, StringTruncator.truncateWithSuffix(item.getBox().getCreator().getNickName(), 5, "…"));
                // Every bind shows ll_normal and hides ll_open_box, so a recycled or re-bound row
                // returns to its unflipped face even if the view's selected flag is still set.
                holder.setGone(R.id.ll_normal, false);
                holder.setGone(R.id.ll_open_box, true);
            }
        }).addChildClickViewIds(R.id.rl_open_box);
        // Taps on the rl_open_box child run onBoxItemClick, which opens the box; taps elsewhere on
        // the row run onBoxItemChildClick.
        boxAdapter.setOnItemChildClickListener(this::onBoxItemClick);
        boxAdapter.setOnItemClickListener(this::onBoxItemChildClick);
        boxList.setAdapter(boxAdapter);

        // The first page is requested, and the cursor is cleared right after. Results are
        // delivered through the main-thread scheduler, so onBoxesLoaded sees the cleared cursor
        // and replaces the list.
        loadAllBoxes(null);
        lastBoxId = null;
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    public void refreshAllBoxes()
    {
        // Goes back to the first page of all boxes without changing boxType, so a later
        // onRefreshBoxes still reloads whichever filter boxType holds.
        lastBoxId = null;
        loadAllBoxes(null);
    }


    /**
     * Callbacks this dialog sends out; onAttach collects the implementers, and each dispatch
     * notifies every one of them.
     */
    public interface RoomBoxDialogListener
    {
        void onExplainRequested2();

        void onEncapsulationRequested();

        void onUserSelected(RoomNotice chatBean);

        void onInsufficientCoins2();
    }


    public final void openBox(long boxId, int position, BoxItem boxItem)
    {
        // A success goes to onBoxOpened with the row's position and item. An error goes to
        // onBoxOpenFailed, which reloads the current filter from its first page.
        RoomBoxRepository.getInstance().openBox(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onBoxOpened(boxItem, position, result), e -> onBoxOpenFailed(e));
    }

    /** Entries for the throttled click listeners of package roombox: same as the views' own listeners. */
    public static void onCreateBoxClick(RoomBoxDialogFragment fragment, View view)
    {
        fragment.dispatchEncapsulation(view);
    }

    public static void onRuleClick(RoomBoxDialogFragment fragment, View view)
    {
        fragment.dispatchExplain(view);
    }

    /** The type button picks which box records the list shows (all, can open, created, tried). */
    public static void onOpenRecordClick(RoomBoxDialogFragment fragment, View view)
    {
        fragment.onTypeButtonClick(view);
    }

    /** Back to the box list from a box's own dialog: the list of the current filter is reloaded. */
    public void goBack() {
        onRefreshBoxes(refreshLayout);
    }
}
