package com.lanvenex.video;

/**
 * Additional raw resource identifiers.
 */
public final class AuxResourceIds {


    /**
     * These two constants come from a range well above every value in ResourceIds. They are also
     * inlined into callers when compiled.
     */
    public static final int resourceIdFirst = 2131361796;
    public static final int resourceIdSecond = 2131361799;
}
