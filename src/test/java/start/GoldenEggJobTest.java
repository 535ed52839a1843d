package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.Map;

import app.navigation.ActivityNavigator;

/** Golden eggs: a user with golden hammers smashes an egg once and wins a gift into the backpack. */
public class GoldenEggJobTest extends SignedInAppTest {
    private static final long GOLDEN_HAMMERS = -1L;

    @Test
    public void smashingOnceSpendsAGoldenHammerAndWinsAGift() {
        server.store().addToBag(self, GOLDEN_HAMMERS, 3, "test");
        ActivityNavigator.getInstance().openGoldenEggs(main, false);
        assertEquals(RoomGoldenEggActivity.class, driver.settle().getClass());
        driver.click(R.id.btn_once);

        Map<Long, Long> bag = server.store().bag(self);
        assertEquals(Long.valueOf(2), bag.get(GOLDEN_HAMMERS));
        assertTrue(bag.entrySet().stream().anyMatch(e -> e.getKey() > 0 && e.getValue() > 0));
    }
}
