/*
 * A family's home data parsed from JSON, including name, avatar, description, experience,
 * patriarch, member list and count, and the viewer's own membership. The viewer side consists of
 * selfInfo, member, applied, joinable and visitorAllowed. applied is the only field with a setter,
 * so it is the one callers change locally. The nested FamilyEntry, Member, FamilyMemberInfo,
 * ExpInfoBean and PatriarchBean each map a part of the same or related JSON.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class HomeFamilyItem {
    /**
     * The viewer's own user and role. It is null when the JSON omits it.
     */
    public FamilyMemberInfo selfInfo;
    public boolean visitorAllowed;
    public boolean joinable;
    public String avatarUrl;
    public String name;
    public long id;
    public String desc;
    public ExpInfoBean expInfo;
    public PatriarchBean patriarch;
    public int memberCount;
    /**
     * Null when absent, and it may hold fewer entries than memberCount, since the two keys are
     * read independently.
     */
    public List<FamilyMemberInfo> members;
    /**
     * Defaults to false when the JSON omits it.
     */
    public boolean member;
    public boolean applied;
    public String family;

    public FamilyMemberInfo getSelfInfo() {
        return selfInfo;
    }

    public boolean isVisitorAllowed() {
        return visitorAllowed;
    }

    public boolean isJoinable() {
        return joinable;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public ExpInfoBean getExpInfo() {
        return expInfo;
    }

    public PatriarchBean getPatriarch() {
        return patriarch;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public List<FamilyMemberInfo> getMembers() {
        return members;
    }

    public boolean isMember() {
        return member;
    }

    /**
     * A getter rather than an is-accessor, so callers read it through getApplied.
     */
    public boolean getApplied() {
        return applied;
    }

    /**
     * The only setter, so applied can be changed after parsing.
     */
    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public String getFamily() {
        return family;
    }

    /** A family as the family home lists it. */
    public static class FamilyEntry {
        public long id;
        public String name;
        public String avatarUrl;
        public int memberCount;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getMemberCount() {
            return memberCount;
        }
    }

    /**
     * Declares no fields, so Gson fills nothing into it from any JSON.
     */
    public static class Member {

    }

    public static class FamilyMemberInfo {
        public com.evdarex.datacenter.db.entity.TUser user;
        /**
         * Kept as the raw int from the JSON.
         */
        public int role;

        public com.evdarex.datacenter.db.entity.TUser getUser() {
            return user;
        }

        public int getRole() {
            return role;
        }
    }

    public static class ExpInfoBean {
        /**
         * exp and nextExp are separate raw numbers, and nothing here computes progress from them.
         */
        public int exp;
        public int nextExp;
        public int level;
        public int lowLevel;
        public String prestige;

        public int getExp() {
            return exp;
        }

        public int getNextExp() {
            return nextExp;
        }

        public int getLevel() {
            return level;
        }

        public int getLowLevel() {
            return lowLevel;
        }

        public String getPrestige() {
            return prestige;
        }
    }

    /**
     * Carries the patriarch as flat fields (portrait, nick name, vip, gender, levels, age and user
     * id) rather than as the shared user entity.
     */
    public static class PatriarchBean {
        public String portrait;
        public String nickName;
        public boolean vip;
        public int gender;
        public int charmLvl;
        public int level;
        public int age;
        /**
         * A primitive, so it reads as 0 when the JSON omits it.
         */
        public long userId;

        public String getPortrait() {
            return portrait;
        }

        public String getNickName() {
            return nickName;
        }

        public boolean isVip() {
            return vip;
        }

        public int getGender() {
            return gender;
        }

        public int getCharmLvl() {
            return charmLvl;
        }

        public int getLevel() {
            return level;
        }

        public int getAge() {
            return age;
        }

        public long getUserId() {
            return userId;
        }
    }
}
