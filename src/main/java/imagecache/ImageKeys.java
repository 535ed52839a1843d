package imagecache;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;

import app.message.FamilyChatItem;

/**
 * Local cache of chat images downloaded from the IM SDK. A key is the path of the cached file,
 * built from the image's UUID and its type (V2TIMImageElem.V2TIM_IMAGE_TYPE_*); the SDK downloads
 * to that path and the previews show it as a file URI. The get*Key methods answer the key of an
 * image of the message that is already cached, or null.
 */
public final class ImageKeys {
    public static final String DIR_NAME = "im_image";

    private ImageKeys() {
    }

    /** Cache path for one image of a message; the folder is created if needed. */
    public static String buildKey(String uuid, int type) {
        File dir = new File(Utils.getApp().getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, uuid + "_" + type).getAbsolutePath();
    }

    /** The key itself when its file exists, else null. */
    public static String findCache(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(key);
        return file.isFile() && file.length() > 0 ? key : null;
    }

    /** Cached large image (V2TIM_IMAGE_TYPE_LARGE) of the item's image message. */
    public static String getLargeKey(FamilyChatItem item) {
        return cachedKey(item, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);
    }

    /** Cached original image (V2TIM_IMAGE_TYPE_ORIGIN) of the item's image message. */
    public static String getMiddleKey(FamilyChatItem item) {
        return cachedKey(item, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }

    /** Cached thumbnail (V2TIM_IMAGE_TYPE_THUMB) of the item's image message. */
    public static String getOriginKey(FamilyChatItem item) {
        return cachedKey(item, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
    }

    /** Key of the image of the given type in an image message (cached or not), or null. */
    public static String keyOf(V2TIMMessage message, int type) {
        if (message == null || message.getImageElem() == null || message.getImageElem().getImageList() == null) {
            return null;
        }
        for (V2TIMImageElem.V2TIMImage image : message.getImageElem().getImageList()) {
            if (image.getType() == type && image.getUUID() != null) {
                return buildKey(image.getUUID(), type);
            }
        }
        return null;
    }

    private static String cachedKey(FamilyChatItem item, int type) {
        if (item == null) {
            return null;
        }
        return findCache(keyOf(item.getMessage(), type));
    }
}
