package manager;

import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import core.GlobalEventBus;
import event.GroupInfoChangedEvent;

/**
 * The IM groups the user has joined, read again from the IM SDK whenever group info changes.
 */
public class GroupSubscriber {
    private static volatile GroupSubscriber instance;

    private GroupSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static GroupSubscriber getInstance() {
        if (instance == null) {
            synchronized (GroupSubscriber.class) {
                if (instance == null) {
                    instance = new GroupSubscriber();
                }
            }
        }
        return instance;
    }

    private volatile List<String> joinedGroups = new ArrayList<>();

    public List<String> getJoinedGroups() {
        return joinedGroups;
    }

    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent event) {
        joinedGroups = V2TIMManager.getInstance().getJoinedGroups();
    }
}
