package member;

/**
 * A page of the family member list screen (FamilyMemberListActivity). update(sortType) reloads the
 * page from its first page in the given order.
 */
public interface FamilyMemberPage {
    void update(int sortType);
}
