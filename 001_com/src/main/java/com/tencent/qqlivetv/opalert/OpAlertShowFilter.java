package com.tencent.qqlivetv.opalert;

/**
 * TV活动弹窗的拦截策略
 */
public interface OpAlertShowFilter {
    /**
     * get the result of boolean
     *
     * @return 是否可显示
     */
    boolean canShow();

}
