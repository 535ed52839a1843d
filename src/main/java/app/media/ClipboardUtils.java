/*
 * Copies the given text to the system clipboard as a plain-text clip labelled "text", replacing
 * whatever clip was there.
 */
package app.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import com.blankj.utilcode.util.Utils;

public final class ClipboardUtils {
    public static void copyText(CharSequence charSequence) {
        ((ClipboardManager) Utils.getApp().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", charSequence));
    }
}
