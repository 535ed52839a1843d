/*
 * Shows a paged, filterable list of user rows, sometimes with a task row, for one of three list
 * kinds chosen by cityType. A refresh, a load-more or applyFilter picks one of three request
 * methods by cityType. Each method stores the filters, cancels its own earlier request and hands
 * the result to updateUserList, which replaces the list on page 1 and appends deduplicated rows on
 * later pages. Row taps lead to a heartbeat, a chat, voice playback or video, and one shared
 * MediaPlayer serves every voice row. initView runs on the first onResume, before any refresh.
 */
package app.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.UserListAdapter;

import app.base.BaseFragment;

import app.im.callbacks.TransferCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.sliao.manager.effect.GiftEffectManager;

import data.FilterState;
import data.ListItem;

import event.HomeTaskEvent;

import app.gesture.GestureCallback;
import gesture.GestureListenerAdapter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import app.locator.ServiceLocator;

import app.media.DensityUtils;
import app.media.ImageLoader;
import app.media.SpannableBuilder;

import app.model.UserAttributes;
import app.model.UserListItem;
import model.UserVideo;

import app.navigation.ActivityNavigator;

import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;

import org.greenrobot.eventbus.ThreadMode;

import parser.UserAttributesParser;

import resource.DrawableUtils;

import com.uber.autodispose.AutoDispose;

import state.PendingRefresh;

import app.task.TaskItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import util.Logger;
import text.StringFormatter;

import media.MediaItem;

