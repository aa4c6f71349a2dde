package dalmetra;

import com.lanvenex.video.data.jce.VideoRichMedia.Footage;

/**
 * The recommended next video the player may offer after the current cover: which cover and video,
 * its title and artwork, and the highlight clip it starts at when the recommendation is offered. Parsed from
 * the "data" object of the recommend-play function item.
 */
public class RecommendDalmeTra {
    /** The cover the recommendation was made for; it applies only while that cover plays. */
    public String contentId;
    /** The recommended video. */
    public String videoId;
    public String title;
    public String recommendText;
    public String recommendIcon;
    public String imageUrl;
    /** The highlight clip the recommended video starts at, which the tips point to. */
    public Footage footage;

    /** Whether the recommendation is offered: there is one and it has a highlight clip to start at. */
    public static boolean shouldShow(RecommendDalmeTra info) {
        return info != null && info.footage != null;
    }
}
