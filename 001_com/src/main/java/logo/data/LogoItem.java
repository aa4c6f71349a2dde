/*
 * Mutable pair linking one logo info record to its image view, with no behavior of its own.
 */
package logo.data;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

public class LogoItem {
    public TVKLogoInfo info;
    public TVKLogoImageView view;
}
