/*
 * Chat list item carrying a gift notification's sender, charm and income, with view type 10009 so
 * it is laid out under the gift provider's rows.
 */
package app.chat.message;

import com.evdarex.datacenter.db.entity.TUser;

import app.message.FamilyChatItem;

public class GiftReceivedItem extends FamilyChatItem {
    public GiftReceivedItem(TUser sender, int charm, long income) {
        setViewType(10009);// same item type as GiftReceivedProvider
        this.sender = sender;
        this.charm = charm;
        this.income = income;
    }

    public int getCharm() {
        return charm;
    }

    public long getIncome() {
        return income;
    }

    public final TUser sender;
    public final int charm;
    public final long income;

}
