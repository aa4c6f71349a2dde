package app.detail2;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Hands the lifecycle of the page that shows a window player on to that player: resume and pause
 * go to the player, stop takes its video view down and destroy exits it. The player is held
 * weakly, so a page that outlives it does not keep it alive.
 */
public final class FragmentLifecycleObserver implements TvLifecycleObserver {

    private final WeakReference<AbstractPlayerFragment<?, ?>> playerRef;
    /**
     * Set instead of playerRef for a page that shows the shared window player: the events go to
     * the player current when they come, while the page is alive and the player is in the page's
     * activity (a player that has moved on to another page is left alone).
     */
    private final WeakReference<Fragment> pageRef;

    private FragmentLifecycleObserver(AbstractPlayerFragment<?, ?> player) {
        playerRef = new WeakReference<>(player);
        pageRef = null;
    }

    private FragmentLifecycleObserver(Fragment page) {
        playerRef = null;
        pageRef = new WeakReference<>(page);
    }

    public static FragmentLifecycleObserver create(AbstractPlayerFragment<?, ?> player) {
        return new FragmentLifecycleObserver(player);
    }

    public static FragmentLifecycleObserver create(Fragment page) {
        return new FragmentLifecycleObserver(page);
    }

    private AbstractPlayerFragment<?, ?> getPlayer() {
        if (pageRef == null) {
            return playerRef.get();
        }
        Fragment page = pageRef.get();
        if (page == null || page.getActivity() == null) {
            return null;
        }
        MediaPlayerLifecycleManager manager = MediaPlayerLifecycleManager.getInstance();
        if (manager.getCurrentContext() != page.getActivity()) {
            return null;
        }
        return manager.getCurrentPlayerFragment();
    }

    @Override
    public void onStateChanged(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        AbstractPlayerFragment<?, ?> player = getPlayer();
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
