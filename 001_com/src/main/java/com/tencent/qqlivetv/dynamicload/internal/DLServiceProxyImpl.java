/*
 * Starts a plugin service class named in an intent and binds it to the host proxy service that
 * owns this object. init looks up the plugin package and instantiates the class through that
 * package's class loader. It then attaches the proxy and the plugin instance to each other before
 * running the plugin's onCreate.
 */
package com.tencent.qqlivetv.dynamicload.internal;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.qqlivetv.dynamicload.core.IDLService;
import com.tencent.qqlivetv.dynamicload.utils.DLConfigs;

public class DLServiceProxyImpl {

    private Service mProxyService;
    private IDLService mRemoteService;
    public DLServiceProxyImpl(Service service) {
        mProxyService = service;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void init(Intent intent) {
        // The loader must be set before the first extra is read, because that read unparcels the
        // whole extras bundle.
        intent.setExtrasClassLoader(DLConfigs.sPluginClassloader);
        String packageName = intent.getStringExtra("extra.package");
        String className = intent.getStringExtra("extra.class");
        DLPluginPackage dlPluginPackage = DLPluginManager.getInstance().getPackage(packageName);
        // An unregistered package leaves mRemoteService null and does nothing.
        if (dlPluginPackage != null) {
            try {
                mRemoteService =
                        (IDLService) dlPluginPackage.classLoader.loadClass(className).getConstructor().newInstance();
                ((DLServiceAttachable) mProxyService).attach(mRemoteService, dlPluginPackage);
                mRemoteService.attach(mProxyService, dlPluginPackage);
                Bundle bundle = new Bundle();
                bundle.putInt("extra.from", 1);
                mRemoteService.onCreate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
