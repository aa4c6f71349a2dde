/*
 * Builds and drives the episode-selection list in the player menu, keeping it in step with the
 * video collection held by the player manager. setData picks a number or text adapter from the
 * first video's title, puts the videos into three nested fragments (a bubble fragment around a
 * segment fragment around a page fragment), restores the selection to the current video and merges
 * the column's page info into a window of loaded pages. Moving the selection is debounced for half
 * a second on the main looper, then neighbouring pages and subtitles are requested through the
 * event bus and the manager. Clicks either resume the current video, open the chosen one, or show
 * its tips text. The page-window fields are shared by updateVideoList, getNetListData and the
 * click handler, which ignores clicks while mIsLoadingData is set.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.core.model.VarietyItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.BubbleFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.DefaultPageAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.NumberListAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PageListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.SimpleNumberItemViewHolder;
import com.tencent.qqlivetv.tvplayer.module.menu.util.SimpleTextItemViewHolder;
import com.tencent.qqlivetv.tvplayer.module.menu.util.TextListAdapter;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragments, handler and location buffer are created lazily, so code reaches them through the
 * getter methods; only getAdapter avoids creating anything and returns null until the item
 * fragment exists.
 */
public class NumberEpisodeListViewManager extends IEpisodeListViewManager {
    /**
     * The two ViewType values: NUMBER makes calibrateAdapter use NumberListAdapter, and TEXT makes
     * it use TextListAdapter.
     */
    private static final int NUMBER = 1;
    private static final int TEXT = 2;
    private static final String TAG = "NumberEpisodeListViewManager";
    private final Context mContext;
    /**
     * Gets every item key event passed on by the fragment callback; when it is null, key events
     * are reported as not handled.
     */
    private @Nullable View.OnKeyListener mOnKeyListener;
    /**
     * Set by setData and updateMediaPlayerMgrAndEvBus and may stay null, so code either checks it
     * directly or hands it to TVMediaPlayerUtils.
     */
    private @Nullable TVMediaPlayerMgr mTVMediaPlayerMgr;
    private @Nullable TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    /**
     * Main-looper handler used only to debounce selection changes; it is built in getHandler.
     */
    private @Nullable Handler mHandler = null;
    private @Nullable PageListFragment<Video> mItemFragment = null;
    private @Nullable SegmentListFragment<Video> mSegmentFragment = null;
    private @Nullable ListFragment<Video, ?> mFragment = null;
    /**
     * Window location of the list view, measured on the first click on the already playing video
     * and reused on later clicks without measuring again.
     */
    private @Nullable int[] mTempLocation = null;

    /**
     * Only stores the context and the bus; no fragment or view exists until getView or setData
     * first runs.
     */
    public NumberEpisodeListViewManager(Context context, @Nullable TVMediaPlayerEventBus evbus) {
        TVCommonLog.i(TAG, "init");
        mTVMediaPlayerEventBus = evbus;
        mContext = context;
    }

    @Override
    public @NonNull View getView() {
        // Going through getFragment means the first call here, or in setOnTouchListener, setData
        // or resetListViewSelection, builds all three fragments.
        return getFragment().getOrCreateView(mContext);
    }

