package app.config2;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;

import app.player2.MediaPlayerManager;

/**
 * The host of the shared default presenter (DefaultStateHolder): it stands for whichever player
 * fragment is current, when that fragment is a PresenterHost. With no such fragment the host is
 * not alive and has nothing to give.
 */
final class CoverDataModel implements AbstractPlayPresenter.PresenterHost {
    static final CoverDataModel DEFAULT = new CoverDataModel();

    /**
     * The lifecycle reported while no player fragment is current; it never leaves INITIALIZED.
     */
    private final LifecycleRegistry idleLifecycle = new LifecycleRegistry(this);

    private CoverDataModel() {
    }

    private static AbstractPlayPresenter.PresenterHost current() {
        return TvVideoUtils.castIfInstance(AbstractPlayPresenter.getCurrentPlayerFragment(),
                AbstractPlayPresenter.PresenterHost.class);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        AbstractPlayPresenter.PresenterHost host = current();
        return host != null ? host.getLifecycle() : idleLifecycle;
    }

    @Override
    public ScopeHolder getModelObserverMgr() {
        AbstractPlayPresenter.PresenterHost host = current();
        return host != null ? host.getModelObserverMgr() : null;
    }

    @Override
    public BasePlayModel getPlayModel() {
        AbstractPlayPresenter.PresenterHost host = current();
        return host != null ? host.getPlayModel() : null;
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        AbstractPlayPresenter.PresenterHost host = current();
        return host != null ? host.getPlayerMgr() : null;
    }

    @Override
    public boolean isAlive() {
        AbstractPlayPresenter.PresenterHost host = current();
        return host != null && host.isAlive();
    }
}
