/*
 * Stand-in for the Tencent IM SDK's internal com.tencent.imsdk.message.MessageCenter (from the later
 * "plus" SDK, not served): downloads of message files, through the stand-in server.
 */
package com.tencent.imsdk.message;

import android.text.TextUtils;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.common.ImRelay;

import java.io.File;

/**
 * getDownloadUrl resolves where a message file is (its downloadUrl when the flag is 2, else the
 * relay server's file of that uuid); downloadMessageElement fetches it to fileSavePath, reporting
 * progress on progressCallback and the end on finishCallback. Callbacks run on the main looper.
 */
public class MessageCenter {
    public static final int DOWNLOAD_FLAG_URL = 2;
    private static final MessageCenter INSTANCE = new MessageCenter();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    private static String resolve(DownloadParam param) throws ImRelay.RelayException {
        if (param.getDownloadFlag() == DOWNLOAD_FLAG_URL && !TextUtils.isEmpty(param.getDownloadUrl())) {
            return param.getDownloadUrl();
        }
        if (TextUtils.isEmpty(param.getUuid())) {
            throw new ImRelay.RelayException(6017, "no uuid");
        }
        // Relay files are kept under /files/<uuid> on the server.
        return ImRelay.url(param.getUuid().startsWith("/") ? param.getUuid() : "/files/" + param.getUuid());
    }

    public void getDownloadUrl(DownloadParam param, IMCallback<String> callback) {
        try {
            callback.success(resolve(param));
        } catch (ImRelay.RelayException e) {
            callback.fail(e.code, e.getMessage());
        }
    }

    public void downloadMessageElement(DownloadParam param, IMCallback<DownloadProgressInfo> progressCallback,
                                       IMCallback<Object> finishCallback) {
        ImRelay.execute(() -> {
            try {
                if (TextUtils.isEmpty(param.getFileSavePath())) {
                    throw new ImRelay.RelayException(6017, "no save path");
                }
                File target = new File(param.getFileSavePath());
                ImRelay.download(resolve(param), target,
                        (current, total) -> progressCallback.success(new DownloadProgressInfo(current, total)));
                finishCallback.success(target.getPath());
            } catch (ImRelay.RelayException e) {
                finishCallback.fail(e.code, e.getMessage());
            }
        });
    }
}
