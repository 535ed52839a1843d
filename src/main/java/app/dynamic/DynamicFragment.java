/*
 * Builds the moments tab with two child list fragments, kept under fixed tags, of which only one
 * is shown at a time. The header views switch between the lists through selectPage, which also
 * records currentPage and sets the headers' selected state. Every resume refreshes the
 * unread-notice dot from InteractiveRepo. The static click handlers serve the separate
 * click-listener classes.
 */
package app.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.base.BaseFragment;
import app.datacenter.InteractiveRepo;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The dynamics tab: two lists of moments, recommended (DynamicListFragment mode 1, the title
 * button) and latest (mode 0, the second header button), plus buttons for the interaction notices
 * (with a dot while some are unread) and for publishing a moment. Tapping the header of the list
 * already shown scrolls it back to the top and refreshes it.
 */
public class DynamicFragment extends BaseFragment {

    /**
     * These page values are passed to DynamicListFragment.newInstance and compared with
     * currentPage.
     */
    public static final int PAGE_RECOMMEND = 1;
    public static final int PAGE_LATEST = 0;
    public static final String TAG_RECOMMEND = "dynamic_recommend";
    public static final String TAG_LATEST = "dynamic_latest";

    public TextView titleView;
    public TextView followView;
    public View noticeView;
    public View noticeDot;
    public View createView;
    /**
     * -1 matches neither page, so the first selectPage call always runs a transaction instead of
     * scrolling.
     */
    public int currentPage = -1;
    public boolean initialized;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_dynamic;
    }

    @Override
    public View getStatusView() {
        return findView(R.id.vw_status);
    }

    @Override
    public void onResume() {
        // Views are found and wired only on the first resume, before super.onResume runs.
        if (!initialized) {
            initialized = true;
            initViews();
        }
        super.onResume();
        // The dot is recomputed on every resume, for example after coming back from the notices
        // screen.
        refreshNoticeDot();
    }

    public final void initViews() {
        setImmersiveStatusBar(true);
        titleView = findView(R.id.tv_dynamic_title);
        followView = findView(R.id.tv_dynamic_follow);
        noticeView = findView(R.id.iv_dynamic_notice);
        noticeDot = findView(R.id.vw_dynamic_notice_dot);
        createView = findView(R.id.iv_dynamic_create);
        titleView.setOnClickListener(new DynamicHeaderTitleClick(this));
        followView.setOnClickListener(new DynamicHeaderFollowClick(this));
        noticeView.setOnClickListener(new DynamicNoticeClick(this));
        createView.setOnClickListener(new DynamicCreateClick(this));
        selectPage(PAGE_RECOMMEND);
    }

    /**
     * Shows one of the two lists, creating it the first time.
     */
    public final void selectPage(int page) {
        // Any value other than PAGE_RECOMMEND is treated as the latest page.
        String tag = page == PAGE_RECOMMEND ? TAG_RECOMMEND : TAG_LATEST;
        String otherTag = page == PAGE_RECOMMEND ? TAG_LATEST : TAG_RECOMMEND;
        FragmentManager manager = getChildFragmentManager();
        Fragment shown = manager.findFragmentByTag(tag);
        // Tapping the header of the page already shown only scrolls that list to the top and
        // commits no transaction.
        if (page == currentPage && shown instanceof DynamicListFragment) {
            ((DynamicListFragment) shown).scrollToTop();
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // Each list is created once under its tag; later selections show the existing fragment, so
        // its state is kept.
        if (shown == null) {
            transaction.add(R.id.fl_dynamic_content, DynamicListFragment.newInstance(this, page), tag);
        } else {
            transaction.show(shown);
        }
        Fragment other = manager.findFragmentByTag(otherTag);
        if (other != null) {
            transaction.hide(other);
        }
        // Committing now means the next findFragmentByTag sees the new fragment; allowing state
        // loss lets the switch run even after state has been saved.
        transaction.commitNowAllowingStateLoss();
        currentPage = page;
        titleView.setSelected(page == PAGE_RECOMMEND);
        followView.setSelected(page == PAGE_LATEST);
    }

    /**
     * Shows the notice dot while interaction notices are unread.
     */
    public final void refreshNoticeDot() {
        // The total is delivered on the main thread and the subscription is disposed with this
        // fragment's lifecycle. A null or zero total hides the dot, and errors go to
        // TransferCallback.onFailure.
        InteractiveRepo.getInstance().getTotalAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(total -> noticeDot.setVisibility(total != null && total > 0 ? View.VISIBLE : View.GONE),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void onHeaderTitleClickedStatic(DynamicFragment owner, View v) {
        owner.selectPage(PAGE_RECOMMEND);
    }

    public static void onHeaderFollowClickedStatic(DynamicFragment owner, View v) {
        owner.selectPage(PAGE_LATEST);
    }

    public static void onDynamicNoticeClickedStatic(DynamicFragment owner, View v) {
        // The dot is hidden right away; the next resume recomputes it from the repository.
        owner.noticeDot.setVisibility(View.GONE);
        ActivityNavigator.getInstance().openMessageInteraction(owner.requireActivity());
    }

    public static void onCreateDynamicClickedStatic(DynamicFragment owner, View v) {
        ActivityNavigator.getInstance().openDynamicRelease(owner.requireActivity());
    }
}
