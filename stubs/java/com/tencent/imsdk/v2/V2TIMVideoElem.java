/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.ImRelay;

import java.io.File;

/**
 * Stand-in for V2TIMVideoElem: a video message, its video and snapshot uploaded to the relay
 * server. Subclasses (the app's VideoMessageElem) may supply every value themselves.
 */
public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String videoUUID;
    String videoUrl;
    int videoSize;
    int duration;
    String snapshotPath;
    String snapshotUUID;
    String snapshotUrl;
    int snapshotSize;
    int snapshotWidth;
    int snapshotHeight;

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        answerUrl(videoUrl, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        answerUrl(snapshotUrl, callback);
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(videoUrl, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        download(snapshotUrl, path, callback);
    }

    /**
     * This stub answers from the stored URL on the main thread, or with error 6017 when none is
     * stored. It never asks a server, unlike the SDK, which fetches the download URL.
     */
    private static void answerUrl(String url, V2TIMValueCallback<String> callback) {
        if (callback == null) {
            return;
        }
        ImRelay.onMain(() -> {
            if (url != null) {
                callback.onSuccess(url);
            } else {
                callback.onError(6017, "no url");
            }
        });
    }

    private void download(String url, String path, V2TIMDownloadCallback callback) {
        ImRelay.execute(() -> {
            try {
                if (url == null) {
                    throw new ImRelay.RelayException(6017, "no url");
                }
                ImRelay.download(url, new File(path), (current, total) -> {
                    if (callback != null) {
                        ImRelay.onMain(() -> callback.onProgress(new V2ProgressInfo(current, total)));
                    }
                });
                if (callback != null) {
                    ImRelay.onMain(callback::onSuccess);
                }
            } catch (ImRelay.RelayException e) {
                if (callback != null) {
                    ImRelay.onMain(() -> callback.onError(e.code, e.getMessage()));
                }
            }
        });
    }
}
