package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evdarex.sliao.ui.room.games.eggs.GoldenEggResultDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsRewardRecordDialog;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

import app.navigation.ActivityNavigator;

/**
 * Golden eggs: a user with golden hammers smashes an egg once and wins a gift into the backpack, then
 * ten at once; after each smash's animation the result dialog lists the gifts won. A second tap while
 * a smash's reply is on its way spends no hammers. After 22 smashes the reward records list 20, and
 * loading more brings the 2 older ones.
 */
public class GoldenEggJobTest extends SignedInAppTest {
    private static final long GOLDEN_HAMMERS = -1L;

    @Test
    public void smashingOnceThenTenWinsGiftsShownInTheResult() throws Exception {
        server.store().addToBag(self, GOLDEN_HAMMERS, 12, "test");
        ActivityNavigator.getInstance().openGoldenEggs(main, false);
        FragmentActivity eggs = (FragmentActivity) driver.settle();
        assertEquals(RoomGoldenEggActivity.class, eggs.getClass());
        driver.click(R.id.btn_once);

        Map<Long, Long> bag = server.store().bag(self);
        assertEquals(Long.valueOf(11), bag.get(GOLDEN_HAMMERS));
        assertTrue(bag.entrySet().stream().anyMatch(e -> e.getKey() > 0 && e.getValue() > 0));
        OtherUser.until(driver, () -> result(eggs) != null);
        assertEquals(1, result(eggs).giftAdapter.getItemCount());
        result(eggs).dismiss();
        driver.settle();

        driver.click(R.id.btn_ten);
        assertEquals(Long.valueOf(1), server.store().bag(self).get(GOLDEN_HAMMERS));
        OtherUser.until(driver, () -> result(eggs) != null);
        assertEquals(10, result(eggs).giftAdapter.getItemCount());
        result(eggs).dismiss();
        driver.settle();

        // Two taps on "once" while the first smash's reply is still on its way: one smash goes out.
        server.store().addToBag(self, GOLDEN_HAMMERS, 2, "test");
        eggs.findViewById(R.id.btn_once).performClick();
        Thread.sleep(1100); // the button's double-tap guard reads the wall clock
        eggs.findViewById(R.id.btn_once).performClick();
        driver.settle();
        assertEquals(Long.valueOf(2), server.store().bag(self).get(GOLDEN_HAMMERS));

        // Ten more make 22 smashes: the record dialog shows 20, and the next page the 2 older ones,
        // not page one again.
        server.store().addToBag(self, GOLDEN_HAMMERS, 8, "test");
        // Back on the screen, it reloads the hammer count.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(eggs);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(eggs);
        OtherUser.until(driver, () -> "10".equals(((TextView) eggs.findViewById(R.id.tv_hammer_num)).getText().toString()));
        driver.click(R.id.btn_ten);
        assertEquals(Long.valueOf(0), server.store().bag(self).get(GOLDEN_HAMMERS));
        driver.click(R.id.btn_eggs_record);
        RoomGoldenEggsRewardRecordDialog records = (RoomGoldenEggsRewardRecordDialog)
                eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.rewardRecordKey);
        assertEquals(20, records.adapter.getItemCount());
        records.refreshLayout.autoLoadMore(); // what reaching the bottom does
        driver.settle();
        assertEquals(22, records.adapter.getItemCount());
    }

    private static GoldenEggResultDialog result(FragmentActivity eggs) {
        return (GoldenEggResultDialog) eggs.getSupportFragmentManager().findFragmentByTag(RoomGoldenEggActivity.todayCrashResultKey);
    }
}
