/*
 * Lets subclasses implement the BusinessAidl binder interface by extending its stub.
 */
package com.lanvenex.icsdk.transmission;

import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;

public abstract class AbsBusiness extends BusinessAidl.Stub{
}
