/*
 * Mutable scene record holding an array of logo info entries and two time ranges.
 */
package logo.data;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

public class Scene2 {
    public TVKLogoInfo[] logoInfos;

    public long inTimeSec;
    public long outTimeSec;
    public long start;
    public long end;

    @Override
    public String toString() {
        return "Scene, inTimeSec:" + inTimeSec + ", outTimeSec:" + outTimeSec + ",start:" + start + ",end:" + end;
    }
}
