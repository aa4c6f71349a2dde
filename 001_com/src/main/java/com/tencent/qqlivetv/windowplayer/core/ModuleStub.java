/*
 * Holds the layout resource, parent container and insertion index for one module presenter class,
 * and builds or adopts that module's view on demand. It keeps only a weak reference to the view,
 * so the view can be collected while the stub lives. inflate() builds the view on the calling
 * thread, removes any view it held from the parent, and adds the new view through
 * MediaPlayerRootView.addModuleView or at the configured index. attachView does the same placement
 * for a view built elsewhere, such as the unattached view that inflateAsync hands to its listener
 * from a background handler. After inflate or attachView places a view, a registered
 * OnStubInflatedListener, if any, is told. A nonzero layout id must be set with setLayoutResource
 * before inflate(), which otherwise throws.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;

import inflate.InflateFinishedListener;

import java.lang.ref.WeakReference;

public class ModuleStub {
    /**
     * Zero means no layout is set: inflate() then throws, and inflateAsync reports the currently
     * held view instead of inflating.
     */
    private int layoutResource;
    /**
     * Null until the first inflate, attachView or setView, and it can be cleared or collected
     * later, so readers check both the reference and its target.
     */
    private WeakReference<View> viewRef;
    private final ViewGroup parentGroup;
    /**
     * Preferred child slot, used only when the parent is not a MediaPlayerRootView, and clamped to
     * the child count when the view is added.
     */
    private int index;
    private final Class<? extends AbstractModulePresenter> moduleClass;
    /**
     * Built once from the module class in the constructor; canShow and canHide read it.
     */
    private final ModuleAnnotation moduleInfo;

    private OnStubInflatedListener stubListener;

    public ModuleStub(Class<? extends AbstractModulePresenter> moduleClass, ViewGroup parent, int index) {
        this.moduleClass = moduleClass;
        this.parentGroup = parent;
        this.index = index;
        this.moduleInfo = new ModuleAnnotation(moduleClass);
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Runs on the background handler's thread. attachToRoot is false, so the parent only supplies
     * layout params and the view is not added; the listener receives a detached view on that
     * thread.
     */
    private void inflateAndNotify(LayoutInflater layoutInflater, ViewGroup parent, InflateFinishedListener listener) {
        View view = layoutInflater.inflate(layoutResource, parent, false);
        if (listener != null) {
            listener.onInflateFinished(view, layoutResource, parent);
        }
    }

    /**
     * 异步inflate
     */
    public void inflateAsync(InflateFinishedListener listener) {
        if (layoutResource != 0) {
            ViewGroup parent = parentGroup;
            // The inflater and parent are captured on the calling thread before posting, so the
            // posted task uses these values rather than reading fields later.
            LayoutInflater layoutInflater = LayoutInflater.from(MediaPlayerManager.getLifecycleManager().getContextWrapper());
            ThreadPoolUtils.getComputationThreadPublicHandler()
                .post(() -> inflateAndNotify(layoutInflater, parent, listener));
        } else {
            // With no layout set, the listener is called synchronously on the caller's thread, and
            // the view passed may be null.
            if (listener != null) {
                listener.onInflateFinished(getView(), layoutResource, parentGroup);
            }
        }
    }

    /**
     * Returns the held view's position in whatever parent it currently has, or -1 when no view is
     * held or it has been collected.
     */
    public int getViewIndex() {
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                // A detached but live view has no ViewGroup parent and gives -1.
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    return ((ViewGroup) viewParent).indexOfChild(view);
                }
            }
        }
        return -1;
    }

    public View getView() {
        View result = null;
        if (viewRef != null) {
            result = viewRef.get();
        }
        return result;
    }

    /**
     * The layout params of the held view, or null while no view is held.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        View view = getView();
        return view != null ? view.getLayoutParams() : null;
    }

    public void setContentLayoutParams(ViewGroup.LayoutParams params) {
        View view = getView();
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    public ModuleAnnotation getModuleInfo() {
        return moduleInfo;
    }

    public Class getModuleClass() {
        return moduleClass;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public int getIndex() {
        return index;
    }

    public ViewParent getParentView() {
        return parentGroup;
    }

    public View inflate() {
        if (layoutResource == 0) {
            throw new IllegalArgumentException("ModuleStub must have a valid layoutResource");
        }
        ViewGroup parent = parentGroup;
        LayoutInflater layoutInflater = LayoutInflater.from(MediaPlayerManager.getLifecycleManager().getContextWrapper());
        // Drops the previous view from parentGroup so that inflating again does not leave two
        // copies; a removal failure is only logged and the reference is cleared anyway.
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                try {
                    parentGroup.removeView(view);
                } catch (Exception e) {
                    TVCommonLog.e("ModuleStub", "removeView: " + e.getMessage());
                }
            }
            viewRef.clear();
        }

        View view = layoutInflater.inflate(layoutResource, parent, false);

        // The root view places the module view itself, so index is not used on this path.
        if (parentGroup instanceof MediaPlayerRootView) {
            getSyncTime();
            ((MediaPlayerRootView) parentGroup).addModuleView(view, this);
            TVCommonLog.isDebug();
        } else {
            int offset = index;
            // The configured index is used as the slot, or the view goes to the end when index
            // exceeds the child count. For example, index 5 with 3 children adds at
            // slot 3.
            if (index > parent.getChildCount()) {
                TVCommonLog.e("ModuleStub", "inflate mIndex >>> child count mIndex = " + index + "childCount = " + parent.getChildCount());
                offset = parent.getChildCount();
            }
            parent.addView(view, offset);
        }
        // The reference is set only after the view is added, so if inflation or addView throws,
        // viewRef stays cleared and isInflated() reports false.
        viewRef = new WeakReference<>(view);
        if (stubListener != null) {
            stubListener.onStubInflated(this, view);
        }
        return view;
    }

    /**
     * Adopts a view created elsewhere; null is ignored.
     */
    public void attachView(View view) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        ViewGroup parent = parentGroup;

        // If the view is already a child of parentGroup, only the reference is updated, with a
        // warning if it differs, and the listener is not called. When parentGroup is null and the
        // view has no parent, both sides are null and this returns, so the exception below is
        // reached only for a view held by another parent.
        if (viewParent == parent) {
            if (view.getParent() != null) {
                if (viewRef != null && viewRef.get() == view) {
                    return;
                } else {
                    viewRef = new WeakReference<>(view);
                    TVCommonLog.w("ModuleStub", "inflateView: view already attached to parent, but not the same as current inflated view");
                }
            }
            return;
        }

        if (parent == null) {
            throw new IllegalStateException("OptimizeViewStub must have a non-null ViewGroup viewParent");
        }

        // A view can have only one parent, and Android's addView throws IllegalStateException for
        // a view that still has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Removes the previously held view so that the parent holds only one view for this module.
        if (viewRef != null) {
            View oldView = viewRef.get();
            if (oldView != null) {
                parentGroup.removeView(oldView);
            }
            viewRef.clear();
        }

        if (parentGroup instanceof MediaPlayerRootView) {
            ((MediaPlayerRootView) parentGroup).addModuleView(view, this);
        } else {
            int offset = index;
            if (index > parent.getChildCount()) {
                TVCommonLog.e("ModuleStub", "inflate mIndex >>> child count mIndex = " + index + "childCount = " + parent.getChildCount());
                offset = parent.getChildCount();
            }
            parent.addView(view, offset);
        }
        viewRef = new WeakReference<>(view);
        if (stubListener != null) {
            stubListener.onStubInflated(this, view);
        }
    }

    public boolean isAttachedTo(ViewParent parent) {
        if (viewRef != null) {
            View view = viewRef.get();
            if (view != null) {
                return view.getParent() == parent;
            }
        }
        return false;
    }

    /**
     * True only while the held view is still reachable; it becomes false after removeView, a
     * cleared reference or garbage collection.
     */
    public boolean isInflated() {
        return viewRef != null && viewRef.get() != null;
    }

    public boolean canShow() {
        return moduleInfo.isValid();
    }

    public boolean canHide() {
        return moduleInfo.isQuickResponse();
    }

    /**
     * Removes only when the argument is the held view and has a parent, and returns true only
     * then. The removal is done on parentGroup whatever the view's actual parent is.
     */
    public boolean removeView(View removeView) {
        if (removeView != null && removeView.getParent() != null) {
            View view = null;
            if (viewRef != null) {
                view = viewRef.get();
            }
            if (parentGroup != null) {
                if (removeView == view) {
                    parentGroup.removeView(removeView);
                    viewRef.clear();
                    return true;
                }
            }
        }
        return false;
    }

    public void setLayoutResource(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ModuleClass = " + moduleClass + "index = " + index;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality matches the inherited identity hash, so stubs act as distinct keys per
        // instance.
        return this == obj;
    }

    public interface OnStubInflatedListener {
        void onStubInflated(ModuleStub stub, View view);
    }

    /**
     * Only swaps the reference: newView is never added to a parent and the listener is not
     * notified. Passing null detaches the old view from its current parent if it has one; passing
     * the same view keeps it in place.
     */
    public void setView(View newView) {
        View oldView;
        if (viewRef != null) {
            oldView = viewRef.get();
        } else {
            oldView = null;
        }
        if (newView == null) {
            if (oldView != null) {
                if (oldView.getParent() != null) {
                    ((ViewGroup) oldView.getParent()).removeView(oldView);
                    viewRef.clear();
                }
            }
        } else {
            if (oldView != null && oldView != newView && oldView.getParent() != null) {
                ((ViewGroup) oldView.getParent()).removeView(oldView);
                viewRef.clear();
            }
            viewRef = new WeakReference<>(newView);
        }
    }
}
