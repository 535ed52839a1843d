package notice;

import java.util.List;

/** A user smashed a golden egg and won gifts (banner type 0). */
public class EggRewardAnnouncement extends Announcement {

    public Named egg;
    public List<Reward> rewards;

    @Override
    public int getType() {
        return TYPE_EGG_REWARD;
    }

    public Named getEgg() {
        return egg;
    }

    public List<Reward> getRewards() {
        return rewards;
    }
}
