/*
 * Shows the signed-in user's own family as a card, or the create and join buttons when there is
 * none, above a list of families from the server. Each onResume starts two independent loads. The
 * first fetches the account info, whose family id decides between the card and the no-family
 * layout and, for a real id, fetches the family for the card. The second rebuilds the list rows.
 * The card and its action button act on the family kept in family, while each row acts on the
 * entry it was built with.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import app.base.ui.BaseActivity;
import app.family.click.HomeFamilyClickListener;
import app.family.click.HomeFamilyCreateClickListener;
import app.family.click.HomeFamilyJoinClickListener;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.HomeFamilyItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import click.HomeFamilyActionClickListener;
import click.HomeFamilyEntryClickListener;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

/**
 * The family home. A member sees a card of the own family (entering opens its chat; the action
 * button signs in for today); anyone else can create a family or look for one to join. Below, the
 * families the server lists, each row opening its detail page. The state
 * is read again each time the screen comes back. Layout: R.layout.app_activity_home_family
 * (vw_status, actionbar, cl_my_family with iv_family_avatar, tv_family_name, tv_family_members,
 * tv_family_action; ll_no_family with btn_create, btn_join; ll_family_list); list rows
 * R.layout.app_item_home_family (tv_family_name, tv_family_members).
 */
public class HomeFamilyActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public View familyCard;
    public ImageView familyAvatar;
    public TextView familyName;
    public TextView familyMembers;
    public TextView familyAction;
    public View noFamilyLayout;
    public LinearLayout familyList;
    /**
     * Null whenever the account has no family, and before the first fetch completes. The card and
     * sign-in handlers do nothing while it is null.
     */
    public HomeFamilyItem family;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_home_family;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_family_home_title));
        familyCard = findViewById(R.id.cl_my_family);
        familyAvatar = findViewById(R.id.iv_family_avatar);
        familyName = findViewById(R.id.tv_family_name);
        familyMembers = findViewById(R.id.tv_family_members);
        familyAction = findViewById(R.id.tv_family_action);
        noFamilyLayout = findViewById(R.id.ll_no_family);
        familyList = findViewById(R.id.ll_family_list);
        familyCard.setOnClickListener(new HomeFamilyEntryClickListener(this));
        familyAction.setOnClickListener(new HomeFamilyActionClickListener(this));
        findViewById(R.id.btn_create).setOnClickListener(new HomeFamilyCreateClickListener(this));
        findViewById(R.id.btn_join).setOnClickListener(new HomeFamilyJoinClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // familyCard is assigned in setWindowBackground. While it is still null the loads are
        // skipped, because their callbacks write into these views.
        if (familyCard != null) {
            loadFamily();
            loadFamilies();
        }
    }

    /** Reads the own account data afresh: a family created or joined since shows at once. */
    public final void loadFamily() {
        UserManager.getInstance().requestSelfInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info -> loadFamily(info.getFamilyId()), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void loadFamily(Long familyId) {
        // A null or non-positive id means no family. The card is hidden and the create and join
        // buttons are shown without any request.
        if (familyId == null || familyId <= 0) {
            family = null;
            familyCard.setVisibility(View.GONE);
            noFamilyLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The card becomes visible only in showFamily, after this fetch succeeds. On failure the
        // views and family keep their previous state.
        ApiClient.getInstance().getFamilyInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showFamily, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void showFamily(HomeFamilyItem item) {
        family = item;
        noFamilyLayout.setVisibility(View.GONE);
        familyCard.setVisibility(View.VISIBLE);
        familyName.setText(item.getName());
        // Uses the same member-count format string as the search screen's result card.
        familyMembers.setText(StringFormatter.format(getString(R.string.app_family_home_members), item.getMemberCount()));
        ImageLoader.getInstance().loadThumbnail(this, item.getAvatarUrl(), familyAvatar, null);
    }

    public final void loadFamilies() {
        // Only the first page of 20 families is listed.
        ApiClient.getInstance().getFamilyList(1, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showFamilies, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void showFamilies(List<HomeFamilyItem.FamilyEntry> entries) {
        // Rows are cleared before they are rebuilt, so returning to the screen repeatedly does not
        // duplicate them.
        familyList.removeAllViews();
        for (HomeFamilyItem.FamilyEntry entry : entries) {
            View row = getLayoutInflater().inflate(R.layout.app_item_home_family, familyList, false);
            ((TextView) row.findViewById(R.id.tv_family_name)).setText(entry.getName());
            ((TextView) row.findViewById(R.id.tv_family_members)).setText(StringFormatter.format(getString(R.string.app_family_home_members), entry.getMemberCount()));
            // Each row's listener is bound to its own entry, so the rows do not depend on the
            // family field.
            row.setOnClickListener(new HomeFamilyClickListener(this, entry));
            familyList.addView(row);
        }
    }

    public static void onCreateClick(HomeFamilyActivity activity, View view) {
        ActivityNavigator.getInstance().openCreateFamily(activity);
    }

    public static void onJoinClick(HomeFamilyActivity activity, View view) {
        ActivityNavigator.getInstance().openFamilySearch(activity);
    }

    /** Enters the own family's chat. */
    public static void onFamilyEntryClick(HomeFamilyActivity activity, View view) {
        if (activity.family != null) {
            // The chat is opened with both the family's id and its name, taken from the family
            // last loaded.
            ActivityNavigator.getInstance().openFamilyChat(activity, activity.family.getId(), activity.family.getName());
        }
    }

    /** Signs in to the own family for today. */
    public static void onFamilyActionClick(HomeFamilyActivity activity, View view) {
        if (activity.family == null) {
            return;
        }
        // Success shows the app's own sign-in message. A refusal shows the server's message
        // through onCancel, and a transport error goes to onFailure.
        ApiClient.getInstance().signInFamily(activity.family.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        ServiceLocator.getInstance(TransferCallback.class).onSuccess(activity.getString(R.string.app_family_sign_in_success));
                    } else {
                        ServiceLocator.getInstance(TransferCallback.class).onCancel(response.getMsg());
                    }
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** Static entry point of app.family.click.HomeFamilyClickListener: a row of the family list. */
    public static void openFamily(HomeFamilyActivity activity, HomeFamilyItem.FamilyEntry entry, View view) {
        // Opens the detail page by the entry's id, the same page a search result opens.
        ActivityNavigator.getInstance().openFamilyDetail(activity, entry.getId());
    }
}
