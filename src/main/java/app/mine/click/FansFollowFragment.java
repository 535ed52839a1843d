/*
 * Shows a paged, pull-to-refresh list of users: the follow list when type is 2 and the fans list
 * for any other type, with each row marked by whether the current user follows that person. The
 * type comes from the fragment arguments, and onViewCreated builds the refresh layout and adapter
 * before it loads the first page with a null cursor. Each load asks the repository for 20 users,
 * gets their follow flags from checkFocus, and then replaces or appends rows on the main thread.
 * lastUserId is then set to the last row's id, which becomes the cursor for load-more. Tapping a
 * row opens that user's profile, and tapping its button toggles following and redraws that row.
 */
package app.mine.click;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;

import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import resource.DrawableUtils;
import adapter.BaseAlbumAdapter;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import model.FansFollowItem;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FansFollowFragment extends BaseFragment {
	public SmartRefreshLayout refreshLayout;
	public RecyclerView recyclerView;
	public BaseAlbumAdapter<FansFollowItem, BaseViewHolder> adapter;

	/**
	 * At most one request of each kind is kept: a new load disposes the previous one, and
	 * doFinally clears the field when a request ends.
	 */
	public Disposable followRequest;
	public Disposable fansRequest;

	/**
	 * 2 selects the follow list; every other value selects the fans list.
	 */
	public int type;
	/**
	 * Paging cursor. Null means the first page; after each non-empty page it holds the last row's
	 * user id, which the next load-more sends.
	 */
	public Long lastUserId = null;
	/**
	 * Stores type in the arguments Bundle so that it survives fragment recreation, and onCreate
	 * reads it back from there.
	 */
	public static FansFollowFragment newInstance(int type){
		FansFollowFragment instance = new FansFollowFragment();
		Bundle bundle = new Bundle();
		// This key must match the one read back in onCreate.
		bundle.putInt("type",type);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws if the fragment has no arguments, so instances should be built
		// through newInstance.
		type = requireArguments().getInt("type");
	}
	@Override
	public int getLayoutId() {
		return R.layout.app_fragment_fans_follow;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = findView(R.id.srl_refresh);
		recyclerView = findView(R.id.rv_fans_follow);

		// The adapter and refresh layout must be set up before the first load, because the load's
		// callbacks use both.
		initRecyclerView();
		if (type == 2){
			loadFollowList(lastUserId);
		}else{
			loadFansList(lastUserId);
		}
	}

	/**
	 * Loads one page of up to 20 followed users after the given cursor, turns them into rows with
	 * follow flags through toFollowItems, and applies the result on the main thread. The parameter
	 * shadows the field: the parameter decides whether to replace or append, while the field is
	 * updated as the new cursor.
	 */
	public final void loadFollowList(Long lastUserId){
		// Disposing the earlier request stops its response from being applied after a newer load
		// has started.
		if(followRequest != null){
			followRequest.dispose();
			followRequest = null;
		}
		followRequest = UserManager.getRepository().
				getFollowList(lastUserId, 20).
				observeOn(AndroidSchedulers.mainThread()).
				flatMap(users -> toFollowItems(users)).
				observeOn(AndroidSchedulers.mainThread()).
				doFinally(() -> {
					followRequest = null;
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
					// An empty view is set only when none with children exists yet, so repeated
					// loads do not set it again.
					if(adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0){
						adapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
					}
				}).
				as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
				subscribe(result -> {
					// A null cursor means a first load or a refresh, so the list is replaced.
					// Otherwise a non-empty page is appended and an empty page leaves the list as
					// it is.
					if (lastUserId == null){
						adapter.setList(result);
					}else{
						if(!result.isEmpty()){
							adapter.addData(result);
						}
					}
					if(!result.isEmpty()) {
						// Example: if the last row's user has id 9001, the next load-more asks for
						// users after 9001.
						FansFollowFragment.this.lastUserId = result.get(result.size() - 1).getUser().getUserId();
					}
					// A full page of 20 keeps load-more enabled. A page of 13, for example, marks
					// the end of the data. When the last page is exactly full, one more request
					// returns empty before load-more is switched off.
					refreshLayout.setNoMoreData(result.size() >= 20 ? false : true);
				}, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	/**
	 * Follows the same flow as loadFollowList but for fans, using toFansItems and its own
	 * fansRequest field, so follow and fans requests do not dispose each other.
	 */
	public final void loadFansList(Long lastUserId){
		if(fansRequest != null){
			fansRequest.dispose();
			fansRequest = null;
		}
		fansRequest = UserManager.getRepository().
				getFansList(lastUserId, 20).
				observeOn(AndroidSchedulers.mainThread()).
				flatMap(users -> toFansItems(users)).
				observeOn(AndroidSchedulers.mainThread()).
				doFinally(() -> {
					fansRequest = null;
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
					if(adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0){
						adapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
					}
				}).
				as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).
				subscribe(result -> {
					if (lastUserId == null){
						adapter.setList(result);
					}else{
						if (!result.isEmpty()){
							adapter.addData(result);
						}
					}
                    if (!result.isEmpty()){
                        FansFollowFragment.this.lastUserId = result.get(result.size() - 1).getUser().getUserId();
                    }
                    refreshLayout.setNoMoreData(result.size() >= 20 ? false : true);
				}, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	/**
	 * Sets up the refresh header, footer and listener, the vertical list with its row adapter, and
	 * the handlers for row taps and button taps.
	 */
	public final void initRecyclerView(){
		//初始化刷新组件
		refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
		refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Refresh clears the cursor and asks for the first page, which then replaces the
				// whole list.
				lastUserId = null;
				if (type == 2){
					loadFollowList(null);
				}else{
					loadFansList(null);
				}
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Load-more passes the current cursor, so the page that comes back is appended.
				if(type == 2){
					loadFollowList(lastUserId);
				}else{
					loadFansList(lastUserId);
				}
			}
		});

        //设置列表项
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false));
        // convert fills one app_item_fans_follow row from its FansFollowItem: avatar, name,
        // signature, age badge styled by gender, verification badges and the follow button.
        adapter = new BaseAlbumAdapter<FansFollowItem, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, FansFollowItem item) {
                //设置头像
                ImageLoader.getInstance().loadThumbnail(FansFollowFragment.this.requireContext(),
                        item.getUser().getPortrait(),
                        (ImageView)helper.getView(R.id.iv_user_header),null);
                //设置昵称
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                //设置签名
                helper.setText(R.id.tv_user_sign, item.getUser().getSign());
                //设置年龄
                TextView age = helper.getView(R.id.tv_user_age);
                // The age text is set only when a birthday is present.
                if (item.getUser().getBirthday() != null){
                    age.setText(String.valueOf(item.getUser().getAge()));
                }
                //设置性别
                if (item.getUser().getGender() == 0) {// 女生
					Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
					// Both bounds use the minimum width, so the icon is drawn as a square of that
					// width.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
					age.setCompoundDrawables(drawable, null, null, null);
					age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
					age.setTextColor(Color.parseColor("#FE909A"));
				} else {
					Drawable drawable = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
					age.setCompoundDrawables(drawable, null, null, null);
					age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
					age.setTextColor(Color.parseColor("#88BCF3"));
				}
				// setGone hides each badge when its flag is false.
				helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
				helper.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());

				Button btnFollow = helper.getView(R.id.btn_follow_user_room);
				// The flag comes from checkFocus. A row that had no matching entry keeps whatever
				// focus value the item already had.
				if (item.isFocus()){
					btnFollow.setText(R.string.app_mine_focus_successful);
					btnFollow.setTextColor(0xFF242A38);
					btnFollow.setBackgroundResource(R.drawable.app_stroke_ffb1b7c8_corners_25dp);
				}else{
					btnFollow.setText(R.string.app_mine_focus_to);
					btnFollow.setTextColor(0xFF3e9cff);
					btnFollow.setBackgroundResource(R.drawable.app_stroke_ff3e9cff_corners_25dp);
				}

				btnFollow.setVisibility(View.VISIBLE);
			}
		};
		adapter.setOnItemClickListener((baseAdapter, view, position) -> openUserProfile(baseAdapter, view, position));
		// The button has to be registered as a child click view, or the child click listener below
		// is not called for it.
		adapter.addChildClickViewIds(R.id.btn_follow_user_room);
		adapter.setOnItemChildClickListener((baseAdapter, view, position) -> onFollowChildClick(baseAdapter, view, position));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Wraps each user in a FansFollowItem, collects their ids in the same order, and asks
	 * checkFocus for all of them in one call. The Single emits the same list of items once the
	 * flags are applied.
	 */
	public static Single<List<FansFollowItem>> toFollowItems(List<TUser> result) throws Exception {
		List<FansFollowItem> items = new ArrayList<>();
		//查询关注状态
		List<Long> userIds = new ArrayList<>();
		for (int i = 0; i < result.size(); i++) {
			FansFollowItem item = new FansFollowItem();
			item.setUser(result.get(i));
			userIds.add(result.get(i).getUserId());
			items.add(item);
		}
		return UserManager.getRepository().checkFocus(userIds)
				.map(nullableIsFocusBean -> applyFollowFocus(items, nullableIsFocusBean));
	}

	/**
	 * For each focus entry, finds the first row with the same user id, copies the entry's flag to
	 * it and stops searching for that entry. Example: entries for ids 5 and 8 against rows with
	 * ids 8, 5 and 3 set the flags on rows 8 and 5 and leave row 3 unchanged.
	 */
	public static List<FansFollowItem> applyFollowFocus(List<FansFollowItem> items, IsFocusBean nullableIsFocusBean) throws Exception {
		List<IsFocusBean.FocusBean> focuses = nullableIsFocusBean.getFocuses();
		for (IsFocusBean.FocusBean focuse : focuses) {
			for (int i = 0; i < items.size(); i++) {
				FansFollowItem item = items.get(i);
				if (item.getUser().getUserId() == focuse.getUserId()){
					item.setFocus(focuse.getIsFocus());
					break;
				}
			}
		}
		return items;
	}

	/**
	 * Same conversion as toFollowItems, with the flags applied by applyFansFocus.
	 */
	public static Single<List<FansFollowItem>> toFansItems(List<TUser> result) throws Exception {
		List<FansFollowItem> items = new ArrayList<>();
		List<Long> userIds = new ArrayList<>();
		for (int i = 0; i < result.size(); i++) {
			FansFollowItem item = new FansFollowItem();
			item.setUser(result.get(i));
			userIds.add(result.get(i).getUserId());
			items.add(item);
		}
		return UserManager.getRepository().checkFocus(userIds)
				.map(nullableIsFocusBean -> applyFansFocus(items, nullableIsFocusBean));
	}

	/**
	 * Matches rows the same way as applyFollowFocus: the first row with an equal user id gets the
	 * entry's flag.
	 */
	public static List<FansFollowItem> applyFansFocus(List<FansFollowItem> items, IsFocusBean nullableIsFocusBean) throws Exception {
		List<IsFocusBean.FocusBean> focuses = nullableIsFocusBean.getFocuses();
		for (IsFocusBean.FocusBean focuse : focuses) {
			for (int i = 0; i < items.size(); i++) {
				FansFollowItem item = items.get(i);
				if (item.getUser().getUserId() == focuse.getUserId()){
					item.setFocus(focuse.getIsFocus());
					break;
				}
			}
		}
		return items;
	}

	/**
	 * Reads the row from the fragment's adapter field rather than from the callback's parameter,
	 * then opens that user's profile.
	 */
	private void openUserProfile(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
		FansFollowItem item = this.adapter.getItem(position);
		ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), item.getUser().getUserId());
	}

	/**
	 * Sends focusType 1 for a row that is already followed and 0 otherwise, and updateFollowState
	 * reads the same convention back.
	 */
	private void onFollowChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position){
		FansFollowItem item = this.adapter.getItem(position);
		if (view.getId() == R.id.btn_follow_user_room) {
			followUser(item.getUser().getUserId(), position, item.isFocus() ? 1 : 0);
		}
	}

	/**
	 * from(this) is given no event, so AutoDispose disposes at the end event that matches the
	 * fragment's current lifecycle state.
	 */
	public final void followUser(long userId, int position, Integer focusType){
		UserManager.getRepository().
				focusUser(userId, focusType).
				observeOn(AndroidSchedulers.mainThread()).
				as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).
				subscribe(result -> updateFollowState(position, focusType, result),
						ServiceLocator.getInstance(TransferCallback.class)::onFailure);
	}

	/**
	 * The Boolean result is not read. Any success sets focus to true when focusType was 0 and to
	 * false when it was 1, and setData then redraws that row. Example: tapping an unfollowed row
	 * sends 0, and the row then shows as followed.
	 */
	private void updateFollowState(int position, Integer focusType, Boolean result) throws Exception {
		FansFollowItem item = adapter.getItem(position);
		item.setFocus(focusType == 0);
		adapter.setData(position, item);
	}
}
