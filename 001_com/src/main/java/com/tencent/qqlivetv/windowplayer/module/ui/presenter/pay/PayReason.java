package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 为什么弹起支付浮层
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PayReason {
}
