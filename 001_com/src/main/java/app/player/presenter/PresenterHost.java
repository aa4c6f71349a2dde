/*
 * Declares what a module needs from its owner: lifecycle ownership, event bus, dispatcher, player
 * helper and manager, and a liveness check. SubModule implements it by delegating.
 */
package app.player.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.config2.AbstractPlayPresenter;
import app.config2.PlayerEventDispatcher;
import app.keys.EventBus2;
import app.player2.MediaPlayerManager;

public interface PresenterHost extends LifecycleOwner, TVLifecycleOwner {
    EventBus2 getEventBus();

    PlayerEventDispatcher getEventDispatcher();

    AbstractPlayPresenter<?> getPlayerHelper();

    MediaPlayerManager getPlayerMgr();

    boolean isAlive();
}
