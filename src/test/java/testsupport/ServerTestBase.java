package testsupport;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.error.ApiException;
import app.notice.ConfigManager;
import app.notice.UserManager;
import io.reactivex.Single;
import server.ApiServerConfig;
import stubserver.StubServer;

/**
 * Runs each test against a fresh in-process stand-in server, reached through the app's own
 * server address; users sign in the way the app does (SMS code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        ApiServerConfig.getInstance().setApiServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        UserManager.getInstance().clearSession();
        server.stop();
    }

    /** Signs in (first time: creates the account) by SMS code; returns the user id. */
    protected long signIn(String phone) {
        UserManager.getInstance().clearSession();
        ConfigManager.getInstance().sendVerifyCode(phone, null, null).blockingGet();
        return UserManager.getInstance().loginBySmsCode(phone, server.lastSmsCode(phone)).blockingGet()
                .getUser().getUserId();
    }

    /** The server's refusal of a request: the ApiException the app's code fails with. */
    protected static ApiException refusal(Single<?> request) {
        try {
            request.blockingGet();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof ApiException) {
                return (ApiException) e.getCause();
            }
            throw e;
        }
        throw new AssertionError("the request was accepted");
    }
}
