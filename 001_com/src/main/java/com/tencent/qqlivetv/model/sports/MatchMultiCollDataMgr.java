/*
 * Keeps the data of a sports match page's multi-row video list as one shared instance. Either
 * setMatchCollection converts the page's raw rows into modules, one module per row, or
 * setMultiCollection takes modules directly; each then rebuilds one LinePresent per module line
 * and marks the remembered video as selected. Lookups work by MatchPoint, which is a module line
 * plus a video index inside that line. generateVideoForPlayer must run before the
 * player-collection getters and generatePlayerVideoInfoForPoint, because those getters read the
 * per-line list it builds. clear() drops the instance, so the next getInstance starts from empty
 * state.
 */
package com.tencent.qqlivetv.model.sports;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.VideoItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.sports.adapter.MatchMultiCollAdapter;
import com.tencent.qqlivetv.model.sports.bean.MatchCollection;
import com.tencent.qqlivetv.model.sports.bean.MatchMultiCollection;
import com.tencent.qqlivetv.model.sports.bean.MatchPoint;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.player4.PlayerVideoInfo;

public class MatchMultiCollDataMgr extends IdentitySportMatchSingleInstance {
    private static final String TAG = "MatchMultiCollDataMgr";
    /**
     * Id of the last chosen video; initSelectedPoint compares it with a video's cid or vid,
     * depending on that video's type.
     */
    private String mLastVideoSelectId = "";
    private static MatchMultiCollDataMgr instance;
    private MatchMultiCollection mMultiCollection;
    /**
     * Reset to false by hullLineViewPresent whenever there are modules, so views must be bound
     * again after new data.
     */
    private boolean mIsMultiAdapterOnBinded = false;
    /**
     * One LinePresent per module line, kept the same size as the module list by
     * hullLineViewPresent.
     */
    private List<MatchMultiCollAdapter.LinePresent> mLineViewPresentList;
    /**
     * Player collections indexed by module line, with null entries for lines that are not
     * playable; built by generateVideoForPlayer.
     */
    private ArrayList<VideoCollection> mVideoCollsForPlayer;
    // 标记数据是否有变化，默认false
    private boolean mIsChanged = false;

    /**
     * Created lazily on first use, and created again after clear() sets the instance back to null.
     */
    public static MatchMultiCollDataMgr getInstance() {
        if (instance == null) {
            instance = new MatchMultiCollDataMgr();
        }
        return instance;
    }

    private MatchMultiCollDataMgr() {
    }

    /**
     * Resets every field set by the page and drops the shared instance; a caller that still holds
     * the old reference keeps an emptied object.
     */
    public void clear() {
        mMultiCollection = null;
        mLineViewPresentList = null;
        mLastVideoSelectId = "";
        mVideoCollsForPlayer = null;
        mIsMultiAdapterOnBinded = false;
        // The inherited id record is set to an empty string together with the rest of the state.
        recordSportMatchActivityId("");
        instance = null;
        TVCommonLog.i(TAG, "clear()");
    }

    public void clearMultiColl() {
        TVCommonLog.d(TAG, "clearMultiColl()");
        // Only the modules are dropped; the present list, player collections and raw rows stay,
        // although getCollection returns null from now on.
        mMultiCollection = null;
    }

    public String getLastVideoSelectId() {
        return mLastVideoSelectId;
    }

    public void setLastVideoSelectId(String action) {
        mLastVideoSelectId = action;
    }

    public boolean isMultiAdapterOnBinded() {
        return mIsMultiAdapterOnBinded;
    }

    public void setMultiAdapterOnBinded(boolean binded) {
        mIsMultiAdapterOnBinded = binded;
    }

    public List<MatchMultiCollAdapter.LinePresent> getLineViewPresentList() {
        return mLineViewPresentList;
    }

    public void setLineViewPresentList(List<MatchMultiCollAdapter.LinePresent> lp) {
        mLineViewPresentList = lp;
    }

