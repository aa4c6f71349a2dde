package com.tencent.qqlivetv.model.child.calc;

/**
 * "left op right"; its value is the operator applied to the values of both sides.
 */
public class BinaryOperatorNode implements CalcNode {
    private final CalcNode mLeft;
    private final OperatorNode mOp;
    private final CalcNode mRight;

    public BinaryOperatorNode(CalcNode left, OperatorNode op, CalcNode right) {
        mLeft = left;
        mOp = op;
        mRight = right;
    }

    public CalcNode getLeftNode() {
        return mLeft;
    }

    public OperatorNode getOpNode() {
        return mOp;
    }

    public CalcNode getRightNode() {
        return mRight;
    }

    @Override
    public int value() {
        return mOp.getOp().apply(mLeft.value(), mRight.value());
    }

    @Override
    public String toString() {
        return mLeft + " " + mOp + " " + mRight;
    }
}
