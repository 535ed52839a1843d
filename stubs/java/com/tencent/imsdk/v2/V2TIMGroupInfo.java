/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

/** Stand-in for V2TIMGroupInfo. */
public class V2TIMGroupInfo {
    private String groupID;
    private String groupType;
    private String groupName;
    private String faceUrl;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
