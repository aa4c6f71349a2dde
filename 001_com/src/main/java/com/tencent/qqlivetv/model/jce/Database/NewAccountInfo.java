/*
 * Wraps a vuserid, a byte array and a save time as JCE tags 0 to 2, all optional on read. saveTime
 * is always written, while the other two are skipped when null. A four-argument constructor sets
 * all three at once.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewAccountInfo extends JceStruct {
    /**
     * A one-byte template filled in the static block. readFrom hands it to the stream as the type
     * template for tag 1.
     */
    static byte[] cache_accountInfo;
    public byte[] accountInfo;
    public long saveTime;
    public String vuserid;

    static {
        byte[] template = new byte[1];
        cache_accountInfo = template;
        template[0] = 0;
    }

    public NewAccountInfo() {
        this.vuserid = "";
        this.accountInfo = null;
        this.saveTime = 0L;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.vuserid = jceInputStream.readString(0, false);
        this.accountInfo = jceInputStream.read(cache_accountInfo, 1, false);
        this.saveTime = jceInputStream.read(this.saveTime, 2, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String vuserid = this.vuserid;
        if (vuserid != null) {
            jceOutputStream.write(vuserid, 0);
        }
        byte[] accountInfo = this.accountInfo;
        if (accountInfo != null) {
            jceOutputStream.write(accountInfo, 1);
        }
        // saveTime has no zero check, so tag 2 appears even when it is 0L.
        jceOutputStream.write(this.saveTime, 2);
    }

    // The last parameter is accepted but not stored.
    public NewAccountInfo(String vuserid, byte[] accountInfo, long saveTime, String ignored) {
        // Resets the fields to the no-argument defaults before assigning the parameters. The array
        // reference is stored as passed, not copied.
        this.vuserid = "";
        this.accountInfo = null;
        this.saveTime = 0L;
        this.vuserid = vuserid;
        this.accountInfo = accountInfo;
        this.saveTime = saveTime;
    }
}
