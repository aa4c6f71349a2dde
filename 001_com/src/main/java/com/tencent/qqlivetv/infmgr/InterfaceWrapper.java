package com.tencent.qqlivetv.infmgr;

/**
 * An interface registered with InterfaceMgr; getInterface gives the object that implements it.
 */
public interface InterfaceWrapper {
    Object getInterface();
}
