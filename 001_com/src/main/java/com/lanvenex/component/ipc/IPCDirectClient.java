/*
 * Client that connects straight to a chosen IPCBaseService subclass by building an explicit intent
 * for it, then reuses the inherited Intent-based connect.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IPCDirectClient extends IPCClient {

    public IPCDirectClient(Context context) {
        super(context);
        mTag = "IPCDirectClient";
    }

    private Intent makeConnectIntent(Context mContext, Class<? extends IPCBaseService> serviceClass) {
        Intent intent = new Intent();
        intent.setClassName(mContext, serviceClass.getName());
        // Limits the intent to this app's own package; the data URI comes from the router's format
        // applied to this client's name.
        intent.setPackage(mContext.getPackageName());
        intent.setData(Uri.parse(IPCRouterService.getConnectServerUriString(name())));
        return intent;
    }

    /**
     * Connect to target service directly.
     *
     * @param service  Target service for connecting
     * @param listener Connection state change listener
     */
    public void connect(Class<? extends IPCBaseService> service, IPCConnection.Listener listener) {
        // Builds the explicit intent and hands it to the inherited connect with the same listener.
        Intent intent = makeConnectIntent(mContext, service);
        connect(intent, listener);
    }

}
