/*
 * A view for the more-menu view model whose hooks are all empty, so it creates no view and does
 * nothing on bind or unbind.
 */
package more.menu;

import android.view.LayoutInflater;
import android.view.View;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.more.MoreContentViewModel;

public class MoreContentView extends VMTXBaseView<MoreContentViewModel> {

    @Override
    protected View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void onBindViewModel(MoreContentViewModel model) {

    }

    @Override
    protected void onUnbindViewModel() {

    }
}
