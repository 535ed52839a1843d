package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.lingxinapp.live.R;

import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import app.home.HomeFragment;
import stubserver.Store;

/**
 * Treasure boxes from the home page's games: another user's box flips open and gives me one of its
 * gifts; the rules show; I pack a box of my own from the gifts offered, and its record lists the
 * other user once they open it.
 */
public class TreasureBoxJobTest extends SignedInAppTest {
    @Test
    public void aBoxIsOpenedAndOneIsPacked() throws Exception {
        Store.Gift gift = server.store().gifts.values().iterator().next();
        server.setBalance(other, 100_000);
        server.setBalance(self, 100_000);
        String token = server.store().login(server.store().users.get(other));
        HttpResponse<String> made = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/room/box/create"))
                .header("token", token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"giftId\":" + gift.id + "}")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, made.statusCode());

        HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main_home");
        home.showBoxDialog();
        driver.settle();
        driver.clickText(gift.name + "×10");
        driver.clickText("开启宝箱");
        assertTrue(ScreenDriver.texts(driver.top()).contains("获得" + gift.name + "×1"));
        assertTrue(server.store().bagLogs.stream().anyMatch(l -> self == (Long) l.get("userId") && gift.name.equals(l.get("name"))));

        driver.click(R.id.btn_encapsulation);
        assertTrue(ScreenDriver.texts(driver.top()).contains("宝箱说明"));
        driver.dialog().onBackPressed();
        driver.click(R.id.iv_box_explain);
        driver.clickText(gift.name);
        driver.click(R.id.btn_encapsulation);
        assertTrue(server.store().coinLogs.stream().anyMatch(l -> l.userId == self && l.title.equals("treasure box of " + gift.name)));

        // The other user opens my box; its record lists them.
        String mine = OtherUser.act(server, other, "/api/room/box/list", "{\"scope\":\"can_open\"}");
        OtherUser.act(server, other, "/api/room/box/open", "{\"boxId\":" + mine.replaceAll("(?s).*?\"id\":(\\d+).*", "$1") + "}");
        driver.clickText(gift.name + "×10");
        assertTrue(ScreenDriver.texts(driver.top()).containsAll(List.of(server.store().user(other).nickName, "1人开启", "已中奖")));
    }
}
