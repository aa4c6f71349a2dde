/*
 * Holds eight optional query values, built with a fluent Builder whose setters each write into one
 * working instance and return the builder. build() copies that instance through the copy
 * constructor, so later setter calls on the same builder do not alter objects already built.
 * toString renders all eight values as key=value pairs.
 */
package com.lanvenex.video.evvivo.intent;

import java.io.Serializable;

public class EvvivoIntentQuery implements Serializable {
    public String mCid;
    public String mFrom;
    public String mPid;
    public String mPtag;
    public String mType;
    public String mVid;
    public String mViewid;
    public String mVipbid;

    public static class Builder {
        EvvivoIntentQuery data = new EvvivoIntentQuery();

        /**
         * Each call returns a fresh copy, so one builder can produce several snapshots as its
         * values change.
         */
        public EvvivoIntentQuery build() {
            return new EvvivoIntentQuery(this.data);
        }

        public Builder setCid(String cid) {
            this.data.mCid = cid;
            return this;
        }

        public Builder setFrom(String from) {
            this.data.mFrom = from;
            return this;
        }

        public Builder setPid(String pid) {
            this.data.mPid = pid;
            return this;
        }

        public Builder setPtag(String ptag) {
            this.data.mPtag = ptag;
            return this;
        }

        public Builder setType(String type) {
            this.data.mType = type;
            return this;
        }

        public Builder setVid(String vid) {
            this.data.mVid = vid;
            return this;
        }

        public Builder setViewid(String viewid) {
            this.data.mViewid = viewid;
            return this;
        }

        public Builder setVipbid(String str) {
            this.data.mVipbid = str;
            return this;
        }
    }

    public String getCid() {
        return this.mCid;
    }

    public String getFrom() {
        return this.mFrom;
    }

    public String getPid() {
        return this.mPid;
    }

    public String getPtag() {
        return this.mPtag;
    }

    public String getType() {
        return this.mType;
    }

    public String getVid() {
        return this.mVid;
    }

    public String getViewid() {
        return this.mViewid;
    }

    public String getVipbid() {
        return this.mVipbid;
    }

    /**
     * All eight keys are always written, in the order from, vid, cid, pid, ptag, vipbid, type,
     * viewid, and unset fields print as the text null. For example, only vid set to v1 gives
     * 'from=null&vid=v1&cid=null&...'. EvvivoQueryParser.addSuffixQuery skips empty values
     * instead.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("from=").append(this.mFrom).append("&").append("vid=").append(this.mVid).append("&").append("cid=").append(this.mCid).append("&").append("pid=").append(this.mPid).append("&").append("ptag=").append(this.mPtag).append("&").append("vipbid=").append(this.mVipbid).append("&").append("type=").append(this.mType).append("&").append("viewid=").append(this.mViewid);
        return stringBuffer.toString();
    }

    public EvvivoIntentQuery() {
    }

    /**
     * Copies the eight field references one by one; a new field must be added here, or build()
     * will drop it.
     */
    public EvvivoIntentQuery(EvvivoIntentQuery evvivoIntentQuery) {
        this.mFrom = evvivoIntentQuery.mFrom;
        this.mVid = evvivoIntentQuery.mVid;
        this.mCid = evvivoIntentQuery.mCid;
        this.mPid = evvivoIntentQuery.mPid;
        this.mPtag = evvivoIntentQuery.mPtag;
        this.mVipbid = evvivoIntentQuery.mVipbid;
        this.mType = evvivoIntentQuery.mType;
        this.mViewid = evvivoIntentQuery.mViewid;
    }
}
