package app.listener;

/**
 * A list that can be re-sorted from outside (the family member list's sort menu): the page reloads
 * from its first page in the new order.
 */
public interface SortTypeListener {
    void onSortTypeChanged(int sortType);
}
