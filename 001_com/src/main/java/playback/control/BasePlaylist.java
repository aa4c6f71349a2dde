/*
 * Abstract playlist built around a PlaybackTarget and a PlaylistImp.Builder. Flags such as type,
 * loop, shuffle, page size, item infos and extra videos are read straight from the builder. The
 * position and the video list come from subclasses. Position, index and video changes are not
 * applied inline: each is wrapped in a runnable handed to DataMessenger.post, and setPosition and
 * setVideoAt first assert the main thread. Two playlists count as the same when they share a
 * target or its id, and the id is cached on first read.
 */
package playback.control;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.data.DataMessenger;
import ad2.TVMediaPlayerUtils;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.util.DevAssertion;

import java.util.List;

public abstract class BasePlaylist {

    protected final PlaybackTarget target;
    protected final PlaylistImp.Builder builder;
    protected ControlReader reader;

    /**
     * -1 marks that no id is cached yet, so a target whose id really is -1 is queried on every
     * getId call.
     */
    private long cachedId = -1;
    private String cachedName = null;

    BasePlaylist(PlaybackTarget target, PlaylistImp.Builder builder) {
        this.target = target;
        this.builder = builder;
    }

    private void setIndexOnTarget(int index) {
        target.setIndex(index);
    }

    private void setPositionOnTarget(int newIndex) {
        target.setPosition(newIndex);
    }

    private void setVideoOnTarget(int pos, String vid) {
        target.setVideoAt(pos, vid);
    }

    public boolean isPlainVideoTarget() {
        return target instanceof PlainVideoTarget;
    }

    public boolean isTimedVideoTarget() {
        return target instanceof TimedVideoTarget;
    }

    public boolean isSingleType() {
        return getType() == 1;
    }

    public void postIndex(int index) {
        DataMessenger.post(() -> setIndexOnTarget(index));
    }

    public boolean isReady() {
        return builder.reserved;
    }

    public void setPosition(int newIndex) {
        DevAssertion.assertMainThread();
        DataMessenger.post(() -> setPositionOnTarget(newIndex));
    }

    public void setVideoAt(int index, String vid) {
        DevAssertion.assertMainThread();
        DataMessenger.post(() -> setVideoOnTarget(index, vid));
    }

    public boolean isShownAllowed() {
        return builder.isShownAllowed();
    }

    abstract public LiveData<Integer> getPositionLiveData();

    abstract public int getPosition();

    abstract public List<Video> getVideoList();

    public void setReader(ControlReader reader) {
        this.reader = reader;
    }

    public void setAutoPlay(boolean autoPlay) {
        builder.setAutoPlay(autoPlay);
    }

    public boolean isSameAs(BasePlaylist that) {
        if (that == null) {
            return false;
        }

        // Reference equality of the targets is checked first; otherwise the ids are compared,
        // which caches the id on both playlists.
        return that.target == target || that.getId() == getId();
    }

    /**
     * Empty here; PlaylistImp overrides it to force the result of isObserved.
     */
    public void setOverride(Boolean override) {
    }

    public List<ItemInfo> getItemInfos() {
        return builder.itemInfos;
    }

    public ControlReader getReader() {
        return reader;
    }

    public String getDisplayName() {
        // Returns the builder's source field; getSource below returns its name field instead.
        return builder.source;
    }

    public String getVid() {
        Video video = getVideo();
        return video != null ? video.vid : null;
    }

    public Video getVideo() {
        return getVideoAt(getPosition());
    }

    public String getTitle() {
        // The cached value comes from target.getVid() and is re-read while it is null or empty, so
        // a target that returns null, as SingleVideoTarget does, is asked on every call.
        if (TextUtils.isEmpty(cachedName)) {
            // first try: cache
            // second try: getter
            cachedName = target.getVid();
        }
        return cachedName;
    }

    public Video getVideoAt(int index) {
        List<Video> videoList = getVideoList();
        // Any index outside the list, including the -1 of no selection, yields null, so getVideo
        // and getVid return null when nothing is selected.
        if (index >= 0 && index < videoList.size()) {
            return videoList.get(index);
        }
        return null;
    }

    public int getType() {
        return builder.type;
    }

    public String getVidAt(int index) {
        return TVMediaPlayerUtils.getVideoKey(getVideoAt(index));
    }

    public int getSize() {
        return getVideoList().size();
    }

    public int getCount() {
        // Reports the builder's page size (1 by default), not the number of videos, which getSize
        // gives.
        return builder.pageSize;
    }

    public boolean hasVidAt(int index) {
        return !TextUtils.isEmpty(getVidAt(index));
    }

    public boolean isRepeat() {
        return builder.loop;
    }

    public boolean isShuffle() {
        return builder.shuffle;
    }

    public boolean isAutoPlay() {
        return builder.isAutoPlay();
    }

    public long getId() {
        if (cachedId == -1) {
            cachedId = target.getId();
        }
        return cachedId;
    }

    public String getSource() {
        return builder.name;
    }

    public PlaybackTarget getTarget() {
        return target;
    }

    public List getExtraVideos() {
        return builder.extraVideos;
    }
}
