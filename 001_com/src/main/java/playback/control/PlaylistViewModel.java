/*
 * Holds the active PlaylistGroup and derives from it the current playlist and that playlist's
 * position LiveData. The switchMap follows whichever playlist is current. It also derives the
 * Video and the base Video at that position. The mapped values read the current playlist again on
 * each position emission instead of using the emitted integer.
 */
package playback.control;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.config2.LiveDataTransforms;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class PlaylistViewModel extends MediatorLiveData<PlaylistGroup> {

    // 当前的 playlist
    public final LiveData<BasePlaylist> playlist =
            LiveDataTransforms.map(this, PlaylistGroup::getCurrent);

    public final LiveData<Integer> position =
            LiveDataTransforms.switchMap(playlist, BasePlaylist::getPositionLiveData);

    // 当 Position 更新时, 获取对应的 Video
    public final LiveData<Video> video =
            LiveDataTransforms.map(position, this::getVideo);

    public final LiveData<com.lanvenex.video.data.jce.baseCommObj.Video> baseVideo =
            LiveDataTransforms.map(position, this::getBaseVideo);

    /**
     * The emitted position is ignored; the playlist's own getPosition decides.
     */
    private Video getVideo(Integer ignore) {
        BasePlaylist pl = playlist.getValue();
        return pl == null ? null : pl.getVideo();
    }

    private com.lanvenex.video.data.jce.baseCommObj.Video getBaseVideo(Integer ignore) {
        BasePlaylist pl = playlist.getValue();
        if (pl == null) {
            return null;
        }
        int position = pl.getPosition();
        if (position < 0) {
            return null;
        }
        List extraVideos = pl.getExtraVideos();
        // Extras shorter than the position give null, as does having no selection.
        if (extraVideos.size() <= position) {
            return null;
        }
        return TvVideoUtils.castIfInstance(extraVideos.get(position), com.lanvenex.video.data.jce.baseCommObj.Video.class);
    }

    @Override
    public void setValue(PlaylistGroup value) {
        super.setValue(value);
        // Runs after super.setValue, so the derived values are read once the cleared group is in
        // place.
        if (value == null) {
            // 读取一次派生数据的最新值
            LiveDataUtils.getLatestValue(baseVideo);
            LiveDataUtils.getLatestValue(video);
        }
    }
}
