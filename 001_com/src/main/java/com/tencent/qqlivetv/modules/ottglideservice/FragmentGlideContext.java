/*
 * A Context wrapper over a fragment's context that keeps weak links to the fragment and to its
 * Glide request manager. It hands the manager out only while the fragment is still reachable and
 * at least in the CREATED state.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.RequestManager;

import java.lang.ref.WeakReference;

/**
 * ContextWrapper for Fragment, it adds {@link Fragment} support to {@link android.content.Context}
 */
public class FragmentGlideContext extends ContextWrapper {
    private WeakReference<Fragment> fragmentRef;
    private WeakReference<RequestManager> requestManagerRef;

    /**
     * The fragment's context and its request manager are both read once here and never refreshed
     * afterwards.
     */
    public FragmentGlideContext(Fragment f) {
        super(f.getContext());
        this.fragmentRef = new WeakReference<>(f);
        this.requestManagerRef = new WeakReference<>(TvGlide.getFragmentRequestManager(f));
    }

    public RequestManager getRequestManager() {
        // Returns null once the fragment is collected or its lifecycle has dropped below CREATED,
        // even if the manager itself is still reachable.
        return isFragmentCreated() ? requestManagerRef.get() : null;
    }

    public boolean isFragmentCreated() {
        final Fragment fragment = fragmentRef.get();
        return fragment != null && fragment.getLifecycle()
                .getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }
}
