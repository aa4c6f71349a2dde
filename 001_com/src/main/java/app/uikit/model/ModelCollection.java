package app.uikit.model;

import com.tencent.qqlivetv.uikit.BaseViewModel;

/**
 * {@link UiModel}的集合接口
 */
public interface ModelCollection<ViewModel extends BaseViewModel> extends UiModel {
    /**
     * 在末尾添加新的Model
     * 参数为添加的Model
     */
    void addModel(UiModel model);

    /**
     * 在末尾添加新的ViewModel
     * 参数为添加的ViewModel
     */
    void addViewModel(ViewModel viewModel);

    /**
     * 移除某个ViewModel
     * 参数为移除的ViewModel
     *
     * @return 是否移除成功
     */
    boolean removeViewModel(ViewModel viewModel);

    /**
     * 移除某个Model
     *
     * @param model 要移除的Model
     * @return 是否移除成功
     */
    boolean removeModel(UiModel model);

    /**
     * Removes every element; the implementation first unbinds any that are still bound or
     * async-bound, so callers need not unbind them beforehand.
     */
    void clear();
}
