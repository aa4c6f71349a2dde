/*
 * Runs info-fetch processors: each call builds a new IProcessInfo, passes it the request map
 * through init, then calls execute, and any exception is logged and swallowed so callers get no
 * error back. The recommend processor is constructed directly, while the episode processor is
 * loaded by class name through reflection.
 */
package com.tencent.qqlive.mediaplayer.info;

import com.tencent.qqlive.mediaplayer.info.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendProcessT;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.Map;

public class InfoFactory {
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever set to
     * null.
     */
    private static InfoFactory infoInstance = new InfoFactory();
    public static synchronized InfoFactory getInstance() {
        if (infoInstance == null) {
            infoInstance = new InfoFactory();
        }
        return infoInstance;
    }

    private InfoFactory() {
    //protect construct function
    }

    public void getRecommendInfo(Map<String, String> data, InfoCallBack<RecommendInfo>
        callback) {
        try {
            IProcessInfo infoProcess = new RecommendProcessT(callback);
            infoProcess.init(data);
            infoProcess.execute();
        } catch (Exception e) {
            QLogUtil.printTag("", 0, 20, "getRecommendInfo",
                    "class RecommendProcess do not exist");
        }
    }

    public void preGetRecommendInfo(Map<String, String> data) {
        try {
            // Uses the no-argument constructor, so the same processor runs with no callback to
            // notify.
            IProcessInfo infoProcess = new RecommendProcessT();
            infoProcess.init(data);
            infoProcess.execute();
        } catch (Exception e) {
            QLogUtil.printTag("", 0, 20, "getRecommendInfo",
                    "class RecommendProcess do not exist");
        }
    }

    public void getEpisodeInfo(Map<String, String> data, InfoCallBack<EpisodeInfo>
            callback) {
        try {
            // Reflection needs a public constructor taking an InfoCallBack; a missing class or
            // constructor throws and lands in the catch below, which only logs.
            IProcessInfo infoProcess = (IProcessInfo) Class.forName("com.tencent" +
                    ".qqlive.mediaplayer.info.episode.EpisodeProcessT")
                    .getConstructor(InfoCallBack.class).newInstance(callback);
            infoProcess.init(data);
            infoProcess.execute();
        } catch (Exception e) {
            QLogUtil.printTag("", 0, 20, "getEpisodeInfo",
                    "class EpisodeProcess do not exist");
        }
    }
}
