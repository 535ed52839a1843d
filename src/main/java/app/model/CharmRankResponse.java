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

    /** A row of a family charm rank: a rank row with its place. */
    public static class CharmRankItem extends RankItem {
        public int rank;

        public int getRank() {
            return rank;
        }
    }

    /** A row of the charm rank; the same JSON row as the wealth rank's. */
    public static class RankItem extends WealthRankResponse.RankItem {
    }
}
