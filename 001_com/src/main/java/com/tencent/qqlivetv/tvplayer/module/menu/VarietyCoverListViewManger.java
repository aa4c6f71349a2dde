/*
 * Manages the variety-cover list in the player menu: it builds a list fragment, fills it from the
 * current video's variety-cover playlist and keeps the playing cover highlighted. update() moves
 * the playlist observer when the playlist object changes, pushes the playlist's items into the
 * fragment and then recomputes the selection; the observer calls update() again on each playlist
 * change. Focus moves are debounced through a main-looper Handler, so only the last selection
 * within half a second visits a playlist position. A click either shows an already-playing toast
 * or posts a play event and reports click statistics. Attaching the list view triggers an exposure
 * report.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.core.model.VarietyItem;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PageListFragment;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PlayerService;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Common Variety封面管理类
 */
@MainThread
public class VarietyCoverListViewManger extends IEpisodeListViewManager {

    private static final String TAG = "VarietyCoverListViewManger";
    @Nullable
    private SegmentListFragment<VarietyItem> mFragment = null;
    private final PlayerService mPlayerService;
    @Nullable
    private View.OnKeyListener mOnKeyListener = null;
    @NonNull
    private WeakReference<IPlaylist<VarietyItem>> mCurrentPlaylist = new WeakReference<>(null);
    @Nullable
    private int[] mTempLocation = null;// 只在UI线程访问
    @Nullable
    private Handler mHandler = null;// 只在UI线程访问
    /**
     * Routes fragment callbacks to the manager's private handlers through helper methods; the
     * key-event result is passed back unchanged.
     */
    private ListFragment.Callback<VarietyItem> mFragmentCallback = new ListFragment.Callback<VarietyItem>() {
        @Override
        public void onItemClicked(@Nullable VarietyItem varietyItemData, int actualPosition) {
            forwardItemClicked(varietyItemData, actualPosition);
        }
        private void forwardItemClicked(@Nullable VarietyItem varietyItemData, int actualPosition) {
            VarietyCoverListViewManger.this.onItemClicked(varietyItemData, actualPosition);
        }
        @Override
        public void onItemSelected(@Nullable VarietyItem o, int position) {
            forwardItemSelected(o, position);
        }
        private void forwardItemSelected(@Nullable VarietyItem o, int position) {
            VarietyCoverListViewManger.this.onItemSelected(o, position);
        }

        @Override
        public boolean onItemKeyEvent(@Nullable VarietyItem varietyItemData, int actualPosition, KeyEvent event) {
            return forwardItemKeyEvent(varietyItemData, actualPosition, event);
        }
        private boolean forwardItemKeyEvent(@Nullable VarietyItem varietyItemData, int actualPosition, KeyEvent event) {
            return VarietyCoverListViewManger.this.onItemKeyEvent(varietyItemData, actualPosition, event);
        }
    };
    /**
     * Each time a list view built by getFragment is attached, an exposure report is attempted;
     * detaching does nothing.
     */
    private final View.OnAttachStateChangeListener mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {

        @Override
        public void onViewAttachedToWindow(View v) {
            onReportElementShow();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }

    };

