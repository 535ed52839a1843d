package app.chat.message;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import app.message.FamilyChatItem;

public class GiftSentMessageBean extends FamilyChatItem {

    /**
     * user is mutable so a cache update can swap it in place. gift and count stay fixed once
     * parsed.
     */
    public TUser user;
    public final ConfigBean.GiftBean gift;
    public final int count;

    public GiftSentMessageBean(TUser user, ConfigBean.GiftBean gift, int count) {
        setViewType(100015);
        this.user = user;
        this.gift = gift;
        this.count = count;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }

    public TUser getUser() {
        return user;
    }

    /**
     * onUserInfoMemoryCacheChanged calls this before asking the layout to rebind with flag 8.
     */
    public void setUser(TUser user) {
        this.user = user;
    }


    /**
     * A gift the current user sent: its card is drawn on the sender's side and offers to send the
     * same gift again ("continue"), where a gift from someone else offers to send one too.
     */
    public boolean isContinued() {
        return isSelf();
    }
}
