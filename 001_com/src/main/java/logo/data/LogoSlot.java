/*
 * Mutable record tying one logo info and its view to two time ranges: start/end and in/out
 * seconds.
 */
package logo.data;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

public class LogoSlot {
    public TVKLogoInfo info;
    public TVKLogoImageView view;

    public long start;
    public long end;

    public long inTimeSec;
    public long outTimeSec;
}
