/*
 * Every format helper builds a fresh DecimalFormat per call, so no formatter state is shared
 * between callers or threads.
 */
package hu.qualaza.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Number formats of the lists and charts: whole amounts grouped by thousands with spaces (for
 * example 1234567 gives "1 234 567"), percents with at most one decimal.
 */
public class MathUtil {

    private static DecimalFormat groupedFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        // Groups digits in threes with a space and shows no decimals. Fractions are rounded
        // half-even, so 1234.5 gives "1 234" and 1235.5 gives "1 236".
        return new DecimalFormat("#,##0", symbols);
    }

    /**
     * Kilometres, e.g. 15000 gives "15 000 km".
     */
    public static String formatDistance(int distance) {
        return groupedFormat().format(distance) + " km";
    }

    /**
     * A price from the server as text; text that is not a number is returned as it is.
     */
    public static String formatPrice(String price) {
        try {
            // Surrounding spaces are trimmed, so " 1500.7 " gives "1 501". price must not be null,
            // because trim would throw an uncaught NullPointerException.
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String formatPrice(double price) {
        return groupedFormat().format(price);
    }

    /**
     * Rounds a percent to one decimal, e.g. 33.333 gives 33.3.
     */
    public static double formatPercent(double percent) {
        // valueOf works from the double's shortest decimal text, so 0.15 rounds up to 0.2 as
        // written rather than by its binary value.
        return BigDecimal.valueOf(percent).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A percent as text with at most one decimal, e.g. 33.333 gives "33.3%" and 50 gives "50%".
     */
    public static String formatPercentText(double percent) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // A fixed point separator keeps the output, such as "33.3%", the same in every locale.
        symbols.setDecimalSeparator('.');
        return new DecimalFormat("0.#", symbols).format(formatPercent(percent)) + "%";
    }
}
