package com.lanvenex.video.evvivo;

public class EvvivoLogicConst {

    /**
     * Both content types declare UTF-8, the encoding EvvivoJSONRequest uses for bodies.
     */
    public static final String PROTOCAL_STREAM_CONTENT_TYPE = String.format("application/octet-stream; charset=%s", "utf-8");
    public static final String PROTOCOL_JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
}
