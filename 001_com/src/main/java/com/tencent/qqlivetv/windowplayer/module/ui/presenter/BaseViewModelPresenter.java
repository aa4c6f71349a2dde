/*
 * Presenter whose content is a full-size CommonView holding the root view of a subclass-supplied
 * TvViewModel. It keeps its own pair of lifecycle registries, which getLifecycle and
 * getTVLifecycle return in place of the base ones. These registries are INITIALIZED at
 * construction, RESUMED after onEnter and DESTROYED after onExit, whatever the activity state.
 * Each createView binds the view model to this presenter and adds its root view.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import android.support.v4.view.ViewPager;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

public abstract class BaseViewModelPresenter<ViewModel extends TvViewModel> extends BasePresenter<CommonView>
        implements LifecycleOwner, TVLifecycleOwner {

    /**
     * This registry takes the place of the base class's one for getLifecycle; the base
     * updateLifecycle still moves its own registry, which callers of getLifecycle here do not see.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final TVLifecycleRegistry tvLifecycleRegistry = new TVLifecycleRegistry(this, lifecycleRegistry);

    public BaseViewModelPresenter(PlayerType type, ModuleStub stub) {
        super(type, stub);
        lifecycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
    }

    @Override
    protected void onCreateEventHandler() {
//         ignore
    }

    @Override
    public boolean isScrolling() {
        return false;
    }

    @Override
    public boolean isLongScrolling() {
        return false;
    }

    @Override
    public boolean isShow() {
        // Reports not shown, whereas the base class reports true.
        return false;
    }

    @Override
    public void onCreateView() {
        mView = new CommonView<>(getContext());

        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // A new view may have no layout params, in which case ViewPager.LayoutParams are used;
        // either way both dimensions are forced to MATCH_PARENT.
        if (lp == null) {
            lp = new ViewPager.LayoutParams();
        }
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mView.setLayoutParams(lp);
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        // Set after super.onEnter, so this lifecycle becomes RESUMED only once all of the base
        // entry work is done.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Set after super.onExit has finished its teardown.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void createView() {
        super.createView();
        // The view model is attached after the base view is built, so getContentView is expected
        // to be available here.
        attachViewModel();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public TVLifecycle getTVLifecycle() {
        return tvLifecycleRegistry;
    }

    public abstract ViewModel getViewModel();

    protected void attachViewModel() {
        CommonView commonView = getContentView();
        if (commonView == null) {
            // createView itself calls attachViewModel, so the view model is attached there and
            // this call has nothing more to do.
            createView();
            return;
        }
        ViewModel viewModel = getViewModel();
        // The view model is bound to this presenter before its root view is added to the content
        // view.
        viewModel.bind(this);
        commonView.addView(viewModel.getRootView());
    }
}
