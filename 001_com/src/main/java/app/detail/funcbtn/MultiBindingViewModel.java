/*
 * Base for grid view models that own child view models. It keeps its own list of children, shares
 * its recycle pool with them, and routes their clicks into its own onClick. During a child click
 * the child's item info is set on this model, onClick runs, and the item info is then cleared.
 * Click listeners are installed when a child is added, if clicks are enabled, and installed again
 * on every lifecycle attach.
 */
package app.detail.funcbtn;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.ArrayList;

/**
 * 管理多个子ViewModel，并将子ViewModel的点击转发给自身处理
 */
public abstract class MultiBindingViewModel<T> extends GenericGridViewModel<T> {
    /**
     * Mirrors the children added here so the pool and click listeners can be reapplied later;
     * removeChild keeps it in step.
     */
    private final ArrayList<ItemViewModel<?>> childViewModels = new ArrayList<>();

    private void onChildViewClicked(ItemViewModel<?> childModel, View childView) {
        EventCollector.getInstance().onViewClicked(childView);
        dispatchChildClick(childModel, childView);
    }

    /**
     * Same steps as onChildViewClicked; this one backs the listeners installed on attach.
     */
    private void onChildViewClickedCallback(ItemViewModel<?> childModel, View childView) {
        EventCollector.getInstance().onViewClicked(childView);
        dispatchChildClick(childModel, childView);
    }

    @Override
    public void addChild(ItemViewModel childModel) {
        childViewModels.add(childModel);
        // The pool is handed to the child before the base addChild runs.
        if (isRecycleEnabled() && hasRecycleModel()) {
            childModel.setRecycleModel(getRecycleModel());
        }
        super.addChild(childModel);
        // When clicks are disabled no listener is set here, but onAttachLifecycle still installs
        // one on each child.
        if (isClickEnabled()) {
            MultiBindingViewModel<T> that = this;
            childModel.setOnClickListener((view) -> {
                that.onChildViewClicked(childModel, view);
            });
        }
    }

    @Override
    public void removeChild(ItemViewModel childModel) {
        childViewModels.remove(childModel);
        super.removeChild(childModel);
    }

    /**
     * After the click this model's item info is null, not the value it held before the click.
     */
    protected void dispatchChildClick(ItemViewModel<?> childModel, View childView) {
        // 点击处理期间临时使用子ViewModel的ItemInfo
        setItemInfo(childModel.getItemInfo());
        onClick(childView);
        setItemInfo(null);
    }

    /**
     * Whether children share this model's recycle pool; on unless a subclass turns it off.
     */
    protected boolean isRecycleEnabled() {
        return true;
    }

    /**
     * Whether addChild forwards the child's clicks to this model; on unless a subclass turns it
     * off.
     */
    protected boolean isClickEnabled() {
        return true;
    }

    @Override
    public void setRecycleModel(ModelRecycledPool recycleModel) {
        super.setRecycleModel(recycleModel);
        // A null pool is passed to the base class but is not pushed down to the children.
        if (recycleModel != null && isRecycleEnabled()) {
            for (ItemViewModel<?> itemViewModel : childViewModels) {
                itemViewModel.setRecycleModel(getRecycleModel());
            }
        }
    }

    @Override
    protected void updateLifecycleState() {
        // Children get the current pool again before the base class updates lifecycle state.
        if (hasRecycleModel()) {
            for (ItemViewModel<?> itemViewModel : childViewModels) {
                itemViewModel.setRecycleModel(getRecycleModel());
            }
        }
        super.updateLifecycleState();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        // Replaces each child's click listener on every attach, whether or not clicks are enabled.
        for (ItemViewModel<?> itemViewModel : childViewModels) {
            itemViewModel.setOnClickListener(view -> onChildViewClickedCallback(itemViewModel, view));
        }
    }
}
