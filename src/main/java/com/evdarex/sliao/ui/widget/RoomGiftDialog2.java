/*
 * Bottom-sheet gift picker for a room: it loads gift lists into a paged grid, tracks the chosen
 * gift and quantity, checks the coin balance and sends the gift, or hands it back to the host. The
 * arguments' dialogType picks the mode: 0 returns the selected gift through the listener on
 * confirm, 1 sends to a single userId through ApiClient, and 4 sends through the host's
 * CallRoomViewModel. In modes 1 and 4 the tab buttons switch giftType between normal (0),
 * permanent (1), interesting (2) and backpack (3) lists. Lists are fetched through Rx and observed
 * on the main thread, each wrapped in AutoDispose tied to this fragment's lifecycle. After a
 * view-model send, a 3-second countdown panel replaces the quantity picker, and holding the send
 * button repeats sends while the finger stays down.
 */
package com.evdarex.sliao.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.lingxinapp.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.util.LevelIconHelper;

import text.StringFormatter;

import gn.GiftPagerAdapter;

import app.notice.ApiClient;
import app.notice.GiftRepository;
import app.notice.UserManager;

import app.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.model.GiftBagEntry;
import app.model.GiftItem;

import com.uber.autodispose.AutoDispose;

import mc.l_2;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import app.base.ui.ViewModelActivity;

import app.model2.UserAssetInfo;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.ResourceLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The host Context must implement RoomGiftDialogListener, because onAttach casts it. Every list is
 * held as UserAssetInfo, whose fields are reused for gift data: userId holds the gift id,
 * avatarUrl the icon, nickname the name, remark the effect, rate the price, level the gift type
 * and balance the backpack count.
 */
public class RoomGiftDialog2 extends DialogFragment {
    private ConstraintLayout sendGiftContainer, sendViewLayout;
    private TextView balanceText, quantityText, rechargeText, discountText;
    private ViewPager2 giftPager;
    private LinearLayout dotsLayout, sendGiftLayout, specialLayout;
    private Button giftTab, backpackTab, permanentTab, interestingTab, confirmButton;
    private ConstraintLayout discountLayout;
    private SVGAImageView sendGiftSvga;
    private RelativeLayout apertureLayout;
    private ImageView backgroundImage, unitsImage, tensImage;
    /**
     * Read from the arguments only when dialogType is 1. It is also the recharge target and the
     * receiver of single-user sends.
     */
    private Long userId;
    /**
     * Last coin count from refreshBalance. Each send path compares it with the price before
     * sending.
     */
    private long balance;
    /**
     * selectedIndex indexes whichever list giftType currently shows. pageRow and pageColumn are
     * copied from the adapter's position callback into the next adapter built by showGifts.
     */
    private int pageColumn = 0, selectedIndex = 0, pageRow = 0;
    SendGiftNumPopup numPopup;
    /**
     * Lazily filled caches, one per tab. A null value means the list is not loaded yet, and every
     * send path checks for null before indexing.
     */
    private List<UserAssetInfo> gifts, bagGifts, permanentGifts, interestingGifts;
    private RoomGiftDialogListener listener;
    /**
     * currentDot is the highlighted page indicator. giftType is the active tab: 0 normal, 1
     * permanent, 2 interesting, 3 backpack.
     */
    private int currentDot = 0, giftType = 0;
    private int dialogType;
    private CountDownTimer sendTimer;
    /**
     * Seconds shown on the countdown panel as two digit images. startCountdown sets it to 30 and
     * each 100 ms tick decrements it.
     */
    private int countdown;
    /**
     * Filled only in mode 1, with the single userId. Its size multiplies the total price in
     * sendGiftToTargets.
     */
    private final List<Long> targetUserIds = new ArrayList<>();
    /**
     * Gift count per send. It starts at 1, changes through the number popup or updateQuantity, and
     * goes back to 1 when the selected gift disables the picker.
     */
    private int quantity = 1;
    private AnimatorSet scaleAnimator;
    private CountDownTimer pressTimer;
    /**
     * True between a long press on the send button and the release or cancel of that gesture.
     * updatePressTimer reads it to keep or stop the repeat timer.
     */
    private boolean pressing;
    /**
     * Set only in onAttach when dialogType is 4, and used only by sendGiftToTargets.
     */
    CallRoomViewModel roomViewModel;

