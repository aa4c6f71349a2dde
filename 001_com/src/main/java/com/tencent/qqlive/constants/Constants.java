package com.tencent.qqlive.constants;

import com.lanvenex.video.logic.GlobalCompileConfig;

/**
 * Constants of the app's requests.
 */
public class Constants {

    /**
     * CGI urls that end in a query string, so callers append "&name=value" pairs.
     */
    public interface RequestUrl {
        // The hot points and highlights of a video, answered in jce (VideoRichMediaRequest).
        String VIDEO_RICH_MEDIA = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/video_rich_media/get_video_rich_media?format=jce";
    }

    /**
     * CGI urls that pages build their request from, with the page's action values appended
     * (IntentUtils.buildRequestUrl).
     */
    public interface RequestKeys {
        // The creator's (PGC) pages: its detail page and its collection page, answered in jce as a
        // common page (PgcDataManager); req_type tells which.
        String PGC_DETAIL = GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/pgc/get_pgc_page?format=jce";
    }

    /**
     * Keys of the action values that pages read.
     */
    public interface ActionKeys {
        // The id of a creator (PGC): the key the follow actions and the pgc pages carry it under.
        String CP_ID = "pgc_id";
    }
}
