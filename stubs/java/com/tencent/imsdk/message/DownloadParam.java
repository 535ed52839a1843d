/*
 * Stand-in for the Tencent IM SDK's internal com.tencent.imsdk.message.DownloadParam (from the
 * later "plus" SDK, not served): what MessageCenter should download or resolve.
 */
package com.tencent.imsdk.message;

/**
 * downloadFlag 2 = downloadUrl is the file's URL; otherwise the file is found by its uuid on the
 * relay server. fileSavePath is where a download is written.
 */
public class DownloadParam {
    private int downloadFlag;
    private String downloadUrl;
    private String uuid;
    private int uuidType;
    private long businessID;
    private String fileSavePath;

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuidType(int uuidType) {
        this.uuidType = uuidType;
    }

    public int getUuidType() {
        return uuidType;
    }

    public void setBusinessID(long businessID) {
        this.businessID = businessID;
    }

    public long getBusinessID() {
        return businessID;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }
}