    /**
     * The player service supplies the context, player manager, current video info and event bus
     * for every later step.
     */
    public VarietyCoverListViewManger(@NonNull PlayerService playerService) {
        mPlayerService = playerService;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    /**
     * Touch listeners are ignored; only the key listener is kept.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
    }

    @Override
    public void setData(TVMediaPlayerMgr tvPlayer) {
        update();
    }

    @Override
    public void resetListViewSelection() {
        TVCommonLog.d(TAG, "resetListViewSelection() called");
        update();
        // A second reset that always moves focus, whether or not the view is shown, after update()
        // has already reset without forcing it.
        resetSelection(true);
    }

    @NonNull
    @Override
    public View getView() {
        // Creates the fragment if needed, then lets it create or reuse its view with the player
        // service's context.
        return getFragment().getOrCreateView(mPlayerService.getContext());
    }

    @NonNull
    private SegmentListFragment<VarietyItem> getFragment() {
        if (mFragment == null) {
            // Device level 2 gets a paged fragment with a page size of 5 and a total count
            // starting at zero; any other level gets the picture-text grid with its shared view
            // pool. Both are wrapped in a SegmentListFragment built with 5.
            if(AndroidNDKSyncHelper.getDevLevelStatic() == 2) {
                final PageConfig config = new PageConfig();
                config.setPageSize(5);
                config.setTotalCount(0);
                PageListFragment<VarietyItem> fragment = new PageListFragment<VarietyItem>(config) {
                    @Override
                    protected void postCreateView(@NonNull View view) {
                        super.postCreateView(view);
                        // Hooking the attach listener into the created view is what drives the
                        // exposure report for either branch.
                        view.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
                    }
                };
                mFragment = new SegmentListFragment<>(fragment, 5);
            }else {
                PicTextListFragment<VarietyItem> fragment = new PicTextListFragment<VarietyItem>() {
                    @CallSuper
                    @Override
                    protected void postCreateView(@NonNull BaseGridView view) {
                        super.postCreateView(view);
                        view.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
                    }
                };
                fragment.setAdapter(new VarietyCoverAdapter());
                mFragment = new SegmentListFragment<>(fragment, 5);
            }
            // The callback is set on the wrapper, so both branches forward item events the same
            // way.
            mFragment.setCallback(mFragmentCallback);
        }
        return mFragment;
    }

    /**
     * Finds the item whose cover cid matches the playing collection id and converts its actual
     * index to the fragment's complete position. The highlight is set only while the current
     * playlist is playing; otherwise it is cleared. doSelect also moves the list to that position
     * even when the playlist is not playing. When nothing matches, the highlight is cleared and
     * focus is left alone.
     */
    private void resetSelection(boolean doSelect) {
        TVCommonLog.d(TAG, "resetSelection() called with: modifyViewSelection = [" + doSelect + "]");
        ListFragment<VarietyItem, ?> fragment = getFragment();

        // //////最终目的是, 设置当前的播放Item为List中位置并Set给fragment

        // step-1 获取当前播放的Cid
        TVMediaPlayerMgr playerMgr = mPlayerService.getPlayerManager();
        String currentCid = getCurrentCid(playerMgr);
        // step-2 获取fragment的真实数据源
        final ArrayList<VarietyItem> finalData = getFragment().getData().getInner();
        final int size = finalData.size();
        // step-3
        // 在真实数据源中查找playingCid的索引
        int selection = -1;
        if (!TextUtils.isEmpty(currentCid)) {
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    final VarietyItem item = finalData.get(i);
                    // Null items and items without cover data never match.
                    CoverItemData data = item == null ? null : item.data.coverData;
                    // The first match wins; later items with the same cid are ignored.
                    if (data != null && currentCid.equals(data.cid)) {
                        TVCommonLog.d(TAG, "resetSelection: current playing video at actualPosition[" + i + "]");
                        selection = getFragment().toCompletePosition(i);
                        break;
                    }
                }
            } else {
                TVCommonLog.w(TAG, "resetSelection: Empty Data Set");
            }
        } else {
            TVCommonLog.e(TAG, "resetSelection: Current Cid is Empty!");
        }
        TVCommonLog.d(TAG, "resetSelection: current playing video at completePosition[" + selection + "]");

