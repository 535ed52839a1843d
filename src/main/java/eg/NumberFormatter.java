package eg;

import format.DecimalFormatter;

/**
 * Reward and cash amounts as text: at most the given number of decimals, no trailing zeros
 * (same rules as format.DecimalFormatter).
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(double value, int decimals) {
        return DecimalFormatter.format(value, decimals);
    }

    public static String format(Number value, int decimals) {
        return DecimalFormatter.format(value, decimals);
    }

    public static String format(String value, int decimals) {
        return DecimalFormatter.format(value, decimals);
    }
}
