/*
 * Holds one contact entry for a friend, group or group member from the IM SDK. The entry is filled
 * by fromFriendInfo, fromGroupInfo or fromGroupMemberInfo; each returns this for chaining and
 * leaves the object untouched when given null. getDisplayName prefers remark, then nickname, then
 * userId. The hidden flag removes the contact from both display and search. Each copier overwrites
 * only the fields it sets, so a reused instance keeps its other values.
 */
package chat.contact;

import android.text.TextUtils;

import base.BaseProfile;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

public class ContactInfo extends BaseProfile {
    public String userId;
    public String nickName;
    public String remark;
    public String avatarUrl;
    public boolean pinned;
    /**
     * visible and notifyEnabled start true, while pinned, group, hidden and remarked start false.
     */
    public boolean visible = true;
    public boolean notifyEnabled = true;
    public boolean group;

    public boolean hidden;
    public boolean remarked;
    public String groupType;

    public ContactInfo() {
    }


    public ContactInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarked(boolean remarked) {
        this.remarked = remarked;
    }

    public ContactInfo setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    @Override
    public boolean isDisplayable() {
        return !hidden;
    }

    @Override
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and empty alike. A remark of "" with nickName "Ann" gives
        // "Ann"; when both are empty, userId is returned even if it is null.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return userId;
    }

    @Override
    public boolean isSearchable() {
        return !hidden;
    }

    public ContactInfo fromFriendInfo(V2TIMFriendInfo info) {
        if (info == null) {
            return this;
        }
        setUserId(info.getUserID());
        setRemark(info.getFriendRemark());
        setNickName(info.getUserProfile().getNickName());
        setAvatarUrl(info.getUserProfile().getFaceUrl());
        return this;
    }

    public ContactInfo fromGroupInfo(V2TIMGroupInfo info) {
        if (info == null) {
            return this;
        }
        setUserId(info.getGroupID());
        // The group name is stored as remark so that getDisplayName shows it; nickName is left as
        // it was.
        setRemark(info.getGroupName());
        setAvatarUrl(info.getFaceUrl());
        setGroup(true);
        setGroupType(info.getGroupType());
        return this;
    }


    public ContactInfo fromGroupMemberInfo(V2TIMGroupMemberFullInfo info) {
        if (info == null) {
            return this;
        }
        setUserId(info.getUserID());
        // The member's nickname wins, with the name card as fallback. The chosen value fills both
        // remark and nickName, and group is set to false.
        if (TextUtils.isEmpty(info.getNickName())) {
            setRemark(info.getNameCard());
            setNickName(info.getNameCard());
        } else {
            setRemark(info.getNickName());
            setNickName(info.getNickName());
        }
        setAvatarUrl(info.getFaceUrl());
        setGroup(false);
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the raw nickname, without the remark or userId fallback that getDisplayName applies.
     */
    public String getNickName2() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean isRemarked() {
        return remarked;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public ContactInfo(String userId) {
        this.userId = userId;
    }
}
