/*
 * Signs in a user, then checks SignApi's sign-in reply and the day's sign-in status and count
 * before and after signing.
 */
package app.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.ServerTestBase;

/** Daily sign-in: counted once a day. */
public class SignApiTest extends ServerTestBase {

    @Test
    public void signInCountsOnceADay() {
        signIn("13800000041");
        assertFalse(SignApi.getSignInfo().blockingGet().getIsTodaySigned());

        assertTrue(SignApi.signIn().blockingGet().isSuccess());
        // A second sign-in on the same day is refused, and the count shown below stays at 1.
        assertFalse(SignApi.signIn().blockingGet().isSuccess());

        assertTrue(SignApi.getSignInfo().blockingGet().getIsTodaySigned());
        assertEquals(1, SignApi.getSignInfo().blockingGet().getSignCount());
    }
}
