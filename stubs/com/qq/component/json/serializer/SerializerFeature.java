// Stand-in for the JSON component's SerializerFeature flags: each one a bit of a feature mask.
package com.qq.component.json.serializer;

public enum SerializerFeature {
    QuoteFieldNames,
    SkipTransientField,
    WriteEnumUsingToString,
    SortField,
    PrettyFormat,
    WriteClassName,
    WriteMapNullValue,
    WriteNonStringKeyAsString,
    BrowserCompatible,
    WriteNullListAsEmpty,
    WriteNullStringAsEmpty,
    WriteNullNumberAsZero,
    WriteNullBooleanAsFalse;

    private final int mask = 1 << ordinal();

    public final int getMask() {
        return mask;
    }
}
