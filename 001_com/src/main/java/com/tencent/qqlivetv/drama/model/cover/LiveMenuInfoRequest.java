/*
 * JCE request for the live-play menu page at a prepared URL, sent with the common TV headers.
 * parseJce decodes a LivePlayPageResp and returns its page. It returns null when decoding fails,
 * when the server reports a non-zero ret, or when the page has no live menu data.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPageResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import menu.data.MenuDataUtil;

public class LiveMenuInfoRequest extends BaseJceRequest<LivePlayPage> {

    private final String url;

    public LiveMenuInfoRequest(String url2) {
        this.url = url2;
        setRequestMode(3);
        addHeaders();
    }

    private void addHeaders() {
        addExtraHeaders(TvVideoUtils.getCommonParams());
    }

    @Override
    public LivePlayPage parseJce(byte[] bArr) throws JceDecodeException {
        // Decode time is measured only for the log line.
        long uptimeMillis = SystemClock.uptimeMillis();
        LivePlayPageResp livePlayPageResp = new SafeJceCommonConvertor<>(LivePlayPageResp.class).decode(bArr);
        TVCommonLog.i("LiveMenuInfoRequest", "parseJce: parse_time=" + (SystemClock.uptimeMillis() - uptimeMillis) + ", url=" + this.url);
        if (livePlayPageResp == null) {
            TVCommonLog.w("LiveMenuInfoRequest", "parseJce: fail to parse jce");
            return null;
        } else if (livePlayPageResp.result != null && livePlayPageResp.result.ret != 0) {
            this.mReturnCode = livePlayPageResp.result.ret;
            TVCommonLog.w("LiveMenuInfoRequest", "parseJce: ret = [" + livePlayPageResp.result.ret + "], msg = [" + livePlayPageResp.result.msg + "]");
            return null;
        } else {
            LivePlayPage livePlayPage = livePlayPageResp.data;
            // A decoded page without live menu data is reported as null just like a failure, so an
            // empty page is never returned.
            if (!MenuDataUtil.hasLiveMenuData(livePlayPage)) {
                TVCommonLog.i("LiveMenuInfoRequest", "parseJce: got null data");
                return null;
            }
            return livePlayPage;
        }
    }

    @Override
    public String makeRequestUrl() {
        // Appends with "&", so the given URL must already contain a query string.
        return this.url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "LiveMenuInfoRequest";
    }
}
