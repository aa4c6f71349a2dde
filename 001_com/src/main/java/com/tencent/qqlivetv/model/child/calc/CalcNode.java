package com.tencent.qqlivetv.model.child.calc;

/**
 * A node of an arithmetic expression; {@link #value()} evaluates it.
 */
public interface CalcNode {
    int value();
}
