/*
 * Builds the live polling request for one stream and turns its JCE reply into a PollingInfo, or
 * into null when the reply is unusable. makeRequestUrl appends the pid, stream id, version and an
 * optional async flag to the polling base URL. parseJce decodes the body and screens it.
 * getServerTime exposes the synced clock that supplies the sequence value.
 */
package app.detail;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.liveDetails.Head;
import com.lanvenex.video.data.jce.liveDetails.LivePollingResp;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

public class LivePollingRequest extends BaseJceRequest<PollingInfo> {
    private final String pid;
    private final String streamId;
    private final String version;
    private final boolean asyncRefresh;

    public LivePollingRequest(
            String pid,
            String streamId,
            String version,
            boolean asyncRefresh) {
        this.pid = pid;
        this.streamId = streamId;
        this.version = version;
        this.asyncRefresh = asyncRefresh;
        setRequestMode(3);
    }

    public static long getServerTime() {
        final long time = RenbeLixManager.getInstance().getCurrentTimeSync();
        return time;
    }

    @Override
    public PollingInfo parseJce(byte[] bytes) throws JceDecodeException {
        // parseJce returns null in four cases: the body does not decode, the head carries a
        // non-zero ret (also kept in mReturnCode), data is missing, or data has an empty pid. A
        // null head is not treated as an error and falls through to the data checks.
        LivePollingResp response = new SafeJceCommonConvertor<>(LivePollingResp.class).fromBytes(bytes);
        Head jceHead = null;
        PollingInfo module = null;
        if (response == null) {
            TVCommonLog.w("LivePollingRequest", "parseJce: fail to parse jce");
        } else if ((jceHead = response.result) != null && jceHead.ret != 0) {
            mReturnCode = response.result.ret;
            TVCommonLog.w("LivePollingRequest", "parseJce: ret = [" + response.result.ret + "]" +
                    ", msg = [" + response.result.msg + "]"
            );
        } else if ((module = response.data) == null) {
            TVCommonLog.i("LivePollingRequest", "parseJce: got null data");
        } else if (TextUtils.isEmpty(module.pid)) {
            TVCommonLog.w("LivePollingRequest", "parseJce: no pid");
            module = null;
        }
        return module;
    }

    @Override
    public String makeRequestUrl() {
        // The pid is appended right after the base URL, with no separator added here.
        final StringBuilder builder = new StringBuilder(CgiUrls.livePollingUrl);
        builder.append(pid)
                .append("&stream_id=")
                .append(streamId)
                .append("&version=")
                .append(version);
        if (asyncRefresh) {
            builder.append("&async_refresh=1");
        }
        // seq takes the current synced time, so polls made at different times have different URLs.
        builder.append("&seq=").append(getServerTime())
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "LivePollingRequest";
    }
}
