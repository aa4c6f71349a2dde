/*
 * Response message carrying an error code, a message, a TvBindPhoneInfo, a platform int and six
 * lists: Push2TVData, Push2TvNotify, volume, clarity, barrage lock and barrage message entries.
 * writeTo writes tags 0 through 9 and readFrom reads the same tags, using static templates to
 * learn each nested struct type and list element type. errCode and platform are always written;
 * every other field is written only when non-null.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Push2TVResponse extends JceStruct {
    /**
     * Static templates shared across instances: one TvBindPhoneInfo for tag 2 and one-element
     * lists for tags 3 to 8, filled in the static block below.
     */
    static TvBindPhoneInfo cache_stTvBindPhoneInfo = new TvBindPhoneInfo();
    static ArrayList<BarrageLockData> cache_vecBarrageLockData;
    static ArrayList<BarrageMsgData> cache_vecBarrageMsgData;
    static ArrayList<Push2TVData> cache_vecPush2TVData = new ArrayList();
    static ArrayList<Push2TvNotify> cache_vecPush2TvNotify;
    static ArrayList<PushClarityData> cache_vecPushClarityData;
    static ArrayList<VolumeData> cache_vecVolumeData;
    public int errCode = 0;
    public int platform = 0;
    public String msg = "";
    public TvBindPhoneInfo stTvBindPhoneInfo = null;
    public ArrayList<Push2TVData> vecPush2TVData = null;
    public ArrayList<Push2TvNotify> vecPush2TvNotify = null;
    public ArrayList<VolumeData> vecVolumeData = null;
    public ArrayList<PushClarityData> vecPushClarityData = null;
    public ArrayList<BarrageLockData> vecBarrageLockData = null;
    public ArrayList<BarrageMsgData> vecBarrageMsgData = null;

    static {
        cache_vecPush2TVData.add(new Push2TVData());
        cache_vecPush2TvNotify = new ArrayList();
        cache_vecPush2TvNotify.add(new Push2TvNotify());
        cache_vecVolumeData = new ArrayList();
        cache_vecVolumeData.add(new VolumeData());
        cache_vecPushClarityData = new ArrayList();
        cache_vecPushClarityData.add(new PushClarityData());
        cache_vecBarrageLockData = new ArrayList();
        cache_vecBarrageLockData.add(new BarrageLockData());
        cache_vecBarrageMsgData = new ArrayList();
        cache_vecBarrageMsgData.add(new BarrageMsgData());
    }

    public Push2TVResponse() {
    }

    /**
     * The platform argument comes last to match its tag 9, while the other arguments follow tags 0
     * through 8.
     */
    public Push2TVResponse(int errCode, String msg, TvBindPhoneInfo stTvBindPhoneInfo, ArrayList<Push2TVData> vecPush2TVData, ArrayList<Push2TvNotify> vecPush2TvNotify, ArrayList<VolumeData> vecVolumeData, ArrayList<PushClarityData> vecPushClarityData, ArrayList<BarrageLockData> vecBarrageLockData, ArrayList<BarrageMsgData> vecBarrageMsgData, int platform) {
        this.errCode = errCode;
        this.msg = msg;
        this.stTvBindPhoneInfo = stTvBindPhoneInfo;
        this.vecPush2TVData = vecPush2TVData;
        this.vecPush2TvNotify = vecPush2TvNotify;
        this.vecVolumeData = vecVolumeData;
        this.vecPushClarityData = vecPushClarityData;
        this.vecBarrageLockData = vecBarrageLockData;
        this.vecBarrageMsgData = vecBarrageMsgData;
        this.platform = platform;
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.errCode, 0);
        if (this.msg != null) {
            os.write(this.msg, 1);
        }
        // A nested struct is written through its own writeTo, so the TvBindPhoneInfo encoding
        // decides what appears inside tag 2.
        if (this.stTvBindPhoneInfo != null) {
            os.write(this.stTvBindPhoneInfo, 2);
        }
        if (this.vecPush2TVData != null) {
            os.write(this.vecPush2TVData, 3);
        }
        if (this.vecPush2TvNotify != null) {
            os.write(this.vecPush2TvNotify, 4);
        }
        if (this.vecVolumeData != null) {
            os.write(this.vecVolumeData, 5);
        }
        if (this.vecPushClarityData != null) {
            os.write(this.vecPushClarityData, 6);
        }
        if (this.vecBarrageLockData != null) {
            os.write(this.vecBarrageLockData, 7);
        }
        if (this.vecBarrageMsgData != null) {
            os.write(this.vecBarrageMsgData, 8);
        }
        // platform sits at tag 9, after all the lists. If a peer omits it, readFrom keeps the
        // current value, which is 0 on a new instance.
        os.write(this.platform, 9);
    }

    public void readFrom(JceInputStream is) {
        this.errCode = is.read(this.errCode, 0, false);
        this.msg = is.readString(1, false);
        // For example, a stream holding only tags 0, 1 and 3 sets errCode, msg and vecPush2TVData.
        // The other reads here then return their absent-tag result without throwing.
        this.stTvBindPhoneInfo = (TvBindPhoneInfo) is.read(cache_stTvBindPhoneInfo, 2, false);
        this.vecPush2TVData = (ArrayList) is.read(cache_vecPush2TVData, 3, false);
        this.vecPush2TvNotify = (ArrayList) is.read(cache_vecPush2TvNotify, 4, false);
        this.vecVolumeData = (ArrayList) is.read(cache_vecVolumeData, 5, false);
        this.vecPushClarityData = (ArrayList) is.read(cache_vecPushClarityData, 6, false);
        this.vecBarrageLockData = (ArrayList) is.read(cache_vecBarrageLockData, 7, false);
        this.vecBarrageMsgData = (ArrayList) is.read(cache_vecBarrageMsgData, 8, false);
        this.platform = is.read(this.platform, 9, false);
    }
}
