package app.notice;

import datacenter.SearchHistoryRepository;

import event.SearchHistoryChangedEvent;

import wr.m_2;

/**
 * Relays search-history change events from the repository's bus to this manager's bus, registering
 * on the first getInstance call.
 */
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
        SearchHistoryRepository.getInstance().bus().o(this);
    }

    @m_2
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event) {
        bus().k(event);
    }
}
