/*
 * Container view for the player's loading indicators. It creates a full-size FrameLayout, and the
 * view-model framework installs or uninstalls the loading component view models this container
 * lists as supported; their views are added to or removed from that layout. Binding the container
 * view model hooks the layout for loading-view draw events.
 */
package player.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseContainerView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loading.LoadingContainerVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loading.definition.DefLoadingVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.loading.play.PlayLoadingVM;

import java.util.Arrays;
import java.util.List;

import app.player2.DetailPageEvents;

/**
 * Loading容器
 */
public class LoadingContainerPresenter extends VMTXBaseContainerView<LoadingContainerVM> {

    private FrameLayout container;


    /**
     * Only PlayLoadingVM and DefLoadingVM are listed. They are also the only types the install and
     * uninstall methods act on, and any other type is ignored there.
     */
    private final List<Class<? extends VMTXBaseUIComponentViewModel>> supportedVMs = Arrays.asList(
            PlayLoadingVM.class,
            DefLoadingVM.class
    );


    @Override
    protected View createView(LayoutInflater inflater) {
        // Kept in a field because binding, install and uninstall all work on this layout, so they
        // rely on createView having run first.
        container = new FrameLayout(inflater.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
                                      ));

        return container;
    }

    @Override
    protected void onBindViewModel(LoadingContainerVM loadingContainerVM) {
        // 监听loadingView的onDraw事件
        DetailPageEvents.watchLoadingViewDraw(container);
    }

    @Override
    protected void onUnbindViewModel() {

    }

    @Override
    public List<Class<? extends VMTXBaseUIComponentViewModel>> getSupportedUIComponentVMs() {
        return supportedVMs;
    }

    @Override
    public void onInstallUIComponent(VMTXBaseUIComponentViewModel uiComponentViewModel) {
        // Both branches add the component's view on top of earlier children with default layout
        // params. The PlayLoadingVM branch casts first but calls the same getView method.
        if (uiComponentViewModel instanceof PlayLoadingVM) {
            View view = ((PlayLoadingVM) uiComponentViewModel).getView();
            container.addView(view);
        }
        else if (uiComponentViewModel instanceof DefLoadingVM) {
            container.addView(uiComponentViewModel.getView());
        }
    }

    @Override
    public void onUninstallUIComponent(VMTXBaseUIComponentViewModel uiComponentViewModel) {
        // Removes the same view the install step added; Android's removeView leaves the container
        // unchanged for a view that is not its child.
        if (uiComponentViewModel instanceof PlayLoadingVM) {
            container.removeView(((PlayLoadingVM) uiComponentViewModel).getView());
        }
        else if (uiComponentViewModel instanceof DefLoadingVM) {
            container.removeView(uiComponentViewModel.getView());
        }
    }


}
