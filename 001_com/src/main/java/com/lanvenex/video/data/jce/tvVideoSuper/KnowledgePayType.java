/*
 * Defines four fixed instances in the style of an enum, each pairing an index, an int value and a
 * display name. Each constructor call stores the new instance in __values at its index, so the
 * static block fills slots 0 to 3 once, when the class is loaded.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class KnowledgePayType implements Serializable {
    private static final long serialVersionUID = 0;
    public static final KnowledgePayType COUNTDOWN;
    public static final KnowledgePayType CUTOFF;
    public static final KnowledgePayType ERROR;
    public static final KnowledgePayType W316H140;
    private static KnowledgePayType[] __values = new KnowledgePayType[4];
    private String __T = new String();
    private int __value;

    static {
        ERROR = new KnowledgePayType(0, 0, "KPT_ERROR");
        W316H140 = new KnowledgePayType(1, 1, "KPT_W316H140");
        CUTOFF = new KnowledgePayType(2, 2, "KPT_W316H140_CUTOFF");
        COUNTDOWN = new KnowledgePayType(3, 3, "KPT_W316H140_COUNTDOWN");
    }

    private KnowledgePayType(int index, int value, String name) {
        this.__T = name;
        this.__value = value;
        // The index must be below 4, the length of __values.
        __values[index] = this;
    }

    @Override
    public String toString() {
        // Returns the name given at construction, for example KPT_ERROR for ERROR.
        return this.__T;
    }
}
