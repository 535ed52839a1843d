/*
 * Registers the test itself on GlobalEventBus and sends requests the server refuses. The test
 * checks that each refusal calling for action elsewhere posts its matching event, carrying the
 * server's message, in request order. The send helper swallows the refusal, since only the events
 * are checked.
 */
package http;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.events.IMGreetLimitedEvent;
import app.events.NeedCertifyEvent;
import app.events.NeedRealPersonEvent;
import app.events.NotEnoughMoneyEvent;
import app.notice.ApiClient;
import core.GlobalEventBus;
import io.reactivex.Single;
import testsupport.ServerTestBase;

/** Server refusals that call for an act elsewhere in the app go out on the shared bus, with the server's message. */
public class ReplyCodeEventsTest extends ServerTestBase {
    public final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void on(NotEnoughMoneyEvent event) {
        heard.add("coins: " + event.getMsg());
    }

    @Subscribe
    public void on(NeedCertifyEvent event) {
        heard.add("certify: " + event.getMsg());
    }

    @Subscribe
    public void on(NeedRealPersonEvent event) {
        heard.add("real person: " + event.getMsg());
    }

    @Subscribe
    public void on(IMGreetLimitedEvent event) {
        heard.add("greet: " + event.getMsg());
    }

    @Test
    public void refusalsForCoinsCertificationRealPersonAndGreetingsAreAnnounced() {
        long self = signIn("13800000051");
        long other = server.store().newUser().id;
        // Registering after setup means only the requests below can add to heard.
        GlobalEventBus.getDefault().register(this);
        ApiClient api = ApiClient.getInstance();
        // The new user has no coins, so sending any gift is refused for insufficient balance.
        send(api.sendGift(other, server.store().gifts.keySet().iterator().next(), 1, 0));
        send(api.setWechat("wx_51", 30));
        // Marking the user certified directly in the server's store moves the same request on to
        // the real-person check.
        server.store().users.get(self).certified = true;
        send(api.setWechat("wx_51", 30));
        // The first greeting passes without an event, and the second is refused for the day, so
        // five requests yield four events.
        send(api.sendGreetRequest());
        send(api.sendGreetRequest());
        // Unregistering before the assertion stops any late event from changing heard.
        GlobalEventBus.getDefault().unregister(this);

        assertEquals(List.of("coins: insufficient balance", "certify: certify first",
                "real person: pass the real-person check first", "greet: greeted already today"), heard);
    }

    private static void send(Single<?> request) {
        try {
            request.blockingGet();
        } catch (RuntimeException refused) {
            // the refusal itself is told by the event
        }
    }
}