    /**
     * Callbacks to the host: a chosen or sent gift, a recharge request from the number popup, and
     * a balance too low for the price.
     */
    public interface RoomGiftDialogListener {
        void onGiftSelected(UserAssetInfo gift);
        void onRechargeRequested();
        void onInsufficientBalance();
    }

    /**
     * Builds the fragment with its mode in the arguments. A null selectedSeats or userId is simply
     * left out of the Bundle.
     */
    public static RoomGiftDialog2 newInstance(int dialogType, ArrayList<Object> selectedSeats, Long userId) {
        RoomGiftDialog2 dialog = new RoomGiftDialog2();
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        if (selectedSeats != null) {
            // Sorts the caller's list in place before storing it. Its elements must therefore be
            // mutually Comparable and also Parcelable.
            Collections.sort((List) selectedSeats);
            args.putParcelableArrayList("seats", (ArrayList) selectedSeats);
        }
        if (userId != null) {
            args.putLong("userId", userId);
        }

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (RoomGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
        }

        // Only mode 4 needs the view model. The host Activity must then be a ViewModelActivity
        // whose view model is a CallRoomViewModel, otherwise the casts throw.
        if (requireArguments().getInt("dialogType") == 4) {
            roomViewModel = (CallRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in a field initializer, because the Bundle is only
        // available once the fragment exists. For mode 1 the single target list is rebuilt on each
        // view creation, so it never holds duplicates.
        Bundle args = getArguments();
        if (args != null) {
            dialogType = args.getInt("dialogType");
            if (dialogType == 1) {
                userId = args.getLong("userId");
                targetUserIds.clear();
                targetUserIds.add(userId);
            }
        }

        // All view lookups below must finish before any listener or Rx callback touches these
        // fields.
        View root = inflater.inflate(R.layout.app_dialog_room_gift, container);
        backgroundImage = root.findViewById(R.id.iv_bg);
        giftPager = root.findViewById(R.id.vp_gift);
        dotsLayout = root.findViewById(R.id.ll_dot);
        balanceText = root.findViewById(R.id.tv_user_balance);
        rechargeText = root.findViewById(R.id.tv_to_recharge);
        giftTab = root.findViewById(R.id.btn_gift_item);
        backpackTab = root.findViewById(R.id.btn_backpack_item);
        permanentTab = root.findViewById(R.id.btn_permanent_item);
        interestingTab = root.findViewById(R.id.btn_interesting_item);
        specialLayout = root.findViewById(R.id.ll_sepcial);
        confirmButton = root.findViewById(R.id.btn_confirm);
        quantityText = root.findViewById(R.id.tv_num);
        sendGiftLayout = root.findViewById(R.id.ll_send_gift);
        sendGiftContainer = root.findViewById(R.id.cl_send_gift);
        sendViewLayout = root.findViewById(R.id.cl_send_view);
        unitsImage = root.findViewById(R.id.iv_ge);
        tensImage = root.findViewById(R.id.iv_shi);
        sendGiftSvga = root.findViewById(R.id.svga_iv_send_gift_bg);
        apertureLayout = root.findViewById(R.id.rl_aperture);
        discountLayout = root.findViewById(R.id.cl_discount);
        discountText = root.findViewById(R.id.tv_discount);

        // Loads the send-button SVGA animation asynchronously. Disposal is bound to ON_DESTROY, so
        // a late result after destruction is dropped instead of reaching a dead view.
        ResourceLoader.fetchTextThenLoad("animations/room_svga_send_gift_btn.svga")
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::onSvgaLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        rechargeText.setOnClickListener(this::onRechargeClick);
        // Mode 0 is a pick-only flow: it hides the quantity picker and the backpack tab, shows the
        // confirm button and loads normal gifts at once. Modes 1 and 4 hide the permanent and
        // interesting tabs and load through bindTabListeners. Any other mode sets up no tabs and
        // loads no list.
        switch (dialogType) {
            case 0:
                giftType = 0;
                specialLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                backpackTab.setVisibility(View.GONE);
                giftTab.setText(R.string.app_find_select_gift);
                giftTab.setTextColor(Color.parseColor("#ffffffff"));
                confirmButton.setOnClickListener(this::onConfirmClick);
                loadNormalGifts();
                break;
            case 1: 
            case 4:
                permanentTab.setVisibility(View.GONE);
                interestingTab.setVisibility(View.GONE);
                bindTabListeners();
                break;
        }

        // The send button gets click, long-click and touch listeners. The touch listener ends a
        // held press, and the long click starts it.
        sendGiftContainer.setOnClickListener(this::onSendClick);
        sendGiftContainer.setOnLongClickListener(this::onSendLongClick);
        sendGiftContainer.setOnTouchListener(this::onSendTouch);
        sendGiftLayout.setOnClickListener(this::onSendLayoutClick);

        // Moves the indicator highlight from currentDot to the new page. This needs a child view
        // per page, which showGifts creates before setting the adapter.
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotsLayout.getChildAt(currentDot).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotsLayout.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                currentDot = position;
            }
        });

