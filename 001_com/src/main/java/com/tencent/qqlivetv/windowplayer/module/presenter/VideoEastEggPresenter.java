/*
 * Shows a debug overlay that lists playback, memory, device, version and user details as key/value
 * rows in a RecyclerView, opened by an "open_egg_view" bus event. An AsyncTask builds the eight
 * rows off the main thread after the first onEnter. Every later update builds a new item and
 * posts, through the main-looper handler, a swap of the row with the same key, so the list and
 * adapter change on the main thread. While the overlay is open, two self-reposting runnables
 * refresh the position row every second and the stats row every five seconds; end-of-playback
 * events, onViewHide and onExit stop them. The presenter's monitor guards infoItems, because the
 * background build and the adapter both touch the list.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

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
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.videoplayer.VideoInfoUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.VideoEastEggView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoEastEggPresenter extends Presenter {

    /**
     * Created on the first onEnter and never cleared, so the list is built at most once per
     * presenter.
     */
    private VideoInfoInitialTask infoInitTask;
    /**
     * Main-looper handler. It is null before the first onEnter and after onExit; while it is null
     * the timers stop reposting and no row updates are posted.
     */
    private Handler handler;

    /**
     * Rows in a fixed order whose keys identify the row to replace; guarded by the presenter's
     * monitor.
     */
    private List<VideoInfoItem> infoItems;
    private EastEggAdaptor infoAdaptor;
    /**
     * Video info behind the vid and cid rows. It is null until "videoUpdate", "videoSizeChanged"
     * or "prepared" fetches it from the manager.
     */
    private TVMediaPlayerVideoInfo mediaInfo;

    /**
     * Runs on the main thread, rebuilds the "pos" row and reposts itself 1000 ms later while the
     * handler exists.
     */
    private Runnable videoInfoTimer = new Runnable() {
        @Override
        public void run() {
            updateVideoInfo();
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private Runnable statsTask = () -> updateStats();
    /**
     * Every 5000 ms the stats row is built on a pool thread rather than on the handler's thread;
     * its replacement is still posted back through the handler.
     */
    private Runnable statsTimer = new Runnable() {
        @Override
        public void run() {
            ThreadPoolUtils.execTask(statsTask);
            if (handler != null) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    public VideoEastEggPresenter(String moduleId, WindowHost host) {
        super(moduleId, host);
        infoItems = new ArrayList<>();
        infoAdaptor = new EastEggAdaptor();
    }

    public VideoEastEggView createEastEggView(WindowHost host) {
        host.setLayoutId(2131362012);
        moduleView = (VideoEastEggView) host.getModuleView();
        ((VideoEastEggView) moduleView).setInfoListAdapter(infoAdaptor);
        return (VideoEastEggView) moduleView;
    }

    @Override
    public ModuleView createView(WindowHost host) {
        return createEastEggView(host);
    }

    @Override
    public void onEnter(MediaPlayerManager mgr, PlayerContext context) {
        super.onEnter(mgr, context);
        // bind events.
        ArrayList<String> uiEvents = new ArrayList<>();
        uiEvents.add("videoUpdate");
        uiEvents.add("videoSizeChanged");
        uiEvents.add("open_egg_view");
        uiEvents.add("prepared");
        uiEvents.add("stop");
        uiEvents.add("completion");
        uiEvents.add("error");

        getPlayerBus().addListener(uiEvents, this);

        // init info list once
        if (infoInitTask == null) {
            infoInitTask = new VideoInfoInitialTask();
            infoInitTask.execute();
        }
        // init handler once
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (infoInitTask != null) {
            // cancel(true) may interrupt a build in progress; the task is kept, so re-entering
            // does not start another build.
            infoInitTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacks(videoInfoTimer);
            handler.removeCallbacks(statsTimer);
            // Dropping the handler also stops a runnable that is already running from reposting
            // itself.
            handler = null;
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        String action = event == null ? null : event.getEventName();
        if (TextUtils.equals(action, "open_egg_view")) {
            if (moduleView == null) {
                createView();
            }
            if (moduleView != null) {
                ((VideoEastEggView) moduleView).setVisibility(View.VISIBLE);
                ((VideoEastEggView) moduleView).requestFocus();
            }
            // prepare timer task
            if (handler != null) {
                // Callbacks are removed before posting, so repeated opens leave one copy of each
                // timer. The first refreshes come after 1 s and 5 s.
                handler.removeCallbacks(videoInfoTimer);
                handler.postDelayed(videoInfoTimer, 1000);
                handler.removeCallbacks(statsTimer);
                handler.postDelayed(statsTimer, 5000);
            }
        } else if (TextUtils.equals(action, "videoUpdate")) {
            // Refreshes the video, vid and cid rows from freshly fetched video info.
            updateOnVideoUpdate();
        } else if (TextUtils.equals(action, "videoSizeChanged")) {
            // Size changes and "prepared" refresh only the video row, and fetch video info only if
            // none is held yet.
            updateVideoItem();
        } else if (TextUtils.equals(action, "prepared")) {
            updateVideoItem();
        } else if (TextUtils.equals(action, "completion") ||
                TextUtils.equals(action, "error") ||
                TextUtils.equals(action, "stop")) {
            // The view is hidden only if visible, but the timers stop either way.
            if (moduleView != null && ((VideoEastEggView) moduleView).getVisibility() == View.VISIBLE) {
                ((VideoEastEggView) moduleView).setVisibility(View.GONE);
                ((VideoEastEggView) moduleView).clearFocus();
            }
            if (handler != null) {
                handler.removeCallbacks(videoInfoTimer);
                handler.removeCallbacks(statsTimer);
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Runs on the AsyncTask thread. Holding the monitor makes the adapter wait until all rows are
     * added; the order here fixes row order: pos, stats, video, device, ver, usr, vid, cid.
     */
    private synchronized void initInfoList() {
        TVCommonLog.i("VideoEastEggPresenter", "start init egg info list");
        infoItems.add(buildPosItem());
        infoItems.add(buildStatsItem());
        // 720p(H.265) hwdec 1280x720
        infoItems.add(buildVideoItem());
        infoItems.add(buildDeviceItem());
        infoItems.add(buildVersionItem());
        infoItems.add(buildUserItem());
        // vid
        infoItems.add(buildVidItem());
        // cid
        infoItems.add(buildCidItem());

    }

    private VideoInfoItem buildPosItem() {
        // Without a manager the row shows zero for both position and duration.
        long pos = 0;
        long duration = 0;
        if (mediaPlayerManager != null) {
            pos = mediaPlayerManager.getCurrentPosition();
            duration = mediaPlayerManager.getDuration();
        }
        String posText = PlayerUtils.formatTime(pos);
        String durationText = PlayerUtils.formatTime(duration);
        return new VideoInfoItem("pos", posText + "/" + durationText);
    }

    private VideoInfoItem buildStatsItem() {
        StringBuilder builder = new StringBuilder();
        if (mediaPlayerManager != null) {
            builder.append(getDownloadSpeedText());

            builder.append(" ");
        }
        long currentsize = TvProcessUtils.getAvailMemoryFromAMS();
        // Total memory is multiplied by 1024, so getTotalMemory is taken as KB, while the
        // available figure is used as bytes. For example, 2097152 becomes 2147483648 bytes before
        // formatting.
        long totalsize = TvProcessUtils.getTotalMemory() * 1024L;
        Context context = QQLiveApplication.getAppContext();
        // Without an app context the memory part is left out, leaving only the speed text.
        if (context != null) {
            builder.append(Formatter.formatFileSize(context, currentsize));
            builder.append(File.separator);
            builder.append(Formatter.formatFileSize(context, totalsize));
        }
        return new VideoInfoItem("stats", builder.toString());
    }

    private VideoInfoItem buildVidItem() {
        String vid = VideoInfoUtils.getVid(mediaInfo);
        // Concatenating with "" turns a null vid into the text "null" instead of failing; the cid
        // row below does the same.
        return new VideoInfoItem("vid", vid + "");
    }

    private VideoInfoItem buildCidItem() {
        String cid = VideoInfoUtils.getCid(mediaInfo);
        return new VideoInfoItem("cid", cid + "");
    }

    private VideoInfoItem buildVideoItem() {
        StringBuilder builder = new StringBuilder();
        // Produces text such as "720p(H.265) hwdec 1280x720", with "@rate" added only when a frame
        // rate is known, then the player type.
        builder.append(VideoInfoUtils.getDefinition(getPlayerContext()));
        builder.append('(').append(VideoInfoUtils.getCodecName(getPlayerContext())).append(')');
        builder.append(" ").append(VideoInfoUtils.getDecodeMode(getPlayerContext())).append(" ")
                .append(VideoInfoUtils.getVideoWidth(getPlayerContext()));
        builder.append('x').append(VideoInfoUtils.getVideoHeight(getPlayerContext()));
        String refreshRate = VideoInfoUtils.getFrameRate(getPlayerContext());
        if (!TextUtils.isEmpty(refreshRate)) {
            builder.append('@').append(refreshRate);
        }
        builder.append(" ").append(VideoInfoUtils.getPlayerType(getPlayerContext()));
        return new VideoInfoItem("video", builder.toString());
    }

    private VideoInfoItem buildDeviceItem() {
        StringBuilder builder = new StringBuilder();
        // Model, device and board joined with File.separator.
        builder.append(DeviceHelper.getModel()).append(File.separator);
        builder.append(DeviceHelper.getDevice()).append(File.separator);
        builder.append(DeviceHelper.getBoard());
        return new VideoInfoItem("device", builder.toString());
    }

    private VideoInfoItem buildVersionItem() {
        StringBuilder builder = new StringBuilder();
        builder.append(AppUtils.getAppVersion()).append(' ');
        builder.append(AppUtils.getAppVersionCode()).append(' ');
        builder.append(TvBaseHelper.getPt()).append("/");
        builder.append(DeviceHelper.getChannelID());
        return new VideoInfoItem("ver", builder.toString());
    }

    private VideoInfoItem buildUserItem() {
        StringBuilder builder = new StringBuilder();
        // The user id and a slash come first only when the id is non-empty; the GUID is always
        // appended.
        if (!TextUtils.isEmpty(AccountProxy.getKtUserid())) {
            builder.append(AccountProxy.getKtUserid()).append("/");
        }
        builder.append(DeviceHelper.getGUID());
        return new VideoInfoItem("usr", builder.toString());
    }

    private void updateOnVideoUpdate() {
        if (mediaPlayerManager == null) {
            TVCommonLog.e("VideoEastEggPresenter", "update infos failed, mMediaPlayerMgr is empty");
            return;
        }
        // Stored so later vid and cid builds use it. When it is null, no rows change and the
        // stored value becomes null.
        mediaInfo = mediaPlayerManager.getVideoInfo();
        if (mediaInfo != null) {
            updateInfoItem(buildVideoItem());
            updateInfoItem(buildVidItem());
            updateInfoItem(buildCidItem());
        }
    }

    private void updateVideoInfo() {
        if (mediaPlayerManager == null) {
            TVCommonLog.e("VideoEastEggPresenter", "update video info failed, mMediaPlayerMgr is empty");
            return;
        }
        updateInfoItem(buildPosItem());
    }

    private void updateStats() {
        if (mediaPlayerManager == null) {
            TVCommonLog.e("VideoEastEggPresenter", "update stats info failed, mMediaPlayerMgr is empty");
            return;
        }
        updateInfoItem(buildStatsItem());
    }

    private void updateVideoItem() {
        if (mediaPlayerManager == null) {
            TVCommonLog.e("VideoEastEggPresenter", "update video info failed, mMediaPlayerMgr is empty");
            return;
        }
        if (mediaInfo == null) {
            mediaInfo = mediaPlayerManager.getVideoInfo();
        }
        updateInfoItem(buildVideoItem());
    }

    private synchronized void updateInfoItem(VideoInfoItem infoItem) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("VideoEastEggPresenter", "try to update info item:" + infoItem);
        }
        // Updates that arrive before the initial build has filled the list are dropped; the next
        // timer tick or event supplies them.
        if (infoItems.isEmpty() || infoItem == null) {
            return;
        }
        if (handler != null) {
            // The swap is posted to the main thread, so the list changes and the adapter is
            // notified there and not on the pool thread.
            handler.post(() -> replaceInfoItem(infoItem));
        }
    }

    private synchronized void replaceInfoItem(VideoInfoItem infoItem) {
        // Keys match case-insensitively and only the first matching row is replaced; an item with
        // an unknown key changes nothing.
        for (int i = 0; i < infoItems.size(); i++) {
            if (infoItem.getKey().equalsIgnoreCase(infoItems.get(i).getKey())) {
                infoItems.set(i, infoItem);
                infoAdaptor.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Stops both timers without hiding the view or dropping the handler; a later "open_egg_view"
     * restarts them.
     */
    public void onViewHide() {
        TVCommonLog.i("VideoEastEggPresenter", "onViewHide");
        if (handler != null) {
            handler.removeCallbacks(videoInfoTimer);
            handler.removeCallbacks(statsTimer);
        }
    }

    private String getDownloadSpeedText() {
        String text = "";
        // GetDownloadSpeed is multiplied by 1024 before formatting, so it is treated as KB/s. For
        // example, 300 is formatted from 307200 bytes. A non-positive speed falls back to the
        // device's traffic speed text (this player reports no rate of its own).
        int speed = TVKFactoryManager.getPlayManager().GetDownloadSpeed(-1, 3);
        if (speed > 0) {
            text = Formatter.formatFileSize(QQLiveApplication.getAppContext(), speed * 1024) + "/s";
        } else if (mediaPlayerManager != null) {
            text = ad2.TVMediaPlayerUtils.getDownloadSpeedText((app.player2.MediaPlayerManager) null); // no download rate on this player: device traffic stats
        }
        // Empty when the speed is not positive and there is no manager.
        return text;
    }

    protected void onViewInflated() {
        // intentional do nothing..
    }

    /**
     * Immutable key/value row shown as one line of the overlay.
     */
    public static class VideoInfoItem implements Serializable {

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
     * onPostExecute runs on the main thread and redraws the whole list only if the overlay is
     * visible; otherwise the rows are read when the adapter is next asked for its items.
     */
    @SuppressLint("StaticFieldLeak")
    private class VideoInfoInitialTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            initInfoList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (moduleView != null && ((VideoEastEggView) moduleView).getVisibility() == View.VISIBLE) {
                infoAdaptor.notifyDataSetChanged();
            }
        }
    }

    private class EastEggAdaptor extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131361920, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The row is copied under the presenter's lock and bound outside it. Positions outside the
         * list are ignored, and an empty key or value leaves the view's existing text in place.
         */
        public void bindItem(ViewHolder holder, int position) {
            VideoInfoItem infoItem;
            synchronized (VideoEastEggPresenter.this) {
                if (position < 0 || position >= infoItems.size()) {
                    return;
                }
                infoItem = infoItems.get(position);
            }
            if (infoItem == null) {
                return;
            }
            // None of the row's views can take focus, clicks or long clicks.
            holder.itemView.setFocusable(false);
            ((ViewGroup) holder.itemView).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            if (holder.titleView != null) {
                if (!TextUtils.isEmpty(infoItem.getKey())) {
                    holder.titleView.setText(infoItem.getKey());
                }
                holder.titleView.setFocusable(false);
                holder.titleView.setClickable(false);
                holder.titleView.setLongClickable(false);
            }
            if (holder.valueView != null) {
                if (!TextUtils.isEmpty(infoItem.getValue())) {
                    holder.valueView.setText(infoItem.getValue());
                }
                holder.valueView.setFocusable(false);
                holder.valueView.setClickable(false);
                holder.valueView.setLongClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // Counted under the same lock that bindItem and the list swaps use.
            synchronized (VideoEastEggPresenter.this) {
                return infoItems.size();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView valueView;

            ViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.tv_info_key);
                valueView = itemView.findViewById(R.id.tv_info_value);
            }
        }
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType window) {
        super.doSwitchWindows(window);
        // Switching to the small window only hides a visible overlay; the timers keep running
        // until an end event, onViewHide or onExit.
        if (window == WindowPlayerConstants.WindowType.SMALL) {
            if (moduleView != null && ((VideoEastEggView) moduleView).getVisibility() == View.VISIBLE) {
                ((VideoEastEggView) moduleView).setVisibility(View.GONE);
                ((VideoEastEggView) moduleView).clearFocus();
            }
        }
    }
}
