package util;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

/**
 * The HTTP access of the player code: the processor the app hands the player SDK with
 * TVKSDKMgr.setHttpProcessor.
 */
public class HttpClient2 {

    public static ITVKHttpProcessor getInstance() {
        return TVKSDKMgr.getHttpProcessor();
    }

    public static ITVKHttpProcessor getHttpProcessor() {
        return TVKSDKMgr.getHttpProcessor();
    }
}
