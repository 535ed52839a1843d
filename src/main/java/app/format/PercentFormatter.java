package app.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A share (0 to 1) as a percentage text with at most the given decimals: 0.4567 with 2 gives
 * "45.67%", 0.5 gives "50%".
 */
public final class PercentFormatter {

    private PercentFormatter() {
    }

    public static String format(double share, int decimals) {
        return BigDecimal.valueOf(share * 100d).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%";
    }
}
