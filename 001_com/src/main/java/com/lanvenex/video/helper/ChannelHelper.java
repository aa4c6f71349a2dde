/*
 * Finds the numeric channel id by reading the first line of channel.ini and parsing it as
 * "CHANNEL=<digits>". The line comes either from the running app's assets or from the
 * assets/channel.ini entry inside a given APK file. For the app's own assets, the parsed id is
 * kept in a static field and reused on later calls while it is above zero. When no context is
 * given or nothing valid is read, getChannelID returns 10009 instead.
 */
package com.lanvenex.video.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {
    /**
     * -1 means not read yet. getChannelID overwrites it with any parsed result other than -1.
     */
    private static int mChannelID = -1;

    public static int getChannelID(Context context) {
        if (context == null) {
            TVCommonLog.w("ChannelHelper", "getChannelID context null!");
            return 10009;
        }

        if (mChannelID > 0) {
            TVCommonLog.isDebug();
            return mChannelID;
        }
        // Reached on the first call or while no id above zero is stored, so the asset is read
        // again on each call until one is.
        int result = readChannelID(context);
        TVCommonLog.i("ChannelHelper", "readChannelID " + result + " , " +10009);
        if (result != -1) {
            mChannelID = result;
        }
        return result != -1 ? result : 10009;
    }


    /**
     * Returns -1 when the text is empty, lacks "CHANNEL=", or the rest is not all digits. For
     * example, "CHANNEL=1234" gives 1234 and "CHANNEL=12a" gives -1. A digit string too large for
     * int makes parseInt throw, which also leaves -1.
     */
    public static int parseChannelId(String channelInfo){
        if (TextUtils.isEmpty(channelInfo)) {
            return -1;
        }
        int result = -1;
        if (!TextUtils.isEmpty(channelInfo) && channelInfo.contains("CHANNEL=")) {
            // Cuts at the first "=" in the whole line, not necessarily the one inside "CHANNEL=".
            String id = channelInfo.substring(channelInfo.indexOf("=") + 1);

            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                try {
                    result = Integer.parseInt(id.trim());
                } catch (NumberFormatException e) {
                    TVCommonLog.w("ChannelHelper", "parse channel id failed ! "+id);
                }
            }else {
                TVCommonLog.w("ChannelHelper", "channel id illegal ! " + id);
                result = -1;
            }

        }else {
            TVCommonLog.w("ChannelHelper", "channel file illegal ! " + channelInfo);
            result = -1;
        }
        return result;
    }

    /**
     * Only the first line of the asset is read. Any failure returns null, which parseChannelId
     * turns into -1.
     */
    private static String readAssetFile(Context context){
        String assetFile = "channel.ini";
        String channelInfo = "";
        BufferedReader reader = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFile);
            reader = new BufferedReader(new InputStreamReader(in));
            channelInfo = reader.readLine();
        } catch (Throwable e) {
            TVCommonLog.e("ChannelHelper", "parse error : " + e.getMessage());
            channelInfo = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
                TVCommonLog.e("ChannelHelper", e.getMessage());
            }
        }
        return channelInfo;
    }

    private static int readChannelID(Context context) {
        String channelInfo = readAssetFile(context);
        return parseChannelId(channelInfo);
    }

    /**
     * @return >0 有效的；-1无效
     */
    public static int readChannelId(File apkFile){
        // Unlike getChannelID, this result is not cached, and failure gives -1 rather than 10009.
        // A null or missing file returns -1 before any zip is opened.
        String channelInfo = "";
        ZipFile zipFile = null;
        InputStream in = null;
        BufferedReader reader = null;
        if (null != apkFile && apkFile.exists()) {
            try {
                zipFile = new ZipFile(apkFile);

                // If the entry is absent, nothing is read and channelInfo stays empty, giving -1.
                ZipEntry zipEntry = zipFile.getEntry("assets/channel.ini");
                if (zipEntry != null) {
                    in = zipFile.getInputStream(zipEntry);
                    reader = new BufferedReader(new InputStreamReader(in));
                    channelInfo = reader.readLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // An I/O error leaves an empty string, which parseChannelId maps to -1.
                channelInfo = "";
            } finally {
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(reader!=null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            return -1;
        }

        return parseChannelId(channelInfo);
    }

}
