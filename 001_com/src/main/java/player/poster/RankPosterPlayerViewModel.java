/*
 * Binds a PlayableID to a rank-list player component whose view is never focusable, and keeps two
 * playable slots: latestPlayable is set on every bind, and activePlayable moves to it only when
 * syncPlayable is called. Attaching to a lifecycle clears the active slot. The player is hidden
 * and its view detached on data change, on state 3 and on each poster focus, which also logs a
 * tracking event and marks a user interaction. The listener is only stored here.
 */
package player.poster;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.tencent.qqlivetv.arch.list.compositive.player.RankListPlayerViewComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.config2.AutoPlayWatcher;
import app.detail2.DetailPageUtils;
import app.viewmodel2.BaseComponentViewModel;

import evmedor.EvmeDor;

public class RankPosterPlayerViewModel extends BaseComponentViewModel<PlayableID, RankListPlayerViewComponent> {
    protected PosterPlayerCallback listener;
    /**
     * Set in the constructor through the overridable createLogTag, which runs before subclass
     * field initializers, so an override must not rely on its own fields.
     */
    protected final String logTag;

    @Nullable
    private PlayableID activePlayable;
    @Nullable
    private PlayableID latestPlayable;

    @Override
    public void onDataChanged(String str, UiType uiType, String str2, String str3) {
        super.onDataChanged(str, uiType, str2, str3);
        resetPlayerState();
    }

    @Override
    public void initView(@NonNull View view) {
        super.initView(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        setViewSize(RankListPlayerViewComponent.PLAYER_WIDTH, RankListPlayerViewComponent.PLAYER_HEIGHT);
    }

    @Override
    protected Class<PlayableID> getDataClass() {
        return PlayableID.class;
    }

    public boolean supportsFocusMemory() {
        return true;
    }

    protected String createLogTag() {
        // Appending hashCode lets the logs of different instances be told apart.
        return "AbsChannelPosterPlayerViewModel_" + hashCode();
    }

    public RankPosterPlayerViewModel() {
        this.logTag = createLogTag();
    }

    @Override
    public RankListPlayerViewComponent createComponent() {
        RankListPlayerViewComponent channelPlayerViewComponent = new RankListPlayerViewComponent();
        channelPlayerViewComponent.setInitialized(true);
        return channelPlayerViewComponent;
    }

    @Override
    protected void onBindData(@NonNull PlayableID playableID) {
        super.onBindData(playableID);
        updateData(playableID);
    }

    public void setListener(PosterPlayerCallback listener) {
        this.listener = listener;
    }

    public void syncPlayable() {
        // Compares by reference, so an equal but distinct PlayableID still replaces the active
        // one.
        if (this.activePlayable != this.latestPlayable) {
            clearActivePlayable();
            this.activePlayable = this.latestPlayable;
        }
    }

    public void clearActivePlayable() {
        this.activePlayable = null;
    }

    protected void updateData(PlayableID playable) {
        this.latestPlayable = playable;
        // The playable check only feeds the log; the value is stored either way.
        boolean xPlayable = DetailPageUtils.isPlayableId(playable);
        TVCommonLog.i(this.logTag, "updateData: playable: " + xPlayable);
    }

    @Override
    protected void onStateChanged(int i) {
        super.onStateChanged(i);
        if (i == 3) {
            resetPlayerState();
        }
    }

    protected void resetPlayerState() {
        getComponent().setPlayerVisible(false);
        getComponent().setPlayerView(null);
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        super.onFocusChange(view, z);
        // Acts on isFocusedState after the base handler has run, not on the z argument.
        if (isFocusedState()) {
            onPosterPlayFocused();
        }
    }

    @Override
    protected void onAttachLifecycle(@NonNull TVLifecycleOwner tVLifecycleOwner) {
        // Clears the active slot before the base attach, so each attach starts empty until
        // syncPlayable copies the latest bound value.
        clearActivePlayable();
        super.onAttachLifecycle(tVLifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(@NonNull TVLifecycleOwner tVLifecycleOwner) {
        super.onDetachLifecycle(tVLifecycleOwner);
    }

    @Override
    protected void onPosterPlayFocused() {
        super.onPosterPlayFocused();
        EvmeDor.trackEvent("event_on_poster_play_focused");
        AutoPlayWatcher.getInstance().markUserInteraction(1);
        resetPlayerState();
    }
}
