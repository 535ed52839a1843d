package app.gesture;

/**
 * What a list or page wants to hear from a touch gesture (see gesture.GestureListenerAdapter).
 * Every callback is optional.
 */
public interface GestureCallback {

    /** A tap. */
    default void onClick() {
    }

    /** A long press. */
    default void onLongClick() {
    }

    /** A single tap that did not become a double tap. */
    default void onSingleTap() {
    }

    default void onDoubleTap() {
    }

    /** A fling from right to left. */
    default void onSwipeLeft() {
    }

    /** A fling from left to right. */
    default void onSwipeRight() {
    }

    /** A fling to the next page (right to left). */
    default void onNext() {
    }

    /** A fling to the previous page (left to right). */
    default void onPrevious() {
    }

    /** The content is dragged upwards (the finger moves up). */
    default void onScrollUp() {
    }

    /** The content is dragged downwards. */
    default void onScrollDown() {
    }
}
