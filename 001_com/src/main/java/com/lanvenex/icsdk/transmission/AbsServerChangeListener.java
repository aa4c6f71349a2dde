/*
 * Base for implementing the IServerChangeListenerAidl binder interface through its generated stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.IServerChangeListenerAidl;

public abstract class AbsServerChangeListener extends IServerChangeListenerAidl.Stub{
}
