/*
 * Base for implementing the IFrameEventAidl binder interface through its generated stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;

public abstract class AbsFrameEvent extends IFrameEventAidl.Stub{
}
