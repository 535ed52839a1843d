package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class LevelConfigBean {
    /** The intimacy levels, lowest first: each starts at its intimacy value. */
    public List<Level> levels;

    public List<Level> getLevels() {
        return levels;
    }

    public static class Level {
        public int level;
        public String name;
        public double intimacy;

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
