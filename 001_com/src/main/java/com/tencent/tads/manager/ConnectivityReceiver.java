package com.tencent.tads.manager;

public class ConnectivityReceiver {

    public ConnectivityReceiver(TadManager tadManager) {
    }
}
