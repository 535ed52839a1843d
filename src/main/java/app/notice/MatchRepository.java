package app.notice;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import app.model.MatchInfo;
import core.GlobalEventBus;
import http.HttpClient;
import io.reactivex.Single;

/**
 * Random matching (video or voice): the match in progress, as the call code sets it, and its
 * state on the server.
 */
public final class MatchRepository {
    /** Its own bus: CallForegroundManager registers here as well as on the shared one. */
    private final EventBus eventBus = GlobalEventBus.create();


    private static final MatchRepository INSTANCE = new MatchRepository();

    private volatile MatchInfo matchInfo;

    private MatchRepository() {
    }

    public static MatchRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The match in progress; null when the user is not matching. */
    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfo info) {
        matchInfo = info;
    }

    /** Asks the server for the user's match state and keeps it. */
    public Single<MatchInfo> fetchMatchInfo() {
        return HttpClient.getInstance().request("/api/im/match/info").params(new HashMap<>())
                .asBean(MatchInfo.class)
                .doOnSuccess(this::setMatchInfo);
    }
}
