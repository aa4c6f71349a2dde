package com.tencent.qqlive.mediaplayer.network;

/**
 * The kind of the current connection as NetworkUtil classifies it: not yet detected, none, WiFi,
 * the operators' NET/WAP access points, 3G, LTE, or an unknown mobile one.
 */
public enum APN {
    UN_DETECT,
    NO_NETWORK,
    WIFI,
    CMNET,
    CMWAP,
    UNINET,
    UNIWAP,
    CTNET,
    CTWAP,
    NET3G,
    WAP3G,
    LTE,
    UNKNOWN,
    UNKNOW_WAP
}
