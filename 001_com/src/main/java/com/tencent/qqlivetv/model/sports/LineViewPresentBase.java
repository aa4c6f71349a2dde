package com.tencent.qqlivetv.model.sports;

/**
 * Keeps what one row of the match collection list is bound to: the row's view holder and the
 * adapter of its horizontal grid. Both stay null until the row is bound, which
 * MatchMultiCollDataMgr.isPresentHullByLine checks.
 *
 * @param <H> the row's view holder type
 * @param <A> the row's line adapter type
 */
public class LineViewPresentBase<H, A> {
    private H lineViewHolder;
    private A lineAdapter;

    public H getLineViewHolder() {
        return lineViewHolder;
    }

    public void setLineViewHolder(H lineViewHolder) {
        this.lineViewHolder = lineViewHolder;
    }

    public A getLineAdapter() {
        return lineAdapter;
    }

    public void setLineAdapter(A lineAdapter) {
        this.lineAdapter = lineAdapter;
    }
}
