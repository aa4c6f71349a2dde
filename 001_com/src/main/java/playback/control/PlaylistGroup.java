/*
 * Collects the BasePlaylists of several playback targets and picks one as current. Among playable
 * PlaylistImp members, the one whose position was set most recently wins, and every other playable
 * member is pushed to position -1. update works from the previous group and returns a new instance
 * only when the current playlist or the set of members changed; otherwise it returns the previous
 * object with its sources replaced. Linked groups install themselves as each member's reader and
 * answer ControlReader calls through a reader made from control info. Playability checks assert
 * the data thread, so update and refresh must run there.
 */
package playback.control;

import app.data.DataMessenger;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PlaylistGroup implements ControlReader {

    /**
     * Fixed at construction; empty for the public constructor and single-element for createFor.
     */
    private final List<BasePlaylist> playlists;
    /**
     * Null when update found no playable member; createFor sets it without any playability check.
     */
    private final BasePlaylist current;
    /**
     * Null until setControlInfo receives non-null info; until then the ControlReader getters
     * return null or 0.
     */
    private ControlReader reader;
    /**
     * Holds the targets last passed to update, set even when update returns the existing instance;
     * null for groups made any other way.
     */
    private List<PlaybackTarget> sources;

    /**
     * 通用构造函数, 可以创建空的列表
     *
     * @param linkable 是否需要建立与 playlists 的关联
     */
    private PlaylistGroup(List<BasePlaylist> playlists, BasePlaylist current, boolean linkable) {
        this.playlists = playlists;
        this.current = current;

        for (BasePlaylist playlist : playlists) {
            // caches the id of each playlist
            playlist.getId();
            // link
            if (linkable) playlist.setReader(this);
        }
    }

    public PlaylistGroup() {
        this(Collections.emptyList(), null, false);
    }

    private void refreshCurrent(BasePlaylist target) {
        if (!PlaylistImp.isPlayable(target)) {
            return;
        }
        // Re-pushes the position only if target beats every member under pickPreferred. A member
        // that is target itself or unplayable yields target, but a playable member with an equal
        // or newer stamp yields that member. Example: stamp 9 on target against 7 on another
        // member triggers a refresh; 5 against 7 does not.
        if (playlists.stream().map(e -> pickPreferred(e, target)).allMatch(target::equals)) {
            // Forced, so the target's setPosition runs even though the position is unchanged.
            PlaylistImp.setPositionOn(target, PlaylistImp.getPositionOf(target), true);
        }
    }

    @SuppressWarnings("unused")
    public static PlaylistGroup create(PlaylistGroup previous, List<PlaybackTarget> items) {
        return update(previous, items, true);
    }

    public static <T> T getAs(PlaylistGroup group, Class<T> clazz) {
        // Null-safe wrapper over getCurrentAs.
        return group == null ? null : group.getCurrentAs(clazz);
    }

    /**
     * @param targets the source playlists
     * @return 有变化时返回新的实例, 否则返回 previous
     */
    public static PlaylistGroup update(PlaylistGroup previous, List<PlaybackTarget> targets, boolean linkMine) {
        // With no previous group, update starts from an empty membership and no current playlist.
        List<BasePlaylist> playlists = previous == null ? Collections.emptyList() : previous.getPlaylists();
        BasePlaylist lastCurrent = previous == null ? null : previous.getCurrent();

        ArrayList<BasePlaylist> newPlaylists = new ArrayList<>(playlists.size());
        // Fills newPlaylists with every non-null playlist in target order and returns the
        // preferred one.
        BasePlaylist newCurrent = pickBest(targets, newPlaylists);

        // Runs before the change check, so other members are reset even when the previous instance
        // is kept.
        resetOthers(newPlaylists, newCurrent);

        if (isChanged(playlists, lastCurrent, newPlaylists, newCurrent)) {
            //noinspection ConstantConditions
            previous = new PlaylistGroup(newPlaylists, newCurrent, linkMine);
        }

        //noinspection ConstantConditions
        if (previous != null) {
            previous.sources = targets;
        }

        // Can return null: when previous is null and no target yields a playlist, nothing counts
        // as changed.
        return previous;
    }

    private static boolean isChanged(List<BasePlaylist> previousPlaylists, BasePlaylist previousCurrent, ArrayList<BasePlaylist> newPlaylists, BasePlaylist newCurrent) {
        // The current playlist is compared by reference and members by contains in both
        // directions. Reordering or duplicating members alone is therefore not a change; for
        // example, [A, B] after [B, A], or [A, A] after [A], keeps the old group.
        boolean changed = newCurrent != previousCurrent;
        if (!changed) {
            // append or decrease item?
            for (BasePlaylist e : newPlaylists) {
                if (!previousPlaylists.contains(e)) {
                    changed = true;
                    break;
                }
            }
        }
        if (!changed) {
            // append or decrease item?
            for (BasePlaylist e : previousPlaylists) {
                if (!newPlaylists.contains(e)) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    private static void resetOthers(ArrayList<BasePlaylist> playlists, BasePlaylist target) {
        if (target != null) {
            // clean others
            for (BasePlaylist e : playlists) {
                if (e == target) {
                    continue;
                }

                // Unplayable members are skipped; setPositionOn forces the target call, so each
                // playable member's target receives setPosition(-1).
                if (PlaylistImp.isPlayable(e)) {
                    PlaylistImp.setPositionOn(e, -1);
                }
            }
        }
    }

    private static BasePlaylist pickBest(List<PlaybackTarget> targets, ArrayList<BasePlaylist> newPlaylists) {
        BasePlaylist newCurrent = null;
        for (PlaybackTarget it : targets) {
            BasePlaylist playlist = it.getPlaylist();
            if (playlist != null) {
                newPlaylists.add(playlist);
                // On equal stamps pickPreferred keeps its first argument, so the earlier target
                // wins a tie.
                newCurrent = pickPreferred(newCurrent, playlist);
            }
        }
        return newCurrent;
    }

    public static PlaylistGroup createSingle(PlaybackTarget target) {
        return createFor(target, true);
    }

    public static PlaylistGroup createFor(PlaybackTarget target, boolean linkToMe) {
        BasePlaylist playlist = target.getPlaylist();
        List<BasePlaylist> playlists = Collections.singletonList(playlist);
        // The current playlist is the target's playlist whether or not it is playable, and the
        // group is linked as its reader.
        return new PlaylistGroup(playlists, playlist, true);
    }

    private static BasePlaylist pickPreferred(BasePlaylist a, BasePlaylist b) {
        boolean validA = PlaylistImp.isPlayable(a);
        boolean validB = PlaylistImp.isPlayable(b);
        if (validA && validB) {
            // if both valid, make more recent one current
            long stampA = PlaylistImp.getStamp(a);
            long stampB = PlaylistImp.getStamp(b);
            // Example: stamps 3 and 8 pick the one with 8; with equal stamps, a is kept; if
            // neither is playable, the result is null.
            return stampB > stampA ? b : a;
        }
        if (validA) {
            return a;
        }
        if (validB) {
            return b;
        }
        return null;
    }

    public List<BasePlaylist> getPlaylists() {
        return playlists;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean hasPlaylists() {
        return !playlists.isEmpty();
    }

    /**
     * 在数据线程中, 若该 playlist 为 current, 则重新设置其位置
     *
     * @param playlist playlist that position is changed
     */
    public void scheduleRefresh(BasePlaylist playlist) {
        DataMessenger.post(() -> refreshCurrent(playlist));
    }

    public void setControlInfo(Object controlInfo) {
        // Null info leaves the earlier reader in place.
        if (controlInfo != null) {
            reader = ControlInfoReaderFactory.createReader(controlInfo);
        }
    }

    public void setOverride(Boolean override) {
        if (current != null) {
            current.setOverride(override);
        }
    }

    @Override
    public String getPlayDefinition() {
        return reader == null ? null : reader.getPlayDefinition();
    }

    @Override
    public String getTitle() {
        return reader == null ? null : reader.getTitle();
    }

    public void resetPosition() {
        if (current != null) {
            // Goes through BasePlaylist.setPosition, so this must run on the main thread, and the
            // change is posted rather than applied here.
            current.setPosition(-1);
        }
    }

    @Override
    public String getCoverId() {
        return reader == null ? null : reader.getCoverId();
    }

    @Override
    public String getPageContentVid() {
        return reader == null ? null : reader.getPageContentVid();
    }

    @Override
    public int getPaystatus() {
        return reader == null ? 0 : reader.getPaystatus();
    }

    @Override
    public int getType() {
        return reader == null ? 0 : reader.getType();
    }

    public boolean isLastPlayable() {
        if (current == null) {
            return false;
        }

        // Reads the LiveData value; for PlaylistImp that value is set with postValue and can trail
        // the data-thread position.
        Integer pos = current.getPositionLiveData().getValue();
        if (pos == null || pos < 0) {
            return false;
        }

        List<Video> videoList = current.getVideoList();
        if (videoList == null || pos >= videoList.size()) {
            return false;
        }

        if (!videoList.get(pos).playable) {
            return false;
        }

        // Example: playable flags [yes, no, yes, no] give true at position 2 and false at position
        // 0, since index 2 is still playable.
        for (int i = pos + 1; i < videoList.size(); i++) {
            if (videoList.get(i).playable) {
                return false;
            }
        }

        return true;
    }

    public ControlReader getReader() {
        return reader;
    }

    public int getTypeValue() {
        // Reads the builder directly; this is the same value as current.getType().
        if (current != null && current.builder != null) {
            return current.builder.type;
        }
        return 0;
    }

    public BasePlaylist getCurrent() {
        return current;
    }

    public Video getCurrentVideo() {
        if (current == null) {
            return null;
        }

        Integer pos = current.getPositionLiveData().getValue();
        if (pos == null || pos < 0) {
            return null;
        }

        List<Video> videoList = current.getVideoList();
        if (videoList.isEmpty() || pos >= videoList.size()) {
            return null;
        }
        return videoList.get(pos);
    }

    public <T> T getCurrentAs(Class<T> clazz) {
        if (current == null) {
            return null;
        }

        Integer pos = current.getPositionLiveData().getValue();
        if (pos == null || pos < 0) {
            return null;
        }

        // Extra videos are indexed by the same position as the video list; a shorter or empty
        // extras list gives null.
        List extraVideos = current.getExtraVideos();

        if (extraVideos.isEmpty() || pos >= extraVideos.size()) {
            return null;
        }
        return TvVideoUtils.castIfInstance(extraVideos.get(pos), clazz);
    }

    public Video getNextVideo() {
        if (current == null) {
            return null;
        }

        Integer pos = current.getPositionLiveData().getValue();
        if (pos == null || pos < 0) {
            return null;
        }

        List<Video> videoList = current.getVideoList();
        // Example: with three videos and position 2 the result is null; there is no wraparound
        // even when the playlist repeats.
        if (videoList.isEmpty() || pos + 1 >= videoList.size()) {
            return null;
        }
        return videoList.get(pos + 1);
    }

    public List<PlaybackTarget> getSources() {
        return sources;
    }

    /**
     * 在列表内查找指定 id 的 playlist
     * @param id id
     * @return 可能为 null
     */
    public BasePlaylist findById(long id) {
        // Returns the first match in member order; each getId call may cache that member's id.
        return playlists.stream()
                // skip null items
                .filter(Objects::nonNull)
                // find if matches id
                .filter(e -> e.getId() == id)
                .findFirst()
                .orElse(null);
    }
}
