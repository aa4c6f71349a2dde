package com.tencent.adcore.tad.core.network;

public class NetworkManager {
}
