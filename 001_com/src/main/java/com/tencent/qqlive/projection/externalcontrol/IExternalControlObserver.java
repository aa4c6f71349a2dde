/*
 * Handler invoked for a control request, returning a boolean result.
 */
package com.tencent.qqlive.projection.externalcontrol;

public interface IExternalControlObserver {

    boolean onControl(final ControlType pType,final IControlResultObserver pResultObserver, final String pData);
}
