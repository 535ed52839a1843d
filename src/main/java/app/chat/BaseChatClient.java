package app.chat;

import java.util.ArrayList;
import java.util.List;

import event.ModuleForceLogoutEvent;

import qo.q_2;

public abstract class BaseChatClient {

    public volatile wr.c_2 client;
    public final List<yr.d_2> subscribers = new ArrayList<>();
    public final Object lock = new Object();

    public final void addSubscriber(yr.d_2 subscriber) {
        subscribers.add(subscriber);
    }

    public q_2<Boolean> isEnabled() {
        return q_2.n(true);
    }

    public q_2<Boolean> isActive() {
        return q_2.n(true);
    }

    public q_2<Boolean> isReady() {
        return q_2.n(true);
    }

    /**
     * 首次调用时用已添加的订阅者索引创建
     */
    public final wr.c_2 getClient() {
        // The volatile field and the second null check under the lock stop two threads that arrive
        // together from building two clients.
        if (client == null) {
            synchronized (lock) {
                if (client == null) {
                    wr.d_2 builder = wr.c_2
                            .b()
                            .e(false)
                            .g(false)
                            .f(false);
                    // Only subscribers added before the first call reach the built client.
                    // Subscribers added later are never seen by it.
                    for (yr.d_2 subscriber : subscribers) {
                        builder.a(subscriber);
                    }
                    client = builder.b();
                }
            }
        }
        return client;
    }

    public final void postStatus(int module) {
        // This builds the client if it does not exist yet. In EventSubscriberIndex, only AppState
        // lists a handler for ModuleForceLogoutEvent.
        getClient().k(new ModuleForceLogoutEvent(module));
    }

}
