/*
 * Unit of view type 1 that, besides the base binding, passes an optional clip rectangle to a
 * PaddedPlaceholderViewModel. When built through the one-argument constructor it carries no
 * rectangle and binds like a plain ViewTypeUnit.
 */
package app.refresh;

import android.graphics.Rect;

import app.data.DataNode;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.PaddedPlaceholderViewModel;

public class ClippedItem extends ViewTypeUnit {
    private final Rect clipRect;

    public ClippedItem(DataNode owner) {
        this(owner, null);
    }

    @Override
    public void accept(TvViewModel viewModel) {
        super.accept(viewModel);
        // The rectangle goes only to padded placeholder view models and only when one was
        // supplied. Other view models get the base accept alone.
        if (viewModel instanceof PaddedPlaceholderViewModel && clipRect != null) {
            ((PaddedPlaceholderViewModel) viewModel).updateViewData(clipRect);
        }
    }

    public ClippedItem(DataNode owner, Rect clipRect) {
        super(owner, 1);
        this.clipRect = clipRect;
    }
}
