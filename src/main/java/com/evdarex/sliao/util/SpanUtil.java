package com.evdarex.sliao.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** Small text-span helpers for list items. */
public final class SpanUtil {

    private SpanUtil() {
    }

    /**
     * {@code content} with every occurrence of {@code target} drawn in {@code color}; the text as
     * it is when the target is empty or absent.
     */
    public static CharSequence highlight(String content, String target, int color) {
        if (content == null) {
            return "";
        }
        SpannableString span = new SpannableString(content);
        if (TextUtils.isEmpty(target)) {
            return span;
        }
        int from = content.indexOf(target);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(color), from, from + target.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = content.indexOf(target, from + target.length());
        }
        return span;
    }
}
