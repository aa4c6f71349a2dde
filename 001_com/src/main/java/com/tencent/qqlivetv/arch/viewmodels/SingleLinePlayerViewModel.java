/*
 * Runs a card with a cover image, an optional badge image and a small player window that
 * auto-plays one video while the card is visible. onDataReady sizes the layout by view type,
 * positions the player anchor view, builds a one-item video list and updates the title panel.
 * After that, onShowStateChanged either schedules a delayed start (message 1 on a main-thread
 * handler) or stops playback. The handler retries every 500 ms until the anchor view is ready,
 * then startPlayback hands the list to the shared single-line player fragment. AnchorListener
 * turns the title panel's focus state on or off as playback starts or the anchor is clipped or
 * shown.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import static com.lanvenex.video.kit.AutoDesignUtils.designpx2px;
import static com.lanvenex.video.kit.AutoDesignUtils.px2designpx;
import static com.lanvenex.video.util.ViewUtils.setLayoutHeight;
import static com.lanvenex.video.util.ViewUtils.setLayoutWidth;
import static com.lanvenex.video.util.ViewUtils.setViewSize;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SingleLinePlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.SingleLinePlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import anchor.ViewAnchor;
import app.dataengine.ReportDataEngine;
import app.databinding.FrameImageBinding;
import app.uikit.model.ModelGroupImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 单行播放器卡片，可见时延迟后在小窗中自动播放视频
 */
public class SingleLinePlayerViewModel extends GenericDataViewModel<SingleLinePlayerViewInfo> {

    /**
     * Holds at most one video and is rebuilt on every onDataReady; startPlayback returns early
     * while it is empty.
     */
    private final ArrayList<Video> videoList = new ArrayList<>();
    private SingleLinePlayerFragment playerFragment;
    private Anchor anchor;
    /**
     * Set in onDataReady; together with isVideoEmpty it decides whether visibility changes start
     * or stop playback at all.
     */
    private boolean isBound;
    private boolean isVideoEmpty;
    private VideoTitleViewModel playPanel;

    private AnchorListener fragmentListener = new AnchorListener();

