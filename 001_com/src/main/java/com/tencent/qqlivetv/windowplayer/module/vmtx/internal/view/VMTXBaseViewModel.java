/*
 * Holds the state of a view model bound to a VMTXBaseView: its view class, the view taken from
 * ViewReusePool, and the attached, viewCreated and installed flags. updateVisibility drives
 * attachment through the subclass's onAttach; a container later creates the view and marks it
 * installed. detach, releaseView and release undo these steps, return views to the pool and, when
 * reuse and scheduled tasks are enabled, queue clear tasks. The layout manager comes from the
 * module's context and stays cached only while attached.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ViewReusePool;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.tasks.ClearVMTask;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VMTXBaseViewModel base view model class of a module, binds with a view.
 */
public abstract class VMTXBaseViewModel {
    /**
     * whether the bound view is installed
     */
    protected boolean installed = false;
    public final VMTXBaseModule<?, ?, ?> module;
    /**
     * Class resolved at the last view creation; compared with resolveViewClass to detect that a
     * rebuild is needed, and cleared by releaseView.
     */
    Class<? extends VMTXBaseView<?>> viewClass;
    /**
     * Cache filled by getLayoutManager and dropped whenever this model is not attached.
     */
    VMTXLayoutManager layoutManager;
    /**
     * True once a view was acquired, or when no view class resolves, in which case view stays
     * null.
     */
    private boolean viewCreated = false;
    private boolean attached = false;
    private VMTXBaseView<? extends VMTXBaseViewModel> view;

    /**
     * cache of objects, those implementing Closeable are closed on release
     */
    private final Map<String, Object> closeables = new HashMap<>();

    /**
     * onAttach registers this view model to the layout manager
     *
     * @return true if registered
     */
    protected abstract boolean onAttach();

    protected abstract void onDetach();

    public VMTXBaseViewModel(@NonNull VMTXBaseModule<?, ?, ?> module) {
        this.module = module;
    }

