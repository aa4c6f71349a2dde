/*
 * Wraps an IFrameEventAidl remote interface as an IFrameEvent, so frame events can be handled
 * through the local IFrameEvent type. The command list and the Business object are built on first
 * request and kept in fields. onReceive passes each frame and device straight to the remote side.
 * Every RemoteException is printed and swallowed, yielding null, 0 or no action instead of an
 * error.
 */
package com.lanvenex.transmissionsdk.api.proxy;

import android.os.RemoteException;

import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.IFrameEvent;
import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmFrame;

import java.util.ArrayList;
import java.util.List;

public class FrameEventProxy extends IFrameEvent {

    private List<Integer> mCmdList;
    public IFrameEventAidl mFrameEventAidl;
    private Business mBusiness;

    public FrameEventProxy(IFrameEventAidl frameEventAidl) {
        mFrameEventAidl = frameEventAidl;
    }

    @Override
    public List<Integer> cmdList() {
        // Converts the remote int array to a list only once, and later calls return the cached
        // list. With a null binder the result is null. The list is assigned before the remote
        // call, so a RemoteException leaves an empty list that every later call returns.
        if (mFrameEventAidl != null && mCmdList == null) {
            mCmdList = new ArrayList<>();
            int[] cmdListAidl = null;
            try {
                cmdListAidl = mFrameEventAidl.cmdList();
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
        if (mFrameEventAidl != null && mBusiness == null) {
            // Each getType or getVersion call fetches the remote Business again rather than
            // caching it.
            mBusiness = new Business() {
                @Override
                public String getType() {
                    try {
                        return mFrameEventAidl.getBusiness().getType();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public int getVersion() {
                    try {
                        return mFrameEventAidl.getBusiness().getVersion();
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
    public void onReceive(TmFrame frame, DeviceInfo deviceInfo) {
        if (mFrameEventAidl == null) return;
        try {
            mFrameEventAidl.onReceive(frame, deviceInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
