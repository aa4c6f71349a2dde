/*
 * Holds an ad scene id and trace id. There are no setters, so an instance keeps the values it was
 * built with. The ad-source helpers read it to build query text and to test whether any
 * attribution is present.
 */
package ad;

import android.text.TextUtils;

public class AdSourceInfo {

    public static final AdSourceInfo EMPTY = new AdSourceInfo("", "");

    private String sceneId = "";
    private String traceId = "";

    public AdSourceInfo(String sceneId, String traceId) {
        this.sceneId = sceneId;
        this.traceId = traceId;
    }

    public String getSceneId() {
        return sceneId;
    }

    /**
     * Values are joined as-is, with no URL encoding. For example, scene a and trace b give
     * &scene_id=a&trace_id=b.
     */
    public String toQueryString() {
        return "&scene_id=" + sceneId + "&trace_id=" + traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(traceId);
    }

    @Override
    public String toString() {
        return "AdSourceInfo{" +
                "mSceneId='" + sceneId + '\'' +
                ", mTraceId='" + traceId + '\'' +
                '}';
    }
}
