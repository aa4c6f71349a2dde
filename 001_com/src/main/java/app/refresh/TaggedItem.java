/*
 * Unit of view type 32 that carries one string and binds it only into a StringTextViewModel.
 */
package app.refresh;

import app.data.DataNode;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.StringTextViewModel;

public class TaggedItem extends ViewTypeUnit {
    private String tag5 = null;
    public TaggedItem(DataNode owner, String tag5) {
        super(owner, 32);
        this.tag5 = tag5;
    }

    @Override
    public void accept(TvViewModel viewModel) {
        // Other view models get nothing, and the base accept is not called.
        if (viewModel instanceof StringTextViewModel) {
            ((StringTextViewModel) viewModel).updateViewData(tag5);
        }
    }
}
