package start;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.notice.ApiClient;
import app.notice.UserManager;
import stubserver.StubServer;

/** Another user's act on the stand-in server, and waiting until the app heard of it. */
final class OtherUser {
    private OtherUser() {
    }

    /** Sends a request with the user's own token; the reply must be a success. */
    static String act(StubServer server, long userId, String path, String json) throws Exception {
        String token;
        synchronized (server.store()) {
            token = server.store().login(server.store().user(userId));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"code\":0"));
        return reply;
    }

    /** A family that the signed-in user founds through the app, open to joining, which members join; its id. */
    static long familyJoinedBy(StubServer server, long... members) throws Exception {
        long family = ApiClient.getInstance().createFamily("山海之家", null).blockingGet().getId();
        act(server, UserManager.getInstance().getUserId(), "/api/family/modify", "{\"familyId\":" + family + ",\"needApproval\":false}");
        for (long member : members) {
            act(server, member, "/api/family/join", "{\"familyId\":" + family + "}");
        }
        return family;
    }

    /** Lets the app run (its IM poll comes once a second) until done holds, for up to 20 s. */
    static void until(ScreenDriver driver, BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            driver.settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
