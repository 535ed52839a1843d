/*
 * Implements the message source listener. Attaching hands this object to ListenerAttacher, and
 * task sorting is delegated to MessageHomeFragment.sortTaskList.
 */
package app.message;

import com.evdarex.sliao.ui.message.MessageHomeFragment;
import com.evdarex.sliao.ui.message.MessageSource;

import java.util.List;

public final class MessageSourceListenerImpl implements MessageSource.MessageSourceListener {
    @Override
    public void onAttached() {
        ListenerAttacher.attachListener(this);
    }

    @Override
    public final List sortTasks(MessageSource source, List list) {
        // The source and raw list pass through unchanged, and the returned list comes from the
        // fragment helper.
        return MessageHomeFragment.sortTaskList(source, list);
    }
}
