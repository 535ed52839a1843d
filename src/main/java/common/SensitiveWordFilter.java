package common;

import android.text.TextUtils;

import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import datacenter.ServerConfigCenter;

/**
 * Checks names and texts against the sensitive words of the server config (sensitiveWords: the
 * words separated by commas, semicolons, "|" or line breaks). Matching ignores case and spaces.
 * The list is read again whenever the config text changes.
 */
public final class SensitiveWordFilter {
    private static volatile SensitiveWordFilter instance;

    private String source;
    private List<String> words = Collections.emptyList();

    public static SensitiveWordFilter getInstance() {
        if (instance == null) {
            synchronized (SensitiveWordFilter.class) {
                if (instance == null) {
                    instance = new SensitiveWordFilter();
                }
            }
        }
        return instance;
    }

    private SensitiveWordFilter() {
    }

    /** True when {@code text} contains one of the sensitive words. */
    public boolean contains(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String normalized = normalize(text.toString());
        for (String word : words()) {
            if (normalized.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private synchronized List<String> words() {
        ServerConfigBean config = ServerConfigCenter.getInstance().getServerConfig();
        DataBean data = config == null ? null : config.getData();
        String current = data == null ? null : data.getSensitiveWords();
        if (!TextUtils.equals(current, source)) {
            source = current;
            List<String> list = new ArrayList<>();
            if (current != null) {
                for (String part : current.split("[,，;；|\\n\\r]")) {
                    String word = normalize(part);
                    if (!word.isEmpty()) {
                        list.add(word);
                    }
                }
            }
            words = list;
        }
        return words;
    }

    private static String normalize(String text) {
        return text.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }
}
