/*
 * Parses one ad location's comma-separated server strings into arrays: oids (rot), uoids, strictly
 * increasing seq and index values, and server data sized to the oid count. It also keeps the
 * first-play uoid and server data and groups of effect times. Constructors call setOids before
 * setServerData because the latter sizes its array from orderArray. isValidStream, isValidIndex
 * and isValidUoid check that the parallel arrays have matching lengths, and the object is parceled
 * field by field for caching.
 */
package com.tencent.tads.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.service.AppTadConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TadLocItem implements Parcelable, Serializable {

    private static final long serialVersionUID = -3722108114002442434L;
    public static final Parcelable.Creator<TadLocItem> CREATOR =  new Parcelable.Creator<TadLocItem>() {
        public TadLocItem createFromParcel(Parcel source) {
            return new TadLocItem(source);
        }

        public TadLocItem[] newArray(int size) {
            return new TadLocItem[size];
        }
    };
    /**
     * Oids from rot with empty entries removed; null when rot was empty.
     */
    private String[] orderArray;
    private String[] uoidArray;
    /**
     * Strictly increasing positive values; may be shorter than the input when entries were
     * dropped.
     */
    private int[] seqArray;
    private int[] indexArray;
    private String[] serverDataArray;
    private String loc;
    private String reqId;
    private String firstPlayUoid;
    private String firstPlayServerData;
    /**
     * One inner list per ';'-separated segment, including empty segments.
     */
    private List<List<String>> effectTimeArrayList;

    /**
     * setOids must precede setServerData, which returns early while orderArray is empty.
     */
    public TadLocItem(String rot, String seq, String serverData) {
        setOids(rot);
        setSeq(seq);
        setServerData(serverData);
    }

    public TadLocItem(String rot, String seq, String serverData, String firstPlayUoid,
            String firstPlayServerData, String effectTimes) {
        this(rot, seq, serverData);
        setFirstPlayUoid(firstPlayUoid);
        setFirstPlayServerData(firstPlayServerData);
        setEffectTimes(effectTimes);
    }

    /**
     * 解析下发的生效时间字符串，还原为List<List<String>>格式
     */
    private void setEffectTimes(String effectTimesStr) {
        AdLogger.debug("TadLocItem", "setEffectTimes, effectTimes: " + effectTimesStr);
        if (TextUtils.isEmpty(effectTimesStr)) {
            return;
        }
        List<List<String>> effectTimeStrArrayList = new ArrayList<>();
        String[] effectTimeItems = effectTimesStr.split(";", -1);
        if (!AdCoreUtils.isEmpty(effectTimeItems)) {
            for (String item : effectTimeItems) {
                List<String> allTimeList = new ArrayList<>();
                if (!TextUtils.isEmpty(item)) {
                    String[] effectTimeStr = item.split(",");
                    if (!AdCoreUtils.isEmpty(effectTimeStr)) {
                        for (String effectTimeStrItem : effectTimeStr) {
                            if (!TextUtils.isEmpty(effectTimeStrItem)) {
                                allTimeList.add(effectTimeStrItem);
                            }
                        }
                    }
                }
                effectTimeStrArrayList.add(allTimeList);
            }
        }
        effectTimeArrayList = effectTimeStrArrayList;
    }

    /**
     * Drops empty items, e.g. "o1,,o2" becomes [o1, o2]; the array is copied only when something
     * was removed. String.split already discards trailing empty items.
     */
    private void setOids(String rot) {
        if (TextUtils.isEmpty(rot))
            return;
        String[] orders = rot.split(",");
        if (!AdCoreUtils.isEmpty(orders)) {
            ArrayList<String> tmp = new ArrayList<>(orders.length);
            for (String item : orders) {
                if (!TextUtils.isEmpty(item)) {
                    tmp.add(item);
                }
            }
            if (tmp.size() < orders.length)
                orders = tmp.toArray(new String[0]);
        }
        orderArray = orders;
    }

    /**
     * Keeps only numeric values strictly greater than the last kept one, starting from 0, so zero
     * and negatives are dropped. For example "3, 5,4,x,7" gives [3, 5, 7].
     */
    private void setSeq(String seq) {
        if (TextUtils.isEmpty(seq))
            return;
        String[] tmp = seq.split(",");
        if (tmp == null || tmp.length == 0)
            return;
        int[] seqTmp = new int[tmp.length];
        int index = 0;
        int maxValue = 0;
        for (String str : tmp) {
            if (str != null) {
                str = str.trim();
            }
            if (!AdCoreUtils.isNumeric(str))
                continue;
            int curSeq = Integer.parseInt(str);
            if (curSeq <= maxValue)
                continue;
            maxValue = curSeq;
            seqTmp[index++] = curSeq;
        }
        // If nothing is kept, seqArray keeps its previous value, null after construction.
        if (index == 0)
            return;
        if (index == tmp.length) {
            seqArray = seqTmp;
        } else {
            int[] result = new int[index];
            System.arraycopy(seqTmp, 0, result, 0, index);
            seqArray = result;
        }
    }

    /**
     * Sizes the array to the oid count. A shorter list is padded with nulls, e.g. three oids with
     * "d1,d2" gives [d1, d2, null]. A longer list is truncated.
     */
    private void setServerData(String serverData) {
        if (AdCoreUtils.isEmpty(orderArray) || TextUtils.isEmpty(serverData))
            return;
        String[] tmp = new String[orderArray.length];
        String[] serverDataTmp = serverData.split(",");
        if (serverDataTmp.length < tmp.length) {
            System.arraycopy(serverDataTmp, 0, tmp, 0, serverDataTmp.length);
        } else if (serverDataTmp.length > tmp.length) {
            System.arraycopy(serverDataTmp, 0, tmp, 0, tmp.length);
        } else {
            tmp = serverDataTmp;
        }
        serverDataArray = tmp;
    }

    public String describe() {
        final StringBuilder sb = new StringBuilder();
        sb.append(loc).append(",")
                .append(reqId)
                .append(",").append("rot:").append(Arrays.toString(orderArray)).append(",")
                .append("seq:")
                .append(Arrays.toString(seqArray)).append(",").append("ser:")
                .append(Arrays.toString(serverDataArray)).append(",")
                .append("firstPlayUoid:").append(firstPlayUoid).append(",")
                .append("firstPlayServerData:").append(firstPlayServerData).append(",")
                .append("effectTimeArrayList:").append(effectTimeArrayList);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<List<String>> getEffectTimeArrayList() {
        return effectTimeArrayList;
    }

    public String getFirstPlayServerData() {
        return firstPlayServerData;
    }

    public String getFirstPlayUoid() {
        return firstPlayUoid;
    }

    public int[] getIndexArray() {
        return indexArray;
    }

    public String getLoc() {
        return loc;
    }

    public String[] getOrderArray() {
        return orderArray;
    }

    public String getReqId() {
        return reqId;
    }

    public int[] getSeqArray() {
        return seqArray;
    }

    /**
     * Returns "" for a missing array, an index past the end, or an empty entry, so callers never
     * get null.
     */
    public String getServerData(int index) {
        if (serverDataArray == null)
            return "";
        if (index >= serverDataArray.length)
            return "";
        if (TextUtils.isEmpty(serverDataArray[index]))
            return "";
        return serverDataArray[index];
    }

    public String[] getUoidArray() {
        return uoidArray;
    }

    /**
     * isValidStream is checked first, which guarantees seqArray is non-null before its length is
     * read.
     */
    public boolean isValidIndex() {
        return isValidStream() && indexArray != null && indexArray.length == seqArray.length;
    }

    public boolean isValidStream() {
        return orderArray != null && seqArray != null && orderArray.length == seqArray.length;
    }

    public boolean isValidUoid() {
        return orderArray != null && uoidArray != null && orderArray.length == uoidArray.length;
    }

    public void setFirstPlayServerData(String firstPlayServerData) {
        this.firstPlayServerData = firstPlayServerData;
    }

    public void setFirstPlayUoid(String firstPlayUoid) {
        this.firstPlayUoid = firstPlayUoid;
    }

    /**
     * Uses the same strictly-increasing rule as setSeq. Unlike setSeq, when nothing qualifies it
     * stores an empty array rather than leaving the old one.
     */
    public void setIndex(String indexStr) {
        if (TextUtils.isEmpty(indexStr))
            return;
        String[] tmp = indexStr.split(",");
        if (AdCoreUtils.isEmpty(tmp))
            return;
        ArrayList<Integer> indexList = new ArrayList<>();
        int preValue = 0;
        for (String str : tmp) {
            if (TextUtils.isEmpty(str))
                continue;
            str = str.trim();
            if (!AdCoreUtils.isNumeric(str))
                continue;
            int temp = Integer.parseInt(str);
            if (temp <= preValue)
                continue;
            indexList.add(temp);
            preValue = temp;
        }
        indexArray = new int[indexList.size()];
        for (int i = 0; i < indexArray.length; i++) {
            indexArray[i] = indexList.get(i);
        }
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * An empty input keeps the previous array; otherwise the array is rebuilt with empty items
     * removed, e.g. "u1,,u2" gives [u1, u2].
     */
    public void setUoidArray(String uoid) {
        if (TextUtils.isEmpty(uoid))
            return;
        uoidArray = null;
        String[] orders = uoid.split(",");
        if (!AdCoreUtils.isEmpty(orders)) {
            ArrayList<String> tmp = new ArrayList<>(orders.length);
            for (String item : orders) {
                if (!TextUtils.isEmpty(item)) {
                    tmp.add(item);
                }
            }
            if (tmp.size() < orders.length)
                orders = tmp.toArray(new String[0]);
        }
        uoidArray = orders;
    }

    /**
     * Same text as describe() but without effectTimeArrayList.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(loc).append(",")
                .append(reqId)
                .append(",").append("rot:").append(Arrays.toString(orderArray)).append(",")
                .append("seq:")
                .append(Arrays.toString(seqArray)).append(",").append("ser:")
                .append(Arrays.toString(serverDataArray)).append(",")
                .append("firstPlayUoid:").append(firstPlayUoid).append(",")
                .append("firstPlayServerData:").append(firstPlayServerData);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly.
        dest.writeStringArray(orderArray);
        dest.writeStringArray(uoidArray);
        dest.writeIntArray(seqArray);
        dest.writeIntArray(indexArray);
        dest.writeStringArray(serverDataArray);
        dest.writeString(loc);
        dest.writeString(reqId);
        dest.writeString(firstPlayUoid);
        dest.writeString(firstPlayServerData);
        dest.writeList(effectTimeArrayList);
    }

    protected TadLocItem(Parcel in) {
        this.orderArray = in.createStringArray();
        this.uoidArray = in.createStringArray();
        this.seqArray = in.createIntArray();
        this.indexArray = in.createIntArray();
        this.serverDataArray = in.createStringArray();
        this.loc = in.readString();
        this.reqId = in.readString();
        this.firstPlayUoid = in.readString();
        this.firstPlayServerData = in.readString();
        // Uses the app class loader, the same one TadCacheSplash uses for its maps.
        this.effectTimeArrayList = in.readArrayList(AppTadConfig.getInstance().getClassLoader());
    }

}
