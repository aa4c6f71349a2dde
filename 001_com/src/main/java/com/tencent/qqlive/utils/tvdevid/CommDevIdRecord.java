/*
 * Holds the shared device id and its sequence number, converting them to and from a string like
 * "id|seq". Equality and hashing use both fields null-safely, so the layer store can tell a stored
 * copy from a new one.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.text.TextUtils;

public class CommDevIdRecord {
    String commDevId = "";
    String commDevIdSeq = "";

    /**
     * 从序列化字符串构造对象
     */
    static CommDevIdRecord parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        // Trailing empty pieces are dropped, so "x|" parses as id "x" with the default empty
        // sequence, matching what serialize writes for an empty sequence; a string of only
        // separators gives an empty array.
        String[] parts = s.split("\\|");
        if (parts.length <= 0) {
            return null;
        }
        CommDevIdRecord r = new CommDevIdRecord();
        r.commDevId = parts[0];
        if (parts.length > 1) {
            r.commDevIdSeq = parts[1];
        }

        return r;
    }

    /**
     * 把当前对象序列化
     */
    String serialize() {
        return commDevId + "|" + commDevIdSeq;
    }

    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o instanceof CommDevIdRecord) {
            CommDevIdRecord other = (CommDevIdRecord)o;
            if (TextUtils.equals(this.commDevId, other.commDevId)
                    && TextUtils.equals(this.commDevIdSeq, other.commDevIdSeq)) {
                eq = true;
            }
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int result = commDevId != null ? commDevId.hashCode() : 0;
        result = 31 * result + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommDevId{" +
                "comm_devid='" + commDevId + '\'' +
                ", comm_devid_seq='" + commDevIdSeq + '\'' +
                '}';
    }
}
