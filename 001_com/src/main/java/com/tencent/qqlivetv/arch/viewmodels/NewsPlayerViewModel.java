/*
 * Shows a news card whose selected video plays in a shared news player fragment anchored over the
 * card's info layout. A selection change, becoming visible, or a focus change queues a delayed
 * switch message on a main-looper handler. When the message fires and the anchor is ready,
 * playSelected hands the video list and index to the fragment; otherwise the message re-queues
 * itself every 500 ms. playingState drives the binding and is changed by playSelected, the
 * fragment callbacks, resetPlayerUi and stopPlayback. Hiding, unbinding or a play-model change
 * reported by OnePlayCompatibleHelper stops playback, and the helper is told of starts and stops
 * along the way.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import anchor.FragmentAnchor;

import app.config2.AutoPlayWatcher;
import app.config2.PlayerUtils;
import app.databinding.VideoCardBinding;
import app.home.JceDeepCopy;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.NewsPlayerFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.windowplayer.playhelper.OnePlayCompatibleHelper;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import jq.ColorParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewsPlayerViewModel extends BaseListViewModel<NewsPlayerViewModel.NewsData> {

    /**
     * Created lazily by getImageAdapter and reused across data binds.
     */
    private ImageAdapter imageAdapter;
    /**
     * Created lazily by getHandler; the focus code checks this field directly, so it only posts or
     * cancels the title runnable once some other path has created the handler.
     */
    private Handler handler;
    /**
     * Given to the binding in onCreateView; true while the player is shown in this card.
     */
    public ObservableBoolean playingState = new ObservableBoolean(false);
    public VideoCardBinding binding;
    private NewsData newsData;
    /**
     * Replaced by the bound data's list, and null when onBindData receives null data.
     */
    private ArrayList<Video> videoList = new ArrayList<>();
    /**
     * Looked up once from the lifecycle manager and cached; it stays null while the manager
     * returns no news fragment.
     */
    private NewsPlayerFragment playerFragment;
    private final FragmentCallbacks fragmentCallbacks = new FragmentCallbacks();

    private NewsPlayerFragment.PlaybackListener fragmentListener;
    /**
     * Built lazily in getAnchor once a fragment exists, then kept for the life of this view model.
     */
    private Anchor anchor;
    public final OnePlayCompatibleHelper onePlayHelper;

    public NewsPlayerViewModel() {
        // The helper key joins the class name with this instance's hashCode, so each view model
        // registers under its own key.
        onePlayHelper = new OnePlayCompatibleHelper("" + "NewsPlayerViewModel" + hashCode());
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), ResourceIds2.newsPlayerLayout, parent, false);
        binding.setVariable(58, playingState);

        binding.recyclerView.setItemAnimator(null);
        ColorParser.setTagWithLimit(binding.getRoot(), R.id.maxValueTag, Integer.MAX_VALUE);
        binding.posterImage.setDisableSizeMultiplier(true);

        onViewCreated(binding.getRoot());
        bindRecyclerView(binding.recyclerView);
    }

    @Override
    protected void onShowStateChanged(boolean showed) {
        // On becoming visible, the card re-attaches the image adapter and shows the current
        // video's details. If the slide to the current index succeeds, it clears any pending
        // switch and queues one new switch, so only one start attempt is pending.
        if (showed) {
            if (binding != null) {
                binding.recyclerView.setAdapter(getImageAdapter());
            }
            int index = getPosition();
            if (binding != null && videoList != null && index < videoList.size()) {
                binding.setVideo(videoList.get(index));
            }
            if (slideToPosition(index, false)) {
                getHandler().removeMessages(MSG_SWITCH_PLAYER);
                getHandler().sendEmptyMessageDelayed(MSG_SWITCH_PLAYER, SWITCH_DELAY_DURATION);
            }
        } else {
            // When the card is hidden, playback always stops if the pause-sensitive setting is on;
            // otherwise it stops only when the anchor is in mini mode.
            if (PlayerUtils.isOnPauseSensitive()) {
                stopPlayback();
            } else {
                if (anchor != null && anchor.isMiniMode()) {
                    stopPlayback();
                }
            }
        }
    }

    /**
     * Cancels any queued start, leaves the anchor and detaches this model's callbacks from the
     * fragment before marking the card stopped; executePendingBindings applies the playingState
     * change right away instead of on the next frame.
     */
    private void stopPlayback() {
        getHandler().removeMessages(MSG_SWITCH_PLAYER);
        MediaPlayerLifecycleManager.getInstance().exitAnchor(anchor);
        if (playerFragment != null) {
            playerFragment.exitIfActive();
            playerFragment.setPlaybackListener(null);
        }
        playingState.set(false);
        onePlayHelper.onPlayStateChanged(PlayState.stop);
        binding.executePendingBindings();
    }

    @Override
    public void setPosition(int position) {
        // Only a real change of position does any work. When visible, the card shows the new video
        // and, after a successful slide, resets the player UI unless the fragment is full-window,
        // then restarts the timer. The selection report runs even when the card is not visible.
        if (getPosition() != position) {
            super.setPosition(position);
            if (isVisibleToUser()) {
                if (binding != null && videoList != null && position < videoList.size()) {
                    binding.setVideo(videoList.get(position));
                }
                if (slideToPosition(position, false)) {
                    if (playerFragment == null || !playerFragment.isFullWindow()) {
                        resetPlayerUi();
                    }
                    getHandler().removeMessages(MSG_SWITCH_PLAYER);
                    getHandler().sendEmptyMessageDelayed(MSG_SWITCH_PLAYER, SWITCH_DELAY_DURATION);
                }
            }
            reportItemClick(position);
        }
    }

    /**
     * Moves the selection and details only: unlike setPosition, it does not reset the player,
     * queue a start or report. The caller must pass an index within videoList.
     */
    public void setSelectedIndex(int index) {
        if (getPosition() != index) {
            super.setPosition(index);
            slideToPosition(index, false);
            binding.setVideo(videoList.get(index));
        }
    }

    @Override
    public float getFocusScale() {
        // A scale of 1 keeps the card at its normal size when focused.
        return 1;
    }

    @Override
    public void setupItemView(NavigationLayoutParams params) {
        updateViewSize(params);
    }

    /**
     * Gives the frame and info layouts the same content size, converted from design pixels; null
     * params leave both sizes unchanged.
     */
    private void updateViewSize(NavigationLayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        ViewUtils.setViewSize(binding.frameLayout, AutoDesignUtils.designpx2px(layoutParams.getContentWidth()), AutoDesignUtils.designpx2px(layoutParams.getContentHeight()));
        ViewUtils.setViewSize(binding.infoLayout, AutoDesignUtils.designpx2px(layoutParams.getContentWidth()), AutoDesignUtils.designpx2px(layoutParams.getContentHeight()));
    }

    /**
     * Returns null until a news fragment is available; after that, the anchor over infoLayout is
     * created once and reused.
     */
    private Anchor getAnchor() {
        if (anchor == null) {
            NewsPlayerFragment fragment = getPlayerFragment3();
            if (fragment != null) {
                anchor = new FragmentAnchor(binding.infoLayout, fragment);
            }
        }
        return anchor;
    }

    private NewsPlayerFragment getPlayerFragment3() {
        if (playerFragment == null) {
            playerFragment = (NewsPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.news);
        }
        return playerFragment;
    }

    /**
     * The handler runs on the main looper, so queued switches and the title runnable run on the UI
     * thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new MessageHandlerCallback(this));
        }
        return handler;
    }

    /**
     * The delay in milliseconds before a queued switch tries to play, and between retries while
     * the anchor is not ready.
     */
    private static final int MSG_SWITCH_PLAYER = 1;
    private static final int SWITCH_DELAY_DURATION = 500;

    /**
     * Holds the view model weakly, so a pending message does not keep a discarded view model
     * alive; a cleared reference drops the message.
     */
    private static class MessageHandlerCallback implements Handler.Callback {
        private final WeakReference<NewsPlayerViewModel> viewModelRef;

        MessageHandlerCallback(NewsPlayerViewModel viewModel) {
            this.viewModelRef = new WeakReference<>(viewModel);
        }

        @Override
        public boolean handleMessage(Message msg) {
            NewsPlayerViewModel viewModel = viewModelRef.get();
            if (viewModel == null) {
                return false;
            }
            // A message that arrives while the card is not visible is dropped without retry. When
            // the card is visible but the anchor is not ready, the message re-queues itself: a
            // start queued at 0 ms retries at 500, 1000 and so on, until infoLayout's anchor is
            // ready or the card hides.
            if (msg.what == MSG_SWITCH_PLAYER && viewModel.isVisibleToUser()) {
                if (viewModel.binding != null && MediaPlayerLifecycleManager.getInstance().isAnchorReady(viewModel.binding.infoLayout)) {
                    viewModel.onePlayHelper.onPlayStateChanged(PlayState.playing);
                    viewModel.startPlayback();
                } else {
                    viewModel.getHandler().removeMessages(MSG_SWITCH_PLAYER);
                    viewModel.getHandler().sendEmptyMessageDelayed(MSG_SWITCH_PLAYER, SWITCH_DELAY_DURATION);
                }
            }
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Anchor anchor = getAnchor();
        // In mini mode a queued start is replaced by an immediate full-window play before the size
        // switch, so the click does not race the 500 ms timer.
        if (playerFragment != null && anchor != null && anchor.isMiniMode()) {
            // The interaction mark and the player size switch happen whether or not a start was
            // queued; outside mini mode, the click only reaches the base handler.
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            if (getHandler().hasMessages(MSG_SWITCH_PLAYER)) {
                getHandler().removeMessages(MSG_SWITCH_PLAYER);
                playSelected(true);
            }
            BaseLifecycleManager.doSwitchPlayerSize();
        }
        super.onClick(view);
    }

    /**
     * Selects the title one second after focus; onFocusChange posts and cancels it, and onUnbind
     * cancels it.
     */
    private Runnable focusRunnable = () -> NewsPlayerViewModel.this.setFocusSelected();

    private void setFocusSelected() {
        binding.titleText.setSelected(true);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Selection is cleared at once on every focus change, so the title is only selected after
        // focus has been held for 1000 ms.
        if (hasFocus) {
            binding.titleText.setSelected(false);
            if (handler != null) {
                handler.removeCallbacks(focusRunnable);
                handler.postDelayed(focusRunnable, 1000);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(focusRunnable);
            }
            binding.titleText.setSelected(false);
        }

        if (playerFragment != null) {
            // Focus also wakes an uninitialized fragment. A switch is queued only if none is
            // pending, so repeated focus changes do not push the start further back.
            if (playerFragment.isUninitialized()) {
                playerFragment.enterPlayer();
            }
            //触发播放
            if (!getHandler().hasMessages(MSG_SWITCH_PLAYER)) {
                getHandler().sendEmptyMessageDelayed(MSG_SWITCH_PLAYER, SWITCH_DELAY_DURATION);
            }
            //设置静音
            playerFragment.setSoundOff(hasFocus);
        }
    }

    @Override
    protected void onBindData(NewsData data) {
        // Replaces the list and the image adapter's content; null data sets the list to null and
        // skips the poster load.
        newsData = data;
        videoList = newsData == null ? null : newsData.videos;
        getImageAdapter().submitList(videoList);

        if (newsData != null) {
            GlideServiceHelper.getGlideService().into(binding.posterImage, newsData.imageUrl, new DrawableSetter() {
                @Override
                public void setDrawable(Drawable drawable) {
                    applyPosterDrawable(drawable);
                }
            });
        }
    }

    private ImageAdapter getImageAdapter() {
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
        }
        return imageAdapter;
    }

    /**
     * Fixes the poster height at 64 design pixels and scales the width by the image's aspect
     * ratio, capped at 150 design pixels. At unit scale, a 200x100 image gives 200*64/100 = 128,
     * under the cap, while 400x100 gives 256, which is capped to 150. A null image or one with
     * zero height falls back to wrap content.
     */
    private void applyPosterDrawable(Drawable drawable) {
        ViewGroup.LayoutParams params = binding.posterImage.getLayoutParams();
        params.height = AutoDesignUtils.designpx2px(POSTER_MAX_HEIGHT);
        if (drawable == null || drawable.getIntrinsicHeight() == 0) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = Math.min(drawable.getIntrinsicWidth() * AutoDesignUtils.designpx2px(POSTER_MAX_HEIGHT) / drawable.getIntrinsicHeight(), AutoDesignUtils.designpx2px(POSTER_MAX_WIDTH));
        }
        binding.posterImage.setLayoutParams(params);
        binding.posterImage.setImageDrawable(drawable);
    }

    private static final float POSTER_MAX_HEIGHT = 64.0F;
    private static final float POSTER_MAX_WIDTH = 150.0F;

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // Attached after the base bind; modelListener stops playback when the helper reports a
        // model change while this card is playing.
        onePlayHelper.attach(binding.infoLayout, modelListener);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        // Cancels the title runnable, detaches the helper and stops playback, which also clears
        // any queued switch.
        super.onUnbind(owner);
        if (handler != null) {
            handler.removeCallbacks(focusRunnable);
        }
        onePlayHelper.detach();
        stopPlayback();
    }

    /**
     * Bound data: the poster url and the video list that both the image list and the player use.
     */
    public static final class NewsData {
        public String imageUrl;
        public ArrayList<Video> videos;
    }

    private class ImageAdapter extends ArrayAdapter<Video, ImageViewHolder> {
        /**
         * Ids come from the video's hashCode, or -1 for a null entry.
         */
        @Override
        protected long getStableId(Video video) {
            return video == null ? -1L : video.hashCode();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            Video video = getItem(position);
            if (video == null) {
                return;
            }
            // The image url is read from the video's genre field.
            holder.imageView.setImageUrl(video.genre);
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (parent == null) {
                return null;
            }
            NetworkImageView imageView = new NetworkImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ImageViewHolder(imageView);
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        public final NetworkImageView imageView;
        ImageViewHolder(NetworkImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    /**
     * Plays the current position, and does nothing when the position is out of range. The anchor
     * is entered first, then the fragment gets the whole list and opens at the index. playingState
     * is set here only when the anchor is already ready; otherwise it is left to onAnchorShown.
     */
    private void playSelected(boolean fullWindow) {
        int index = getPosition();
        if (index < 0 || index >= videoList.size()) {
            return;
        }
        NewsPlayerFragment fragment = getPlayerFragment3();
        MediaPlayerLifecycleManager.getInstance().enterAnchor(getAnchor());
        if (fragment != null) {
            if (fragment.isUninitialized()) {
                fragment.enterIfReady();
            }
            fragment.setVideoList(videoList);
            fragment.openPlayAt(index, fullWindow);
            fragment.setPlaybackListener(fragmentCallbacks);
        }
        Anchor anchor = getAnchor();
        if (anchor != null && anchor.isReady()) {
            playingState.set(true);
            binding.executePendingBindings();
        }

        binding.setVideo(videoList.get(index));
    }

    /**
     * Marks the card as not playing and asks the fragment to resume; setPosition uses it when the
     * selection changes outside full window.
     */
    private void resetPlayerUi() {
        playingState.set(false);
        if (binding != null) {
            binding.executePendingBindings();
        }
        if (playerFragment != null) {
            playerFragment.resumePlayer2();
        }
    }

    /**
     * Mirrors anchor visibility into playingState and the helper. Only openPlay events reach the
     * external listener; completion and any other action are ignored.
     */
    private class FragmentCallbacks implements NewsPlayerFragment.PlaybackListener {
        @Override
        public void onAnchorShown() {
            playingState.set(true);
            binding.executePendingBindings();
            onePlayHelper.onPlayStateChanged(PlayState.playing);

        }

        @Override
        public void onAnchorClipped() {
            playingState.set(false);
            binding.executePendingBindings();
            onePlayHelper.onPlayStateChanged(PlayState.stop);

        }

        @Override
        public void onEvent(int event, String action) {
            switch (action) {
                case "openPlay":
                    onFragmentEvent(event,action);
                    break;
                case "completion":
                    break;
            }
        }
    }

    /**
     * Forwards to the listener given to setFragmentListener and does nothing when none is set.
     */
    public void onFragmentEvent(int event, String action) {
        if (fragmentListener != null) {
            fragmentListener.onEvent(event, action);
        }
    }

    public void startPlayback() {
        playSelected(false);
    }

    public void setFragmentListener(NewsPlayerFragment.PlaybackListener listener) {
        this.fragmentListener = listener;
    }

    /**
     * Reports the newly selected video using its report data tagged with poster_type_tv
     * play_window, and an empty eid falls back to poster. An out-of-range position or missing
     * report data skips the report.
     */
    private void reportItemClick(int position) {
        if (videoList == null || position >= videoList.size() || position < 0) {
            return;
        }
        DTReportInfo reportInfo = JceDeepCopy.copyDTReportInfo(videoList.get(position).dtReportInfo);
        if (reportInfo == null || reportInfo.reportData == null) {
            return;
        }
        String eid = reportInfo.reportData.get("eid");
        if (TextUtils.isEmpty(eid)) {
            eid = "poster";
        }

        reportInfo.reportData.put("poster_type_tv", "play_window");
        DatongReportHelper.reportEvent(getItemView(), eid, reportInfo.reportData);
    }

    private OnePlayCompatibleHelper.ModelCallback modelListener = model -> onPlayModelChanged(model);

    private void onPlayModelChanged(BasePlayModel model) {
        // Another play model taking over stops this card's player only when it is currently
        // playing.
        if (playingState.get()) {
            stopPlayback();
        }
    }
}
