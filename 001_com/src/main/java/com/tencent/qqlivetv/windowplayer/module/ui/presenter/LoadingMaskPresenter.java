/*
 * Covers the player with an opaque dark mask from entry until the media session reaches a state in
 * a fixed list. That list holds the ad started or paused states, starting, started, paused, user
 * paused, completed and error. On each "media_state_changed" event the mask is hidden if any
 * listed state matches, and shown again otherwise.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import app.keys.MediaEvent;

import app.player2.MediaPlayerManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.dispatch.Matcher2;

public class LoadingMaskPresenter extends BasePresenter<CommonView> {
    private List<MediaState> maskStates = null;

    public LoadingMaskPresenter(PlayerType playerType, ModuleStub moduleStub) {
        // The third argument is the current debug-log setting.
        super(playerType, moduleStub, TVCommonLog.isDebug());
    }

    private void hideMask() {
        // Set to INVISIBLE rather than GONE, so the view keeps its layout space.
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    private void showMask() {
        createView();
        // createView runs first so that a mask hidden before any view existed can still appear.
        if (mView != null && mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("media_state_changed")
                .thenAccept(this::onMediaStateChanged);
    }

    @Override
    public void onCreateView() {
        // Built in code, not from a layout; the color has full alpha, so the mask hides the video
        // beneath it.
        mView = new CommonView(getContext());
        mView.setBackgroundColor(0xFF1E1E1E);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        // Shown at once on entry, before any state event arrives.
        showMask();
    }

    private List<MediaState> getMediaStates() {
        if (maskStates == null) {
            List<MediaState> list = createMediaStateList();
            // Built once and cached; if an override returns null, the empty list is cached, no
            // state ever matches, and every state change shows the mask.
            maskStates = list == null ? Collections.emptyList() : list;
        }
        return maskStates;
    }

    /**
     * Subclasses can override this to change which states hide the mask.
     */
    protected List<MediaState> createMediaStateList() {
        return Arrays.asList(
                MediaState.PRE_AD_STARTED,
                MediaState.PRE_AD_PAUSED,
                MediaState.MID_AD_STARTED,
                MediaState.MID_AD_PAUSED,
                MediaState.POST_AD_STARTED,
                MediaState.POST_AD_PAUSED,
                MediaState.STARTING,
                MediaState.STARTED,
                MediaState.PAUSED,
                MediaState.USER_PAUSED,
                MediaState.COMPLETED,
                MediaState.ERROR
        );
    }

    protected void onMediaStateChanged(MediaEvent event, MediaPlayerManager mediaPlayerManager) {
        List<MediaState> states = getMediaStates();
        // The session is matched against each state in list order, and the loop stops at the first
        // match.
        Matcher2 matcher = mediaPlayerManager.getSession();
        boolean matches = false;
        for (MediaState state : states) {
            if (matcher.matches(state)) {
                matches = true;
                break;
            }
        }
        // Example: a state change into STARTED matches and hides the mask; any state not in the
        // list shows it again.
        if (matches) {
            TVCommonLog.i("LoadingMaskPresenter", "onMediaStateChanged: " + mediaPlayerManager.isMediaPlayerPrepared());
            hideMask();
        } else {
            showMask();
        }
    }
}
