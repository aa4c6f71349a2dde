package ui.hive;

import app.position.ItemHolder;

/**
 * 持有 FocusableCardPresenter 及其根视图的 ItemHolder.
 */
@Deprecated
public class PresenterWrapper extends ItemHolder {
    /**
     * Holds the presenter so a recycled holder can be mapped back to it.
     */
    private FocusableCardPresenter presenter;

    public PresenterWrapper(FocusableCardPresenter presenter) {
        // The presenter's root view must already exist, because the holder is built around it.
        super(presenter.getRootView());
        this.presenter = presenter;
    }

    public FocusableCardPresenter getPresenter() {
        return presenter;
    }

    /**
     * Item type set by LifecycleDataAdapter on attach; 1 means the style is applied on attach.
     */
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
