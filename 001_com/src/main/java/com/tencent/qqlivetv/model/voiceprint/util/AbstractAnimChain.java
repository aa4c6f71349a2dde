/*
 * Base node of a doubly linked animation chain: each node knows its neighbours and its own
 * listener, and subclasses play one step and then trigger the next.
 */
package com.tencent.qqlivetv.model.voiceprint.util;

public abstract class AbstractAnimChain implements AnimChain {

    protected AnimChain mPrev;
    protected AnimChain mNext;
    protected AnimChainListener mListener;

    public AbstractAnimChain(AnimChain prev, AnimChain next, AnimChainListener listener) {
        mPrev = prev;
        mNext = next;
        mListener = listener;
    }

    @Override
    public AnimChain next() {
        return mNext;
    }

    @Override
    public AnimChain prev() {
        return mPrev;
    }

    @Override
    public void start() {
        AnimChain chain = this;
        // Walks back to the head, so start can be called on any node.
        while (chain.prev() != null) {
            chain = chain.prev();
        }
        chain.play();
    }
}
