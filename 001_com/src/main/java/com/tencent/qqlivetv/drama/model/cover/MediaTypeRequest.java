/*
 * Asks the media-type endpoint about a cid/vid pair and parses the JSON reply into
 * MediaTypeResponse. parse returns the cover info only when the reply and its head parse and
 * head.ret is 0; otherwise it logs and returns null.
 */
package com.tencent.qqlivetv.drama.model.cover;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import org.json.JSONException;

public class MediaTypeRequest extends BaseTvRequest<MediaTypeResponse.MediaTypeInfo> {
    private final String cid;
    private final String vid;

    @Override
    public String getRequstName() {
        return "MediaTypeRequest";
    }

    public MediaTypeRequest(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
    }

    @Override
    public String makeRequestUrl() {
        // The ids are appended as given, so a null id becomes the text "null" in the query.
        return new StringBuilder(CgiUrls.PRE_MEDIA_TYPE_INFO_URL).append("cid").append("=").append(this.cid).append("&").append("vid").append("=").append(this.vid).append("&").append(TenVideoGlobal.getCommonUrlSuffix()).toString();
    }

    @Override
    public MediaTypeResponse.MediaTypeInfo parse(String data) throws JSONException {
        MediaTypeResponse mediaTypeResponse = (MediaTypeResponse) JsonParser.parseData(data, MediaTypeResponse.class);
        if (mediaTypeResponse == null) {
            TVCommonLog.w("MediaTypeRequest", "parse: parse failed, " + data);
            return null;
        } else if (mediaTypeResponse.head == null) {
            TVCommonLog.w("MediaTypeRequest", "parse: parse head failed, " + data);
            return null;
        } else if (mediaTypeResponse.head.ret != 0) {
            TVCommonLog.i("MediaTypeRequest", "parse: failed, ret = " + mediaTypeResponse.head.ret + ", msg = " + mediaTypeResponse.head.msg);
            return null;
        } else {
            return mediaTypeResponse.coverInfo;
        }
    }
}
