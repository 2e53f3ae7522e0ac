package format;

/**
 * Joins the battery reading with the text around it.
 */
public final class BatteryPercentFormatter {
    public static String concat(String prefix, int percent, String suffix) {
        return prefix + percent + suffix;
    }
}
