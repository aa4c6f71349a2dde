/*
 * Base for converters keyed by major, minor, index and sub, the four parts ViewTypeCodec decodes;
 * unless a subclass overrides checkType, every combination reports -1.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;

/**
 * 具有多个参数的。
 */
public abstract class MultiParamViewTypeConvertBase implements PriorityProvider {
    /**
     * 根据参数返回关联的视图模型类
     */
    public abstract Class<? extends ItemViewModel> viewModelClass(int major, int minor, int index, int sub);
    /**
     * 返回支持的类型
     */
    public int checkType(int major, int minor, int index, int sub) {
        return -1;
    }

    @Override
    public abstract int getPriority();
}
