/*
 * Adapts a BusinessAidl remote interface to the Business type by forwarding getType and getVersion
 * to it. A missing binder or a RemoteException gives a default result instead of an error.
 */
package com.lanvenex.transmissionsdk.api.proxy;

import android.os.RemoteException;

import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;

public class BusinessProxy extends Business {

    private BusinessAidl mBusinessAidl;

    public BusinessProxy(BusinessAidl businessAidl) {
        mBusinessAidl = businessAidl;
    }

    @Override
    public String getType() {
        // Stays null when there is no remote object or the call throws RemoteException, so callers
        // must handle a null type.
        String type = null;
        if (mBusinessAidl != null) {
            try {
                type = mBusinessAidl.getType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @Override
    public int getVersion() {
        int version = 0;
        if (mBusinessAidl != null) {
            try {
                version = mBusinessAidl.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return version;
    }
}
