package app.uikit.model;

import com.tencent.qqlivetv.uikit.BaseViewModel;

/**
 * ModelGroup，定义一个ModelGroup需要做
 * 1. 维持对{@link UiModel}和{@link com.tencent.qqlivetv.uikit.BaseViewModel}两类对象进行管理
 * 2. 为List中的每个Model设置模板
 *
 * @param <ViewModel> list子项
 */
public interface ModelGroup<ViewModel extends BaseViewModel> extends ModelCollection<ViewModel> {
    /**
     * 将外界的Model附加到自身上
     *
     * @param model 外界的Model
     */
    void attachModel(UiModel model);

    /**
     * 将因{@link #attachModel(UiModel)}而附加的Model从自身中分离
     *
     * @param model 外界的Model
     */
    void detachModel(UiModel model);
}
