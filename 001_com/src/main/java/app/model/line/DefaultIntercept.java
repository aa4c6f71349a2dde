/*
 * Fallback interceptor that always returns false, so a ListDataModel using it never refreshes on
 * an event.
 */
package app.model.line;

import app.refresh.Unit2;

/**
 * ListHelper的默认拦截实现
 */
public final class DefaultIntercept {

    /**
     * 默认数据处理拦截器
     */
    public static boolean defaultIntercept(ListDataModel.ListHelper helper, int event, int unit, int len, Unit2 model) {
        return false;
    }
}
