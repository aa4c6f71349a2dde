/*
 * Drives a list of short videos whose selected item plays in a small player window, which can be
 * switched to full screen and back. Selection changes, scroll state and playlist updates post
 * messages to mMainHandler. The handler then starts, pauses or refreshes the player through the
 * player fragment. The player fragment reports open, render, progress, completion and error events
 * through mPlayerFragmentCallback. Each event checks again that the playing index matches the
 * selected row before the player is shown. When a video completes, the next row is selected, which
 * starts the cycle again. The playlist is built in onCreate and loaded into the adapter and the
 * player in onStart, so those steps must run before any playback message is handled.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.core.model.jce.ShortVideoList.Button;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlive.core.model.jce.TvVideoComm.ItemInfo;
import com.tencent.qqlive.core.model.jce.TvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.DefaultAdapter;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.ui.ShortVideoPlayerFragment;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShortVideoListFragment extends BaseShortVideoListFragment {
    private static final String TAG = "ShortVideoListFragment";

    /**
     * Bundle keys written by createArgument and read back in onCreate; the vid key is optional and
     * picks which row gets focus on the first resume.
     */
    public static final String ARG_SHORT_VIDEOS_CHANNEL_ID = "channel_id";
    public static final String ARG_SHORT_VIDEOS_INDEX_ID = "index_id";
    public static final String ARG_SHORT_VIDEOS_CUR_VID = "vid";

    /**
     * Message codes handled by mMainHandler. The start and playing-for-a-while codes are removed
     * before each send, so at most one of each is queued; playlist-update messages are not
     * de-duplicated.
     */
    private static final int MSG_WHAT_START_PLAYER_WITH_DELAY = 1;
    private static final int MSG_WHAT_START_PLAYER_NOW = 2;
    private static final int MSG_WHAT_ON_PLAYLIST_UPDATE = 3;
    private static final int MSG_WHAT_ON_PLAYING_FOR_A_WHILE = 4;

    /**
     * After a video is shown, playingForWhile runs after this many milliseconds (5000) unless
     * another start or pause cancels it.
     */
    private static final long PLAYING_FOR_A_WHILE_INVOKE_DELAY = TimeUnit.SECONDS.toMillis(5);
    /**
     * Set once by the static block below from the device level, before any instance reads them.
     */
    private static long FIRST_TIME_DELAY_FOR_STARTING_PLAYER;
    private static long DEFAULT_DELAY_FOR_STARTING_PLAYER;

    /**
     * Consumed by getDelay: the first player start of each fragment waits this long, and every
     * later start uses the default delay.
     */
    private long mDelayForStartingPlayer = FIRST_TIME_DELAY_FOR_STARTING_PLAYER;
    /**
     * Channel, index and list type for reporting; built in onCreate and handed to the player
     * fragment in onViewCreated.
     */
    private JSONObject mReportJsonObj;

    static {
        // delays depend on the device performance level
        switch (AndroidNDKSyncHelper.getDevLevelStatic()) {
        // Level 0 gives a 1000 ms first start and 100 ms for each later start; level 1 gives 2000
        // ms and 200 ms; any other level gives 3000 ms and 300 ms.
        case 0:
            FIRST_TIME_DELAY_FOR_STARTING_PLAYER = TimeUnit.SECONDS.toMillis(1);
            DEFAULT_DELAY_FOR_STARTING_PLAYER = TimeUnit.MILLISECONDS.toMillis(100);
            break;
        case 1:
            FIRST_TIME_DELAY_FOR_STARTING_PLAYER = TimeUnit.SECONDS.toMillis(2);
            DEFAULT_DELAY_FOR_STARTING_PLAYER = TimeUnit.MILLISECONDS.toMillis(200);
            break;
        default:
            FIRST_TIME_DELAY_FOR_STARTING_PLAYER = TimeUnit.SECONDS.toMillis(3);
            DEFAULT_DELAY_FOR_STARTING_PLAYER = TimeUnit.MILLISECONDS.toMillis(300);
            break;
        }
    }

    /**
     * Builds the arguments that onCreate expects; onCreate reads them without a null check on the
     * bundle, so a subclass must set these arguments before the fragment is created.
     */
    protected static Bundle createArgument(String channelId, String indexId, String curVid) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SHORT_VIDEOS_CHANNEL_ID, channelId);
        bundle.putString(ARG_SHORT_VIDEOS_INDEX_ID, indexId);
        bundle.putString(ARG_SHORT_VIDEOS_CUR_VID, curVid);

        return bundle;
    }

    /**
     * 由外部指定的、是由启动自{@link ShortVideoListFragment}时所指定的vid
     */
    @Nullable
    private String mDesignatedVid = null;

    @Nullable
    private BaseGridView mVideoListView;
    @Nullable
    private ArrayAdapter<VideoItem, ?> mAdapter;
    @Deprecated
    protected ShortVideoPlaylist mPlaylist;
    /**
     * Taken from mPlaylist in onCreate, so both describe the same list; row positions in the
     * adapter are used directly as indexes into mModel.getItems().
     */
    protected ShortVideoModel mModel;

    @NonNull
    protected final Rect mTempRect = new Rect();

    /**
     * True when the playlist has changed but the adapter and player have not been refreshed yet;
     * cleared only by onPlaylistUpdated.
     */
    private boolean mPendingListUpdate = false;
    @NonNull
    private final IPlaylist.PlaylistObserver mPlaylistObserver = new IPlaylist.PlaylistObserver() {
        @Override
        public void onPlaylistUpdated() {
            mPendingListUpdate = true;
            fireOnPlaylistUpdated();
        }
    };

    @NonNull
    private final DefaultAdapter.Callback mAdapterCallback = new DefaultAdapter.Callback() {
        @Override
        public void onClick(View v) {
            makePlayerFull();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused row drops its mask; restoring the mask on the row that lost focus is left
            // to the selection listener below.
            RecyclerView.ViewHolder viewHolder = getListView().findContainingViewHolder(v);
            if (viewHolder instanceof ShortVideosAdapter.ShortVideoViewHolder) {
                ShortVideosAdapter.ShortVideoViewHolder holder = (ShortVideosAdapter.ShortVideoViewHolder) viewHolder;
                if (hasFocus) {
                    holder.hideMask();
                }
            }
        }
    };

    @NonNull
    private final OnChildViewHolderSelectedListener mItemHolderSelectedListener = new OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int oldSelection, int currentSelection) {
            TVCommonLog.d(TAG, "onSelectionChanged() called with: oldSelection = ["
                    + oldSelection + "], currentSelection = [" + currentSelection + "]");
            if (isMiniScreenNow()) {
                RecyclerView.ViewHolder oldViewHolder =
                        getListView().findViewHolderForAdapterPosition(oldSelection);
                if (oldViewHolder instanceof ShortVideosAdapter.ShortVideoViewHolder) {
                    ((ShortVideosAdapter.ShortVideoViewHolder) oldViewHolder).showMask();
                }
                RecyclerView.ViewHolder curViewHolder =
                        getListView().findViewHolderForAdapterPosition(currentSelection);
                if (curViewHolder instanceof ShortVideosAdapter.ShortVideoViewHolder) {
                    ((ShortVideosAdapter.ShortVideoViewHolder) curViewHolder).hideMask();
                }
                // Example: moving from row 2 to row 3 while row 2 plays pauses and hides the
                // window at once; moving back onto the playing row keeps it running, and
                // startPlayerWithDelay then skips if the player is ready.
                if (currentSelection != getPlayingVideoIndex()) {
                    pausePlayerNow(true);
                }
                fireStartPlayerWithDelay();
            }
        }
    };

    @NonNull
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            TVCommonLog.i(TAG, "onScrollStateChanged newState = " + newState);
            if (isMiniScreenNow()) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    callPausePlayer(true);
                } else {
                    fireStartPlayerWithDelay();
                }
            }
        }
    };

    @NonNull
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WHAT_START_PLAYER_WITH_DELAY:
                startPlayerWithDelay();
                break;
            case MSG_WHAT_START_PLAYER_NOW:
                startPlayerNow();
                break;
            case MSG_WHAT_ON_PLAYLIST_UPDATE:
                onPlaylistUpdated(false);
                break;
            case MSG_WHAT_ON_PLAYING_FOR_A_WHILE:
                playingForWhile();
                break;
            default:
                break;
            }
            return false;
        }
    });

    @NonNull
    private final ShortVideoPlayerFragment.Callback mPlayerFragmentCallback = new ShortVideoPlayerFragment.Callback() {
        @Override
        public void onOpenPlay(int videoIndex, Video video) {
            TVCommonLog.d(TAG, "onOpenPlay() called with: videoIndex = [" + videoIndex + "]");
            // The playlist's current index and history are updated on every open, even in full
            // screen, so the list follows what the full-screen player moves to.
            mPlaylist.setCurrent(videoIndex);
            mModel.addHistory(videoIndex);
            fireOnPlaylistUpdated();
            if (!isMiniScreenNow()) {
                return;
            }
            if (!isAtLeastResumed()) {
                pausePlayerNow(false);
            } else if (!isListViewIdle()) {
                pausePlayerNow(true);
            } else {
                int selection = getListView().getSelectedPosition();
                int curVideoIndex = getPlayingVideoIndex();
                // The selection and the opened index can differ briefly after the user moves. If
                // the selected row's vid matches the video that opened (for example, the same vid
                // listed twice), play continues; a different vid restarts the player at the
                // selected row without delay.
                if (selection != curVideoIndex) {
                    ArrayList<VideoItem> items = mModel.getItems();
                    VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                    if (selItem == null) {
                        TVCommonLog.w(TAG, "onOpenPlay: invalid selection!");
                        getListView().setSelectedPosition(0);
                        return;
                    } else if (video == null || !TextUtils.equals(selItem.vid, video.vid)) {
                        TVCommonLog.w(TAG, "onOpenPlay: index is not correct and vid is not the same. restart the player");
                        fireStartPlayerNow(false);
                        return;
                    }
                }
                // Unlike the other events, an accepted open hides the player; onRenderStart shows
                // it once frames arrive.
                hidePlayerNow(true);
            }
        }

        @Override
        public void onRenderStart() {
            TVCommonLog.d(TAG, "onRenderStart() called");
            // Same guard as onOpenPlay, but the vid is compared with the model item at the playing
            // index. When the selected row has no item, only a warning is logged and the player is
            // still shown.
            if (!isMiniScreenNow()) {
                return;
            }
            if (!isAtLeastResumed()) {
                pausePlayerNow(false);
            } else if (!isListViewIdle()) {
                pausePlayerNow(true);
            } else {
                int selection = getListView().getSelectedPosition();
                int curVideoIndex = getPlayingVideoIndex();
                if (selection != curVideoIndex) {
                    ArrayList<VideoItem> items = mModel.getItems();
                    VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                    VideoItem media = curVideoIndex >= 0 && curVideoIndex < items.size() ? items.get(curVideoIndex) : null;
                    if (selItem == null) {
                        TVCommonLog.w(TAG, "onRenderStart: null item data!");
                    } else if (media == null || !TextUtils.equals(selItem.vid, media.vid)) {
                        TVCommonLog.w(TAG, "onRenderStart: index is not correct and vid is not the same. restart the player");
                        fireStartPlayerNow(false);
                        return;
                    }
                }
                // Shows without the delay flag and arms the playing-for-a-while timer through
                // showPlayerNow.
                showPlayerNow(false);
            }
        }

        @Override
        public boolean onComplete() {
            TVCommonLog.d(TAG, "onComplete() called");
            if (!isMiniScreenNow()) {
                return false;
            }
            if (!isAtLeastResumed()) {
                pausePlayerNow(false);
                return true;
            } else if (!isListViewIdle()) {
                pausePlayerNow(true);
                return true;
            } else {
                int selection = getListView().getSelectedPosition();
                int curVideoIndex = getPlayingVideoIndex();
                if (selection != curVideoIndex) {
                    ArrayList<VideoItem> items = mModel.getItems();
                    VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                    VideoItem media = curVideoIndex >= 0 && curVideoIndex < items.size() ? items.get(curVideoIndex) : null;
                    if (selItem == null) {
                        TVCommonLog.w(TAG, "onComplete: invalid selection!");
                        getListView().setSelectedPosition(0);
                        return true;
                    } else if (media == null || !TextUtils.equals(selItem.vid, media.vid)) {
                        TVCommonLog.w(TAG, "onComplete: index is not correct and vid is not the same. restart the player");
                        fireStartPlayerNow(false);
                        return true;
                    }
                }
                // Selecting the next row triggers the selection listener, which queues the start
                // of that video.
                return moveToNext();
            }
        }

        @Override
        public void onProgress(long currentTimeMs, long totalTimeMs) {
            if (!isMiniScreenNow() || !isAtLeastResumed() || !isListViewIdle()) {
                return;
            }
            if (!getPlayerFragment().isPlayerReadyToBeShown()) {
                TVCommonLog.w(TAG, "onProgress: player is not ready to be shown yet");
                return;
            }
            ShortVideoListFragment.this.onProgress(currentTimeMs, totalTimeMs);
        }

        @Override
        public void onBuffering(boolean isBuffering) {
            if (!isMiniScreenNow()) {
                return;
            }
            ShortVideoListFragment.this.onBuffering(isBuffering);
        }

        @Override
        public void onVideoExposed(int index) {
            // 已确认视频有曝光，标记该视频已经访问过
            mPlaylist.visit(index);
        }

        @Override
        public void onError() {
            TVCommonLog.d(TAG, "onError() called");
            if (!isMiniScreenNow()) {
                return;
            }
            if (!isAtLeastResumed()) {
                pausePlayerNow(false);
            } else if (!isListViewIdle()) {
                pausePlayerNow(true);
            } else {
                int selection = getListView().getSelectedPosition();
                int curVideoIndex = getPlayingVideoIndex();
                if (selection != curVideoIndex) {
                    ArrayList<VideoItem> items = mModel.getItems();
                    VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                    VideoItem media = curVideoIndex >= 0 && curVideoIndex < items.size() ? items.get(curVideoIndex) : null;
                    if (selItem == null) {
                        TVCommonLog.w(TAG, "onError: invalid selection!");
                        getListView().setSelectedPosition(0);
                        return;
                    } else if (media == null || !TextUtils.equals(selItem.vid, media.vid)) {
                        TVCommonLog.w(TAG, "onError: index is not correct and vid is not the same. restart the player");
                        fireStartPlayerNow(false);
                        return;
                    }
                }
                showPlayerNow(true);
            }
        }

        @Override
        public void onShowTips() {
            if (!isMiniScreenNow()) {
                return;
            }
            if (!isAtLeastResumed()) {
                pausePlayerNow(false);
            } else if (!isListViewIdle()) {
                pausePlayerNow(true);
            } else {
                int selection = getListView().getSelectedPosition();
                int curVideoIndex = getPlayingVideoIndex();
                if (selection != curVideoIndex) {
                    ArrayList<VideoItem> items = mModel.getItems();
                    VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                    VideoItem media = curVideoIndex >= 0 && curVideoIndex < items.size() ? items.get(curVideoIndex) : null;
                    if (selItem == null) {
                        TVCommonLog.w(TAG, "onShowTips: invalid selection!");
                        getListView().setSelectedPosition(0);
                        return;
                    } else if (media == null || !TextUtils.equals(selItem.vid, media.vid)) {
                        TVCommonLog.w(TAG, "onShowTips: index is not correct and vid is not the same. restart the player");
                        fireStartPlayerNow(false);
                        return;
                    }
                }
                showPlayerNow(true);
            }
        }

        @Override
        public void onRequestSmallWindow() {
            TVCommonLog.d(TAG, "onRequestSmallWindow() called");
            makePlayerSmall();
        }
    };

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();

        final String channelId = arg.getString(ARG_SHORT_VIDEOS_CHANNEL_ID);
        final String indexId = arg.getString(ARG_SHORT_VIDEOS_INDEX_ID);
        mDesignatedVid = arg.getString(ARG_SHORT_VIDEOS_CUR_VID, null);
        TVCommonLog.i(TAG, "onCreate: channelId = [" + channelId
                + "], indexId = [" + indexId + "]");

        mPlaylist = new ShortVideoPlaylist(channelId, indexId);
        mPlaylist.registerObserver(mPlaylistObserver);
        mModel = mPlaylist.getModel();

        mReportJsonObj = new JSONObject();
        // A JSON failure is only logged; the object keeps whatever fields were already put and is
        // still passed to the player.
        try {
            mReportJsonObj.put("channel_id", channelId);
            mReportJsonObj.put("index_id", indexId);
            mReportJsonObj.put("list_type", mModel.getListType());
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "onCreate: fail to create report json", e);
        }
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPlayerFragment().setReportJsonObj(mReportJsonObj);
    }

    @Override
    @NonNull
    protected ShortVideoPlayerFragment onCreatePlayerFragment() {
        TVCommonLog.d(TAG, "onCreatePlayerFragment() called");
        return (ShortVideoPlayerFragment) MediaPlayerContextManager.getInstance()
                .getWindowPlayerFragment(getActivity(), "shortVideo");
    }

    @Override
    protected void onPlayerFragmentCreated(@NonNull ShortVideoPlayerFragment fragment) {
        TVCommonLog.d(TAG, "onPlayerFragmentCreated() called with: " +
                "fragment = [" + fragment + "]");
        fragment.setCallback(mPlayerFragmentCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        onPlaylistUpdated(true);
    }

    @Override
    @CallSuper
    public void onResume() {
        TVCommonLog.d(TAG, "onResume() called");
        super.onResume();
        if (isFullScreenNow()) {
            TVCommonLog.d(TAG, "onResume: displaying a full-screen player.");
        } else {
            BaseGridView listView = mVideoListView;
            if (listView != null) {
                listView.requestFocus();
            }
            int designatedIndex = -1;
            // The designated vid is used only on the first resume and is then cleared; a later
            // resume falls back to the current selection.
            if (!TextUtils.isEmpty(mDesignatedVid)) {
                designatedIndex = TVMediaPlayerUtils.getPosition(mDesignatedVid, mPlaylist.getVideoList());
                TVCommonLog.i(TAG, "onResume: designated index: " + designatedIndex);
                mDesignatedVid = null;
            }
            // fall back to the current selection, then to the first item
            if (designatedIndex == -1) {
                designatedIndex = getListView().getSelectedPosition();
            }
            if (designatedIndex == -1) {
                designatedIndex = 0;
            }
            // Setting a different position lets the selection listener queue the start; when the
            // row is already selected, no selection change occurs, so the start is queued here.
            if (getListView().getSelectedPosition() == designatedIndex) {
                fireStartPlayerWithDelay();
            } else {
                getListView().setSelectedPosition(designatedIndex);
            }
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        if (isMiniScreenNow()) {
            callPausePlayer(false);
        }
    }

    @Override
    @CallSuper
    protected boolean onBackPressed() {
        if (getPlayerFragment().isFull()) {
            makePlayerSmall();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the adapter rows and the player's video list from the same playlist snapshot.
     * Without force, it waits while the list scrolls, so rows are not replaced mid-scroll.
     */
    private void onPlaylistUpdated(boolean forceUpdate) {
        if (forceUpdate || mPendingListUpdate && isListViewIdle()) {
            getAdapter().setData(mPlaylist.getAll());

            ShortVideoPlayerFragment fragment = getPlayerFragment();
            fragment.setVideos(mPlaylist.getVideoList());

            mPendingListUpdate = false;
        }
    }

    /**
     * Moves the selection by one with smooth scrolling. Example: with 5 rows and selection 3, row
     * 4 is selected and the method returns true; with selection 4, 5 < 5 fails and it returns
     * false.
     */
    private boolean moveToNext() {
        final BaseGridView listView = getListView();
        final int size = getAdapter().getItemCount();
        final int selection = listView.getSelectedPosition();
        if (selection + 1 < size) {
            listView.setSelectedPositionSmooth(selection + 1);
            return true;
        }
        return false;
    }

    /**
     * First step of starting playback: the selected row is recorded as history and visited, a
     * pending playlist refresh is flushed, and the actual start is queued after getDelay().
     */
    private void startPlayerWithDelay() {
        TVCommonLog.d(TAG, "startPlayerWithDelay() called");
        if (!isMiniScreenNow() || !isAtLeastResumed() || !isListViewIdle()) {
            return;
        }
        int selection = getListView().getSelectedPosition();

        // skip if it is playing the vid
        final int playingIndex = getPlayingVideoIndex();
        // Skipping here keeps an already ready player on the same row from being restarted when
        // focus returns to it.
        if (playingIndex == selection && getPlayerFragment().isPlayerReadyToBeShown()) {
            TVCommonLog.w(TAG, "startPlayerWithDelay: playing this vid now! skip!");
            return;
        }

        int newSelection = getListView().getSelectedPosition();
        mModel.addHistory(newSelection);
        mPlaylist.visit(newSelection);
        fireOnPlaylistUpdated();
        // While this message is handled it is no longer queued, so the hasMessages check in
        // fireStartPlayerNow does not block this call.
        fireStartPlayerNow(true);

        onDelayStartPlayer();
    }

    /**
     * Returns the current delay and then drops to the default. Example on level 0: the first call
     * returns 1000 and every later call returns 100.
     */
    private long getDelay() {
        long delay = mDelayForStartingPlayer;
        mDelayForStartingPlayer = DEFAULT_DELAY_FOR_STARTING_PLAYER;
        return delay;
    }

    /**
     * Second step: it rechecks the same state, because the fragment may have paused or the list
     * may have scrolled during the delay, then starts the player at the current selection.
     */
    private void startPlayerNow() {
        TVCommonLog.d(TAG, "startPlayerNow() called");
        if (!isMiniScreenNow() || !isAtLeastResumed() || !isListViewIdle()) {
            return;
        }
        int selection = getListView().getSelectedPosition();
        TVCommonLog.d(TAG, "startPlayerNow() called with: selection = [" + selection + "]");
        getPlayerFragment().startPlayer(selection);
        onPlayerStarted();
    }

    /**
     * Rearms the 5-second timer so that playingForWhile counts from the latest show, then passes
     * the flag on to onShowPlayer.
     */
    private void showPlayerNow(boolean delay) {
        TVCommonLog.d(TAG, "showPlayerNow() called with: ignoreBuffering = [" + delay + "]");

        mMainHandler.removeMessages(MSG_WHAT_ON_PLAYING_FOR_A_WHILE);
        mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_ON_PLAYING_FOR_A_WHILE, PLAYING_FOR_A_WHILE_INVOKE_DELAY);

        onShowPlayer(delay);
    }

    private void hidePlayerNow(boolean delay) {
        TVCommonLog.d(TAG, "hidePlayerNow() called");

        onHidePlayer(delay);
    }

    /**
     * Runs 5 seconds after the player was shown. It uses the same guard and vid check as the
     * player events, and calls onPlayingForWhile only when the playing row is still the selected
     * one.
     */
    private void playingForWhile() {
        TVCommonLog.d(TAG, "playingForWhile() called");
        if (!isMiniScreenNow()) {
            return;
        }

        if (!isAtLeastResumed()) {
            pausePlayerNow(false);
        } else if (!isListViewIdle()) {
            pausePlayerNow(true);
        } else {
            int selection = getListView().getSelectedPosition();
            int curVideoIndex = getPlayingVideoIndex();
            if (selection != curVideoIndex) {
                ArrayList<VideoItem> items = mModel.getItems();
                VideoItem selItem = selection >= 0 && selection < items.size() ? items.get(selection) : null;
                VideoItem media = curVideoIndex >= 0 && curVideoIndex < items.size() ? items.get(curVideoIndex) : null;
                if (selItem == null) {
                    TVCommonLog.w(TAG, "playingForWhile: invalid selection!");
                    getListView().setSelectedPosition(0);
                    return;
                } else if (media == null || !TextUtils.equals(selItem.vid, media.vid)) {
                    TVCommonLog.w(TAG, "playingForWhile: index is not correct and vid is not the same. restart the player");
                    fireStartPlayerNow(false);
                    return;
                }
            }
            onPlayingForWhile();
        }
    }

    /**
     * Pauses using the index the player is on now, which is what onPlayerPaused receives.
     */
    private void pausePlayerNow(boolean hideWindow) {
        pausePlayerNow(hideWindow, getPlayingVideoIndex());
    }

    /**
     * hideWindow goes to the player fragment's pausePlayer; the log labels it doStop.
     */
    private void pausePlayerNow(boolean hideWindow, int curVideoIndex) {
        TVCommonLog.d(TAG, "pausePlayerNow() called with: doStop = ["
                + hideWindow + "], playingVidIndex = [" + curVideoIndex + "]");
        getPlayerFragment().pausePlayer(hideWindow);
        onPlayerPaused(curVideoIndex);
    }

    /**
     * Full screen is allowed only from the small player while resumed and idle, and only once the
     * player can be shown.
     */
    private void makePlayerFull() {
        TVCommonLog.d(TAG, "makePlayerFull() called");
        if (!isMiniScreenNow() || !isAtLeastResumed() || !isListViewIdle()) {
            return;
        }

        if (!getPlayerFragment().isPlayerReadyToBeShown()) {
            TVCommonLog.w(TAG, "makePlayerFull: player is not ready yet");
            return;
        }

        onMakePlayerFull();
    }

    /**
     * The list is made invisible and reselects the playing row, so that row is what the small
     * player returns to. If that reselect requested a layout, the shrink waits for a global
     * layout.
     */
    private void makePlayerSmall() {
        TVCommonLog.d(TAG, "makePlayerSmall() called");
        if (!isFullScreenNow() || !isAtLeastResumed() || !isListViewIdle()) {
            return;
        }
        final BaseGridView listView = getListView();
        listView.setVisibility(View.INVISIBLE);
        final int playingIndex = getPlayingVideoIndex();
        final boolean requestLayout;
        if (playingIndex != listView.getSelectedPosition()) {
            listView.setSelectedPosition(playingIndex);
            requestLayout = listView.isLayoutRequested();
        } else {
            requestLayout = false;
        }
        if (!requestLayout) {
            onMakePlayerSmall(getPlayerFragment().isPlayerReadyToBeShown());
        } else {
            // wait until the list has laid out the playing item before shrinking the player
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays until a layout finds the playing row selected, and it
                    // selects that row again on any layout that does not, so shrinking happens
                    // only after the list settles on it.
                    if (listView.getSelectedPosition() == playingIndex) {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        onMakePlayerSmall(getPlayerFragment().isPlayerReadyToBeShown());
                    } else {
                        listView.setSelectedPosition(playingIndex);
                    }
                }
            });
        }
    }

    @NonNull
    protected final BaseGridView getListView() {
        if (mVideoListView == null) {
            mVideoListView = onCreateListView();
            mVideoListView.setOnChildViewHolderSelectedListener(mItemHolderSelectedListener);
            mVideoListView.addOnScrollListener(mScrollListener);
            mVideoListView.setAdapter(getAdapter());
        }
        return mVideoListView;
    }

    @NonNull
    protected final ArrayAdapter<VideoItem, ?> getAdapter() {
        if (mAdapter == null) {
            mAdapter = onCreateAdapter();
            mAdapter.setCallback(mAdapterCallback);
        }
        return mAdapter;
    }

    @Nullable
    protected RecyclerView.ViewHolder findViewHolder(int position) {
        return getListView().findViewHolderForAdapterPosition(position);
    }

    /**
     * Only short-video holders respond; any other holder type or null is ignored.
     */
    protected void showItemView(@Nullable RecyclerView.ViewHolder holder) {
        if (holder instanceof ShortVideosAdapter.ShortVideoViewHolder) {
            ((ShortVideosAdapter.ShortVideoViewHolder) holder).showPoster();
        }
    }

    protected void hideItemView(@Nullable RecyclerView.ViewHolder holder) {
        if (holder instanceof ShortVideosAdapter.ShortVideoViewHolder) {
            ((ShortVideosAdapter.ShortVideoViewHolder) holder).hidePoster();
        }
    }

    /**
     * Walks only the attached children, so rows scrolled out of view are not touched.
     */
    protected void showAllItemView() {
        final BaseGridView listView = getListView();
        final int n = listView.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = listView.getChildAt(i);
            showItemView(listView.findContainingViewHolder(child));
        }
    }

    /**
     * False when the activity is missing or finishing, the fragment is being removed, or it is not
     * resumed; all playback steps check this first.
     */
    protected boolean isAtLeastResumed() {
        final FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing() && !isRemoving() && isResumed();
    }

    /**
     * Idle means no drag and no settling; every start, refresh and size change requires it.
     */
    protected boolean isListViewIdle() {
        return getListView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Cancels any queued direct start and playing timer, and replaces a pending delayed start, so
     * a burst of selection changes yields one start for the last selection. The message is sent
     * with no delay; the wait comes later from getDelay.
     */
    private void fireStartPlayerWithDelay() {
        mMainHandler.removeMessages(MSG_WHAT_START_PLAYER_NOW);
        mMainHandler.removeMessages(MSG_WHAT_ON_PLAYING_FOR_A_WHILE);

        mMainHandler.removeMessages(MSG_WHAT_START_PLAYER_WITH_DELAY);
        mMainHandler.sendEmptyMessage(MSG_WHAT_START_PLAYER_WITH_DELAY);
    }

    /**
     * With withDelay false the start is queued at once and getDelay is not consumed, so a restart
     * after an index mismatch does not use up the first-time delay.
     */
    private void fireStartPlayerNow(boolean withDelay) {
        // A queued delayed start will itself call this method, so queuing a direct start now would
        // only duplicate it.
        if (mMainHandler.hasMessages(MSG_WHAT_START_PLAYER_WITH_DELAY)) {
            return;
        }
        mMainHandler.removeMessages(MSG_WHAT_START_PLAYER_NOW);
        mMainHandler.removeMessages(MSG_WHAT_ON_PLAYING_FOR_A_WHILE);

        mMainHandler.sendEmptyMessageDelayed(MSG_WHAT_START_PLAYER_NOW, withDelay ? getDelay() : 0);
    }

    /**
     * Cancels every queued start and the playing timer before pausing, so no queued start can
     * resume the player after the pause.
     */
    private void callPausePlayer(boolean hideWindow) {
        mMainHandler.removeMessages(MSG_WHAT_START_PLAYER_WITH_DELAY);
        mMainHandler.removeMessages(MSG_WHAT_START_PLAYER_NOW);
        mMainHandler.removeMessages(MSG_WHAT_ON_PLAYING_FOR_A_WHILE);

        pausePlayerNow(hideWindow);
    }

    /**
     * Posts the refresh rather than running it, so observer and player callbacks do not replace
     * adapter data in the middle of their own work.
     */
    private void fireOnPlaylistUpdated() {
        if (mPendingListUpdate && isListViewIdle()) {
            Message.obtain(mMainHandler, MSG_WHAT_ON_PLAYLIST_UPDATE).sendToTarget();
        }
    }

    @CheckResult
    protected boolean initWatchMoreButton(@NonNull TextView watchMoreView) {
        Button watchMore = mModel.getWatchMoreButton();
        if (watchMore == null || watchMore.valid == 0 || watchMore.button_info == null
                || watchMore.button_info.view == null || watchMore.button_info.view.viewData == null) {
            watchMoreView.setVisibility(View.GONE);
            return false;
        }
        LogoTextViewInfo viewInfo = new JceCommonConvertor<>(LogoTextViewInfo.class).convertBytes2JceStruct(
                watchMore.button_info.view.viewData);
        if (viewInfo == null) {
            watchMoreView.setVisibility(View.GONE);
            return false;
        }
        watchMoreView.setVisibility(View.VISIBLE);
        watchMoreView.setText(viewInfo.mainText);
        watchMoreView.setCompoundDrawablesWithIntrinsicBounds(
                NetworkImageDrawable.create(getContext(), 48, 48, R.drawable.watch_more,
                        viewInfo.logoPic, viewInfo.focusLogoPic),
                null, null, null);
        watchMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first click on an unfocused button only moves focus to it; the action runs
                // when the button already has focus or cannot take it.
                if (v.hasFocus() || !v.requestFocus()) {
                    handleWatchMoreClicked();
                }
            }
        });
        // Reports a show event for the button through the statistics helpers.
        ElementShowReporter.setReportAction(watchMoreView, new ReportAction() {
            @Override
            public void onReport(View v) {
                Properties properties = new Properties();
                properties.put("event_name", "shortvideo_play_more_show");
                UniformStatData data = StatUtil.getInitedStatData();
                data.setElementData("ShortVideosActivity", "", "", "", "", "");
                StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "QQLiveTV");
                StatUtil.reportUAStream(data);
                StatUtil.reportCustomEvent("shortvideo_play_more_show", properties);
            }
        });

        return true;
    }

    /**
     * Runs the button's action through the frame manager, then reports a click with the channel,
     * index and any report data from the button. Each missing level is logged and stops
     * everything, including the report.
     */
    protected void handleWatchMoreClicked() {
        Button watchMore = mModel.getWatchMoreButton();
        if (watchMore == null) {
            TVCommonLog.w(TAG, "handleWatchMoreClicked: Fatal error! Missing Button!");
            return;
        }
        ItemInfo info = watchMore.button_info;
        if (info == null) {
            TVCommonLog.w(TAG, "handleWatchMoreClicked: Fatal error! Missing ItemInfo!");
            return;
        }
        Action action = info.action;
        if (action == null) {
            TVCommonLog.w(TAG, "handleWatchMoreClicked: Fatal error! Missing Action!");
            return;
        }
        FrameManager.getInstance().startAction(getActivity(), action.actionId,
                TvVideoUtils.convertToActionValueMap(action.actionArgs));

        Properties properties = new Properties();
        properties.put("event_name", "shortvideo_play_more_clicked");
        properties.put("short_video_list_channel_id", mModel.mChannelId);
        properties.put("short_video_list_index_id", mModel.mIndexId);
        // Report data from the server is added last, so its keys overwrite the fixed ones with the
        // same name.
        if (info.reportInfo != null && info.reportInfo.reportData != null) {
            properties.putAll(info.reportInfo.reportData);
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("ShortVideosActivity", "", "", "", "", "");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "QQLiveTV");
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("shortvideo_play_more_clicked", properties);
    }

    /**
     * Unlike the watch-more button, this method never changes visibility; the caller must act on
     * the return value. It returns false for a missing or invalid button, undecodable view bytes
     * or empty main text.
     */
    protected boolean initMoreDetailButton(@NonNull TextView detailView, @NonNull final VideoItem item) {
        if (item.button == null || item.button.valid == 0 || item.button.button_info == null
                || item.button.button_info.view == null || item.button.button_info.view.viewData == null) {
            return false;
        }
        LogoTextViewInfo viewInfo = new JceCommonConvertor<>(LogoTextViewInfo.class).convertBytes2JceStruct(
                item.button.button_info.view.viewData);
        if (viewInfo == null) {
            return false;
        }
        // The text is written before the empty check, so a false result can still leave the view's
        // text replaced.
        detailView.setText(viewInfo.mainText);
        if (TextUtils.isEmpty(viewInfo.mainText)) {
            return false;
        }
        detailView.setCompoundDrawablesWithIntrinsicBounds(
                NetworkImageDrawable.create(getContext(), 48, 48, R.drawable.more_detail,
                        viewInfo.logoPic, viewInfo.focusLogoPic),
                null, null, null);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.hasFocus() || !v.requestFocus()) {
                    handleMoreDetailClicked(item.vid, item.button.button_info);
                }
            }
        });
        ElementShowReporter.setReportAction(detailView, new ReportAction() {
            @Override
            public void onReport(View v) {
                Properties properties = new Properties();
                properties.put("event_name", "shortvideo_play_positive_show");
                UniformStatData data = StatUtil.getInitedStatData();
                data.setElementData("ShortVideosActivity", "", "", "", "", "");
                StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "QQLiveTV");
                StatUtil.reportUAStream(data);
                StatUtil.reportCustomEvent("shortvideo_play_positive_show", properties);
            }
        });

        return true;
    }

    /**
     * Starts the row's own action and reports a click that also carries the row's vid; a missing
     * action is logged and nothing else happens.
     */
    private void handleMoreDetailClicked(@Nullable String vid, @NonNull ItemInfo info) {
        Action action = info.action;
        if (action == null) {
            TVCommonLog.w(TAG, "handleMoreDetailClicked: Fatal error! Missing Action!");
            return;
        }
        FrameManager.getInstance().startAction(getActivity(), action.actionId,
                TvVideoUtils.convertToActionValueMap(action.actionArgs));

        Properties properties = new Properties();
        properties.put("event_name", "shortvideo_play_positive_clicked");
        properties.put("short_video_list_channel_id", mModel.mChannelId);
        properties.put("short_video_list_index_id", mModel.mIndexId);
        properties.put("short_video_vid", vid);
        if (info.reportInfo != null && info.reportInfo.reportData != null) {
            properties.putAll(info.reportInfo.reportData);
        }
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("ShortVideosActivity", "", "", "", "", "");
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "QQLiveTV");
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("shortvideo_play_positive_clicked", properties);
    }

    /**
     * Both helpers ignore a null view; hide uses INVISIBLE so the view keeps its layout space.
     */
    protected static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
