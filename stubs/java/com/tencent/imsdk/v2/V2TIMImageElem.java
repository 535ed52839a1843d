/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk; its engine libImSDK.so is native and the
 * served 5.1.62 lacks the classes the app uses). Messages relay through the stand-in server:
 * see com.tencent.imsdk.common.ImRelay.
 */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.common.ImRelay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for V2TIMImageElem: an image message. A sent image is uploaded to the relay server and
 * listed once per size type (origin, large, thumb), all pointing at the uploaded file; getPath is
 * the local file it was sent from.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    private String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    V2TIMImage addImage(int type, String uuid, String url, int size, int width, int height) {
        V2TIMImage image = new V2TIMImage();
        image.type = type;
        image.uuid = uuid;
        image.url = url;
        image.size = size;
        image.width = width;
        image.height = height;
        imageList.add(image);
        return image;
    }

    @Override
    public String toString() {
        return "V2TIMImageElem--->path:" + path + ", images:" + imageList.size();
    }

    /** One size of the image, fetched from the relay server by downloadImage. */
    public class V2TIMImage {
        private String uuid;
        private int type;
        private int size;
        private int width;
        private int height;
        private String url;

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getSize() {
            return size;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        /** Downloads this image to path; progress, then success or error, on the main looper. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            ImRelay.execute(() -> {
                try {
                    if (url == null) {
                        throw new ImRelay.RelayException(6017, "image has no url");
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
}
