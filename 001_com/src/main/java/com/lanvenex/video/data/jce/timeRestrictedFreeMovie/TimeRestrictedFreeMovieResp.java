/*
 * Wraps one response with a header at tag 0 and an optional TRFMovieInfo payload at tag 1. writeTo
 * leaves out the payload when it is null, and readFrom reads it as optional, so a response
 * carrying only the header still round-trips. Setters notify observers with per-field ids, and
 * update copies over only the fields that differ from another instance.
 */
package com.lanvenex.video.data.jce.timeRestrictedFreeMovie;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.tencent.qqlivetv.arch.observable.ObservableJceStruct;

public final class TimeRestrictedFreeMovieResp extends ObservableJceStruct implements Cloneable {
    public OttHead result = null;
    public com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo data = null;
    /**
     * Type templates for readFrom, built once in the static block.
     */
    static OttHead cacheResult;
    static TRFMovieInfo cacheData;

    @Override
    public boolean equals(Object o) {
        // A null argument never equals an instance.
        if (o == null) {
            return false;
        }
        com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TimeRestrictedFreeMovieResp other = (com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TimeRestrictedFreeMovieResp) o;
        return
                com.qq.taf.jce.JceUtil.equals(this.result, other.result)

                        && com.qq.taf.jce.JceUtil.equals(this.data, other.data);
    }

    public TimeRestrictedFreeMovieResp() {
    }

    public TimeRestrictedFreeMovieResp(OttHead result, TRFMovieInfo data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
        // The header is always written because readFrom requires tag 0.
        _os.write(result, 0);
        if (null != this.data) {
            _os.write(data, 1);
        }
    }

    @Override
    public void readFrom(com.qq.taf.jce.JceInputStream _is) {
        // The header is required; the payload may be absent.
        result = (OttHead) _is.read(cacheResult, 0, true);
        data = (TRFMovieInfo) _is.read(cacheData, 1, false);
    }


    public String className() {
        return "TimeRestrictedFreeMovie.TimeRestrictedFreeMovieResp";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TimeRestrictedFreeMovie.TimeRestrictedFreeMovieResp";
    }

    public OttHead getResult() {
        return this.result;
    }

    public TRFMovieInfo getData() {
        return this.data;
    }

    public void setResult(OttHead result) {
        this.result = result;
        notifyPropertyChanged(84);
    }

    public void setData(TRFMovieInfo data) {
        this.data = data;
        notifyPropertyChanged(21);
    }

    /**
     * data is compared as a whole, so a change in any nested field swaps in the other object's
     * reference rather than merging into the current payload.
     */
    public void update(TimeRestrictedFreeMovieResp other) {
        if (other == null) {
            return;
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.result, this.result)) {
            setResult(other.result);
        }
        if (!com.qq.taf.jce.JceUtil.equals(other.data, this.data)) {
            setData(other.data);
        }
    }

    static {
        cacheResult = new OttHead();

        cacheData = new TRFMovieInfo();

    }
}
