/*
 * Shows the user's system notices as a paged list, fetching further pages by cursor as the user
 * scrolls near the end. It also clears the list after a confirmation dialog, and routes links
 * tapped inside notice text to other screens. setWindowBackground finds the views, wires the
 * action bar and calls setupList. A one-shot global layout listener then measures the list width
 * and requests the first page. After that, the scroll listener calls loadNotices with lastCursor,
 * and onNoticesLoaded either replaces or appends the rows. The fields loading, reachedEnd,
 * lastCursor and maxContentWidth are shared by these steps and gate when another request may
 * start.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.media.DensityUtils;
import com.uber.autodispose.AutoDispose;
import app.locator.ServiceLocator;
import app.notice.ApiClient;
import app.notice.NotifyManager;
import app.notice.UserManager;
import app.model.HomeFamilyItem;
import model.NoticeItem;
import model.NotifyItem;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.navigation.ActivityNavigator;
import text.TextLinkifier;
import text.StringFormatter;

import java.util.Calendar;
import java.util.List;
import app.message.NoticeActivityClick;

public class MessageNoticeActivity extends BaseActivity implements TextLinkifier.ActionListener {

    /**
     * Page size sent to loadNotifyPage. A returned page shorter than this is taken as the last
     * one.
     */
    private final int PAGE_ITEM_COUNT = 20;

    public CustomActionBar actionBar;
    public RecyclerView noticeList;

    /**
     * Does nothing when no self info is cached; otherwise it passes the cached user id.
     */
    @Override
    public void openMyInfo() {
        SelfInfo.SelfInfoBean myInfo = UserManager.getInstance().getSelfInfo();
        if(myInfo == null) {
            return;
        }
        ActivityNavigator.getInstance().openAlbumEdit(this, myInfo.getUserId());
    }

    @Override
    public void openMessages() {
        ActivityNavigator.getInstance().openMyLevel(this, 0);
    }

    @Override
    public void openVisitors() {
        ActivityNavigator.getInstance().openVoiceMatch(this, false);
    }

    @Override
    public void openFans() {
        ActivityNavigator.getInstance().openMainTab(this, 0);
    }

    @Override
    public void openFollowers() {
        ActivityNavigator.getInstance().openMyRealAuthentication(this);
    }

    @Override
    public void openWallet() {
        ActivityNavigator.getInstance().openVoiceIdentify(this);
    }

    @Override
    public void openGifts() {
        ActivityNavigator.getInstance().openHomeFamily(this);
    }

    @Override
    public void openSpecial() {
        ActivityNavigator.getInstance().openMyAuthentication(this);
    }

    @Override
    public void openRules() {
        ActivityNavigator.getInstance().openUserTask(this);
    }

    @Override
    public void openSearch() {
        ActivityNavigator.getInstance().openViolationUserList(this);
    }

    @Override
    public void openFeedback() {
        ActivityNavigator.getInstance().openMyLevel(this, 1);
    }

    @Override
    public void openHelp() {
        ActivityNavigator.getInstance().openEditInformation(this);
    }

    @Override
    public void openSettings() {
        ActivityNavigator.getInstance().openMyVisitorList(this);
    }

    @Override
    public void openAbout() {
        ActivityNavigator.getInstance().openDynamicRelease(this);
    }

    @Override
    public void openBlacklist() {
        ActivityNavigator.getInstance().openMyVip(this);
    }

    @Override
    public void openRecharge() {
        ActivityNavigator.getInstance().openVideoMatch(this, false);
    }

    @Override
    public void openNotifySettings() {
        ActivityNavigator.getInstance().openMyIncome(this);
    }

    /**
     * Passes null as the second argument, since this callback carries no link value.
     */
    @Override
    public void onPlainLinkClick() {
        ActivityNavigator.getInstance().openPlainLink(this, null);
    }

    @Override
    public void onTextLinkClick(String text) {
        ActivityNavigator.getInstance().openTextLink(this, text);
    }

    @Override
    public void onIdLinkClick(long id) {
        ActivityNavigator.getInstance().openIdLink(this, id);
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_notice;
    }

    /**
     * Used as the setup hook. The views must be found before setupList runs, because setupList
     * attaches the adapter and listeners to noticeList.
     */
    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        noticeList = findViewById(R.id.rv_notice);

        actionBar.setTitleAndRightAction(getString(R.string.app_message_notice), R.mipmap.app_clear_notice_message_black, new NoticeActivityClick(this));
        setupList();

    }

    /**
     * Stays 0 until the first global layout, so the scroll listener cannot page before the row
     * width is known.
     */
    public int maxContentWidth;
    /**
     * Set while a page request is in flight and cleared in doFinally, so at most one request runs
     * at a time.
     */
    public boolean loading = false;
    public boolean reachedEnd = false;
    /**
     * Null means the next load is the first page and replaces the list. Otherwise it holds the
     * cursor of the last row received.
     */
    public Long lastCursor = null;

    /**
     * Returns at once if a request is pending. Results are delivered on the main thread and routed
     * to onNoticesLoaded with the cursor that was requested. Errors go to
     * TransferCallback.onFailure, and AutoDispose drops the subscription according to this
     * activity's lifecycle.
     */
    public final void loadNotices(Long cursor) {
        if (loading){
            return;
        }
        loading = true;
        NotifyManager.getInstance().loadNotifyPage(cursor, PAGE_ITEM_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::resetLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(notices->onNoticesLoaded(cursor,toNoticeItems(notices)),ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    /**
     * Runs after both success and error, so a failed page does not block later scrolling.
     */
    private void resetLoading() throws Exception {
        loading = false;
    }

    /**
     * A full page of 20 moves lastCursor to the 20th row's cursor and leaves reachedEnd false. A
     * page of 7, or an empty one, sets reachedEnd, which stops further scroll loads. An empty page
     * leaves lastCursor unchanged.
     */
    private void onNoticesLoaded(Long cursor, List<NoticeItem> notices) throws Exception {
        if (cursor == null){
            adapter.setList(notices);
        }else {
            adapter.addData(notices);
        }
        if (!notices.isEmpty()){
            lastCursor = notices.get(notices.size()-1).getCursor();
        }
        if (notices.size()<PAGE_ITEM_COUNT){
            reachedEnd = true;
        }

    }

    public BaseAlbumAdapter<NoticeItem, BaseViewHolder> adapter;

    private void onClearClick(View v) {
        showClearDialog();
    }

    public final void setupList() {
        // With reverse layout, adapter position 0 sits at the bottom edge and later rows stack
        // above it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,true);
        layoutManager.setStackFromEnd(true);
        noticeList.setLayoutManager(layoutManager);
        noticeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: with 20 rows loaded and position 18 as the last visible one, 20
                // - 18 = 2, which triggers a load. The size counts only data rows, not the empty
                // view.
                if ( maxContentWidth > 0 && !loading && !reachedEnd) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        int pos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            int lastPos = adapter.getData().size();
                            if ( lastPos - pos <= 2) {
                                loadNotices(lastCursor);
                            }
                        }
                    }
                }
            }
        });
        // Binds one notice row. Calendar.MONTH is zero-based, hence the +1, and the time uses the
        // device's default time zone. For instance, 5 January 09:03 renders as "01-05 09:03". The
        // max width is set before TextLinkifier fills the text, and this activity receives its
        // link clicks.
        adapter = new BaseAlbumAdapter<NoticeItem, BaseViewHolder>(R.layout.app_item_msg_notice) {
            @Override
            public void convert(BaseViewHolder helper, NoticeItem item) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(item.getTime());
                helper.setText(R.id.tv_time, StringFormatter.format("%02d-%02d %02d:%02d",
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                TextView tv = helper.getView(R.id.tv_msg_notice_content);
                tv.setMaxWidth(maxContentWidth);
                new TextLinkifier(tv, item.getContent(), MessageNoticeActivity.this);
            }
        };
        noticeList.setAdapter(adapter);
        // 加载空布局
        adapter.setEmptyView(R.layout.app_systom_notice_empty);
        noticeList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so the width is measured once and the first page
                // is requested once.
                noticeList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Row content width is the list width minus the pixel values for 72 and 48. If
                // those return 216 and 144, a 1080-pixel list gives 720. A list narrower than the
                // two together leaves the value at zero or below, which keeps scroll paging off.
                maxContentWidth = noticeList.getWidth() - DensityUtils.dpToPxApp(72.0F) - DensityUtils.dpToPxApp(48.0F);
                loadNotices(lastCursor);
            }
        });
    }

    /**
     * Shows the dialog only when rows exist; with an empty list the clear action does nothing.
     */
    public final void showClearDialog() {
        if (adapter.getData().size() > 0) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setTitle(getString(R.string.app_apply_member_clear_msg));
            dialog.setContent(getString(R.string.app_msg_notice_sure_clear_msg));
            dialog.setListener(new CommonWhiteDialog.DialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog commonWhiteDialog) {
                    // Startable is started before the request and stopped in doFinally, so it is
                    // stopped on both success and error.
                    ServiceLocator.getInstance(Startable.class).start();
                    // The rows are emptied only after getUnreadCount succeeds; the returned number
                    // itself is not used. The dialog is dismissed right away without waiting for
                    // the result.
                    NotifyManager.getInstance().getUnreadCount()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(()-> startService())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageNoticeActivity.this)))
                            .subscribe(integer->clearAdapter(integer),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                    commonWhiteDialog.dismiss();
                }
                private void startService() throws Exception {
                    ServiceLocator.getInstance(Startable.class).stop();
                }

                private void clearAdapter(Integer integer) throws Exception {
                    // The count is read before clearing, so the removal notice covers every row
                    // that was shown.
                    int count = adapter.getData().size();
                    adapter.getData().clear();
                    adapter.notifyItemRangeRemoved(0, count);
                }

                @Override
                public void onCancel(CommonWhiteDialog commonWhiteDialog) {
                    commonWhiteDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing when no user is cached; otherwise it opens the edit screen in mode 1, prefilled
     * with the current sign.
     */
    @Override
    public void onEditSignClick() {
        TUser myUser = UserManager.getInstance().getUser();
        if( myUser == null) {
            return;
        }

        ActivityNavigator.getInstance().openModifyCommon(this, 1,
                Utils.getApp().getString(R.string.app_mine_modify_sign_title), myUser.getSign());
    }

    @Override
    public void openLink(String name, String url) {
        ActivityNavigator.getInstance().openWeb(this, name, url);
    }

    @Override
    public void openChatWithUser(long uid) {
        ActivityNavigator.getInstance().openPrivateChat(this, uid, true);
    }

    @Override
    public void openReport(long uid) {
        ActivityNavigator.getInstance().openPrivateChat(this, uid, false);
    }

    @Override
    public void openProfile(long uid) {
        ActivityNavigator.getInstance().openFamilyDetail(this,uid);
    }

    /**
     * Looks up the user's role in the family before opening the apply list. The subscription is
     * disposed at ON_DESTROY.
     */
    @Override
    public void onFamilyApply(long familyId) {
        ApiClient.getInstance().getFamilyRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familyRole->handleRoleResult(familyId,familyRole),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void handleRoleResult(long familyId, RoleBean familyRole) throws Exception {
        // A null role shows the "quited" message. Role 2 shows the no-authority message. Any other
        // role opens the apply list. The null check comes first because the == 2 comparison
        // unboxes the role.
        if (familyRole.getRole() == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_family_quited);
            return;
        }
        if (familyRole.getRole() == 2) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_family_apply_no_authority);
            return;
        }
        ActivityNavigator.getInstance().openFamilyApplyList(this, familyId);
    }


    @Override
    public void onFamilyInvite(long familyId) {
        // Fetches the family info, then opens the family chat using the returned name; it is
        // disposed at ON_DESTROY.
        ApiClient.getInstance().getFamilyInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(familyRole->handleFamilyResult(familyId,familyRole),ServiceLocator.getInstance(TransferCallback.class)::onFailure);

    }

    private void handleFamilyResult(long familyId, HomeFamilyItem familyRole) throws Exception {
        // A null family shows the "quited" message and opens nothing.
        if (familyRole.getFamily() == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_family_quited);
            return;
        }
        ActivityNavigator.getInstance().openFamilyChat(this, familyId, familyRole.getName());
    }

    @Override
    public void onTabSelected(int tab) {
        ActivityNavigator.getInstance().openMainTab(this,tab);
    }

    /**
     * These listener callbacks take no action in this screen.
     */
    @Override
    public void onIgnored() {

    }

    @Override
    public void onIgnoredAction() {

    }

    @Override
    public void onHandled() {
    }

    @Override
    public void onEventIgnored(long eventId, String action) {
    }

    // Static entry points of the throttled click classes (one per button).

    /** NoticeActivityClick (clear notices action). */
    public static void forwardClearClick(MessageNoticeActivity activity, View view) {
        // onClearClick is private, so the click class in another package reaches it only through
        // this static method.
        activity.onClearClick(view);
    }

    /**
     * The notice rows of a loaded page: the time of each notice is the cursor of the next (older)
     * page, as loadNotifyPage pages by time.
     */
    private static List<NoticeItem> toNoticeItems(List<NotifyItem> notifies) {
        // Sized to the page and filled in order, so the last item's cursor is the last notify's
        // time.
        List<NoticeItem> items = new java.util.ArrayList<>(notifies.size());
        for (NotifyItem notify : notifies) {
            NoticeItem item = new NoticeItem();
            item.cursor = notify.getTime();
            item.time = notify.getTime();
            // Raw text is stored here; links are found later in convert via TextLinkifier.
            item.content = notify.getText();
            items.add(item);
        }
        return items;
    }
}