        // 修正Selection
        IPlaylist<VarietyItem> playlist = mCurrentPlaylist.get();
        // -1 remains when the cid is empty, the list is empty or no item matches.
        if (selection == -1) {
            TVCommonLog.w(TAG, "resetSelection: currentCid is not in the playlist right now. currentCid is [" + currentCid + "]  size = [" + size + "]");
            fragment.setAdapterSelection(AdapterView.INVALID_POSITION);
        } else {
            if (playlist != null && playlist.isPlaying()) {
                fragment.setAdapterSelection(selection);
                if (doSelect) {
                    fragment.select(selection);
                }
            } else {
                TVCommonLog.d(TAG, "resetSelection: player is not playing this playlist");
                fragment.setAdapterSelection(AdapterView.INVALID_POSITION);
                if (doSelect) {
                    fragment.select(selection);
                }
            }

        }
    }
    /**
     * Returns the id of the player's current video collection, or null if the player, its video
     * info or the collection is missing; item cids are compared against this id.
     */
    private static String getCurrentCid(@Nullable TVMediaPlayerMgr player) {
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = player == null ? null : player.getTvMediaPlayerVideoInfo();
        VideoCollection videoCollection = tvMediaPlayerVideoInfo == null ? null : tvMediaPlayerVideoInfo.getVideoCollection();
        return videoCollection == null ? null : videoCollection.id;
    }
    /**
     * A null video info leaves the playlist reference and the fragment data untouched. A null
     * playlist unregisters the observer and clears the reference, but leaves the fragment's data
     * as it was.
     */
    private void update() {
        TVMediaPlayerVideoInfo videoInfo = mPlayerService.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(TAG, "update: videoInfo is NULL");
        } else {
            IPlaylist<VarietyItem> newPlaylist = videoInfo.mVarietyCoverPlaylist;
            if (newPlaylist == null) {
                TVCommonLog.w(TAG, "update: playlist is NULL");
                // The old playlist's observer is unregistered here and the local reference is
                // dropped.
                IPlaylist<VarietyItem> oldPlaylist = mCurrentPlaylist.get();
                if (oldPlaylist != null) {
                    oldPlaylist.unregisterObserver(mPlaylistObserver);
                }
                mCurrentPlaylist.clear();
            } else {
                IPlaylist<VarietyItem> oldPlaylist = mCurrentPlaylist.get();
                // The observer moves only when the playlist object changes, so repeated updates
                // for the same playlist do not register it again.
                if (oldPlaylist != newPlaylist) {
                    if (oldPlaylist != null) {
                        oldPlaylist.unregisterObserver(mPlaylistObserver);
                    }
                    newPlaylist.registerObserver(mPlaylistObserver);
                    mCurrentPlaylist = new WeakReference<>(newPlaylist);
                }
                IPlaylist<VarietyItem> playlist = mCurrentPlaylist.get();
                if (playlist != null) {
                    ArrayList<VarietyItem> playlistData = playlist.getAll();
                    ListFragment<VarietyItem, ?> fragment = getFragment();
                    fragment.setData(playlistData);
                    // Focus is forced to the playing item only while the list view is not shown,
                    // so a visible list keeps the user's current focus.
                    resetSelection(!getView().isShown());
                }
            }
        }
    }

    /**
     * Each playlist change re-runs update(), which reloads the items and recomputes the selection.
     */
    private final IPlaylist.PlaylistObserver mPlaylistObserver = new IPlaylist.PlaylistObserver() {

        @Override
        public void onPlaylistUpdated() {
            update();
        }

    };

    /**
     * Selection is not acted on at once; it is debounced by delayHandleVideoRequest.
     */
    private void onItemSelected(@Nullable VarietyItem o, int position) {
        TVCommonLog.d(TAG, "onItemSelected() called with: position = [" + position + "]");
        delayHandleVideoRequest(position);
    }

    @MainThread
    private Handler getHandler() {
        if (mHandler == null) {
            // Created lazily on the main looper; each message carries the complete position, boxed
            // in obj.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    final int position = (int) msg.obj;
                    handleVideoRequestAfterDelay(position);
                    return true;
                }
            });
        }
        return mHandler;
    }

    @MainThread
    private void delayHandleVideoRequest(int position) {
        // Removing pending what-0 messages first keeps only the latest position: selecting 4, 5
        // and 6 within half a second visits only 6, 500 ms after the last move.
        getHandler().removeMessages(0);
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, position), TimeUnit.SECONDS.toMillis(1) / 2);
    }

    /**
     * Converts the complete position to an actual playlist index; a negative result means there is
     * no actual item there, so the playlist visits by complete position instead. Nothing happens
     * once the playlist reference is cleared.
     */
    private void handleVideoRequestAfterDelay(int completePosition) {
        TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: position = [" + completePosition + "]");
        IPlaylist<VarietyItem> playlist = mCurrentPlaylist.get();
        if (playlist != null) {
            int actualPosition = getFragment().toActualPosition(completePosition);
            TVCommonLog.i(TAG, "handleVideoRequestAfterDelay: actualPosition = [" + actualPosition + "]");
            if (actualPosition >= 0) {
                playlist.visit(actualPosition);
            } else {
                playlist.visitByCompletePosition(completePosition);
            }
        }
    }

    private boolean onItemKeyEvent(@Nullable VarietyItem o, int position, KeyEvent event) {
        // Forwards the key to the listener with a null view; without a listener the key is
        // reported as unhandled.
        return mOnKeyListener != null && mOnKeyListener.onKey(null, event.getKeyCode(), event);
    }

    /**
     * A null item shows a loading toast, and a missing event bus, cover data or cid only logs.
     * Clicking the cover already playing from this playlist shows an already-playing toast; any
     * other click posts a play_variety_cover event and reports click statistics.
     */
    private void onItemClicked(@Nullable VarietyItem data, int position) {
        if (data == null) {
            TVCommonLog.w(TAG, "onItemClicked: varietyItemData is NULL");
            ToastTipsNew.getInstance().showToastTipsBottom("数据加载中，请稍等");
        } else if (mPlayerService.getEventBus() == null) {
            TVCommonLog.w(TAG, "onItemClicked: bus is NULL");
        } else {
            CoverItemData coverData = data.data.coverData;
            if (coverData == null) {
                TVCommonLog.w(TAG, "onItemClicked: data is NULL");
            } else {
                String cid = coverData.cid;
                if (TextUtils.isEmpty(cid)) {
                    TVCommonLog.w(TAG, "onClick: Empty cid!");
                } else {
                    Context context = mPlayerService.getContext();
                    IPlaylist<VarietyItem> playlist = mCurrentPlaylist.get();
                    if (playlist != null && playlist.isPlaying() && TextUtils.equals(cid, getCurrentCid(mPlayerService.getPlayerManager()))) {
                        TVCommonLog.i(TAG, "onClick: we are now playing this cover and this playlist");
                        // Measured once and cached, so later clicks reuse this position even if
                        // the view has moved since.
                        if (mTempLocation == null) {
                            mTempLocation = new int[2];
                            getView().getLocationInWindow(mTempLocation);
                        }
                        final int height = AppUtils.getScreenHeight(context);
                        // Distance from the screen bottom to the list's top, plus a dimen_24 gap;
                        // for example, height 1080 with the list top at y=800 and a 24-pixel gap
                        // gives 1080 - 800 + 24 = 304.
                        final int offset = height - mTempLocation[1] + context.getResources().
                                getDimensionPixelSize(ResHelper.getDimenResIDByName(context, "dimen_24"));
                        String alreadyPlayingTxt = context.getResources().
                                getString(ResHelper.getStringResIDByName(context, "player_menu_toast_already_playing"));
                        ToastTipsNew.getInstance().showToastTipsMarginBottom(
                                alreadyPlayingTxt, offset);
                    } else {
                        if (mTempLocation == null) {
                            mTempLocation = new int[2];
                            getView().getLocationInWindow(mTempLocation);
                        }
                        final int height = AppUtils.getScreenHeight(context);
                        final int toastTipsMarginBottom = height - mTempLocation[1]
                                + context.getResources().getDimensionPixelSize(
                                ResHelper.getDimenResIDByName(context, "dimen_24"));
                        // The event carries the clicked item and the same bottom margin used for
                        // the toast branch above.
                        TVMediaPlayerUtils.notifStateChange(mPlayerService.getEventBus(),
                                "play_variety_cover", true, data,
                                toastTipsMarginBottom);

                        //report
                        Properties properties = new Properties();
                        properties.put("event_name", "event_player_menu_click");
                        properties.put("tab_name", "variety_series");
                        properties.put("cid", cid);

                        UniformStatData mStatData = StatUtil.getInitedStatData();
                        mStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                        StatUtil.setUniformStatData(mStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                        StatUtil.reportUAStream(mStatData);
                        StatUtil.reportCustomEvent("event_player_menu_click", properties);
                    }
                }
            }
        }
    }

    /**
     * 列表View显示上报曝光
     */
    private void onReportElementShow() {
        TVCommonLog.d(TAG, "onReportElementShow() called with");
        // Reports only when the fragment's view exists and is shown, since an attached view may
        // still be hidden.
        if (getFragment().getView() != null && getFragment().getView().isShown()) {

            //report
            Properties properties = new Properties();
            properties.put("tab_name", "variety_series");

            UniformStatData mStatData = StatUtil.getInitedStatData();
            // Exposure goes both to the uniform stream and out as a custom event, with the show
            // action and a null page name.
            mStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null, "event_player_menu_definition_show");
            StatUtil.setUniformStatData(mStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
            StatUtil.reportUAStream(mStatData);
            StatUtil.reportCustomEvent("event_player_menu_definition_show", properties);
        }
    }
}
