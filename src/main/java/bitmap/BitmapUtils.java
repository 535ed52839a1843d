/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling it afterwards.
 */
package bitmap;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static byte[] compressToPng(Bitmap bitmap, boolean recycle) {
        byte[] bytes;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        if (recycle) {
            // Recycled only after encoding; the caller must not draw this bitmap again.
            bitmap.recycle();
        }
        bytes = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
