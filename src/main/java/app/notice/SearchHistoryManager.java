/*
 * Re-posts search-history change events from SearchHistoryRepository on its own bus, so screens
 * can listen here; the instance registers with the repository bus in its constructor.
 */
package app.notice;

import datacenter.SearchHistoryRepository;

import event.SearchHistoryChangedEvent;

import org.greenrobot.eventbus.Subscribe;

public class SearchHistoryManager extends TextUtil {

    public static volatile SearchHistoryManager instance;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        return instance;
    }

    public SearchHistoryManager() {
        SearchHistoryRepository.getInstance().bus().register(this);
    }

    /**
     * Each SearchHistoryChangedEvent is forwarded unchanged.
     */
    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event) {
        bus().post(event);
    }
}
