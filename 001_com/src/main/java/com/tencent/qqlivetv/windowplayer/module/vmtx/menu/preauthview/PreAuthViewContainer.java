/*
 * Hosts the pre-authorization view inside a plain FrameLayout whenever this container is made
 * visible. It looks up PreAuthViewPresenter from the player lifecycle manager and hides itself if
 * there is none. It leaves things alone while the presenter shows a preview, and otherwise asks
 * the presenter to attach its view into the frame. The frame's visibility then follows whether
 * that attach succeeded, and the view model supplies nothing this view reads.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.preauthview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PreAuthViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;

public class PreAuthViewContainer extends VMTXBaseView<PreAuthViewModel> {

    @Override
    protected View createView(LayoutInflater inflater) {
        // Wrap-content sizing lets the frame take the size of whatever the presenter attaches.
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frameLayout;
    }

    @Override
    protected void onBindViewModel(PreAuthViewModel viewModel) {
    }

    @Override
    protected void onUnbindViewModel() {
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only a change to VISIBLE re-runs the attach logic; hiding goes straight to the base
        // method.
        if (visibility == View.VISIBLE) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        PreAuthViewPresenter presenter = MediaPlayerLifecycleManager.getInstance().findModulePresenter(PreAuthViewPresenter.class);
        if (presenter == null) {
            // With no presenter, this hides itself by calling setVisibility(GONE), which takes
            // the non-visible path and so does not recurse.
            setVisibility(View.GONE);
            return;
        }

        // While a preview is showing, the current state is kept and nothing is attached.
        if (presenter.isPreviewShowing()) {
            return;
        }

        if (getView() == null) return;

        // 将预授权界面添加到自己的容器中
        FrameLayout container = (FrameLayout) getView();

        // The presenter hides its own view and ends a cancelled trial before its view is moved
        // into this frame.
        presenter.hideViewOnly(true);
        presenter.finishTrialIfCancelled();
        if (presenter.attachToGroup(container)) {
            // The frame's visibility tracks the attach result, separately from this container's
            // own visibility.
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
