/*
 * Callback contract for the two buttons of a CommonErrorView, plus binding an ErrorInfoProvider to
 * it.
 */
package com.tencent.qqlivetv.error;

public interface ErrorActionListener {

    void onLeftClick(CommonErrorView view, ErrorButton button);

    void onRightClick(CommonErrorView view, ErrorButton button);

    void bindInfo(ErrorInfoProvider infoProvider);
}
