/*
 * Builds a family holding the signed-in user, the other user and a third user, gives the signed-in
 * user 10,000 coins, and opens the family chat. The test opens the gift dialog there and picks the
 * other user in the member picker. Robolectric does not return the picker's result to the chat by
 * itself, so the test hands it over and then presses send in the gift panel. It then checks the
 * single gift log, the coin debit and the three tabs of the family ranks.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evdarex.sliao.ui.message.family.FamilyChatActivity;
import com.evdarex.sliao.ui.message.family.FamilySendGiftUserListActivity;
import com.lingxinapp.live.R;

import org.junit.Test;

import java.util.List;

import app.navigation.ActivityNavigator;
import stubserver.Store;

/**
 * Gifts in a family chat: the sender picks one of the other members (the picker lists the others,
 * not the sender) and sends a gift paid from the coins; the family's ranks then show the sender's
 * wealth, the receiver's charm and the pair's intimacy.
 */
public class FamilyGiftJobTest extends SignedInAppTest {
    @Test
    public void aGiftToAPickedMemberIsPaidAndRanked() throws Exception {
        long third = server.store().newUser().id;
        long family = OtherUser.familyJoinedBy(server, other, third);
        server.setBalance(self, 10_000);

        ActivityNavigator.getInstance().openFamilyChat(main, family, "山海之家");
        FamilyChatActivity chat = (FamilyChatActivity) driver.settle();
        chat.showSendGiftDialog(null);
        driver.settle();
        driver.click(R.id.ll_square_send_user);
        FamilySendGiftUserListActivity picker = (FamilySendGiftUserListActivity) driver.current();
        List<String> names = ScreenDriver.texts(picker.userRecycler);
        assertTrue(names.contains(server.store().user(other).nickName) && names.contains(server.store().user(third).nickName));
        assertFalse(names.contains(server.store().user(self).nickName));
        // Picks the row holding the other user: row 0 if that is the first item, else row 1, since
        // the picker lists only other and third.
        int row = picker.adapter.getItem(0).getUserId() == other ? 0 : 1;
        picker.userRecycler.findViewHolderForAdapterPosition(row).itemView.performClick();
        driver.click(R.id.btn_confirm);
        // Hands the chat the picker's own intent and the result intent it set when confirmed, as
        // if the picker had returned OK.
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        driver.settle();
        // Finds the gift panel by its fragment tag and presses its send button, which now targets
        // the picked member.
        chat.getSupportFragmentManager().findFragmentByTag("send_gift").requireView().findViewById(R.id.ll_send_gift).performClick();
        driver.settle();

        assertEquals(1, server.store().giftLogs.size());
        Store.GiftLog sent = server.store().giftLogs.get(0);
        assertEquals(List.of(self, other, family), List.of(sent.from, sent.to, sent.familyId));
        // The balance read with 1 drops by exactly the logged value; a gift worth 300 would leave
        // 9,700.
        assertEquals(10_000 - sent.value, server.store().users.get(self).coin(1));

        // Opens the family ranks from the chat; their first tab must list the sender, before the
        // charm and intimacy tabs are opened in turn.
        ActivityNavigator.getInstance().openFamilyRankList(chat, family);
        View ranks = driver.settle().getWindow().getDecorView();
        assertTrue(ScreenDriver.texts(ranks).contains(server.store().user(self).nickName));
        driver.click(R.id.tv_tab_charm);
        assertTrue(ScreenDriver.texts(ranks).contains(server.store().user(other).nickName));
        driver.click(R.id.tv_tab_intimacy);
        List<String> pair = ScreenDriver.texts(ranks);
        assertTrue(pair.toString(), pair.contains(server.store().user(self).nickName) && pair.contains(server.store().user(other).nickName));
    }
}
