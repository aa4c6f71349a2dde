/*
 * Forms a node in a tree of presenter modules. Every PresenterHost call is delegated to the host
 * given to the constructor, and each lifecycle callback is passed on to child modules in a lazily
 * created SubModuleGroup. A module becomes active only once it is attached and its owner has
 * entered, whichever happens first. activate and deactivate do nothing when already in that state;
 * otherwise they detach the event dispatcher and cascade onOwnerEnter or onOwnerExit to the
 * children. The dispatcher is built on first use around an adapter whose isAlive reports this
 * module's active flag rather than the host's.
 */
package app.player.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.config2.AbstractPlayPresenter;
import app.config2.PlayerEventDispatcher;
import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import java.lang.ref.WeakReference;

public class SubModule implements PresenterHost {
    /**
     * The hashCode suffix tells instances apart in logs.
     */
    private final String tag = "SubModule_" + hashCode();
    /**
     * Created on the first getSubModules call; subclasses reading the field directly can see null
     * before that.
     */
    protected SubModuleGroup<?> subModules = null;
    private final PresenterHost host;
    private boolean attached = false;
    private boolean active = false;
    /**
     * Passed as the second argument when the dispatcher is built.
     */
    private final boolean dispatchOnMain;
    private PlayerEventDispatcher dispatcher = null;

    /**
     * @param host The owner of this module.
     */
    public SubModule(PresenterHost host) {
        this(host, false);
    }

    /**
     * @param host The owner of this module.
     */
    public SubModule(PresenterHost host, boolean dispatchOnMain) {
        this.host = host;
        this.dispatchOnMain = dispatchOnMain;
    }

    /**
     * Goes through getDispatcher, so the first activation also creates the dispatcher before
     * detaching it.
     */
    private void clearDispatcher() {
        getDispatcher().detach();
    }

    public void onStart() {
        getSubModules().startAll();
    }

    public void onResume() {
        getSubModules().resumeAll();
    }

    public void onPause() {
        getSubModules().pauseAll();
    }

    public void onStop() {
        getSubModules().stopAll();
    }

    public void onRelease() {
        getSubModules().releaseAll();
    }

    public void onDestroyView() {
        getSubModules().destroyViewAll();
    }

    public void attach() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onAttach");
        }
        // Attaching while the host is alive activates at once; otherwise activation waits for
        // onOwnerEnter.
        attached = true;
        if (isAlive()) {
            activate();
        }
    }

    public void detach() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onDetached");
        }
        // Detaching always deactivates, even while the owner is still entered.
        attached = false;
        deactivate();
    }

    /**
     * Mark as in active.
     */
    protected void deactivate() {
        // The guard means repeated calls, such as detach followed by onOwnerExit, run the teardown
        // only once.
        if (!isActive()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onInActive");
        }
        active = false;
        // The dispatcher is detached before the children are told to exit.
        clearDispatcher();
        getSubModules().deactivateAll();
    }

    public void onHide() {
        getSubModules().hideAll();
    }

    /**
     * Mark ready to use.
     */
    public void onOwnerEnter() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onOwnerEnter");
        }
        // An owner entering does nothing for a module that is not attached.
        if (isAttached()) {
            activate();
        }
    }

    /**
     * Counterpart of {@link #onOwnerEnter()}.
     */
    public void onOwnerExit() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onOwnerExit");
        }
        deactivate();
    }

    public void onDestroy() {
        getSubModules().destroyAll();
    }

    public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        getSubModules().onWindowTypeChangedAll(windowType);
    }

    public androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
        return host;
    }

    @Override
    public EventBus2 getEventBus() {
        return host.getEventBus();
    }

    @Override
    public PlayerEventDispatcher getEventDispatcher() {
        return host.getEventDispatcher();
    }

    @Override
    public Lifecycle getLifecycle() {
        return host.getLifecycle();
    }

    @Override
    public AbstractPlayPresenter<?> getPlayerHelper() {
        return host.getPlayerHelper();
    }

    @Override
    public MediaPlayerManager getPlayerMgr() {
        return host.getPlayerMgr();
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return host.getTVLifecycle();
    }

    @Override
    public WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef() {
        return host.getTVLifecycleOwnerRef();
    }

    @Override
    public boolean isAlive() {
        return host.isAlive();
    }

    @Override
    public boolean isLongScrolling() {
        return host.isLongScrolling();
    }

    @Override
    public boolean isScrolling() {
        return host.isScrolling();
    }

    @Override
    public boolean isShow() {
        return host.isShow();
    }

    public final PlayerEventDispatcher getDispatcher() {
        // Built once and kept for the life of the module; later activate and deactivate calls only
        // detach it.
        if (dispatcher == null) {
            DispatcherAdapter adapter = new DispatcherAdapter(this);
            dispatcher = new PlayerEventDispatcher(adapter, dispatchOnMain);
        }
        return dispatcher;
    }

    /**
     * Looks up a window presenter through the player helper, not among this module's own children.
     */
    @Deprecated
    public <T extends AbstractModulePresenter<?, ?, ?, ?>> T getSubModule(Class<T> clazz) {
        return getHelper().getWindowPresenterOf(clazz);
    }

    public SubModuleGroup<?> getSubModules() {
        // Lazy loading
        if (subModules == null) {
            subModules = new SubModuleGroup<>();
        }
        return subModules;
    }

    /**
     * Convenience method for get {@link #getHelper()}. view models.
     */
    public <T extends ViewModel> T getViewModel(Class<T> clazz) {
        return getHelper().getViewModel(clazz);
    }

    public final AbstractPlayPresenter<?> getHelper() {
        return host.getPlayerHelper();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Asks the player helper for the lifecycle owner of the given window type; PayQrCodePresenter
     * passes 1.
     */
    public final LifecycleOwner getLifecycleAt(int windowType) {
        return getPlayerHelper().getLifecycleOwnerFor(windowType);
    }

    /**
     * Event dispatch to this module.
     */
    protected void activate() {
        // The active flag is set before onActivated and before the children are activated, so both
        // already see isActive as true and the adapter reports alive.
        if (isActive()) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onActive");
        }
        active = true;
        clearDispatcher();
        onActivated();
        getSubModules().activateAll();
    }

    /**
     * Hook for subclasses. It runs once for each change from inactive to active, after the
     * dispatcher is detached and before the children are activated.
     */
    protected void onActivated() {

    }

    private static class DispatcherAdapter implements PlayerEventDispatcher.PlayerHost {
        SubModule owner;

        public DispatcherAdapter(SubModule owner) {
            this.owner = owner;
        }

        @Override
        public EventBus2 getEventBus() {
            return owner.getEventBus();
        }

        @Override
        public MediaPlayerManager getPlayerMgr() {
            return owner.getPlayerMgr();
        }

        @Override
        public boolean isAlive() {
            // The dispatcher sees this module as alive only between activate and deactivate,
            // regardless of the host.
            return owner.isActive();
        }

        @Override
        public boolean onBeforeDispatch(
                MediaEvent event, MediaPlayerManager buffer, PlayerVideoInfo dispatcher) {
            return false;
        }
    }

    /**
     * Called when the owner window opened a video; passes it on to this module's sub modules.
     */
    public void onVideoOpened() {
        getSubModules().onVideoOpened();
    }
}
