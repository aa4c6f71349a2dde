package com.tencent.qqlivetv.tvnetwork.proxy;

/**
 * Empty class; it declares no constants or other members.
 */
public class TvNetworkLibConfigConstants {
}
