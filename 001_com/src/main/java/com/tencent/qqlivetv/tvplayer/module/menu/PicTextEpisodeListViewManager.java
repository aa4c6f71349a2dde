/*
 * Runs the player menu's picture-and-text episode list. It builds one adapter, an item fragment
 * that uses it and a SegmentListFragment that wraps that item fragment, then loads the current
 * video collection into the list and keeps the highlighted item matched to what the player is
 * playing. Moving the selection is debounced by half a second on the main looper, and the handler
 * then asks for neighbouring pages or channel data through the event bus. A click switches the
 * player to the chosen video unless that video is already playing or has no play right. A playlist
 * observer registered in setData updates the highlight whenever a variety playlist changes. Clicks
 * and delayed requests need a manager from setData or updateMediaPlayerMgrAndEvBus; without one
 * they log a warning and return.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.core.model.VarietyItem;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PicTextEpisodeListViewManager extends IEpisodeListViewManager {
    private static final String TAG = "PicTextEpisodeListViewManager";
    /**
     * Receives every key event from the list items; while it is null, onItemKeyEvent returns false
     * and items consume no keys.
     */
    private View.OnKeyListener mOnKeyListener;
    @NonNull
    private final Context mContext;
    @Nullable
    private PicTextEpisodeListViewAdapter mPicTextListViewAdapter;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    @Nullable
    private PicTextListFragment<Video> mItemFragment = null;
    @Nullable
    private SegmentListFragment<Video> mFragment = null;
    /**
     * Window location of the list view, measured on the first click on the already-playing video
     * and reused after that, so later layout moves do not change the toast offset.
     */
    @Nullable
    private int[] mTempLocation = null;
    /**
     * Created on first use on the main looper; it holds at most one pending debounce message, with
     * what set to 0.
     */
    @Nullable
    private Handler mHandler = null;
    /**
     * When false, each click sends a "loading_video_change" stat report.
     */
    private boolean isPlayingVideo = false;


    public PicTextEpisodeListViewManager(@NonNull final Context context, TVMediaPlayerEventBus bus) {
        TVCommonLog.i(TAG, "init");
        mTVMediaPlayerEventBus = bus;
        mContext = context;
    }

    @Override
    public void notifyItemRangeChanged(int start, int count) {
        getAdapter().notifyItemRangeChanged(start, count);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchLister) {
        getView().setOnTouchListener(onTouchLister);
    }

    @Override
    public void setData(TVMediaPlayerMgr mgr) {
        // The manager is stored before the null checks, so it is kept even when setData returns
        // early with the old list data still shown.
        TVCommonLog.i(TAG, "setData");
        mTVMediaPlayerMgr = mgr;
        TVMediaPlayerVideoInfo videoInfo = (mgr == null) ? null : mgr.getTvMediaPlayerVideoInfo();
        VideoCollection videoCollection = (videoInfo == null) ? null : videoInfo.getVideoCollection();
        ArrayList<Video> videos = (videoCollection == null) ? null : videoCollection.items;
        if (videoInfo == null || videoCollection == null || videos == null) {
            TVCommonLog.w(TAG, "setData: videoInfo = [" + videoInfo + "], videoCollection = [" + videoCollection
                    + "], videos = [" + videos + "]");
            return;
        }

        // The adapter gets its video type and the grid gets its height before the fragment
        // receives the new data.
        checkCoverType(videoInfo);

        IPlaylist<VarietyItem> playlist = videoInfo.mVarietyCoverPlaylist;
        if (playlist != null) {
            // Unregistering first keeps repeated setData calls on the same playlist from
            // registering the observer more than once.
            playlist.unregisterObserver(mPlaylistObserver);
            playlist.registerObserver(mPlaylistObserver);
        }

        getFragment().setData(videos);
        // Focus moves only while the list is not shown, so a list the user is browsing keeps its
        // focus and only its highlight changes.
        resetSelection(!getView().isShown());
    }

    private void checkCoverType(TVMediaPlayerVideoInfo videoInfo) {
        VideoCollection videoCollection = (videoInfo == null) ? null : videoInfo.getVideoCollection();
        if (videoInfo == null || videoCollection == null) {
            TVCommonLog.w(TAG, "checkCoverType: videoInfo = [" + videoInfo + "], videoCollection = [" + videoCollection + "]");
        } else {
            // Children mode and coverType 3 or 106 all map to adapter type 3; any other coverType
            // is passed to the adapter unchanged.
            if (videoInfo.isChildrenMode() || videoCollection.coverType == 3 || videoCollection.coverType == 106) {
                getAdapter().setVideoType(3);
            } else {
                getAdapter().setVideoType(videoCollection.coverType);
            }

            // 根据cover类型调整列表的总高度
            View fragmentView = getItemFragment().getView();
            // The height is changed only when the item fragment's view is a HorizontalGridView;
            // with any other view the height stays as it is.
            if (fragmentView instanceof HorizontalGridView) {
                HorizontalGridView grid = (HorizontalGridView) fragmentView;
                ViewGroup.LayoutParams params = grid.getLayoutParams();
                // coverType 10 takes 0.25555557 of the screen height and every other type takes
                // 0.23703703; on a 1000 pixel screen that gives 255 and 237 pixels after the int
                // cast.
                boolean isVertical = videoCollection.coverType == 10;
                if (!isVertical) {
                    int height = (int) (AppUtils.getScreenHeight(mContext) * 0.23703703f);
                    // The layout params are set again only when the height changes, so repeated
                    // setData calls do not trigger a relayout.
                    if (params.height != height) {
                        params.height = height;
                        grid.setLayoutParams(params);
                    }
                } else {
                    int height = (int) (AppUtils.getScreenHeight(mContext) * 0.25555557f);
                    if (params.height != height) {
                        params.height = height;
                        grid.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Expects the collection to have a current video. It matches by prePlayId when the current
     * video is a pre-play entry with a non-empty prePlayId, otherwise by vid, and returns an index
     * into items or -1.
     */
    private int getSelectVideoIndex(VideoCollection videoCollection) {
        int index;
        if (videoCollection.getCurrentVideo().isPrePlay && !TextUtils.isEmpty(videoCollection.getCurrentVideo().prePlayId)) {
            index = getPosition(videoCollection.getCurrentVideo().prePlayId, videoCollection.items);

        } else {
            index = getPosition(videoCollection.getCurrentVideo().vid, videoCollection.items);
        }
        TVCommonLog.i(TAG, "getSelectVideoIndex = " + index);
        return index;
    }

    private int getPosition(String id, ArrayList<Video> videos) {
        // Linear scan in which the first match wins, so duplicate ids always resolve to the
        // earlier entry.
        for (int i = 0; i < videos.size(); i++) {
            Video v = videos.get(i);
            // A pre-play entry is matched by its prePlayId, and every other entry by its vid. The
            // caller picks its id the same way.
            if (v.isPrePlay && !TextUtils.isEmpty(v.prePlayId)) {
                if (TextUtils.equals(id, v.prePlayId)) {
                    return i;
                }
            } else if (TextUtils.equals(id, v.vid)) {
                return i;
            }
        }
        // An id that matches nothing returns -1, so no item becomes selected.
        return -1;
    }

    @Override
    public void resetListViewSelection() {
        resetSelection(!getView().isShown());
    }

    /**
     * Finds the current vid in the fragment's inner data and converts that index to a complete
     * position in the segmented list. The result then picks one of three cases: not found, variety
     * playlist playing, or normal. The select flag only controls whether focus moves as well.
     */
    private void resetSelection(boolean select) {
        TVMediaPlayerVideoInfo videoInfo = TVMediaPlayerUtils.getVideoInfo(mTVMediaPlayerMgr);
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "resetSelection: videoInfo is NULL");
            return;
        }
        int position = TVMediaPlayerUtils.getPosition(TVMediaPlayerUtils.getCurrentVid(mTVMediaPlayerMgr), getFragment().getData().getInner());
        TVCommonLog.d(TAG, "resetSelection: actualPosition = [" + position + "]");
        int completePosition = getFragment().toCompletePosition(position);
        TVCommonLog.d(TAG, "resetSelection: completePosition = [" + completePosition + "]");

        IPlaylist<VarietyItem> playlist = videoInfo.mVarietyCoverPlaylist;
        ListFragment<Video, ?> fragment = getFragment();
        // Clears the highlight and moves nothing, so a vid missing from the loaded data leaves
        // focus where it was.
        if (completePosition == -1) {
            TVCommonLog.w(TAG, "resetSelection: not found!");
            fragment.setAdapterSelection(-1);
        } else if (playlist != null && playlist.isPlaying()) {
            TVCommonLog.d(TAG, "resetSelection: player is playing another playlist");
            fragment.setAdapterSelection(-1);
            if (select) {
                fragment.select(completePosition);
            }
        } else {
            fragment.setAdapterSelection(completePosition);
            if (select) {
                fragment.select(completePosition);
            }
        }

    }

    /**
     * Uses the pre-play-aware getSelectVideoIndex on the collection's items, while resetSelection
     * looks up the current vid in the fragment's inner data. Focus moves only when the list is not
     * shown.
     */
    private final IPlaylist.PlaylistObserver mPlaylistObserver = new IPlaylist.PlaylistObserver() {
        @Override
        public void onPlaylistUpdated() {
            TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
            TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getTvMediaPlayerVideoInfo();
            IPlaylist<VarietyItem> playlist = videoInfo == null ? null : videoInfo.mVarietyCoverPlaylist;
            boolean playing = playlist != null && playlist.isPlaying();
            if (playing) {
                getFragment().setAdapterSelection(-1);
            } else if (videoInfo != null) {
                VideoCollection videoCollection = videoInfo.getVideoCollection();
                int i = getSelectVideoIndex(videoCollection);
                // A negative index becomes -1 directly and is never passed to toCompletePosition.
                int completePosition = i < 0 ? -1 : getFragment().toCompletePosition(i);
                getFragment().setAdapterSelection(completePosition);
                if (completePosition != -1 && !getView().isShown()) {
                    getFragment().select(completePosition);
                }
            }
        }
    };

    private boolean onItemKeyEvent(@Nullable Video video, int keyCode, @NonNull final KeyEvent event) {
        // Forwards a null view and the event's own key code; the video and keyCode arguments are
        // not used.
        return mOnKeyListener != null && mOnKeyListener.onKey(null, event.getKeyCode(), event);
    }

    private void onItemClicked(@Nullable final Video video, int position) {
        // A null video means the item's data is not loaded yet, so a wait toast is shown and
        // nothing plays.
        if (video == null) {
            TVCommonLog.w(TAG, "onItemClicked: video is NULL");
            ToastTipsNew.getInstance().showToastTipsBottom("数据加载中，请稍等");
            return;
        }
        final Context context = mContext;
        final TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w(TAG, "onItemClicked: mgr is NULL");
            return;
        }
        final TVMediaPlayerVideoInfo videoInfo = mgr.getTvMediaPlayerVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "onItemClicked: videoInfo is NULL");
            return;
        }
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.w(TAG, "onItemClicked: videoCollection is NULL");
            return;
        }

        TVCommonLog.i(TAG, "onItemClicked: position = [" + position + "]");
        {
            // 手动点播，上报非自动播放
            JSONObject obj = new JSONObject();
            // put with a non-null key and a string value does not throw, so ignoring the exception
            // loses nothing.
            try {
                obj.put("autoPlay", "0");
            } catch (JSONException e) {
                // 忽略
            }
            // The manual-play flag is reported before the same-video check, so repeat clicks on
            // the playing video send it too.
            mgr.updateReportString(obj);
            Video currentVideo = videoInfo.getCurrentVideo();
            // Ids are compared ignoring case, and a clicked video with a null id never counts as
            // the one already playing.
            if (video.getId() != null && currentVideo != null
                    && video.getId().equalsIgnoreCase(currentVideo.getId())) {
                TVCommonLog.i(TAG, "onItemClicked: the same vid:" + video.getId());
                // For the video already playing, a paused player is resumed and a toast is shown,
                // and the method returns without reopening the player.
                if (mgr.isPauseing()) {
                    mgr.play();
                }
                // 通知大视野不再播放封面
                if (TVMediaPlayerUtils.isVariety(videoCollection)) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_variety_cover", false);
                }

                if (mTempLocation == null) {
                    mTempLocation = new int[2];
                    getView().getLocationInWindow(mTempLocation);
                }

                int screenHeight = AppUtils.getScreenHeight(context);

                // The toast's bottom margin is screenHeight - y + margin, which puts it just above
                // the list's top edge; with a screen height of 1080, y of 800 and margin of 24 the
                // result is 304.
                int y = mTempLocation[1];
                int margin = context.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "dimen_24"));

                String msg = context.getResources().getString(ResHelper.getStringResIDByName(
                        context, "player_menu_toast_already_playing"
                ));
                ToastTipsNew.getInstance().showToastTipsMarginBottom(
                        msg,
                        screenHeight - y + margin
                );
                return;
            }
            boolean canOpenNewVideo = false;
            //判断所选视频是否有播放版权
            int playright = video.getPlayStatus();
            TVCommonLog.i(TAG, "onItemClicked: playright =" + playright);
            // A non-zero play status blocks the switch, except for pre-play entries, which open
            // whatever their status.
            if ((playright != 0) && !video.isPrePlay) {
                String text = context.getString(ResHelper.getStringResIDByName(context, "video_player_error_no_copyright"));
                ToastTipsNew.getInstance().showToastTipsCenter(text);
            } else {
                canOpenNewVideo = true;
            }
            if (canOpenNewVideo) {
                // The steps run in this order: set the current video, write the collection back,
                // reset the history position to 0 so the new video starts from its beginning, open
                // the player, and only then highlight the clicked position.
                videoCollection.setCurrentVideo(video);
                videoInfo.setVideoCollection(videoCollection);
                mgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0L);
                mgr.openMediaPlayer(videoInfo);
                getFragment().setAdapterSelection(position);
                // 通知大视野不再播放封面
                if (TVMediaPlayerUtils.isVariety(videoCollection)) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_variety_cover", false);
                }
            }

            // This runs after both branches, so the stat is also sent when the click was refused
            // for lacking play rights.
            if (!isPlayingVideo) {
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(),
                        null, null, null,
                        null, "loading_video_change");
                StatUtil.setUniformStatData(statData, new Properties(), PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(statData);
            }
        }
    }

    private void onItemSelected(@Nullable final Video video, int position) {
        // The video argument is not used; only the position is debounced.
        delayHandleVideoRequest(position);
    }

    @NonNull
    private final ListFragment.Callback<Video> mFragmentCallback = new ListFragment.Callback<Video>() {
        @Override
        public boolean onItemKeyEvent(@Nullable Video video, int keyCode, KeyEvent event) {
            return PicTextEpisodeListViewManager.this.onItemKeyEvent(video, keyCode, event);
        }

        @Override
        public void onItemClicked(@Nullable Video video, int position) {
            PicTextEpisodeListViewManager.this.onItemClicked(video, position);
        }

        @Override
        public void onItemSelected(@Nullable Video video, int position) {
            PicTextEpisodeListViewManager.this.onItemSelected(video, position);
        }
    };

    /**
     * Builds a "channelVideoUpdateRequest" event whose sources are, in order, the collection id,
     * the item count, the item at position and the position. An out-of-range position throws
     * inside the try and is only logged.
     */
    private void postChannelDataRequestEvent(int position) {
        TVCommonLog.i(TAG, "postChannelDataRequestEvent() called with: position = [" + position + "]");
        TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w(TAG, "postChannelDataRequestEvent: mgr is NULL");
            return;
        }
        TVMediaPlayerEventBus bus = mTVMediaPlayerEventBus;
        if (bus == null) {
            TVCommonLog.w(TAG, "postChannelDataRequestEvent: bus is NULL");
            return;
        }
        VideoCollection videoCollection = mgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null || videoCollection.items == null) {
            return;
        }
        try {
            PlayerEvent playerEvent = EventFactory.creatEventProduct("channelVideoUpdateRequest");
            playerEvent.addSource(videoCollection.id);
            playerEvent.addSource(videoCollection.items.size());
            playerEvent.addSource(videoCollection.items.get(position));
            playerEvent.addSource(position);
            bus.postEvent(playerEvent);
        } catch (Exception e) {
            TVCommonLog.i(TAG, "postChannelDataRequestEvent Exception = " + e.getMessage());
        }
    }

    private void requestPage(int page, String episodeId) {
        // Posts the page index and the collection id as a "request_page_from_menu_view" state
        // change on the event bus.
        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "request_page_from_menu_view",
                page, episodeId);
    }

    @MainThread
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // obj holds the position boxed by obtainMessage in delayHandleVideoRequest.
                    int thisPosition = (Integer) message.obj;
                    handleVideoRequestAfterDelay(thisPosition);
                    return true;
                }
            });
        }
        return mHandler;
    }

    @MainThread
    private void delayHandleVideoRequest(int position) {
        // Dropping the pending message first means only the last of several quick selection moves
        // is handled.
        getHandler().removeMessages(0);
        // One second halved, so the delay is 500 milliseconds.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, position),
                (TimeUnit.SECONDS.toMillis(1) / 2));
    }

    private void handleVideoRequestAfterDelay(int position) {
        // view 既未获焦也不可见时不处理
        if (!(getView().hasFocus() || getView().isShown())) {
            return;
        }
        TVCommonLog.d(TAG, "handleVideoRequestAfterDelay() called with: position = [" + position + "]");
        TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: we don't have a TVMediaPlayerMgr!!!");
            return;
        }
        // Pages and subtitles are requested only while the player is in full screen.
        if (!mgr.isFull()) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: not fullscreen");
            return;
        }
        ArrayList<Video> videos = TVMediaPlayerUtils.getVideos(mgr);
        if (videos == null || videos.isEmpty()) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: videos = [" + videos + "]");
            return;
        }

        VideoCollection videoCollection = TVMediaPlayerUtils.getVideoCollection(mgr);
        String episodeId = (videoCollection == null) ? null : videoCollection.id;
        // A negative actual position means the list position has no loaded video. The page holding
        // it is then requested using the first video's page size; with a page size of 30, position
        // 65 asks for page 2.
        int actualPosition = getFragment().toActualPosition(position);
        TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: actualPosition = [" + actualPosition + "]");

        if (actualPosition < 0) {
            int pageSize = videos.get(0).getPageSize();
            if (pageSize > 0) {
                int pageIndex = position / pageSize;
                TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: pageIndex = [" + pageIndex + "]");
                requestPage(pageIndex, episodeId);
            }
        } else if (actualPosition < videos.size()) {
            Video v = videos.get(actualPosition);
            int pageSize = v.getPageSize();
            int total = v.getTotalCount();
            int pageIndex = v.getPageIndex();
            // index is the offset inside a page. An index within 10 of the page start asks for the
            // previous page, and one within 10 of the page end asks for the next. With a page size
            // of 30, position 35 gives index 5 and asks for the previous page. With a page size of
            // 20 or less, an index can be within 10 of both ends, so both neighbours are
            // requested.
            if (pageSize > 0 && total > 0) {
                int index = actualPosition % pageSize;
                if (pageIndex - 1 >= 0 && Math.abs(index) <= 10) {
                    TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: request page[" + (pageIndex - 1) + "]");
                    requestPage(pageIndex - 1, episodeId);
                }
                // The last page index is (total - 1) / pageSize. For example, with a total of 95
                // and a page size of 30, pages up to 3 can be requested.
                if (pageIndex + 1 <= ((total - 1) / pageSize) && Math.abs(index - pageSize) <= 10) {
                    TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: request page[" + (pageIndex + 1) + "]");
                    requestPage(pageIndex + 1, episodeId);
                }
            } else {
                // Videos without page size or total count fall back to a channel data request for
                // that item.
                postChannelDataRequestEvent(actualPosition);
            }
            // Runs for every loaded position, whether paging applied or not.
            mgr.RequestSub(actualPosition);
        }
    }

    @Override
    public void setPlayingVideo(boolean isPlayingVideo) {
        this.isPlayingVideo = isPlayingVideo;
    }

    @Override
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr mgr, TVMediaPlayerEventBus bus) {
        // Replaces both references without moving the playlist observer or reloading list data.
        this.mTVMediaPlayerMgr = mgr;
        this.mTVMediaPlayerEventBus = bus;
    }

    @NonNull
    protected PicTextEpisodeListViewAdapter getAdapter() {
        if (mPicTextListViewAdapter == null) {
            // The adapter is created on first use with visible callbacks on, and the item fragment
            // uses this same instance.
            mPicTextListViewAdapter = new PicTextEpisodeListViewAdapter();
            mPicTextListViewAdapter.setEnableVisibleCallback(true);
        }
        return mPicTextListViewAdapter;
    }

    @NonNull
    private PicTextListFragment<Video> getItemFragment() {
        if (mItemFragment == null) {
            PicTextListFragment<Video> fragment = new PicTextListFragment<>();
            fragment.setAdapter(getAdapter());
            mItemFragment = fragment;
        }
        return mItemFragment;
    }

    @NonNull
    private SegmentListFragment<Video> getFragment() {
        if (mFragment == null) {
            // The item fragment is built first so that the segment fragment wraps the instance
            // that holds the shared adapter; the callback is attached only when the fragment is
            // created.
            mFragment = new SegmentListFragment<>(getItemFragment(), 5);
            mFragment.setCallback(mFragmentCallback);
        }
        return mFragment;
    }

    @Override
    @NonNull
    public View getView() {
        // Goes through getFragment, so the first call to getView sets up the adapter and both
        // fragments.
        return getFragment().getOrCreateView(mContext);
    }
}
