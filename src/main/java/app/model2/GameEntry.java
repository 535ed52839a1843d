/*
 * Holds one game entry for a room: an icon id, a display title and an integer game type. A static
 * factory builds the default list.
 */
package app.model2;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;

import java.util.ArrayList;
import java.util.List;

public class GameEntry {
    Integer iconRes;
    String title;
    Integer gameType;
    public GameEntry(Integer iconRes, String title, Integer gameType) {
        this.iconRes = iconRes;
        this.title = title;
        this.gameType = gameType;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public static List<GameEntry> createDefaultGames() {
        List<GameEntry> list = new ArrayList<>();
        // Titles are read through Utils.getApp().getString each time the factory runs. The two
        // entries carry game types 0 and 1, in that order.
        list.add(new GameEntry(
                R.mipmap.app_room_game_banner_egg,
                Utils.getApp().getString(R.string.app_room_games_egg),
                0));
        list.add(new GameEntry(
                R.mipmap.app_room_game_baner_box,
                Utils.getApp().getString(R.string.app_room_games_box),
                1));
        return list;
    }
}