    /**
     * Asks event-bus listeners for one page of the channel by page index and collection id; unlike
     * the path through onRequestForMoreData, no loading flag is set.
     */
    private void requestPage(int pageIndex, String channelId) {
        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "request_page_from_menu_view", pageIndex, channelId);
    }

    /**
     * Creating the outer fragment first creates the segment fragment, which in turn creates the
     * item fragment. The subclass shows a prompt bubble only while the item adapter is the number
     * adapter.
     */
    private @NonNull ListFragment<Video, ?> getFragment() {
        if (mFragment == null) {
            mFragment = new BubbleFragment(getSegmentFragment()) {
                @Override
                protected @Nullable String getPrompt(@Nullable Object o) {
                    return getPromptText((Video) o);
                }

                protected @Nullable String getPromptText(@Nullable Video o) {
                    // Gives the item's getVStitle only in number mode; in text mode or for a null
                    // item there is no prompt.
                    return getItemFragment().getAdapter() instanceof NumberListAdapter && o != null ? o.getVStitle() : null;
                }

                @Override
                protected boolean hasPrompt(List list) {
                    for (Video data : (List<Video>) list) {
                        if (data != null && !TextUtils.isEmpty(data.getVStitle())) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                protected int getTranslation(Context context) {
                    // With a page tab present, the shift is 0.055555556 of the screen height, for
                    // example 60 px on a 1080 px screen; with no tab there is no shift.
                    return getSegmentFragment().hasPageTab() ? (int) (AppUtils.getScreenHeight(context) * 0.055555556f) : 0;
                }
            };
            // Clicks, selections and key events from the list items all come back through
            // mFragmentCallback.
            mFragment.setCallback(mFragmentCallback);
        }
        return mFragment;
    }

    private @NonNull SegmentListFragment<Video> getSegmentFragment() {
        if (mSegmentFragment == null) {
            PageListFragment<Video> f = getItemFragment();
            DefaultPageAdapter<Video, ?> a = f.getAdapter();
            // With no adapter yet, a page size of 1 becomes the segment interval; calibrateAdapter
            // resets the interval whenever it swaps adapters.
            int pageSize = a == null ? 1 : a.getPageSize();
            mSegmentFragment = new SegmentListFragment<>(f, pageSize);
        }
        return mSegmentFragment;
    }

    private @NonNull PageListFragment<Video> getItemFragment() {
        if (mItemFragment == null) {
            // The item fragment starts with a number adapter, so the first segment interval comes
            // from NumberListAdapter's page size.
            mItemFragment = new PageListFragment<Video>(new NumberListAdapter()) {
                @Override
                protected boolean hasHeadData() {
                    // Reads the shared flag on each call, so changes made in updateVideoList apply
                    // on the next query without rebuilding the fragment.
                    return mIsHasHeadData;
                }
            };
        }
        return mItemFragment;
    }

    /**
     * Unlike getItemFragment, this never builds the fragment, so it returns null before the first
     * getView or setData.
     */
    private @Nullable DefaultPageAdapter<Video, ?> getAdapter() {
        return mItemFragment == null ? null : mItemFragment.getAdapter();
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        // Only stored here; handleItemKeyEvent consults it.
        mOnKeyListener = onKeyListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        getView().setOnTouchListener(onTouchListener);
    }

    @Override
    public void setData(TVMediaPlayerMgr mgr) {
        // The manager is kept even when its video data turns out to be missing, so later selection
        // and click handling still use it.
        mTVMediaPlayerMgr = mgr;
        TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getTvMediaPlayerVideoInfo();
        VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        ArrayList<Video> videos = collection == null ? null : collection.items;
        // If any level is missing, the list, the adapter and the page window stay as they were,
        // and only the null values are logged.
        if (videoInfo == null || collection == null || videos == null) {
            TVCommonLog.w(TAG, "setData: videoInfo = [" + videoInfo + "], videoCollection = [" + collection + "], videos = [" + videos + "]");
            return;
        }

        // The adapter type is settled before the data is set, so the new list binds to the adapter
        // that matches its titles.
        calibrateAdapter(getViewType(videos));
        getFragment().setData(videos);
        // select is called only when the view is not shown; setAdapterSelection runs in either
        // case.
        resetSelection(!getView().isShown());
        ColumnInfo column = videoInfo.getColumnInfo();
        TVCommonLog.i(TAG, "setData: columnInfo = [" + column + "]");
        updateVideoList(column);
        IPlaylist<VarietyItem> playlist = videoInfo.mVarietyCoverPlaylist;
        // Once registered, mPlaylistObserver reruns resetSelection on each playlist update; the
        // remove-then-add pair is repeated on every setData call.
        if (playlist != null) {
            playlist.unregisterObserver(mPlaylistObserver);
            playlist.registerObserver(mPlaylistObserver);
        }
    }

    @Override
    public void resetListViewSelection() {
        resetSelection(!getView().isShown());
    }

    /**
     * Finds the current vid in the fragment's inner data, then converts that index to the
     * fragment's complete position. A missing vid, or a variety cover playlist that is playing,
     * clears the adapter highlight; only the normal case highlights the item. In both found cases
     * the item also gets selection when toSelect is true.
     */
    private void resetSelection(boolean toSelect) {
        TVMediaPlayerVideoInfo videoInfo = TVMediaPlayerUtils.getVideoInfo(mTVMediaPlayerMgr);
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "resetSelection: videoInfo is NULL");
            return;
        }

        int actualPosition = TVMediaPlayerUtils.getPosition(TVMediaPlayerUtils.getCurrentVid(mTVMediaPlayerMgr), getFragment().getData().getInner());
        TVCommonLog.d(TAG, "resetSelection: actualPosition = [" + actualPosition + "]");
        int completePosition = getFragment().toCompletePosition(actualPosition);
        TVCommonLog.d(TAG, "resetSelection: completePosition = [" + completePosition + "]");
        IPlaylist<VarietyItem> playlist = videoInfo.mVarietyCoverPlaylist;
        ListFragment<Video, ?> list = getFragment();
        // -1 means the current vid is not among the loaded videos, so nothing is highlighted or
        // selected.
        if (completePosition == -1) {
            TVCommonLog.w(TAG, "resetSelection: not found!");
            list.setAdapterSelection(-1);
        } else if (playlist != null && playlist.isPlaying()) {
            TVCommonLog.d(TAG, "resetSelection: player is playing another playlist");
            list.setAdapterSelection(-1);
            if (toSelect) {
                list.select(completePosition);
            }
        } else {
            list.setAdapterSelection(completePosition);
            if (toSelect) {
                list.select(completePosition);
            }
        }
    }

    @Override
    public void notifyItemRangeChanged(int startIndex, int count) {
        // Refreshes the whole adapter; nothing happens before the item fragment exists.
        DefaultPageAdapter<Video, ?> adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPlayingVideo(boolean bPlayingVideo) {
        // Read only in handleItemClick, to decide whether the loading_video_change statistic is
        // reported.
        mIsPlayingVideo = bPlayingVideo;
    }

    @Override
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr mgr, TVMediaPlayerEventBus bus) {
        // Swaps both references without rebuilding the list; the next request or click uses the
        // new ones.
        mTVMediaPlayerMgr = mgr;
        mTVMediaPlayerEventBus = bus;
    }

    /**
     * Installs a new adapter only when the current one is missing or of the other class, so
     * repeated setData calls with the same type keep the existing adapter. After a swap, the
     * segment interval follows the new adapter's page size. Any type other than TEXT falls through
     * to the number adapter.
     */
    private void calibrateAdapter(@ViewType int type) {
        DefaultPageAdapter<Video, ?> a = getAdapter();
        switch (type) {
            case TEXT:
                if (a == null || !(a instanceof TextListAdapter)) {
                    DefaultPageAdapter<Video, SimpleTextItemViewHolder> adapter = new TextListAdapter();
                    getItemFragment().setAdapter(adapter);
                    getSegmentFragment().setInterval(adapter.getPageSize());
                }
                break;
            case NUMBER:
            default:
                if (a == null || !(a instanceof NumberListAdapter)) {
                    DefaultPageAdapter<Video, SimpleNumberItemViewHolder> adapter = new NumberListAdapter();
                    getItemFragment().setAdapter(adapter);
                    getSegmentFragment().setInterval(adapter.getPageSize());
                }
                break;
        }
    }

    /**
     * Posts columnVideoUpdateRequest with the current video info, the page index and whether that
     * page lies before (head) or after (tail) the loaded window. The caller sets mIsLoadingData
     * right after, and updateVideoList clears it.
     */
    private void onRequestForMoreData(int pageIndex, boolean isHead) {
        TVCommonLog.i(TAG, "onRequestForMoreData() called with: pageIndex = [" + pageIndex + "], isRequestForHeadOrTailData = [" + isHead + "]");
        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "columnVideoUpdateRequest",
                TVMediaPlayerUtils.getVideoInfo(mTVMediaPlayerMgr), pageIndex, isHead);
    }

    /**
     * Posts channelVideoUpdateRequest carrying the collection id, the item count, the item at
     * position and the position, in that order. A position outside the items throws inside the
     * try, is logged, and no event is posted.
     */
    private void postChannelDataRequestEvent(int position) {
        TVCommonLog.i(TAG, "postChannelDataRequestEvent");
        VideoCollection videoCollection = TVMediaPlayerUtils.getVideoCollection(mTVMediaPlayerMgr);
        if (videoCollection == null || videoCollection.items == null || mTVMediaPlayerEventBus == null) {
            return;
        }

        try {
            PlayerEvent requestEvent = EventFactory.creatEventProduct("channelVideoUpdateRequest");
            requestEvent.addSource(videoCollection.id);
            requestEvent.addSource(videoCollection.items.size());
            requestEvent.addSource(videoCollection.items.get(position));
            requestEvent.addSource(position);
            mTVMediaPlayerEventBus.postEvent(requestEvent);
        } catch (Exception e) {
            TVCommonLog.i(TAG, "postChannelDataRequestEvent Exception = " + e.getMessage());
        }
    }

    @MainThread
    private Handler getHandler() {
        if (mHandler == null) {
            // Every message carries the fragment position boxed in obj; the callback unboxes it
            // and reports the message as handled.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    int position = (int) msg.obj;
                    handleVideoRequestAfterDelay(position);
                    return true;
                }
            });
        }
        return mHandler;
    }

    @MainThread
    private void delayHandleVideoRequest(int position) {
        // Removing pending what-0 messages first is the debounce: while the user scrolls, only a
        // position held for 1000 / 2 = 500 ms triggers page and subtitle requests.
        getHandler().removeMessages(0);
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, position), TimeUnit.SECONDS.toMillis(1) / 2);
    }

    /**
     * Does the debounced work only when the view is focused or shown, a manager exists, the player
     * is full screen and the manager has videos.
     */
    private void handleVideoRequestAfterDelay(int position) {
        // Stops only when the view is both unfocused and not shown; either one alone lets the
        // request go on.
        if (!getView().hasFocus() && !getView().isShown()) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: view is not focused and invisible to user");
            return;
        }

        TVCommonLog.d(TAG, "handleVideoRequestAfterDelay() called with: position = [" + position + "]");
        TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: we don't have a TVMediaPlayerMgr!!!");
            return;
        }
        if (!mgr.isFull()) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: not fullscreen");
            return;
        }
        ArrayList<Video> videos = TVMediaPlayerUtils.getVideos(mgr);
        if (videos == null || videos.isEmpty()) {
            TVCommonLog.w(TAG, "handleVideoRequestAfterDelay: videos = [" + videos + "]");
            return;
        }

        VideoCollection collection = TVMediaPlayerUtils.getVideoCollection(mgr);
        String channelId = collection == null ? null : collection.id;
        // Converts the fragment position to an index into videos; a negative result means the slot
        // has no loaded video yet.
        int actualPosition = getFragment().toActualPosition(position);
        TVCommonLog.d(TAG, "handleVideoRequestAfterDelay: actualPosition = [" + actualPosition + "]");
        if (actualPosition < 0) {
            // For an unloaded slot, the page comes from the raw position and the first video's
            // page size: position 75 with page size 30 requests page 2. A page size of 0 or less
            // requests nothing.
            int pSize = videos.get(0).getPageSize();
            if (pSize > 0) {
                int pId = position / pSize;
                TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: pageIndex = [" + pId + "]");
                requestPage(pId, channelId);
            }
        } else if (actualPosition < videos.size()) {
            Video video = videos.get(actualPosition);
            int pSize = video.getPageSize();
            int itemCount = video.getTotal();
            int pId = video.getPageIndex();
            if (pSize > 0 && itemCount > 0) {
                // This is the offset inside the current page. When it is within 10 items of the
                // page start, the previous page is requested. When it is within 10 items of the
                // page end, the next page is requested, but never past the last page. For
                // example, with a page size of 30 and actual position 65, the offset is 5: the
                // previous page is requested (if pageIndex is at least 1) and the next page is
                // not, because |5 - 30| = 25.
                int pos = actualPosition % pSize;
                if (pId - 1 >= 0 && Math.abs(pos) <= 10) {
                    TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: request page[" + (pId - 1) + "]");
                    requestPage(pId - 1, channelId);
                }
                // (itemCount - 1) / pSize is the last page index: 95 items with page size 30 give
                // 94 / 30 = 3, so pages 0 to 3 exist.
                if (pId + 1 <= (itemCount - 1) / pSize && Math.abs(pos - pSize) <= 10) {
                    TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: request page[" + (pId + 1) + "]");
                    requestPage(pId + 1, channelId);
                }
            } else {
                // Without a positive page size and total, the request carries the item and its
                // index instead of a page number.
                postChannelDataRequestEvent(actualPosition);
            }

            // Runs for every loaded position, whichever page branch was taken above.
            mgr.RequestSub(actualPosition);
            getNetListData();
        }
    }

    /**
     * Uses the adapter's page position to grow the loaded window by one page at the tail or the
     * head. Only one request is outstanding at a time, because mIsLoadingData blocks new ones
     * until updateVideoList clears it.
     */
    private void getNetListData() {
        DefaultPageAdapter<Video, ?> a = getAdapter();
        if (a == null) {
            return;
        }
        int index = a.getPageIndex();
        int size = a.getPageSize();
        int totalCount = a.getTotalCount();
        // Stays -1 when mPageSize is 0, so the tail check below then fails for any non-negative
        // end index.
        int pageTotal = -1;
        if (mPageSize != 0) {
            pageTotal = (mTotal - 1) / mPageSize;
        }
        if (!mIsLoadingData) {
            // Tail case, the adapter's page starts within one page of the end of its data: with
            // size 10, totalCount 40 and index 3, 31 >= 30, so the page after mCurrentPageEndIndex
            // is requested if it exists.
            if (index * size + 1 >= totalCount - size) {
                if (mCurrentPageEndIndex >= 0 && mCurrentPageEndIndex < pageTotal) {
                    mCurrentRequestPageIndex = mCurrentPageEndIndex + 1;
                    onRequestForMoreData(mCurrentRequestPageIndex, false);
                    mIsLoadingData = true;
                }
            } else if (index * size + 1 < size) {
                if (mCurrentPageStartIndex > 0) {
                    mCurrentRequestPageIndex = mCurrentPageStartIndex - 1;
                    onRequestForMoreData(mCurrentRequestPageIndex, true);
                    mIsLoadingData = true;
                }
            }
        }
    }

    /**
     * Merges one ColumnInfo into the page window. A non-zero column.position becomes the page size
     * and column.count the total. While the request index is still -1, start, end and request
     * index all take column.index and head data is marked available; after that the window only
     * widens. It ends by clearing mIsLoadingData so getNetListData can request again.
     */
    private void updateVideoList(@Nullable ColumnInfo column) {
        if (column == null) {
            return;
        }
        if (column.position != 0) {
            mPageSize = column.position;
        }
        mTotal = column.count;
        if (mCurrentRequestPageIndex == -1) {
            mIsHasHeadData = true;
            mCurrentPageStartIndex = column.index;
            mCurrentPageEndIndex = column.index;
            mCurrentRequestPageIndex = column.index;
        } else {
            if (column.index > mCurrentPageEndIndex) {
                mCurrentPageEndIndex = column.index;
            }
            if (column.index < mCurrentPageStartIndex) {
                mCurrentPageStartIndex = column.index;
            }
        }
        // Page 0 is loaded, so the item fragment's hasHeadData now reports false.
        if (column.index == 0) {
            mIsHasHeadData = false;
        }
        mIsLoadingData = false;
    }

    /**
     * Whether pages before the loaded window remain; the item fragment's hasHeadData reads it.
     */
    private boolean mIsHasHeadData = false;

    /**
     * Casts the fragment's raw Object items to Video and hands them to the handle methods below.
     */
    private final ListFragment.Callback<Video> mFragmentCallback = new ListFragment.Callback() {

        @Override
        public void onItemClicked(@Nullable Object object, int position) {
            Video data = (Video) object;
            handleItemClick(data, position);
        }

        @Override
        public boolean onItemKeyEvent(@Nullable Object object, int position, KeyEvent event) {
            Video data = (Video) object;
            return handleItemKeyEvent(data, position, event);
        }

        @Override
        public void onItemSelected(@Nullable Object object, int position) {
            Video data = (Video) object;
            handleItemSelected(data, position);
        }

        public boolean handleItemKeyEvent(@Nullable Video data, int position, KeyEvent event) {
            // Passes the key code and event on with a null view.
            return mOnKeyListener != null && mOnKeyListener.onKey(null, event.getKeyCode(), event);
        }

        public void handleItemSelected(@Nullable Video data, int position) {
            // Only schedules the work; the requests happen 500 ms later in
            // handleVideoRequestAfterDelay.
            delayHandleVideoRequest(position);
        }

        // A null item shows a wait toast, and a click during a page request is ignored. Playable
        // items (playStatus 0 or isPrePlay) are resumed if they are the current video and opened
        // otherwise; any other item shows its tips in a custom toast.
        public void handleItemClick(@Nullable Video currentVideo, int position) {
            super.onItemClicked(currentVideo, position);
            if (currentVideo == null) {
                ToastTipsNew.getInstance().showToastTipsBottom("数据加载中，请稍等");
                return;
            }
            if (mIsLoadingData) {
                return;
            }
            if (currentVideo.playStatus == 0 || currentVideo.isPrePlay) {
                Context context = mContext;
                TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
                TVMediaPlayerVideoInfo videoInfo = TVMediaPlayerUtils.getVideoInfo(mgr);
                VideoCollection videoCollection = TVMediaPlayerUtils.getVideoCollection(mgr);
                if (mgr == null || context == null || videoInfo == null || videoCollection == null) {
                    return;
                }

                Video currentPlayVideo = TVMediaPlayerUtils.getCurrentVideo(mgr);
                // Ids are compared ignoring case; on a match, a paused player resumes instead of
                // reopening and an already-playing toast appears.
                if (currentVideo.getId() != null && currentPlayVideo != null
                        && currentVideo.getId().equalsIgnoreCase(currentPlayVideo.getId())) {
                    TVCommonLog.i(TAG, "onItemOnClick: the same vid[" + currentVideo.getId() + "]");
                    if (mgr.isPauseing()) {
                        mgr.play();
                    }
                    if (TVMediaPlayerUtils.isVariety(TVMediaPlayerUtils.getVideoCollection(mgr))) {
                        TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_variety_cover", false);
                    }
                    if (mTempLocation == null) {
                        mTempLocation = new int[2];
                        getView().getLocationInWindow(mTempLocation);
                    }

                    // The bottom margin is the distance from the list's top to the screen bottom
                    // plus dimen_24: screen 1080, list top 700 and dimen 24 give 404.
                    int screenHeight = AppUtils.getScreenHeight(context);
                    int viewY = mTempLocation[1];
                    int dimen = context.getResources().getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "dimen_24"));
                    String content = context.getResources().getString(ResHelper.getStringResIDByName(context, "player_menu_toast_already_playing"));
                    ToastTipsNew.getInstance().showToastTipsMarginBottom(content, screenHeight - viewY + dimen);
                    return;
                }

                // Marks this open as not autoplay in the report string; put with a string value
                // does not fail here, so the exception is ignored.
                JSONObject url = new JSONObject();
                try {
                    url.put("autoPlay", "0");
                } catch (JSONException e) {
                    // ignore
                }

                mgr.updateReportString(url);
                PlayerReport.playerReport(null, "event_player_selections_item_clicked", null, "click", videoInfo);
                // Play history is reset to 0 and the current video changed before openMediaPlayer
                // reads the info, so the chosen episode starts from its beginning.
                videoInfo.setPlayHistoryPos(0L);
                videoCollection.setCurrentVideo(currentVideo);
                mgr.openMediaPlayer(videoInfo);
                // Highlights the clicked item at once, without waiting for resetSelection.
                getFragment().setAdapterSelection(position);
                if (TVMediaPlayerUtils.isVariety(videoCollection)) {
                    TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "play_variety_cover", false);
                }
                // Reported only when setPlayingVideo last stored false.
                if (!mIsPlayingVideo) {
                    UniformStatData statData = StatUtil.getInitedStatData();
                    statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null
                            , null, null, null, "loading_video_change");
                    StatUtil.setUniformStatData(statData, new Properties(), PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                    StatUtil.reportUAStream(statData);
                }
            } else {
                // The tips toast uses a hand-built TextView, white on black with 30 px text,
                // placed at the top centre 150 px down.
                Toast toast = Toast.makeText(mContext, currentVideo.tips, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, 150);
                TextView tv = new TextView(mContext);
                tv.setBackgroundColor(Color.BLACK);
                tv.setPadding(20, 20, 20, 20);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                tv.setTextColor(Color.WHITE);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setText(currentVideo.tips);
                toast.setView(tv);
                toast.show();
            }
        }
    };
    private boolean mIsPlayingVideo = false;
    private final IPlaylist.PlaylistObserver mPlaylistObserver = new IPlaylist.PlaylistObserver() {
        @Override
        public void onPlaylistUpdated() {
            // Rechecks the highlight after a playlist update, selecting the item only if the list
            // is hidden.
            resetSelection(!getView().isShown());
        }
    };

    /**
     * Source-only annotation that limits ViewType ints to NUMBER and TEXT for lint checks.
     */
    @IntDef({NUMBER, TEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    /**
     * NUMBER only when the first video's title is all digits, such as "12"; "12a", an empty title
     * or an empty list give TEXT. Later titles are not checked.
     */
    private static @ViewType int getViewType(ArrayList<Video> videos) {
        return (videos == null || videos.size() < 1 || !isDigits(videos.get(0).title)) ? TEXT : NUMBER;
    }

    /**
     * Character.isDigit accepts any Unicode decimal digit, not just 0 to 9; null or empty input
     * gives false.
     */
    private static boolean isDigits(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        for (int n = 0, end = s.length(); n < end; ++n) {
            if (!Character.isDigit(s.charAt(n))) {
                return false;
            }
        }
        return true;
    }

    /**
     * All page indices stay -1 until updateVideoList receives the first ColumnInfo.
     */
    private int mCurrentPageStartIndex = -1; //当前已加载数据起始页
    private int mCurrentPageEndIndex = -1; //当前已加载数据结束页
    private int mCurrentRequestPageIndex = -1; //记录每次请求的页码，请求数据时使用
    private boolean mIsLoadingData = false; //加载数据状态标记位，用于判定当前是否正在加击数据
    /**
     * Stays -1 while every ColumnInfo has position 0, since updateVideoList only stores non-zero
     * values.
     */
    private int mPageSize = -1; //配置的每页最大数量
    private int mTotal = -1; //总数量
}
