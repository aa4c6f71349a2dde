package com.tencent.qqlivetv.dynamicload.internal;

import com.tencent.qqlivetv.dynamicload.core.IDLService;

/**
 * A host proxy service that a plugin service can be attached to.
 */
public interface DLServiceAttachable {
    void attach(IDLService remoteService, DLPluginPackage pluginPackage);
}
