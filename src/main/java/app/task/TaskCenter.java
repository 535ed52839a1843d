/*
 * Keeps one shared cache of the user's task list, sign-in info and registration activity, loaded
 * through RxJava Singles, and turns it into view models for a home task, a floating task, header
 * items, a registration task list, a popup tip and a grouped task list. Each load method cancels
 * its previous request of the same kind, stores the result on the main thread and calls an apply
 * method, which rebuilds the derived views through the refresh methods. The set and notify methods
 * store each new value and pass changed values to the registered Listener objects. Login, logout
 * and pushed messages drive reloads or a full reset, and countdown timers rerun every refresh when
 * a task deadline passes.
 */
package app.task;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.RewardBean;
import com.evdarex.datacenter.notify.UserTaskCompletedNotify;

import response.ApiResponse;
import eg.NumberFormatter;
import text.StringFormatter;
import com.lingxinapp.live.R;
import fj.TaskApi;
import app.notice.ApiClient;
import app.notice.AppState;
import app.notice.ConfigManager;
import app.notice.GiftRepository;
import app.notice.MessageListener;
import app.notice.UserManager;
import com.google.gson.Gson;
import app.model.SignInfo;
import model.ActionSheetDialog;
import task.HeaderFollowClickListener;
import event.LoginEvent;
import event.LogoutEvent;
import mg.PushMessage;
import app.error.ApiException;
import app.sign.SignApi;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import org.greenrobot.eventbus.Subscribe;
import yh.RegisterApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

/**
 * The constructor registers the instance with the event bus and as a message listener, so creating
 * it is enough to start receiving login, logout and push events.
 */
public class TaskCenter implements MessageListener {

    /**
     * Log tag used by every error log in this class.
     */
    public static final String TAG = "q0";

    /**
     * Callbacks receive null or empty lists when content is cleared, for example on logout or when
     * no task qualifies.
     */
    public interface Listener {
        // 更新首页任务
        void onHomeTaskChanged(TaskItem task);

        // 更新悬浮窗任务信息
        void onFloatTaskChanged(FloatTask task);

        // 头部浮动条任务信息
        void onTaskItemsChanged(List<HeaderFollowClickListener> items);

        // 新手任务信息
        void onRegisterTasksChanged(List<ChatItem> items);

        // 更新任务状态信息
        void onTaskStateChanged(UserTaskList tasks);

        // 任务完成状态变化
        void onTaskCompleted(TaskCompletedInfo info);
    }

    /**
     * Assigned once by getInstance and never reset, so the constructor's registrations happen a
     * single time.
     */
    public static TaskCenter instance;

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static TaskCenter getInstance() {
        if (instance == null) {
            instance = new TaskCenter();
        }
        return instance;
    }

    // 首页任务
    public TaskItem homeTask;
    /**
     * Cached floating-task view. It is still updated while paused; only the listener callbacks are
     * held back.
     */
    public FloatTask floatTask;
    /**
     * Priority order of task types for the home task: refreshHomeTask takes the first type here
     * whose task exists, is not past its deadline and is still below its target.
     */
    public final int[] homeTaskIds = new int[]{30, 27, 16, 17, 18, 19, 20, 1};

    /**
     * Listeners are always notified over a copy of this list, so a callback may add a listener
     * without breaking the loop.
     */
    public final List<Listener> listeners = new LinkedList<>();

    // 悬浮窗任务
    public final int[] floatTaskIds = new int[]{30, 16, 17, 18, 19, 20, 27, 1};

    /**
     * Set by hideFloatTask and cleared only on logout. While true, getFloatTask returns null and
     * setFloatTask stores values without calling listeners.
     */
    public boolean paused = false;
    // 新手任务ids
    public final int[] registerTaskIds = new int[]{30, 27, 17, 19, 16};

    /**
     * Holds an empty list when every built registration item has state 2 (see
     * refreshRegisterTasks).
     */
    public List<ChatItem> registerTasks = Collections.emptyList();
    /**
     * Set by hideRegisterTasks and cleared on logout. It makes isRegisterVisible false, which
     * silences registration callbacks and empties getRegisterTasks.
     */
    public boolean excluded = false;

    /**
     * Task types that produce header items in refreshTaskItems. Being a HashSet, its iteration
     * order, and so the header item order, is the set's order and not the order of the add calls.
     */
    public final Set<Integer> rewardTaskIds = new HashSet<>();

    // 头部浮动条任务信息
    public List<HeaderFollowClickListener> taskItems = Collections.emptyList();

    /**
     * Becomes true on the first getPopupTask call; after that, getPopupTask returns null until
     * onLogout resets it.
     */
    public boolean popupShown = false;

    // 弹框任务信息
    public HeaderTipInfo popupTask;

    /**
     * Starts as three empty lists so getTaskState never returns null, even before any load
     * finishes.
     */
    public UserTaskList taskState = new UserTaskList(
            Collections.emptyList(), Collections.emptyList(), Collections.emptyList()
    );

    /**
     * Null means no list has been loaded since start or logout. The getters use this to decide
     * whether to start a load, and replaceTask edits the cached tasks in place.
     */
    public ListV2Bean taskList;
    /**
     * Keyed by task type (getTaskInfo().getType()), not by task id. If two tasks share a type, the
     * one later in the list wins.
     */
    public final Map<Integer, ListV2Bean.TaskBean> taskById = new HashMap<>();
    // 任务倒计时
    public final Map<Long, CountDownTimer> timers = new HashMap<>();
    /**
     * Last registration info received. refreshRegisterTasks reads it, and it is null before
     * loading and after logout.
     */
    public RegisterInfoV2Bean registerInfo;
    /**
     * Last sign-in info built by buildSignInfo. refreshTaskState adds the sign-in entry only when
     * this is non-null and its function is open.
     */
    public SignInfo signInfo;

    /**
     * Handle of the task-list request in flight, or null when none is running. loadTaskList
     * disposes it before starting a new request.
     */
    public Disposable taskDisposable;
    /**
     * Handle of the registration-info request in flight. It follows the same null-when-idle rule
     * as taskDisposable.
     */
    public Disposable registerDisposable;
    /**
     * Handle of the sign-info request in flight. It follows the same null-when-idle rule as
     * taskDisposable.
     */
    public Disposable signDisposable;

