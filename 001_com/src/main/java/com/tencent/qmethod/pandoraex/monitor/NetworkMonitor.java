package com.tencent.qmethod.pandoraex.monitor;

import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

/**
 * Network identity reads through the privacy monitor; passed through to the platform.
 */
public class NetworkMonitor {

    /** The last Wi-Fi scan results read through the monitor; no scan is read here, so null. */
    public static volatile List<ScanResult> lastScanResults;

    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        return networkInterface.getHardwareAddress();
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface networkInterface) {
        return networkInterface.getInetAddresses();
    }

    public static List<InterfaceAddress> getInterfaceAddresses(NetworkInterface networkInterface) {
        return networkInterface.getInterfaceAddresses();
    }

    public static String getBSSID(WifiInfo info) {
        return info.getBSSID();
    }

    public static String getSSID(WifiInfo info) {
        return info.getSSID();
    }

    public static int getIpAddress(WifiInfo info) {
        return info.getIpAddress();
    }

    public static String getMacAddress(WifiInfo info) {
        return info.getMacAddress();
    }

    public static DhcpInfo getDhcpInfo(WifiManager manager) {
        return manager.getDhcpInfo();
    }

    public static int getType(NetworkInfo info) {
        return info.getType();
    }

    public static int getSubtype(NetworkInfo info) {
        return info.getSubtype();
    }

    public static String getTypeName(NetworkInfo info) {
        return info.getTypeName();
    }

    public static String netGetExInfo(NetworkInfo info) {
        return info.getExtraInfo();
    }

    public static boolean hasTransport(NetworkCapabilities capabilities, int transportType) {
        return capabilities.hasTransport(transportType);
    }
}
