package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.ServerTestBase;

/** Password login, password reset and phone binding through UserManager. */
public class AccountTest extends ServerTestBase {
    private static final String PHONE = "13800000011";

    @Test
    public void passwordSetAfterSmsLoginSignsInAndWrongPasswordIsRefused() {
        long id = signIn(PHONE);
        UserManager.getInstance().setPassword("secret123").blockingGet();
        UserManager.getInstance().clearSession();

        refusal(UserManager.getInstance().loginByPassword(PHONE, "secret999"));
        assertEquals(null, UserManager.getInstance().getToken());

        UserManager.getInstance().loginByPassword(PHONE, "secret123").blockingGet();
        assertEquals(id, UserManager.getInstance().getUserId());
    }

    @Test
    public void resetPasswordBySmsCodeReplacesTheOldPassword() {
        signIn(PHONE);
        UserManager.getInstance().setPassword("oldpass1").blockingGet();
        UserManager.getInstance().clearSession();

        ConfigManager.getInstance().sendVerifyCode(PHONE, null, null).blockingGet();
        assertTrue(UserManager.getInstance().resetPassword(PHONE, server.lastSmsCode(PHONE), "newpass1")
                .blockingGet().isSuccess());

        refusal(UserManager.getInstance().loginByPassword(PHONE, "oldpass1"));
        assertNotNull(UserManager.getInstance().loginByPassword(PHONE, "newpass1").blockingGet().getToken());
    }

    @Test
    public void boundPhoneSignsIntoTheSameAccountAndATakenPhoneIsRefused() {
        String other = "13800000012";
        String fresh = "13800000013";
        signIn(other);
        long id = signIn(PHONE);

        ConfigManager.getInstance().sendVerifyCode(other, null, null).blockingGet();
        refusal(UserManager.getInstance().bindPhone(other, server.lastSmsCode(other)));

        ConfigManager.getInstance().sendVerifyCode(fresh, null, null).blockingGet();
        UserManager.getInstance().bindPhone(fresh, server.lastSmsCode(fresh)).blockingGet();
        assertEquals(id, signIn(fresh));
    }
}
