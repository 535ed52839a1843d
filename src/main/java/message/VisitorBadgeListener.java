package message;

/**
 * Lets the message page show or hide the new-visitor badge outside itself (on the main tab bar).
 */
public interface VisitorBadgeListener {
    void showBadge();

    void hideBadge();
}
