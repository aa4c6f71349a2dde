package com.tencent.adcore.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

// 着陆页加载与停留质量统计
public class AdCoreQuality implements Parcelable {
    private static final String TAG = "AdCoreQuality";

    //广告类型
    public int adType;
    //着陆页加载耗时
    long lpLoadDuration;
    //在着陆页驻留的耗时
    long lpStayDuration;
    //广告展示开始时间点 单位秒
    long adShownTime;

    // 额外信息
    public String extraInfo;

    // Index of the ad item (in its response) this record belongs to.
    public int index;

    // 由各种 markXxx 设置，而不是 Parcelable 里序列化的参数
    private transient long loadStartTime;
    private transient long loadEndTime;

    public AdCoreQuality() {
        // -1 marks the stay time as not yet recorded, so markExit can tell a real stay from an
        // unset one; getTotalDuration adds it as is.
        lpStayDuration = -1;
    }

    // 记录开始加载着陆页的时间
    public void markLoadStart() {
        loadStartTime = currentTime();
        AdLogger.debug(TAG, "startLoadLp, startLoadLp: " + loadStartTime);
    }

    // 记录着陆页加载完成或失败的时间
    public void markLoadEnd() {
        // 如果已经记录过加载耗时，则后续再调用该方法忽略
        if (lpLoadDuration <= 0 && loadStartTime > 0) {
            // Runs only on the first call after markLoadStart; a later call keeps the first end
            // time and duration.
            loadEndTime = currentTime();
            lpLoadDuration = loadEndTime - loadStartTime;
        }
        AdLogger.debug(TAG, "endLoadLp, startLoadLp: " + loadStartTime + ", endLoadLp: " + loadEndTime + ", lpLoadDuration: " + lpLoadDuration);
    }

    // 记录退出页面的时间
    public void markExit() {
        // 如果着陆页没有记录过加载结束，则这里记录加载耗时
        if (loadEndTime == 0 && loadStartTime > 0 && lpLoadDuration == 0) {
            // Exit before any load end: the time spent loading so far counts as the load duration
            // and no stay time is recorded.
            lpLoadDuration = currentTime() - loadStartTime;
        } else if (loadEndTime > 0 && lpStayDuration <= 0) { // 如果着陆页加载结束了，则这里记录页面停留的时间
            // Stay is measured from the load end, so a page that never finished loading never gets
            // a stay time.
            lpStayDuration = currentTime() - loadEndTime;
        }
        AdLogger.debug(TAG, "exit, startLoadLp: " + loadStartTime + ", endLoadLp: " + loadEndTime + ", lpLoadDuration: " + lpLoadDuration + ", lpStayDuration: " + lpStayDuration);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adDidShownTime", adShownTime);
        json.put("lpLoadDuration", lpLoadDuration);
        json.put("lpStayDuration", lpStayDuration);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here is the wire format; the creator must read adType, adShownTime,
        // lpLoadDuration, lpStayDuration, extraInfo, index in this same order.
        out.writeInt(adType);
        out.writeLong(adShownTime);
        out.writeLong(lpLoadDuration);
        out.writeLong(lpStayDuration);
        out.writeString(extraInfo);
        out.writeInt(index);
    }

    public static final Creator<AdCoreQuality> CREATOR = new QualityCreator();

    // 获取当前时间，该方法用于获取各种时间节点，保证与后台时间同步
    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    //获取总时长 = 加载时长+停留时长
    public long getTotalDuration() {
        // Either part may still be -1 or 0 when unset, so the sum is only meaningful after both
        // load end and exit were marked.
        return lpLoadDuration + lpStayDuration;
    }

    /**
     * Takes over what another record of the same ad measured: its shown time, landing load and
     * stay durations and extra info, where they were recorded.
     */
    public void update(AdCoreQuality other) {
        if (other == null) {
            return;
        }
        if (other.adShownTime > 0) {
            adShownTime = other.adShownTime;
        }
        if (other.lpLoadDuration > 0) {
            lpLoadDuration = other.lpLoadDuration;
        }
        if (other.lpStayDuration >= 0) {
            lpStayDuration = other.lpStayDuration;
        }
        if (other.extraInfo != null) {
            extraInfo = other.extraInfo;
        }
    }

    public long getLpLoadDuration() {
        return lpLoadDuration;
    }

    public long getLpStayDuration() {
        return lpStayDuration;
    }

    /**
    * 广告展示开始时间点，由毫秒换算为秒并四舍五入
    */
    public void setAdShownTime(long adShownTime) {
        // Dividing by a double before rounding rounds to the nearest second, e.g. 1500 ms gives 2
        // and 1499 ms gives 1.
        this.adShownTime = Math.round(adShownTime / 1000D);
    }
}
