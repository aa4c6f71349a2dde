/*
 * Bound service through which client processes reach the single IPCServer it creates in onCreate
 * and destroys in onDestroy. A client binds with the intent from makeConnectIntent, whose data URI
 * carries the client name. onBind parses that name back out and returns a server stub tied to it,
 * and onUnbind uses the same name to drop everything the server holds for that client.
 */
package com.lanvenex.component.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * IPC的Router Service
 */
public class IPCRouterService extends Service {
    protected String mTag = "IPCServerService";

    IPCServer mIPCServer;

    static String getConnectServerUriString(String clientName) {
        return "txaiagent://ktcp.ipc.server?action=connectServer&clientName="
                + clientName;
    }

    /**
     * Because the data URI differs per client name, intents for different clients are not equal
     * under Intent.filterEquals, so Android calls onBind separately for each client instead of
     * reusing one binder.
     */
    static Intent makeConnectIntent(Context context, String clientName) {
        String action = getConnectServerUriString(clientName);
        Intent intent = new Intent();
        intent.setClass(context, IPCRouterService.class);
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse(action));
        return intent;
    }

    /**
     * Returns null when the scheme, authority or action differs from what makeConnectIntent
     * builds; a missing clientName parameter also yields null.
     */
    private String parseClientName(Intent intent) {
        if (intent == null || intent.getData() == null) {
            ALog.e(mTag, "intent is invalid: " + intent);
            return null;
        }

        Uri uri = intent.getData();
        if (!"txaiagent".equals(uri.getScheme())) {
            ALog.e(mTag, "scheme is invalid: " + uri.getScheme());
            return null;
        }

        if (!"ktcp.ipc.server".equals(uri.getAuthority())) {
            ALog.e(mTag, "authority is invalid: " + uri.getAuthority());
            return null;
        }

        String action = uri.getQueryParameter("action");
        if (!"connectServer".equals(action)) {
            ALog.e(mTag, "action is invalid: " + uri.getQueryParameter("action"));
            return null;
        }

        String clientName = uri.getQueryParameter("clientName");
        return clientName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ALog.i(mTag, "onBind intent: " + intent);

        if (intent == null) {
            return null;
        }

        String clientName = parseClientName(intent);
        if (TextUtils.isEmpty(clientName)) {
            ALog.e(mTag, "parseClientName error, return interface stub null");
            return null;
        }

        // Each client gets its own stub tied to its name, and all stubs share mIPCServer.
        IPCServerInterfaceStub serverInterfaceStub =
                new IPCServerInterfaceStub(mIPCServer, clientName);
        ALog.i(mTag, "create interface stub for client: " + clientName);
        return serverInterfaceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ALog.i(mTag, "onCreate");
        mIPCServer = new IPCServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ALog.i(mTag, "onDestroy");
        mIPCServer.destroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ALog.i(mTag, "onUnbind intent: " + intent);

        // Unbinding with a matching intent removes the client's callback, process entry, modules
        // and subscriptions from the server.
        String clientName = parseClientName(intent);
        if (TextUtils.isEmpty(clientName)) {
            ALog.e(mTag, "parseClientName error");
            return super.onUnbind(intent);
        }

        ALog.i(mTag, "release client record for client: " + clientName);
        mIPCServer.releaseClientRecord(clientName);
        return super.onUnbind(intent);
    }
}
