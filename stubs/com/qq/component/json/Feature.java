// Stand-in for the JSON component's parser Feature flags: each one a bit of a feature mask.
package com.qq.component.json;

public enum Feature {
    AutoCloseSource,
    InternFieldNames,
    UseBigDecimal,
    AllowUnQuotedFieldNames,
    AllowSingleQuotes,
    AllowArbitraryCommas,
    SortFeidFastMatch,
    IgnoreNotMatch;

    private final int mask = 1 << ordinal();

    public final int getMask() {
        return mask;
    }
}
