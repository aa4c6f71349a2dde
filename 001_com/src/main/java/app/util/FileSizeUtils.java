/*
 * Turns a byte count into a short number-plus-unit string, stepping units by 1000 rather than
 * 1024.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public class FileSizeUtils {
    public static class FormattedSize {
        public final String text;
        public final String unit;
        public final long bytes;

        public FormattedSize(String text, String unit, long bytes) {
            this.text = text;
            this.unit = unit;
            this.bytes = bytes;
        }
    }

    /**
     * The magnitude is divided by 1000 while it is above 900, so 901 bytes already becomes KB, and
     * PB is the largest unit. With flags 0, 1,500,000 becomes 1500 KB, then 1.5 MB; that is below
     * 10, so the text is "1.50". With FLAG_TEN_STEP the text is "1.5", and
     * FLAG_ROUND_TO_256_MULTIPLE then gives bytes = round(1.5 × 10) × 1,000,000 / 10 = 1,500,000.
     * Without that flag, bytes is 0.
     */
    public static FormattedSize formatSize(Resources res, long sizeBytes, int flags) {
        final boolean isNegative = (sizeBytes < 0);
        float result = isNegative ? -sizeBytes : sizeBytes;
        String suffix;
        long mult;
        if (result > 900) {
            result /= 1000;
            suffix = "KB";
            mult = 1000;
        } else {
            suffix = "B";
            mult = 1;
        }
        if (result > 900) {
            mult *= 1000;
            result /= 1000;
            suffix = "MB";
        }
        if (result > 900) {
            mult *= 1000;
            result /= 1000;
            suffix = "GB";
        }
        if (result > 900) {
            mult *= 1000;
            result /= 1000;
            suffix = "TB";
        }
        if (result > 900) {
            mult *= 1000;
            result /= 1000;
            suffix = "PB";
        }

        // Fewer fraction digits for larger values; FLAG_TEN_STEP trims them further
        String roundFormat = "%.0f";
        int roundFactor = 100;
        // Plain bytes and values of 100 or more get no decimals, and values under 1 get two. From
        // 1 to 10 there are two decimals, or one with FLAG_TEN_STEP. From 10 to 100 there are two,
        // or none with FLAG_TEN_STEP.
        if (mult != 1 && !(result >= 100)) {
            if (!(result < 1)) {
                if (result < 10) {
                    if ((flags & FLAG_TEN_STEP) != 0) {
                        roundFactor = 10;
                        roundFormat = "%.1f";
                    } else {
                        roundFormat = "%.2f";
                    }
                } else if ((flags & FLAG_TEN_STEP) != 0) {
                    roundFactor = 1;
                } else {
                    roundFormat = "%.2f";
                }
            } else {
                roundFormat = "%.2f";
            }
        } else {
            roundFactor = 1;
        }
        // The sign is restored only after unit and precision were chosen from the magnitude, so
        // -1,500,000 gives "-1.50" MB.
        if (isNegative) {
            result = -result;
        }
        // String.format uses the default locale, so the decimal separator may be a comma.
        String roundedString = String.format(roundFormat, result);
        long roundedBytes = (flags & FLAG_ROUND_TO_256_MULTIPLE) != 0
                ? Math.round(result * roundFactor) * mult / roundFactor : 0;
        return new FormattedSize(roundedString, suffix, roundedBytes);
    }

    /**
     * Returns "" for a null context. Flags 0 leaves the bytes field at 0, and it is not used here.
     */
    public static String formatSizeWithUnit(Context context, long bytes) {
        if (context == null) return "";
        FormattedSize formatted = formatSize(context.getResources(), bytes, 0);
        return formatted.text + " " + formatted.unit;
    }

    private static final int FLAG_ROUND_TO_256_MULTIPLE = 2;
    private static final int FLAG_TEN_STEP = 1;
}
