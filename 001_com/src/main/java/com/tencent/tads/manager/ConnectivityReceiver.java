package com.tencent.tads.manager;

public class ConnectivityReceiver {
}
