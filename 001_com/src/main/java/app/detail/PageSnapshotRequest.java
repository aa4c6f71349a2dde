/*
 * Fetches a page snapshot as a raw string from a URL whose scheme HttpHelper.replaceHttpScheme
 * rewrites at construction. parse passes the body through unchanged, except that an empty body is
 * logged and returned as null.
 */
package app.detail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

public class PageSnapshotRequest extends BaseTvRequest<String> {

    private final String url;

    public PageSnapshotRequest(String url) {
        this.url = HttpHelper.replaceHttpScheme(url);
        setRequestMode(3);
    }

    @Override
    public String makeRequestUrl() {
        return url;
    }

    @Override
    public String parse(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            TVCommonLog.w("PageSnapshotRequest", "The response from '" + url + "' is empty!");
            data = null;
        }
        return data;
    }

    @Override
    public String getRequstName() {
        return "PageSnapshotRequest";
    }
}
