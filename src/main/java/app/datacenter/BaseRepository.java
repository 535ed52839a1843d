package app.datacenter;

import org.greenrobot.eventbus.EventBus;

import core.GlobalEventBus;

/**
 * Base of the local repositories: they announce their changes on the app's shared event bus.
 */
public abstract class BaseRepository {

    public EventBus eventBus() {
        return GlobalEventBus.getDefault();
    }
}
