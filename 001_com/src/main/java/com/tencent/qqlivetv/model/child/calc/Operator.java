package com.tencent.qqlivetv.model.child.calc;

/**
 * The operators a parent check may ask about; mSymbol is what is drawn for it.
 */
public enum Operator {
    ADD("+") {
        @Override
        public int apply(int left, int right) {
            return left + right;
        }
    },
    SUBTRACT("-") {
        @Override
        public int apply(int left, int right) {
            return left - right;
        }
    },
    MULTIPLY("\u00d7") {
        @Override
        public int apply(int left, int right) {
            return left * right;
        }
    };

    public final String mSymbol;

    Operator(String symbol) {
        mSymbol = symbol;
    }

    public abstract int apply(int left, int right);
}
