/*
 * Callback through which a handler reports a control request's int result and data.
 */
package com.tencent.qqlive.projection.externalcontrol;

public interface IControlResultObserver<T> {

    void onControlResult(final ControlType pType,final int pResult, final T pData);
}
