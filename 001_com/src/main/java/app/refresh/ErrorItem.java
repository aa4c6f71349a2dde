/*
 * Unit of view type 10 that passes TV error data to an ErrorViewModel and registers itself as that
 * view's button listener. A left-button click becomes an item-change notification through the base
 * class. The right button and bindInfo do nothing.
 */
package app.refresh;

import app.data.DataNode;

import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.error.ErrorInfoProvider;

public final class ErrorItem extends ViewTypeUnit implements ErrorActionListener {
    private final TVErrorUtil.TVErrorData errorData;

    public ErrorItem(final DataNode owner, final TVErrorUtil.TVErrorData errorData) {
        super(owner, 10);
        this.errorData = errorData;
    }

    @Override
    public void accept(TvViewModel viewModel) {
        // DevAssertion.must returns the outcome of the type check, which works here as a guard: a
        // view model of another type is never cast or bound.
        if (DevAssertion.must(viewModel instanceof ErrorViewModel)) {
            ErrorViewModel errorViewModel = (ErrorViewModel) viewModel;
            errorViewModel.updateViewData(errorData);
            errorViewModel.setErrorCallback(this);
        }
    }

    @Override
    public void bindInfo(ErrorInfoProvider info) {

    }

    @Override
    public void onLeftClick(CommonErrorView view, ErrorButton button) {
        // notifyItemChanged comes from the base class, and this call passes it fixed argument
        // values.
        notifyItemChanged(3, 0);
    }

    @Override
    public void onRightClick(CommonErrorView view, ErrorButton button) {

    }
}
