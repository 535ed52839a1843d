package start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Intimacy level-up: another user's gift raises our intimacy level, and the main screen tells of it. */
public class IntimacyLevelJobTest extends SignedInAppTest {
    @Test
    public void aGiftThatRaisesTheIntimacyLevelShowsTheLevelUp() throws Exception {
        server.setBalance(other, 1000);
        OtherUser.act(server, other, "/api/gift/send", "{\"userId\":" + self + ",\"giftId\":1003,\"count\":1}");
        OtherUser.until(driver, () -> driver.dialog() != null);

        assertTrue(ScreenDriver.texts(driver.top()).contains("亲密等级提升到 Lv.2"));
        assertTrue(ScreenDriver.texts(driver.top()).contains(server.store().users.get(other).nickName));
    }
}
