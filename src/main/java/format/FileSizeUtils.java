package format;

import java.util.Locale;

/**
 * A byte count as the settings screen shows it (cache size): B, KB, MB or GB, with up to two
 * decimals for KB and larger (e.g. 1536 -> "1.5KB").
 */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(0, bytes) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024d;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value);
        text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + units[unit];
    }
}
