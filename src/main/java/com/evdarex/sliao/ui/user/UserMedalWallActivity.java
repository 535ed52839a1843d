/*
 * Shows a user's medal wall as a three-column grid, with a line counting obtained medals against
 * the total and a title chosen by whose wall it is. setWindowBackground works out isSelf, binds
 * the views and adapter, and starts loadMedalWall. It then either sets the fixed self title or
 * starts loadOtherUser to put the owner's nickname in the title. Tapping a medal opens a dialog
 * told whether the viewer owns the wall, and the back button reaches finish through the static
 * handleClick.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import model.MedalWallResponse;
import app.notice.ApiClient;
import app.notice.ApiRepository;
import app.notice.UserManager;
import text.StringFormatter;
import app.media.ImageLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.user.widget.UserMedalWallDialog;
import com.evdarex.sliao.util.ImageFilterUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.click.UserMedalWallClickListener;

public class UserMedalWallActivity extends BaseActivity {
    /**
     * Used as the key for the intent extra, for createArguments, and for saved state.
     */
    public final static String EXTRA_USER_ID = UserMedalWallActivity.class.getName() + ".userId";

    public long userId;

    public final int INITIAL_MODE = 1;
    /**
     * Set once in setWindowBackground. It picks the title source and is passed to every medal
     * dialog.
     */
    public boolean isSelf = false;

    public ImageView headerBackIcon;
    public TextView lightCountText;
    public TextView titleText;
    public RecyclerView medalRecycler;
    public BaseQuickAdapter<MedalWallResponse.Item, BaseViewHolder> adapter;


    /**
     * Builds launch extras under the same key that initBeforeView reads.
     */
    public static Bundle createArguments(long userId) {
        final Bundle bundle = new Bundle();
        bundle.putLong(UserMedalWallActivity.EXTRA_USER_ID, userId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_medal_wall;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A first launch reads the intent extras and a recreation reads the saved bundle; a
        // missing key gives 0.
        userId = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getLong(EXTRA_USER_ID);
    }

    @Override
    public void setWindowBackground(@Nullable Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        // 判断userId是否为登录用户
        TUser user = UserManager.getInstance().getSelfUser();
        isSelf = user != null && user.getUserId() == userId;

        headerBackIcon = findViewById(R.id.header_back);
        lightCountText = findViewById(R.id.tv_light);
        titleText = findViewById(R.id.header_title);
        medalRecycler = findViewById(R.id.rv_medal);

        headerBackIcon.setOnClickListener(new UserMedalWallClickListener(this));

        adapter = new BaseQuickAdapter<MedalWallResponse.Item, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, MedalWallResponse.Item entity) {

                ImageView medalIcon = holder.getView(R.id.iv_medal_icon);
                holder.setText(R.id.tv_medal_name, entity.getMedal().getName());

                ImageLoader.getInstance().loadImageFillSized(UserMedalWallActivity.this, entity.getMedal().getIcon(), medalIcon, 0, null);

                // Medals not yet obtained get image filter 3, half opacity and a grey name.
                // Obtained medals get full opacity and a gold name. Both branches set alpha and
                // text color, so a recycled cell never keeps the other state.
                if (!entity.isObtained()) {
                    ImageFilterUtils.applyFilter(medalIcon, 3);
                    medalIcon.setAlpha(0.5f);
                    holder.setTextColor(R.id.tv_medal_name, Color.parseColor("#898785"));
                } else {
                    medalIcon.setAlpha(1f);
                    holder.setTextColor(R.id.tv_medal_name, Color.parseColor("#b98541"));
                }
            }
        };
        adapter.setOnItemClickListener(this::onMedalClick);

        medalRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        medalRecycler.setAdapter(adapter);

        loadMedalWall();

        // Your own wall uses a fixed title right away. Another user's title waits for their
        // profile, so it stays at the layout default if that request fails.
        if (isSelf) {
            titleText.setText(getString(R.string.app_activity_user_medal_wall_self));
        } else {
            loadOtherUser();
        }
    }

    public final void loadOtherUser() {
        ApiRepository.getInstance().getUser(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((user) -> {
                    // The owner's nickname is put into the resource format string.
                    titleText.setText(StringFormatter.format(getString(R.string.app_activity_user_medal_wall_other), user.getNickName()));
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void loadMedalWall() {
        ApiClient.getInstance().getMedalWall(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((response) -> {
                    List<MedalWallResponse.Item> items = response.getMedals();
                    // Replaces the whole grid with the server's list. The counter line is
                    // formatted with the obtained count first and then the total.
                    adapter.setList(items);
                    String text = StringFormatter.format(getString(R.string.app_activity_user_medal_wall_get_num),
                            response.getObtainedCount(), response.getTotalCount());
                    lightCountText.setText(text);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onMedalClick(BaseQuickAdapter adapter, View view, int position) {
        MedalWallResponse.Item medalItem = this.adapter.getItem(position);
        // The dialog is told whether the viewer owns the wall, taken from isSelf.
        showMedalDialog(medalItem, isSelf);
    }

    private void finishActivity(View view) {
        finish();
    }

    public final void showMedalDialog(MedalWallResponse.Item medalItem, boolean isSelf) {
        new UserMedalWallDialog(this, medalItem, isSelf).show();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the user id so a recreated activity shows the same wall.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    // Static entry point of app.click.UserMedalWallClickListener (the header back button, the
    // screen's only click listener).

    public static void handleClick(UserMedalWallActivity activity, View view) {
        activity.finishActivity(view);
    }
}
