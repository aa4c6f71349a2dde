package com.tencent.qqlivetv.model.child.calc;

/**
 * A literal number.
 */
public class NumberNode implements CalcNode {
    private final int mValue;

    public NumberNode(int value) {
        mValue = value;
    }

    @Override
    public int value() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