    /**
     * The callback holds the card weakly, so a pending delayed message does not keep the card
     * reachable; only message 1 is handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new WeakHandlerCallback(this));

    private static class WeakHandlerCallback implements Handler.Callback {
        private final WeakReference<SingleLinePlayerViewModel> hostRef;

        WeakHandlerCallback(SingleLinePlayerViewModel host) {
            this.hostRef = new WeakReference<>(host);
        }

        @Override
        public boolean handleMessage(Message msg) {
            SingleLinePlayerViewModel host = hostRef.get();
            // 消息 1：锚点就绪后开始播放，否则 500ms 后重试
            if (msg.what == 1) {
                if (host != null) {
                    // If the card is not visible when the message fires, nothing is rescheduled
                    // and the retry chain ends until the next visible change.
                    if (host.isVisibleToUser()) {
                        if (host.binding != null && MediaPlayerLifecycleManager.getInstance().isAnchorReady(host.binding.headerView.iconView)) {
                            host.startPlayback();
                        } else {
                            // Removing first keeps at most one retry pending.
                            host.handler.removeMessages(1);
                            host.handler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

    private final class AnchorListener implements SingleLinePlayerFragment.PlaylistCallback {
        @Override
        public void onPlaybackStarted() {
            setPanelEnabled(true);
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onAnchorClipped() {
            setPanelEnabled(false);
        }

        @Override
        public void onAnchorShown() {
            // When the anchor reappears, the panel is re-enabled only if the player is actually
            // playing.
            if (getPlayerFragment2().isPlaybackActive2()) {
                setPanelEnabled(true);
            }
        }

    }

    public FrameImageBinding binding;

    @Override
    public void onDataChanged(String key, UiType uiType, String current, String payloads) {
        super.onDataChanged(key, uiType, current, payloads);
        // Forwards the style change to the nested model group, so the play panel gets the same
        // update.
        playerLifecycle.applyStyle(key, uiType, current, payloads);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.singleLinePlayerLayout, parent, false);
        onViewCreated(binding.getRoot());
        updateMarginLeft();
    }

    @Override
    protected void onShowStateChanged(boolean visible) {
        // Bound cards with a playable video schedule a start when shown and stop when hidden;
        // unbound or empty cards ignore visibility.
        if (visible && isBound && !isVideoEmpty) {
            scheduleAutoPlay();
        } else if (isBound && !isVideoEmpty) {
            stopPlayback();
        }
    }

    @Override
    protected Class<SingleLinePlayerViewInfo> getDataClass() {
        return SingleLinePlayerViewInfo.class;
    }

    @Override
    public void setItemInfo(ItemInfo iteminfo) {
        super.setItemInfo(iteminfo);
        if (iteminfo == null) {
            return;
        }
        DTReportInfo inData = super.getDtReportInfo();
        // Without report data, eid stays empty and the poster type is left unchanged; only cards
        // whose eid is "poster" are tagged as a play window.
        String eid = "";
        if (inData != null && inData.reportData != null) {
            eid = inData.reportData.get("eid");
        }
        if (TextUtils.equals(eid, "poster")) {
            inData.reportData.put("poster_type_tv", "play_window");
        }
    }

    public SingleLinePlayerFragment getPlayerFragment2() {
        // The fragment is looked up once and cached until onStop2. The callback is set on every
        // call because stopPlayback detaches it.
        if (playerFragment == null) {
            playerFragment = (SingleLinePlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.single_line);
        }
        if (playerFragment != null) {
            playerFragment.setPlaylistCallback(fragmentListener);
        }
        return playerFragment;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Lifecycle changes are passed on to nested models such as the play panel.
        playerLifecycle.bindAsync();
    }

    @Override
    public void setViewInfo(OneRefreshViewInfo viewInfoInput) {
        super.setViewInfo(viewInfoInput);
        DTReportInfo inData = getDtReportInfo();
        String eid = "";
        if (inData != null && inData.reportData != null) {
            eid = inData.reportData.get("eid");
        }
        if (TextUtils.equals(eid, "poster")) {
            inData.reportData.put("poster_type_tv", "play_window");
        }
        ReportDataEngine engine = getReportEngine();
        if (engine != null) {
            // The updated report info is stored under the incoming view's id so later reporting
            // sees the play-window tag.
            engine.updateDTReport(viewInfoInput.viewid, inData);
        }
    }

    @Override
    protected void onDataReady(SingleLinePlayerViewInfo data) {
        if (data == null) {
            isBound = false;
            isVideoEmpty = true;
            return;
        } else {
            binding.coverImage.setImageUrl(data.backgroundPic);
            binding.badgeImage.setVisibility(View.GONE);
            binding.badgeImage.setImageDrawable(null);
            // View types 4–6 use the narrower layout: for example, a 1600x500 frame and a 710x400
            // player instead of 1920x600 and 852x480.
            final boolean horizontal = isSpecialViewType(data.viewType);
            applyLayoutSize(horizontal);
            String eventPic = data.eventPic;
            if (!TextUtils.isEmpty(eventPic)) {
                GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this).asDrawable().load(eventPic).override(Target.SIZE_ORIGINAL), binding.badgeImage, drawable -> onEventPicLoaded(horizontal, drawable));
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.headerView.iconView.getLayoutParams();
            // Missing params get the default size; gravity and margins are set by the switch
            // below, and the params are always applied after it.
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(designpx2px(horizontal ? 710.0f : 852.0f), designpx2px(horizontal ? 400.0f : 480.0f));
            }
            // Types 1/4 align the player icon to the start, 3/6 to the end, and all other types
            // centre it. Margins are reapplied every time, since the layout size can change
            // while the alignment stays the same.
            switch (data.viewType) {
                case 1:
                case 4:
                    lp.gravity = Gravity.START;
                    setMargins(lp, getStartMargin(horizontal), getTopMargin(horizontal), 0, 0);
                    break;
                case 2:
                case 5:
                default:
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    setMargins(lp, 0, getTopMargin(horizontal), 0, 0);
                    break;
                case 3:
                case 6:
                    lp.gravity = Gravity.END;
                    setMargins(lp, 0, getTopMargin(horizontal), getEndMargin(horizontal), 0);
                    break;
            }
            binding.headerView.iconView.setLayoutParams(lp);

            videoList.clear();
            // Data is bound here, so onShowStateChanged schedules or stops playback as the card's
            // visibility changes.
            isBound = true;
            // A missing video or an empty vid marks the card as having nothing to play, which
            // stops onShowStateChanged from ever scheduling auto-play.
            isVideoEmpty = data.playVideo == null || TextUtils.isEmpty(data.playVideo.vid);
            getPlayPanel().updateTitleText(isBound, isVideoEmpty, data.playerTip);
            if (data.playVideo != null) {
                Video video = new Video();
                video.vid = data.playVideo.vid;
                video.title = data.playVideo.title;
                video.genre = data.playVideo.picUrl;
                video.hasFeature = data.playVideo.hasFeature;
                // Index 0 matches the openPlayAt(0) call in startPlayback.
                video.index = 0;
                videoList.add(video);
                getPlayPanel().updateViewData(data.playVideo);
            }
        }
        binding.executePendingBindings();
    }

    private boolean isSpecialViewType(int viewType) {
        return viewType == 4 || viewType == 5 || viewType == 6;
    }

    private void applyLayoutSize(boolean horizontal) {
        updateMarginLeft();

        if (binding == null) {
            return;
        }

        // Frame and cover share the same width, and the frame's minimum height equals the cover's
        // height, so the cover fills the card.
        setLayoutWidth(binding.frameLayout, designpx2px(horizontal ? 1600.0f : 1920.0f));
        binding.frameLayout.setMinimumHeight(designpx2px(horizontal ? 500.0f : 600.0f));
        setLayoutWidth(binding.coverImage, designpx2px(horizontal ? 1600.0f : 1920.0f));
        setLayoutHeight(binding.coverImage, designpx2px(horizontal ? 500.0f : 600.0f));

        setViewSize(binding.headerView.iconView, designpx2px(horizontal ? 710.0f : 852.0f), designpx2px(horizontal ? 400.0f : 480.0f));
        setViewSize(binding.headerView.imageView, designpx2px(horizontal ? 830.0f : 972.0f), designpx2px(horizontal ? 520.0f : 600.0f));
    }

    private static void setMargins(ViewGroup.MarginLayoutParams layoutParams, int start, int top, int end, int bottom) {
        layoutParams.leftMargin = start;
        layoutParams.rightMargin = end;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
    }

    private static int getStartMargin(boolean horizontal) {
        return designpx2px(horizontal ? 37.0f : 90.0f);
    }

    private static int getEndMargin(boolean horizontal) {
        return designpx2px(horizontal ? 37.0f : 90.0f);
    }

    private static int getTopMargin(boolean horizontal) {
        return designpx2px(horizontal ? 50.0f : 60.0f);
    }

    private void onEventPicLoaded(boolean horizontal, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The badge height is scaled to a width of 1600 (narrow layout) or 1740 design px, and
            // the badge is shown only if the result is at most 180. For example, 870x100 in the
            // wide layout gives 100*1740/870 = 200, so the badge stays hidden. Non-bitmap
            // drawables are never shown.
            int realH = px2designpx(drawable.getIntrinsicHeight()) * (horizontal ? 1600 : 1740) / px2designpx(drawable.getIntrinsicWidth());
            if (realH > 180) {
                return;
            }
            binding.badgeImage.setVisibility(View.VISIBLE);
            binding.badgeImage.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the list, enters the anchor, initialises the player into the small window on first use,
     * then opens the single video at index 0.
     */
    public void startPlayback() {
        TVCommonLog.isDebug();
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        SingleLinePlayerFragment fragment = getPlayerFragment2();
        if (fragment == null) {
            return;
        }
        fragment.setVideoList(videoList);
        Anchor anchor = getAnchor();
        if (anchor != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(anchor);
        }
        if (fragment.isUninitialized()) {
            fragment.enterPlayer();
            fragment.onWindowTypeChanged(MediaPlayerConstants.WindowType.SMALL);
        }
        fragment.openPlayAt(0);
    }

