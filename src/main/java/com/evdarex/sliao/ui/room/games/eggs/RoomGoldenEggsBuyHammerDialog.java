/*
 * Bottom-sheet dialog for buying hammers of one type. onCreateDialog builds the views with a count
 * of 1 and asks the activity-scoped GoldenEggViewModel for the hammer's id and price, which
 * bindHammerInfo then fills in. The add and reduce buttons and the text watcher keep hammerCount
 * and the shown total (count times unit price, cut to a whole number) in step. Buying checks the
 * count and the view model's cached balance. It then either reports a shortfall to the host
 * through BuyHammerListener or calls purchaseHammer, and on success notifies the host, passes a
 * message to TransferCallback.onProgress and dismisses. A keyboard listener lifts the window by
 * the keyboard height.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import util.Logger;

import keyboard.KeyboardUtils;

import java.util.Objects;

import app.model.HammerInfo;

import com.uber.autodispose.AutoDispose;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import um.GoldenEggViewModel;

import app.media.ImageLoader;
import app.media.TouchOutsideEditText;

public class RoomGoldenEggsBuyHammerDialog extends DialogFragment {
    /**
     * Obtained with requireActivity() as owner, so it is scoped to the host activity rather than
     * to this dialog.
     */
    public GoldenEggViewModel viewModel;

    /**
     * Set in onAttach from the host context; onAttach throws if that context does not implement
     * BuyHammerListener.
     */
    public BuyHammerListener listener;

    /**
     * Values 0, 1 and 2 pick the golden, silver or copper artwork and name in bindHammerInfo; any
     * other value leaves those views as laid out. The same value is sent to getHammerInfo and
     * purchaseHammer.
     */
    public int hammerType;
    /**
     * Filled by bindHammerInfo; until the info arrives it keeps its default of 0.
     */
    public long hammerId;
    /**
     * Also 0 until bindHammerInfo runs, so every total computed before then shows 0.
     */
    public double unitPrice;
    /**
     * The buttons keep it at 1 or more, but the text watcher sets it to 0 when the field is
     * emptied; onCreateDialog resets it to 1.
     */
    public int hammerCount = 1;

    public ImageButton addButton;
    public ImageButton reduceButton;
    public EditText numberInput;
    public TextView balanceView;
    public Button buyButton;
    public ImageView hammerIconView;
    public TextView hammerNameView;
    public TextView priceView;

    /**
     * The type travels in the arguments Bundle so a recreated fragment still has it; onCreate
     * reads it back.
     */
    public static RoomGoldenEggsBuyHammerDialog newInstance(int hammerType) {
        RoomGoldenEggsBuyHammerDialog dialog = new RoomGoldenEggsBuyHammerDialog();

        Bundle args = new Bundle();
        args.putInt("hammerType", hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Failing here with an explicit message is clearer than a later failure when the
            // callbacks are first used.
            listener = (BuyHammerListener) context;
        } catch (
                ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGoldenEggsBuyHammerDialogListener");
        }
        // Each keyboard height change moves the dialog window through applyDialogOffset.
        KeyboardUtils.addKeyboardListener(requireActivity(), (height) -> {
            applyDialogOffset(height);
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hammerType = requireArguments().getInt("hammerType");
        viewModel = new ViewModelProvider(requireActivity()).get(GoldenEggViewModel.class);
    }

    public final void buyHammer(int hammerCount) {
        // The result is observed on the main thread so the callbacks can touch views, and
        // AutoDispose drops it once the fragment reaches ON_DESTROY; errors go to
        // TransferCallback.onFailure.
        viewModel
                .purchaseHammer(hammerType, hammerId, hammerCount)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBuySuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onBuySuccess(Boolean success) throws Exception {
        // The host is told first, then the message is shown, and the keyboard is hidden while
        // numberInput is still attached; only then is the dialog dismissed.
        listener.onPurchased();
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_room_dialog_game_egg_buy_hammer);
        KeyboardUtils.hideKeyboard(numberInput);
        dismiss();
    }

    public final void loadHammerInfo() {
        viewModel
                .getHammerInfo(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindHammerInfo, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void bindHammerInfo(HammerInfo info) throws Exception {
        // The price is shown cut to an int (for example 12.8 shows as 12), while the full double
        // is kept in unitPrice for totals.
        priceView.setText(String.valueOf((int) info.getPrice()));

        hammerId = info.getHammerId();
        unitPrice = info.getPrice();

        // Recomputed because the count may have changed before the price arrived; 3 hammers at 9.5
        // show 28, since 28.5 is cut to a long.
        balanceView.setText(String.valueOf((long) (unitPrice * hammerCount)));

        switch (hammerType) {
            case 0:
                ImageLoader.getInstance().loadResourceImage(requireContext(), R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIconView, null);
                hammerNameView.setText(R.string.app_room_games_eggs_golden_hammer);
                break;
            case 1:
                ImageLoader.getInstance().loadResourceImage(requireContext(), R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIconView, null);
                hammerNameView.setText(R.string.app_room_games_eggs_silver_hammer);
                break;
            case 2:
                ImageLoader.getInstance().loadResourceImage(requireContext(), R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIconView, null);
                hammerNameView.setText(R.string.app_room_games_eggs_copper_hammer);
                break;
        }
    }

    private void onAddClick(View view) {
        // No upper bound is enforced; setText also fires the text watcher, which parses the same
        // value back and recomputes the total.
        hammerCount += 1;
        numberInput.setText(String.valueOf(hammerCount));
        balanceView.setText(String.valueOf((long) (hammerCount * unitPrice)));
    }

    private void onReduceClick(View view) {
        // Reduce never goes below 1; pressing it at 1 only shows a message.
        if (hammerCount <= 1) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_find_no_more_reduce);
            return;
        }
        hammerCount -= 1;
        numberInput.setText(String.valueOf(hammerCount));
        balanceView.setText(String.valueOf((long) (hammerCount * unitPrice)));
    }

    private void onBuyClick(View view) {
        // Catches the count of 0 left by an emptied input field, which the buttons alone cannot
        // produce.
        if (hammerCount < 1) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_find_no_more_reduce_1);
            return;
        }

        // 判断余额是否充足
        long balance = Logger.orZero(viewModel.getUserBalance().getValue());
        // Compares the unrounded cost: 3 hammers at 9.5 cost 28.5, which is more than a balance of
        // 28 and goes to onInsufficientBalance, even though the total line shows 28.
        if (hammerCount * unitPrice > balance) {
            listener.onInsufficientBalance();
            return;
        }
        buyHammer(hammerCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs KeyboardUtils.setupWindow on the activity window once this dialog's views are torn
        // down.
        KeyboardUtils.setupWindow(requireActivity().getWindow());
    }

    /**
     * With Gravity.BOTTOM set in onStart, y is the offset from the bottom edge, so raising it by
     * the keyboard height keeps the sheet above the keyboard. Negative heights clamp to 0, so a
     * closed keyboard returns the sheet to the bottom. Nothing happens while no dialog exists.
     */
    public final void applyDialogOffset(int keyboardHeight) {
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.y = Math.max(0, keyboardHeight);
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateDialog, so the dialog exists here. The window becomes a full-width,
        // content-height sheet at the bottom with a transparent background and no dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_buy_hammer, null);

        // Reset before the input is filled, so a reused fragment instance starts again from one
        // hammer.
        hammerCount = 1;

        priceView = view.findViewById(R.id.tv_hammer_price);
        reduceButton = view.findViewById(R.id.ibtn_reduce);
        addButton = view.findViewById(R.id.ibtn_add);
        numberInput = view.findViewById(R.id.et_hammer_num);
        balanceView = view.findViewById(R.id.tv_user_balance);
        buyButton = view.findViewById(R.id.btn_buy);
        hammerIconView = view.findViewById(R.id.iv_hammer);
        hammerNameView = view.findViewById(R.id.tv_hammer);

        numberInput.setText(String.valueOf(hammerCount));

        // Added after the initial setText, so that first value does not fire the watcher.
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0, which onBuyClick then rejects. The total is
                // recomputed on every edit, including the setText calls from add and reduce.
                hammerCount = Integer.parseInt(s.toString().isEmpty() ? "0" : numberInput.getText().toString());
                balanceView.setText(String.valueOf((long) (hammerCount * unitPrice)));
            }
        });

        addButton.setOnClickListener(this::onAddClick);
        reduceButton.setOnClickListener(this::onReduceClick);
        buyButton.setOnClickListener(new BuyHammerClickListener(this));
        // Requested only after all views are looked up, because bindHammerInfo writes to
        // priceView, balanceView, hammerIconView and hammerNameView.
        loadHammerInfo();

        // On each ACTION_DOWN outside the focused EditText, the input loses focus and the keyboard
        // hides. The event is always passed on, so other views still receive the touch.
        Dialog dialog = new Dialog(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TouchOutsideEditText.isTouchOutsideEditText(getCurrentFocus(), event)) {
                        numberInput.clearFocus();
                        KeyboardUtils.hideKeyboard(numberInput);
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        };
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Implemented by the host activity. onInsufficientBalance is called when the cost is more than
     * the cached balance, and onPurchased after a successful purchase, before the dialog
     * dismisses.
     */
    public interface BuyHammerListener {

        void onInsufficientBalance();

        void onPurchased();
    }

    /** Entry point of BuyHammerClickListener (the buy button, throttled). */
    public static void dispatchBuyClick(RoomGoldenEggsBuyHammerDialog dialog, View view) {
        // Static, so that a listener outside this class can reach the private onBuyClick.
        dialog.onBuyClick(view);
    }
}
