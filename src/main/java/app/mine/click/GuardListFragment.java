/*
 * Shows a paged guard ranking list with pull-to-refresh and load-more, either for the current user
 * (type 1) or for everyone (any other type). newInstance writes the type into the arguments and
 * onCreate reads it back. onViewCreated binds the views, calls initRefreshAndList to build the
 * adapter and empty view, then loads page 1. Refresh and load-more adjust the shared page counter
 * and call loadGuardByUser or loadGuardAll. Their results replace or append adapter data on the
 * main thread, and a finally step stops both indicators and installs the empty view.
 */
package app.mine.click;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAlbumAdapter;
import com.uber.autodispose.AutoDispose;
import app.base.BaseFragment;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.GuardListResponse;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import resource.DrawableUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import text.StringFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class GuardListFragment extends BaseFragment {
   public SmartRefreshLayout refreshLayout;
   public RecyclerView recyclerView;
   public BaseAlbumAdapter<GuardListResponse.GuardItem, BaseViewHolder> adapter;
   public View emptyView;
   /**
    * A value of 1 selects the current user's list and any other value the overall list; the
    * empty-view text instead checks for 0.
    */
   public int type;
   /**
    * Next page to request, starting at 1. Refresh resets it, load-more increments it before the
    * request, and a failed load-more rolls it back.
    */
   public int page = 1;

   /**
    * Runs from doFinally, so it fires after success, error or disposal. It stops both indicators
    * because one loader serves refresh and load-more, and it attaches the empty view only when the
    * adapter's empty layout is missing or has no children.
    */
   private void showEmptyAfterRefresh() throws Exception {
      refreshLayout.finishLoadMore();
      refreshLayout.finishRefresh();
      if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
         adapter.setEmptyView(emptyView);
      }
   }

   /**
    * Page 1 replaces the data and later pages append. Fewer than 20 items, the requested page
    * size, ends paging: 20 items keeps load-more on, 7 turns it off, and an empty first page
    * clears the list and turns it off.
    */
   private void onFirstPageLoaded(int page, GuardListResponse guardList) throws Exception {
      List<GuardListResponse.GuardItem> guardItemList = guardList.getList();
      if (page == 1) {
         adapter.setList(guardItemList);
      } else {
         adapter.addData(guardItemList);
      }
      refreshLayout.setNoMoreData(guardItemList.size() < 20);
   }

   /**
    * Same steps as showEmptyAfterRefresh; this is the finally step of loadGuardAll.
    */
   private void showEmptyAfterLoadMore() throws Exception {
      refreshLayout.finishLoadMore();
      refreshLayout.finishRefresh();
      if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
         adapter.setEmptyView(emptyView);
      }
   }

   /**
    * Same replace-or-append and end-of-data rule as onFirstPageLoaded, fed by loadGuardAll.
    */
   private void onMorePageLoaded(int page, GuardListResponse guardList) throws Exception {
      List<GuardListResponse.GuardItem> guardItemList = guardList.getList();
      if (page == 1) {
         adapter.setList(guardItemList);
      } else {
         adapter.addData(guardItemList);
      }
      refreshLayout.setNoMoreData(guardItemList.size() < 20);
   }

   /**
    * Opens the profile of the clicked row's user, reading the item from the adapter at the given
    * position.
    */
   private void onGuardItemClick(com.chad.library.adapter.base.BaseQuickAdapter itemAdapter, View view, int position) {
      ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), adapter.getItem(
              position).getUser().getUserId());
   }

   /**
    * The "type" key must match the one read back in onCreate.
    */
   public static GuardListFragment newInstance(int type) {
      GuardListFragment fragment = new GuardListFragment();
      // Passing the value in arguments rather than a constructor parameter lets it be restored
      // when the system recreates the fragment.
      Bundle args = new Bundle();
      args.putInt("type", type);
      fragment.setArguments(args);
      return fragment;
   }

   public final void initRefreshAndList() {
      refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
      refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
      refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
         @Override
         public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts at the first page, so its result replaces the list.
            page = 1;
            if (type == 1) {
               loadGuardByUser(page);
            } else {
               loadGuardAll(page);
            }
         }

         @Override
         public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request; the loaders undo this if the request fails.
            page++;
            if (type == 1) {
               loadGuardByUser(page);
            } else {
               loadGuardAll(page);
            }
         }
      });

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);

      (adapter = new BaseAlbumAdapter<GuardListResponse.GuardItem, BaseViewHolder>(R.layout.app_item_user_guard) {
         @Override
         public void convert(BaseViewHolder holder, GuardListResponse.GuardItem item) {
            int position = holder.getBindingAdapterPosition();

            TextView tvRankNum = holder.getView(R.id.tv_rank_num);
            TextView tvAge = holder.getView(R.id.tv_age);

            tvRankNum.setText(String.valueOf(item.getRank()));
            // The first three bound positions get the highlighted badge. The else branch resets
            // the colour and background because view holders are reused for other rows.
            if (position < 3) {
               tvRankNum.setTextColor(Color.WHITE);
               tvRankNum.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
            } else {
               tvRankNum.setTextColor(Color.parseColor("#ff838a9e"));
               tvRankNum.setBackground(null);
            }

            ImageLoader.getInstance().loadImage(
                    GuardListFragment.this.requireContext(),
                    item.getUser().getPortrait(),
                    (ImageView) holder.getView(R.id.iv_guard_avatar),
                    null
            );
            holder.setText(R.id.tv_guard_name, item.getUser().getNickName());
            tvAge.setText(String.valueOf(item.getUser().getAge()));
            // Reset on each bind because the unknown-gender branch hides this view, and a recycled
            // holder would otherwise stay hidden.
            tvAge.setVisibility(View.VISIBLE);

            // 性别
            if (item.getUser().getGender() == 0) {
               Drawable drawableNv = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
               // setCompoundDrawables draws with the drawable's bounds, so they must be set first;
               // the width is used for both sides, giving a square icon.
               drawableNv.setBounds(0, 0, drawableNv.getMinimumWidth(), drawableNv.getMinimumWidth());
               tvAge.setCompoundDrawables(drawableNv, null, null, null);
               tvAge.setBackgroundResource(R.drawable.app_user_home_sex_bg);
               tvAge.setTextColor(Color.parseColor("#FE909A"));
            } else if (item.getUser().getGender() == 1) {
               Drawable drawableNan = DrawableUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
               drawableNan.setBounds(0, 0, drawableNan.getMinimumWidth(), drawableNan.getMinimumWidth());
               tvAge.setCompoundDrawables(drawableNan, null, null, null);
               tvAge.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
               tvAge.setTextColor(Color.parseColor("#88BCF3"));
            } else {
               // 未知性别隐藏年龄
               tvAge.setVisibility(View.GONE);
            }
            // Intimacy is shown with no decimal places, followed by ℃.
            holder.setText(R.id.tv_intimate_num, StringFormatter.format(
                    "%.0f℃",
                    Double.valueOf(item.getIntimacy().getValue())
            ));
         }
      }).setOnItemClickListener(this::onGuardItemClick);

      recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
      recyclerView.setAdapter(adapter);

      // The empty view is inflated here, before onViewCreated starts the first load, so the result callbacks
      // never see it null.
      emptyView = View.inflate(requireContext(), R.layout.app_item_mine_user_guard_empty, null);
      TextView tvContext = emptyView.findViewById(R.id.tv_context);

      // Type 0 gets the general no-guardian text; every other type gets the own-list text.
      tvContext.setText(getString(type == 0 ? R.string.app_activity_guardian_no : R.string.app_activity_guardian_no_self));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requireArguments throws when no arguments were set, so the fragment has to be created
      // through newInstance.
      type = requireArguments().getInt("type");
   }

   @Override
   public int getLayoutId() {
      return R.layout.app_fragment_guardian;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      refreshLayout = findView(R.id.srl_refresh);
      recyclerView = findView(R.id.rv_guard);
      // Must run before the first load, because the result and finally callbacks use the adapter
      // and refresh layout it sets up.
      initRefreshAndList();
      if (type == 1) {
         loadGuardByUser(page);
      } else {
         loadGuardAll(page);
      }
   }

   public final void loadGuardByUser(int page) {
      TUser sUser = UserManager.getInstance().getCurrentUser();
      // Without a logged-in user, the method returns before any request is sent, so none of the
      // callbacks below run.
      if (sUser == null) {
         return;
      }
      // Requests 20 items per page and observes on the main thread so the callbacks can update
      // views. The subscription is disposed at ON_DESTROY. The success lambda uses the parameter
      // page, so each response replaces or appends according to its own page.
      ApiClient.getInstance().getUserGuardList(sUser.getUserId(), page, 20)
              .observeOn(AndroidSchedulers.mainThread())
              .doOnError(e -> {
                 // The parameter shadows the field. Only a failed load-more that is still the
                 // latest request rolls back: if load-more set page to 3 and fails, the field
                 // returns to 2, so the next load-more asks for 3 again. If a refresh already
                 // reset it to 1, nothing changes.
                 if (page > 1 && this.page == page) {
                    this.page--;
                 }
              })
              .doFinally(this::showEmptyAfterRefresh)
              .as(AutoDispose.autoDisposable(
                      AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
              .subscribe(res -> onFirstPageLoaded(page, res),
                      ServiceLocator.getInstance(TransferCallback.class)::onFailure);
   }

   public final void loadGuardAll(int page) {
      // Same chain as loadGuardByUser, without the user lookup; results go to onMorePageLoaded and
      // showEmptyAfterLoadMore.
      ApiClient.getInstance().getGuardList(page, 20)
              .observeOn(AndroidSchedulers.mainThread())
              .doOnError(e -> {
                 // Same rollback rule as loadGuardByUser: the field is decremented only for a
                 // failed load-more that is still the latest request.
                 if (page > 1 && this.page == page) {
                    this.page--;
                 }
              })
              .doFinally(this::showEmptyAfterLoadMore)
              .as(AutoDispose.autoDisposable(
                      AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
              .subscribe(res -> onMorePageLoaded(page, res), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
   }
}
