/*
 * Static network helpers for an Android device: connection and availability checks, the type of
 * the active network, the device IP address, and Ethernet or Wi-Fi MAC addresses. Most checks get
 * the active network through ColorParser.getActiveNetworkInfo and then inspect the Ethernet or
 * Wi-Fi entry. They return false, an empty string or the unknown type when the context, the
 * service or the network is missing. MAC addresses and the first connectivity answer are computed
 * once and kept in static fields for the rest of the process. isNetworkOK reads nothing from the
 * system; it returns whatever updateNetworkState last stored.
 */
package com.lanvenex.icbase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;
import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import jq.ColorParser;

public class NetUtil {

  /**
   * Network state
   */
  private static boolean isNetworkOK = true;

  /**
   * Cached Ethernet MAC. Null means it has not been looked up yet; an empty string from a failed
   * lookup is cached too and never retried.
   */
  private static String sEthMacAddress;

  /**
   * Cached Wi-Fi MAC, with the same caching rule as the Ethernet one.
   */
  private static String sWifiMacAddress;

  private static String sRouterWifiMacAddress;

  /**
   * Tri-state cache for isNetworkConnected: -1 means not yet checked, 1 connected, 0 not
   * connected. Once it is set, nothing in this class resets it.
   */
  private static int sNetworkConnected = -1;

