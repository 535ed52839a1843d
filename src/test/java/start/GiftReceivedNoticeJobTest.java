package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.widget.RoomGiftDialog2;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import app.navigation.ActivityNavigator;

/**
 * A gift received in a private chat shows there as a notice of the charm gained; to a man its
 * button opens the gift panel to send one back.
 */
public class GiftReceivedNoticeJobTest extends SignedInAppTest {
    @Test
    public void aReceivedGiftsNoticeOffersToSendOneBack() throws Exception {
        server.setBalance(other, 100);
        long heart = server.store().gifts.keySet().stream().skip(1).findFirst().get();
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/gift/shop/send?count=1&userId="
                + self + "&giftId=" + heart).openConnection();
        c.setRequestProperty("token", server.store().login(server.store().user(other)));
        assertEquals(200, c.getResponseCode());
        driver.settle();

        ActivityNavigator.getInstance().openPrivateChat(main, other, false);
        PrivateChatActivity chat = (PrivateChatActivity) driver.settle();
        assertTrue(ScreenDriver.texts(chat.getWindow().getDecorView()).contains("收到礼物，魅力值+10"));

        driver.click(R.id.second_layout);
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("send_gift") instanceof RoomGiftDialog2);
    }
}
