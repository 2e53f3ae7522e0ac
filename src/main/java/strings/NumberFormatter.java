package strings;

/**
 * Joins a number to the text before it.
 */
public final class NumberFormatter {
    public static String concat(String prefix, int number) {
        return prefix + number;
    }
}
