/*
 * Sends chat messages through the V2TIMManager API and reads them back as the receiving user,
 * using sign-ins that ServerTestBase provides. The IM login uses the current UserManager token, so
 * before each IM login the test signs in as that user again. Each call stores its answer in an
 * AtomicReference through callback or valueCallback; await and awaitAny then run the main looper
 * until the answer is there, and await also fails the test on a refusal.
 */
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
import blocking.BlockService;
import testsupport.ServerTestBase;

/** Chat messages sent through the IM stand-in reach the other user or the group's members. */
public class ImRelayTest extends ServerTestBase {

    @After
    public void logoutIm() {
        // The IM manager is a singleton, so logging out keeps one test's IM user from carrying
        // into the next.
        V2TIMManager.getInstance().logout(null);
    }

    @Test
    public void textMessageReachesTheOtherUser() {
        long bob = signIn("13800000062");
        // Alice signs in last, so hers is the current token when loginIm(alice) runs.
        long alice = signIn("13800000061");
        loginIm(alice);
        AtomicReference<Object> sent = new AtomicReference<>();
        V2TIMManager.getInstance().sendC2CTextMessage("Hi Bob", String.valueOf(bob), valueCallback(sent));
        await(sent);
        V2TIMManager.getInstance().logout(null);

        // Signing in as bob again makes his token current for his IM login.
        signIn("13800000062");
        loginIm(bob);
        AtomicReference<Object> history = new AtomicReference<>();
        // Reads up to 20 messages, with a null last message, from the conversation with alice.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(String.valueOf(alice), 20, null, valueCallback(history));
        List<?> messages = (List<?>) await(history);

        assertEquals(1, messages.size());
        assertEquals("Hi Bob", ((V2TIMMessage) messages.get(0)).getTextElem().getText());
    }

    @Test
    public void messageToAUserWhoBlockedTheSenderIsRefused() {
        long alice = signIn("13800000061");
        long bob = signIn("13800000062");
        // Bob is the signed-in user here, so it is bob who blocks alice.
        BlockService.block(alice).blockingGet();

        signIn("13800000061");
        loginIm(alice);
        AtomicReference<Object> sent = new AtomicReference<>();
        V2TIMManager.getInstance().sendC2CTextMessage("Hi Bob", String.valueOf(bob), valueCallback(sent));

        // awaitAny is used instead of await because a refusal is the expected answer.
        assertEquals(403, ((Refused) awaitAny(sent)).code);
    }

    @Test
    public void groupMessageIsRefusedBeforeJoiningAndReachesMembersAfter() {
        String square = "square";
        long bob = signIn("13800000062");
        loginIm(bob);
        AtomicReference<Object> bobJoined = new AtomicReference<>();
        // Bob joins before alice posts, so he is a member who can read the message afterwards.
        V2TIMManager.getInstance().joinGroup(square, "", callback(bobJoined));
        await(bobJoined);
        V2TIMManager.getInstance().logout(null);

        long alice = signIn("13800000061");
        loginIm(alice);
        AtomicReference<Object> early = new AtomicReference<>();
        V2TIMManager.getInstance().sendGroupTextMessage("Too early", square, 0, valueCallback(early));
        // A post from a non-member is refused, and that refused post does not show up in bob's
        // history.
        assertEquals(403, ((Refused) awaitAny(early)).code);
        AtomicReference<Object> joined = new AtomicReference<>();
        V2TIMManager.getInstance().joinGroup(square, "", callback(joined));
        await(joined);
        AtomicReference<Object> sent = new AtomicReference<>();
        V2TIMManager.getInstance().sendGroupTextMessage("Hello square", square, 0, valueCallback(sent));
        await(sent);
        V2TIMManager.getInstance().logout(null);

        signIn("13800000062");
        loginIm(bob);
        AtomicReference<Object> history = new AtomicReference<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(square, 20, null, valueCallback(history));
        List<?> messages = (List<?>) await(history);

        assertEquals(1, messages.size());
        assertEquals("Hello square", ((V2TIMMessage) messages.get(0)).getTextElem().getText());
    }

    private void loginIm(long userId) {
        AtomicReference<Object> done = new AtomicReference<>();
        // The token comes from the current UserManager session, so the user signed in last must be
        // userId.
        V2TIMManager.getInstance().login(String.valueOf(userId), UserManager.getInstance().getToken(), callback(done));
        await(done);
    }

    /**
     * Stores Boolean.TRUE on success or a Refused with the error code, so the stored value is
     * never null once an answer has come.
     */
    private static V2TIMCallback callback(AtomicReference<Object> result) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                result.set(Boolean.TRUE);
            }

            @Override
            public void onError(int code, String desc) {
                result.set(new Refused(code));
            }
        };
    }

    /**
     * Stores the returned value on success; a null value leaves the reference empty, and awaitAny
     * then times out as if no answer had come.
     */
    private static <T> V2TIMValueCallback<T> valueCallback(AtomicReference<Object> result) {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onError(int code, String desc) {
                result.set(new Refused(code));
            }
        };
    }

    /** An IM call the relay refused, with its error code. */
    private static final class Refused {
        /**
         * The error code the IM call reported.
         */
        final int code;

        Refused(int code) {
            this.code = code;
        }
    }

    /**
     * Turns a refusal into a test failure, so callers get only successful values.
     */
    private static Object await(AtomicReference<Object> result) {
        Object value = awaitAny(result);
        if (value instanceof Refused) {
            throw new AssertionError("IM call refused: " + ((Refused) value).code);
        }
        return value;
    }

    /** Runs the main looper (where IM callbacks arrive) until the result is in. */
    private static Object awaitAny(AtomicReference<Object> result) {
        // Waits at most 10 seconds of wall-clock time, running the main looper every 20 ms.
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
        // Null after the deadline means no callback fired, and a stored AssertionError is thrown
        // again as it is.
        if (value == null || value instanceof AssertionError) {
            throw value == null ? new AssertionError("no IM answer") : (AssertionError) value;
        }
        return value;
    }
}
