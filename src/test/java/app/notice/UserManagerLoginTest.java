/*
 * Runs SMS-code login against a StubServer started on a free port for each test. The test asks for
 * a code, reads back the code the server issued, and logs in. Success must leave the token and
 * user id in UserManager; a wrong code must leave neither.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.login.beans.LoginBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.error.ApiException;
import server.ApiServerConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerLoginTest {
    private static final String PHONE = "13800000001";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Utils needs the application before UserManager and ConfigManager use it.
        Utils.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, and baseUrl reports the one it picked.
        server = StubServer.start(0);
        ApiServerConfig.getInstance().setApiServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        // UserManager is a singleton, so clearing its session keeps one test's token from reaching
        // the next.
        UserManager.getInstance().clearSession();
        server.stop();
    }

    @Test
    public void smsCodeLoginKeepsTheSessionAndReadsTheUserBack() {
        ConfigManager.getInstance().sendVerifyCode(PHONE, null, null).blockingGet();

        LoginBean login = UserManager.getInstance().loginBySmsCode(PHONE, server.lastSmsCode(PHONE)).blockingGet();

        assertEquals(login.getToken(), UserManager.getInstance().getToken());
        TUser self = UserManager.getInstance().fetchCurrentUser().blockingGet();
        assertEquals(login.getUser().getUserId(), self.getUserId());
        assertEquals(self.getUserId(), UserManager.getInstance().getUserId());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndLeavesNoSession() {
        ConfigManager.getInstance().sendVerifyCode(PHONE, null, null).blockingGet();
        // The wrong code is chosen so that it always differs from the code the server issued, even
        // if that code happens to be "000000".
        String wrong = server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000";

        Exception error = assertThrows(RuntimeException.class,
                () -> UserManager.getInstance().loginBySmsCode(PHONE, wrong).blockingGet());

        // RxJava's blockingGet wraps a checked error in a RuntimeException, so the ApiException
        // sent by the server shows up as the cause.
        assertEquals(ApiException.class, error.getCause().getClass());
        assertNull(UserManager.getInstance().getToken());
    }
}
