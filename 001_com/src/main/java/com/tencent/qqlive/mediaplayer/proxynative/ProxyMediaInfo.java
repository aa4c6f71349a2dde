/*
 * Describes one media stream of a proxy task: its url, optional content, and a MEDIA_TYPE_ and a
 * FORMAT_TYPE_ code, both of which default to -1 (unknown) until set.
 */
package com.tencent.qqlive.mediaplayer.proxynative;

public class ProxyMediaInfo {
    
    public static final int MEDIA_TYPE_UNKNOWN = -1;
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_SUBTITLE = 2;
    
    public static final int FORMAT_TYPE_UNKNOWN = -1;
    public static final int FORMAT_TYPE_HLS = 0;
    public static final int FORMAT_TYPE_MPEGTS = 1;
    public static final int FORMAT_TYPE_MP4 = 2;
    public static final int FROMAT_TYPE_FMP4 = 3;
    
    
    public String mUrl = null;
    public String mContent = null;
    public int mMediaType = MEDIA_TYPE_UNKNOWN;
    public int mMediaFormat = FORMAT_TYPE_UNKNOWN;
}