    private Anchor getAnchor() {
        // One anchor wraps the header icon view for the current fragment; onStop2 clears it so a
        // new one is built with the next fragment.
        if (anchor == null) {
            SingleLinePlayerFragment fragment = getPlayerFragment2();
            if (fragment != null) {
                ViewAnchor viewAnchor = new ViewAnchor(fragment);
                viewAnchor.setView(binding.headerView.iconView);
                anchor = viewAnchor;
            }
        }
        return anchor;
    }

    private void scheduleAutoPlay() {
        handler.removeMessages(1);
        // The auto-play delay comes from getDefaultInterval. Any earlier pending start is
        // cancelled, so only one delayed start exists.
        int interval = CommonUtils2.getDefaultInterval();
        // Message 1 leads to the handler's readiness check and, once the anchor view is ready, to
        // startPlayback.
        handler.sendEmptyMessageDelayed(1, interval);
    }

    private void stopPlayback() {
        TVCommonLog.isDebug();
        // The pending start is cancelled first, so a stop that arrives before the delay expires
        // also prevents a later start.
        handler.removeMessages(1);
        MediaPlayerLifecycleManager.getInstance().exitAnchor(anchor);
        setPanelEnabled(false);
        if (playerFragment != null) {
            // The callback is detached before exiting, so AnchorListener no longer toggles the
            // panel for this card.
            playerFragment.setPlaylistCallback(null);
            playerFragment.exitIfActive();
        }
    }

