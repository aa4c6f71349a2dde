/*
 * Represents a user-supplied entry in the ad order list, as opposed to a server ad. It carries
 * only a position index, one resource URI and a load id. It answers isUserItem with true, and most
 * other ITadOrder getters with null, 0, false or an empty string. Its id is built from the load id
 * and the index.
 */
package com.tencent.tads.data;

import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.utility.TadUtil;

public class TadUserItem implements ITadOrder {

    public String id;
    public int index;
    public String resourceUri;
    public String loadId;

    @Override
    public String toString() {
        // Returns an empty string, unlike TadPojo's field dump, so logs show nothing for user
        // items.
        return "";
    }

    public TadUserItem(int index, String resourceUri) {
        this.index = index;
        this.resourceUri = resourceUri;
    }


    /**
     * Two nulls count as the same, one null as different; otherwise the oids are compared through
     * TadUtil.isSameIgnoreCase.
     */
    public static boolean isSame(TadEmptyItem lhs, TadEmptyItem rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }

        if (lhs == null || rhs == null) {
            return false;
        }

        return TadUtil.isSameIgnoreCase(lhs.oid, rhs.oid);
    }

    /**
     * Uses a zero-based suffix, e.g. loadId "L" with index 3 gives "L_2"; an unset loadId yields
     * "null_2".
     */
    @Override
    public String getId() {
        // Index 0 gives a suffix of -1, e.g. "L_-1".
        return loadId + '_' + (index - 1);
    }

    @Override
    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getSeq() {
        return 0;
    }

    @Override
    public boolean isStreamSmall() {
        return false;
    }

    @Override
    public boolean isStreamLarge() {
        return false;
    }

    @Override
    public boolean isUserItem() {
        return true;
    }

    @Override
    public boolean isStreamVideo() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getOid() {
        return "";
    }

    /**
     * The constructor's resourceUri is the only resource exposed; getResourceUrl1 is always null.
     */
    @Override
    public String getResourceUrl0() {
        return resourceUri;
    }

    @Override
    public String getResourceUrl1() {
        return null;
    }

    @Override
    public String getAbstractStr() {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public int getSchemeType() {
        return 0;
    }

    @Override
    public String getSchemeData() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getFodderWidth() {
        return 0;
    }

    @Override
    public int getFodderHeight() {
        return 0;
    }

    @Override
    public String getPlayVid() {
        return null;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getBoxType() {
        return "";
    }

    /**
     * Discards the value, so getBoxType keeps returning "".
     */
    @Override
    public void setBoxType(String boxType) {

    }

}
