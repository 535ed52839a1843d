package app.chat.message;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;

import java.util.List;

import app.message.FamilyChatItem;

/**
 * Row data of a user card in a chat list (UserCardProvider). The card is built before its data
 * is loaded: CardData starts with the user id only, and the loaded user, extend info, distance and
 * photos are filled in later, after which the row is redrawn.
 */
public class UserCardItem extends FamilyChatItem {

    public final CardData data;
    /** The user as cached when the card was built; the card's own user comes with CardData. */
    public TUser user;
    /** The room the card was built for (0 when none). */
    public long roomId;

    public UserCardItem(CardData data) {
        setViewType(10007);// same item type as UserCardProvider
        this.data = data;
    }

    public CardData getData() {
        return data;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * What the card shows. user and photoData stay null until the loads finish; the card shows an
     * empty shell until then.
     */
    public static class CardData {
        public long userId;
        public TUser user;
        public TUserExtendInfo extendInfo;
        /** Distance to the user, null when the server gave none. */
        public Double distance;
        public PhotoData photoData;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUserExtendInfo getExtendInfo() {
            return extendInfo;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public PhotoData getPhotoData() {
            return photoData;
        }

        public void setPhotoData(PhotoData photoData) {
            this.photoData = photoData;
        }

        /** The user's album: its total count and the first page of photos. */
        public static class PhotoData {
            public int count;
            public List<ListBean.PhotoBean> photos;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<ListBean.PhotoBean> getPhotos() {
                return photos;
            }

            public void setPhotos(List<ListBean.PhotoBean> photos) {
                this.photos = photos;
            }
        }
    }
}
