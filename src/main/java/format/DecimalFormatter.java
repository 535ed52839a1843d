/*
 * Turns doubles, other Numbers and strings into BigDecimal and passes them all to
 * format(BigDecimal, int), which rounds and strips the trailing zeros. NaN, infinity, null, blank
 * and unparsable input return "0" before they get there.
 */
package format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A number as text with at most the given number of decimals, rounded half-up, without trailing
 * zeros (9.90 -> "9.9", 10.0 -> "10"); null or unparsable text gives "0".
 */
public final class DecimalFormatter {

    private DecimalFormatter() {
    }

    public static String format(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 stays 0.1 instead
        // of its long binary expansion.
        return format(BigDecimal.valueOf(value), decimals);
    }

    public static String format(Number value, int decimals) {
        if (value == null) {
            return "0";
        }
        if (value instanceof BigDecimal) {
            return format((BigDecimal) value, decimals);
        }
        return format(value.doubleValue(), decimals);
    }

    public static String format(String value, int decimals) {
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        try {
            return format(new BigDecimal(value.trim()), decimals);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static String format(BigDecimal value, int decimals) {
        // Negative decimals count as 0. Example: 9.895 with 2 gives 9.90, stripped to 9.9; 1200
        // with 0 strips to 1.2E+3, which toPlainString turns back into "1200".
        BigDecimal scaled = value.setScale(Math.max(0, decimals), RoundingMode.HALF_UP).stripTrailingZeros();
        // Any result that rounds to zero, such as 0.004 or -0.004 with 2 decimals, returns the
        // plain "0" here.
        if (scaled.signum() == 0) {
            return "0";
        }
        return scaled.toPlainString();
    }
}
