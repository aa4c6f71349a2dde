/*
 * Wraps an optional TadOrder and forwards every ITadOrder call to it. When no order is set,
 * getters return fixed defaults: "" for strings, 0 for ints and false for booleans. Setters do
 * nothing in that case. Callers must call setTadOrder before setLoadId, setIndex or setBoxType, or
 * those values are dropped and never reach a later order. The wrapped order can be swapped or read
 * back at any time through setTadOrder and getTadOrder.
 */
package com.tencent.tads.data.ssp;

import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.ITadOrder;

public class SSPTadOrder implements ITadOrder {
    /**
     * May be null; every method tests it before use rather than failing.
     */
    protected TadOrder mTadOrder;

    @Override
    public String getOid() {
        // Falls back to "" rather than null, unlike TadUserItem, so callers of this wrapper get a
        // non-null string when no order is set.
        return mTadOrder == null ? "" : mTadOrder.getOid();
    }

    @Override
    public int getIndex() {
        return mTadOrder == null ? 0 : mTadOrder.getIndex();
    }

    @Override
    public int getSeq() {
        return mTadOrder == null ? 0 : mTadOrder.getSeq();
    }

    @Override
    public boolean isStreamSmall() {
        return mTadOrder == null ? false : mTadOrder.isStreamSmall();
    }

    @Override
    public boolean isStreamLarge() {
        return mTadOrder == null ? false : mTadOrder.isStreamLarge();
    }

    @Override
    public boolean isUserItem() {
        return mTadOrder == null ? false : mTadOrder.isUserItem();
    }

    @Override
    public boolean isStreamVideo() {
        return mTadOrder == null ? false : mTadOrder.isStreamVideo();
    }

    @Override
    public boolean isEmpty() {
        // With no order the wrapper reports non-empty (false), even though there is nothing behind
        // it.
        return mTadOrder == null ? false : mTadOrder.isEmpty();
    }

    @Override
    public String getResourceUrl0() {
        // The "" fallback covers only the missing-order case; a null returned by the wrapped order
        // passes through unchanged.
        return mTadOrder == null ? "" : mTadOrder.getResourceUrl0();
    }

    @Override
    public String getResourceUrl1() {
        return mTadOrder == null ? "" : mTadOrder.getResourceUrl1();
    }

    @Override
    public String getAbstractStr() {
        return mTadOrder == null ? "" : mTadOrder.getAbstractStr();
    }

    @Override
    public String getIcon() {
        return mTadOrder == null ? "" : mTadOrder.getIcon();
    }

    @Override
    public int getSchemeType() {
        return mTadOrder == null ? 0 : mTadOrder.getSchemeType();
    }

    @Override
    public String getSchemeData() {
        return mTadOrder == null ? "" : mTadOrder.getSchemeData();
    }

    @Override
    public String getTitle() {
        return mTadOrder == null ? "" : mTadOrder.getTitle();
    }

    @Override
    public String getSubTitle() {
        return mTadOrder == null ? "" : mTadOrder.getSubTitle();
    }

    @Override
    public int getFodderWidth() {
        return mTadOrder == null ? 0 : mTadOrder.getFodderWidth();
    }

    @Override
    public int getFodderHeight() {
        return mTadOrder == null ? 0 : mTadOrder.getFodderHeight();
    }

    @Override
    public String getPlayVid() {
        return mTadOrder == null ? "" : mTadOrder.getPlayVid();
    }

    @Override
    public void setLoadId(String loadId) {
        // Without an order the load id is silently discarded, not stored for later.
        if (mTadOrder != null) {
            mTadOrder.setLoadId(loadId);
        }
    }

    @Override
    public void setIndex(int index) {
        // Dropped when no order is set, so getIndex keeps returning 0.
        if (mTadOrder != null) {
            mTadOrder.setIndex(index);
        }
    }

    @Override
    public String getBoxType() {
        return mTadOrder == null ? "" : mTadOrder.getBoxType();
    }

    @Override
    public void setBoxType(String boxType) {
        if (mTadOrder != null) {
            mTadOrder.setBoxType(boxType);
        }
    }

    @Override
    public String getId() {
        // Empty id when unset, so two empty wrappers share the same id "".
        return mTadOrder == null ? "" : mTadOrder.getId();
    }

    /**
     * Later forwarded setters act on this object; passing null brings back the default answers.
     */
    public void setTadOrder(TadOrder tadOrder) {
        mTadOrder = tadOrder;
    }

    public TadOrder getTadOrder() {
        return mTadOrder;
    }
}
