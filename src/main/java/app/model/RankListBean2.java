package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RankListBean2 {
    public java.util.List<RankItem> list;

    public java.util.List<RankItem> getList() {
        return list;
    }

    public static class RankItem {
        public String avatar;
        public String nickname;
        public int rank;
        public long reward;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRank() {
            return rank;
        }

        public long getReward() {
            return reward;
        }
    }
}
