/*
 * Has one static method that takes a listener; its empty body makes calls do nothing.
 */
package app.message;

import com.evdarex.sliao.ui.message.MessageSource;

public final class ListenerAttacher {
    public static void attachListener(MessageSource.MessageSourceListener listener) {}
}
