/*
 * Has another user win from a golden egg and an operator post a notice, then waits until the home
 * banners on the top screen show each text.
 */
package start;

import org.junit.Test;

/** Announcements: another user's golden-egg win and an operator's notice scroll by in the home banners. */
public class AnnouncementJobTest extends SignedInAppTest {
    @Test
    public void anEggWinAndAnOperatorNoticeShowInTheHomeBanners() throws Exception {
        String name = server.store().users.get(other).nickName;
        // Puts a hammer in the other user's bag first, so the smash that follows has one to use.
        OtherUser.act(server, other, "/test/bag", "{\"userId\":" + other + ",\"hammerType\":0,\"count\":1}");
        OtherUser.act(server, other, "/api/room/egg/smash", "{\"hammerType\":0,\"count\":1}");
        // OtherUser.until keeps driving the app until the banner text naming the other user
        // appears.
        OtherUser.until(driver, () -> ScreenDriver.texts(driver.top()).stream().anyMatch(t -> t.startsWith("恭喜" + name + "砸出")));

        OtherUser.act(server, other, "/test/system_notice", "{\"content\":\"今晚八点维护\"}");
        OtherUser.until(driver, () -> ScreenDriver.texts(driver.top()).contains("今晚八点维护"));
    }
}
