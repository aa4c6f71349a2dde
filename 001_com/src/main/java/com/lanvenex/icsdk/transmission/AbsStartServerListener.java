/*
 * Base for implementing the IStartServerListenerAidl binder interface through its generated stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.IStartServerListenerAidl;

public abstract class AbsStartServerListener extends IStartServerListenerAidl.Stub{
}