    /**
     * Collects fire-and-forget subscriptions whose results are ignored. onLogout swaps in a new
     * instance, because a disposed CompositeDisposable disposes anything added to it later.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Fills the header task types before registering, so any refresh triggered afterwards already
     * sees the full set.
     */
    public TaskCenter() {
        rewardTaskIds.add(16);
        rewardTaskIds.add(18);
        rewardTaskIds.add(19);
        rewardTaskIds.add(20);
        rewardTaskIds.add(34);
        rewardTaskIds.add(30);
        rewardTaskIds.add(36);

        // Registration with the event bus is what routes LoginEvent and LogoutEvent to the
        // @Subscribe methods below.
        AppState.getInstance().getEventBus().register(this);
        AppState.getInstance().addMessageListener(this);
    }

    /**
     * No duplicate check: adding the same listener twice makes it receive every callback twice.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * The flag is set before notifying, so a refresh that runs during the callbacks cannot show
     * the floating task again.
     */
    public void hideFloatTask() {
        paused = true;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFloatTaskChanged(null);
        }
    }

    /**
     * Listeners get a fresh empty list, but registerTasks keeps its value; it simply stays hidden
     * while excluded is true.
     */
    public void hideRegisterTasks() {
        excluded = true;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onRegisterTasksChanged(new ArrayList<>());
        }
    }

    public final boolean isNotPaused() {
        return !paused;
    }

    /**
     * True only when a user is signed in, the tasks were not hidden with hideRegisterTasks, and
     * the user's gender value is 0.
     */
    public final boolean isRegisterVisible() {
        TUser currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return false;
        }
        return !excluded && currentUser.getGender() == 0;
    }

    public final boolean isPopupAllowed() {
        return !popupShown;
    }

    /**
     * Returns the cached value at once. When no list is cached, it also starts a load whose result
     * reaches listeners later through onFloatTaskChanged.
     */
    public FloatTask getFloatTask() {
        if (!isNotPaused()) {
            return null;
        }
        // The success value is ignored because loadTaskList has already applied the list and
        // refreshed every view before it emits.
        if (taskList == null) {
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> onFloatTaskError(e)
                            )
            );
        }
        return floatTask;
    }

    /**
     * Same pattern as getFloatTask, with no pause check: returns the cached home task and starts a
     * load when nothing is cached.
     */
    public TaskItem getHomeTask() {
        if (taskList == null) {
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "refreshTasks exception", e)
                            )
            );
        }
        return homeTask;
    }

    /**
     * Returns the cached header items and starts a load when no list is cached; results arrive
     * through onTaskItemsChanged.
     */
    public List<HeaderFollowClickListener> getTaskItems() {
        if (taskList == null) {
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> Log.e(TAG, "refreshTasks exception", e)
                            )
            );
        }
        return taskItems;
    }

    /**
     * Returns a new empty list when registration tasks are not visible; otherwise returns the
     * cached list and loads it if missing.
     */
    public List<ChatItem> getRegisterTasks() {
        if (!isRegisterVisible()) {
            return new ArrayList<>();
        }
        if (taskList == null) {
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> onRegisterTasksError(e)
                            )
            );
        }
        return registerTasks;
    }

    /**
     * Returns the popup tip once per login session. It can also return null when called before the
     * task list has loaded.
     */
    public HeaderTipInfo getPopupTask() {
        if (!isPopupAllowed()) {
            return null;
        }
        if (taskList == null) {
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> onPopupTaskError(e)
                            )
            );
        }
        // The flag is set whatever popupTask holds, so after the first call every later call
        // returns null until logout resets it.
        popupShown = true;
        return popupTask;
    }

    /**
     * Unlike the other getters, this always starts both a task-list load and a sign-info load,
     * even when data is cached. It then returns the current state at once.
     */
    public UserTaskList getTaskState() {
        disposables.add(
                createTaskListObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> onTaskStateError(e)
                        )
        );
        disposables.add(
                createSignInfoObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> onSignInfoError(e)
                        )
        );
        return taskState;
    }

    /**
     * Uses the cached list when present; otherwise the returned Single performs a new request,
     * which also updates the whole cache before mapping.
     */
    public Single<TaskContents> getTaskList() {
        return (taskList == null ? createTaskListObservable() : Single.just(taskList))
                .map(task -> buildTaskContents(task));
    }

    /**
     * Scans every task: content of type 1 fills the primary entry and content of type 27 fills the
     * secondary entry. When several tasks share a type, the last one wins, and a missing type
     * leaves that entry unset.
     */
    public static TaskContents buildTaskContents(ListV2Bean bean) throws Exception {
        TaskContents result = new TaskContents();
        for (ListV2Bean.TaskBean task : bean.getTasks()) {
            if (task.getTaskInfo().getType() == 1) {
                TaskContents.Entry entry = new TaskContents.Entry();
                entry.setContent(task.getTaskInfo().getContent());
                result.setPrimaryEntry(entry);
            } else if (task.getTaskInfo().getType() == 27) {
                TaskContents.Entry entry = new TaskContents.Entry();
                entry.setContent(task.getTaskInfo().getContent());
                result.setSecondaryEntry(entry);
            }
        }
        return result;
    }

    /**
     * Every subscription starts a new sign-info request and cancels one already in flight.
     */
    public Single<SignInfo> getSignInfo() {
        return createSignInfoObservable();
    }

    /**
     * Signs in and passes the response on unchanged, while refreshSignInfoAndPass starts a
     * sign-info reload so the sign-in entry in the task state updates.
     */
    public Single<ApiResponse<SignInBean>> fetchSignList() {
        return SignApi.signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> refreshSignInfoAndPass(response));
    }

    /**
     * Each timer is cancelled before the map is cleared, so a stale timer cannot call refreshAll
     * after the data it was set up for has been replaced.
     */
    public final void cancelTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }

    /**
     * Rebuilds every derived view from the current fields. Each refresh reads only cached data, so
     * the order only affects which listener callbacks come first.
     */
    public final void refreshAll() {
        refreshTaskState();
        refreshHomeTask();
        refreshFloatTask();
        refreshRegisterTasks();
        refreshTaskItems();
        refreshPopupTask();
    }

    /**
     * Disposing the previous request runs its doOnDispose, which fails that request's emitter with
     * a request-failed ApiException, so an earlier subscriber gets an error instead of waiting
     * forever.
     */
    private void loadRegisterInfo(SingleEmitter<RegisterInfoV2Bean> emitter) throws Exception {
        if (registerDisposable != null) {
            registerDisposable.dispose();
        }
        registerDisposable = RegisterApi.getRegisterInfoV2()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    registerDisposable = null;
                    emitter.onError(
                            new ApiException(
                                    -1,
                                    Utils.getApp()
                                            .getString(
                                                    R.string.requestFailed
                                            )
                            )
                    );
                })
                .subscribe(
                        result -> {
                            // A finished request leaves the field null, which is how the load
                            // methods and onLogout tell that nothing is in flight.
                            registerDisposable = null;
                            // Applying before onSuccess means subscribers already see the
                            // refreshed registration tasks when they receive the result.
                            applyRegisterInfo(result);
                            emitter.onSuccess(result);
                        },
                        e -> {
                            registerDisposable = null;
                            emitter.onError(e);
                        }
                );
    }

    /**
     * Packs both responses for Single.zip; buildSignInfo depends on this order, with config at
     * index 0 and info at index 1.
     */
    public static Object[] zipConfigAndInfo(com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config, InfoBean info) throws Exception {
        return new Object[]{config, info};
    }

    /**
     * Builds one SignItem per configured day. An item counts as signed when its count is at most
     * the user's sign count; for example, sign count 3 marks items with counts 1, 2 and 3 as
     * signed and leaves count 4 unsigned.
     */
    public static SignInfo buildSignInfo(Object[] arr) throws Exception {
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config =
                (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) arr[0];
        InfoBean info = (InfoBean) arr[1];
        List<SignInfo.SignItem> items = new ArrayList<>(info.getConfigs().length);

        for (InfoBean.ConfigBean cfg : info.getConfigs()) {
            SignInfo.SignItem item = new SignInfo.SignItem();
            item.setCount(cfg.getCount());
            item.setSigned(cfg.getCount() <= info.getSignCount());
            // Only the first reward of an entry is shown. An entry with no rewards gets type -1
            // and an empty description, and no icon.
            if (cfg.getReward().length == 0) {
                item.setType(-1);
                item.setDesc("");
            } else {
                InfoBean.ConfigBean.RewardBean reward = cfg.getReward()[0];
                item.setType(reward.getType());
                item.setDesc(reward.getDesc());
                // An icon sent with the reward takes priority. Otherwise type 1 looks the icon up
                // among gifts and type 2 among dresses, by reward id. Other types, or a failed
                // lookup, leave the icon unset.
                if (TextUtils.isEmpty(reward.getIcon())) {
                    if (reward.getType() == 1) {
                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift =
                                config.getGiftById(reward.getId());
                        if (gift != null) {
                            item.setIcon(gift.getIcon());
                        }
                    } else if (reward.getType() == 2) {
                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dress =
                                config.getDressById(reward.getId());
                        if (dress != null) {
                            item.setIcon(dress.getIcon());
                        }
                    }
                } else {
                    item.setIcon(reward.getIcon());
                }
            }
            items.add(item);
        }
        SignInfo result = new SignInfo();
        result.setSignCount(info.getSignCount());
        result.setTodaySigned(info.getIsTodaySigned());
        result.setItems(items);
        result.setFuncOpen(info.getIsFuncOpen());
        return result;
    }

    /**
     * Single.zip waits for both the gift config and the sign info, so a failure in either fails
     * the whole request. The item mapping then runs on the main thread.
     */
    private void fetchSignInfo(SingleEmitter<SignInfo> emitter) throws Exception {
        if (signDisposable != null) {
            signDisposable.dispose();
        }
        signDisposable = Single.zip(
                GiftRepository.getInstance().fetchConfig(),
                SignApi.getSignInfo(),
                TaskCenter::zipConfigAndInfo
        )
                .observeOn(AndroidSchedulers.mainThread())
                .map(TaskCenter::buildSignInfo)
                .doOnDispose(() -> {
                    signDisposable = null;
                    emitter.onError(
                            new ApiException(
                                    -1,
                                    Utils.getApp()
                                            .getString(
                                                    R.string.requestFailed
                                            )
                            )
                    );
                })
                .subscribe(
                        result -> {
                            signDisposable = null;
                            // Stores the sign info and rebuilds the task state before the
                            // subscriber is told of success.
                            applySignInfo(result);
                            emitter.onSuccess(result);
                        },
                        e -> {
                            signDisposable = null;
                            emitter.onError(e);
                        }
                );
    }

    /**
     * Same request lifecycle as loadRegisterInfo, for the task list.
     */
    private void loadTaskList(SingleEmitter<ListV2Bean> emitter) throws Exception {
        if (taskDisposable != null) {
            taskDisposable.dispose();
        }

        taskDisposable = TaskApi.getTaskList2()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    taskDisposable = null;
                    emitter.onError(
                            new ApiException(
                                    -1,
                                    Utils.getApp().getString(R.string.requestFailed))
                    );
                })
                .subscribe(
                        result -> {
                            taskDisposable = null;
                            // applyTaskList rebuilds the type map, the deadline timers and every
                            // view before subscribers get the result. checkAllTasksDone relies on
                            // this order.
                            applyTaskList(result);
                            emitter.onSuccess(result);
                        },
                        e -> {
                            taskDisposable = null;
                            emitter.onError(e);
                        });
    }

    /**
     * Nothing is requested until subscription. Each subscription starts a new request and cancels
     * any registration-info request already running; subscribeOn keeps the shared fields on the
     * main thread.
     */
    public final Single<RegisterInfoV2Bean> createRegisterInfoObservable() {
        return Single
                .<RegisterInfoV2Bean>create(emitter -> loadRegisterInfo(emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deferred like createRegisterInfoObservable. Because each subscription cancels the previous
     * one, two close calls of a getter that starts a load leave the first subscriber with a
     * request-failed error.
     */
    public final Single<ListV2Bean> createTaskListObservable() {
        return Single
                .<ListV2Bean>create(emitter -> loadTaskList(emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deferred sign-info request; each subscription replaces any sign-info request still running.
     */
    public final Single<SignInfo> createSignInfoObservable() {
        return Single
                .<SignInfo>create(emitter -> fetchSignInfo(emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the first type in floatTaskIds whose task exists, is still valid and is below target.
     * For example, when type 30 has completeValue 5 and target 5, type 16 is checked next. It
     * passes null when none qualifies.
     */
    public final void refreshFloatTask() {
        ListV2Bean.TaskBean targetTask = null;
        long now = ConfigManager.getInstance().getServerTime();
        for (int taskId : floatTaskIds) {
            ListV2Bean.TaskBean task = taskById.get(taskId);
            if (task != null
                    && isTaskValid(task, now)
                    && (task.getCompleteValue() < task.getTaskInfo().getTarget())) {
                targetTask = task;
                break;
            }
        }
        setFloatTask(targetTask == null ? null : toFloatTask(targetTask));
    }

    /**
     * A deadline of -1 means the task never expires. Otherwise the task is valid only while its
     * deadline is strictly after server time, so a deadline equal to now counts as expired.
     */
    public final boolean isTaskValid(ListV2Bean.TaskBean task, long now) {
        return task.getDeadline() == -1 || task.getDeadline() > now;
    }

    /**
     * Same selection as refreshFloatTask, using homeTaskIds instead.
     */
    public final void refreshHomeTask() {
        ListV2Bean.TaskBean targetTask = null;
        long now = ConfigManager.getInstance().getServerTime();
        for (int taskId : homeTaskIds) {
            ListV2Bean.TaskBean task = taskById.get(taskId);
            if (task != null
                    && isTaskValid(task, now)
                    && (task.getCompleteValue() < task.getTaskInfo().getTarget())) {
                targetTask = task;
                break;
            }
        }
        setHomeTask(targetTask == null ? null : toHomeTask(targetTask));
    }

    /**
     * Builds the registration list: first an activity entry, shown only when the activity is open,
     * then one entry per registerTaskIds type with a valid task.
     */
    public final void refreshRegisterTasks() {
        List<ChatItem> items = new LinkedList<>();
        if (registerInfo != null
                && registerInfo.getActivity() != null
                && registerInfo.getActivity().isOpen()) {
            // Id -1 and type 0 set the activity entry apart from real tasks, which carry their own
            // ids and types.
            ChatItem item = new ChatItem();
            item.setId(-1);
            item.setType(0);
            item.setTitle(
                    Utils.getApp()
                            .getString(
                                    R.string.registerActivityTitle
                            )
            );
            if (registerInfo.getActivity().getRewards().length > 0) {
                RegisterInfoV2Bean.ActivityBean.RewardBean reward = registerInfo.getActivity().getRewards()[0];
                // Reward item id 2 is divided by the configured withdraw ratio, and the reward id
                // is set to 0. The 1d factor makes the division fractional: num 150 with ratio 100
                // gives 1.5, shown as "1.50". Any other id keeps its raw count.
                if (reward.getId() == 2L) {
                    ConfigBean config = ApiClient.getInstance().getConfig();
                    item.setRewardId(0);
                    item.setRewardNum(reward.getNum() / 1d / config.getWithdrawRatio());
                    item.setRewardText(
                            StringFormatter.format(
                                    Utils.getApp()
                                            .getString(
                                                    R.string.rewardMoneyFormat
                                            ),
                                    NumberFormatter.format(item.getRewardNum(), 2)
                            )
                    );
                } else {
                    item.setRewardId((int) reward.getId());
                    item.setRewardNum(reward.getNum());
                    item.setRewardText(
                            StringFormatter.format(
                                    Utils.getApp()
                                            .getString(
                                                    R.string.rewardCountFormat
                                            ),
                                    (long) item.getRewardNum()
                            )
                    );
                }
            }
            // State 2 when the activity reward was already received, otherwise 1.
            item.setState(registerInfo.getActivity().isAward() ? 2 : 1);
            items.add(item);
        }
        long now = ConfigManager.getInstance().getServerTime();
        // Unlike the home and floating selections, completed tasks are kept here; their state
        // comes from toRegisterTask.
        for (int taskId : registerTaskIds) {
            ListV2Bean.TaskBean task = taskById.get(taskId);
            if (task != null && isTaskValid(task, now)) {
                items.add(toRegisterTask(task));
            }
        }
        // An empty list never breaks the loop, so it also counts as all awarded. When the activity
        // and every task have state 2, an empty list is published and the section disappears.
        boolean allAwarded = true;
        for (ChatItem item : items) {
            if (item.getState() != 2) {
                allAwarded = false;
                break;
            }
        }
        if (allAwarded) {
            setRegisterTasks(Collections.emptyList());
        } else {
            setRegisterTasks(items);
        }
    }

    /**
     * Splits tasks by period: 1 goes to newbie, 2 to day, and 0 to user only while valid and with
     * reward state 0. Other periods are dropped. The sign-in entry, when present, is always first
     * in the newbie list.
     */
    public final void refreshTaskState() {
        List<UserTaskList.UserTask> user = new LinkedList<>();
        List<UserTaskList.UserTask> newbie = new LinkedList<>();
        List<UserTaskList.UserTask> day = new LinkedList<>();
        // 处理签到任务
        if (signInfo != null && signInfo.isFuncOpen()) {
            UserTaskList.UserTask signInTask = new UserTaskList.UserTask();
            // Id and type -1 set the sign-in entry apart from real tasks, whose ids and types come
            // from the server.
            signInTask.setId(-1);
            signInTask.setType(-1);
            signInTask.setTitle(
                    Utils.getApp().getString(
                            R.string.signInTitle
                    )
            );
            signInTask.setContent(
                    Utils.getApp().getString(
                            R.string.signInContent
                    )
            );
            // The state is 2 once today's sign-in is done and 0 before it.
            if (signInfo.isTodaySigned()) {
                signInTask.setRewardText(
                        Utils.getApp().getString(
                                R.string.signInDone
                        )
                );
                signInTask.setState(2);
            } else {
                signInTask.setRewardText(
                        Utils.getApp().getString(
                                R.string.signInReward
                        )
                );
                signInTask.setState(0);
            }
            newbie.add(signInTask);
        }
        // 处理任务列表
        if (taskList != null) {
            long now = ConfigManager.getInstance().getServerTime();
            for (ListV2Bean.TaskBean task : taskList.getTasks()) {
                switch (task.getTaskInfo().getPeriod()) {
                    case 1:
                        newbie.add(toTaskItem(task));
                        break;
                    case 2:
                        day.add(toTaskItem(task));
                        break;
                    case 0:
                        if (isTaskValid(task, now) && task.getRewardState() == 0) {
                            user.add(toTaskItem(task));
                        }
                        break;
                    default:

                }
            }
        }
        // Listeners are called only when the new lists differ from the stored ones under
        // UserTaskList's equals.
        notifyTaskState(new UserTaskList(
                Collections.unmodifiableList(user),
                Collections.unmodifiableList(newbie),
                day
        ));
    }

    /**
     * Only the task of type 30 can produce a popup. The popup is cleared when that task is
     * missing, expired, already rewarded (reward state 1), or at or above its target.
     */
    public final void refreshPopupTask() {
        ListV2Bean.TaskBean task = taskById.get(30);
        if (task == null || !isTaskValid(task, ConfigManager.getInstance().getServerTime())) {
            notifyPopupTask(null);
        } else {
            if (task.getRewardState() == 1 || (task.getCompleteValue() >= task.getTaskInfo().getTarget())) {
                notifyPopupTask(null);
            } else {
                HeaderTipInfo info = new HeaderTipInfo();
                info.setTitle(task.getTaskInfo().getTitle());
                // The content shows the reward text from formatReward, not the task's own content.
                info.setContent(formatReward(task.getTaskInfo().getRewardV2()));
                notifyPopupTask(info);
            }
        }
    }

    /**
     * One header item for each rewardTaskIds type that has a valid task, completed or not. The
     * order follows the HashSet's iteration.
     */
    public final void refreshTaskItems() {
        List<HeaderFollowClickListener> items = new ArrayList<>();
        long now = ConfigManager.getInstance().getServerTime();
        for (int taskId : rewardTaskIds) {
            ListV2Bean.TaskBean task = taskById.get(taskId);
            if (task != null && isTaskValid(task, now)) {
                items.add(toTaskItemState(task));
            }

        }
        notifyTaskItems(items);
    }

    /**
     * Only the registration list depends on this data, so only that view is rebuilt.
     */
    public final void applyRegisterInfo(RegisterInfoV2Bean info) {
        registerInfo = info;
        refreshRegisterTasks();
    }

    /**
     * Replaces the cache, reindexes tasks by type, recreates the deadline timers and then rebuilds
     * every view.
     */
    public final void applyTaskList(ListV2Bean result) {
        taskList = result;
        // The map is cleared before reindexing so types missing from the new list disappear, and
        // the old timers are cancelled so old deadlines no longer fire.
        taskById.clear();
        cancelTimers();
        long now = ConfigManager.getInstance().getServerTime();
        for (ListV2Bean.TaskBean task : result.getTasks()) {
            taskById.put(task.getTaskInfo().getType(), task);
            // Milliseconds until the deadline on the server clock. A deadline of -1, or one
            // already past, gives a value of at most 0, so no timer is made.
            long taskDate = task.getDeadline() - now;
            // Timers are keyed by remaining time, so tasks expiring at the same moment share one
            // timer. For example, two tasks with deadline now + 60000 create a single 60000 ms
            // timer.
            if (taskDate > 0 && !timers.containsKey(taskDate)) {
                // With the interval equal to the total, the timer does no periodic work; it only
                // fires onFinish once the deadline has passed.
                CountDownTimer timer = new CountDownTimer(taskDate, taskDate) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Do nothing
                    }

                    @Override
                    public void onFinish() {
                        // When this runs, isTaskValid rejects the expired task, so each refresh
                        // drops it from its view.
                        refreshAll();
                    }
                };
                timer.start();
                timers.put(taskDate, timer);
            }
        }
        refreshAll();
    }

    /**
     * Only the task-state view uses sign info, so only that view is rebuilt.
     */
    public final void applySignInfo(SignInfo info) {
        signInfo = info;
        refreshTaskState();
    }

    private void onFloatTaskError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    /**
     * Skips values that are equal to the stored one, so repeated refreshes with the same result
     * don't call listeners again.
     */
    public final void setFloatTask(FloatTask task) {
        if (Objects.equals(floatTask, task)) {
            return;
        }
        floatTask = task;
        // The value is stored even while paused, but listeners are told only when not paused.
        if (isNotPaused()) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onFloatTaskChanged(task);
            }
        }
    }

    /**
     * Stores the task and tells listeners only when it differs from the stored one; there is no
     * pause check.
     */
    public final void setHomeTask(TaskItem task) {
        if (Objects.equals(homeTask, task)) {
            return;
        }
        homeTask = task;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onHomeTaskChanged(task);
        }
    }

    private void onRegisterTasksError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    private void onPopupTaskError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    /**
     * Stores the list even when hidden. Listeners hear of it only when isRegisterVisible is true
     * at this moment.
     */
    public final void setRegisterTasks(List<ChatItem> tasks) {
        if (Objects.equals(registerTasks, tasks)) {
            return;
        }
        registerTasks = tasks;
        if (!isRegisterVisible()) {
            return;
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onRegisterTasksChanged(tasks);
        }
    }

    /**
     * Listeners are called only when the list differs element by element from the stored one.
     */
    public final void notifyTaskItems(List<HeaderFollowClickListener> items) {
        if (Objects.equals(taskItems, items)) {
            return;
        }
        taskItems = items;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onTaskItemsChanged(items);
        }
    }

    /**
     * Only stores the tip; no listener callback exists for it, and it is read through
     * getPopupTask.
     */
    public final void notifyPopupTask(HeaderTipInfo info) {
        if (Objects.equals(popupTask, info)) {
            return;
        }
        popupTask = info;
    }

    private void onTaskStateError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    private void onSignInfoError(Throwable e) {
        Log.e(TAG, "refreshSignInfo exception", e);
    }

    /**
     * Same change check as the other setters, applied to the whole grouped task list.
     */
    public final void notifyTaskState(UserTaskList list) {
        if (Objects.equals(taskState, list)) {
            return;
        }
        taskState = list;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onTaskStateChanged(list);
        }
    }

    private void onLoginTaskError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    private void onLoginRegisterError(Throwable e) {
        Log.e(TAG, "refreshRegisterActivity exception", e);
    }

    private void onLoginSignError(Throwable e) {
        Log.e(TAG, "refreshSingInfo exception", e);
    }

    private void onTaskCompletedError(Throwable e) {
        Log.e(TAG, "refreshTasks exception", e);
    }

    /**
     * Finds the cached task by task id (not by type), stores the new task at that index of
     * getTasks() and reapplies the whole list, which rebuilds the map, the timers and the views.
     * Nothing happens when no list is cached or no id matches.
     */
    public final void replaceTask(ListV2Bean.TaskBean task) {
        if (taskList == null) {
            return;
        }
        for (int i = 0, size = taskList.getTasks().length; i < size; i++) {
            if (taskList.getTasks()[i].getTaskInfo().getId() == task.getTaskInfo().getId()) {
                taskList.getTasks()[i] = task;
                applyTaskList(taskList);
                break;
            }
        }
    }

    /**
     * Returns ApiResponse.empty() when there is no activity. Only the first reward is used, and an
     * activity without rewards leaves the reward fields unset.
     */
    public static ApiResponse<RegisterActivity> buildRegisterActivity(RegisterInfoV2Bean bean) throws Exception {
        if (bean.getActivity() == null) {
            return ApiResponse.empty();
        }
        RegisterActivity result = new RegisterActivity();
        RegisterInfoV2Bean.ActivityBean activity = bean.getActivity();
        result.setOpen(activity.isOpen());
        result.setAwarded(activity.isAward());
        result.setImage(activity.getImage());
        if (activity.getRewards().length > 0) {
            // Reward id 2 is divided by the withdraw ratio and reported with reward id 0, the same
            // conversion as in refreshRegisterTasks.
            if (activity.getRewards()[0].getId() == 2L) {
                ConfigBean config = ApiClient.getInstance().getConfig();
                double amount = activity.getRewards()[0].getNum() / 1d / config.getWithdrawRatio();
                result.setRewardId(0);
                result.setRewardNum(amount);
            } else {
                result.setRewardId((int) activity.getRewards()[0].getId());
                result.setRewardNum(activity.getRewards()[0].getNum());
            }
        }
        return ApiResponse.of(result);
    }

    /**
     * Each subscription also refreshes the cached registration info and registration tasks,
     * through loadRegisterInfo.
     */
    public Single<ApiResponse<RegisterActivity>> getRegisterInfoObservable() {
        return createRegisterInfoObservable()
                .map(bean -> buildRegisterActivity(bean));
    }

    /**
     * Copies type, title and reward. Reward item id 2 becomes reward id 0 with num divided by the
     * withdraw ratio; other ids keep their raw count.
     */
    public final TaskItem toHomeTask(ListV2Bean.TaskBean task) {
        TaskItem result = new TaskItem();
        result.setType(task.getTaskInfo().getType());
        result.setTitle(task.getTaskInfo().getTitle());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            result.setRewardId(0);
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum() / 1d / config.getWithdrawRatio());
        } else {
            result.setRewardId((int) task.getTaskInfo().getRewardV2().getItem().getId());
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return result;
    }

    /**
     * Same reward conversion as toHomeTask; the result is compared with the cached floating task
     * in setFloatTask.
     */
    public final FloatTask toFloatTask(ListV2Bean.TaskBean task) {
        FloatTask result = new FloatTask();
        result.setTitle(task.getTaskInfo().getTitle());
        result.setType(task.getTaskInfo().getType());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            result.setRewardId(0);
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum() / 1d / config.getWithdrawRatio());
        } else {
            result.setRewardId((int) task.getTaskInfo().getRewardV2().getItem().getId());
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return result;
    }

    /**
     * State rule: 2 once the reward state is 1; 0 while below target; otherwise 1, except for
     * period 2, which stays 0. For example, with target 3 and complete value 3, period 1 gives 1
     * and period 2 gives 0.
     */
    public final ChatItem toRegisterTask(ListV2Bean.TaskBean task) {
        ChatItem result = new ChatItem();
        result.setId(task.getTaskInfo().getId());
        result.setTitle(task.getTaskInfo().getTitle());
        result.setType(task.getTaskInfo().getType());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2L) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            result.setRewardId(0);
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum() / 1d / config.getWithdrawRatio());
        } else {
            result.setRewardId((int) task.getTaskInfo().getRewardV2().getItem().getId());
            result.setRewardNum(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        if (task.getRewardState() == 1) {
            result.setState(2);
        } else {
            if (task.getCompleteValue() < task.getTaskInfo().getTarget()) {
                result.setState(0);
            } else {
                if (task.getTaskInfo().getPeriod() == 2) {
                    result.setState(0);
                } else {
                    result.setState(1);
                }
            }
        }

        return result;
    }

    /**
     * The title is the task title followed by the formatted reward. Reward item id 2 is shown with
     * two decimals after the ratio division, and other ids as whole numbers.
     */
    public final HeaderFollowClickListener toTaskItemState(ListV2Bean.TaskBean task) {
        HeaderFollowClickListener item = new HeaderFollowClickListener();
        item.setType(task.getTaskInfo().getType());
        // 金额
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            ConfigBean bean = ApiClient.getInstance().getConfig();
            double amount = task.getTaskInfo().getRewardV2().getItem().getNum() / 1d / bean.getWithdrawRatio();
            item.setTitle(task.getTaskInfo().getTitle() + StringFormatter.format(
                    Utils.getApp()
                            .getString(
                                    R.string.rewardItemMoneyFormat
                            ),
                    NumberFormatter.format(amount, 2)));
        } else {
            double amount = task.getTaskInfo().getRewardV2().getItem().getNum();
            item.setTitle(task.getTaskInfo().getTitle() + StringFormatter.format(
                    Utils.getApp()
                            .getString(
                                    R.string.rewardItemFormat
                            ),
                    NumberFormatter.format(amount, 0)));
        }
        // Completed as soon as the progress reaches the target, whatever the reward state.
        item.setCompleted(task.getCompleteValue() >= task.getTaskInfo().getTarget());
        return item;
    }

    /**
     * Reward type 1 shows the item's maximum using the max formats, type 2 shows num using the
     * type-2 formats, and any other type uses the plain item formats. Within each case, item id 2
     * is divided by the withdraw ratio and shown with two decimals, and any other id is shown with
     * none.
     */
    public final String formatReward(ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward) {
        String text = "";
        double amount;
        switch (reward.getType()) {
            case 1:
                if (reward.getItem().getId() == 2L) {
                    ConfigBean bean = ApiClient.getInstance().getConfig();
                    amount = reward.getItem().getMax() / 1d / bean.getWithdrawRatio();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardMaxMoneyFormat
                                    ),
                            NumberFormatter.format(amount, 2));
                } else {
                    amount = reward.getItem().getMax();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardMaxFormat
                                    ),
                            NumberFormatter.format(amount, 0));
                }
                break;
            case 2:
                if (reward.getItem().getId() == 2L) {
                    ConfigBean bean = ApiClient.getInstance().getConfig();
                    amount = reward.getItem().getNum() / 1d / bean.getWithdrawRatio();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardType2MoneyFormat
                                    ),
                            NumberFormatter.format(amount, 2));
                } else {
                    amount = reward.getItem().getNum();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardType2Format
                                    ),
                            NumberFormatter.format(amount, 0));
                }
                break;
            default:
                if (reward.getItem().getId() == 2L) {
                    ConfigBean bean = ApiClient.getInstance().getConfig();
                    amount = reward.getItem().getNum() / 1d / bean.getWithdrawRatio();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardItemMoneyFormat
                                    ),
                            NumberFormatter.format(amount, 2)
                    );
                } else {
                    amount = reward.getItem().getNum();
                    text = StringFormatter.format(
                            Utils.getApp()
                                    .getString(
                                            R.string.rewardItemFormat
                                    ),
                            NumberFormatter.format(amount, 0)
                    );
                }
        }
        return text;
    }

    /**
     * Builds the task-state entry with the same state rule as toRegisterTask, and also copies
     * target, progress, deadline and reward number for display.
     */
    public final UserTaskList.UserTask toTaskItem(ListV2Bean.TaskBean task) {
        UserTaskList.UserTask item = new UserTaskList.UserTask();
        item.setId(task.getTaskInfo().getId());
        item.setType(task.getTaskInfo().getType());
        item.setTitle(task.getTaskInfo().getTitle());
        item.setContent(task.getTaskInfo().getContent());
        item.setReward(task.getTaskInfo().getRewardV2());
        item.setRewardText(formatReward(task.getTaskInfo().getRewardV2()));
        if (task.getRewardState() == 1) {
            item.setState(2);
        } else {
            if (task.getCompleteValue() < task.getTaskInfo().getTarget()) {
                item.setState(0);
            } else {
                if (task.getTaskInfo().getPeriod() == 2) {
                    item.setState(0);
                } else {
                    item.setState(1);
                }
            }
        }
        item.setTarget(task.getTaskInfo().getTarget());
        item.setCompleteValue(task.getCompleteValue());
        item.setDeadline(task.getDeadline());
        item.setRewardNum(task.getRewardNum());
        return item;
    }

    /**
     * Claims the registration award; the mapping step also starts a reload of the registration
     * info.
     */
    public Single<ActionSheetDialog> createRegisterAwardObservable() {
        return RegisterApi.getRegisterAward()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> toRegisterAward(bean));
    }

    /**
     * The reload is started before the dialog data is built, so the registration entries refresh
     * to the awarded state. A null or empty reward array yields reward id 1 and amount 0.0.
     */
    private ActionSheetDialog toRegisterAward(RegisterAwardBean bean) throws Exception {
        disposables.add(
                createRegisterInfoObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "refreshRegisterActivity exception", e)
                        )
        );
        ActionSheetDialog result = new ActionSheetDialog();
        RegisterAwardBean.RewardBean[] rewards = bean.getRewards();
        if (rewards != null && rewards.length > 0) {
            // Reward id 2 is divided by the withdraw ratio and reported as reward id 0; other ids
            // keep their raw count.
            if (rewards[0].getId() == 2) {
                ConfigBean config = ApiClient.getInstance().getConfig();
                double amount = rewards[0].getNum() / 1d / config.getWithdrawRatio();
                result.setRewardId(0);
                result.setRewardNum(amount);
            } else {
                result.setRewardId(rewards[0].getId());
                result.setRewardNum(rewards[0].getNum());
            }
        } else {
            result.setRewardId(1);
            result.setRewardNum(0.0);
        }
        return result;
    }

    /**
     * Drops the loaded list; it only serves as a signal that loading is done.
     */
    public static Boolean toTrue(ListV2Bean bean) throws Exception {
        return Boolean.TRUE;
    }

    /**
     * Loads the list first when nothing is cached. The check itself reads taskItems, which
     * applyTaskList has already rebuilt by the time the load emits.
     */
    public Single<Boolean> checkAllTasksDone() {
        Single<Boolean> listObservable = taskList == null ? createTaskListObservable().map(bean -> toTrue(bean)) : Single.just(Boolean.TRUE);
        return listObservable.observeOn(AndroidSchedulers.mainThread())
                .map(unused -> allTasksDone(unused));
    }

    /**
     * True when every header item is completed, and also when there are no header items at all.
     */
    private Boolean allTasksDone(Boolean unused) throws Exception {
        for (HeaderFollowClickListener item : taskItems) {
            if (!item.isCompleted()) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Fetches one task and merges it into the cache through replaceTask before emitting it, so
     * every view reflects the update.
     */
    public Single<ListV2Bean.TaskBean> getTaskObservable(long taskId) {
        return TaskApi.getTask2(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> applyTaskUpdate(bean));
    }

    /**
     * Starts the task-list, registration-info and sign-info loads together. Each failure is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        disposables.add(
                createTaskListObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> onLoginTaskError(e)
                        )
        );
        disposables.add(
                createRegisterInfoObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> onLoginRegisterError(e)
                        )
        );
        disposables.add(
                createSignInfoObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> onLoginSignError(e)
                        )
        );
    }

    /**
     * Cancels the in-flight requests (each cancellation fails its waiting subscriber), drops
     * pending subscriptions, clears the caches and timers, pushes empty views and resets the
     * flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (taskDisposable != null) {
            taskDisposable.dispose();
        }
        if (registerDisposable != null) {
            registerDisposable.dispose();
        }
        if (signDisposable != null) {
            signDisposable.dispose();
        }
        // A new CompositeDisposable is needed because the disposed one would dispose, at once,
        // every later subscription added to it.
        if (disposables.size() > 0) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
        taskList = null;
        registerInfo = null;
        signInfo = null;
        taskById.clear();
        cancelTimers();
        // Notify
        notifyTaskState(
                new UserTaskList(Collections.emptyList(), Collections.emptyList(), Collections.emptyList())
        );
        // paused and excluded are reset only after these setters run, so listeners hidden by
        // hideFloatTask or hideRegisterTasks get no callback from this reset.
        setHomeTask(null);
        setFloatTask(null);
        paused = false;
        setRegisterTasks(Collections.emptyList());
        excluded = false;
        notifyTaskItems(Collections.emptyList());
        notifyPopupTask(null);
        popupShown = false;
    }

    /**
     * Messages of other types are ignored. For type 1017, the list is reloaded and listeners are
     * sent the reward parsed from the message.
     */
    @Override
    public void onMessage(int type, PushMessage message) {
        // 任务完成推送
        if (type == 1017) {
            // 同步任务状态
            disposables.add(
                    createTaskListObservable()
                            .subscribe(
                                    Functions.emptyConsumer(),
                                    e -> onTaskCompletedError(e)
                            )
            );

            // The message content is parsed with Gson into the notification bean; the title and
            // reward type come from its task info.
            UserTaskCompletedNotify notify = new Gson().fromJson(message.getContent(), UserTaskCompletedNotify.class);
            ListV2Bean.TaskBean.TaskInfoBean task = notify.getData().getTaskInfo();
            TaskCompletedInfo info = new TaskCompletedInfo();
            info.setTitle(task.getTitle());
            // Reward item id 2 uses the pushed reward number divided by the withdraw ratio, with
            // two decimals. Other ids show the pushed reward number as a count under the item's
            // own id.
            if (task.getRewardV2().getItem().getId() == 2L) {
                ConfigBean config = ApiClient.getInstance().getConfig();
                double amount = notify.getData().getRewardNum() / 1d / config.getWithdrawRatio();
                info.setRewardId(0);
                info.setRewardNum(amount);
                info.setMessage(
                        StringFormatter.format(
                                Utils.getApp()
                                        .getString(
                                                R.string.rewardMoneyFormat
                                        ),
                                NumberFormatter.format(amount, 2))
                );
            } else {
                info.setRewardId((int) task.getRewardV2().getItem().getId());
                info.setRewardNum(notify.getData().getRewardNum());
                info.setMessage(
                        StringFormatter.format(
                                Utils.getApp()
                                        .getString(
                                                R.string.rewardCountFormat
                                        ),
                                notify.getData().getRewardNum())
                );
            }

            // 发送通知
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onTaskCompleted(info);
            }
        }
    }

    /**
     * Claims the reward for one task; the mapping step reloads the task list so reward states
     * update in every view.
     */
    public Single<ActionSheetDialog> getTaskRewardObservable(long taskId) {
        return TaskApi.getTaskReward2(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> toReward(bean));
    }

    /**
     * The reload is started before the dialog data is built. Reward id 2 is divided by the
     * withdraw ratio and reported as id 0; other ids keep their raw count.
     */
    private ActionSheetDialog toReward(RewardBean bean) throws Exception {
        disposables.add(
                createTaskListObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "refreshTasks exception", e)
                        )
        );
        ActionSheetDialog result = new ActionSheetDialog();
        if (bean.getId() == 2L) {
            ConfigBean config = ApiClient.getInstance().getConfig();
            double amount = bean.getNum() / 1d / config.getWithdrawRatio();
            result.setRewardId(0);
            result.setRewardNum(amount);
        } else {
            result.setRewardId((int) bean.getId());
            result.setRewardNum(bean.getNum());
        }
        return result;
    }

    /**
     * Merges the fetched task into the cache and passes it on unchanged.
     */
    private ListV2Bean.TaskBean applyTaskUpdate(ListV2Bean.TaskBean bean) throws Exception {
        replaceTask(bean);
        return bean;
    }

    /**
     * Starts a sign-info reload so the sign-in entry reflects today's sign-in, then returns the
     * response unchanged.
     */
    private ApiResponse<SignInBean> refreshSignInfoAndPass(ApiResponse<SignInBean> bean) throws Exception {
        disposables.add(
                createSignInfoObservable()
                        .subscribe(
                                Functions.emptyConsumer(),
                                e -> Log.e(TAG, "refreshSingInfo exception", e)
                        )
        );
        return bean;
    }

}
