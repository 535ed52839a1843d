/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

/** Stand-in for V2TIMFriendInfo: a contact, its remark and profile. */
public class V2TIMFriendInfo {
    private final V2TIMUserFullInfo userProfile = new V2TIMUserFullInfo();
    private String friendRemark;

    public String getUserID() {
        return userProfile.userID;
    }

    public void setUserID(String userID) {
        userProfile.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }
}
