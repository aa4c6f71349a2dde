/*
 * Four confidence levels, each holding an int code from 0 to 3.
 */
package com.tencent.qqlivetv.model.user.data;

public enum Confidence {
    UNKNOWNCONFIDENCE(0),
    LOW(1),
    MEDIEUM(2),
    HIGH(3),
    ;

    private final int value;

    Confidence(int value) {
        this.value = value;
    }
}
