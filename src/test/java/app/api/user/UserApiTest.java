/*
 * Checks user-facing APIs end to end against the ServerTestBase server. Each test signs in with
 * fixed phone numbers and switches accounts with signIn, so one user's action can be checked from
 * the other user's side. Results are read with blockingGet, and expected refusals go through the
 * base class's refusal helper.
 */
package app.api.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import app.api.cheating.CheatingApi;
import app.api.vip.VipApi;
import app.api.voice.VoiceApi;
import app.notice.ApiRepository;
import app.notice.UserManager;
import app.user.UserExtendApi;
import blocking.BlockService;
import testsupport.ServerTestBase;

/** Follows, blocks, feedback, profile and its extras, voice intro, VIP and the real-person check. */
public class UserApiTest extends ServerTestBase {
    /**
     * Fixed accounts shared by every test. signIn returns the user id, so a test signs in as the
     * other user first when it needs that id.
     */
    private static final String ALICE = "13800000021";
    private static final String BOB = "13800000022";

    @Test
    public void followingTwiceCountsOnceForBothSides() {
        long bob = signIn(BOB);
        signIn(ALICE);
        UserManager.getInstance().follow(bob, 1).blockingGet();
        // The second follow repeats the first; the follow count staying at 1 shows that a repeat
        // is not counted twice.
        UserManager.getInstance().follow(bob, 1).blockingGet();
        assertEquals(1, UserManager.getInstance().getFocusInfo().blockingGet().getFocusNum());
        assertTrue(UserManager.getInstance().isFocus(Collections.singletonList(bob)).blockingGet()
                .getFocuses().get(0).getIsFocus());

        // From BOB's side, the same follow must show as exactly one fan.
        signIn(BOB);
        assertEquals(1, UserManager.getInstance().getFocusInfo().blockingGet().getFansNum());
    }

    @Test
    public void blockedUserIsListedAndCannotFollow() {
        long bob = signIn(BOB);
        long alice = signIn(ALICE);
        BlockService.block(bob).blockingGet();
        // Only the first entry of the block list is compared with bob.
        assertEquals(bob, UserApi.fetchBlockList(1, 20).blockingGet().list.get(0).userId);

        signIn(BOB);
        // Bob following the user who blocked him must be refused.
        refusal(UserManager.getInstance().follow(alice, 1));
    }

    @Test
    public void feedbackIsAccepted() {
        signIn(ALICE);
        assertTrue(UserApi.submitFeedback(1, "The call dropped twice", null, "alice@example.org")
                .blockingGet().isSuccess());
    }

    @Test
    public void changedNicknameIsSeenByOthers() {
        long alice = signIn(ALICE);
        // Only the nickname argument is set. The change is then read back while signed in as BOB,
        // so it must be visible to other users.
        UserManager.getInstance().modifyUserInfo("Alice W", null, null, null, null, null, null, null).blockingGet();

        signIn(BOB);
        assertEquals("Alice W", ApiRepository.getInstance().getUser(alice).blockingGet().getNickName());
    }

    @Test
    public void hometownChangeIsReadBackInExtendInfo() {
        long alice = signIn(ALICE);
        assertTrue(UserExtendApi.modifyExtend("Hangzhou", null).blockingGet().isSuccess());
        assertEquals("Hangzhou", UserExtendApi.getExtendInfo(Collections.singletonList(alice)).blockingGet()
                .getUsers()[0].getHometown());
    }

    @Test
    public void reportedVoiceIntroIsShownToOthers() {
        long alice = signIn(ALICE);
        assertTrue(VoiceApi.reportVoice("http://files/voice-a.aac", 9).blockingGet().isSuccess());

        signIn(BOB);
        assertEquals("http://files/voice-a.aac", VoiceApi.fetchVoiceInfo(Collections.singletonList(alice))
                .blockingGet().getUsers()[0].getUrl());
    }

    @Test
    public void vipShowsOnlyOnceGranted() {
        long alice = signIn(ALICE);
        assertEquals(0, VipApi.getVipInfo(alice).blockingGet().getData().getVip());

        // VIP is granted through the test server object rather than an app API, so the second read
        // should show the flag change from 0 to 1.
        server.setVip(alice, 30);
        assertEquals(1, VipApi.getVipInfo(alice).blockingGet().getData().getVip());
    }

    @Test
    public void realPersonCheckSubmissionIsRecorded() {
        signIn(ALICE);
        // Only the submission's isSuccess is checked; no check result is read back.
        assertTrue(CheatingApi.verify("biz-1", "face").blockingGet().isSuccess());
    }
}
