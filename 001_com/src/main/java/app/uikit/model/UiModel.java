package app.uikit.model;

import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * 可应用样式并绑定生命周期的Model
 */
public interface UiModel {
    /**
     * 与{@code other}这个{@code uielement}是否对等
     *
     * @param other 另外一个element
     * @return 两者是否对等
     */
    boolean matchesModel(UiModel other);

    /**
     * 应用样式
     * @param styleId 样式Id
     * @param uiStyleType 样式类型
     * @param uiStyleInfo 样式信息
     * @param styleExtra 样式额外信息
     */
    void applyStyle(String styleId, UiType uiStyleType, String uiStyleInfo, String styleExtra);

    /**
     * 异步绑定
     */
    void bindAsync();

    /**
     * 绑定到{@code owner}
     * @param owner Lifecycle所有者
     */
    void bind(TVLifecycleOwner owner);

    /**
     * 从{@code owner}解绑
     * @param owner Lifecycle所有者
     */
    void unbind(TVLifecycleOwner owner);

    /**
     * 异步解绑
     */
    void unbindAsync();

    /**
     * 作为一个Group，这个Group是否为空
     *
     * @return 是否为空
     */
    boolean isReady();

    /**
     * 作为一个Group/Element，这个Group/Element是否处于Idle状态
     *
     * @return 是否处于Idle状态
     */
    boolean isBlocked();
}
