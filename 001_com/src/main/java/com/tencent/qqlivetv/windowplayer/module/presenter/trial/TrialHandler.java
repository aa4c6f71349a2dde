/*
 * Base class for the preview prompt handlers. It holds the pre-auth data, the view and the display
 * state that decides persistence and timeout. setAuthData copies persistence and countdown from
 * new data and hands the data to the subclass's bindAuthData. Subclasses fill the view there and
 * in refresh.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.trial;

import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.windowplayer.module.view.PreviewView;

import java.util.concurrent.TimeUnit;

public abstract class TrialHandler {

    protected PreAuthData authData = null;
    protected final PreviewView previewView;
    private boolean shown = false;
    /**
     * Copied from is_fade_on_active each time new pre-auth data is set.
     */
    private boolean persistent = false;
    /**
     * Long.MIN_VALUE until pre-auth data arrives. Example: fade_countdown_seconds 5 gives 5000 ms.
     */
    private long timeoutMillis = Long.MIN_VALUE;

    protected TrialHandler(PreviewView previewView) {
        this.previewView = previewView;
    }

    public void setAuthData(PreAuthData authData) {
        // Only a different reference rebinds; passing the same object again does nothing.
        if (this.authData != authData) {
            this.authData = authData;
            this.persistent = this.authData.is_fade_on_active;
            this.timeoutMillis = TimeUnit.SECONDS.toMillis(authData.fade_countdown_seconds);
            bindAuthData(authData);
        }
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isShown() {
        return shown;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean markShownOnce() {
        // Returns true only on the first call while persistent. Later calls, and any call while
        // not persistent, return false. Subclass overrides of isPersistent decide this.
        if (isPersistent() && !shown) {
            shown = true;
            return true;
        }
        return false;
    }

    public abstract void refresh();

    protected abstract void bindAuthData(PreAuthData data);

    public abstract boolean onFirstAction(PlayerContext context, MediaPlayerManager player);

    public abstract boolean onSecondAction(PlayerContext context, MediaPlayerManager player);

    public void onShown() {}
}
