/*
 * Wraps a view, context, activity or fragment in a pooled holder and finds the Glide
 * RequestManager that should serve it. The of* factories take a holder from a bounded pool and
 * store the object weakly with a type code. getRequestManager then looks for a manager tagged on
 * an ancestor view or fragment and caches it weakly, while createRequestManager falls back to
 * Glide.with on the object itself. The nearest tagged ancestor is cached in rootViewRef and shared
 * by the lookup and getOrCreateRequestTracker, which keeps one RequestBuilderCache per such root
 * view.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import app.pool.Pool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.lang.ref.WeakReference;

import jq.ColorParser;
import app.rows.CardAdapter;
import app.pool2.PoolFactory;
import app.pool2.PoolStats;

public class RequestManagerHolder implements PoolFactory.Poolable {
    /**
     * Activity.isDestroyed exists only from API 17, so isAlive checks this flag before calling it.
     */
    private static final boolean isJellyBeanMr1Plus = Build.VERSION.SDK_INT >= 17;
    /**
     * Holders are recycled through a pool bounded at 50 entries, and obtain is the only place that
     * acquires from it.
     */
    private static final Pool<RequestManagerHolder> POOL = PoolFactory.createBoundedPool(50, RequestManagerHolder::new);
    protected final PoolStats stateVerifier = PoolStats.create();
    /**
     * Type codes set by the factories: 0 View, 1 other Context, 2 Activity, 3 FragmentActivity, 4
     * framework Fragment, 5 support Fragment; isAlive, getRequestManager and createRequestManager
     * switch on it.
     */
    private int resourceType;
    /**
     * Held weakly so a pooled or cached holder does not keep the activity, fragment or view
     * reachable.
     */
    private WeakReference<Object> resourceRef;
    /**
     * Nearest ancestor view tagged with a Fragment or RequestManager, filled in by lookups and
     * reset by setResource and clear.
     */
    private WeakReference<View> rootViewRef;
    private WeakReference<RequestManager> requestManagerRef;

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a context that is neither yields
     * null.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Walks from view up through its View parents and returns the first one tagged with a Fragment
     * or a RequestManager; with skipSelf the starting view is passed over even if tagged. Example:
     * view A in B in C, only C tagged, returns C.
     */
    private static View findAncestorWithRequestManager(View view, boolean skipSelf) {
        for (View current = view; current != null; current = (View) current.getParent()) {
            if (!skipSelf || current != view) {
                Object fragment = ColorParser.getTag(current, CardAdapter.TAG_FRAGMENT);
                Object requestManager = ColorParser.getTag(current, CardAdapter.TAG_REQUEST_MANAGER);
                if (fragment instanceof Fragment || requestManager instanceof RequestManager) {
                    return current;
                }
            }
            // Stops once the parent is not a View, so the cast in the loop update only ever sees
            // View parents.
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                break;
            }
        }
        return null;
    }

    private void setResource(int type, Object resource) {
        resourceType = type;
        resourceRef = new WeakReference<>(resource);
        // Dropped so a recycled holder does not reuse the root view found for its previous
        // resource.
        rootViewRef = null;
    }

    /**
     * An application context is accepted as is; any other context must reach an Activity that is a
     * LifecycleOwner at least INITIALIZED.
     */
    private boolean isContextUsable(Context context) {
        Context appContext = context.getApplicationContext();
        if (context == appContext) {
            return true;
        }
        // A null result fails the instanceof test, so contexts without an activity count as
        // unusable.
        Activity activity = findActivity(context);
        if (activity instanceof LifecycleOwner && ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(
                Lifecycle.State.INITIALIZED)) {
            return true;
        }
        return false;
    }

    private static RequestManagerHolder obtain(int type, Object resource) {
        RequestManagerHolder holder = POOL.acquire();
        holder.setResource(type, resource);
        return holder;
    }

    public static RequestManagerHolder ofActivity(Activity activity) {
        return obtain(2, activity);
    }

    public static RequestManagerHolder ofFragment(android.app.Fragment fragment) {
        return obtain(4, fragment);
    }

    public static RequestManagerHolder ofContext(Context context) {
        // Checked first because Application is itself a ContextWrapper and would otherwise be
        // unwrapped to its base context.
        if (context instanceof Application) {
            return obtain(1, context);
        } else if (context instanceof FragmentActivity) {
            return ofFragmentActivity((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return ofActivity((Activity) context);
        } else if (context instanceof ContextWrapper) {
            return ofContext(((ContextWrapper) context).getBaseContext());
        } else {
            // A context that is not a wrapper, activity or application is stored as type 1.
            return obtain(1, context);
        }
    }

    public static RequestManagerHolder ofView(View view) {
        return obtain(0, view);
    }

    public static RequestManagerHolder ofSupportFragment(Fragment fragment) {
        return obtain(5, fragment);
    }

    public static RequestManagerHolder ofFragmentActivity(FragmentActivity activity) {
        return obtain(3, activity);
    }

    private RequestManager getRequestManagerFromActivity(Activity activity) {
        View rootView = ColorParser.getRootView(activity.getWindow());
        return findRequestManager(rootView);
    }

    @SuppressWarnings("deprecation")
    private RequestManager getRequestManagerFromFragment(android.app.Fragment fragment) {
        View rootView = fragment.getView();
        return findRequestManager(rootView);
    }

    /**
     * Repeats the lookup while the manager found is an a_2 and a root view is cached, restarting
     * from that root with skipSelf so the search climbs past it. Example: root R holds an a_2; the
     * next pass starts at R, skips it, and returns the manager of R's tagged ancestor if there is
     * one.
     */
    private RequestManager findRequestManager(View view) {
        boolean skipSelf = false;
        RequestManager requestManager;
        RequestManager parentRequestManager = null;
        while (true) {
            requestManager = findRequestManagerInView(view, skipSelf);
            View rootView = rootViewRef == null ? null : rootViewRef.get();
            // Comparing with the previous pass stops the loop when climbing finds the same manager
            // again.
            if (requestManager instanceof com.bumptech.glide.a_2 && rootView != null && parentRequestManager != requestManager) {
                view = rootView;
                parentRequestManager = requestManager;
                skipSelf = true;
            } else {
                break;
            }
        }
        // An a_2 is never returned; callers get null instead.
        return requestManager instanceof com.bumptech.glide.a_2 ? null : requestManager;
    }

    private RequestManager findRequestManagerInView(View view, boolean skipSelf) {
        if (view == null) return null;
        Context context = view.getContext();
        // A FragmentGlideContext supplies its own manager, so no tag search is needed.
        if (context instanceof FragmentGlideContext) {
            return ((FragmentGlideContext) context).getRequestManager();
        }
        View rootView = rootViewRef == null ? null : rootViewRef.get();
        // The cached root is searched again when missing, when it is the view being skipped, or
        // when its context is no longer usable.
        if (rootView == null || skipSelf && rootView == view || !isContextUsable(rootView.getContext())) {
            rootView = findAncestorWithRequestManager(view, skipSelf);
            if (rootView != null) {
                rootViewRef = new WeakReference<>(rootView);
            }
        }
        if (rootView != null) {
            Object requestManagerObj = ColorParser.getTag(rootView, CardAdapter.TAG_REQUEST_MANAGER);
            // The fallback tag holds managers this method created for tagged fragments.
            if (requestManagerObj == null) {
                requestManagerObj = ColorParser.getTag(rootView, CardAdapter.TAG_REQUEST_MANAGER_FALLBACK);
            }
            if (requestManagerObj instanceof RequestManager) {
                return (RequestManager) requestManagerObj;
            }
            Object fragmentObj = ColorParser.getTag(rootView, CardAdapter.TAG_FRAGMENT);
            if (fragmentObj instanceof Fragment) {
                Fragment fragment = (Fragment) fragmentObj;
                // Glide.with is only called for a fragment at least CREATED; the result is stored
                // in the fallback tag so later lookups reuse it instead of calling Glide.with
                // again.
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    RequestManager requestManager = Glide.with(fragment);
                    ColorParser.setTag(rootView, CardAdapter.TAG_REQUEST_MANAGER_FALLBACK, requestManager);
                    return requestManager;
                }
            }
        }
        return null;
    }

    private RequestManager getRequestManagerFromSupportFragment(Fragment fragment) {
        View rootView = fragment.getView();
        return findRequestManager(rootView);
    }

    /**
     * Unlike findRequestManager, this ends with the application context when no activity is found.
     */
    private RequestManager resolveRequestManager(View view) {
        //1. got it from the view's context
        Context context = view.getContext();
        if (context instanceof FragmentGlideContext) {
            return ((FragmentGlideContext) context).getRequestManager();
        }

        //2. got it from a ancestor view
        RequestManager viewManager = findRequestManager(view);
        if (viewManager != null) {
            return viewManager;
        }

        //3. got it from the view context
        //view's context may be a fragment's activity
        if (context instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) context);
        }

        //4. got it from the activity, else from application context
        Activity activity = findActivity(view.getContext());
        if (activity != null) {
            return Glide.with(activity);
        }
        return Glide.with(view.getContext().getApplicationContext());
    }

    /**
     * Only the cached lookups are reset; the resource and type stay, so the next getRequestManager
     * searches again.
     */
    public void clear() {
        requestManagerRef = null;
        rootViewRef = null;
    }

    /**
     * 用以保存此资源的 RequestBuilderCache 以ROOT_VIEW为作用域
     *
     */
    public RequestBuilderCache getOrCreateRequestTracker() {
        // Null when the resource has been collected.
        Object resource = resourceRef.get();
        if (resource == null) return null;
        View rootView = rootViewRef == null ? null : rootViewRef.get();
        // Only view resources search ancestors here; other types need a root cached by an earlier
        // getRequestManager lookup.
        if (rootView == null && resourceType == 0) {
            rootView = findAncestorWithRequestManager((View) resource, false);
            if (rootView != null) {
                rootViewRef = new WeakReference<>(rootView);
            }
        }
        if (rootView != null) {
            // The cache is stored as a tag on the root view, so every holder resolving to that
            // root shares one instance.
            Object tracker = ColorParser.getTag(rootView, CardAdapter.TAG_REQUEST_BUILDER_CACHE);
            if (tracker instanceof RequestBuilderCache) {
                return (RequestBuilderCache) tracker;
            } else {
                RequestBuilderCache t = new RequestBuilderCache();
                ColorParser.setTag(rootView, CardAdapter.TAG_REQUEST_BUILDER_CACHE, t);
                return t;
            }
        }
        return null;
    }

    public Object getResource() {
        return resourceRef.get();
    }

    @Override
    public boolean equals(Object o) {
        // Compares type and referent identity; two holders of one type whose referents are both
        // collected compare equal, since both get() calls give null.
        return o instanceof RequestManagerHolder && ((RequestManagerHolder) o).resourceType == resourceType && ((RequestManagerHolder) o).resourceRef.get() == resourceRef.get();
    }

    @Override
    public PoolStats getStateVerifier() {
        return stateVerifier;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // This hashes the referent by identity, matching the comparison in equals.
        hash = Util.hashCode(System.identityHashCode(resourceRef.get()), hash);
        return Util.hashCode(resourceType, hash);
    }

    public boolean isAlive() {
        Activity activity = null;
        switch (resourceType) {
            case 0:
                Object resource0 = resourceRef.get();
                if (resource0 != null) {
                    activity = findActivity(((View) resource0).getContext());
                }
                break;

            case 1:
                // Type 1 leaves activity null, so a plain context is never reported alive.
                break;

            case 2:
            case 3:
                activity = (Activity) resourceRef.get();
                break;

            case 4:
                @SuppressWarnings("deprecation")
                android.app.Fragment fragment = (android.app.Fragment) resourceRef.get();
                // A framework fragment counts only while added, not detached and not being
                // removed.
                if (fragment != null && !fragment.isDetached() && !fragment.isRemoving() && fragment.isAdded()) {
                    activity = fragment.getActivity();
                }
                break;

            case 5:
                Fragment m = (Fragment) resourceRef.get();
                // The support fragment's activity is used only while its lifecycle is at least
                // INITIALIZED.
                if (m != null && m.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                    activity = m.getActivity();
                }
                break;
        }
        if (activity != null) {
            // FragmentActivity is judged by its lifecycle; other activities by isFinishing, plus
            // isDestroyed from API 17.
            if (activity instanceof FragmentActivity) {
                return ((FragmentActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
            } else {
                if (isJellyBeanMr1Plus) {
                    return !activity.isFinishing() && !activity.isDestroyed();
                } else {
                    return !activity.isFinishing();
                }
            }
        }
        return false;
    }

    public RequestManager getRequestManager() {
        RequestManager requestManager;
        requestManager = requestManagerRef != null ? requestManagerRef.get() : null;
        if (requestManager != null) {
            return requestManager;
        }
        Object resource = resourceRef.get();
        if (resource == null) return null;
        // Apart from type 1, which delegates to createRequestManager, these cases only look up
        // tagged managers and may yield null.
        switch (resourceType) {
            case 0:
                requestManager = findRequestManager((View) resource);
                break;

            case 1:
                requestManager = createRequestManager();
                break;

            case 2:
            case 3:
                requestManager = getRequestManagerFromActivity((Activity) resource);
                break;

            case 4:
                requestManager = getRequestManagerFromFragment((android.app.Fragment) resource);
                break;

            case 5:
                requestManager = getRequestManagerFromSupportFragment((Fragment) resource);
                break;
        }
        // Stored even when null; a null referent fails the check above, so the next call searches
        // again.
        requestManagerRef = new WeakReference<>(requestManager);
        return requestManager;
    }

    /**
     * Returns the cached manager if present, else builds one with Glide.with on the resource, or
     * resolveRequestManager for views; the result is not written back to requestManagerRef.
     */
    public RequestManager createRequestManager() {
        RequestManager requestManager;
        requestManager = requestManagerRef != null ? requestManagerRef.get() : null;
        if (requestManager != null) {
            return requestManager;
        }
        Object resource = resourceRef.get();
        if (resource == null) return null;
        switch (resourceType) {
            case 0:
                requestManager = resolveRequestManager((View) resource);
                break;

            case 1:
                requestManager = Glide.with((Context) resource);
                break;

            case 2:
                requestManager = Glide.with((Activity) resource);
                break;

            case 3:
                requestManager = Glide.with((FragmentActivity) resource);
                break;

            case 4:
                requestManager = Glide.with((android.app.Fragment) resource);
                break;

            case 5:
                requestManager = Glide.with((Fragment) resource);
                break;

            // An unknown type code yields null.
            default:
                return null;
        }
        return requestManager;
    }
}