  /**
   * Gives the same answer as hasInternet.
   */
  public static boolean checkNetwork(Context context) {
    boolean hasInternet = NetUtil.hasInternet(context);
    if (!hasInternet) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Ethernet wins over Wi-Fi: with both connected the result is TYPE_ETHERNET (1). With an
   * unavailable active network, or with neither connected, it stays TYPE_UNKNOWN (3).
   */
  @SuppressLint("MissingPermission")
  public static int getAvailableNetworkType(Context context) {
    int type = Access.TYPE_UNKNOWN;
    if (context == null) {
      return type;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return type;
    }
    NetworkInfo activeNetwork = ColorParser.getActiveNetworkInfo(cm);
    if (activeNetwork != null && activeNetwork.isAvailable()) {
      NetworkInfo ethNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (ethNetwork != null && ethNetwork.isConnected()) {
        type = Access.TYPE_ETHERNET;
      } else if (wifiNetwork != null && wifiNetwork.isConnected()) {
        type = Access.TYPE_WIFI;
      }
    }
    return type;
  }

  /**
   * The first call scans the interfaces; later calls return the stored string, even an empty one.
   */
  public static String getEthMacAddress() {
    if (sEthMacAddress == null) {
      sEthMacAddress = getEthMacAddressImpl();
    }
    return sEthMacAddress;
  }

  private static String getEthMacAddressImpl() {
    try {
      Enumeration<NetworkInterface> nis = NetworkMonitor.getNetworkInterfaces();
      if (nis != null) {
        while (nis.hasMoreElements()) {
          NetworkInterface ni = nis.nextElement();
          // Only the first interface whose name starts with eth is used. If it has no hardware
          // address the loop breaks and the method returns an empty string, without trying any
          // later interface.
          if (ni.getName().startsWith("eth")) {
            byte[] mac = NetworkMonitor.getHardwareAddress(ni);
            if (mac != null && mac.length != 0) {
              StringBuilder builder = new StringBuilder();
              for (byte b : mac) {
                // Each byte becomes two upper-case hex digits and a colon, and the trailing colon
                // is then dropped: bytes 00 1A 2B give 00:1A:2B.
                builder.append(String.format("%02X:", b));
              }
              if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
              }
              return builder.toString();
            } else {
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Reads the Wi-Fi MAC from the interface named wlan0, matched in any case, and formats it like
   * the Ethernet MAC; an empty string if it is missing.
   */
  private static String getHighVersionMWifiMacAddress() {
    try {
      Enumeration<NetworkInterface> nis = NetworkMonitor.getNetworkInterfaces();
      if (nis == null) {
        return "";
      }
      while (nis.hasMoreElements()) {
        NetworkInterface ni = nis.nextElement();
        if (!ni.getName().equalsIgnoreCase("wlan0")) {
          continue;
        }
        byte[] mac = NetworkMonitor.getHardwareAddress(ni);
        if (mac != null && mac.length != 0) {
          StringBuilder builder = new StringBuilder();
          for (byte b : mac) {
            builder.append(String.format("%02X:", b));
          }
          if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
          }
          return builder.toString();
        } else {
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Wi-Fi disabled: the first non-loopback interface address, or null if there is none. Wi-Fi
   * enabled: the Wi-Fi IP through intToIp, with an interface scan only when that IP is 0; if the
   * scan also finds nothing, the result is 0.0.0.0. A missing WifiManager counts as enabled and
   * ends in null.
   */
  public static String getIpAddress(Context context) throws Throwable {
    if (context == null) {
      return null;
    }
    boolean isWifiDisable;
    String ipAddress;
    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiMgr != null) {
      isWifiDisable = !wifiMgr.isWifiEnabled();
    } else {
      isWifiDisable = false;
    }

    if (isWifiDisable) {
      ipAddress = getIpAddressRawCommon();
      if (!TextUtils.isEmpty(ipAddress)) {
        return ipAddress;
      }
    } else {
      if (wifiMgr != null) {
        WifiInfo wifiInfo = LocationMonitor.getConnectionInfo(wifiMgr);
        int address = wifiInfo != null ? NetworkMonitor.getIpAddress(wifiInfo) : 0;
        if (address == 0) {
          ipAddress = getIpAddressRawCommon();
          if (!TextUtils.isEmpty(ipAddress)) {
            return ipAddress;
          }
        }
        return NetUtil.intToIp(address);
      }
    }
    return null;
  }

  /**
   * Returns the first non-loopback address in enumeration order, which may be IPv6 or belong to
   * any interface. Returns null when nothing qualifies or the scan throws.
   */
  private static String getIpAddressRawCommon() throws Throwable {
    try {
      Enumeration<NetworkInterface> en = NetworkMonitor.getNetworkInterfaces();
      if (en == null) {
        return null;
      }
      for (; en.hasMoreElements(); ) {
        NetworkInterface nif = en.nextElement();
        Enumeration<InetAddress> enumIpAddr = NetworkMonitor.getInetAddresses(nif);
        for (; enumIpAddr.hasMoreElements(); ) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            return inetAddress.getHostAddress();
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Takes the MAC from the current Wi-Fi connection info; each missing piece yields an empty
   * string rather than null.
   */
  private static String getLowVersionMWifiMacAddress(Context context) {
    WifiManager wm =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wm == null) {
      return "";
    }
    WifiInfo info = LocationMonitor.getConnectionInfo(wm);
    if (info == null) {
      return "";
    }
    String mac = NetworkMonitor.getMacAddress(info);
    if (mac == null) {
      return "";
    }
    return mac;
  }

  /**
   * Uses the Wi-Fi MAC when Wi-Fi is available and the Ethernet MAC otherwise; both come from the
   * cached lookups.
   */
  public static String getMacAddress(Context context) {
    return isWifiAvailable(context) ? getWifiMacAddress(context) : getEthMacAddress();
  }

  /**
   * Gives the type name only for an active network that is available and in the CONNECTED state;
   * otherwise an empty string.
   */
  public static String getNetworkTypeName(Context context) {
    if (context == null) {
      return "";
    }
    ConnectivityManager mgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (mgr == null) {
      return "";
    }

    NetworkInfo info = ColorParser.getActiveNetworkInfo(mgr);
    if (info != null && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
      return NetworkMonitor.getTypeName(info);
    }
    return "";
  }

  /**
   * Strips colons and dots, so 00:1A:2B becomes 001A2B; an empty result passes through unchanged.
   */
  public static String getShortEthMacAddress() {
    String macAddress = getEthMacAddress();
    if (!TextUtils.isEmpty(macAddress)) {
      macAddress = macAddress.replaceAll("[:.]", "");
    }
    return macAddress;
  }

  /**
   * Applies the same stripping to the cached Wi-Fi MAC.
   */
  public static String getShortWifiMacAddress(Context context) {
    String macAddress = getWifiMacAddress(context);
    if (!TextUtils.isEmpty(macAddress)) {
      macAddress = macAddress.replaceAll("[:.]", "");
    }
    return macAddress;
  }

  public static String getWifiMacAddress(Context context) {
    if (sWifiMacAddress == null) {
      sWifiMacAddress = getWifiMacAddressImpl(context);
    }
    return sWifiMacAddress;
  }

  @SuppressLint("HardwareIds")
  private static String getWifiMacAddressImpl(Context context) {
    if (context == null) {
      return "";
    }

    if (android.os.Build.VERSION.SDK_INT < 23) { // M 系统前
      return getLowVersionMWifiMacAddress(context);
    } else { // M 及以上
      return getHighVersionMWifiMacAddress();
    }
  }

  /**
   * Unlike the active-network checks, this scans every network ConnectivityManager reports and is
   * true as soon as any one is connected.
   */
  public static boolean hasInternet(Context context) {
    boolean flag = false;
    boolean isConnected = false;
    if (context == null) {
      return flag;
    }
    ConnectivityManager cwjManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cwjManager != null) {
      NetworkInfo[] info = cwjManager.getAllNetworkInfo();
      if (info != null) {
        for (NetworkInfo network : info) {
          if (network.isConnected()) {
            isConnected = true;
            break;
          }
        }
      }
    }

    return isConnected;
  }

  /**
   * The int holds the address low byte first, and that byte is printed first: 0x0100A8C0 gives
   * 192.168.0.1. Masking with 0xFF keeps each part within 0 to 255 after the sign-extending shift.
   */
  private static String intToIp(int i) {
    StringBuilder sb = new StringBuilder();
    sb.append(i & 0xFF);
    sb.append(".");
    sb.append((i >> 8) & 0xFF);
    sb.append(".");
    sb.append((i >> 16) & 0xFF);
    sb.append(".");
    sb.append((i >> 24) & 0xFF);
    return sb.toString();
  }

  /**
   * Checks availability only: an Ethernet link that is present but not connected still counts, as
   * long as some active network is available.
   */
  @SuppressLint("MissingPermission")
  public static boolean isEthernetAvailable(Context context) {
    if (context == null) {
      return false;
    }

    ConnectivityManager cm =
        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }

    NetworkInfo activeNetwork = ColorParser.getActiveNetworkInfo(cm);
    boolean flag = false;
    if (activeNetwork != null && activeNetwork.isAvailable()) {
      NetworkInfo ethNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if (ethNetworkInfo != null && ethNetworkInfo.isAvailable()) {
        flag = true;
      }
    }
    return flag;
  }

  /**
   * Stricter than isEthernetAvailable: the Ethernet entry must be connected, and an active network
   * must also be available.
   */
  @SuppressLint("MissingPermission")
  public static boolean isEthernetConnected(Context context) {
    if (context == null) {
      return false;
    }

    ConnectivityManager cm =
        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }

    NetworkInfo activeNetwork = ColorParser.getActiveNetworkInfo(cm);
    boolean flag = false;
    if (activeNetwork != null && activeNetwork.isAvailable()) {
      NetworkInfo ethNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
      if (ethNetworkInfo != null && ethNetworkInfo.isConnected()) {
        flag = true;
      }
    }
    return flag;
  }

  /**
   * True only when the secure setting network_preference equals TYPE_ETHERNET; a missing setting
   * reads as -1 and gives false.
   */
  public static boolean isNetWorkPreferennce(Context context) {
    boolean isWiredNetWorkPrefered = false;
    if (context == null) {
      return isWiredNetWorkPrefered;
    }
    int preferenceType =
        Settings.Secure.getInt(context.getContentResolver(), "network_preference", -1);
    isWiredNetWorkPrefered = (preferenceType == ConnectivityManager.TYPE_ETHERNET);
    return isWiredNetWorkPrefered;
  }

  /**
   * Checks the active network again on every call, and returns false if the lookup throws.
   */
  @SuppressLint("MissingPermission")
  public static boolean isNetworkAvailable(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    boolean flag = false;
    try {
      NetworkInfo info = ColorParser.getActiveNetworkInfo(cm);
      if (info != null && info.isConnected()) {
        flag = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag;
  }

  /**
   * Only the first call queries the system; later calls return that first answer even after
   * connectivity changes. A first call with a null context fixes the answer at false.
   */
  public static boolean isNetworkConnected(Context context) {
    if (sNetworkConnected == -1) {
      sNetworkConnected = isNetworkConnectedImpl(context) ? 1 : 0;
    }
    return sNetworkConnected == 1;
  }

  private static boolean isNetworkConnectedImpl(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    boolean flag = false;
    NetworkInfo info = ColorParser.getActiveNetworkInfo(cm);
    if (info != null && info.isConnected()) {
      flag = true;
    }
    return flag;
  }

  /**
   * Returns the flag last set by updateNetworkState, true until the first update.
   */
  public static boolean isNetworkOK() {
		ICLog.i("NetworkUtil", "isNetworkOK " + isNetworkOK);
    return isNetworkOK;
  }

  /**
   * Wi-Fi counterpart of isEthernetAvailable: the Wi-Fi entry only has to be available.
   */
  @SuppressLint("MissingPermission")
  public static boolean isWifiAvailable(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    boolean flag = false;

    NetworkInfo info = ColorParser.getActiveNetworkInfo(cm);
    if (info != null && info.isAvailable()) {
      NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
        flag = true;
      }
    }
    return flag;
  }

  /**
   * Wi-Fi counterpart of isEthernetConnected: the Wi-Fi entry must be connected.
   */
  @SuppressLint("MissingPermission")
  public static boolean isWifiConnected(Context context) {
    if (context == null) {
      return false;
    }
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    boolean flag = false;

    NetworkInfo info = ColorParser.getActiveNetworkInfo(cm);
    if (info != null && info.isAvailable()) {
      NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
        flag = true;
      }
    }
    return flag;
  }

  public static void updateNetworkState(boolean isOK) {
    ICLog.d("NetworkUtil", "updateNetworkState " + isOK);
    isNetworkOK = isOK;
  }

  /**
   * Values returned by getAvailableNetworkType.
   */
  public interface Access {
    int TYPE_WIFI = 0;
    int TYPE_ETHERNET = 1;
    int TYPE_UNKNOWN = 3;
  }
}
