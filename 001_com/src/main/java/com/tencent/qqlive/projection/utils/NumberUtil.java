/*
 * Reads a long as an unsigned 64-bit value into a BigDecimal; for example -1 gives
 * 18446744073709551615.
 */
package com.tencent.qqlive.projection.utils;

import java.math.BigDecimal;

public class NumberUtil {

    private NumberUtil() {
    }

    public static BigDecimal parseUnsigned(long val) {
        if (val >= 0) {
            return new BigDecimal(val);
        }

        BigDecimal bb = BigDecimal.valueOf(val & 0x7fffffffffffffffL);
        return bb.add(BigDecimal.valueOf(Long.MAX_VALUE)).add(BigDecimal.valueOf(1));
    }
}
