/*
 * Plain string concatenation; a null prefix or null value appears as the text null.
 */
package app.text;

/** Builds labels from a prefix and a value. */
public final class LabelFormatter {
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
