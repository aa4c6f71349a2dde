/*
 * Same contract as ViewTypeConvertBase plus priorityOf, a priority per view type, alongside the
 * type-independent getPriority that subclasses still supply from PriorityProvider.
 */
package app.viewconvert;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public abstract class ViewTypeConvertBaseWithPriority implements PriorityProvider {


    /**
     * 根据视图的viewType获取对应的视图模型类
     */
    public abstract Class<? extends TvViewModel> viewModelClass(int viewType);

    /**
     * viewType的大类
     * @return 如果大类是受支持的，则返回大于0的数，否则返回-1
     */
    public abstract int checkType(int viewType);

    /**
     * 优先级
     */
    public abstract int priorityOf(int viewType);

}
