/*
 * Lets a user pick a gift from a horizontal list and pay for a treasure box built from it.
 * onCreateDialog wires the views and starts two server loads, the gift list and the coin balance.
 * Tapping a gift marks its item, animates its icon and enables the encapsulate button. Tapping
 * that button checks the balance against ten times the gift price, then either calls createBox or
 * reports insufficient coins. Results reach the host through RoomBoxDialogListener objects
 * gathered in onAttach.
 */
package roombox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.model.BoxGiftList;
import app.notice.NoticeRepository;
import app.notice.UserManager;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;

import response.ApiResponse;

import adapter.BaseAlbumAdapter;

import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class TreasureBoxCreatedDialog extends DialogFragment {
    public ImageView giftIconView;
    public RecyclerView giftRecycler;
    public Button encapsulateButton;
    public ImageView explainView;
    /**
     * Gift picked by the last item tap; null until then and reset to null each time onCreateDialog
     * builds the views, which onEncapsulateClick treats as nothing chosen.
     */
    public BoxGiftList.BoxGift selectedGift;
    /**
     * Item view currently shown as selected, kept so the next tap can clear its selected state
     * before marking the new one.
     */
    public View selectedView;

    public int screenWidth;
    /**
     * Balance from the last getCoinNum reply; it stays 0 until the first reply lands, so before
     * then any gift with a positive price fails the cost check.
     */
    public long coinNum;

    /**
     * Receivers of the explain, created and insufficient-coin events, filled in onAttach from
     * either the host activity or its fragments.
     */
    public final List<RoomBoxDialogListener> listeners = new ArrayList<>();


    public BaseAlbumAdapter<BoxGiftList.BoxGift, BaseViewHolder> giftAdapter;

    /**
     * The flag is read back in onAttach to decide whether the host activity itself is the listener
     * or the fragments it holds are searched.
     */
    public static TreasureBoxCreatedDialog newInstance(boolean isActivity) {
        TreasureBoxCreatedDialog dialog = new TreasureBoxCreatedDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_activity", isActivity);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static void onExplainClick(TreasureBoxCreatedDialog dialog, View view) {
        dialog.notifyExplainRequested(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activity mode: the context must implement RoomBoxDialogListener; a failed cast is
        // rethrown with a message naming the context.
        if (requireArguments().getBoolean("is_activity")) {
            try {
                // Clearing first keeps a second attach from registering the same listener twice.
                listeners.clear();
                RoomBoxDialogListener listener = (RoomBoxDialogListener) context;
                listeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else {
            // Fragment mode: every fragment currently in the activity's support FragmentManager
            // that implements the interface becomes a listener, so zero, one or several may be
            // notified.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            listeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof RoomBoxDialogListener) {
                    RoomBoxDialogListener listener = (RoomBoxDialogListener) fragment;
                    listeners.add(listener);
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Kept for the icon animation, which aims at the horizontal center of the screen.
        screenWidth = requireContext().getResources().getDisplayMetrics().widthPixels;
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_created, null);
        giftIconView = contentView.findViewById(R.id.iv_gift_icon);
        giftRecycler = contentView.findViewById(R.id.rv_select_gift);
        encapsulateButton = contentView.findViewById(R.id.btn_encapsulation);
        explainView = contentView.findViewById(R.id.iv_box_explain);
        selectedGift = null;
        explainView.setOnClickListener(new ExplainClickListener(this));
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        giftRecycler.setLayoutManager(manager);
        (giftAdapter = new BaseAlbumAdapter<BoxGiftList.BoxGift, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            public void convert(BaseViewHolder holder, BoxGiftList.BoxGift item) {
                ImageLoader.getInstance().loadImageFillSized(TreasureBoxCreatedDialog.this.requireContext(), item.getGift().getIcon(), (ImageView) holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                // The price is cast to int before display, so 9.9 shows as 9.
                holder.setText(R.id.tv_gift_price, String.valueOf((int) item.getPrice()));
            }
        }).setOnItemClickListener((adapter, view, position) -> onGiftSelected(adapter, view, position));
        giftRecycler.setAdapter(giftAdapter);
        // An alpha of 127 out of 255 draws the button about half transparent. Together with
        // setEnabled(false), it stays inactive until playGiftAnimation raises alpha to 225 and
        // enables it.
        encapsulateButton.getBackground().setAlpha(127);
        encapsulateButton.setEnabled(false);
        encapsulateButton.setOnClickListener(view -> onEncapsulateClick(view));
        // Both loads run asynchronously; their replies fill the adapter and coinNum later, after
        // the dialog has been returned.
        loadGiftList();
        loadCoinNum();
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh the coin balance whenever the dialog comes back
        loadCoinNum();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is non-null only after onCreateDialog has run; requireNonNull fails fast
        // otherwise.
        Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent background, full width, wrap-content height, zero dim and bottom gravity
        // make the layout appear as an undimmed sheet along the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @SuppressLint("CheckResult")
    public final void sendGift(Long giftId) {
        // Replies are observed on the main thread because onCreateSuccess dismisses the dialog.
        // AutoDispose drops the subscription at ON_DESTROY so no callback reaches a destroyed
        // fragment, and errors go to TransferCallback.onFailure.
        NoticeRepository.getInstance().createBox(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCreateSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onCreateSuccess(ApiResponse response) throws Exception {
        // Shows the success message, closes this dialog, then tells each listener, so listeners
        // run after dismissal has been requested.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_dialog_game_box_create_successful);
        dismiss();
        for (RoomBoxDialogListener listener : listeners) {
            listener.onBoxCreated();
        }
    }

    @SuppressLint("CheckResult")
    public final void loadGiftList() {
        NoticeRepository.getInstance().getBoxGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftListLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onGiftListLoaded(BoxGiftList boxGiftList) throws Exception {
        List<BoxGiftList.BoxGift> gifts = boxGiftList.getGifts();
        // setNewData replaces whatever the adapter held, so a repeated load shows only the latest
        // list.
        giftAdapter.setNewData(gifts);
    }

    @SuppressLint("CheckResult")
    public final void loadCoinNum() {
        UserManager.getInstance().getCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCoinNumLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onCoinNumLoaded(CoinNumBean bean) throws Exception {
        // Overwritten on every load, including the reload in onResume, so the cost check sees the latest
        // balance.
        coinNum = bean.getNum();
    }

    private void notifyExplainRequested(View view) {
        for (RoomBoxDialogListener listener : listeners) {
            listener.onExplainRequested();
        }
    }

    private void onGiftSelected(BaseQuickAdapter adapter, View view, int position) {

        // adapter.getItem(position) supplies the gift; the cast assumes the adapter holds BoxGift
        // items.
        selectedGift = (BoxGiftList.BoxGift) adapter.getItem(position);
        // On the first tap there is no previous view, so the tapped view stands in; it is cleared
        // and immediately set again, which leaves it selected. On later taps the old view is
        // cleared and the new one selected.
        if (selectedView == null) {
            selectedView = view;
        }
        selectedView.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        ImageView iconView = view.findViewById(R.id.iv_gift_icon);
        // Passes the item's own icon view so the animation starts from where that icon sits in the
        // window.
        playGiftAnimation(iconView);
    }

    // Shrinks the chosen gift's icon from its list item toward the box
    public final void playGiftAnimation(View targetView) {
        // Enabling happens here rather than in onGiftSelected, so any caller of this method also
        // unlocks the encapsulate button.
        encapsulateButton.getBackground().setAlpha(225);
        encapsulateButton.setEnabled(true);

        int[] position = new int[2];
        targetView.getLocationInWindow(position);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftIconView.getLayoutParams();
        // The floating giftIconView is moved so its top-left corner matches the tapped icon's
        // window position.
        params.setMargins(position[0], position[1], 0, 0);
        giftIconView.setLayoutParams(params);
        ImageLoader.getInstance().loadImageFillSized(requireContext(), selectedGift.getGift().getIcon(), giftIconView, 0, null);
        AnimationSet animationSet = new AnimationSet(true);


        // Scales from full size to 10% over 1000 ms around a pivot given in pixels relative to the
        // icon: x is screenWidth/2 minus the icon's x, and y is 80dp above its top. On a 1080 px
        // screen with the icon at x 200, the pivot is 340 px right of the icon, at screen x 540,
        // so the icon shrinks toward the center above it.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, screenWidth / 2 - position[0], -DensityUtils.dpToPxApp(80));
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        giftIconView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Park the icon at the top center of the dialog
                params.setMargins(screenWidth / 2 - DensityUtils.dpToPxApp(25), DensityUtils.dpToPxApp(7), 0, 0);
                // Applying the params replaces the start position set before the animation. If
                // dpToPxApp(25) gives 75 px on a 1080 px screen, the left margin becomes 540 - 75
                // = 465 px.
                giftIconView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void onEncapsulateClick(View view) {
        // A null gift only shows the select-gift prompt; no balance check or request happens.
        if (selectedGift == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_dialog_game_box_select_gift);
        } else {
            // The box costs ten times the gift price
            if (selectedGift.getPrice() * 10.0 > coinNum) {
                // Example: a gift priced 52 costs 520. A balance of 500 notifies every listener of
                // insufficient coins, while exactly 520 passes, because only a strictly larger
                // cost is rejected.
                for (RoomBoxDialogListener listener : listeners) {
                    listener.onInsufficientCoins();
                }
            } else {
                // Only the gift id is sent; the request does not carry the computed cost.
                sendGift(selectedGift.getGift().getGiftId());
            }
        }
    }

    /**
     * Events raised to the host: onExplainRequested when the explain icon is tapped, onBoxCreated
     * after a successful createBox, and onInsufficientCoins when the balance check fails.
     */
    public interface RoomBoxDialogListener {
        void onExplainRequested();

        void onBoxCreated();

        void onInsufficientCoins();
    }

}