    /**
     * Makes the present list match the modules: null when there are none, otherwise one
     * LinePresent per line. A list that already has the right size is kept with its holders. For
     * example, 3 presents against 4 modules are cleared and replaced by 4 new ones.
     */
    public void hullLineViewPresent() {
        if (isModulesEmpty()) {
            mLineViewPresentList = null;
        } else {
            // New module data means the views are no longer bound to it.
            mIsMultiAdapterOnBinded = false;
            if (mLineViewPresentList == null) {
                mLineViewPresentList = new ArrayList<>();
            }
            if (mLineViewPresentList.size() != getModulesCount()) {
                mLineViewPresentList.clear();
                for (int i = 0; i < getModulesCount(); i++) {
                    MatchMultiCollAdapter.LinePresent present = new MatchMultiCollAdapter.LinePresent();
                    mLineViewPresentList.add(present);
                }
            }
        }
    }

    public MatchMultiCollection getMultiCollection() {
        return mMultiCollection;
    }

    /**
     * A null collection is logged but still stored, and the presents and selection are rebuilt
     * from it.
     */
    public void setMultiCollection(MatchMultiCollection multiCollection) {
        TVCommonLog.d(TAG, "setMultiCollection");
        if (multiCollection == null) {
            TVCommonLog.d(TAG, "setMultiCollection is null");
        }
        mMultiCollection = multiCollection;
        hullLineViewPresent();
        initSelectedPoint();
    }

    /**
     * Walks the lines in order and marks only the first video whose id equals mLastVideoSelectId.
     * Type "1" videos are compared by cid and all others by vid. Flags set earlier are not cleared
     * here.
     */
    private void initSelectedPoint() {
        TVCommonLog.i(TAG, "initSelectedPoint mLastVideoSelectId=" + mLastVideoSelectId);

        boolean isBreak = false;
        for (int i = 0; i < getModulesCount() && !isBreak; ++i) {
            MatchCollection item = getModuleByLine(i);
            if (item == null || item.isVideosEmpty()) {
                continue;
            }
            for (int j = 0; j < item.getVideos().size(); ++j) {
                MatchVideo video = item.getVideos().get(j);
                if (video != null) {
                    if ("1".equals(video.getVideoType())) {
                        if (TextUtils.equals(mLastVideoSelectId, video.getCid())) {
                            video.setSelected(true);
                            // isBreak also ends the outer loop, so at most one video across all
                            // lines is marked per call.
                            isBreak = true;
                            break;
                        }
                    } else if (TextUtils.equals(mLastVideoSelectId, video.getVid())) {
                        video.setSelected(true);
                        isBreak = true;
                        break;
                    }
                }
            }
        }
    }

    public boolean isModulesEmpty() {
        return MatchMultiCollection.isModulesEmpty(mMultiCollection);
    }

    public boolean isPresentListEmpty() {
        return !(mLineViewPresentList != null && mLineViewPresentList.size() > 0);
    }

    /**
     * True when there are no modules, when the index is past the last line, or when that line has
     * a null or empty video list.
     */
    public boolean isLineVideosDataEmpty(int index) {
        boolean bRet = true;
        if (isModulesEmpty() || index >= mMultiCollection.getModules().size()) {
            return bRet;
        }
        ArrayList<MatchVideo> data = mMultiCollection.getModules().get(index).getVideos();
        if (data != null && data.size() > 0) {
            bRet = false;
        }
        return bRet;
    }

    public int getModulesCount() {
        return isModulesEmpty() ? 0 : mMultiCollection.getModules().size();
    }

    /**
     * Returns null for any line outside 0 to size-1, so callers may pass -1 from the lookups
     * without a range check.
     */
    public MatchCollection getModuleByLine(int line) {
        if (isModulesEmpty() || line >= mMultiCollection.getModules().size() || line < 0) {
            return null;
        }
        return mMultiCollection.getModules().get(line);
    }

