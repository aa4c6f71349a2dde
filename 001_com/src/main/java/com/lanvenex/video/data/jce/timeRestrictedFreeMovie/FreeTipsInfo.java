/*
 * Carries a status code, a tips string and a countdown, all required under JCE tags 0 to 2, and
 * reports their changes to observers. Each setter assigns its field and then notifies with a
 * per-property id. update pushes only the differing fields of another instance through those
 * setters, so one call can raise zero to three notifications.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.arch.observable.ObservableJceStruct;

public final class FreeTipsInfo extends ObservableJceStruct implements Cloneable {

    public FreeTipsInfo() {
    }

    public FreeTipsInfo(int freeStatus, String tips, int countDown) {
        this.freeStatus = freeStatus;
        this.tips = tips;
        this.countDown = countDown;
    }

    public String className() {
        return "TimeRestrictedFreeMovie.FreeTipsInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TimeRestrictedFreeMovie.FreeTipsInfo";
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        FreeTipsInfo other = (FreeTipsInfo) that;
        // A null argument returns false; otherwise all three fields must match for the instances
        // to be equal.
        return JceUtil.equals(this.freeStatus, other.freeStatus) && JceUtil.equals(this.tips, other.tips) && JceUtil.equals(this.countDown, other.countDown);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        this.freeStatus = inputStream.read(this.freeStatus, 0, true);
        this.tips = inputStream.readString(1, true);
        this.countDown = inputStream.read(this.countDown, 2, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.freeStatus, 0);
        // tips is written with no null check, so tag 1 is emitted for every instance.
        outputStream.write(this.tips, 1);
        outputStream.write(this.countDown, 2);
    }

    public int getFreeStatus() {
        return this.freeStatus;
    }

    public String getTips() {
        return this.tips;
    }

    public int getCountDown() {
        return this.countDown;
    }

    public void setFreeStatus(int freeStatus) {
        this.freeStatus = freeStatus;
        notifyPropertyChanged(38);
    }

    public void setTips(String tips) {
        this.tips = tips;
        notifyPropertyChanged(97);
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
        notifyPropertyChanged(13);
    }

    /**
     * For example, if other differs only in countDown, just setCountDown runs and observers see
     * one change; a null other does nothing.
     */
    public void update(FreeTipsInfo other) {
        if (other != null) {
            if (!JceUtil.equals(other.freeStatus, this.freeStatus)) {
                setFreeStatus(other.freeStatus);
            }
            if (!JceUtil.equals(other.tips, this.tips)) {
                setTips(other.tips);
            }
            if (!JceUtil.equals(other.countDown, this.countDown)) {
                setCountDown(other.countDown);
            }
        }
    }

    /**
     * freeStatus is a plain int code, not a FreeStatus object, and defaults to 0 like countDown.
     */
    public int freeStatus = 0;
    public String tips = "";
    public int countDown = 0;
    static int cache_freeStatus;
}
