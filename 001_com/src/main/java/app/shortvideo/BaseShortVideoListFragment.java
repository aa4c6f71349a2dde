/*
 * Base fragment for a vertical list of short videos that drives a shared short-video window
 * player. onCreate builds the presenter from the fragment arguments and subscribes to its change
 * notifications. Each change sets pendingSelect and, once the list is idle, posts message 3 to
 * mainHandler, which refreshes the adapter and hands the selected position's videos to the player
 * fragment. EventBus events map a vid to its list position to request a page, report a played item
 * or move the selection. Subclasses supply the row view, the adapter and the layouts for full and
 * small player windows. Registrations made in onCreate and onViewCreated are undone in
 * onDestroyView.
 */
package app.shortvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridRowViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

import app.detail2.FragmentLifecycleObserver;
import app.detail2.ScrollStateListener;

import ad2.TVMediaPlayerUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Properties;

import app.home.data.ShortVideosDataHelper;

import app.follow.event.LabelCount;
import app.follow.event.ScrollToLineEvent;
import app.follow.event.ValueHolder;

import app.player2.PreloadConfig;

import app.paging2.ObservableModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短视频列表Fragment的基类
 *
 */
public abstract class BaseShortVideoListFragment extends TvWidgetFragment implements WindowPlayerListener {

    @Deprecated
    protected ShortVideoFeedPresenter model;
    /**
     * Taken from model.getModel() in onCreate and used to report played items.
     */
    protected ShortVideoModel playController;
    private BaseGridRowViewModel<ComponentViewHolder> adapter;
    private VerticalRowView rowView;
    /** 短视频播放Fragment */
    private ShortVideoPlayerFragment playerFragment = null;
    // 参数中指定的视频vid
    private String designatedVid = null;
    /**
     * Set by stateListener when the model changes; cleared by refreshList once the videos have
     * been handed to the player.
     */
    public boolean pendingSelect = false;
    private final boolean featureEnabled = PreloadConfig.isPlayerPreloadAsap();
    /**
     * Parsed once in onCreate from the "extra_report_info" argument; stays empty when that
     * argument is absent or malformed.
     */
    private Properties extraReportInfo;
    protected int[] screenSize;
    /**
     * Keeps the observer and window-switch registration paired: onDestroyView clears it, and
     * onViewCreated registers again only when it is false, so a recreated view does not register
     * twice.
     */
    private boolean observersRegistered = false;

    /**
     * Any model change marks a refresh as pending; scheduleRefresh then posts it only if the list
     * is not scrolling.
     */
    private final ObservableModel.Observer2 stateListener = new ObservableModel.Observer2() {
        @Override
        public void onChanged() {
            pendingSelect = true;
            scheduleRefresh();
        }
    };

