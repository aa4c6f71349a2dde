package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/**
 * hls tag 信息监听
 */

public class HlsTagListener {
    /// 监听 hls tag 模式, 用以设置 sdk 获取 hls tag 方式
    public static int MODE_NONE = 0;
    /**
     * These are plain ints, and nothing here checks that a passed mode or code is one of them.
     */
    public static int MODE_PRIMARY = 1;
    public static int MODE_SECONDARY = 2;

    /// 初始状态: no hls tag index/state received yet
    public static int INITIAL_STATE = -1;

    /// decoder type not reported yet (the value StateFlags starts with; logged as "Unknown Decoder")
    public static int DECODER_UNKNOWN = 0;

    /// hls tag 信息触发原因
    public static int CODE_TRANSITION = 101;    /// 正常转换
    public static int CODE_RETRY = 102;         /// 重置重试

    /// hls tag 信息
    public static final String HLS_EXT_TAGS[] = {"#EXT-QQHLS-AD",
        "#EXT-X-PROGRAM-DATE-TIME", "#EXT-QQHLS-HIGHLIGHT-AD"};

}
