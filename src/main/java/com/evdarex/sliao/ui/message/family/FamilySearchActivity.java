/*
 * Looks up one family by the number the user types and shows it either as a single tappable result
 * card or as an empty-state text. The search button and the keyboard's search action both run
 * search(), which turns the text into an id and then either reports nothing found at once or asks
 * the server. Every outcome ends in showResult, which keeps the item in result, so a tap on the
 * card opens that family's detail page.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.HomeFamilyItem;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import keyboard.KeyboardHelper;
import text.StringFormatter;

/**
 * Finds a family by its number and opens its detail page, where the user can apply to join.
 * Layout: R.layout.app_activity_family_search (vw_status, actionbar, et_search, btn_search,
 * cl_result with iv_family_avatar, tv_family_name, tv_family_members; tv_empty).
 */
public class FamilySearchActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public EditText searchEdit;
    public View resultCard;
    public ImageView resultAvatar;
    public TextView resultName;
    public TextView resultMembers;
    public TextView emptyText;
    /**
     * The last item passed to showResult, or null after a failed search; the card's click handler
     * reads it and does nothing while it is null.
     */
    public HomeFamilyItem result;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_family_search;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setStyle(getString(R.string.app_family_search_title));
        searchEdit = findViewById(R.id.et_search);
        resultCard = findViewById(R.id.cl_result);
        resultAvatar = findViewById(R.id.iv_family_avatar);
        resultName = findViewById(R.id.tv_family_name);
        resultMembers = findViewById(R.id.tv_family_members);
        emptyText = findViewById(R.id.tv_empty);
        // Neither the card nor the empty text shows until the first search has finished.
        resultCard.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        searchEdit.setOnEditorActionListener(this::onEditorAction);
        resultCard.setOnClickListener(v -> {
            if (result != null) {
                ActivityNavigator.getInstance().openFamilyDetail(this, result.getId());
            }
        });
    }

    /**
     * Consumes only the keyboard's search action; returning false for any other action leaves it
     * to the editor's default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    /**
     * Looks the typed number up; anything that is not a number finds nothing.
     */
    public final void search() {
        KeyboardHelper.hideSoftInput(searchEdit);
        String text = searchEdit.getText().toString().trim();
        long familyId;
        try {
            // Blank input becomes 0. Text such as "12a", or a number beyond the long range, throws
            // NumberFormatException and also becomes 0, so both cases reach the not-found branch
            // without a request.
            familyId = TextUtils.isEmpty(text) ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            familyId = 0;
        }
        // Zero and negative ids, for example "-5", are never sent to the server.
        if (familyId <= 0) {
            showResult(null);
            return;
        }
        ApiClient.getInstance().getFamilyInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showResult, throwable -> {
                    // A failed request clears any earlier result before the shared failure
                    // callback reports the error.
                    showResult(null);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    public final void showResult(HomeFamilyItem item) {
        result = item;
        // A returned item whose id is 0 or below also counts as not found. It is still stored in
        // result, but its card stays hidden and cannot be tapped.
        if (item == null || item.getId() <= 0) {
            resultCard.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        emptyText.setVisibility(View.GONE);
        resultCard.setVisibility(View.VISIBLE);
        resultName.setText(item.getName());
        resultMembers.setText(StringFormatter.format(getString(R.string.app_family_home_members), item.getMemberCount()));
        ImageLoader.getInstance().loadThumbnail(this, item.getAvatarUrl(), resultAvatar, null);
    }
}