    private VideoTitleViewModel getPlayPanel() {
        // The panel is created once inside the player icon view and added to the model group, so
        // it follows this card's bind, unbind and style changes.
        if (playPanel == null) {
            playPanel = new VideoTitleViewModel();
            playPanel.initView(binding.headerView.iconView);
            playerLifecycle.addViewModel(playPanel);
        }
        OneRefreshViewInfo viewInfo = getViewInfo();
        ItemInfo itemInfo = getItemInfo();
        // View info, when present, takes precedence over item info on every call.
        if (viewInfo != null) {
            playPanel.setViewInfo(viewInfo);
        } else if (itemInfo != null) {
            playPanel.setItemInfo(itemInfo);
        }
        return this.playPanel;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        playerLifecycle.bind(owner);
    }

    public void setPanelEnabled(final boolean enabled) {
        if (this.playPanel != null) {
            playPanel.setFocusState(enabled);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        playerLifecycle.unbind(owner);
        binding.coverImage.setBackgroundDrawable(null);
        binding.badgeImage.setImageDrawable(null);
        super.onUnbind(owner);
    }

    @Override
    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        super.setOnClickListener(mOnClickListener);
        // Clicks on the title panel go to the same listener as the card.
        getPlayPanel().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        playerLifecycle.unbindAsync();
        // Dropping the anchor and fragment forces fresh lookups the next time playback starts.
        anchor = null;
        playerFragment = null;
    }

    /**
     * Nested models such as the play panel are bound, unbound and restyled through this group.
     */
    private ModelGroupImpl playerLifecycle = new ModelGroupImpl();

    private void updateMarginLeft() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getRootView().getLayoutParams();

        // On the selection page the card is shifted 90 design px to the left; everywhere else its
        // left margin is reset to 0.
        if (FrameManager.getInstance().getTopPageGeneric() instanceof SelectionActivity) {
            if (lp != null) {
                lp.leftMargin = designpx2px(-90.0f);
            }
        } else {
            if (lp != null) {
                lp.leftMargin = designpx2px(0.0f);
            }
        }

        getRootView().setLayoutParams(lp);
    }
}
