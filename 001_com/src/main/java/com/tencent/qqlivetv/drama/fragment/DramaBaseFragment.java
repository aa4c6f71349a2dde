package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;

import app.uikit.model.ModelGroupImpl;
import app.uikit.model.ModelLifecycleObserver;

/**
 * Base of the drama list pages (DramaListFragment, TopicListFragment): the page's view models are
 * kept in one group bound to the fragment's lifecycle, and the page sets up its views once the
 * view is created.
 */
public abstract class DramaBaseFragment extends TvBaseFragment {
    private ModelLifecycleObserver viewModelGroup;

    /**
     * Called from onViewCreated, after the subclass has inflated its views in onCreateView.
     */
    protected abstract void initViews();

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews();
    }

    /**
     * The group is created lazily and registered with the lifecycle only once (as in
     * TvWidgetFragment); view models added to it are bound and unbound with the page.
     */
    public ModelGroupImpl getViewModelGroup() {
        if (viewModelGroup == null) {
            ModelLifecycleObserver observer = new ModelLifecycleObserver();
            getTVLifecycle().addObserver(observer);
            viewModelGroup = observer;
        }
        return viewModelGroup;
    }
}
