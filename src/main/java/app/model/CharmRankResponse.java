package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CharmRankResponse {
    public java.util.List<CharmRankItem> list;

    public java.util.List<CharmRankItem> getList() {
        return list;
    }

    public static class CharmRankItem extends RankItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public long value;
        public int rank;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public long getValue() {
            return value;
        }

        public int getRank() {
            return rank;
        }
    }

    public static class RankItem {
        public com.evdarex.datacenter.db.entity.TUser user;
        public VoiceBean voice;
        public long value;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public long getValue() {
            return value;
        }
    }

    /** A ranked user's voice introduction: file url and length in ms. */
    public static class VoiceBean {
        public String url;
        public long duration;

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }
}
