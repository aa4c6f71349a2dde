/*
 * Lets a window player fetch option and config objects for each PlayerType. It also carries
 * RefreshResult, an immutable record of a refresh outcome: a result code, a cover id, a video id
 * and an optional highlight Footage. RefreshResult.buildParams turns that record into
 * ActionValueMap parameters.
 */
package player.callback;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.lanvenex.video.data.jce.VideoRichMedia.Footage;

/**
 * 窗口 player option提供者
 */
public interface PlayerOptionProvider {

    public static class RefreshResult {
        public final int result;
        public final String cid;
        public final String vid;
        public final Footage highLight;

        public RefreshResult(int result, String cid, String vid) {
            this.result = result;
            this.cid = cid;
            this.vid = vid;
            // The three-argument form leaves highLight null, so buildParams writes no time key for
            // it.
            this.highLight = null;
        }

        public RefreshResult(int result, String cid, String vid, Footage highLight) {
            this.result = result;
            this.cid = cid;
            this.vid = vid;
            this.highLight = highLight;
        }

        /**
         * The vid is written under both specify_vid and page_content_vid, and the cid under
         * cover_id. A null result gives back an empty map rather than null.
         */
        public static ActionValueMap buildParams(RefreshResult result) {
            ActionValueMap params = new ActionValueMap();
            if (result == null) {
                return params;
            }
            params.put("specify_vid", result.vid);
            params.put("page_content_vid", result.vid);
            params.put("cover_id", result.cid);
            // The time key appears only when a highlight exists, and it takes the highlight's
            // startTime.
            if (result.highLight != null) {
                params.put("time", result.highLight.startTime);
            }
            return params;
        }

        @Override
        public String toString() {
            return "RefreshResult{" +
                    "result=" + result +
                    ", mCid='" + cid + '\'' +
                    ", mVid='" + vid + '\'' +
                    ", mHighLight = " + highLight + '\'' +
                    '}';
        }
    }

    Object getOption(PlayerType playerType);

    Object getConfig(PlayerType playerType);
}
