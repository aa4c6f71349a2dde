/*
 * PlaybackTarget that owns a one-video PlaylistImp starting at index 0, with an id from
 * IdGenerator unless one is given.
 */
package playback.control;

import com.lanvenex.video.data.jce.Video;

import util.IdGenerator;

import java.util.Collections;

public class SingleVideoTarget implements PlaybackTarget {

    private final PlaylistImp playlist;
    private final long id;

    public SingleVideoTarget(Video video) {
        this(video, IdGenerator.nextId());
    }

    public SingleVideoTarget(Video video, long id) {
        PlaylistImp.Builder builder = new PlaylistImp.Builder(Collections.singletonList(video))
                .setStartIndex(0);
        this.id = id;
        // Passing this makes the target its own playlist's target, so PlaylistImp.setPositionOn
        // routes back into setPosition below.
        this.playlist = PlaylistImp.obtain(null, this, builder);
    }

    @Override
    public void setIndex(int index) {
        // do nothing
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    @Override
    public void setPosition(int newPosition) {
        // Ignores the requested index and forces 0, taking a fresh stamp each time; even the -1
        // sent by PlaylistGroup.resetOthers leaves this playlist playable.
        playlist.setPositionInternal(0, true);
    }

    @Override
    public void setVideoAt(int newPosition, String vid) {
        PlaybackActions.selectVideo(this, newPosition, vid);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getVid() {
        return null;
    }

    @Override
    public BasePlaylist getPlaylist() {
        return playlist;
    }
}
