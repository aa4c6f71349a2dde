/*
 * Builds the fragment's content on a computation thread and swaps it into a placeholder frame when
 * it is ready. onAttach and onCreateView both call asyncInflate, which posts inflation to a
 * handler on the computation thread at most once until onDestroyView resets the guard. That task
 * runs the subclass's createContentView through a FactoryInflater and posts the result back with
 * runOnUiThread. attachView puts the view into the placeholder when the fragment is created and
 * the placeholder exists. Otherwise it parks the view in pendingView and pendingLifecycleOwner
 * until onViewCreated replays it.
 */
package com.tencent.qqlivetv.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.uikit.lifecycle.IViewLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.lang.ref.SoftReference;

/**
 * Inflates its content view on a background thread.
 */
public abstract class AsyncInflateFragment extends TvWidgetFragment {
    /**
     * hashCode in the tag tells fragment instances apart in the log.
     */
    private final String logTag = "AsyncInflateFragment_" + hashCode();
    /**
     * Tried in order when a tag name without a package reaches FactoryInflater.onCreateView(View,
     * String, AttributeSet).
     */
    public static final String[] viewPackagePrefixes = {
            "android.widget.", "android.webkit.", "android.app."
    };
    /**
     * Placeholder returned from onCreateView; while it is still null, attachView parks the
     * inflated view instead of attaching it.
     */
    private QuietLayout layout;

