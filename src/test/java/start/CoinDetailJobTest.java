/*
 * The other user sends one gift and one paid text message to this user, who charges 10 per
 * message. The test then opens the coin details screen from the Mine tab. The choose helper drives
 * the type filter's wheel dialog. Each kind must list its own row and hide the other kind's row.
 * The expected texts are built from the gift's name and the sender's nickname.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.evdarex.sliao.ui.mine.CoinDetailActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/**
 * The 聊币 details from the Mine tab's income row: a gift and a paid message came in, and the type
 * filter shows each kind's own rows.
 */
public class CoinDetailJobTest extends SignedInAppTest {
    @Test
    public void eachKindOfTheFilterShowsItsOwnRows() throws Exception {
        Store.User sender = server.store().users.get(other);
        sender.gender = 1;
        server.store().users.get(self).msgPrice = 10;
        // A balance large enough to cover both the gift and the paid message.
        server.setBalance(other, 10_000);
        // Any gift in the store will do, so the first key is taken.
        long giftId = server.store().gifts.keySet().iterator().next();
        OtherUser.act(server, other, "/api/gift/send", "{\"userId\":" + self + ",\"giftId\":" + giftId + ",\"count\":1}");
        OtherUser.act(server, other, "/im/send", "{\"to\":" + self + ",\"type\":\"text\",\"payload\":{\"text\":\"你好\"}}");
        String gift = "gift " + server.store().gifts.get(giftId).name + " x1 from " + sender.nickName;
        String message = "message from " + sender.nickName;

        driver.click(R.id.tv_tab_mine);
        driver.click(R.id.ll_my_income);
        driver.click(R.id.btn_liaobi_detail);
        assertEquals(CoinDetailActivity.class, driver.current().getClass());

        choose("gift");
        List<String> gifts = ScreenDriver.texts(driver.top());
        assertTrue(gifts.contains(gift));
        assertFalse(gifts.contains(message));
        Thread.sleep(1000); // the filter row's double-tap guard reads the wall clock
        choose("message");
        List<String> messages = ScreenDriver.texts(driver.top());
        assertTrue(messages.contains(message));
        assertFalse(messages.contains(gift));
    }

    /** Opens the type filter, turns its wheel to the kind and confirms. */
    private void choose(String kind) {
        driver.click(R.id.ll_letter_price);
        AlertDialog picker = (AlertDialog) driver.dialog();
        NumberPicker wheel = ScreenDriver.find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The wheel value is the kind's position among the displayed labels; a kind that is not
        // listed gives -1.
        int option = Arrays.asList(wheel.getDisplayedValues()).indexOf(kind);
        wheel.setValue(option);
        // NumberPicker.setValue does not notify its listener, so the listener is called by hand
        // with the new index, letting the dialog record the choice.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, option);
        // The positive button applies the chosen kind; settling lets the reloaded list draw before
        // its texts are read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }
}
