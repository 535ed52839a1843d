/*
 * Drives account flows through UserManager against the test server that ServerTestBase starts:
 * password login after an SMS sign-in, password reset by SMS code, delivery of user info on the
 * main thread, and phone binding. signIn and refusal come from the base class. Session state lives
 * in the UserManager singleton, so each test calls clearSession before it checks a fresh login.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import testsupport.ServerTestBase;

/** Password login, password reset and phone binding through UserManager. */
public class AccountTest extends ServerTestBase {
    private static final String PHONE = "13800000011";

    @Test
    public void passwordSetAfterSmsLoginSignsInAndWrongPasswordIsRefused() {
        // The account first comes to exist through an SMS sign-in, and only then can a password be
        // set on it.
        long id = signIn(PHONE);
        UserManager.getInstance().setPassword("secret123").blockingGet();
        UserManager.getInstance().clearSession();

        refusal(UserManager.getInstance().loginByPassword(PHONE, "secret999"));
        // The refused login stores no token, because clearSession already removed the earlier one.
        assertEquals(null, UserManager.getInstance().getToken());

        UserManager.getInstance().loginByPassword(PHONE, "secret123").blockingGet();
        assertEquals(id, UserManager.getInstance().getUserId());
    }

    @Test
    public void resetPasswordBySmsCodeReplacesTheOldPassword() {
        signIn(PHONE);
        UserManager.getInstance().setPassword("oldpass1").blockingGet();
        UserManager.getInstance().clearSession();

        // The server must issue a code for the phone before lastSmsCode can return it.
        ConfigManager.getInstance().sendVerifyCode(PHONE, null, null).blockingGet();
        // A refused reply reaches the caller's error path (the screen takes any reply as success).
        assertEquals(1003, refusal(UserManager.getInstance().resetPassword(PHONE, "000000", "newpass1")).getCode());
        assertTrue(UserManager.getInstance().resetPassword(PHONE, server.lastSmsCode(PHONE), "newpass1")
                .blockingGet().isSuccess());

        refusal(UserManager.getInstance().loginByPassword(PHONE, "oldpass1"));
        assertNotNull(UserManager.getInstance().loginByPassword(PHONE, "newpass1").blockingGet().getToken());
    }

    @Test
    public void theSignedInUsersInfoArrivesOnTheMainThread() throws InterruptedException {
        signIn(PHONE);
        AtomicReference<Thread> endedOn = new AtomicReference<>();
        // As the Mine tab chains it: doFinally before observeOn.
        ApiRepository.getInstance().requestUserInfo().doFinally(() -> endedOn.set(Thread.currentThread())).subscribe();
        // Up to 100 rounds of 50 ms, about 5 seconds, wait for the background request while the
        // main looper runs the callbacks queued on it.
        for (int i = 0; i < 100 && endedOn.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // doFinally runs on the thread that ends the chain, so this assertion shows the reply is
        // delivered on the main thread.
        assertSame(Looper.getMainLooper().getThread(), endedOn.get());
    }

    @Test
    public void boundPhoneSignsIntoTheSameAccountAndATakenPhoneIsRefused() {
        String other = "13800000012";
        String fresh = "13800000013";
        // Signing in with the other phone first gives it an account, so binding it later is
        // refused as already taken.
        signIn(other);
        long id = signIn(PHONE);

        ConfigManager.getInstance().sendVerifyCode(other, null, null).blockingGet();
        refusal(UserManager.getInstance().bindPhone(other, server.lastSmsCode(other)));

        ConfigManager.getInstance().sendVerifyCode(fresh, null, null).blockingGet();
        UserManager.getInstance().bindPhone(fresh, server.lastSmsCode(fresh)).blockingGet();
        // Signing in with the newly bound phone returns the same user id as the original account.
        assertEquals(id, signIn(fresh));
    }
}
