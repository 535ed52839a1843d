package app.media;

import android.content.ClipData;
import android.content.ClipboardManager;

public final class ClipboardUtils {
    /**
     * Replaces the system primary clip with plain text labelled "text".
     */
    public static void copyText(CharSequence charSequence) {
        ((ClipboardManager) com.blankj.utilcode.util.h_2.a().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", charSequence));
    }
}
