package app.detail2;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

import java.lang.ref.WeakReference;

/**
 * Hands the lifecycle of the page that shows a window player on to that player: resume and pause
 * go to the player, stop takes its video view down and destroy exits it. The player is held
 * weakly, so a page that outlives it does not keep it alive.
 */
public final class FragmentLifecycleObserver implements TvLifecycleObserver {

    private final WeakReference<AbstractPlayerFragment<?, ?>> playerRef;

    private FragmentLifecycleObserver(AbstractPlayerFragment<?, ?> player) {
        playerRef = new WeakReference<>(player);
    }

    public static FragmentLifecycleObserver create(AbstractPlayerFragment<?, ?> player) {
        return new FragmentLifecycleObserver(player);
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        AbstractPlayerFragment<?, ?> player = playerRef.get();
        if (player == null) {
            return;
        }
        switch (callback.getEvent()) {
            case ON_RESUME:
                player.resumePlayer();
                break;
            case ON_PAUSE:
                player.pausePlayer();
                break;
            case ON_STOP:
                player.stopVideoView();
                break;
            case ON_DESTROY:
                player.exitIfActive();
                break;
            default:
                break;
        }
    }
}
