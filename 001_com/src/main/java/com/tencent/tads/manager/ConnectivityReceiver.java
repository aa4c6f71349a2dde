package com.tencent.tads.manager;

public class ConnectivityReceiver {


    public ConnectivityReceiver(TadManager tadManager) {
    }
    // from com/tencent/tads/manager/TadManager.java: private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
}
