package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FamilyMemberList {
    public java.util.List<FamilyMember> members;

    public java.util.List<FamilyMember> getMembers() {
        return members;
    }

    public static class FamilyMember extends FamilyMemberItem {
        public int exp;
        public boolean muted;

        public boolean isMuted() {
            return muted;
        }

        public int getExp() {
            return exp;
        }

        public boolean getMuted() {
            return muted;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }
    }
}
