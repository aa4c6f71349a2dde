package com.tencent.qqlivetv.infmgr;

import com.tencent.qqlivetv.infmgr.inf.IVideoInterfaceFactory;

/**
 * Finds a service by name: one registered with InterfaceMgr, else one made (once) by the
 * registered video interface factory.
 */
public class InterfaceFactory {
    public static synchronized InterfaceWrapper getInterfaceWrapper(String name) {
        InterfaceMgr mgr = InterfaceMgr.get();
        InterfaceWrapper inf = mgr.get(name);
        if (inf == null) {
            IVideoInterfaceFactory factory = IVideoInterfaceFactory.Wrapper.asInterface(mgr.get("video_interface_factory"));
            if (factory != null) {
                inf = factory.getInterface(name);
                mgr.register(name, inf);
            }
        }
        return inf;
    }
}