        // Decodes the background bitmap directly from resources on the main thread on each view
        // creation.
        backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.app_room_send_dialog_bg)) ;
        refreshBalance();

        // The discount badge shows only for a self user with gender 0 who is both certified and a
        // real person, with a configured discount factor below 1. The same test in
        // onGiftShopLoadedList decides whether discounted prices are copied.
        TUser self = UserManager.getInstance().getSelfUser();
        if (self != null && self.getGender() == 0) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            boolean isCertified = self.getIsCertified() && self.getIsRealPerson();
            // For example, a factor of 0.85 gives temp 85, which has no trailing zero and is shown
            // as 85.
            if (config != null && config.getGiftFemaleDiscount() < 1 && isCertified) {
                int temp = (int) (config.getGiftFemaleDiscount() * 100);
                // Drop a trailing zero, e.g. 80 -> 8
                if (temp % 10 == 0) {
                    temp /= 10;
                }
                discountText.setText(StringFormatter.format(getString(R.string.app_dialog_send_gift_discount), temp));
                discountLayout.setVisibility(View.VISIBLE);
            }
        }

        return root;
    }

    private boolean onSendTouch(View v, MotionEvent e) {
        // On release or a cancelled gesture the repeat stops here. Returning false lets the view
        // still deliver its own click and long-click events.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            pressing = false;
            updatePressTimer();
        }

        return false;
    }

    /**
     * Replays a short 1 to 1.07 to 1 scale bounce over 300 ms. Any running bounce is cancelled
     * first, so rapid sends restart the bounce instead of stacking.
     */
    private void pulseView(View v) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        scaleAnimator = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.07f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.07f, 1f);

        scaleAnimator.playTogether(scaleX, scaleY);
        scaleAnimator.setDuration(300);

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        scaleAnimator.start();
    }

    private void onSpecialLayoutClick(View view) {
        showNumPopup(specialLayout);
    }

    private void onGiftTabClick(View view) {
        selectTab(0);
    }

    private void onPermanentTabClick(View view) {
        selectTab(1);
    }

    private void onInterestingTabClick(View view) {
        selectTab(2);
    }

    private void onBackpackTabClick(View view) {
        selectTab(3);
    }

    /**
     * Hands the loaded SVGA item to the send-button animation view.
     */
    private void onSvgaLoaded(l_2 svgaVideoItem) {
        sendGiftSvga.setVideoItem(svgaVideoItem);
    }

    private void onRechargeClick(View view) {
        ActivityNavigator.getInstance().openRecharge(requireActivity(), userId);
    }

    /**
     * Mode 0 only: hands the selected normal gift back to the host and closes. It does nothing
     * while the list has not loaded.
     */
    private void onConfirmClick(View view) {
        if (gifts == null) {
            return;
        }
        listener.onGiftSelected(gifts.get(selectedIndex));
        dismiss();
    }

    /**
     * Returning true consumes the long press. The timer then sends repeatedly until onSendTouch
     * sees the release.
     */
    private boolean onSendLongClick(View view) {
        pressing = true;
        updatePressTimer();
        return true;
    }

    /**
     * A click that arrives while a press is active just ends the repeat. Otherwise only mode 4
     * sends a single gift from this button.
     */
    private void onSendClick(View view) {
        if (pressing) {
            pressing = false;
            updatePressTimer();
        } else {
            if (dialogType == 4) {
                sendGiftToTargets();
            }
        }
    }

    /**
     * The row under the grid sends in modes 1 and 4. Mode 0 uses confirmButton instead.
     */
    private void onSendLayoutClick(View view) {
        switch (dialogType) {
            case 1:
                sendGiftToSingleUser();
                break;
            case 4:
                sendGiftToTargets();
                break;
        }
    }

    /**
     * The three shop-gift callbacks for mode 4 all do the same thing: re-read the coin balance and
     * restart the countdown panel. The dialog stays open so the user can send again.
     */
    private void onGiftSent(GiftShopBean giftShopEntry) throws Exception {
        refreshBalance();
        startCountdown();
    }

    private void onInterestingGiftSent(GiftShopBean giftShopEntry) throws Exception {
        refreshBalance();
        startCountdown();
    }

    private void onPermanentGiftSent(GiftShopBean giftShopEntry) throws Exception {
        refreshBalance();
        startCountdown();
    }

    /**
     * Backpack counts change after a send, so the whole bag is fetched again, which also rebuilds
     * the grid.
     */
    private void onBackpackGiftResult(GiftBagBean giftBagEntry) throws Exception {
        loadBackpackGifts();
        startCountdown();
    }

    /**
     * Converts bag entries into UserAssetInfo, with the count stored in balance. The result
     * replaces bagGifts before the grid is rebuilt.
     */
    private void onBackpackGiftsLoaded(List<GiftBagEntry> entries) throws Exception {
        List<UserAssetInfo> items = new ArrayList();

        for (int i = 0; i < entries.size(); ++i) {
            UserAssetInfo entryBag = new UserAssetInfo();
            entryBag.setUserId(entries.get(i).getGift().getGiftId());
            entryBag.setAvatarUrl(entries.get(i).getGift().getIcon());
            entryBag.setNickname(entries.get(i).getGift().getName());
            entryBag.setRemark(entries.get(i).getGift().getEffect());
            entryBag.setBalance(entries.get(i).getCount());
            items.add(entryBag);
        }

        bagGifts = items;
        showGifts(items);
    }

    /**
     * Mode 1 success path: reports the success string through TransferCallback, passes the gift
     * back to the host and closes the dialog.
     */
    private void onNormalGiftSent(GiftShopBean giftShopEntry) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSelected(gifts.get(selectedIndex));
        dismiss();
    }

    /**
     * Same as the normal-gift path, but the gift is read from bagGifts at the current selection.
     */
    private void onBackpackGiftSent(GiftBagBean giftBagEntry) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_success);
        listener.onGiftSelected(bagGifts.get(selectedIndex));
        dismiss();
    }

    /**
     * Shared result handler for the normal, permanent and interesting fetches. The list is stored
     * under whichever giftType is active when the response arrives.
     */
    private void onGiftShopLoadedList(List<GiftItem> items) {
        TUser self = UserManager.getInstance().getSelfUser();
        boolean isFemale = false;
        if (self != null && self.getGender() == 0) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            boolean isCertified = self.getIsCertified() && self.getIsRealPerson();

            // Same eligibility test as the discount badge in onCreateView. When it fails,
            // discountRate is left unset on every entry.
            if (config != null && config.getGiftFemaleDiscount() < 1 && isCertified) {
                isFemale = true;
            }
        }

        List<UserAssetInfo> gifts = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            UserAssetInfo entry = new UserAssetInfo();
            entry.setUserId(items.get(i).getGift().getGiftId());
            entry.setAvatarUrl(items.get(i).getGift().getIcon());
            entry.setNickname(items.get(i).getGift().getName());
            entry.setRemark(items.get(i).getGift().getEffect());
            entry.setRate(items.get(i).getPrice());

            if (isFemale) {
                entry.setDiscountRate(items.get(i).getDiscountPrice());
            }

            entry.setLevel(items.get(i).getGift().getType());
            gifts.add(entry);
        }

        // Backpack lists never come through here (giftType 3 falls through the switch). They are
        // handled by onBackpackGiftsLoaded.
        switch (giftType) {
            case 0:
                this.gifts = gifts;
                showGifts(gifts);
                break;
            case 1:
                permanentGifts = gifts;
                showGifts(gifts);
                break;
            case 2:
                interestingGifts = gifts;
                showGifts(gifts);
                break;
        }
    }

    /**
     * Mode 1 send. Normal gifts are checked against the balance and may ask for confirmation
     * first. Backpack gifts skip the balance check because they come from owned stock. Permanent
     * and interesting tabs are hidden in this mode, so no case handles them.
     */
    private void sendGiftToSingleUser() {
        ConfigBean config;
        switch (giftType) {
            case 0:
                if (gifts != null) {
                    // For example, quantity 5 of a gift with rate 200 gives 1000, and the send
                    // goes ahead only if balance is at least 1000.
                    double totalPrice = quantity * gifts.get(selectedIndex).getRate();
                    if (balance < totalPrice) {
                        listener.onInsufficientBalance();
                    } else {
                        config = ApiClient.getInstance().getConfig();
                        // A confirmation dialog appears only when the config sets a positive
                        // limit, RoomGiftDialog.isGiftTipDue allows it, and the total reaches the
                        // limit. With a limit of 1000, a total of exactly 1000 asks first and 999
                        // sends directly.
                        if (config != null && config.getGiftTipsLimit() != null && config.getGiftTipsLimit() > 0 && RoomGiftDialog.isGiftTipDue(requireActivity())) {
                            if (totalPrice >= config.getGiftTipsLimit()) {
                                SendGiftTipsDialog dialog = new SendGiftTipsDialog(requireActivity());
                                dialog.setOnConfirmListener(this::sendNormalGift);
                                dialog.show();
                            } else {
                                sendNormalGift();
                            }
                        } else {
                            sendNormalGift();
                        }
                    }
                } else {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                }
                break;
            case 3:
                // Bounds check on the selection: with 3 bag items and selectedIndex 3, the size 3
                // is below 4 and the "choose a gift" message is shown instead.
                if (bagGifts == null || bagGifts.size() < selectedIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                } else {
                    // AutoDispose here uses the default lifecycle scope rather than ON_DESTROY, so
                    // the result is dropped once the matching end event passes.
                    ApiClient.getInstance().sendBagGift(userId, bagGifts.get(selectedIndex).getUserId(), quantity, 0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(this::onBackpackGiftSent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
        }
    }

    /**
     * Runs only after the balance check, either directly or from the tip dialog's confirm, so
     * gifts is already non-null here.
     */
    private void sendNormalGift() {
        UserAssetInfo gift = gifts.get(selectedIndex);
        ApiClient.getInstance().sendShopGift(userId, gift.getUserId(), quantity, 0)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::onNormalGiftSent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Mode 4 send through the room view model. Each shop tab compares rate times quantity times
     * the target count with the balance. Backpack sends only check that the selection exists.
     */
    private void sendGiftToTargets() {
        switch (giftType) {
            case 0:
                if (gifts == null) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                } else if (balance < gifts.get(selectedIndex).getRate() * quantity * targetUserIds.size()) {
                    listener.onInsufficientBalance();
                } else {
                    UserAssetInfo gift = gifts.get(selectedIndex);
                    // The view model receives the gift id, quantity and unit price. Success goes
                    // to onGiftSent, which refreshes the balance and starts the countdown.
                    roomViewModel.sendGift(gift.getUserId(), quantity, gift.getRate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onGiftSent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                break;
            case 1:
                if (permanentGifts == null) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                } else if (balance < permanentGifts.get(selectedIndex).getRate() * quantity * targetUserIds.size()) {
                    listener.onInsufficientBalance();
                } else {
                    UserAssetInfo gift = permanentGifts.get(selectedIndex);
                    roomViewModel.sendGift(gift.getUserId(), quantity, gift.getRate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onPermanentGiftSent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                break;
            case 2:
                if (interestingGifts == null) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                } else if  (balance < interestingGifts.get(selectedIndex).getRate() * quantity * targetUserIds.size()) {
                    listener.onInsufficientBalance();
                } else {
                    UserAssetInfo gift = interestingGifts.get(selectedIndex);
                    roomViewModel.sendGift(gift.getUserId(), quantity, gift.getRate())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onInterestingGiftSent, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
                break;
            case 3:
                if (bagGifts == null || bagGifts.size() < selectedIndex + 1) {
                    ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_send_gift_user_gift);
                } else {
                    UserAssetInfo gift = bagGifts.get(selectedIndex);
                    // Bag sends pass no price. Success refetches the bag and starts the countdown.
                    roomViewModel.sendBagGift(gift.getUserId(), quantity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onBackpackGiftResult, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                }
        }
    }

    // While the send button is held, keep sending every 300 ms
    private void updatePressTimer() {
        if (pressing) {
            if (pressTimer == null) {
                // Built once and reused until the press ends. With equal total and interval,
                // CountDownTimer ticks when started and then finishes after 300 ms.
                pressTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long ms) {
                        if (dialogType == 4) {
                            sendGiftToTargets();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Restarting from onFinish chains 300 ms cycles for as long as pressing
                        // stays true. Each cycle's first tick sends once in mode 4.
                        if (pressing) {
                            pressTimer.start();
                        }
                    }
                };
            }
            // Cancelling before starting means repeated calls while pressing reset the cycle
            // instead of running two.
            pressTimer.cancel();
            pressTimer.start();
        } else if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer = null;
        }
    }

    /**
     * Public setter used by setGiftNum. It changes only the field and its label, without checking
     * whether the current gift allows a quantity.
     */
    public void updateQuantity(int quantity) {
        this.quantity = quantity;
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * Enables the quantity picker only when the active list has an item at the position and its
     * level is not 2. A missing list or an out-of-range position disables it too.
     */
    private void refreshSendEnabled(int position) {
        switch (giftType) {
            case 0:
                setSendEnabled(gifts != null && gifts.size() > position && gifts.get(position).getLevel() != 2);
                break;
            case 1:
                setSendEnabled(permanentGifts != null && permanentGifts.size() > position && permanentGifts.get(position).getLevel() != 2);
                break;
            case 2:
                setSendEnabled(interestingGifts != null && interestingGifts.size() > position && interestingGifts.get(position).getLevel() != 2);
                break;
            case 3:
                setSendEnabled(bagGifts != null && bagGifts.size() > position && bagGifts.get(position).getLevel() != 2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * Disabling the picker also forces quantity back to 1, so a gift of level 2 is never sent in
     * bulk from a stale count.
     */
    private void setSendEnabled(boolean enabled) {
        if (enabled) {
            specialLayout.setEnabled(true);
        } else {
            specialLayout.setEnabled(false);
            quantity = 1;
            quantityText.setText(String.valueOf(1));
        }
    }

    /**
     * Does nothing when the tab is already active. Otherwise it resets the page and selection to
     * the start, recolors the buttons with white for the active tab, loads or reuses that tab's
     * list and hides any running countdown.
     */
    private void selectTab(int selectedType) {
        if (giftType != selectedType) {
            giftType = selectedType;
            currentDot = 0;
            selectedIndex = 0;

            switch (selectedType) {
                case 0:
                    giftTab.setTextColor(Color.parseColor("#ffffffff"));
                    backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    loadNormalGifts();
                    break;
                case 1:
                    giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    permanentTab.setTextColor(Color.parseColor("#ffffffff"));
                    interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    loadPermanentGifts();
                    break;
                case 2:
                    giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    interestingTab.setTextColor(Color.parseColor("#ffffffff"));
                    loadInterestingGifts();
                    break;
                case 3:
                    giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    backpackTab.setTextColor(Color.parseColor("#ffffffff"));
                    permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                    loadBackpackGifts();
                    break;
            }
            // stopSendTimer also puts the quantity picker back in place of the countdown panel.
            stopSendTimer();
        }
    }

    /**
     * Window setup must wait for onStart, when the dialog window exists: a full-width,
     * content-height sheet at the bottom with no dim and a transparent background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Called after each successful view-model send. It shows the countdown panel, plays the
     * expanding ring, bounces the send area and starts a 3 s timer that hides the panel again.
     */
    private void startCountdown() {
        stopSendTimer();
        // 30 with 100 ms ticks over 3000 ms counts down one unit per tick, roughly from 30 toward
        // 0.
        countdown = 30;
        updateSendPanel(true);
        playLuckyGiftAnimation();
        pulseView(sendViewLayout);
        // stopSendTimer has just cleared the field, so a new timer is built on each call.
        if (sendTimer == null) {
            sendTimer = new CountDownTimer(3000, 100) {
                @Override
                public void onFinish() {
                    updateSendPanel(false);
                }

                @Override
                public void onTick(long ms) {
                    // Splits the count into digits for the two images, for example 27 shows tens 2
                    // and units 7.
                    ImageLoader.getInstance().loadResourceImage(requireContext(), LevelIconHelper.getInstance().getNumberIcon(countdown / 10), RoomGiftDialog2.this.tensImage, null);
                    ImageLoader.getInstance().loadResourceImage(requireContext(), LevelIconHelper.getInstance().getNumberIcon(countdown % 10), RoomGiftDialog2.this.unitsImage, null);
                    countdown -= 1;
                }
            };
        }
        sendTimer.cancel();
        sendTimer.start();
    }

    /**
     * Stops every timer and animation when the dialog leaves the screen, so no tick or resend runs
     * while hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopSendTimer();
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (pressTimer != null) {
            pressTimer.cancel();
            pressTimer = null;
        }
    }

    /**
     * Safe to call when no countdown runs. The panel is only reset when a timer existed.
     */
    private void stopSendTimer() {
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
            updateSendPanel(false);
        }
    }

    /**
     * Each call adds a fresh full-size ring image to apertureLayout and removes it when its 1 s
     * scale-up ends, so rapid sends can show several rings at once.
     */
    private void playLuckyGiftAnimation() {
        ImageView luckyGiftImageView = new ImageView(requireContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        luckyGiftImageView.setLayoutParams(params);
        luckyGiftImageView.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureLayout.addView(luckyGiftImageView);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(luckyGiftImageView, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(luckyGiftImageView, "scaleY", 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(luckyGiftImageView, "alpha", 1f, 0.8f);
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureLayout.removeView(luckyGiftImageView);
            }
        });
        animatorSet.start();
    }

    /**
     * The popup is created once and reused. Its number callback sets quantity directly, and its
     * recharge request is forwarded to the host listener.
     */
    public void showNumPopup(View anchorView) {
        if (numPopup == null) {
            numPopup = new SendGiftNumPopup(this);
            numPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(DensityUtils.dpToPxApp(-10.0F))
                    .setOffsetX(DensityUtils.dpToPxApp(-15.0F))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            numPopup.setOnNumberSelectListener(new SendGiftNumPopup.NumberSelectListener() {
                @Override
                public void onNumberSelected(int number) {
                    RoomGiftDialog2.this.quantity = number;
                    quantityText.setText(String.valueOf(quantity));
                }

                @Override
                public void onRechargeRequested() {
                    listener.onRechargeRequested();
                }
            });
        }
        numPopup.showPopupWindow(anchorView);
    }

    /**
     * Fetches only when the cache is empty, otherwise it redisplays the stored list. Permanent and
     * interesting lists follow the same pattern.
     */
    private void loadNormalGifts() {
        if (gifts == null) {
            GiftRepository.getInstance().getNormalGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftShopLoadedList, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGifts(gifts);
        }
    }

    private void loadInterestingGifts() {
        if (interestingGifts == null) {
            GiftRepository.getInstance().getInterestingGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftShopLoadedList, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGifts(interestingGifts);
        }
    }

    /**
     * Unlike the shop lists, the bag is always fetched fresh, because its counts change with each
     * send.
     */
    private void loadBackpackGifts() {
        UserManager.getInstance().getGiftBag()
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::onBackpackGiftsLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void loadPermanentGifts() {
        if (permanentGifts == null) {
            GiftRepository.getInstance().getPermanentGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftShopLoadedList, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            showGifts(permanentGifts);
        }
    }

    /**
     * Reads the coin count on view creation, on each resume and after each shop send. The result
     * updates both the label and balance.
     */
    private void refreshBalance() {
        UserManager.getInstance().getCoinNum(1)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(this::updateBalance, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void updateBalance(CoinNumBean coinNumBean) throws Exception {
        balanceText.setText(String.valueOf(coinNumBean.getNum()));
        balance = coinNumBean.getNum();
    }

    /**
     * Replaces the pager adapter and indicator dots for a list. The backpack flag is passed when
     * giftType is 3, and the saved row and column are handed to the new adapter.
     */
    private void showGifts(List<UserAssetInfo> gifts) {
        GiftPagerAdapter adapter = new GiftPagerAdapter(gifts, pageRow, pageColumn, giftType == 3);
        adapter.setOnItemSelectListener(new GiftPagerAdapter.OnItemSelectListener() {
            @Override
            public void onPositionChanged(int row, int column, boolean selected) {
                pageRow = row;
                pageColumn = column;
            }

            @Override
            public void onItemSelected(int position) {
                // A new selection hides any running countdown and re-checks whether its gift
                // allows a quantity.
                selectedIndex = position;
                stopSendTimer();
                refreshSendEnabled(selectedIndex);
            }
        });

        giftPager.setAdapter(adapter);
        // Keeps every page alive when there are items. With none it passes -1, ViewPager2's
        // default limit, because 0 is not allowed.
        giftPager.setOffscreenPageLimit(adapter.getItemCount() > 0 ? adapter.getItemCount() : -1);
        refreshSendEnabled(selectedIndex);
        currentDot = 0;
        dotsLayout.removeAllViews();
        // Ten gifts per page, one dot per page
        int pageCount = (int) Math.ceil(gifts.size() / 10.0);

        // For example, 23 gifts give ceil(2.3) = 3 dots, while an empty list gives 0 and skips the
        // first-dot highlight, which would otherwise read a missing child.
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                View dotView = View.inflate(getContext(), R.layout.app_include_find_dot, null);
                dotsLayout.addView(dotView);
            }

            dotsLayout.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * Mode 1 and 4 setup: wires the tab and quantity-picker clicks, resets quantity to 1, then
     * loads and highlights the tab for the current giftType, which is 0 on first creation.
     */
    private void bindTabListeners() {
        giftTab.setOnClickListener(this::onGiftTabClick);
        permanentTab.setOnClickListener(this::onPermanentTabClick);
        interestingTab.setOnClickListener(this::onInterestingTabClick);
        backpackTab.setOnClickListener(this::onBackpackTabClick);
        quantity = 1;
        specialLayout.setOnClickListener(this::onSpecialLayoutClick);
        switch (giftType) {
            case 0:
                loadNormalGifts();
                giftTab.setTextColor(Color.parseColor("#ffffffff"));
                backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:
                loadPermanentGifts();
                giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTab.setTextColor(Color.parseColor("#ffffffff"));
                interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:
                loadInterestingGifts();
                giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTab.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3:
                loadBackpackGifts();
                giftTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                backpackTab.setTextColor(Color.parseColor("#ffffffff"));
                permanentTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingTab.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
        }
    }

    /**
     * The countdown panel and the quantity picker share a spot, so exactly one of them is visible.
     * INVISIBLE rather than GONE keeps the layout size fixed.
     */
    private void updateSendPanel(boolean visible) {
        if (visible) {
            sendGiftContainer.setVisibility(View.VISIBLE);
            specialLayout.setVisibility(View.INVISIBLE);
        } else {
            sendGiftContainer.setVisibility(View.INVISIBLE);
            specialLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The count typed in the gift number dialog; as updateQuantity. */
    public void setGiftNum(int quantity) {
        // Delegates to updateQuantity, so there is one place that sets the count and its label.
        updateQuantity(quantity);
    }
}
