/*
 * Holds the lazily built EventBus of one chat client. addSubscriber collects subscriber indexes,
 * the first getClient call builds the bus from them under the lock, and postStatus posts
 * ModuleForceLogoutEvent through that bus. The three Single checks always emit true unless a
 * subclass overrides them.
 */
package app.chat;

import java.util.ArrayList;
import java.util.List;

import event.ModuleForceLogoutEvent;

import io.reactivex.Single;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class BaseChatClient {

    /**
     * volatile so the unlocked first read in getClient sees a fully built bus once another thread
     * has set it.
     */
    public volatile EventBus client;
    public final List<SubscriberInfoIndex> subscribers = new ArrayList<>();
    public final Object lock = new Object();

    public final void addSubscriber(SubscriberInfoIndex subscriber) {
        subscribers.add(subscriber);
    }

    public Single<Boolean> isEnabled() {
        return Single.just(true);
    }

    public Single<Boolean> isActive() {
        return Single.just(true);
    }

    public Single<Boolean> isReady() {
        return Single.just(true);
    }

    /**
     * 首次调用时用已添加的订阅者索引创建
     */
    public final EventBus getClient() {
        if (client == null) {
            synchronized (lock) {
                if (client == null) {
                    EventBusBuilder builder = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .sendNoSubscriberEvent(false)
                            .logSubscriberExceptions(false);
                    // Only indexes added before this first build are used; later addSubscriber
                    // calls never reach the bus already built.
                    for (SubscriberInfoIndex subscriber : subscribers) {
                        builder.addIndex(subscriber);
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }

    public final void postStatus(int module) {
        getClient().post(new ModuleForceLogoutEvent(module));
    }

}
