/*
 * Shows one user's posts as a paged list, with a title built from the user's nickname and a count.
 * DynamicListView drives refresh and load-more through the DataSource, and every page request goes
 * through requestPage. requestPage pages by cursor: lastId holds the id of the last post received,
 * and null asks for the first page. Refresh clears the cursor before requesting, and each arriving
 * page moves it forward. The title comes from loadHeader, which runs once when the views are bound
 * and is also registered with the list view.
 */
package com.evdarex.sliao.ui.user;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import text.StringFormatter;

import app.notice.ApiRepository;
import app.notice.MessageCenter2;

import java.util.List;

import app.model.DynamicItem;

import io.reactivex.Single;

import app.dynamic.list.DynamicListView;

import app.base.ui.BaseActivity;

import app.locator.ServiceLocator;

import app.im.callbacks.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

public class UserDynamicActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = UserDynamicActivity.class.getName() + ".user_id";

    public CustomActionBar actionBar;

    public DynamicListView pageLoader;

    /**
     * Paging cursor: null means start from the first page; otherwise it is the id of the last post
     * already received.
     */
    public Long lastId;

    public long userId;

    public static Bundle createArguments(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_dynamic;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = savedInstanceState == null
                ? getIntent().getExtras()
                : savedInstanceState;
        userId = bundle.getLong(EXTRA_USER_ID);

        // Built here because setWindowBackground calls initView on it and expects it to exist
        // already.
        pageLoader = new DynamicListView(this, this, this, new DynamicListView.DataSource() {
            @Override
            public void onDataLoaded(int request, int total, List<DynamicItem> items) {
                // Only a full page, with as many items as requested, sets the cursor here; a short
                // page keeps the value updateLastId already set. Example: a request for 20 that
                // returns 20 items ending at id 105 sets lastId to 105, and the next loadMoreData
                // asks for posts after 105.
                if (request == items.size()) {
                    if (items.isEmpty()) {
                        lastId = null;
                    } else {
                        lastId = items.get(items.size() - 1).getDynamic().getId();
                    }
                }
            }

            @Override
            public Single<List<DynamicItem>> loadRefreshData(int request) {
                // Clearing first makes a refresh start again from the first page instead of after
                // the last loaded post.
                lastId = null;
                return requestPage(request);
            }

            @Override
            public Single<List<DynamicItem>> loadMoreData(int request) {
                return requestPage(request);
            }
        });

        pageLoader.setHeaderLoader(this::loadHeader);
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        pageLoader.onDestroy();
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        pageLoader.initView(findViewById(R.id.cl_root));
        loadHeader();
    }

    public final Single<List<DynamicItem>> requestPage(int request) {
        // The cursor is read when this call builds the request, so it must already reflect the
        // previous page.
        return MessageCenter2.getInstance().getDynamicList(userId, lastId, request)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::updateLastId);
    }

    private List<DynamicItem> updateLastId(List<DynamicItem> itemList) throws Exception {
        // An empty page leaves the cursor where it was.
        if (!itemList.isEmpty()) {
            lastId = itemList.get(itemList.size() - 1).getDynamic().getId();
        }
        return itemList;
    }

    public final void loadHeader() {
        Single.zip(
                ApiRepository.getInstance().fetchUser(userId),
                MessageCenter2.getInstance().getCount(userId),
                UserDynamicActivity::zipUserAndCount
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::showTitle,
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure
                );
    }

    /**
     * Index 0 holds the user and index 1 the count; showTitle casts by these positions, so both
     * methods must change together.
     */
    public static Object[] zipUserAndCount(TUser user, CountBean countBean) throws Exception {
        return new Object[]{user, countBean};
    }

    private void showTitle(Object[] values) throws Exception {
        TUser user = (TUser) values[0];
        CountBean countBean = (CountBean) values[1];
        actionBar.setStyle(StringFormatter.format(
                getString(R.string.app_user_my_dynamic),
                user.getNickName(),
                countBean.getCount()
        ));
    }

    @Override
    public void onPause() {
        super.onPause();
        pageLoader.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
    }
}