    /**
     * Returns the first line whose module cid equals id, or -1 for an empty id or no match.
     */
    public int getModuleById(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        if (!isModulesEmpty()) {
            for (int i = 0; i < getModulesCount(); i++) {
                MatchCollection collection = getModuleByLine(i);
                if (collection != null && TextUtils.equals(id, collection.getCid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The live picture always sits at index 0 of the live module line; MatchPoint.INVALID is
     * returned when there are no modules.
     */
    public MatchPoint getLivePicPoint() {
        if (isModulesEmpty()) {
            return MatchPoint.INVALID;
        }
        int line = mMultiCollection.getLiveModuleLine();
        int index = 0;
        return new MatchPoint(line, index);
    }

    /**
     * Returns the first line whose ctype equals type, or -1 when there are no modules, the type is
     * empty, or nothing matches.
     */
    public int getCollLineByType(String type) {
        if (isModulesEmpty()) {
            return -1;
        }
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        for (int i = 0; i < mMultiCollection.getModules().size(); i++) {
            if (type.equals(mMultiCollection.getModules().get(i).getCtype())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts before the video now at point.index, so the point must already name an existing
     * video. Appending at the end or into an empty line is refused: in a line of 3 videos, index 3
     * returns false and index 0 pushes the others down by one.
     */
    public boolean addItemInPoint(MatchPoint point, MatchVideo item) {
        boolean ret = false;

        if (isPointValidRange(point) && item != null) {
            mMultiCollection.getModules().get(point.line).getVideos().add(point.index, item);
            // Selection is marked again after the insert so that the chosen video keeps its flag.
            initSelectedPoint();
            ret = true;
        }
        return ret;
    }

    /**
     * Removes the video at a valid point; unlike addItemInPoint, selection is not marked again.
     */
    public boolean removeItemInPoint(MatchPoint point) {
        boolean ret = false;
        if (!isPointValidRange(point)) {
            return ret;
        }

        mMultiCollection.getModules().get(point.line).getVideos().remove(point.index);
        ret = true;
        return ret;
    }

    /**
     * A point is in range only if MatchPoint.isValid accepts it, modules exist, its line exists
     * and has videos, and 0 <= index < that line's video count.
     */
    public boolean isPointValidRange(MatchPoint point) {
        boolean ret = false;
        if (!MatchPoint.isValid(point) || isModulesEmpty()) {
            return ret;
        }
        if (point.line >= mMultiCollection.getModules().size()) {
            return ret;
        }
        if (isLineVideosDataEmpty(point.line)) {
            return ret;
        }
        ArrayList<MatchVideo> data = mMultiCollection.getModules().get(point.line).getVideos();
        if (point.index >= 0 && point.index < data.size()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the first match in line-then-index order. Whether cid or vid is compared depends on
     * the row's ctype ("1" uses cid), not on each video's own type as in initSelectedPoint.
     */
    public MatchPoint findPointByItemId(String itemId) {
        MatchPoint point = MatchPoint.INVALID;
        if (TextUtils.isEmpty(itemId) || isModulesEmpty()) {
            return point;
        }

        for (int i = 0; i < mMultiCollection.getModules().size(); i++) {
            MatchCollection collection = mMultiCollection.getModules().get(i);
            if (collection == null || collection.isVideosEmpty()) {
                continue;
            }
            for (int j = 0; j < collection.getVideos().size(); j++) {
                if ("1".equals(collection.getCtype())) {
                    if (itemId.equals(collection.getVideos().get(j).getCid())) {
                        return new MatchPoint(i, j);
                    }
                } else {
                    if (itemId.equals(collection.getVideos().get(j).getVid())) {
                        return new MatchPoint(i, j);
                    }
                }
            }

        }
        return point;
    }

    /**
     * True unless some module has ctype "0" or "2", the same types treated as playable by
     * generateVideoForPlayer.
     */
    public boolean hasNothingToPlay() {
        if (!isModulesEmpty()) {
            for (MatchCollection data : mMultiCollection.getModules()) {
                if ("0".equals(data.getCtype())
                        || "2".equals(data.getCtype())) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isDataChanged() {
        TVCommonLog.d(TAG, "isDataChanged=" + mIsChanged);
        return mIsChanged;
    }

    public void setDataChanged(boolean isChanged) {
        mIsChanged = isChanged;
    }

    /**
     * Compares the current modules with the new ones, passing the live point computed from the
     * current modules.
     */
    public boolean diffData(MatchMultiCollection newCollection, boolean isPlay) {
        MatchPoint livePoint = getLivePicPoint();
        return MatchMultiCollection.diffData(mMultiCollection, newCollection, isPlay,
                livePoint);
    }

    /**
     * Returns null for any point that isPointValidRange rejects.
     */
    public MatchVideo getVideoByPoint(MatchPoint point) {
        MatchVideo video = null;
        if (isPointValidRange(point)) {
            if (getModuleByLine(point.line) != null && getModuleByLine(point.line).getVideos()
                    != null) {
                video = getModuleByLine(point.line).getVideos().get(point.index);
            }
        }
        return video;
    }

    public boolean isPresentLineValid(int line) {
        if (!isPresentListEmpty() && line >= 0 && line < mLineViewPresentList.size() &&
                mLineViewPresentList.get(line) != null) {
            return true;
        }
        return false;
    }

    /**
     * Treats a line as empty ("hull") when it has no usable present, or when its present lacks a
     * view holder or an adapter; only a fully bound line gives false.
     */
    public boolean isPresentHullByLine(int line) {
        if (isPresentLineValid(line)) {
            if (mLineViewPresentList.get(line).getLineViewHolder() == null ||
                    mLineViewPresentList.get(line).getLineAdapter() == null) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Uses the live module line; with no modules the live point is INVALID and the range check in
     * isPresentLineValid decides.
     */
    public boolean isPresentLiveHull() {
        MatchPoint livePoint = getLivePicPoint();
        return isPresentHullByLine(livePoint.line);
    }

    /**
     * Returns null when the point is invalid, when it is the live point while isPlay is set, when
     * the video is not a playable type, or when no player collection exists for its cid. Otherwise
     * it builds the play info from all lines that share the point's cid.
     */
    public TVMediaPlayerVideoInfo generatePlayerVideoInfoForPoint(MatchPoint point, boolean isPlay
            , String competitionId
            , String cateId, String matchId) {
        TVMediaPlayerVideoInfo tvVideoInfo = null;
        if (isPointValidRange(point)) {
            if (isPlay && point.equals(getLivePicPoint())) {
                // 是当前播放的则不创建
            } else {
                MatchVideo currentVideo = getVideoByPoint(point);
                if (MatchCollectionHelper.isMatchVideoTypePlay(currentVideo)) {
                    MatchCollection currentMatchColl = getModuleByLine(point.line);
                    if (currentMatchColl != null) {
                        VideoCollection currentVideoColl
                                = getVideoCollForPlayerByLineAndChainSameCid(point.line);
                        if (currentVideoColl != null) {
                            tvVideoInfo = new TVMediaPlayerVideoInfo();
                            VideoInfo vi = HistoryManager.getRecordByCoverId(currentMatchColl.getCid());
                            // 仅在当前vid 与上次播放记录的vid 一致的时候， 断点重播
                            if (vi != null && TextUtils.equals(currentVideo.getVid(), vi.v_vid)) {
                                currentVideoColl.setCurrentVideo(MatchCollectionHelper
                                        .convertHistoryToVideo(vi));
                                try {
                                    // The history time is read as whole seconds and turned into
                                    // milliseconds, e.g. "95" gives 95000. A time that cannot be
                                    // parsed leaves the start position unset.
                                    tvVideoInfo.setPlayHistoryPos(Long.valueOf(vi.v_time) * 1000);
                                } catch (NumberFormatException exception) {

                                }
                            } else {
                                // Without a matching history record, a new Video is built from the
                                // list item and its module's cid, and history saving is switched
                                // on.
                                com.lanvenex.video.data.jce.Video copyCurrentVideo = new com.lanvenex.video.data.jce.Video();
                                copyCurrentVideo.vid = currentVideo.getVid();
                                // getVid and equals read videoId (as SelectAndSeeActivity)
                                copyCurrentVideo.setVid(copyCurrentVideo.vid);
                                copyCurrentVideo.title = currentVideo.getTitle();
                                copyCurrentVideo.coverId = currentMatchColl.getCid();
                                copyCurrentVideo.uhdFlag = false;
                                copyCurrentVideo.saveHistory = 1;
                                // competition and category ids as PlayHistoryHelper reads them
                                copyCurrentVideo.director = competitionId;
                                copyCurrentVideo.area = cateId;
                                copyCurrentVideo.matchId = matchId;

                                currentVideoColl.setCurrentVideo(copyCurrentVideo);
                            }
                            tvVideoInfo.setVideoCollection(currentVideoColl);
                        }
                    }
                }
            }
        }
        return tvVideoInfo;
    }

    // 按照video 类型区分可以播放视频转换成一个ArrayList<VideoCollection>
    private ArrayList<VideoCollection> convertVideoCollections(boolean isPlay
            , String competitionId, String cateId, String matchId, String cType) {
        ArrayList<VideoCollection> videoCollections = new ArrayList<VideoCollection>();
        if (!isModulesEmpty()) {
            // 遍历所有的coll 都添加到videoCollections
            for (int i = 0; i < getModulesCount(); i++)
            {
                MatchCollection matchCollection = getModuleByLine(i);
                if (matchCollection != null && MatchCollectionHelper.isMatchCollectionsPlayType(matchCollection))
                {
                    videoCollections.add(convertVideoCollByLine(i, isPlay
                            , competitionId, cateId, matchId, cType));
                }
            }
        }
        return videoCollections;
    }

    // 将指定行的 MatchCollection 转换为 VideoCollection，仅直播行沿用 isPlay
    private VideoCollection convertVideoCollByLine(int index, boolean isPlay
            , String competitionId, String cateId, String matchId, String cType)
    {
        // An out-of-range index gives an empty VideoCollection rather than null.
        VideoCollection videoCollection = new VideoCollection();
        if (!isModulesEmpty() && index >= 0 && index < getModulesCount())
        {
            MatchCollection matchCollection = getModuleByLine(index);
            if (matchCollection != null)
            {
                MatchPoint livePoint = getLivePicPoint();
                boolean isHasPlay = isPlay;
                // Only the live line keeps isPlay, so only that line's conversion is told the
                // video is already playing.
                if (isHasPlay && livePoint.line != index) {
                    isHasPlay = false;
                }
                videoCollection = MatchCollectionHelper.convertMatchVideos2VideoColl(
                        matchCollection.getVideos(), isHasPlay, competitionId
                        , matchId, cateId, cType);
            }
        }
        return videoCollection;
    }

    // 获取第一个可以播放（类型为0或2）的 MatchCollection 的行数
    public int getFirstCanPlayTypeMatchCollLine() {
        if (!isModulesEmpty()) {
            for (int i = 0; i < getModulesCount(); i++) {
                MatchCollection matchCollection = getModuleByLine(i);
                if (matchCollection != null &&
                        ("0".equals(matchCollection.getCtype())
                                || "2".equals(matchCollection.getCtype()))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True when the player list is missing or empty, the index is out of range, or that line's
     * entry is null or has no items; the null entries of non-playable lines count as empty.
     */
    public boolean isVideoCollForPlayerEmptyByLine(int index) {
        boolean ret = true;
        if (isVideoCollsForPlayerEmpty() || index < 0 || index >= mVideoCollsForPlayer.size()) {
            return ret;
        }
        ret = mVideoCollsForPlayer.get(index) == null
                || mVideoCollsForPlayer.get(index).items == null
                || mVideoCollsForPlayer.get(index).items.size() <= 0;
        return ret;
    }

    private boolean isVideoCollsForPlayerEmpty() {
        return mVideoCollsForPlayer == null || mVideoCollsForPlayer.size() <= 0;
    }

    public ArrayList<VideoCollection> getVideoCollsForPlayer() {
        return mVideoCollsForPlayer;
    }

    /**
     * Returns null when the player list is empty or the index is past its end.
     */
    public VideoCollection getVideoCollForPlayerByLine(int index) {
        return !isVideoCollsForPlayerEmpty() && index < mVideoCollsForPlayer.size() ? mVideoCollsForPlayer.get(index) : null;
    }

    // 考虑切换台 之间 VideoCollection 的 videos 合并, 找到 具体MatchCollection 相同 cid 合并
    public VideoCollection getVideoCollForPlayerByLineAndChainSameCid(int index) {
        VideoCollection videoCollection = null;
        if (!isVideoCollsForPlayerEmpty()) {
            MatchCollection currentMatchColl = getModuleByLine(index);
            if (currentMatchColl != null) {
                String cid = currentMatchColl.getCid();
                // 遍历所有的 MatchCollection 找到cid相同的video
                for (int i = 0; i < getModulesCount(); i++) {
                    MatchCollection matchCollection = getModuleByLine(i);
                    if (matchCollection != null && TextUtils.equals(cid
                            , matchCollection.getCid())) {
                        // 第一个cid相同的行创建集合，之后的行追加videos
                        if (videoCollection == null) {
                            videoCollection = new VideoCollection();
                            VideoCollection coll = getVideoCollForPlayerByLine(i);
                            // When the first matching line has no player collection, items stays
                            // null and later lines with the same cid are not appended.
                            if (coll != null) {
                                videoCollection.id = coll.id;
                                videoCollection.name = coll.name;
                                videoCollection.items = new ArrayList<>();
                                videoCollection.items.addAll(coll.items);
                            }
                        } else if (videoCollection.items != null) {
                            VideoCollection coll = getVideoCollForPlayerByLine(i);
                            if (coll != null && coll.items != null) {
                                videoCollection.items.addAll(coll.items);
                            }
                        }
                    }
                }
            }
        }
        return videoCollection;
    }

    /**
     * Rebuilds the player list from the modules as they are now, with one entry per module line.
     * Any later change to the modules calls for another run before the line-based getters are
     * used.
     */
    public void generateVideoForPlayer(boolean isPlay, String competitionId
            , String cateId, String matchId)
    {
        mVideoCollsForPlayer = null;
        mVideoCollsForPlayer = new ArrayList<VideoCollection>();
        MatchPoint livePoint = getLivePicPoint();
        for (int i = 0; i < getModulesCount(); i++)
        {
            VideoCollection videoCollection = null;
            MatchCollection matchCollection = getModuleByLine(i);
            if (matchCollection != null
                    && ("0".equals(matchCollection.getCtype())
                    || "2".equals(matchCollection.getCtype())))
            {
                boolean isHasPlay = isPlay;
                // Only the live line's conversion gets isPlay, as in convertVideoCollByLine.
                if (isHasPlay && (livePoint.line != i)) {
                    isHasPlay = false;
                }
                videoCollection = MatchCollectionHelper.convertMatchVideos2VideoColl(matchCollection.getVideos()
                        , isHasPlay, competitionId
                        , cateId, matchId, matchCollection.getCoverTitle());
            }
            // Null is added for lines that are not playable so that list index and module line
            // stay equal.
            mVideoCollsForPlayer.add(videoCollection);
        }
    }

    // ---- The sport match page's calls (SportMatchActivity). The page receives the match
    // collection CGI's answer (jce MatchCollection); its rows become the modules above, one module
    // per row, so a module line is also the line of its jce Collection.

    /**
     * The rows of the collection last set, as the CGI gave them; the live picture item is only in
     * the modules.
     */
    private ArrayList<com.lanvenex.video.data.jce.match.Collection> mCollections;
    /**
     * Whether the collection last set was for a match that shows the live picture.
     */
    private boolean mNeedLivingPic = false;
    /**
     * Report parameters of the page (its match id), sent with the list's reports.
     */
    private HashMap<String, String> mReportParams;

    /**
     * Converts the page's answer the same way setMatchCollection would and compares it with the
     * current modules, without storing anything.
     */
    public boolean isDataDiff(com.lanvenex.video.data.jce.match.MatchCollection matchCollection, boolean isPlay) {
        return diffData(toMultiCollection(matchCollection), isPlay);
    }

    /**
     * The raw rows and the converted modules come from the same answer, so a module line also
     * indexes mCollections; a null answer clears both.
     */
    public void setMatchCollection(com.lanvenex.video.data.jce.match.MatchCollection matchCollection,
            boolean needLivingPic) {
        mCollections = matchCollection == null ? null : matchCollection.collections;
        mNeedLivingPic = needLivingPic;
        setMultiCollection(toMultiCollection(matchCollection));
    }

    /**
     * The CGI's row at a module line; null out of range or once the modules were cleared.
     */
    public com.lanvenex.video.data.jce.match.Collection getCollection(int line) {
        // The isModulesEmpty check makes this return null after clearMultiColl, even though
        // mCollections is still held.
        if (isModulesEmpty() || mCollections == null || line < 0 || line >= mCollections.size()) {
            return null;
        }
        return mCollections.get(line);
    }

    public void setReportParams(HashMap<String, String> reportParams) {
        mReportParams = reportParams;
    }

    public HashMap<String, String> getReportParams() {
        return mReportParams;
    }

    /**
     * The video at a point as a VideoItem, with its line (also its collection line) and index;
     * null for an invalid point.
     */
    public VideoItem getVideoItem(MatchPoint point) {
        // Invalid points give null from getVideoByPoint, so they give null here too.
        MatchVideo video = getVideoByPoint(point);
        if (video == null) {
            return null;
        }
        VideoItem item = new VideoItem();
        item.cid = video.getCid();
        item.vid = video.getVid();
        item.title = video.getTitle();
        item.duration = video.getDuration();
        item.pic = video.getPic();
        item.video_cate = video.getVideoType();
        item.setLivePic(video.isLivePic());
        item.setSelected(video.isSelected());
        // One module per row means the collection index and the line index are both the point's
        // line.
        item.setCollectionIndex(point.line);
        item.setLineIndex(point.line);
        item.setVideoIndex(point.index);
        return item;
    }

    /**
     * The lookup goes through findPointByItemId, so in rows of ctype "1" the given id is matched
     * against cid rather than vid.
     */
    public VideoItem findVideoItemByVid(String vid) {
        return getVideoItem(findPointByItemId(vid));
    }

    /**
     * The window player's play info for the video at a point: the collection and history
     * position of generatePlayerVideoInfoForPoint; null where that gives none.
     */
    public PlayerVideoInfo createPlayerVideoInfo(MatchPoint point, boolean isPlay, String competitionId,
            String cateId, String matchId) {
        // Uses the same null cases as generatePlayerVideoInfoForPoint; the start position is the
        // history position in milliseconds.
        TVMediaPlayerVideoInfo tvVideoInfo = generatePlayerVideoInfoForPoint(point, isPlay, competitionId,
                cateId, matchId);
        if (tvVideoInfo == null) {
            return null;
        }
        PlayerVideoInfo videoInfo = new PlayerVideoInfo();
        videoInfo.setCollection(tvVideoInfo.getVideoCollection());
        videoInfo.setStartPosition(tvVideoInfo.getPlayHistoryPos());
        return videoInfo;
    }

    /**
     * generateVideoForPlayer with the ids in the page's order (competition, match, category), which
     * is the order the collections are built with; a collection without a name takes the match
     * title.
     */
    public void generateVideoForPlayer(boolean isPlay, String competitionId, String matchId, String cateId,
            String matchTitle) {
        // matchId is passed in the cateId slot and cateId in the matchId slot, so the helper
        // receives competition, match, category in that order.
        generateVideoForPlayer(isPlay, competitionId, matchId, cateId);
        // Null entries for non-playable lines are skipped; only empty names are replaced.
        for (VideoCollection videoCollection : mVideoCollsForPlayer) {
            if (videoCollection != null && TextUtils.isEmpty(videoCollection.name)) {
                videoCollection.name = matchTitle;
            }
        }
    }

    /**
     * One module per CGI row: its cid, type (as the module's ctype), title, cover title and
     * videos. The live picture goes into the first playable row (highlights or replays), else the
     * first row.
     */
    private static MatchMultiCollection toMultiCollection(com.lanvenex.video.data.jce.match.MatchCollection matchCollection) {
        // Returns null when the answer or its row list is null.
        if (matchCollection == null || matchCollection.collections == null) {
            return null;
        }
        ArrayList<MatchCollection> modules = new ArrayList<>();
        int liveLine = -1;
        // A null row still adds an empty module, so module lines stay aligned with the raw rows.
        for (com.lanvenex.video.data.jce.match.Collection collection : matchCollection.collections) {
            MatchCollection module = new MatchCollection();
            if (collection != null) {
                // The numeric row type becomes the module ctype as text; for example, type 2 gives
                // "2", which is compared with "0", "1" and "2" throughout.
                String ctype = String.valueOf(collection.type);
                module.setCid(collection.cid);
                module.setCtype(ctype);
                module.setTitle(collection.title);
                module.setCoverTitle(collection.cover_title);
                if (collection.video_list != null) {
                    for (VideoItem item : collection.video_list) {
                        // Null items are dropped, so a video's index in its module can be lower
                        // than its index in the row's list.
                        if (item != null) {
                            module.getVideos().add(toMatchVideo(item));
                        }
                    }
                }
                // The first row of type 0 or 2 becomes the live line. For types [1, 2, 0],
                // liveLine is 1.
                if (liveLine < 0 && ("0".equals(ctype) || "2".equals(ctype))) {
                    liveLine = modules.size();
                }
            }
            modules.add(module);
        }
        MatchMultiCollection multiCollection = new MatchMultiCollection();
        multiCollection.setModules(modules);
        multiCollection.setLiveModuleLine(Math.max(liveLine, 0));
        return multiCollection;
    }

    /**
     * Copies only the item's listed fields; the selected flag is left for initSelectedPoint to set
     * after the modules are stored.
     */
    private static MatchVideo toMatchVideo(VideoItem item) {
        MatchVideo video = new MatchVideo();
        video.setCid(item.cid);
        video.setVid(item.vid);
        video.setTitle(item.title);
        video.setDuration(item.duration);
        video.setHasRight(item.has_right);
        video.setPic(item.pic);
        video.setVideoType(item.video_cate);
        return video;
    }
}