    /**
     * Objects that are not Closeable are skipped. An IOException from close is rethrown as
     * RuntimeException and propagates out of release.
     */
    private void closeQuietly(Object resource) {
        if (!(resource instanceof Closeable)) {
            return;
        }
        try {
            ((Closeable) resource).close();
            synchronized (closeables) {
                closeables.remove("ViewModelCoroutineScope_JOB_KEY");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing more once viewCreated is set. In async mode a null view from the pool returns
     * false without an assertion, so the caller schedules a preload. In sync mode a null view is
     * asserted. A null view class counts as created with no view.
     */
    private boolean createViewInternal(final boolean async) {
        if(viewCreated ) {
            return true;
        }
        viewClass = resolveViewClass();
        if(viewClass != null) {
            view = ViewReusePool.getInstance().acquireView(viewClass, async);
            if(view == null) {
                if(!async) {
                    PlayerAssertLog.failAssertWithMessage("VMTXBaseViewModel", "createVMView: failed to create view<" + viewClass + ">");
                }
            } else {
                viewCreated = true;
            }
        } else {
            viewCreated = true;
        }
        return viewCreated;
    }

    /**
     * assertMainThread asserts running on the main thread once the module is initialized
     */
    protected final void assertMainThread() {
        // Before initialization no context is consulted, so calls from any thread pass.
        if(!module.isInitialized()) {
           return;
        }
        final IVMTXPlayerContext playerContext = module.getContext();
        if(playerContext != null) {
            playerContext.assertMainThread(null);
        }
    }

    /**
     * An installed model keeps its view and gets false; it must be uninstalled first. Otherwise
     * flags and view class are reset so the next creation resolves afresh, and the old view goes
     * to the reuse pool when reuse is enabled. Returns true only if a view was dropped.
     */
    public final boolean releaseView() {
        boolean released = false;
        if(!installed) {
            viewCreated = false;
            VMTXBaseView<? extends VMTXBaseViewModel> bound = view;
            if(bound != null && VMTXPlayerInitConfig.isViewReuseEnabled()) {
                ViewReusePool.getInstance().cacheView(bound);
            }
            view = null;
            viewClass = null;
            released = bound != null;
        }
        return released;
    }
    /**
     * Unlike detach, this does not call onDetach. Closeable cache entries are closed while the map
     * lock is held.
     */
    public final void release() {
        installed = false;
        attached = false;
        layoutManager = null;
        synchronized (closeables) {
            for (final Object closeable : closeables.values()) {
                closeQuietly(closeable);
            }
        }
        if(VMTXPlayerInitConfig.isViewReuseEnabled() && VMTXPlayerInitConfig.isSchedTaskEnabled()) {
            ClearVMTask.enqueue(this);
        }
    }

    /**
     * try a creation of view object
     *
     * @return true if create successfully
     */
    protected boolean tryCreateView() {
        return createViewInternal(false);
    }

    protected boolean tryCreateViewAsync() {
        return createViewInternal(true);
    }

    /**
     * getView of the bound view
     *
     * @return null if no view binds
     */
    public final View getView() {
        return view == null ? null : view.getView();
    }


    /**
     * Returns null until the module is initialized. While detached the cache is dropped and looked
     * up again on each call; once attached the first result stays cached.
     */
    public final VMTXLayoutManager getLayoutManager() {
        if(module == null || !module.isInitialized()) {
            return null;
        }
        if(!attached) {
            layoutManager = null;
        }
        if(layoutManager == null) {
            layoutManager = module.getContext().getLayoutManager();
        }
        return layoutManager;
    }

    @Nullable
    public final VMTXBaseView<? extends VMTXBaseViewModel> getBoundView() {
        return view;
    }

    public abstract Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass();

    /*
     * resolveViewClass returns the default view class unless the module's resolver gives another one
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends VMTXBaseView<?>> resolveViewClass() {
        // The resolver replaces the default only if it supports all view models (a null list) or
        // lists this exact class, and returns a non-null class. A list holding only a parent class
        // does not match a subclass, because contains compares classes exactly.
        Class<? extends VMTXBaseView<?>> viewClass = (Class<? extends VMTXBaseView<?>>) this.getDefaultViewClass();
        VMTXViewClassResolver config = module.getViewConfig();
        if(config != null) {
            final List<Class<? extends VMTXBaseViewModel>> supportedVMs = config.getSupportedViewModels();
            if(supportedVMs == null || supportedVMs.contains(getClass())) {
                Class<? extends VMTXBaseView<?>> temp = (Class<? extends VMTXBaseView<?>>) config.getViewClass(getClass());
                if(temp != null) {
                    viewClass = temp;
                }
            }
        }
        return viewClass;
    }

    /**
     * getViewVisibility
     * @return visibility
     */
    public final int getViewVisibility() {
        // Reports GONE until installed, whatever the view itself shows.
        return view == null || !installed ? View.GONE : view.getVisibility();
    }

    public final boolean isAttached() {
        return attached;
    }

    public final boolean isViewCreated() {
        return viewCreated;
    }

    public final boolean isInstalled() {
        return installed;
    }

    protected void markInstalled() {
        installed = true;
    }

    protected void markUninstalled() {
        installed = false;
        if(VMTXPlayerInitConfig.isViewReuseEnabled() && VMTXPlayerInitConfig.isSchedTaskEnabled()) {
            ClearVMTask.enqueue(this);
        }
    }

    protected void onVisibilityChanged(final int newVisibility) {

    }

    /**
     * Without a view the request is dropped and onVisibilityChanged is not called.
     */
    final void applyVisibility(final int newVisibility) {
        if(this.view != null) {
            this.view.setVisibility(newVisibility);
            this.onVisibilityChanged(newVisibility);
        }
    }

    /**
     * A failed onAttach leaves attached false and clears the cached manager; the next call tries
     * again.
     */
    protected boolean ensureAttached() {
        if(!attached) {
            if(!(attached = onAttach())) {
                layoutManager = null;
            }
        }
        return attached;
    }

    /**
     * Ignored until the module is attached to a player. Hiding an unattached model returns early,
     * so GONE never causes registration. This base method only attaches; subclasses apply the
     * value.
     */
    public void updateVisibility(final int newVisibility) {
        if(!module.isAttachedToPlayer()) {
            return;
        }

        assertMainThread();
        if(newVisibility == View.GONE && !attached) {
            return;
        }
        if(!installed && viewCreated) {
            // A created but uninstalled view is released when its class no longer matches, for
            // example a view of class A after the resolver switched to B, so a view of B is made
            // at install.
            if((view == null ? viewClass : view.getClass()) != resolveViewClass()) {
                releaseView();
            }
        }
        ensureAttached();
    }

    public void detach() {
        // attached and installed are cleared after onDetach, so onDetach still sees them set; an
        // unattached model does nothing.
        if(attached) {
            onDetach();
            attached = false;
            installed = false;
            if(VMTXPlayerInitConfig.isViewReuseEnabled() && VMTXPlayerInitConfig.isSchedTaskEnabled()) {
                ClearVMTask.enqueue(this);
            }
        }
    }
}
