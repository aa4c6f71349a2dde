/*
 * Builds search request URLs by appending the shared search session, a support_not_qq flag, the
 * common URL suffix and getQAS() to the base URL. It also turns the pair from a subclass's
 * parseResponse into a response body and mReturnCode.
 */
package app.search3;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.net.URLEncoder;

public abstract class BaseJceRequest<Resp> extends com.tencent.qqlivetv.model.jce.BaseJceRequest<Resp> {

    private String url;

    public BaseJceRequest(String url) {
        this.url = url;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        String session = SearchSessionManager.getInstance().getSession();
        // The session is added only when the URL lacks one and the stored session is non-empty,
        // and it is URL-encoded.
        if (!url.contains("&session=") && !TextUtils.isEmpty(session)) {
            sb.append("&session=").append(URLEncoder.encode(session));
        }
        if (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_PAGE) && !url.contains("&support_not_qq=")) {
            sb.append("&support_not_qq=1");
        }
        sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix())
                .append("&").append(getQAS());
        return sb.toString();
    }

    @Override
    public Resp parseJce(byte[] data) throws JceDecodeException {
        Pair<Resp, Integer> pair = parseResponse(data);
        // A null pair yields a null body and leaves mReturnCode unchanged.
        if (pair == null) return null;
        mReturnCode = pair.second;
        return pair.first;
    }

    public abstract Pair<Resp, Integer> parseResponse(byte[] data) throws JceDecodeException;

}
