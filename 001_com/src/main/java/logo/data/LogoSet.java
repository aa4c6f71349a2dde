/*
 * Mutable record grouping logo info entries with a title, path, url, size fields and dynamics
 * info, with no behavior of its own.
 */
package logo.data;

import com.tencent.qqlive.tvkplayer.vinfo.common.TVKDynamicsLogoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

public class LogoSet {
    public ArrayList<TVKLogoInfo> logos;
    public String title;
    public String path;
    public String url;
    public int width;
    public int height;
    public TVKDynamicsLogoInfo dynamics;

}
