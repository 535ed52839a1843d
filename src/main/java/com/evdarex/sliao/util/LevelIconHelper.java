package com.evdarex.sliao.util;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;

/**
 * Icons for levels and digits. A level icon is the mipmap named by its kind and number
 * (app_level_icon_3, app_charm_level_icon_3, app_family_level_icon_0); a level without its own
 * picture gives 0, which leaves the image empty.
 */
public final class LevelIconHelper {

    public static final String LEVEL_PREFIX = "app_level_icon_";
    public static final String CHARM_PREFIX = "app_charm_level_icon_";
    public static final String FAMILY_PREFIX = "app_family_level_icon_";

    private static final int[] NUMBER_ICONS = {
            R.mipmap.app_room_gift_number_0, R.mipmap.app_room_gift_number_1, R.mipmap.app_room_gift_number_2,
            R.mipmap.app_room_gift_number_3, R.mipmap.app_room_gift_number_4, R.mipmap.app_room_gift_number_5,
            R.mipmap.app_room_gift_number_6, R.mipmap.app_room_gift_number_7, R.mipmap.app_room_gift_number_8,
            R.mipmap.app_room_gift_number_9};

    private static LevelIconHelper instance;

    public static LevelIconHelper getInstance() {
        if (instance == null) {
            instance = new LevelIconHelper();
        }
        return instance;
    }

    private int icon(String prefix, int number) {
        if (number < 0) {
            return 0;
        }
        Context context = Utils.getApp();
        return context.getResources().getIdentifier(prefix + number, "mipmap", context.getPackageName());
    }

    /**
     * The user (wealth) level icon.
     */
    public int getLevelIcon(int level) {
        return icon(LEVEL_PREFIX, level);
    }

    public int getUserLevelIcon(int level) {
        return getLevelIcon(level);
    }

    public int getWealthIcon(int level) {
        return getLevelIcon(level);
    }

    /**
     * The charm level icon (shown for women).
     */
    public int getCharmIcon(int charmLevel) {
        return icon(CHARM_PREFIX, charmLevel);
    }

    public int getCharmLevelIcon(int charmLevel) {
        return getCharmIcon(charmLevel);
    }

    /**
     * The family level icon; callers pass the level minus one.
     */
    public int getExpLevelIcon(int index) {
        return icon(FAMILY_PREFIX, index);
    }

    public int getIconRes(int index) {
        return getExpLevelIcon(index);
    }

    /**
     * The picture of one digit, 0 to 9.
     */
    public int getNumberIcon(int digit) {
        return digit >= 0 && digit < NUMBER_ICONS.length ? NUMBER_ICONS[digit] : 0;
    }
}
