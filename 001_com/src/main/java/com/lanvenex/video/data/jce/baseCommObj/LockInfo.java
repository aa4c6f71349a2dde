/*
 * Holds an unlock time with tip, toast and icon strings, encoded as JCE tags 1 to 4 in the order
 * that readFrom and writeTo share; unlike its sibling structs, it has no equals override of its
 * own.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LockInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public String icon = "";
    public String lockTips = "";
    public String lockToast = "";
    public long unLockTime = 0;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The current unLockTime, which is 0 by default, is passed as the fallback, so an absent
        // tag 1 keeps it.
        this.unLockTime = jceInputStream.read(this.unLockTime, 1, false);
        this.lockTips = jceInputStream.readString(2, false);
        this.lockToast = jceInputStream.readString(3, false);
        this.icon = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // unLockTime is a primitive and is always written, while each string goes out only when
        // non-null.
        jceOutputStream.write(this.unLockTime, 1);
        String lockTips = this.lockTips;
        if (lockTips != null) {
            jceOutputStream.write(lockTips, 2);
        }
        String lockToast = this.lockToast;
        if (lockToast != null) {
            jceOutputStream.write(lockToast, 3);
        }
        String icon = this.icon;
        if (icon != null) {
            jceOutputStream.write(icon, 4);
        }
    }

    public LockInfo() {
    }

    public LockInfo(long unLockTime, String lockTips, String lockToast, String icon) {
        this.unLockTime = unLockTime;
        this.lockTips = lockTips;
        this.lockToast = lockToast;
        this.icon = icon;
    }
}
