/*
 * Shows a full-screen poster while the player reports a pause-ad display state, and hides it again
 * when the ad detaches or playback stops. Player events drive the flow: "pauseAdAttached" reads
 * the player's display state, and "pauseAdDetached" or "stop" hide the poster and clear the stored
 * state. The poster component bound in onViewCreated reads the poster URL and the shown flag
 * through this host's LiveData. The poster URL comes from the video collection on "prepared" and
 * from cover control info, and the later non-empty value wins.
 */
package app.player.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenPosterComponent;

import app.player.base.BasePlayerData;
import app.player.base.DisplayState;
import player.callback.CoverControlListener;

/**
 * 广告暂停播放界面
 */
public class PauseAdPresenter2 extends PresenterBase implements FullScreenPosterComponent.PosterHost {
    /**
     * Keys that isPauseAdKey claims while a pause ad is stored: up, down, menu, left and right.
     * Any other key, such as back, gets false.
     */
    private static final int[] keyCodes = new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT};

    /**
     * Cleared to null in deactivate, so a later activation starts without a poster until
     * "prepared" or cover info sets one.
     */
    private final MutableLiveData<String> posterUrlData = new MutableLiveData<>();
    /**
     * Whether the poster is shown. showPauseAd and hidePauseAd read the old value before writing
     * the new one, so the shown and hidden player events fire only on a real change.
     */
    private final MutableLiveData<Boolean> adShownData = new MutableLiveData<>();
    // 当前暂停广告的展示信息，广告移除后置空
    private DisplayState pauseAdInfo;
    private HiveView posterView;
    private PauseAdListener listener;

    public PauseAdPresenter2(PresenterOwner presenterOwner) {
        super(presenterOwner);
    }

    /**
     * Reads the flag before writing false, so the hidden event is dispatched only on a
     * shown-to-hidden change. A detach followed by presenter stop dispatches it once.
     */
    private void hidePauseAd() {
        boolean hasShown = LiveDataUtils.isTrue(adShownData.getValue());
        adShownData.setValue(false);
        if (hasShown) {
            getHelper().dispatchPlayerEvent("full_screen_pause_ad_hidden");
        }
    }

    /**
     * A null info or an empty horizontal image URL leaves the current poster URL unchanged.
     */
    private void onCoverInfoChanged(CoverControlInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.imageUrlHz)) {
            posterUrlData.setValue(info.imageUrlHz);
        }
    }

    /**
     * Nothing changes if the player data or display state is missing, or if the state is not a
     * pause-ad state. pauseAdInfo stays as it was in those cases. The listener is told on every
     * qualifying attach event, but the player event fires only on the first show.
     */
    private void onPauseAdAttached() {
        BasePlayerData data = getHelper().getPlayerData();
        if (data == null) {
            return;
        }
        DisplayState displayState = data.getDisplayState();
        if (displayState == null) {
            return;
        }
        int state = displayState.state;
        if (isPauseAdState(state)) {
            pauseAdInfo = displayState;
            showPauseAd();
            if (listener != null) {
                listener.onAdShown();
            }
        }
    }

    /**
     * The listener is told only if an ad was stored. Clearing pauseAdInfo afterwards makes
     * isPauseAdKey return false, and a second detach, such as "stop" after "pauseAdDetached", does
     * not notify the listener again.
     */
    private void onPauseAdDetached() {
        hidePauseAd();
        if (pauseAdInfo != null) {
            if (listener != null) {
                listener.onAdHidden(pauseAdInfo.fullScreen);
            }
        }
        pauseAdInfo = null;
    }

    /**
     * Uses the collection's cover image as the poster. An absent player manager, an absent
     * collection or an empty URL leaves the poster unchanged.
     */
    private void onPrepared() {
        if (getPlayerMgr() == null) {
            return;
        }
        VideoCollection collection = getPlayerMgr().getVideoCollection();
        if (collection == null) {
            return;
        }
        String poster = collection.coverImageUrl;
        if (!TextUtils.isEmpty(poster)) {
            posterUrlData.setValue(poster);
        }
    }

    private void showPauseAd() {
        boolean hadShown = LiveDataUtils.isTrue(adShownData.getValue());
        adShownData.setValue(true);
        if (!hadShown) {
            getHelper().dispatchPlayerEvent("full_screen_pause_ad_shown");
        }
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        // "stop" shares the detach handler, so stopping playback also drops the stored ad state.
        getEventDispatcher().subscribeAll("pauseAdAttached").setNoArgAction(this::onPauseAdAttached);
        getEventDispatcher().subscribeAll("pauseAdDetached", "stop")
                .setNoArgAction(this::onPauseAdDetached);
        getEventDispatcher().subscribeAll("prepared").setNoArgAction(this::onPrepared);
        getHelper().observeModel(CoverControlListener.class, this::onCoverInfoChanged);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // Resets both LiveData values so the bound component sees no stale poster or shown flag
        // after deactivation.
        posterUrlData.setValue(null);
        adShownData.setValue(false);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        posterView = (HiveView) findViewById(R.id.pauseAdPoster);
        if (posterView != null) {
            // The component is bound only when the layout contains the poster view. It takes this
            // presenter as its PosterHost.
            FullScreenPosterComponent component = new FullScreenPosterComponent(this);
            posterView.bind(component, this);
        }
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        // Only the shown flag is cleared here. pauseAdInfo and the listener are handled by the
        // detach handler.
        hidePauseAd();
    }


    public boolean isPauseAdKey(int keyCode) {
        if ((pauseAdInfo == null) || !isPauseAdState(pauseAdInfo.state)) {
            return false;
        }
        for (int k : keyCodes) {
            if (k == keyCode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public LiveData<String> getPosterUrl() {
        return posterUrlData;
    }

    public void setListener(PauseAdListener listener) {
        this.listener = listener;
    }

    @Override
    public DisplayState getAdInfo() {
        return pauseAdInfo;
    }

    @Override
    public LiveData<Boolean> getAdStateLiveData() {
        return adShownData;
    }

    @Override
    public View getHostView() {
        return posterView;
    }

    /**
     * Both the attach handler and isPauseAdKey use this check to tell whether a display state
     * counts as a pause ad.
     */
    private boolean isPauseAdState(int state) {
        return state == 4 || state == 3;
    }

    @Override
    public boolean shouldAnimate() {
        return true;
    }

    public interface PauseAdListener {
        void onAdShown();

        /**
         * 隐藏广告
         *
         * @param fullScreen 是否是全屏界面
         */
        void onAdHidden(boolean fullScreen);
    }
}
