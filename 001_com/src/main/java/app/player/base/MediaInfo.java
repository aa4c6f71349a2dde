/*
 * The media being played: the current series and its current episode, optional URL video info, a
 * resume flag and the last play position. Several getters are aliases that return the same series
 * or the same current episode.
 */
package app.player.base;

import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaInfo<VideoCollection extends VideoSeries, Video extends Episode> {
    protected VideoCollection collection;
    protected BaseUrlVideoInfo urlInfo;
    protected boolean resumable;
    protected List<VideoCollection> collections;
    private long lastPosition = 0;

    public BaseUrlVideoInfo getUrlInfo() {
        return urlInfo;
    }

    public void setUrlInfo(BaseUrlVideoInfo urlInfo) {
        this.urlInfo = urlInfo;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Never creates the series itself. When the series has a current item but no item list, it
     * makes a list holding only that item; the same series, possibly null, is returned.
     */
    public VideoCollection getOrCreateCollection() {
        if (collection != null && collection.getCurrentItem() != null && collection.items == null) {
            collection.items = new ArrayList<>();
            collection.items.add(collection.getCurrentItem());
        }
        return collection;
    }


    public boolean hasCurrentEpisode() {
        return collection != null && collection.getCurrentItem() != null;
    }

    /**
     * The cast is unchecked, so a current item of another Episode subtype is not caught here.
     */
    public Video getCurrentEpisode() {
        return collection != null ? (Video) collection.getCurrentItem() : null;
    }


    public VideoCollection getCollection() {
        return collection;
    }

    public VideoCollection getVideoCollection() {
        return collection;
    }

    public Video getVideo() {
        return getCurrentEpisode();
    }

    public Video getCurrentVideo() {
        return getCurrentEpisode();
    }

    public boolean hasCollection() {
        return collection != null;
    }


    /**
     * Empty string rather than null when there is no series.
     */
    public String getCollectionId() {
        return collection != null ? collection.id : "";
    }

    /**
     * Empty string when there is no current episode.
     */
    public String getEpisodeTitle() {
        Video video = getCurrentEpisode();
        return video != null ? video.getTitle() : "";
    }
}
