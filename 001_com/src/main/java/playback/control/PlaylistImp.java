/*
 * Concrete playlist that owns its video list and keeps the position twice: an int field read and
 * written on the data thread, and a LiveData updated with postValue for observers. Each accepted
 * position change takes the next value of a static counter as its stamp, which PlaylistGroup
 * compares to find the most recently moved playlist. obtain and copyWith rebuild from a new
 * Builder and carry the selection over by searching the new list outward from the old index. The
 * static helpers give neutral results for any non-PlaylistImp.
 */
package playback.control;

import android.text.TextUtils;

import ad2.TVMediaPlayerUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistImp extends BasePlaylist {

    private final String logTag;
    /**
     * Starts by posting startIndex; until that post is delivered, getValue can be null, which
     * getPosition maps to -1.
     */
    private final MutableLiveData<Integer> positionData = new MutableLiveData<>();
    private final List<Video> videos;
    /**
     * Null means isObserved follows the LiveData's real observers; true or false overrides that.
     */
    private volatile Boolean hasObservers = null;
    /**
     * Long.MIN_VALUE until the first accepted position change, so a playlist that was never moved
     * loses any stamp comparison against one that was.
     */
    private long positionStamp = Long.MIN_VALUE;
    /**
     * Shared by all instances and bumped only in setPositionInternal, which asserts the data
     * thread; the first stamp handed out is Long.MIN_VALUE + 1.
     */
    private static long lastIdCounter = Long.MIN_VALUE;
    /**
     * Data-thread copy of the position, updated at once while the LiveData catches up later.
     */
    private int position;

    private PlaylistImp(PlaybackTarget target, Builder builder) {
        super(target, builder);
        logTag = "PlaylistImp_" + hashCode();

        positionData.postValue(builder.startIndex);
        // The default startIndex is -1, so a new playlist is not valid until a start index or a
        // later position is set.
        position = builder.startIndex;

        if (builder.keepOriginal) {
            // Shares the caller's own list, so replaceVideo only works when that source list is
            // modifiable.
            videos = builder.sourceVideos;
        } else {
            videos = new ArrayList<>(builder.videos);
        }
    }

    public static PlaylistImp create(PlaylistImp old, PlaybackTarget target, List<Video> videos) {
        return obtain(old, target, new Builder(videos));
    }

    public static PlaylistImp obtain(PlaylistImp old, PlaybackTarget target, Builder builder) {
        // When old is given, the copy keeps old's target; the target argument only matters for a
        // fresh instance.
        return old != null ? old.copyWith(builder) : new PlaylistImp(target, builder);
    }

    public static int getPositionOf(BasePlaylist playlist) {
        DevAssertion.assertDataThread();
        PlaylistImp instance = TvVideoUtils.castIfInstance(playlist, PlaylistImp.class);
        // Reads the field rather than the LiveData; returns -1 for anything that is not a
        // PlaylistImp.
        return instance != null ? instance.position : -1;
    }

    public static long getStamp(BasePlaylist playlist) {
        DevAssertion.assertDataThread();
        PlaylistImp instance = TvVideoUtils.castIfInstance(playlist, PlaylistImp.class);
        return instance != null ? instance.positionStamp : Long.MIN_VALUE;
    }

    public static boolean isPlayable(BasePlaylist playlist) {
        DevAssertion.assertDataThread();
        PlaylistImp instance = TvVideoUtils.castIfInstance(playlist, PlaylistImp.class);
        return instance != null && instance.isValid();
    }

    private static int findNearest(List<Video> videos, Video video, int oldPos) {

        // A null video, which relocate passes when the old position was invalid, or an empty list
        // means no match.
        if (video == null || videos.isEmpty()) {
            return -1;
        }

        if (oldPos >= videos.size()) {
            // An old index past the end starts the search from the middle; for example, size 4 and
            // old index 9 start at 2.
            oldPos = videos.size() / 2;
        }

        int limit = Math.max(videos.size() - 1 - oldPos, oldPos);
        int delta = 0;
        while (delta <= limit) {

            // The lower index is checked first, so it wins on equal distance: old index 2 with
            // matches at 1 and 3 returns 1.
            int candidatePos = oldPos - delta;
            if (candidatePos >= 0) {
                Video candidate = videos.get(candidatePos);
                if (TVMediaPlayerUtils.isSameVideo(video, candidate) || TVMediaPlayerUtils.isTrailerMatch(video, candidate)) {
                    return candidatePos;
                }
            }

            candidatePos = oldPos + delta;
            // Skips the second check at delta 0, where both candidates are the old index.
            if (candidatePos != oldPos - delta && candidatePos < videos.size()) {
                Video candidate = videos.get(candidatePos);
                if (TVMediaPlayerUtils.isSameVideo(video, candidate) || TVMediaPlayerUtils.isTrailerMatch(video, candidate)) {
                    return candidatePos;
                }
            }

            ++delta;
        }

        return -1;
    }

    public static boolean relocateTo(BasePlaylist playlist, BasePlaylist other) {
        DevAssertion.assertDataThread();
        PlaylistImp instance = TvVideoUtils.castIfInstance(playlist, PlaylistImp.class);
        return instance != null && instance.relocate(other);
    }

    public static boolean setPositionOn(BasePlaylist playlist, int position) {
        return setPositionOn(playlist, position, true);
    }

    public static boolean setPositionOn(BasePlaylist playlist, int position, boolean force) {
        DevAssertion.assertDataThread();
        PlaylistImp instance = TvVideoUtils.castIfInstance(playlist, PlaylistImp.class);
        if (instance != null) {
            // With force false, the call is skipped when the field already holds the position. The
            // target applies the change itself; SingleVideoTarget, for example, always selects 0.
            // True is returned for every PlaylistImp.
            if (position != instance.position || force) {
                instance.target.setPosition(position);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setOverride(Boolean override) {
        hasObservers = override;
    }

    public PlaylistImp copyWith(Builder builder) {
        // relocate's isSameAs check passes here because the copy shares this playlist's target.
        PlaylistImp copy = new PlaylistImp(target, builder);
        copy.relocate(this);
        return copy;
    }

    // must called on data thread
    public boolean isValid() {
        DevAssertion.assertDataThread();
        return position >= 0 && position < videos.size();
    }

    public boolean isObserved() {
        DevAssertion.assertDataThread();
        Boolean override = hasObservers;
        return override == null ? positionData.hasActiveObservers() : override;
    }

    public boolean replaceVideo(int index, Video video) {
        if (index < 0 || index >= videos.size()) {
            return false;
        }
        videos.set(index, video);
        return true;
    }

    public boolean replaceVideoVid(int index, String vid) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }

        // Only an index with no vid yet is filled; the placeholder video is disabled and carries
        // nothing but the vid.
        if (hasVidAt(index)) {
            return false;
        }

        Video video = new Video();
        video.enabled = false;
        video.vid = vid;
        return replaceVideo(index, video);
    }

    public boolean relocate(BasePlaylist old) {
        DevAssertion.assertDataThread();
        // old list validation
        if (old == null || !old.isSameAs(this)) {
            return false;
        }

        // old position check
        int position;
        List<Video> checkList;
        PlaylistImp policyPlaylist = TvVideoUtils.castIfInstance(old, PlaylistImp.class);
        // A PlaylistImp is read through its data-thread field and raw list; other types through
        // getPosition and getVideoList.
        if (policyPlaylist != null) {
            position = policyPlaylist.position;
            checkList = policyPlaylist.videos;
        } else {
            position = old.getPosition();
            checkList = old.getVideoList();
        }

        TVCommonLog.i(logTag, "relocate: old pos = " + position);
        boolean positionValid = position >= 0 && position < checkList.size();
        // An invalid old position leaves oldVideo null, so findNearest reports no match.
        Video oldVideo = positionValid ? checkList.get(position) : null;

        int newPosition = findNearest(videos, oldVideo, position);
        // new position found
        if (newPosition != -1) {
            // set new position
            setPosition2(newPosition);
            return true;
        }

        // relocate failed, only when the current position is invalid
        if (!isValid()) {
            // put the old video's vid at the old position
            if (oldVideo != null) {
                String vid = TVMediaPlayerUtils.getVideoKey(oldVideo);
                if (!TextUtils.isEmpty(vid)) {
                    if (replaceVideoVid(position, vid)) {
                        TVCommonLog.w(logTag, "relocate: force relocate vid=" + vid + " by override");
                        setPosition2(position);
                    }
                }
            }
        }

        // sorry, failed
        return false;
    }

    public boolean setPosition2(int newPosition) {
        // Not forced, so selecting the current position does nothing and returns false.
        return setPositionInternal(newPosition, false);
    }

    @Override
    public LiveData<Integer> getPositionLiveData() {
        return positionData;
    }

    @Override
    public int getPosition() {
        // Reads the LiveData, which can lag the field after postValue.
        Integer position = positionData.getValue();
        return position == null ? -1 : position;
    }

    @Override
    public List<Video> getVideoList() {
        return videos;
    }

    public boolean setPositionInternal(int newPosition, boolean force) {
        DevAssertion.assertDataThread();
        boolean changed = force || position != newPosition;
        // Accepts -1 to size-1 only: with three videos, 3 is rejected and -1 clears the selection.
        // A rejected call, or an unchanged non-forced one, leaves the field, the stamp and the
        // LiveData untouched and returns false.
        if (changed && newPosition >= -1 && newPosition < videos.size()) {
            positionStamp = ++lastIdCounter;
            TVCommonLog.i(logTag, "setPosition: " + newPosition + " " + hashCode());
            position = newPosition;
            positionData.postValue(newPosition);
            return true;
        }
        return false;
    }

    public static class Builder {
        final List<Video> videos;
        final List<Video> sourceVideos;
        int startIndex = -1;
        @Deprecated
        boolean legacyFlag = false;
        boolean autoPlay = false;
        String source = "";
        int pageSize = 1;
        int type = 0;
        boolean loop = false;
        boolean shuffle = false;
        String name;
        boolean reserved = false;
        boolean keepOriginal = false;
        /**
         * Never null through setExtraVideos, which turns null into an empty list.
         */
        List extraVideos = Collections.emptyList();
        private ShownStrategy shownStrategy;
        List<ItemInfo> itemInfos = null;

        public Builder(List<Video> videos) {
            // videos is a read-only view that still reflects later changes to the caller's list
            // until PlaylistImp copies it; sourceVideos is the list itself.
            this.videos = Collections.unmodifiableList(videos);
            this.sourceVideos = videos;
        }

        public Builder useOriginalList() {
            keepOriginal = true;
            return this;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public boolean isShownAllowed() {
            // Returns true when no strategy is set; otherwise returns the strategy's
            // isShownBlocked result unchanged, which for BlockFirstRequestShownStrategy is false
            // on the first call and true afterward.
            return shownStrategy == null || shownStrategy.isShownBlocked();
        }

        public void setItemInfos(List<ItemInfo> itemInfos) {
            this.itemInfos = itemInfos;
        }

        public Builder setLoop(boolean value) {
            loop = value;
            return this;
        }

        public Builder setSource(String value) {
            source = value;
            return this;
        }

        public Builder setShuffle(boolean value) {
            shuffle = value;
            return this;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public Builder setStartIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setReserved(boolean reserved) {
            this.reserved = reserved;
            return this;
        }

        public Builder setShownStrategy(ShownStrategy shownStrategy) {
            this.shownStrategy = shownStrategy;
            return this;
        }

        public Builder setExtraVideos(List extras) {
            this.extraVideos = extras == null ? Collections.emptyList() : Collections.unmodifiableList(extras);
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }
    }
}
