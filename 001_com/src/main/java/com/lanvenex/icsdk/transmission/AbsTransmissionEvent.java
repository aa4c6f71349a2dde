/*
 * Base for implementing the ITransmissionEventAidl binder interface through its generated stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;

public abstract class AbsTransmissionEvent extends ITransmissionEventAidl.Stub{
}
