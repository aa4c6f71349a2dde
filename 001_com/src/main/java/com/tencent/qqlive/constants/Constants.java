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
}