    /**
     * Static and shared by every instance: the parent passed to createContentView, reused until
     * the soft reference is cleared.
     */
    private static SoftReference<QuietLayout> cachedLayout;
    private QuietLayout inflatedLayout = null;
    private Handler handler = null;
    /**
     * Stops onAttach and onCreateView from both posting an inflation.
     */
    private boolean inflateStarted = false;
    private View pendingView = null;
    private LifecycleViewOwner pendingLifecycleOwner = null;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup attachRoot,
            LifecycleViewOwner parentLifecycleOwner);

    protected abstract void onContentAttached(View attachedView);

    private void applyPendingView() {
        attachView(pendingView, pendingLifecycleOwner);
    }

    private void attachView(View view, LifecycleViewOwner lifecycleViewOwner) {
        // Cleared first so an attached view is never replayed; the parking branches below set
        // these again.
        pendingView = null;
        pendingLifecycleOwner = null;

        getTVLifecycle().addObserver(lifecycleViewOwner); // To listen fragment lifecycle event

        // If the fragment is not inited, nothing will happen
        final Lifecycle.State state = getLifecycle().getCurrentState();
        // Every state except DESTROYED is at least INITIALIZED, so only a destroyed fragment drops
        // the view here.
        if (!state.isAtLeast(Lifecycle.State.INITIALIZED)) {
            return;
        }

        if (state.isAtLeast(Lifecycle.State.CREATED)) {
            QuietLayout layout = this.layout;
            // Null while the fragment is created but onCreateView has not run yet.
            if (layout == null) {
                pendingView = view;
                pendingLifecycleOwner = lifecycleViewOwner;
                return;
            }
            layout.replaceContent(view);
            onContentAttached(view);
        } else {
            // Parked and attached later from onViewCreated.
            pendingView = view;
            pendingLifecycleOwner = lifecycleViewOwner;
        }
    }

    /**
     * Runs on the computation thread, not the UI thread.
     */
    private void inflateInBackground(Activity activity) {
        // The fragment may have been destroyed between posting and running.
        if (!isInitialized()) {
            return;
        }

        inflatedLayout = cachedLayout == null ? null : cachedLayout.get();
        if (inflatedLayout == null) {
            // Built from the application context, so the shared cached frame holds no activity.
            inflatedLayout = new QuietLayout(activity.getApplicationContext());
            cachedLayout = new SoftReference<>(inflatedLayout);
        }

        LifecycleViewOwner lifecycleViewOwner = LifecycleViewOwner.obtain();
        // The owner is marked ATTACHED before any view is inflated with it.
        lifecycleViewOwner.setState(IViewLifecycleOwner.State.ATTACHED);

        // Inflate layout in the background
        LayoutInflater inflater = new FactoryInflater(activity, lifecycleViewOwner);
        View view = createContentView(inflater, inflatedLayout, lifecycleViewOwner);

        // Checked again because the fragment can be destroyed while createContentView runs; a null
        // view leaves nothing to attach.
        if (isInitialized() && view != null) {
            activity.runOnUiThread(() -> onViewInflated(view, lifecycleViewOwner));
            TVCommonLog.i(logTag, "asyncInflate: done");
        }
    }

    private void onViewInflated(View view, LifecycleViewOwner lifecycleViewOwner) {
        attachView(view, lifecycleViewOwner);
    }

    private void runAsyncInflate(Activity activity) {
        inflateInBackground(activity);
    }

    // The method must be called from UI thread
    public void asyncInflate(Activity activity) {
        DevAssertion.assertMainThread();

        if (!inflateStarted) {
            inflateStarted = true;

            // A new Handler on the computation thread's looper is made each time inflation starts.
            handler = new Handler(ThreadPoolUtils.getComputationThread().getLooper());
            handler.post(() -> runAsyncInflate(activity));
        }
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new QuietLayout(inflater.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, layout);
        // Does nothing if onAttach has already started inflation.
        asyncInflate(getActivity());
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starting here lets inflation finish before the view exists, in which case the result is
        // parked.
        asyncInflate(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // A null token removes every queued callback and message, dropping inflation that has
            // not begun; a task already running still finishes.
            handler.removeCallbacksAndMessages(null);
        }
        // Lets the next onCreateView start a fresh inflation.
        inflateStarted = false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a view that was parked because inflation finished first; runOnUiThread runs it
        // at once, since fragment callbacks already run on the UI thread.
        if (pendingView != null && pendingLifecycleOwner != null) {
            getActivity().runOnUiThread(this::applyPendingView);
        }
    }

    protected boolean isInitialized() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
    }

    protected static class QuietLayout extends TVCompatFrameLayout {
        public QuietLayout(Context context) {
            super(context);
        }

        /**
         * Removes all current children, then adds the view, redrawing only when the in-layout
         * calls were used.
         */
        public void replaceContent(View view) {
            boolean needInvalidate = false;

            // Remove all children from the layout
            while (getChildCount() > 0) {
                removeAllViewsInLayout();
                needInvalidate = true;
            }

            // A view already laid out with no pending layout request is added with
            // addViewInLayout, which requests no new layout pass.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
                // Already laid out: add without requesting another layout pass
                addViewInLayout(view, -1, view.getLayoutParams(), true);
                needInvalidate = true;
            } else {
                // Otherwise addView asks for a normal layout pass.
                addView(view);
            }

            // The in-layout remove and add calls do not redraw on their own.
            if (needInvalidate) {
                invalidate();
            }
        }
    }

    /**
     * Registers itself as its own Factory2 so HiveView tags go to createHiveView; every other tag
     * returns null and falls back to normal creation.
     */
    protected class FactoryInflater extends LayoutInflater implements LayoutInflater.Factory2 {
        private final LifecycleViewOwner lifecycleOwner;

        FactoryInflater(Context context, LifecycleViewOwner lifecycleOwner) {
            super(context);
            this.lifecycleOwner = lifecycleOwner;
            setFactory2(this);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones keep the same lifecycle owner, so views inflated through a cloned inflater
            // take the same route.
            return new FactoryInflater(newContext, lifecycleOwner);
        }

        @Override
        protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
            // Each missing class throws ClassNotFoundException, which is skipped so the next
            // prefix is tried.
            for (String prefix : viewPackagePrefixes) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException ignore) {
                    // We try to find the view in a variety of packages.
                }
            }
            // With no prefix matched, the base LayoutInflater handles the name.
            return super.onCreateView(name, attrs);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // Returning null hands the tag back to default creation.
            return null; // do nothing
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Allow the derived class to create its own view
            if (TextUtils.equals(HiveView.class.getName(), name)) {
                return createHiveView(parent, context, attrs, lifecycleOwner);
            }
            return null;
        }
    }

    /**
     * Hook for subclasses; returning null lets normal inflation create the HiveView.
     */
    public HiveView createHiveView(View parent, Context context, AttributeSet attrs, LifecycleViewOwner lifecycleOwner) {
        return null; // do nothing
    }
}
