/*
 * Keeps a single world chat room id by loading a config through ApiClient and then joining the
 * group it names with the Tencent IM SDK. Callers use fetchRoomId, which returns a cached id at
 * once. Otherwise it queues the caller's emitter and runs at most one config-then-join chain,
 * whose result goes to every queued emitter. Login events start that chain. Logout events clear
 * the id and dispose the chain, which fails any waiting callers with a canceled ApiException.
 */
package chat;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lingxinapp.live.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import app.error.ApiException;
import app.notice.ApiClient;
import app.notice.AppState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import event.LoginEvent;
import event.LogoutEvent;

import app.family.ui.IMException;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class WorldChatManager {
    public static final String TAG = "h";

    public static WorldChatManager instance = null;

    /**
     * Creates the shared instance lazily on first call; the constructor also registers it with the
     * app event bus, so login and logout events reach it from then on.
     */
    public static WorldChatManager getInstance() {
        if (instance == null) {
            instance = new WorldChatManager();
        }
        return instance;
    }

    /**
     * Null until a join succeeds and again after logout; while set, fetchRoomId returns it without
     * any request.
     */
    public String roomId;

    public WorldChatManager() {
        AppState.getInstance().getEventBus().register(this);
    }

    private void joinWorldChatRoom(ConfigBean config, SingleEmitter<String> emitter) throws Exception {
        V2TIMManager.getInstance().joinGroup(config.getWorldChatRoom(), "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Stored before emitting so that later fetchRoomId calls already hit the cache.
                roomId = config.getWorldChatRoom();
                emitter.onSuccess(getRoomId(WorldChatManager.this));
            }

            @Override
            public void onError(int code, String desc) {
                // error 10013 is handled like a successful join
                if (code == 10013) {
                    roomId = config.getWorldChatRoom();
                    emitter.onSuccess(getRoomId(WorldChatManager.this));
                } else {
                    emitter.onError(new IMException(code, desc));
                }
            }
        });
    }

    private SingleSource<String> createJoinSingle(ConfigBean config) throws Exception {
        // Subscribing on the main thread means joinGroup is always called from the main thread.
        return Single.<String>create(emitter -> WorldChatManager.this.joinWorldChatRoom(config, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Non-null while a config-then-join chain is running, and that alone makes later callers only
     * queue.
     */
    public Disposable pendingRequest;
    public List<SingleEmitter<String>> pendingCallbacks = new LinkedList<>();

    private void cancelPending() throws Exception {
        pendingRequest = null;
        // Copy and replace before notifying, so a callback that calls fetchRoomId again adds to
        // the new list instead of the one being iterated.
        List<SingleEmitter<String>> shadow = new ArrayList<>(pendingCallbacks);
        pendingCallbacks = new LinkedList<>();
        for (SingleEmitter<String> emitter : shadow) {
            // Reached through doOnDispose, for example from onLogout; each waiter fails with code
            // -1 and the localized canceled message.
            emitter.onError(new ApiException(-1, com.blankj.utilcode.util.Utils.getApp().getString(R.string.datacenter_http_canceled)));
        }
    }

    private void completePending(String roomId) throws Exception {
        pendingRequest = null;
        // Same copy-then-replace order as cancelPending; every waiter gets the same id.
        List<SingleEmitter<String>> shadow = new ArrayList<>(pendingCallbacks);
        pendingCallbacks = new LinkedList<>();
        for (SingleEmitter<String> emitter : shadow) {
            emitter.onSuccess(roomId);
        }
    }

    private void failPending(Throwable t) throws Exception {
        pendingRequest = null;
        List<SingleEmitter<String>> shadow = new ArrayList<>(pendingCallbacks);
        pendingCallbacks = new LinkedList<>();
        for (SingleEmitter<String> emitter : shadow) {
            emitter.onError(t);
        }
    }

    private void enqueueCallback(SingleEmitter<String> emitter) throws Exception {
        pendingCallbacks.add(emitter);
        // only one join request runs at a time; later callers wait for its result
        if (pendingRequest != null) {
            return;
        }

        // The config is observed on the main thread before flatMap, so the join Single is built
        // there; success and failure each drain the whole queue.
        pendingRequest = ApiClient.getInstance()
                .fetchConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::createJoinSingle)
                .doOnDispose(this::cancelPending)
                .subscribe(this::completePending, this::failPending);
    }

    public Single<String> fetchRoomId() {
        if (roomId != null) {
            return Single.just(roomId);
        }
        // Two callers that subscribe before the join finishes both land in pendingCallbacks and
        // both get the id from that one join.
        return Single.create(this::enqueueCallback)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void logJoinError(Throwable t) throws Exception {
        Log.e(TAG, "joinWorldChat exception", t);
    }

    public static String getRoomId(WorldChatManager manager) {
        return manager.roomId;
    }

    public static void setRoomId(WorldChatManager manager, String roomId) {
        manager.roomId = roomId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onLogin(LoginEvent event) {
        // The id is only cached here; failures are just logged.
        fetchRoomId().subscribe(Functions.emptyConsumer(), WorldChatManager::logJoinError);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        roomId = null;
        if (pendingRequest != null) {
            // Disposing triggers doOnDispose, so cancelPending fails every waiter before the field
            // is cleared again below.
            pendingRequest.dispose();
            pendingRequest = null;
        }
    }
}
