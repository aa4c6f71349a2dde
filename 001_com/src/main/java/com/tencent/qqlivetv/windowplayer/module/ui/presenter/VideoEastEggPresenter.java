/*
 * Shows a debug overlay of key/value rows about the current playback: position, download speed and
 * memory, stream format, device, app version, user, and the vid, cid, aid and tid ids. onEnter
 * subscribes to player events, starts a background task that builds the whole row list once and
 * hands it to the main thread, and creates a main-looper handler. Opening the overlay refreshes
 * rows and starts two repeating timers, position every second and stats every five, which stop on
 * stop, completion, error, view hide or exit. Each later refresh builds a single row and posts it
 * to the main thread, where it replaces the row with the same key, so rows keep their order after
 * the first fill.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.videoplayer.VideoInfoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.VideoEastEggView;

import annotation.EnterTrack;

import app.keys.MediaEvent;
import app.player4.PlayerVideoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ad2.TVMediaPlayerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EnterTrack(enterEvent = "open_egg_view", enterTime = EnterTime.custom)
public class VideoEastEggPresenter extends BaseModulePresenter<VideoEastEggView> {
    private static final String TAG = "VideoEastEggPresenter";
    /**
     * Rows shown by the adapter, in fixed display order; within this class it is appended to by
     * initInfoList and otherwise only changed in place by updateInfoItem.
     */
    public List<VideoInfoItem> infoItems = new ArrayList<>();
    public EastEggAdaptor infoAdapter = new EastEggAdaptor();
    /**
     * Set only in onEnter while still null, so the initial row build starts at most once per
     * presenter.
     */
    private VideoInfoInitialTask initialTask;
    private PlayerVideoInfo videoInfo;
    /**
     * Main-looper handler that drives both timers and every row update; onExit sets it to null,
     * which stops the timers from rescheduling themselves and makes postInfoItem drop updates.
     */
    public Handler handler;
    /**
     * Refreshes the position row, then reposts itself one second later for as long as the handler
     * exists; removeCallbacks cancels the pending repost and so ends the chain.
     */
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Runs on a pool thread through statsRefresher; its result still reaches the list only through
     * postInfoItem on the main handler.
     */
    public Runnable statsUpdater = () -> updateStats();
    /**
     * Fires on the main thread every five seconds and hands the stats work to the thread pool, so
     * the memory and speed queries run off the main thread.
     */
    private Runnable statsRefresher = new Runnable() {
        @Override
        public void run() {
            ThreadPoolUtils.execTask(statsUpdater);
            if (handler != null) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * 一条可观的信息
     */
    public static class VideoInfoItem implements Serializable {
        /**
         * Row label shown in the key column; updateInfoItem also matches it, ignoring case, to
         * find which row a new item replaces.
         */
        private final String key;
        private final String value;

        VideoInfoItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "VideoInfoItem{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
        }
    }

    /**
     * Builds the initial rows off the main thread; initInfoList itself posts the rows and a
     * refresh to the main thread, and onPostExecute adds one more refresh only when the overlay is
     * visible.
     */
    @SuppressLint("StaticFieldLeak")
    private class VideoInfoInitialTask extends AsyncTask<Void, Long, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            initInfoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skips the refresh when the view was never created or is currently hidden.
            if (mView == null || mView.getVisibility() != View.VISIBLE) {
                return;
            }
            infoAdapter.notifyDataSetChanged();
        }
    }

    public VideoEastEggPresenter(PlayerType playerType, ModuleStub container) {
        super(playerType, container);
    }

    @Override
    protected boolean onClearMemory() {
        return false;
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.videoEastEggLayout);
    }

    @Override
    public void onCreateViewFinish() {
        // Attaches the shared adapter once the layout exists, so rows filled before the view was
        // created appear as soon as it binds.
        mView.setInfoListAdapter(infoAdapter);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        // Events handled in onEvent: open_egg_view shows the overlay, videoUpdate,
        // videoSizeChanged and prepared refresh rows, and stop, completion and error hide it.
        ArrayList<String> events = new ArrayList<>();
        events.add("videoUpdate");
        events.add("videoSizeChanged");
        events.add("open_egg_view");
        events.add("prepared");
        events.add("stop");
        events.add("completion");
        events.add("error");
        getEventBus().addEventListeners(events, this);
        if (initialTask == null) {
            initialTask = new VideoInfoInitialTask();
            initialTask.execute();
        }
        // Bound to the main looper because every row replacement and adapter notification runs
        // through it.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (initialTask != null) {
            // cancel(true) asks the task to stop and interrupts its thread if the build is still
            // running.
            initialTask.cancel(true);
        }
        if (handler != null) {
            // Removing both timers and then nulling the handler stops the self-reposting runnables
            // and makes later postInfoItem calls do nothing.
            handler.removeCallbacks(positionUpdater);
            handler.removeCallbacks(statsRefresher);
            handler = null;
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // A null event gives a null name, which matches none of the branches, so nothing happens
        // and null is returned.
        String name = event == null ? null : event.getName();
        if (TextUtils.equals(name, "open_egg_view")) {
            if (mView == null) {
                // The overlay view is created lazily on the first open.
                createView();
            }
            // Rows are refreshed before showing; postInfoItem ignores these while the initial list
            // is still empty.
            updateMetaInfos();
            updateVideoInfo();
            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
                mView.requestFocus();
            }
            if (handler != null) {
                // Removing before posting restarts each timer, so repeated opens never leave two
                // reposting chains running side by side.
                handler.removeCallbacks(positionUpdater);
                handler.postDelayed(positionUpdater, 1000);
                handler.removeCallbacks(statsRefresher);
                handler.postDelayed(statsRefresher, 5000);
            }
        } else if (TextUtils.equals(name, "videoUpdate")) {
            // videoUpdate reloads the cached video info and the id rows, while videoSizeChanged
            // and prepared only rebuild the video row.
            updateMetaInfos();
        } else if (TextUtils.equals(name, "videoSizeChanged")) {
            updateVideoInfo();
        } else if (TextUtils.equals(name, "prepared")) {
            updateVideoInfo();
        } else if (TextUtils.equals(name, "completion") ||
                TextUtils.equals(name, "error") ||
                TextUtils.equals(name, "stop")) {
            // Playback ending hides the overlay and stops both timers; the rows stay in the list
            // for the next open.
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.GONE);
                mView.clearFocus();
            }
            if (handler != null) {
                handler.removeCallbacks(positionUpdater);
                handler.removeCallbacks(statsRefresher);
            }
        }
        return null;
    }

    public void onViewHide() {
        // Stops both timers but keeps the rows; opening the overlay again restarts the timers.
        TVCommonLog.i(TAG, "onViewHide");
        if (handler != null) {
            handler.removeCallbacks(positionUpdater);
            handler.removeCallbacks(statsRefresher);
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);
        // Only the switch to the small window hides a visible overlay; other window types leave it
        // as it is.
        if (type == MediaPlayerConstants.WindowType.SMALL) {
            if (mView != null && mView.getVisibility() == View.VISIBLE) {
                mView.setVisibility(View.GONE);
                mView.clearFocus();
            }
        }
    }

    /**
     * 初始化彩蛋信息列表
     */
    public synchronized void initInfoList() {
        // Builds every row on the calling background thread in the fixed display order, then
        // appends them all in one main-thread step, so the adapter never sees a half-filled list;
        // synchronized with postInfoItem on this presenter.
        TVCommonLog.i(TAG, "start init egg info list");
        List<VideoInfoItem> items = new ArrayList<>();
        items.add(buildPositionItem());

        items.add(buildStatsItem());
        items.add(buildVideoItem());
        items.add(buildDeviceItem());
        items.add(buildVersionItem());
        items.add(buildUserItem());
        items.add(buildVidItem());
        items.add(buildCidItem());
        items.add(buildAidItem());
        items.add(buildTidItem());
        // Until this runnable runs, infoItems is empty and postInfoItem discards any update.
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            infoItems.addAll(items);
            infoAdapter.notifyDataSetChanged();
        });
    }

    private VideoInfoItem buildPositionItem() {
        // Without a media player manager both values stay 0.
        long duration = 0;
        long position = 0;
        if (mMediaPlayerMgr != null) {
            duration = mMediaPlayerMgr.getDuration();
            position = mMediaPlayerMgr.getPlayPosition();
        }

        String durationText = TVMediaPlayerUtils.formatHms(duration);
        String positionText = TVMediaPlayerUtils.formatHms(position);
        // The value puts duration first and position second, joined by a slash.
        return new VideoInfoItem("pos", durationText + "/" + positionText);
    }


    /**
     * 更新播放进度/时长
     */
    public void updatePosition() {
        // Returns without posting when no player manager is attached, but positionUpdater still
        // reposts itself.
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "update video info failed, mMediaPlayerMgr is empty");
            return;
        }
        postInfoItem(buildPositionItem());
    }

    private VideoInfoItem buildStatsItem() {
        // Value is the download speed text and a space, then available and total memory as
        // formatted sizes joined by File.separator; the memory part is left out when no app
        // context is available.
        StringBuilder sb = new StringBuilder();
        if (mMediaPlayerMgr != null) {
            sb.append(getPlayerDesc()).append(" ");
        }
        long availMem = TvProcessUtils.getAvailMemoryFromAMS();
        // The total memory figure is multiplied by 1024 before it goes to formatFileSize, which
        // takes a byte count.
        long totalMem = TvProcessUtils.getTotalMemory() * 1024L;
        Context context = ApplicationConfig.getAppContext();
        if (context != null) {
            sb.append(Formatter.formatFileSize(context, availMem));
            sb.append(File.separator);
            sb.append(Formatter.formatFileSize(context, totalMem));
        }
        return new VideoInfoItem("stats", sb.toString());
    }

    private String getPlayerDesc() {
        // Empty when no player manager is attached.
        return (mMediaPlayerMgr != null) ? TVMediaPlayerUtils.getDownloadSpeedText(mMediaPlayerMgr) : "";
    }

    private void updateStats() {
        // Called on a pool thread; postInfoItem carries the new row back to the main handler.
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "update stats info failed, mMediaPlayerMgr is empty");
            return;
        }
        postInfoItem(buildStatsItem());
    }


    /**
     * 更新视频信息
     */
    private void updateVideoInfo() {
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "update video info failed, mMediaPlayerMgr is empty");
            return;
        }
        // The cached videoInfo feeds the vid and cid rows; here it is loaded only if still unset,
        // whereas updateMetaInfos reloads it every time.
        if (videoInfo == null) {
            videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        }
        postInfoItem(buildVideoItem());
    }

    /**
     * 更新广告信息
     */
    private void updateAdInfoItems() {
        // Runs five seconds after a video update, from the delayed post in updateMetaInfos.
        postInfoItem(buildTidItem());
        postInfoItem(buildAidItem());
    }

    /**
     * 更新影片元数据信息
     */
    private void updateMetaInfos() {
        if (mMediaPlayerMgr == null) {
            TVCommonLog.e(TAG, "update infos failed, mMediaPlayerMgr is empty");
            return;
        }
        // Always reloads the cached info; when the player reports none, no row is posted and no ad
        // refresh is scheduled.
        videoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (videoInfo != null) {
            postInfoItem((buildVideoItem()));
            postInfoItem((buildVidItem()));
            postInfoItem(buildCidItem());
            if (handler != null) {
                // The ad rows are refreshed by a separate one-off post five seconds later instead
                // of now.
                handler.postDelayed(() -> updateAdInfoItems(), 5000);
            }
        }
    }

    /**
     * Adapter over infoItems; each row shows a key and a value, and the row and its text views are
     * made non-focusable and non-clickable.
     */
    private class EastEggAdaptor extends RecyclerView.Adapter<EastEggAdaptor.ViewHolder> {
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView keyView;
            public TextView valueView;

            ViewHolder(View itemView) {
                super(itemView);
                keyView = itemView.findViewById(R.id.eastEggItemKey);
                valueView = itemView.findViewById(R.id.eastEggItemValue);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.videoEastEggItemLayout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public synchronized void onBindViewHolder(final ViewHolder vh, int position) {
            // Out-of-range positions and null rows bind nothing.
            if (position < 0 || position >= infoItems.size()) {
                return;
            }
            VideoInfoItem info = infoItems.get(position);
            if (info == null) {
                return;
            }
            vh.itemView.setFocusable(false);
            ((ViewGroup)vh.itemView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            if (vh.keyView != null) {
                // An empty key leaves the key view's earlier text in place, while the value is
                // always set.
                if (!TextUtils.isEmpty(info.getKey())) {
                    vh.keyView.setText(info.getKey());
                }
                vh.keyView.setFocusable(false);
                vh.keyView.setClickable(false);
                vh.keyView.setLongClickable(false);
            }
            if (vh.valueView != null) {
                vh.valueView.setText(info.getValue());
                vh.valueView.setFocusable(false);
                vh.valueView.setClickable(false);
                vh.valueView.setLongClickable(false);
            }
        }

        @Override
        public synchronized int getItemCount() {
            return infoItems.size();
        }
    }

    private VideoInfoItem buildVideoItem() {
        // Formats the stream as name(desc) format WxH, adds @bitrate only when the bitrate text is
        // non-empty, then the extra info; for example width 1920, height 1080 and an empty bitrate
        // give 1920x1080 followed by a space and the extra info.
        StringBuilder sb = new StringBuilder();

        sb.append(VideoInfoUtils.getDefinitionName(getPlayerData()));
        sb.append('(');
        sb.append(VideoInfoUtils.getDefinitionDesc(getPlayerData()));
        sb.append(')');
        sb.append(" ");
        sb.append(VideoInfoUtils.getVideoFormat(getPlayerData()));
        sb.append(" ");
        sb.append(VideoInfoUtils.getWidth(getPlayerData()));
        sb.append('x');
        sb.append(VideoInfoUtils.getHeight(getPlayerData()));
        String bitrate = VideoInfoUtils.getBitrate(getPlayerData());
        if (!TextUtils.isEmpty(bitrate)) {
            sb.append('@');
            sb.append(bitrate);
        }
        sb.append(" ");
        sb.append(VideoInfoUtils.getExtraInfo(getPlayerData()));
        return new VideoInfoItem("video", sb.toString());
    }

    /**
     * Takes the vid from the cached videoInfo and falls back to the player's network video info
     * when that is empty; string concatenation turns a null vid into the text null.
     */
    private VideoInfoItem buildVidItem() {
        String vid = VideoInfoUtils.getVid(videoInfo);
        if (TextUtils.isEmpty(vid) && mMediaPlayerMgr != null &&
                mMediaPlayerMgr.getPlayer().getVideoInfo() != null) {
            vid = mMediaPlayerMgr.getPlayer().getVideoInfo().getVid();
        }
        return new VideoInfoItem("vid", "" + vid);
    }

    private VideoInfoItem buildCidItem() {
        // The cid comes only from the cached videoInfo; a null cid becomes the text null.
        String cid = VideoInfoUtils.getCid(videoInfo);
        return new VideoInfoItem("cid", "" + cid);
    }

    /**
     * Parses the ad JSON, reads its assetid_info array and joins each entry's aid with slashes, so
     * two entries with aids a and b give a/b; an entry without an aid adds an empty string through
     * optString.
     */
    private VideoInfoItem buildAidItem() {
        if (mMediaPlayerMgr == null) {
            // The value is empty when there is no manager, no ad info or an empty ad JSON string.
            return new VideoInfoItem("aid", "");
        }
        StringBuilder aidBuilder = new StringBuilder();
        TVKNetVideoInfo netVideoInfo = mMediaPlayerMgr.getPlayer().getVideoInfo();
        String adInfoJson;
        if (netVideoInfo != null && netVideoInfo.getAdInfo() != null && !TextUtils.isEmpty(
                netVideoInfo.getAdInfo().getPAdInfoJson())) {
            adInfoJson = netVideoInfo.getAdInfo().getPAdInfoJson();
        } else {
            return new VideoInfoItem("aid", "");
        }
        try {
            JSONObject jsonObject = new JSONObject(adInfoJson);
            JSONArray assetidInfo = jsonObject.getJSONArray("assetid_info");
            for (int i = 0; i < assetidInfo.length(); i++) {
                JSONObject object = assetidInfo.getJSONObject(i);
                if (object != null) {
                    aidBuilder.append(object.optString("aid"));
                    if (i < assetidInfo.length() - 1) {
                        aidBuilder.append("/");
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is logged and whatever aids were joined before it are still returned.
            TVCommonLog.e(TAG, "createAdIdDetailInfo error: " + e.getMessage());
        }
        return new VideoInfoItem("aid", aidBuilder.toString());
    }

    /**
     * Joins the cid of each PAdInfo entry with slashes, giving an empty value when there is no
     * manager or the list is missing or empty.
     */
    private VideoInfoItem buildTidItem() {
        if (mMediaPlayerMgr == null) {
            return new VideoInfoItem("tid", "");
        }
        StringBuilder cidBuilder = new StringBuilder();
        TVKNetVideoInfo netVideoInfo = mMediaPlayerMgr.getPlayer().getVideoInfo();
        if (netVideoInfo != null && netVideoInfo.getAdInfo() != null && netVideoInfo.getAdInfo().getPAdInfoList() != null && !netVideoInfo.getAdInfo().getPAdInfoList().isEmpty()) {
            List<TVKNetVideoInfo.PAdInfo> pAdInfoList = netVideoInfo.getAdInfo().getPAdInfoList();
            for (int i = 0; i < pAdInfoList.size(); i++) {
                TVKNetVideoInfo.PAdInfo pAdInfo = pAdInfoList.get(i);
                if (pAdInfo != null) {
                    cidBuilder.append(pAdInfo.getCid());
                    if (i < pAdInfoList.size() - 1) {
                        cidBuilder.append("/");
                    }
                }
            }
        } else {
            return new VideoInfoItem("tid", "");
        }
        return new VideoInfoItem("tid", cidBuilder.toString());
    }

    /**
     * Value reads as version name, version code, pt, a slash, then channel id, with spaces between
     * the first three.
     */
    private VideoInfoItem buildVersionItem() {
        return new VideoInfoItem("ver", "" + AppUtils.getAppVersion() + " " +
                AppUtils.getAppVersionCode() + " " + TvBaseHelper.getPt() + "/" + DeviceHelper.getChannelID());
    }
    private VideoInfoItem buildUserItem() {
        // The user id and a slash come before the GUID only when the user id is non-empty;
        // otherwise only the GUID is shown.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(AccountProxy.getKtUserid())) {
            sb.append(AccountProxy.getKtUserid()).append("/");
        }
        sb.append(DeviceHelper.getGUID());
        return new VideoInfoItem("usr", sb.toString());
    }

    private VideoInfoItem buildDeviceItem() {
        // Model, device and board joined by File.separator.
        StringBuilder sb = new StringBuilder();
        sb.append(DeviceHelper.getModel()).append(File.separator);
        sb.append(DeviceHelper.getDevice()).append(File.separator);
        sb.append(DeviceHelper.getBoard());
        return new VideoInfoItem("device", sb.toString());
    }

    /**
     * Schedules a row replacement on the main handler, since callers may be on pool threads;
     * updates are dropped before the initial list is filled, for null items, and after onExit
     * clears the handler.
     */
    private synchronized void postInfoItem(VideoInfoItem item) {
        TVCommonLog.isDebug();
        if (infoItems.isEmpty() || item == null) {
            return;
        }
        if (handler != null) {
            handler.post(() -> updateInfoItem(item));
        }
    }

    /**
     * Replaces the first row whose key matches, ignoring case, and refreshes only that position;
     * for example a new pos row replaces index 0 and notifies position 0, while an item whose key
     * matches no row is discarded.
     */
    private void updateInfoItem(VideoInfoItem item) {
        for (int i = 0; i < infoItems.size(); i++) {
            if (item.getKey().equalsIgnoreCase(infoItems.get(i).getKey())) {
                infoItems.set(i, item);
                infoAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
