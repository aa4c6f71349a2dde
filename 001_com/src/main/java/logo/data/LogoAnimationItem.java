package logo.data;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoImageView;

/**
 * A logo placed on the player view: where it is drawn, its size and alpha (0..100), and the view
 * that holds its bitmap.
 */
public class LogoAnimationItem {
    public TVKLogoImageView view;
    public float x;
    public float y;
    public float width;
    public float height;
    public int alpha = 100;
    public boolean visible = true;
}
