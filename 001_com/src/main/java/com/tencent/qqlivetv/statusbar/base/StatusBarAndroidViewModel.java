/*
 * Keeps one hidden TvWidgetFragment per view model instance, found or added under a tag unique to
 * that instance, and hands it out as the lifecycle owner for status bar items. attachToActivity
 * uses the activity's fragment manager. attachFragment uses the parent's child fragment manager,
 * falling back to its own manager. User visibility is stored here and copied to the fragment's
 * user visible hint both when attaching and on every change.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class StatusBarAndroidViewModel extends AndroidViewModel {
    private TvWidgetFragment fragment = null;
    /**
     * Starts true, so a fragment attached before any setUserVisible call is marked visible.
     */
    private boolean userVisible = true;
    private final String fragmentTag = "StatusBar.Fragment_" + this.hashCode();

    public StatusBarAndroidViewModel(Application application) {
        super(application);
    }

    /**
     * Falls back to the parent's own manager when the child manager cannot be obtained, and
     * returns null if that is missing too.
     */
    private static FragmentManager getFragmentManagerOf(TvWidgetFragment fragment) {
        try {
            return fragment.getChildFragmentManager();
        } catch (Exception e) {
            FragmentManager fm = fragment.getFragmentManager();
            return DevAssertion.must(fm != null) ? fm : null;
        }
    }

    /**
     * Reuses a TvWidgetFragment already under tag and, with no manager, returns a new fragment
     * that is never added. When state is already saved a normal commit is not allowed, so the add
     * waits for ON_RESUME. If a TvWidgetFragment with the tag exists by then, nothing is added.
     */
    private static TvWidgetFragment obtainFragment(String tag, FragmentManager fragmentManager, Lifecycle lifecycle) {
        TvWidgetFragment fragment;
        if (fragmentManager != null) {
            Fragment existing = fragmentManager.findFragmentByTag(tag);
            if (existing instanceof TvWidgetFragment) {
                return (TvWidgetFragment)existing;
            }
        }

        fragment = new TvWidgetFragment();
        if (fragmentManager == null) {
            return fragment;
        } else {
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().add(fragment, tag).commit();
            } else {
                // State already saved: add the fragment once the host resumes.
                FragmentManager finalFm = fragmentManager;
                final TvWidgetFragment finalFragment = fragment;
                lifecycle.addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    public void onResume() {
                        if (!(finalFm.findFragmentByTag(tag) instanceof TvWidgetFragment)) {
                            finalFm.beginTransaction().add(finalFragment, tag).commitNowAllowingStateLoss();
                            lifecycle.removeObserver(this);
                        }

                    }
                });
            }

            return fragment;
        }
    }

    TVLifecycleOwner attachToActivity(TVActivity activity) {
        this.fragment = obtainFragment(this.fragmentTag, activity.getSupportFragmentManager(), activity.getLifecycle());
        this.fragment.setUserVisibleHint(this.userVisible);
        return this.fragment;
    }

    TVLifecycleOwner attachFragment(TvWidgetFragment parent) {
        FragmentManager fm = getFragmentManagerOf(parent);
        this.fragment = obtainFragment(this.fragmentTag, fm, parent.getLifecycle());
        this.fragment.setUserVisibleHint(this.userVisible);
        return this.fragment;
    }

    public boolean isUserVisible() {
        return this.userVisible;
    }

    void setUserVisible(boolean visible) {
        // Only a real change is stored and copied to an attached fragment.
        if (this.userVisible != visible) {
            this.userVisible = visible;
            if (this.fragment != null) {
                this.fragment.setUserVisibleHint(visible);
            }
        }

    }
}
