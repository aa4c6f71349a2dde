/*
 * Base for implementing the IStopServerListenerAidl binder interface through its generated stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.IStopServerListenerAidl;

public abstract class AbsStopServerListener extends IStopServerListenerAidl.Stub{
}
