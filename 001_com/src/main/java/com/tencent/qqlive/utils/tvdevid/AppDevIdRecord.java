/*
 * Holds the app device id together with the shared device id and its sequence number, and converts
 * it to and from a pipe-separated string such as "a|b|c". Equality and hashing cover all three
 * fields and are null-safe, which the layer store relies on to skip redundant writes.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.text.TextUtils;

public class AppDevIdRecord {
    String appDevId;
    String commDevId = "";
    String commDevIdSeq = "";

    /**
     * 从序列化字符串构造对象
     */
    static AppDevIdRecord parse(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }

        // String.split drops trailing empty pieces, so "a||" gives ["a"] and the missing fields
        // keep their "" defaults; this lets serialize output with empty fields parse back to an
        // equal record. A string of only separators yields an empty array, hence the length check.
        String[] parts = s.split("\\|");
        if (parts.length <= 0) {
            return null;
        }
        AppDevIdRecord r = new AppDevIdRecord();
        r.appDevId = parts[0];
        if (parts.length > 1) {
            r.commDevId = parts[1];
        }
        if (parts.length > 2) {
            r.commDevIdSeq = parts[2];
        }

        return r;
    }

    /**
     * 把当前对象序列化
     */
    String serialize() {
        return appDevId + "|" + commDevId + "|" + commDevIdSeq;
    }

    @Override
    public boolean equals(Object o) {
        boolean eq = false;
        if (o instanceof AppDevIdRecord) {
            AppDevIdRecord other = (AppDevIdRecord)o;
            if (TextUtils.equals(this.appDevId, other.appDevId)
                    && TextUtils.equals(this.commDevId, other.commDevId)
                    && TextUtils.equals(this.commDevIdSeq, other.commDevIdSeq)) {
                eq = true;
            }
        }
        return eq;
    }

    @Override
    public int hashCode() {
        int result = appDevId != null ? appDevId.hashCode() : 0;
        result = 31 * result + (commDevId != null ? commDevId.hashCode() : 0);
        result = 31 * result + (commDevIdSeq != null ? commDevIdSeq.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "appDevId=" + appDevId + ", comm_devid=" + commDevId + ", comm_devid_seq='" + commDevIdSeq;
    }
}
