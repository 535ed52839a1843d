package chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import app.notice.UserManager;
import testsupport.ServerTestBase;

/** A chat message sent by one user through the IM stand-in reaches the other user. */
public class ImRelayTest extends ServerTestBase {

    @After
    public void logoutIm() {
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void textMessageReachesTheOtherUser() {
        long bob = signIn("13800000062");
        long alice = signIn("13800000061");
        loginIm(alice);
        AtomicReference<Object> sent = new AtomicReference<>();
        V2TIMManager.getInstance().sendC2CTextMessage("Hi Bob", String.valueOf(bob), valueCallback(sent));
        await(sent);
        V2TIMManager.getInstance().logout(null);

        signIn("13800000062");
        loginIm(bob);
        AtomicReference<Object> history = new AtomicReference<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(String.valueOf(alice), 20, null, valueCallback(history));
        List<?> messages = (List<?>) await(history);

        assertEquals(1, messages.size());
        assertEquals("Hi Bob", ((V2TIMMessage) messages.get(0)).getTextElem().getText());
    }

    private void loginIm(long userId) {
        AtomicReference<Object> done = new AtomicReference<>();
        V2TIMManager.getInstance().login(String.valueOf(userId), UserManager.getInstance().getToken(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                done.set(Boolean.TRUE);
            }

            @Override
            public void onError(int code, String desc) {
                done.set(new AssertionError("IM login failed: " + code + " " + desc));
            }
        });
        await(done);
    }

    private static <T> V2TIMValueCallback<T> valueCallback(AtomicReference<Object> result) {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(int code, String desc) {
                result.set(new AssertionError("IM call failed: " + code + " " + desc));
            }
        };
    }

    /** Runs the main looper (where IM callbacks arrive) until the result is in. */
    private static Object await(AtomicReference<Object> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Object value = result.get();
        if (value == null || value instanceof AssertionError) {
            throw value == null ? new AssertionError("no IM answer") : (AssertionError) value;
        }
        return value;
    }
}
