/*
 * Wraps an ITransmissionEventAidl remote interface as an ITransmissionEvent, in the same way as
 * the frame-event proxy but for string commands and TmMessage payloads. cmdList and getBusiness
 * build their results lazily on first call and keep them in fields. onReceive forwards each
 * message and device to the remote side. A null binder or a RemoteException gives null, 0 or no
 * action rather than an error.
 */
package com.lanvenex.transmissionsdk.api.proxy;

import android.os.RemoteException;

import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;

import java.util.ArrayList;
import java.util.List;

public class TransmissionEventProxy extends ITransmissionEvent {

    private List<String> mCmdList;
    public ITransmissionEventAidl mTransmissionEventAidl;
    private Business mBusiness;

    public TransmissionEventProxy(ITransmissionEventAidl transmissionEventAidl) {
        this.mTransmissionEventAidl = transmissionEventAidl;
    }

    @Override
    public List<String> cmdList() {
        // Converts the remote String array to a list once and caches it. The list is assigned
        // before the remote call, so a RemoteException leaves an empty list that later calls
        // return unchanged.
        if (mTransmissionEventAidl != null && mCmdList == null) {
            mCmdList = new ArrayList<>();
            String[] cmdListAidl = null;
            try {
                cmdListAidl = mTransmissionEventAidl.cmdList();
                for (int i = 0; i < cmdListAidl.length; i++) {
                    mCmdList.add(cmdListAidl[i]);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return mCmdList;
    }

    @Override
    public Business getBusiness() {
        if (mTransmissionEventAidl != null && mBusiness == null) {
            // The anonymous Business queries the remote getBusiness() on every getType or
            // getVersion call, so the values are never cached here.
            mBusiness = new Business() {
                @Override
                public String getType() {
                    try {
                        return mTransmissionEventAidl.getBusiness().getType();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public int getVersion() {
                    try {
                        return mTransmissionEventAidl.getBusiness().getVersion();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            };
            return mBusiness;
        }
        return mBusiness;
    }

    @Override
    public void onReceive(TmMessage message, DeviceInfo deviceInfo) {
        if (mTransmissionEventAidl == null) return;
        try {
            mTransmissionEventAidl.onReceive(message, deviceInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
