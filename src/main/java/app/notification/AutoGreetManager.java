package app.notification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import app.events.AutoGreetStateEvent;
import app.storage.KeyValueStore;
import core.GlobalEventBus;
import event.AutoGreetStateChangedEvent;
import http.HttpClient;
import io.reactivex.Single;
import model.GreetRestriction;
import response.ApiResponse;

/**
 * Automatic greeting: the server sends the user's greeting words, images and clips to new users
 * while it is on. Holds the state (0 off, 1 on), whether the intro has been shown, and the
 * requests that check, start and stop it. Every change of state is posted as
 * AutoGreetStateChangedEvent.
 */
public final class AutoGreetManager {

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    private static final String KEY_INTRO_SHOWN = "auto_greet_intro_shown";

    private static final AutoGreetManager INSTANCE = new AutoGreetManager();

    private volatile int autoGreetState = STATE_OFF;

    private AutoGreetManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static AutoGreetManager getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }

    public int getAutoGreetState() {
        return autoGreetState;
    }

    private void setAutoGreetState(int state) {
        if (autoGreetState != state) {
            autoGreetState = state;
            getEventBus().post(new AutoGreetStateChangedEvent(state));
        }
    }

    public boolean isIntroShown() {
        return KeyValueStore.getInstance().getBoolean(KEY_INTRO_SHOWN, false);
    }

    public void setIntroShown(boolean shown) {
        KeyValueStore.getInstance().putBoolean(KEY_INTRO_SHOWN, shown);
    }

    private static Map<String, Object> params() {
        return new HashMap<>();
    }

    /** Whether the user may turn greeting on now, and why not. */
    public Single<GreetRestriction> checkRestriction() {
        return HttpClient.getInstance().request("/api/user/greet/auto/restriction").params(params())
                .asBean(GreetRestriction.class);
    }

    /** True when the user has greeting content (words, images or clips) to send. */
    public Single<Boolean> checkGreetWords() {
        return HttpClient.getInstance().request("/api/user/greet/auto/check").params(params())
                .asBean(Boolean.class);
    }

    public Single<ApiResponse<Object>> startAutoGreet() {
        return HttpClient.getInstance().request("/api/user/greet/auto/start").params(params())
                .asResponse(Object.class).map(HttpClient::accepted)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        setAutoGreetState(STATE_ON);
                    }
                });
    }

    public Single<ApiResponse<Object>> stopAutoGreet() {
        return HttpClient.getInstance().request("/api/user/greet/auto/stop").params(params())
                .asResponse(Object.class).map(HttpClient::accepted)
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        setAutoGreetState(STATE_OFF);
                    }
                });
    }

    /** Asks the server for the current state (0 off, 1 on). */
    public Single<Integer> refreshAutoGreetState() {
        return HttpClient.getInstance().request("/api/user/greet/auto/state").params(params())
                .asBean(Integer.class)
                .doOnSuccess(this::setAutoGreetState);
    }

    /** The server says the state changed (for example greeting stopped after its quota); ask again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoGreetStateChanged(AutoGreetStateEvent event) {
        refreshAutoGreetState().subscribe(state -> { }, Throwable::printStackTrace);
    }
}
