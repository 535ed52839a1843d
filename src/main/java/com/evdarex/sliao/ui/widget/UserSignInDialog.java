/*
 * Lists the sign-in rewards in a four-column grid and shows the count and button state from a
 * SignInfo that load fetches once the view is built. load observes on the main thread, bound to
 * the host activity's lifecycle, and show stores the result, updates the count and button, and
 * refreshes the list. signIn picks today's reward from the stored info before its request; on
 * success it opens the success dialog and reloads. Errors and refused responses go to the
 * TransferCallback found through ServiceLocator. The static handlers take the dialog as a
 * parameter and delegate to these methods.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.uikit.dialog.BaseDialog;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import adapter.BaseAlbumAdapter;
import app.dialog.UserSignInClickListener;
import app.dialog.UserSignInCloseClickListener;
import app.dialog.UserSignInItemClickListener;
import app.dialog.UserSignInRuleClickListener;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.SignInfo;
import app.task.TaskCenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The daily sign-in: the rewards of the sign-in days (the days already signed marked), the count
 * so far and a sign-in button (used up once today is signed). Signing in shows the day's reward in
 * UserSignSuccessDialog. A tap on a day shows its reward text; the rule line explains the rules.
 * Layout: R.layout.app_dialog_user_sign_in (rv_sign, tv_sign_count, btn_sign_in, tv_rule,
 * iv_close; item R.layout.app_item_user_sign_in with iv_reward, tv_reward, tv_day).
 */
public class UserSignInDialog extends BaseDialog {

    /**
     * The view fields and the adapter are assigned in initView; show and the item binding use
     * them, so they are null until the view is built.
     */
    public RecyclerView signList;
    public TextView countText;
    public TextView signButton;
    public BaseAlbumAdapter<SignInfo.SignItem, BaseViewHolder> adapter;
    /**
     * Null until the first load succeeds. While it is null, signIn returns at once and the item
     * binding marks no day as signed.
     */
    public SignInfo signInfo;

    public UserSignInDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_sign_in;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        signList = findViewById(R.id.rv_sign);
        countText = findViewById(R.id.tv_sign_count);
        signButton = findViewById(R.id.btn_sign_in);
        adapter = new BaseAlbumAdapter<SignInfo.SignItem, BaseViewHolder>(R.layout.app_item_user_sign_in) {
            @Override
            public void convert(BaseViewHolder holder, SignInfo.SignItem item) {
                ImageLoader.getInstance().loadThumbnail(getContext(), item.getIcon(), holder.getView(R.id.iv_reward), null);
                holder.setText(R.id.tv_reward, item.getDesc());
                // The day number comes from the row position, so the item list must be in day
                // order: position 0 is day 1.
                int day = holder.getBindingAdapterPosition() + 1;
                holder.setText(R.id.tv_day, StringFormatter.format(getContext().getString(R.string.app_sign_in_day), day));
                // A day is marked when its number is at most the sign count: with 3 days signed,
                // days 1 to 3 are selected and day 4 is not.
                holder.itemView.setSelected(signInfo != null && day <= signInfo.getSignCount());
            }
        };
        adapter.setOnItemClickListener(new UserSignInItemClickListener(this));
        signList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        signList.setAdapter(adapter);
        signButton.setOnClickListener(new UserSignInClickListener(this));
        findViewById(R.id.tv_rule).setOnClickListener(new UserSignInRuleClickListener(this));
        findViewById(R.id.iv_close).setOnClickListener(new UserSignInCloseClickListener(this));
        // Loading starts only after the views and adapter exist, because show writes to all of
        // them.
        load();
    }

    public final void load() {
        // The host activity is cast to LifecycleOwner, so it must be one; AutoDispose ties the
        // subscription to its lifecycle.
        TaskCenter.getInstance().getSignInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(this::show, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void show(SignInfo info) {
        signInfo = info;
        countText.setText(StringFormatter.format(getContext().getString(R.string.app_sign_in_count), info.getSignCount()));
        // Once today is signed the button is disabled and relabelled; signIn checks the same flag
        // again so a direct call does nothing either.
        signButton.setEnabled(!info.isTodaySigned());
        signButton.setText(info.isTodaySigned() ? R.string.app_sign_in_done : R.string.app_sign_in_now);
        adapter.setList(info.getItems());
    }

    public final void signIn() {
        if (signInfo == null || signInfo.isTodaySigned()) {
            return;
        }
        // Today's reward is the day after the days signed so far.
        int today = signInfo.getSignCount();
        // With a sign count of 2 the reward is the item at index 2, the third in the list. When
        // the count reaches the list size, or the list is null, the reward is null and the success
        // dialog gets null.
        SignInfo.SignItem reward = signInfo.getItems() != null && today < signInfo.getItems().size()
                ? signInfo.getItems().get(today) : null;
        // The reward was chosen before this request from the info on screen, so the reload below
        // cannot change which reward is shown.
        TaskCenter.getInstance().fetchSignList()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        new UserSignSuccessDialog(activity, reward).show();
                        // Reloading fetches the new count, button state and marked days from the
                        // server rather than updating them locally.
                        load();
                    } else {
                        // A refused response passes its message to onCancel, while an error in the
                        // stream goes to onFailure.
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onSignInClick(UserSignInDialog dialog, View view) {
        dialog.signIn();
    }

    public static void onCloseClick(UserSignInDialog dialog, View view) {
        dialog.dismiss();
    }

    /** Shows the rules of the sign-in. */
    public static void onRuleClick(UserSignInDialog dialog, View view) {
        // The rules open in a separate dialog with its cancel button hidden. The sign-in dialog is
        // not dismissed.
        CommonWhiteDialog rules = new CommonWhiteDialog(dialog.activity);
        rules.setTitle(dialog.getContext().getString(R.string.app_sign_in_rule_title));
        rules.setContent(dialog.getContext().getString(R.string.app_sign_in_rule_content));
        rules.hideCancel();
        rules.show();
    }

    /** Shows what a day's reward is. */
    public static void onItemClick(UserSignInDialog dialog, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The item is read from the dialog's own adapter, not from the adapter argument. A day
        // with no description shows nothing.
        SignInfo.SignItem item = dialog.adapter.getItem(position);
        if (item.getDesc() != null) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(item.getDesc());
        }
    }
}
