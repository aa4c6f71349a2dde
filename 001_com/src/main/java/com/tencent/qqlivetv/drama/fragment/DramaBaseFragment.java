package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlivetv.drama.model.DramaBaseModel;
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
    // Whether the list's selection has settled on its position, as the list last told.
    private boolean selectionPositioned = false;

    /**
     * Called from onViewCreated, after the subclass has inflated its views in onCreateView.
     */
    protected abstract void initViews();

    /** The play model of the page: its covers are the page's cards. */
    protected abstract DramaBaseModel getModel();

    /** How many cards the page lists. */
    protected abstract int getCardCount();

    /**
     * Plays the card at the position: it becomes the model's current cover, which the page's
     * immersive player opens. hasFocus tells whether the list had focus (the user moved there);
     * either way the card plays. Positions outside the list are ignored.
     */
    protected void selectCard(int position, boolean hasFocus) {
        DramaBaseModel model = getModel();
        if (model == null || position < 0 || position >= getCardCount()) {
            return;
        }
        model.setCurrentIndex(position);
    }

    protected void notifySelectionPositioned(boolean positioned) {
        this.selectionPositioned = positioned;
    }

    /**
     * Focus left the top of the page's menu: the card before the playing one plays. False at the
     * first card, so the key goes on as usual.
     */
    protected boolean onBoundaryUp(boolean fromMenu) {
        return moveCard(-1);
    }

    /**
     * Focus left the bottom of the page's menu: the card after the playing one plays. False at
     * the last card.
     */
    protected boolean onBoundaryDown(boolean fromMenu) {
        return moveCard(1);
    }

    private boolean moveCard(int step) {
        DramaBaseModel model = getModel();
        if (model == null) {
            return false;
        }
        int target = model.getCurrentIndex() + step;
        if (target < 0 || target >= getCardCount()) {
            return false;
        }
        selectCard(target, true);
        return true;
    }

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
