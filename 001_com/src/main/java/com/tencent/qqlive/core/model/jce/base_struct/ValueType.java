/*
 * Integer codes 0 to 6 for the kinds a value can take: null, int, float, string, bool, object and
 * array.
 */
package com.tencent.qqlive.core.model.jce.base_struct;

import java.io.Serializable;

public final class ValueType implements Serializable {

    public static final int _VALUE_TYPE_NULL = 0;
    public static final int _VALUE_TYPE_INT = 1;
    public static final int _VALUE_TYPE_FLOAT = 2;
    public static final int _VALUE_TYPE_STRING = 3;
    public static final int _VALUE_TYPE_BOOL = 4;
    public static final int _VALUE_TYPE_OBJECT = 5;
    public static final int _VALUE_TYPE_ARRAY = 6;
    private static final long serialVersionUID = 0L;

}
