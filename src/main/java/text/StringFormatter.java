package text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * String formatting shared by the screens: format strings from resources, and the number styles
 * of the rank, intimacy and guard lists.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /**
     * String.format with the device locale.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * A number with at most two decimals and no trailing zeros: 12 gives "12", 12.5 gives "12.5",
     * 12.345 gives "12.35".
     */
    public static String formatNumber(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * A number with exactly two decimals: 12 gives "12.00".
     */
    public static String formatDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Intimacy degrees with at most one decimal: 36.55 gives "36.6", 20.0 gives "20".
     */
    public static String formatIntimacy(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Rank values: below ten thousand as a whole number, from ten thousand on in units of ten
     * thousand with at most one decimal and a "w": 9876 gives "9876", 12345 gives "1.2w".
     */
    public static String formatRankValue(double value) {
        if (Math.abs(value) < 10000) {
            return BigDecimal.valueOf(value).setScale(0, RoundingMode.DOWN).toPlainString();
        }
        return BigDecimal.valueOf(value / 10000).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "w";
    }
}
