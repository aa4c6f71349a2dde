/*
 * Keeps one headless status-bar fragment per view model, attaches it to a host fragment or
 * activity, and returns it as the status bar's lifecycle owner. Both attach methods resolve a
 * fragment manager, and findOrAddFragment then reuses the fragment already registered under this
 * instance's tag or creates and adds a new one. If the host's state is already saved, the add
 * waits for the host's next resume. The visibility flag is stored here and pushed onto the last
 * attached fragment as its user-visible hint, so it carries over to a reattach.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.BaseFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class StatusBarViewModel extends AndroidViewModel {
    private BaseFragment statusBarFragment = null;
    private boolean userVisible = true;
    /**
     * The hash code gives each view model instance its own tag, so a later attach by the same
     * instance finds the fragment it added before instead of adding a second one.
     */
    private final String fragmentTag = "StatusBar.Fragment_" + hashCode();

    public StatusBarViewModel(Application application) {
        super(application);
    }

    /**
     * Prefers the host's child fragment manager, so the status-bar fragment lives inside the host
     * fragment; the stored visibility flag is applied before the fragment is returned.
     */
    TVLifecycleOwner attachToFragment(BaseFragment host) {
        FragmentManager hostFm = resolveFragmentManager(host);
        Lifecycle lifecycle = host.getLifecycle();
        statusBarFragment = findOrAddFragment(fragmentTag, hostFm, lifecycle);
        statusBarFragment.setUserVisibleHint(userVisible);
        return statusBarFragment;
    }

    TVLifecycleOwner attachToActivity(TVActivity host) {
        FragmentManager hostFm = host.getSupportFragmentManager();
        Lifecycle lifecycle = host.getLifecycle();
        statusBarFragment = findOrAddFragment(fragmentTag, hostFm, lifecycle);
        statusBarFragment.setUserVisibleHint(userVisible);
        return statusBarFragment;
    }

    void setUserVisible(boolean userVisible) {
        // Only a real change is forwarded; before any attach the value is just stored, and the
        // next attach call applies it.
        if (this.userVisible != userVisible) {
            this.userVisible = userVisible;
            if (statusBarFragment != null) {
                statusBarFragment.setUserVisibleHint(userVisible);
            }
        }
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    private static BaseFragment findOrAddFragment(String tag, FragmentManager fragmentManager, Lifecycle lifecycle) {
        final String fragmentTag = tag;
        final FragmentManager fm = fragmentManager;
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        BaseFragment fragment = new BaseFragment();
        // With no fragment manager, the new fragment is returned without being added anywhere.
        if (fragmentManager == null) {
            return fragment;
        }
        if (fragmentManager.isStateSaved()) {
            // State already saved: add the fragment once the host resumes
            LifecycleObserver resumeCallback = new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    // Checks the tag again at resume time, so a fragment added under this tag in
                    // the meantime is not added a second time.
                    Fragment add = fm.findFragmentByTag(fragmentTag);
                    if (add instanceof BaseFragment) {
                        return;
                    }
                    // commitNowAllowingStateLoss adds the fragment synchronously and does not
                    // throw if the state has been saved again.
                    fm.beginTransaction().add(fragment, fragmentTag).commitNowAllowingStateLoss();
                    lifecycle.removeObserver(this);
                }
            };
            lifecycle.addObserver(resumeCallback);
        } else {
            fragmentManager.beginTransaction().add(fragment, fragmentTag).commit();
        }
        return fragment;
    }

    private static FragmentManager resolveFragmentManager(BaseFragment fragment) {
        // getChildFragmentManager throws while the fragment is not attached to a host; in that
        // case the fragment's own manager is tried instead.
        try {
            return fragment.getChildFragmentManager();
        } catch (Exception e) {
            FragmentManager fm = fragment.getFragmentManager();
            if (DevAssertion.must(fm != null)) {
                return fm;
            }
            return null;
        }
    }
}
