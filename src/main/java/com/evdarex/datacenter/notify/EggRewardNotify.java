package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

import notice.Announcement;

/**
 * A server push of this kind (egg reward), as parsed from its JSON: who smashed which egg and won
 * what (read by AnnouncementManager).
 */
public class EggRewardNotify {
    private TUser user;
    private Announcement.Named egg;
    private List<Announcement.Reward> rewards;
}
