/*
 * Runs a short-video player on the home page and forwards preparing, played and completion events
 * to a PlayStateListener. It keeps one lazily created PlayerVideoInfo, whose source id is derived
 * by comparing a requested definition with the current definition setting. enterPlayer subscribes
 * to the play events. When a portrait maximum definition is available, enterPlayer applies it
 * through setDefinition. The listener is held strongly and may be null, in which case events are
 * ignored.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.text.TextUtils;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.HomeShortVideoPlayerPresenter;

import app.window.anchor.WindowAnchorListener;
import app.keys.MediaEvent;
import app.player4.PlayerVideoInfo;

import java.util.ArrayList;

public class HomeShortVideoPlayerFragment extends BasePlayerFragment<HomeShortVideoPlayerPresenter> {
    /**
     * Created on first use by getPlayerParams and reused afterwards, so every definition change
     * edits the same object.
     */
    private PlayerVideoInfo playerParams = null;
    /**
     * Strong reference that stays set until it is replaced; null means that play events are
     * ignored.
     */
    private PlayStateListener listener = null;
    private String definition = null;

    public HomeShortVideoPlayerFragment(PlayerType type) {
        super(type);
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    private PlayerVideoInfo getPlayerParams() {
        if (playerParams == null) {
            playerParams = new PlayerVideoInfo();
            playerParams.showName = String.valueOf(8);
            playerParams.setTitle("DISABLED");
            playerParams.setAutoNext(false);
            playerParams.setAdPlaying(false);
        }

        return playerParams;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
        // The requested definition is stored as the title override, while applyDefinition decides
        // the source id.
        getPlayerParams().setTitleOverride(this.definition);
        applyDefinition(this.definition);
    }

    /**
     * The source id is null for an empty or "auto" request. It is the request itself when the
     * current setting is empty or "auto". Otherwise it is the lower of the two, and only when that
     * differs from the current setting.
     */
    public void applyDefinition(String definition) {
        if (TextUtils.isEmpty(definition)) {
            getPlayerParams().setSourceId(null);

        } else if (TextUtils.equals(definition, "auto")) {
            getPlayerParams().setSourceId(null);

        } else {
            String cur = PlayDefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext());
            if (TextUtils.isEmpty(cur)) {
                getPlayerParams().setSourceId(definition);

            } else {
                if (TextUtils.equals(cur, "auto")) {
                    getPlayerParams().setSourceId(definition);

                } else {
                    // For example, if getMinDefinition returns the requested value because it is
                    // lower than the current one, that value becomes the source id. If it returns
                    // the current one, the source id is cleared.
                    String mx = PlayDefinitionUtils.getMinDefinition(cur, definition);

                    if (!TextUtils.equals(mx, cur)) {
                        getPlayerParams().setSourceId(mx);

                    } else {
                        getPlayerParams().setSourceId(null);
                    }
                }
            }
        }
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();

        ArrayList<String> list = new ArrayList<>();
        list.add("openPlay");
        list.add("preparing");
        list.add("played");
        list.add("completion");
        getEventBus().addEventListeners(list, this);

        // Only a non-empty portrait maximum replaces the definition; otherwise the params keep
        // whatever was set before.
        String best = PlayDefinitionUtils.getPortraitMaxDefinition();
        if (!TextUtils.isEmpty(best)) {
            setDefinition(best);
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        // A null event gives a null name, which matches no branch.
        String name = event == null ? null : event.getName();
        if (TextUtils.equals(name, "preparing")) {
            if (listener != null) {
                listener.onPreparing();
            }

        } else if (TextUtils.equals(name, "played")) {
            if (listener != null) {
                listener.onPlayed();
            }

        } else if (TextUtils.equals(name, "completion")) {
            if (listener != null) {
                listener.onCompletion();
            }
        }

        return null;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();
    }

    /**
     * Extends WindowAnchorListener, so one object receives both anchor and play-state callbacks.
     */
    public interface PlayStateListener extends WindowAnchorListener {
        /**
         * 准备播放
         */
        void onPreparing();

        /**
         * 播放
         */
        void onPlayed();

        /**
         * 播放完成
         */
        void onCompletion();
    }
}
