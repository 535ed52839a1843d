package datacenter;

import org.greenrobot.eventbus.EventBus;

import core.GlobalEventBus;

/**
 * The user's search history: the bus on which its changes (SearchHistoryChangedEvent) arrive.
 */
public final class SearchHistoryRepository {

    private static final SearchHistoryRepository INSTANCE = new SearchHistoryRepository();

    private SearchHistoryRepository() {
    }

    public static SearchHistoryRepository getInstance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return GlobalEventBus.getDefault();
    }
}
