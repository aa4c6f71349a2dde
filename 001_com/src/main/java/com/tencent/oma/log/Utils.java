/*
 * Static helpers for the logging package: a reversible text encoding for upload payloads, network
 * checks, and path resolution under external storage. encode and decode mirror each other step for
 * step. Each path lookup first checks the storage state, then creates parent directories. No state
 * is shared apart from the key constant.
 */
package com.tencent.oma.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Utils {

    /**
     * Key whose Base64 text supplies the XOR stream in both encode and decode; the two must use
     * the same value.
     */
    private final static String MSG_ENCRYPT_KEY = "";

    public static String encode(String stream) throws UnsupportedEncodingException {
        String b64Str = Base64.encodeToString(stream.getBytes("utf-8"), Base64.DEFAULT);
        String keyB64 = Base64.encodeToString(MSG_ENCRYPT_KEY.getBytes(), Base64.DEFAULT);
        StringBuilder stringBuilder = new StringBuilder("");
        // Three steps: Base64 of the UTF-8 bytes, XOR of each character with the key's Base64
        // character at index i modulo its length, then Base64 of that result. Both operands are
        // ASCII, so every XORed char stays below 128 and getBytes yields one byte per char.
        for (int i = 0; i < b64Str.length(); i++) {
            char c = (char) (b64Str.charAt(i) ^ keyB64.charAt(i % keyB64.length()));
            stringBuilder.append(c + "");
        }
        return Base64.encodeToString(stringBuilder.toString().getBytes(), Base64.DEFAULT);
    }

    public static String decode(String stream) throws UnsupportedEncodingException {
        byte[] decode = Base64.decode(stream.getBytes("utf-8"), Base64.DEFAULT);
        String decrptString = new String(decode);
        String keyB64 = Base64.encodeToString(MSG_ENCRYPT_KEY.getBytes(), Base64.DEFAULT);
        StringBuilder stringBuilder = new StringBuilder("");
        // Undoes encode in reverse order: XOR is its own inverse, so the same key stream at the
        // same index restores the Base64 text, which is then decoded.
        for (int i = 0; i < decrptString.length(); i++) {
            char c = (char) (decrptString.charAt(i) ^ keyB64.charAt(i % keyB64.length()));
            stringBuilder.append(c + "");
        }
        return new String(Base64.decode(stringBuilder.toString().getBytes(), Base64.DEFAULT));
    }

    public static String getAppRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection still in progress counts as available, so this may be true before traffic
        // can flow.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Wi-Fi is checked first; otherwise the mobile radio type decides, and a missing
     * TelephonyManager or any type not listed gives unknown.
     */
    public static String getNetworkClass(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                return "wifi";
            }
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return "unknown";
        int networkType = manager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "";
            default:
                return "unknown";
        }
    }

    public static File getExternalFullFileForRead(String fileRelativePath) {
        // Read access also accepts read-only media, unlike the write variant.
        if (!isExternalStorageReadable()) {
            return null;
        }
        return getExternalFullFile(fileRelativePath);
    }


    public static File getExternalFullFileForWrite(String fileRelativePath) {
        if (!isExternalStorageWritable()) {
            return null;
        }
        return getExternalFullFile(fileRelativePath);
    }


    private static File getExternalFullFile(String fileRelativePath) {
        // The argument is appended after the external storage root plus a slash, so it is treated
        // as relative to that root.
        String fullFileName = Environment.getExternalStorageDirectory().getPath() + "/" + fileRelativePath;
        File file = new File(fullFileName);
        File parentFile = file.getParentFile();
        // setWritable(true, false) grants write permission to all users, not only the owner.
        parentFile.setWritable(true, false);
        parentFile.mkdirs();
        // Null when the parent is still not a directory after mkdirs, for example when a plain
        // file already holds that name.
        if (!parentFile.isDirectory()) {
            return null;
        }
        return file;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted state counts; read-only media returns false here.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
}