    /**
     * Message 3 refreshes the list, skipped when the view is already destroyed. Returning false
     * lets the Handler's own handleMessage run as well, which does nothing here.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 消息3：刷新列表
            if (msg.what == 3 && getView() != null) {
                // Passing false re-checks pendingSelect and the idle state, so a message that
                // arrives after scrolling has started is dropped.
                refreshList(false);
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenSize = ScreenUtils.getScreenSize(getActivity());
        // First window-switch registration; onViewCreated repeats it only after onDestroyView has
        // undone it.
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
        Bundle args = getArguments();
        // The fragment must be created with arguments, since getArguments is dereferenced
        // directly. The vid is consumed once by the next onResume.
        designatedVid = args.getString("vid", null);
        TVCommonLog.i("ShortVideoListFragment", "onCreate: arguments = [" + args + "]");

        model = new ShortVideoFeedPresenter(args);
        model.addObserver(stateListener);
        observersRegistered = true;
        playController = model.getModel();
        extraReportInfo = parseExtraReportInfo(args.getString("extra_report_info", null));
    }


    /**
     * URL-decodes the string as UTF-8, parses it as a JSON object and copies every key with its
     * value as text. For example, %7B%22a%22%3A1%7D decodes to {"a":1} and gives a = "1". An empty
     * input, a bad escape or invalid JSON returns an empty set.
     */
    private Properties parseExtraReportInfo(String reportStr) {
        Properties extraReportInfo = new NullableProperties();
        if (!TextUtils.isEmpty(reportStr)) {
            try {
                reportStr = URLDecoder.decode(reportStr, "UTF-8");
                JSONObject object = new JSONObject(reportStr);
                Iterator<String> keys = object.keys();
                String key;
                String value;
                for (; keys.hasNext(); ) {
                    key = keys.next();
                    value = object.optString(key, "");
                    extraReportInfo.put(key, value);
                }
            } catch (UnsupportedEncodingException | JSONException | IllegalArgumentException e) {
                TVCommonLog.e("ShortVideoListFragment", "onCreate: fail to extract extra report json", e);
            }
        }
        return extraReportInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listeners and the adapter so the old view holds no references, then nulls
        // the field so getRowView builds a fresh view next time. The adapter itself is kept.
        if (rowView != null) {
            rowView.clearOnScrollListeners();
            rowView.setOnChildSelectedListener(null);
            rowView.setOnChildViewHolderSelectedListener(null);
            rowView.setAdapter((VerticalRowView.OuterAdapter<?>) null);
            rowView = null;
        }
        model.removeObserver(stateListener);
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        // Cleared so that onViewCreated re-adds the observer if the view is created again.
        observersRegistered = false;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRequestNextPage(LabelCount event) {
        // The event label is matched against video names; an unknown label resolves to position 0.
        int videoPos = findVideoPosition(event.label);
        TVCommonLog.i("ShortVideoListFragment", "autoRequestNextPage vid=" + event.label + ",pos=" + videoPos);
        model.requestPage(videoPos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPlayEvent(ValueHolder event) {
        int videoPos = findVideoPosition(event.value);
        TVCommonLog.i("ShortVideoListFragment", "onOpenPlayEvent id=" + event.value + ",vidPos=" + videoPos);
        playController.reportPlayedItem(videoPos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoScrollToLine(ScrollToLineEvent event) {
        // Only logged; the selection below follows the vid.
        int lineNum = getCurrentPlayerIndex();
        int videoPos = findVideoPosition(event.vid);
        TVCommonLog.i("ShortVideoListFragment", "vautoScrollToNextLine id=" + event.vid + ", pos =" + lineNum
                + ",vidPos=" + videoPos + ",isFull=" + event.isFull);
        model.setSelectedIndex(videoPos);

        // The list selection is moved only for full-window events and only when the position lies
        // inside the adapter's count.
        if (event.isFull && videoPos < getAdapter().getTotalCount()) {
            getRowView().setSelectedPosition(videoPos);
        }
    }

    /**
     * Linear search comparing vid with each video's name (TextUtils.equals tolerates nulls). A
     * miss returns 0, the same value as a match on the first video.
     */
    private int findVideoPosition(String vid) {
        int position = 0;
        for (Video video : model.getVideos()) {
            if (TextUtils.equals(vid, video.name)) {
                return position;
            }
            position++;
        }
        return 0;
    }

    protected boolean isPlayerReady() {
        return getPlayerFragment().isFullWindow();
    }

    protected boolean isListIdle() {
        // A scroll state of 0 is taken as idle.
        return getRowView().getScrollState() == 0;
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
        // 暂不需要响应该事件
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
        // 暂不需要响应该事件
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Ignores switches while another activity is on top, so a list that is not in front does
        // not change its layout.
        if (FrameManager.getInstance().getTopActivity() != getActivity()) {
            TVCommonLog.e("ShortVideoListFragment", "onSwitchPlayerWindow activity not match!");
            return;
        }
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            onFullWindowSwitched();
        } else if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            onSmallWindowSwitched();
        }
    }

    protected void onFullWindowSwitched() {
        TVCommonLog.isDebug();
        updateFullWindowLayout();
    }

    private void onSmallWindowSwitched() {
        TVCommonLog.isDebug();
        updateSmallWindowLayout();
    }

    protected abstract void updateFullWindowLayout();

    protected abstract void updateSmallWindowLayout();

    @Override
    public void onResume() {
        // Calling getPlayerFragment here resolves and caches the player and attaches its lifecycle
        // observer before super.onResume; the returned flag is unused.
        getPlayerFragment().isUninitialized();
        TVCommonLog.isDebug();
        super.onResume();

        // Start index in priority order: the vid from the arguments (first resume only), the
        // model's selected index in full window, the row's current selection, then 0.
        int designatedIndex = -1;

        if (!TextUtils.isEmpty(designatedVid)) {
            designatedIndex = TVMediaPlayerUtils.indexOfVideoById(designatedVid, model.getVideos());
            TVCommonLog.i("ShortVideoListFragment", "onResume: designated index: " + designatedIndex);
            designatedVid = null;
        }
        if (isPlayerReady()) {
            designatedIndex = model.getSelectedIndex();
        }
        if (designatedIndex == -1) {
            designatedIndex = getRowView().getSelectedPosition();
        }
        if (designatedIndex == -1) {
            designatedIndex = 0;
        }
        // Keyed by this.toString(); onPause resets the same key.
        ShortVideosDataHelper.getInstance().init(this.toString(), model, designatedIndex);

        // In full window, focus and selection are left to the player. Otherwise the row takes
        // focus and its selection is synced to the chosen index.
        if (isPlayerReady()) {
            TVCommonLog.isDebug();
        } else {
            if (rowView != null && !rowView.hasFocus()) {
                rowView.requestFocus();
            }
            if (getRowView().getSelectedPosition() != designatedIndex) {
                getRowView().setSelectedPosition(designatedIndex);
            }
        }
        playSelectedVideo();

    }

    protected RecyclerView.ViewHolder getViewHolderAt(int position) {
        return getRowView().findViewHolderForAdapterPosition(position);
    }

    /**
     * Final so subclasses cannot skip the re-registration after a view is recreated. EventBus
     * registration happens here and is paired with the unregister in onDestroyView.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!observersRegistered) {
            model.addObserver(stateListener);
            MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
            observersRegistered = true;
        }
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        ShortVideosDataHelper.getInstance().reset(this.toString());
    }

    /**
     * 有待刷新且列表空闲时，发送刷新消息
     */
    public void scheduleRefresh() {
        // Nothing pending, or the list is scrolling: no message is sent.
        if (!pendingSelect || !isListIdle()) {
            return;
        }
        mainHandler.obtainMessage(3).sendToTarget();
    }

    /**
     * 由{@link #scheduleRefresh()}方法触发
     */
    public void refreshList(boolean force) {
        // force bypasses the pending and idle checks. The adapter is notified only when the model
        // has items, but the player is updated either way.
        if (!force && (!pendingSelect || !isListIdle())) {
            return;
        }
        if (!model.getItems().isEmpty()) {
            getAdapter().notifyDataChanged();
        }
        playSelectedVideo();
        pendingSelect = false;
    }

    /**
     * 把当前选中位置的视频设置给播放Fragment
     */
    public void playSelectedVideo() {
        // Does nothing while hidden or while the player is uninitialized. The index comes from the
        // row's selection, not from the model's selected index.
        if (!isShow()) {
            return;
        }
        if (!getPlayerFragment().isUninitialized()) {
            int playIndex = getRowView().getSelectedPosition();
            getPlayerFragment().setVideos(
                            ShortVideosDataHelper.getInstance().getShortVideos(
                                    playIndex
                            ),
                            null,
                            true);
        } else {
            TVCommonLog.isDebug();
        }
    }

    @Override
    public void onScrollStart() {
        super.onScrollStart();
        // Image requests for this fragment pause while the list scrolls and resume at scroll end;
        // resuming waits until the lifecycle has reached STARTED.
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        TVCommonLog.i("ShortVideoListFragment", "onScrollEnd");
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.STARTED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
    }

    /**
     * Created once on first use and kept across view recreation.
     */
    protected final BaseGridRowViewModel<ComponentViewHolder> getAdapter() {
        if (this.adapter == null) {
            this.adapter = createAdapter();
        }
        return adapter;
    }

    protected abstract BaseGridRowViewModel<ComponentViewHolder> createAdapter();

    protected abstract VerticalRowView createRowView();

    /**
     * Built lazily from createRowView. The ScrollStateListener is attached, and the adapter is set
     * through getAdapter, so the adapter exists first.
     */
    protected final VerticalRowView getRowView() {
        if (this.rowView == null) {
            this.rowView = createRowView();
            this.rowView.addOnScrollListener(new ScrollStateListener(this));
            this.rowView.setAdapter(getAdapter());
        }
        return rowView;
    }

    /**
     * Prefers the current player fragment when it is a ShortVideoPlayerFragment, otherwise the
     * window player registered for the short_video type. Once found it is cached and its lifecycle
     * observer is added one time; if both lookups return null, the next call tries again.
     */
    protected ShortVideoPlayerFragment getPlayerFragment() {
        if (playerFragment == null) {
            playerFragment = TvVideoUtils.castIfInstance(
                    MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment(),
                    ShortVideoPlayerFragment.class
            );
            if (playerFragment == null) {
                playerFragment = (ShortVideoPlayerFragment) MediaPlayerLifecycleManager.getInstance().getWindowPlayerFragment(PlayerType.short_video);
            }
            if (playerFragment != null) {
                getTVLifecycle().addObserver(FragmentLifecycleObserver.create(playerFragment));
            }
        }
        return playerFragment;
    }

    /**
     * Returns the player's definition index; autoScrollToLine uses it only for logging.
     */
    protected int getCurrentPlayerIndex() {
        return getPlayerFragment().getDefinitionIndex();
    }

}
