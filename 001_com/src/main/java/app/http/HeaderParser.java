/*
 * Static helpers that scan HTTP header values by index and parse integers clamped to the int
 * range.
 */
package app.http;

public final class HeaderParser {

    /**
     * Parses as a long so that large values clamp: "99999999999" gives Integer.MAX_VALUE, "-5"
     * gives 0, and null, "abc" or values beyond the long range give defaultValue.
     */
    public static int parseIntClamped(final String value, int defaultValue) {
        try {
            final long intValue = Long.parseLong(value);
            if (intValue > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            return intValue < 0 ? 0 : (int) intValue;
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the index of the first char found in characters, or the length if there is none;
     * ("max-age=5, x", 0, ",;") returns 9.
     */
    public static int skipUntilAny(final String headerValue, int offset, final String characters) {
        for (; offset < headerValue.length() && characters.indexOf(headerValue.charAt(offset)) == -1; ++offset) {
        }
        return offset;
    }

    /**
     * Skips only spaces and tabs, and returns the length if the rest is blank.
     */
    public static int skipWhitespace(final String headerValue, int offset) {
        for (; offset < headerValue.length(); ++offset) {
            final char c = headerValue.charAt(offset);
            if (c != ' ' && c != '\t') {
                break;
            }
        }
        return offset;
    }

}
