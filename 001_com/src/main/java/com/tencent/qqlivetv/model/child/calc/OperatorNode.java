package com.tencent.qqlivetv.model.child.calc;

/**
 * The operator part of a binary expression.
 */
public class OperatorNode {
    private final Operator mOp;

    public OperatorNode(Operator op) {
        mOp = op;
    }

    public Operator getOp() {
        return mOp;
    }

    @Override
    public String toString() {
        return mOp.mSymbol;
    }
}
