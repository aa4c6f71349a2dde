/*
 * Holds the identifiers of one ad report entry (type, channel, order and creative ids, load and
 * request ids, error code, index and seq), all kept as strings. Entries are built from an order,
 * an empty item or raw values. Several entries can be merged into one record with comma-joined
 * fields, ordered with compareItems, and written out as JSON with short keys.
 */
package com.tencent.tads.report;

import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

/**
 * 一条上报消息
 */

public class AdReportItem implements Comparable {
    /**
     * 广告类型名称
     */
    public String adType;
    /**
     * 广告频道
     */
    public String channel;
    /**
     * 广告组id
     */
    public String oid;
    /**
     * 广告id
     */
    public String cid;
    /**
     * 一次广告请求id
     */
    public String loadId;
    /**
     * 一次广告请求的流水id
     */
    public String requestId;
    /**
     * 错误码
     */
    public String errorCode;
    /**
     * 当前广告的index
     */
    public String index = "1";
    /**
     * 当前广告的seq
     */
    public String seq = "1";

    /**
     * A null order leaves every field except errorCode at its default (null, with index and seq
     * "1"); errorCode is always set, e.g. 0 becomes "0".
     */
    public AdReportItem(TadOrder order, int errorCode) {
        if (null != order) {
            channel = order.channel;
            oid = order.oid;
            cid = order.cid;
            loadId = order.loadId;
            requestId = order.requestId;
            seq = String.valueOf(order.seq);
            index = String.valueOf(order.index);
            // The numeric loid is mapped to its type name through TadUtil.
            adType = TadUtil.getAdTypeStrByID(order.loid);
        }

        this.errorCode = String.valueOf(errorCode);
    }

    public AdReportItem(TadEmptyItem emptyItem, int errorCode) {
        if (null != emptyItem) {
            channel = emptyItem.channel;
            oid = emptyItem.oid;
            // An empty item has no creative, so cid is set to an empty string rather than left
            // null.
            cid = "";
            loadId = emptyItem.loadId;
            requestId = emptyItem.requestId;
            seq = String.valueOf(emptyItem.seq);
            index = String.valueOf(emptyItem.index);
            adType = TadUtil.getAdTypeStrByID(emptyItem.loid);
        }

        this.errorCode = String.valueOf(errorCode);
    }

    public String getAdType() {
        return adType;
    }

    /**
     * Only adType and channel are set; ids and errorCode stay null, and index and seq stay "1".
     */
    public AdReportItem(String adType, String channel) {
        super();
        this.adType = adType;
        this.channel = channel;
    }

    /**
     * @param loid      广告来源
     * @param channel   广告频道
     * @param orderId   广告组id
     * @param cid       广告id
     * @param loadId    一次广告请求id
     * @param requestId 一次广告请求的流水id
     * @param errorCode 错误码
     */
    public AdReportItem(int loid, String channel, String orderId, String cid, String loadId, String requestId, int errorCode) {
        super();
        this.channel = channel;
        this.oid = orderId;
        this.cid = cid;
        this.loadId = loadId;
        this.requestId = requestId;
        this.errorCode = String.valueOf(errorCode);
        // This constructor never sets index or seq, so both keep "1".
        this.adType = TadUtil.getAdTypeStrByID(loid);
    }

    /**
     * Appends each field of item after a comma, so an oid of "A" merged with "B" becomes "A,B",
     * and a third merge with "C" gives "A,B,C". loadId and requestId are left unchanged, and a
     * null item is ignored.
     */
    public void merge(AdReportItem item) {
        if (null == item) {
            return;
        }

        oid += "," + item.oid;
        channel += "," + item.channel;
        cid += "," + item.cid;
        errorCode += "," + item.errorCode;
        adType += "," + item.adType;
        index += "," + item.index;
        seq += "," + item.seq;
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast directly, so a non-AdReportItem throws ClassCastException.
        return compareItems((AdReportItem) another);
    }

    /**
     * Compares loadId, requestId, oid, channel, seq and then errorCode, returning at the first
     * difference. A null argument sorts before this item. For the nullable fields, a null on this
     * side returns -1 before the other side is checked.
     */
    public int compareItems(AdReportItem item) {
        if (null == item) {
            return 1;
        }

        if (null == loadId) {
            return -1;
        } else if (null == item.loadId) {
            return 1;
        } else {
            int compare = loadId.compareTo(item.loadId);
            if (0 != compare) {
                return compare;
            }
        }

        if (null == requestId) {
            return -1;
        } else if (null == item.requestId) {
            return 1;
        } else {
            int compare = requestId.compareTo(item.requestId);
            if (0 != compare) {
                return compare;
            }
        }

        int compare = oid.compareTo(item.oid);
        if (0 != compare) {
            return compare;
        }

        if (null == channel) {
            return -1;
        } else if (null == item.channel) {
            return 1;
        } else {
            compare = channel.compareTo(item.channel);
            if (0 != compare) {
                return compare;
            }
        }

        if (null == seq) {
            return -1;
        } else if (null == item.seq) {
            return 1;
        } else {
            // seq is compared as text, so "10" sorts before "2".
            compare = seq.compareTo(item.seq);
            if (0 != compare) {
                return compare;
            }
        }

        if (null == errorCode) {
            return -1;
        } else if (null == item.errorCode) {
            return 1;
        } else {
            compare = errorCode.compareTo(item.errorCode);
        }
        return compare;
    }

    /**
     * If any put throws, null is returned instead of a partial object. With org.json, a null field
     * value removes the key, so unset fields are left out of the JSON.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("adtype", adType);
            json.put("ch", channel);
            json.put("oid", oid);
            json.put("cid", cid);
            json.put("lid", loadId);
            json.put("rid", requestId);
            json.put("index", index);
            json.put("seq", seq);
            json.put("ec", errorCode);
            return json;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public String toString() {
        // index and seq are not included, and the text ends with a trailing comma.
        return oid + "," + cid + "," + loadId + "," + requestId + "," + channel + "," + adType + "," + errorCode + ",";
    }
}