import org.greenrobot.eventbus.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class RecommendCityFragment extends BaseFragment {
    /**
     * Filter values are written only by the three request methods and read back by onRefresh and
     * onLoadMore, so a refresh or load-more reuses the last filter; each stays null until a
     * request stores a value.
     */
    public Integer filterMaxAge = null;
    /**
     * Rows asked for per page; a response with fewer rows than this marks the list as having no
     * more data, e.g. a 13-row response turns load-more off.
     */
    public final int PAGE_SIZE = 20;
    public Boolean filterGender = null;
    /**
     * One pending request per endpoint: each request method disposes only its own field before
     * starting, and the matching doFinally handler sets it back to null.
     */
    public Disposable loadRequest;
    /**
     * Read from the "flag" argument in onCreate. 0, 1 and 2 select loadFilteredUsers,
     * getFilteredUsers and getMoreFilteredUsers; 2 also shows distance instead of city in rows,
     * and 1 always hides the new-user tag. Any other value makes refresh, load-more and
     * applyFilter do nothing.
     */
    public int cityType;
    public Boolean filterOnline = null;
    /**
     * Receives the click and long-click gestures forwarded by touchListener; while it is null
     * those gestures are dropped.
     */
    public GestureCallback callback;
    /**
     * 1-based page of the latest request: raised by onLoadMore before the request is sent, reset
     * to 1 by refresh and applyFilter, and lowered again by rollbackPage when a later page fails.
     */
    public int pageIndex = 1;
    /**
     * Created once in initView and fed every touch on the list through onListTouch.
     */
    public GestureDetector gestureDetector = null;
    public Disposable refreshRequest;
    public Integer filterMinAge = null;
    /**
     * touchListener reads the callback through this accessor at gesture time, so a callback set
     * after initView still takes effect.
     */
    public GestureCallback callback() {
        return callback;
    }
    public RecyclerView userRecyclerView;
    public String filterCity = null;
    public SmartRefreshLayout refreshLayout;
    /**
     * Adapter position of the row currently marked highlighted, or null after a page-1 reload;
     * highlightRandomItem uses it to keep or clear the old highlight.
     */
    public Integer highlightIndex;
    public UserListAdapter userAdapter;
    public Disposable moreRequest;

    /**
     * The "flag" key must match the key read back in onCreate.
     */
    public static RecommendCityFragment newInstance(int cityType) {
        // cityType should be 0, 1 or 2 for refresh and load-more to request anything.
        RecommendCityFragment fragment = new RecommendCityFragment();
        Bundle args = new Bundle();
        args.putInt("flag", cityType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.app_fragment_recommend_city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments bundle; a bundle without the
        // key yields 0, the first list kind.
        cityType = requireArguments().getInt("flag");
    }

    /**
     * URL last handed to the player, compared in playVoice to choose between toggling the current
     * clip and loading a new one.
     */
    public String playingUrl;
    public MediaPlayer voicePlayer;
    /**
     * Row view whose wave animation is running or last ran; stopVoice, completion and release
     * switch it back to the stopped look.
     */
    public TextView playingView;

    /**
     * Called from onDestroy. The player is paused before release, and the field is nulled so a
     * later playVoice creates a fresh player; the playing row gets the stopped wave look.
     */
    public final void releaseVoicePlayer() {
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
            }
            voicePlayer.release();
            voicePlayer = null;

            if (playingView != null) {
                stopWaveAnimation(playingView);
            }
        }
    }

    /**
     * Draws an amount as one image per character in llRedNum, clearing old children first because
     * the row view can be rebound. The fraction is kept only when it has a nonzero digit: 12.5
     * gives the text "12.5" and icons 1, 2, dot, 5, while 3.0 gives "3" and a single icon.
     * Characters other than digits and the dot, such as a minus sign, add no icon.
     */
    public final void renderNumberIcons(LinearLayout llRedNum, double amount) {
        llRedNum.removeAllViews();
        // BigDecimal.valueOf uses the double's shortest decimal text, and toPlainString writes it
        // without exponent notation, so a large amount still comes out as plain digits.
        String amountStr = BigDecimal.valueOf(amount).toPlainString();
        String[] split = amountStr.split("\\.");
        // With no dot the fraction counts as zero, so only the whole-number part is drawn.
        String floatNum = split.length > 1 ? split[1] : "0";
        // The fraction text is tested only for whether it holds a nonzero digit.
        if (floatNum.matches(".*[1-9].*")) {
            floatNum = amountStr;
        } else {
            floatNum = split[0];
        }
        char[] chars = floatNum.toCharArray();
        for (char c1 : chars) {
            String c = String.valueOf(c1);
            ImageView ivNum = new ImageView(requireContext());
            switch (c) {
                case "0":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon0);
                    llRedNum.addView(ivNum);
                    break;
                case "1":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon1);
                    llRedNum.addView(ivNum);
                    break;
                case "2":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon2);
                    llRedNum.addView(ivNum);
                    break;
                case "3":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon3);
                    llRedNum.addView(ivNum);
                    break;
                case "4":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon4);
                    llRedNum.addView(ivNum);
                    break;
                case "5":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon5);
                    llRedNum.addView(ivNum);
                    break;
                case "6":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon6);
                    llRedNum.addView(ivNum);
                    break;
                case "7":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon7);
                    llRedNum.addView(ivNum);
                    break;
                case "8":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon8);
                    llRedNum.addView(ivNum);
                    break;
                case "9":
                    //红色背景数字
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon9);
                    llRedNum.addView(ivNum);
                    break;
                case ".":
                    //红色背景字体
                    ivNum.setImageResource(R.mipmap.app_home_task_number_icon_dian);
                    llRedNum.addView(ivNum);
                    break;
                default:
            }
        }
    }

    /**
     * Runs on the main thread after a heartbeat succeeds. The row is looked up again by user id,
     * so the update lands on the right row even if rows were inserted or removed while the request
     * ran, and position is overwritten with the found index. Clearing the liked flag makes
     * convertUserItem redraw the button as the private-letter action.
     */
    private void onHeartbeatSent(long receiveUserId, int position, HeartbeatBean bean) throws Exception {
        //先修改心动状态,刷新列表
        boolean isNotify = false;
        List<ListItem> data = userAdapter.getData();
        for (int j = 0, dataSize = data.size(); j < dataSize; j++) {
            ListItem listItem = data.get(j);
            // Only type 0 rows hold a UserListItem; task rows are skipped.
            if (listItem.getType() == 0) {
                UserListItem userListItem = (UserListItem) listItem.getData();
                if (userListItem.getUser().getUserId() == receiveUserId) {
                    userListItem.setLiked(false);
                    isNotify = true;
                    position = j;
                    break;
                }
            }
        }
        // If the user is no longer in the list, nothing is redrawn.
        if (isNotify) {
            userAdapter.notifyItemChanged(position);
        }
        //播放礼物特效动画
        if (bean.getGiftId() == 0) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_heartbeat_success);
        } else {
            GiftEffectManager.getInstance().playGiftEffect(bean.getGiftId(), null);
        }
    }

    /**
     * This and the next method give the base class no overlay view and no touch interception from
     * this fragment.
     */
    @Override
    public View getOverlayView() {
        return null;
    }

    @Override
    public boolean onInterceptTouch(ViewGroup ev) {
        return false;
    }

    /**
     * Bridges the GestureDetector built in initView to the callback set from outside; an event is
     * dropped when no callback is set.
     */
    public final GestureCallback touchListener = new GestureCallback() {
        @Override
        public void onClick() {
            if (callback() != null) {
                callback().onClick();
            }
        }

        @Override
        public void onLongClick() {
            if (callback() != null) {
                callback().onLongClick();
            }
        }
    };

    /**
     * 上拉加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request, and rollbackPage lowers it again if the request
        // fails. Filters come from the fields the last request stored, so load-more keeps the
        // current filter.
        pageIndex++;
        //加载更多数据
        switch (cityType) {
            case 0:
                requestLoadPage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            case 1:
                requestRefreshPage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            case 2:
                requestMorePage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            default:
                break;
        }
    }

    public String filterTag = null;

    /**
     * Undoes the increment from onLoadMore after a failed request. Only pages above 1 are rolled
     * back, and only while pageIndex still equals the failed page: if page 3 fails, pageIndex goes
     * from 3 to 2, but if a refresh has since reset it to 1 it is left alone.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && this.pageIndex == failedPage) {
            this.pageIndex = failedPage - 1;
        }
    }

    /**
     * Plays, pauses or restarts one row's voice clip on the single shared MediaPlayer. The full
     * URL joins the configured file server address with path, and a missing config throws here.
     */
    public final void playVoice(String path, TextView textView) {
        ConfigBean config = ConfigManager.getInstance().getConfig();
        Objects.requireNonNull(config);
        String url = Logger.joinUrl(config.getFileServerUrl(), path);
        // The player and its listeners are created lazily, once; playback starts only when
        // asynchronous preparation finishes, through the prepared listener.
        if (voicePlayer == null) {
            voicePlayer = new MediaPlayer();
            voicePlayer.setOnErrorListener(RecommendCityFragment::onVoiceError);
            voicePlayer.setOnCompletionListener(this::onVoiceComplete);
            // 异步准备完成后再开始播放
            voicePlayer.setOnPreparedListener(MediaPlayer::start);
        }
        // Tapping the same clip toggles it: a playing clip pauses, and a paused or finished one
        // restarts from the beginning instead of resuming.
        if (Objects.equals(playingUrl, url)) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.pause();
                stopWaveAnimation(playingView);
            } else {
                voicePlayer.seekTo(0);
                voicePlayer.start();
                startWaveAnimation(textView);
            }
        } else {
            // A different clip resets the player to idle so that a new data source can be set.
            voicePlayer.reset();
            try {
                voicePlayer.setDataSource(url);
                voicePlayer.prepareAsync();
            } catch (IOException e) {
                // On failure the voice-play-failed string goes to TransferCallback.onProgress, and
                // the return leaves the animations, playingUrl and playingView unchanged.
                ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_common_voice_play_failed);
                return;
            }

            // The previous row's animation stops before the new row's starts, so only one row
            // shows the playing wave.
            if (playingView != null) {
                stopWaveAnimation(playingView);
            }
            startWaveAnimation(textView);
            playingUrl = url;
            playingView = textView;
        }
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after an error, so
     * onVoiceComplete resets the wave animation in that case too.
     */
    public static boolean onVoiceError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Only the animation is reset; playingUrl stays, so tapping the same row again restarts the
     * clip through the toggle branch.
     */
    private void onVoiceComplete(MediaPlayer mp) {
        stopWaveAnimation(playingView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Back to page 1 with the stored filters; updateUserList replaces the whole list for page
        // 1.
        pageIndex = 1;
        //刷新数据
        switch (cityType) {
            case 0:
                requestLoadPage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            case 1:
                requestRefreshPage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            case 2:
                requestMorePage(filterGender, filterMinAge, filterMaxAge,
                        filterCity, filterTag, pageIndex, filterOnline);
                break;
            default:
                break;
        }
    }

    /**
     * item的子控件点击事件
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks are handled only for user rows; a task row returns at once.
        ListItem listItem = userAdapter.getItem(position);
        if (listItem.getType() != 0) {
            return;
        }
        UserListItem item = (UserListItem) listItem.getData();
        // The main button opens a private chat when the row's liked flag is false and sends a
        // heartbeat when it is true; a successful heartbeat clears the flag, so the next tap on
        // that row opens the chat.
        if (view.getId() == R.id.vw_btn_bg) {
            if (!item.isLiked()) {
                openUserProfile(item.getUser());
            } else {
                sendHeartbeat(item.getUser().getUserId(), position);
            }
        } else if (view.getId() == R.id.tv_user_voice) {
            playVoice(((UserListItem) listItem.getData()).getVoice().getUrl(), (TextView) view);
        } else if (view.getId() == R.id.iv_user_video) {
            // The video icon is visible only when getVideo is non-null, and this null check keeps
            // the same rule before the player opens.
            UserVideo.Media.Info videoInfo = item.getVideo();
            if (videoInfo != null) {
                startVoiceChat(videoInfo, item.getUser().getUserId());
            }
        }
    }


    /**
     * Registered in initView as the adapter's row click listener. Every row that is not a task row
     * opens that user's page; a task row opens the screen for its task type, and a type with no
     * case does nothing.
     */
    private void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem listItem = userAdapter.getItem(position);
        if (listItem.getType() != 1) {
            UserListItem data = (UserListItem) listItem.getData();
            ActivityNavigator.getInstance().openUserAutoDispose(requireActivity(), data.getUser().getUserId());
            return;
        }
        TaskItem taskItem = (TaskItem) listItem.getData();
        switch (taskItem.getType()) {
            case 1:
                ActivityNavigator.getInstance().openAuthentication(requireActivity());
                break;
            case 17:
                // The album screen needs the signed-in user's id; with no current user the tap is
                // ignored.
                TUser currentUser = UserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    ActivityNavigator.getInstance().openAlbumEdit(requireActivity(), currentUser.getUserId());
                }
                break;
            case 16:
                //语音认证
                ActivityNavigator.getInstance().openVoiceIdentify(requireActivity());
                break;
            case 27:
                //真人认证
                ActivityNavigator.getInstance().openMyRealAuthentication(requireActivity());
                break;
            case 18:
            case 19:
            case 20:
            case 30:
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Called when scrolling stops, with the visible range given as start inclusive and end
     * exclusive.
     */
    private void onVisibleRangeChanged(int startPos, int endPos) {
        highlightRandomItem(startPos, endPos);

    }

    /**
     * 首页任务变化时，更新列表中第10项的任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoHomeTaskChangedEvent(HomeTaskEvent event) {
        // Acts only when the list has at least 10 rows, so that index 9 exists; a shorter list
        // ignores the event, and the task row can only come back through the next page-1 load.
        if (userAdapter.getData().size() > 9) {
            TaskItem taskItem = event.getTask();
            if (taskItem == null) {
                // A null task removes the task row at index 9, if there is one.
                if (userAdapter.getItem(9).getType() == 1) {
                    userAdapter.removeAt(9);
                }
            } else {
                ListItem repeaListItem = userAdapter.getItem(9);
                //第10项还是用户时插入新的任务项，否则直接替换任务
                if (repeaListItem.getType() == 0) {
                    // Example: with user rows 0 to 12, a new task is inserted at 9 and the former
                    // row-9 user moves to 10; a later event only swaps the data held in row 9.
                    ListItem listItem = new ListItem();
                    listItem.setData(taskItem);
                    listItem.setType(1);
                    listItem.setHighlighted(false);
                    userAdapter.addData(9, listItem);
                } else {
                    repeaListItem.setData(taskItem);
                    userAdapter.setData(9, repeaListItem);

                }
            }
        }

    }


    /**
     * 发送心动
     */
    public final void sendHeartbeat(long receiveUserId, int position) {
        // AutoDispose ties the request to the fragment's lifecycle, so a response that arrives
        // after that scope ends is not delivered; failures go to TransferCallback.onFailure.
        ApiClient.getService().heartbeat(receiveUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    onHeartbeatSent(receiveUserId, position, bean);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Page 1 replaces the whole list; a later page appends only users not already shown.
     */
    public final void updateUserList(List<UserListItem> userListItems, int pageIndex) {
        if (pageIndex == 1) {
            //第一页直接用全新数据装载
            List<ListItem> list = new ArrayList<>(userListItems.size());
            for (UserListItem userListItem : userListItems) {
                ListItem listItem = new ListItem();
                listItem.setType(0);
                listItem.setData(userListItem);
                list.add(listItem);
            }
            // The current home task becomes row 9, the tenth row, but only when one exists and the
            // page has at least 10 users.
            TaskItem taskItem = ApiClient.getService().getHomeTask();
            if (userListItems.size() > 9 && taskItem != null) {
                //任务项插在第10个位置
                ListItem listItem = new ListItem();
                listItem.setType(1);
                listItem.setData(taskItem);
                list.add(9, listItem);
            }
            userAdapter.setList(list);
            // A fresh list makes the old highlight position meaningless, so it is cleared before
            // picking a new highlight among the first five rows at most, e.g. rows 0 to 4 of a
            // 20-user page.
            highlightIndex = null;
            highlightRandomItem(0, Math.min(5, userListItems.size()));
        } else {
            //非第一页合并数据，以防存在重复插入
            Set<Long> existsIds = new HashSet<>(userAdapter.getData().size());
            for (ListItem listItem : userAdapter.getData()) {
                if (listItem.getType() == 0) {
                    UserListItem item = (UserListItem) listItem.getData();
                    existsIds.add(item.getUser().getUserId());
                }
            }
            List<ListItem> list = new ArrayList<>();
            for (UserListItem userListItem : userListItems) {
                if (!existsIds.contains(userListItem.getUser().getUserId())) {
                    existsIds.add(userListItem.getUser().getUserId());
                    ListItem listItem = new ListItem();
                    listItem.setType(0);
                    listItem.setData(userListItem);
                    list.add(listItem);
                }
            }
            // If deduplication leaves nothing, the adapter is not touched.
            if (!list.isEmpty()) {
                userAdapter.addData(list);
            }
        }
    }

    /**
     * Used when cityType is 0. Disposing the older load request runs its doFinally, which clears
     * the field and ends the indicators, before the new request starts. The filters are stored
     * even if the request then fails, so the next refresh or load-more uses them.
     */
    public final void requestLoadPage(Boolean gender, Integer minAge, Integer maxAge, String city,
                                      String topic, int pageIndex, Boolean isOnline) {
        //取消上一次未完成的加载请求
        if (loadRequest != null) {
            loadRequest.dispose();
            loadRequest = null;
        }
        filterGender = gender;
        filterMinAge = minAge;
        filterMaxAge = maxAge;
        filterCity = city;
        filterTag = topic;
        filterOnline = isOnline;
        // doFinally runs after success, after an error and on disposal at ON_DESTROY, ending both
        // refresh indicators each time.
        loadRequest = ApiClient.getService()
                .loadFilteredUsers(gender, minAge, maxAge, city, topic, pageIndex, PAGE_SIZE, isOnline)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadEmpty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userListItems -> {
                    // The page number captured by the lambda, not the field, is passed on, so
                    // updateUserList and rollbackPage see the page this request asked for.
                    onLoadSuccess(pageIndex, userListItems);
                }, throwable -> {
                    rollbackPage(pageIndex);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    /**
     * Same flow as requestLoadPage for cityType 1, against getFilteredUsers, with its own
     * pending-request field, so a pending request of another kind is not cancelled.
     */
    public final void requestRefreshPage(Boolean gender, Integer minAge, Integer maxAge, String city,
                                         String topic, int pageIndex, Boolean isOnline) {
        //取消上一次未完成的加载请求
        if (refreshRequest != null) {
            refreshRequest.dispose();
            refreshRequest = null;
        }
        filterGender = gender;
        filterMinAge = minAge;
        filterMaxAge = maxAge;
        filterCity = city;
        filterTag = topic;
        filterOnline = isOnline;
        refreshRequest = ApiClient.getService()
                .getFilteredUsers(gender, minAge, maxAge, city, topic, pageIndex, PAGE_SIZE, isOnline)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onRefreshEmpty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userListItems -> {
                    onRefreshSuccess(pageIndex, userListItems);
                }, throwable -> {
                    rollbackPage(pageIndex);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    /**
     * Same flow for cityType 2, against getMoreFilteredUsers, tracked in moreRequest.
     */
    public final void requestMorePage(Boolean gender, Integer minAge, Integer maxAge, String city,
                                      String topic, int pageIndex, Boolean isOnline) {
        //取消上一次未完成的加载请求
        if (moreRequest != null) {
            moreRequest.dispose();
            moreRequest = null;
        }
        filterGender = gender;
        filterMinAge = minAge;
        filterMaxAge = maxAge;
        filterCity = city;
        filterTag = topic;
        filterOnline = isOnline;
        moreRequest = ApiClient.getService()
                .getMoreFilteredUsers(gender, minAge, maxAge, city, topic, pageIndex, PAGE_SIZE, isOnline)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onMoreEmpty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(userListItems -> {
                    onMoreSuccess(pageIndex, userListItems);
                }, throwable -> {
                    rollbackPage(pageIndex);
                    ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                });
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        // Builds the list, adapter and refresh handlers once, then triggers the first load and
        // registers for events. onDestroy unregisters.
        userRecyclerView = findViewById(R.id.rv_user);
        // The detector wraps touchListener, which looks up the callback at event time.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(requireContext(), new GestureListenerAdapter(touchListener));
        }
        // Returning the detector's result consumes the touches it handles, so the list receives
        // only those it returns false for.
        userRecyclerView.setOnTouchListener((v, event) -> onListTouch(v, event));
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setDragRate(0.9f);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Load-more and refresh both go through the cityType switch; the first refresh comes from
        // autoRefresh at the end of this method.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        refreshLayout.setOnRefreshListener(this::onRefresh);
        userAdapter = new UserListAdapter() {
            @Override
            public void convertUserItem(BaseViewHolder helper, boolean isSmallRedBk, UserListItem item) {
                ImageLoader.getInstance().loadImage(RecommendCityFragment.this.requireContext(), item.getUser().getPortrait(),
                        (ImageView) helper.getView(R.id.iv_avatar), null);
                List<String> messages = new ArrayList<>();
                TUser mine = UserManager.getInstance().getCurrentUser();
                // List kind 2 shows distance: above 1000 it is divided by 1000 and formatted with
                // the %.2fkm pattern, e.g. 1500 passes 1.5; at 1000 or below the nearby string is
                // shown.
                if (getCityTypeOf(RecommendCityFragment.this) == 2) {
                    if (mine != null && mine.getGender() == 0 && item.getDistance() != null) {
                        messages.add(item.getDistance().doubleValue() > 1000.0
                                ? StringFormatter.format("%.2fkm", item.getDistance().doubleValue() / 1000.0)
                                : RecommendCityFragment.this.getString(R.string.app_home_nearby));
                    }
                } else {
                    if (mine != null && mine.getGender() == 0 &&
                            item.getExtra() != null && !TextUtils.isEmpty(item.getExtra().getCity())) {
                        messages.add(StringFormatter.format("%s", item.getExtra().getCity()));
                    }
                }
                if (item.getUser().getBirthday() != null) {
                    messages.add(StringFormatter.format(RecommendCityFragment.this.getString(R.string.app_common_format_age), item.getUser().getAge()));
                }
                if (getCityTypeOf(RecommendCityFragment.this) != 1) {
                    if (mine != null && mine.getGender() == 0) {
                        helper.setGone(R.id.tv_is_new_user, !item.isNew());
                    } else {
                        helper.setGone(R.id.tv_is_new_user, true);
                    }
                } else {
                    helper.setGone(R.id.tv_is_new_user, true);
                }
                // The attributes are parsed once for the occupation and again for the hobby, so
                // either may be missing without affecting the other.
                if (item.getExtra() != null) {
                    UserAttributes userAttributes = UserAttributesParser.parse(item.getExtra().getAttributes());
                    if (userAttributes != null && userAttributes.getOccupation() != null) {
                        messages.add(StringFormatter.format("%s", userAttributes.getOccupation().getName()));
                    }
                }
                if (item.getExtra() != null) {
                    UserAttributes userAttributes = UserAttributesParser.parse(item.getExtra().getAttributes());
                    if (userAttributes != null && userAttributes.getHobby() != null) {
                        messages.add(StringFormatter.format("%s", userAttributes.getHobby().getName()));
                    }
                }
                // With no parts the text is set to empty, so the view does not keep text from an
                // earlier bind.
                if (messages.size() > 0) {
                    SpannableBuilder spannableBuilder = SpannableBuilder.of((TextView) helper.getView(R.id.tv_user_info));
                    for (int i = 0; i < messages.size(); i++) {
                        String message = messages.get(i);
                        if (i > 0) {
                            spannableBuilder.append(" | " + message);
                        } else {
                            spannableBuilder.append(message);
                        }
                    }
                    spannableBuilder.build();
                } else {
                    ((TextView) helper.getView(R.id.tv_user_info)).setText("");
                }
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                helper.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                helper.setGone(R.id.tv_high_quality, !item.getUser().getIsCharged());
                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                helper.setGone(R.id.iv_user_video, item.getVideo() == null);
                // A voice clip hides the signature and shows the clip length as duration divided
                // by 1000 with a seconds mark; without a clip the signature shows, or a
                // placeholder string when it is empty.
                UserListItem.Voice voice = item.getVoice();
                if (voice != null) {
                    helper.setGone(R.id.tv_user_sign, true);
                    helper.setGone(R.id.tv_user_voice, false);
                    helper.setText(R.id.tv_user_voice, (voice.getDuration() / 1000L) + "″");
                } else {
                    if (!TextUtils.isEmpty(item.getUser().getSign())) {
                        helper.setText(R.id.tv_user_sign, item.getUser().getSign());
                        helper.setGone(R.id.tv_user_sign, false);
                        helper.setGone(R.id.tv_user_voice, true);
                    } else {
                        helper.setGone(R.id.tv_user_sign, false);
                        helper.setGone(R.id.tv_user_voice, true);
                        helper.setText(R.id.tv_user_sign,R.string.app_home_room_user_sign_null);
                    }
                }

                TextView tvBtnTxt = helper.getView(R.id.tv_btn_txt);
                View vwBg = helper.getView(R.id.vw_btn_bg);
                View findViewById = helper.findView(R.id.vw_online);
                Boolean online = item.getOnline();
                // A null online value counts as offline.
                if (online != null && online) {
                    findViewById.setVisibility(View.VISIBLE);
                } else {
                    findViewById.setVisibility(View.GONE);

                }
                ImageView iv_icon = helper.getView(R.id.iv_icon);
                // The button follows the liked flag that onHeartbeatSent clears: false shows the
                // private-letter text and icon, true the heart text and icon, both on the same
                // background.
                if (!item.isLiked()) {
                    tvBtnTxt.setText(R.string.app_home_private_letter);
                    vwBg.setBackgroundResource(R.drawable.app_home_user_list_bg_gray_bg);
                    iv_icon.setImageResource(R.mipmap.app_home_user_list_letter);
                } else {
                    tvBtnTxt.setText(R.string.app_home_title_heart);
                    vwBg.setBackgroundResource(R.drawable.app_home_user_list_bg_gray_bg);
                    iv_icon.setImageResource(R.mipmap.app_home_user_list_heart);
                }
            }

            /**
             * 设置任务
             */
            @Override
            public void convertTaskItem(BaseViewHolder helper, TaskItem taskItem) {
                // Task types with no case here, and currencies other than 0 and 1 below, leave
                // their images as they are.
                ImageView task_txt = helper.getView(R.id.iv_red_txt);
                //设置红色文本
                switch (taskItem.getType()) {
                    case 1:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_real_name);
                        break;
                    case 27:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_real_person);
                        break;
                    case 30:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_avatar);
                        break;
                    case 16:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_voice);
                        break;
                    case 17:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_photo);
                        break;
                    case 18:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_heart_speaker);
                        break;
                    case 19:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_base_info);
                        break;
                    case 20:
                        task_txt.setImageResource(R.mipmap.app_home_task_red_txt_more_info);
                        break;
                    default:
                        break;
                }
                //设置任务图标
                ImageView iv_privce = helper.getView(R.id.iv_privce);
                switch (taskItem.getCurrency()) {
                    case 0:
                        iv_privce.setImageResource(R.mipmap.app_home_task_yuan_icon);
                        break;
                    case 1:
                        iv_privce.setImageResource(R.mipmap.app_home_task_zuan_icon);
                        break;
                }
                //设置红色背景数字
                LinearLayout ll_red_num = helper.getView(R.id.ll_red_num);
                // The amount is drawn as digit and dot images by renderNumberIcons.
                renderNumberIcons(ll_red_num, taskItem.getAmount());

            }
        };

        // Only these three child views report clicks to onItemChildClick.
        userAdapter.addChildClickViewIds(R.id.vw_btn_bg, R.id.tv_user_voice, R.id.iv_user_video);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //处理子控件点击
            RecommendCityFragment.this.onItemChildClick(adapter, view, position);
        });

        userAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemChildLongClick(adapter, view, position);
        });

        userRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Highlighting is recomputed only once scrolling stops. Both visible positions
                // must exist, and the end is made exclusive and capped at the data size so subList
                // in highlightRandomItem stays in range; e.g. with the empty view showing, first
                // and last are 0 but the data is empty, giving the range 0 to 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = manager.findFirstVisibleItemPosition();
                    if (first == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int last = manager.findLastVisibleItemPosition();
                    if (last == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onVisibleRangeChanged(first, Math.min(last + 1, userAdapter.getData().size()));
                }
            }
        });
        // With no item animator, the notifyItemChanged calls from highlighting and heartbeats
        // redraw rows without change animations.
        userRecyclerView.setItemAnimator(null);
        userRecyclerView.setAdapter(userAdapter);
        // Triggers the refresh listener, which loads page 1 for this list kind.
        refreshLayout.autoRefresh();

        // Must stay paired with the unregister in onDestroy.
        ApiClient.getService().getEventBus().register(this);

    }

    /**
     * 打开视频播放
     */
    public final void startVoiceChat(UserVideo.Media.Info videoInfo, long userId) {
        // Pauses any voice clip first, then opens the video player with a MediaItem holding the
        // user id through setSize, the video path, the selected flag and a width of 3.
        stopVoice();
        MediaItem mediaItem = new MediaItem();
        mediaItem.setSize(userId);
        mediaItem.setPath(videoInfo.getPath());
        mediaItem.setSelected(true);
        mediaItem.setWidth(3);
        ActivityNavigator.getInstance().openVideoPlayer(requireActivity(), mediaItem);
    }

    /**
     * Marks one random liked user row in the range start to end, end exclusive, as highlighted.
     * Callers keep end within the data size, since subList throws otherwise.
     */
    public final void highlightRandomItem(int start, int end) {
        if (end < 0 || end < start) {
            return;
        }
        if (userAdapter == null) {
            return;
        }
        //随机选择可见区域（心动中）中的随机项突出显示
        List<ListItem> data = userAdapter.getData();
        List<ListItem> visibleList = data.subList(start, end);

        //挑选可心动的可见项
        List<ListItem> likedList = new ArrayList<>();

        //重置上一次高亮的项
        if (highlightIndex != null) {
            //上一次高亮的项仍在可见区域内时保持不变
            if (highlightIndex > start && highlightIndex < end) {
                return;
            }
            // Outside the range the old row is unmarked and redrawn before a new pick; with the
            // range 2 to 8, an old index of 9 lands here, while 5 returned above with nothing
            // changed.
            ListItem listItem = data.get(highlightIndex);
            if (listItem.isHighlighted()) {
                listItem.setHighlighted(false);
                userAdapter.notifyItemChanged(highlightIndex);
            }
        }

        // Only user rows with the liked flag set are candidates; when none are visible nothing new
        // is highlighted and highlightIndex keeps its old value.
        for (ListItem item : visibleList) {
            if (item.getType() == 0 &&
                    ((UserListItem) item.getData()).isLiked()) {
                likedList.add(item);
            }
        }

        //存在可心动的可见项
        if (likedList.size() > 0) {
            //随机选择一个可见项
            int index = ThreadLocalRandom.current().nextInt(likedList.size());
            //高亮颜色
            ListItem listItem = likedList.get(index);
            listItem.setHighlighted(true);
            // The index is looked up in the full data list, because the random index counts only
            // within likedList.
            int i = data.indexOf(listItem);
            userAdapter.notifyItemChanged(i);
            highlightIndex = i;
        }
    }

    /**
     * Puts a freshly fetched animated drawable, 44 by 12 dp, to the left of the text and starts
     * it; setCompoundDrawables uses the drawable's bounds, so setBounds must come first.
     */
    public final void startWaveAnimation(TextView view) {
        AnimationDrawable playingAnim = (AnimationDrawable) DrawableUtils.getDrawable(R.drawable.app_home_voice_open_anim);
        playingAnim.setBounds(0, 0, DensityUtils.dpToPxApp(44.0f), DensityUtils.dpToPxApp(12.0f));
        view.setCompoundDrawables(playingAnim, null, null, null);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.mipmap.app_home_user_item_voice_swave_play);
        playingAnim.start();
    }

    /**
     * Pauses without releasing, so the player and playingUrl remain for the next tap; called from
     * onPause and before a video opens.
     */
    public final void stopVoice() {
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.pause();
        }
        if (playingView != null) {
            stopWaveAnimation(playingView);
        }
    }

    /**
     * Restores the stopped look: a static drawable of the same 44 by 12 dp size, the idle
     * background and a fixed text color.
     */
    public final void stopWaveAnimation(TextView view) {
        Drawable normalAnim = DrawableUtils.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        normalAnim.setBounds(0, 0, DensityUtils.dpToPxApp(44.0f), DensityUtils.dpToPxApp(12.0f));
        view.setCompoundDrawables(normalAnim, null, null, null);
        view.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        view.setTextColor(Color.parseColor("#C37BFA"));
    }

    /**
     * initView creates gestureDetector before it attaches this listener.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * doFinally handler for load requests: clears the field and ends both the refresh and
     * load-more indicators, since either one may have started the request, then sets the empty
     * layout only if none is set yet.
     */
    private void onLoadEmpty() throws Exception {
        loadRequest = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
            userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * A short response, fewer than PAGE_SIZE rows before deduplication, turns load-more off; a
     * full 20-row response keeps it on even if every row was a duplicate.
     */
    private void onLoadSuccess(int pageIndex, List<UserListItem> userListItems) throws Exception {
        //新增用户列表
        updateUserList(userListItems, pageIndex);
        //判断是否加载完毕
        refreshLayout.setNoMoreData(userListItems.size() < PAGE_SIZE);
    }

    /**
     * Same steps as onLoadEmpty, for refresh requests.
     */
    private void onRefreshEmpty() throws Exception {
        refreshRequest = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
            userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Handles getFilteredUsers results in the same way as onLoadSuccess.
     */
    private void onRefreshSuccess(int pageIndex, List<UserListItem> userListItems) throws Exception {
        //新增用户列表
        updateUserList(userListItems, pageIndex);
        //判断是否加载完毕
        refreshLayout.setNoMoreData(userListItems.size() < PAGE_SIZE);
    }

    /**
     * Same steps as onLoadEmpty, for more requests.
     */
    private void onMoreEmpty() throws Exception {
        moreRequest = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
            userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    private void onMoreSuccess(int pageIndex, List<UserListItem> userListItems) throws Exception {
        //新增用户列表
        updateUserList(userListItems, pageIndex);
        //判断是否加载完毕
        refreshLayout.setNoMoreData(userListItems.size() < PAGE_SIZE);
    }

    /**
     * Opens the private chat screen for the user, passing false as the third argument; used by the
     * row's main button when its liked flag is false.
     */
    public final void openUserProfile(TUser user) {
        ActivityNavigator.getInstance().openPrivateChat(requireActivity(), user.getUserId(), false);
    }

    /**
     * Releases the voice player and unregisters from the event bus that initView registered with.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVoicePlayer();
        ApiClient.getService().getEventBus().unregister(this);
    }

    @Override
    public void onPause() {
        // Pauses playback when the fragment leaves the foreground; the player is released only in
        // onDestroy.
        super.onPause();
        stopVoice();

    }

    /**
     * 首次进入时初始化列表，有待刷新标记时刷新列表
     */
    @Override
    public void onResume() {
        // The views are built lazily on the first onResume call. They must exist before the
        // pending-refresh check below.
        if (!initialized) {
            initialized = true;
            initView();
        }
        // Refreshes once for a pending flag, then clears it so the next onResume does not repeat it.
        if (refreshLayout != null && PendingRefresh.pendingRefresh != null) {
            refreshLayout.autoRefresh();
            PendingRefresh.pendingRefresh = null;
        }
        super.onResume();
    }

    /**
     * Set by the first onResume; scrollToTop checks it, because the views do not exist before
     * initView.
     */
    public boolean initialized = false;

    /**
     * Jumps to the first row and reloads page 1; it does nothing before initView has run.
     */
    public void scrollToTop() {
        if (!initialized) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = userRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Can be called before or after initView, because touchListener reads the field at event time.
     */
    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessor the anonymous adapter uses to read this fragment's list kind.
     */
    public static int getCityTypeOf(RecommendCityFragment fragment) {
        return fragment.cityType;
    }

    /**
     * 应用筛选条件
     */
    public void applyFilter(FilterState bean) {
        // Starts again from page 1 with the new filter; the request method stores the filter
        // fields, so later refreshes and load-mores keep it, and it cancels a pending request of
        // the same kind first.
        pageIndex = 1;
        switch (cityType) {
            case 0:
                requestLoadPage(bean.getGender(), bean.getMinAge(), bean.getMaxAge(),
                        bean.getCity(), bean.getTag(), 1, bean.isOnline());
                break;
            case 1:
                requestRefreshPage(bean.getGender(), bean.getMinAge(), bean.getMaxAge(),
                        bean.getCity(), bean.getTag(), 1, bean.isOnline());
                break;
            case 2:
                requestMorePage(bean.getGender(), bean.getMinAge(), bean.getMaxAge(),
                        bean.getCity(), bean.getTag(), 1, bean.isOnline());
                break;
            default:
                break;
        }
    }

    /**
     * The filter picked on the user search screen, applied as in applyFilter(FilterState).
     */
    public void applyFilter(screen.UserScreenFilter filter) {
        applyFilter(FilterState.of(filter));
    }

    /**
     * The gesture callback set through setCallback, or null when none is set yet.
     */
    public GestureCallback getCallbackField() {
        return callback;
    }
}
