/*
 * Read-only source of an error's code, tip text, action URL and button settings.
 */
package com.tencent.qqlivetv.error;

public interface ErrorInfoProvider {

    String getErrorCode();

    String getTipText();

    boolean isShowButtons();

    String getActionUrl();

    String getButtonText();
}
