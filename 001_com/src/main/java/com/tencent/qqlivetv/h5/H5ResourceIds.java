/*
 * Holds a single integer resource identifier constant for this package.
 */
package com.tencent.qqlivetv.h5;

public final class H5ResourceIds {
    public static final int resourceId = 2131100066;
}
