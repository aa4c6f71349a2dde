/*
 * Creates, finds and reports device identifiers that are kept per app and platform, and forwards
 * most other calls to shared helpers for settings, files, network addresses and hardware facts. On
 * Android Q and later, each identifier is a JPEG row in MediaStore under a Pictures relative path
 * built from package name plus platform. saveAndroidQFile writes such rows through
 * insertMediaRecord, and readMediaStoreString reads them back by row _ID. On older releases
 * getDevIdListJson instead walks two on-disk roots through loadDevIdMap. Both branches end in one
 * string keyed "sd_app_devid_list" whose values join app id, common id and sequence with "|".
 */
package com.tencent.qqlive.utils.tvdevid;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.guid.TvIdImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.asset.AssetFileHelper;
import ipstack.util.NetworkInfoHelper;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

/**
 * All members are static, so callers never create an instance; the methods share only the
 * constants declared here and the app context from ApplicationConfig.
 */
public class TvDevIdUtils {

    /**
     * True from API 29 upward; getDevIdListJson uses it to choose MediaStore rows over direct
     * reads of the identifier folders.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the monitor wrapper rather than calling Settings
     * directly.
     */
    public static String getAndroidId(Context context) {
        return DeviceInfoMonitor.getStringSystem(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only the first row of the query counts, and the entry exists only if a read-only asset
     * descriptor opens on the content URI built from that row's id. columns[1] must name the _ID
     * column, as it does in MEDIA_STORE_COLUMNS. Any exception is logged and gives false.
     */
    public static boolean isAndroidQFileExists(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = TvDevIdUtils.getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(
                    resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    selection,
                    selectionArgs,
                    null);
            if (null != cursor) {
                int index;
                // The result of moveToFirst is not checked; with zero rows the getInt call below
                // throws, and the catch turns that into false.
                cursor.moveToFirst();
                index = cursor.getColumnIndexOrThrow(columns[1]);
                final int id = cursor.getInt(index);
                // For row id 42 this yields EXTERNAL_CONTENT_URI with "/42" appended, the per-item
                // URI that openAssetFileDescriptor expects.
                String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().
                        appendPath(String.valueOf(id)).build().toString();
                TVCommonLog.i("TvDevIdUtils", "### isAndroidQFileExists path:" + uri);
                AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(Uri.parse(uri), "r");
                if (null != descriptor) {
                    try {
                        descriptor.close();
                    } catch (Exception ignore) {
                    }
                    // Opening the descriptor is the whole test, so it is closed before true is
                    // returned.
                    return true;
                }
                if (null != descriptor) {
                    try {
                        descriptor.close();
                    } catch (Exception ignore) {
                    }
                }
            }

        } catch (Exception e) {
            TVCommonLog.e("TvDevIdUtils", "### isAndroidQFileExists ex: " + e.toString());
        } finally {
            // The finally block closes the cursor on every path, including the early return of
            // true.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static Context getAppContext() {
        return ApplicationConfig.getAppContext();
    }

    public static String getStringValue(String name, String defaultValue) {
        return DeviceHelper.getStringForKey(name, defaultValue);
    }

    public static long getLongValue(String name, long defaultValue) {
        return DeviceHelper.getLongForKey(name, defaultValue);
    }

    /**
     * Goes through the helper's process lock, so reads are coordinated with writeLineToFile across
     * processes.
     */
    public static String readLineFromFile(File file) {
        return FileUtils.readLineStringFromFileWithProcessLock(file);
    }

    /**
     * true picks the app-specific file name, false the common one; both end in .jpg.
     */
    public static String getDevIdFileName(boolean devid) {
        return devid ? "tvDevId.jpg" : "tvCommId.jpg";
    }

    public static final String DEVID_FOLDER_NAME = "tvdevid";

    public static final String getGuidRootDir(Context context) {
        return TvBaseHelper.getGuidAndTvDevidRootDir(context);
    }

    public static final String getFixedFilesRootDir(Context context) {
        return AppFilePaths.getFixedFilesRootDir(context);
    }

    public static String getPlatform() {
        return TvBaseHelper.getPt();
    }

    public static String getAppPackageName() {
        return ApplicationConfig.getPackageName();
    }

    public static String getTvDevIdDir(Context context) {
        // 包名 + 平台
        String pkgNamePlatform = getAppPackageName() + "+" + getPlatform();
        // For package "a.b" and platform "X" this gives <guid root>/tvdevid/a.b+X, the per-app
        // folder name that loadDevIdMap later uses as a map key.
        return getGuidRootDir(context) + File.separator + DEVID_FOLDER_NAME + File.separator + pkgNamePlatform;
    }

    public static String getUrlSuffix() {
        return DeviceHelper.getCommonUrlSuffix();
    }

    public static String getJpegMimeType() {
        return "image/jpeg";
    }

    /**
     * The parameter named defaultValue is the value that gets stored.
     */
    public static void saveLongValue(String name, long defaultValue) {
        TvBaseHelper.setLongForKey(name, defaultValue);
    }

    public static void saveStringValue(String name, String value) {
        TvBaseHelper.setStringForKey(name, value);
    }

    public static void writeLineToFile(File file, String value) {
        FileUtils.writeLineStringToFileWithProcessLock(file, value);
    }

    public static int getCpuCoreCount() {
        return TvProcessUtils.getCPUNumCores();
    }

    public static int getTotalMemory() {
        return TvProcessUtils.getTotalMemory();
    }

    /**
     * Returns the network helper's IP address map as is.
     */
    public static HashMap<String, String> getCachedDevIds() {
        return NetworkInfoHelper.getIpAddressMap();
    }

    public static String getEthMac() {
        return NetworkUtils.getEthMacAddress();
    }

    public static String getWifiMac(Context context) {
        return NetworkUtils.getWifiMacAddress(context);
    }

    public static boolean canUseStorage() {
        return AssetFileHelper.isExternalStorageMounted();
    }

    public static final String PICTURES = "Pictures";
    /**
     * Shared projection by position: 0 DATA, 1 _ID, 2 DISPLAY_NAME, 3 MIME_TYPE, 4 RELATIVE_PATH.
     * isAndroidQFileExists and getAndroidQFileString read columns by these indexes, so reordering
     * the array changes which columns they read.
     */
    public static final String[] MEDIA_STORE_COLUMNS = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.RELATIVE_PATH
    };

    public static String getVideoDomain() {
        return GlobalCompileConfig.getVideoDomain();
    }

    /**
     * Builds the text by hand as {"sd_app_devid_list":<inner>}. On Q the inner braces are always
     * written and filled by appendDevIdsFromMediaStore. Before Q, the JSONObject text is appended
     * only when loadDevIdMap returns entries.
     */
    public static String getDevIdListJson() {
        final StringBuilder devIdListSB = new StringBuilder();
        String valKey = "sd_app_devid_list";
        devIdListSB.append("{\"").append(valKey).append("\":");
        if (isAndroidQ()) {
            devIdListSB.append("{");
            appendDevIdsFromMediaStore(devIdListSB);
            devIdListSB.append("}");
        } else {
            Context context = getAppContext();
            Map<String, AppDevIdRecord> devIdRecordMap = loadDevIdMap(context);
            if (devIdRecordMap != null && !devIdRecordMap.isEmpty()) {
                JSONObject devIdJson = new JSONObject();
                for (Map.Entry<String, AppDevIdRecord> entry : devIdRecordMap.entrySet()) {
                    String app = entry.getKey();
                    AppDevIdRecord appDevIdRecord = entry.getValue();
                    // A record with ids x and y and sequence 3 becomes "x|y|3", the same layout
                    // the MediaStore branch writes.
                    String value = appDevIdRecord.appDevId + "|" + appDevIdRecord.commDevId + "|" + appDevIdRecord.commDevIdSeq;
                    TvVideoUtils.putJsonOpt(devIdJson, app, value);
                }
                devIdListSB.append(devIdJson.toString());
            }
        }
        devIdListSB.append("}");
        TVCommonLog.i("TvDevIdUtils", "getSdTvDevIdListForJson json: " + devIdListSB);
        return devIdListSB.toString();
    }


    /**
     * Queries JPEG rows whose relative path equals this app's Pictures folder and appends
     * "key":"appId|commId|seq" for each row whose content is non-empty. Every pair uses the same
     * key, package plus platform, so several rows give repeated keys in the text. A null builder
     * returns before any query runs.
     */
    public static void appendDevIdsFromMediaStore(StringBuilder devIdListSB) {
        Cursor cursor = null;
        try {
            if (null == devIdListSB) {
                return;
            }
            String mimeType = getJpegMimeType();
            // withPackage is true, so only this app and platform's folder is matched, not the
            // shared tvdevid folder.
            String relativePath = getPicturesDirPath(true);
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? and " +
                    MediaStore.Images.Media.RELATIVE_PATH + "=?";
            String[] selectionArgs = new String[]{
                    mimeType,
                    relativePath
            };
            ContentResolver resolver = getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(
                    resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_STORE_COLUMNS,
                    selection,
                    selectionArgs,
                    null);
            int index = 0;
            while (null != cursor && cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                TVCommonLog.isDebug();
                String value = readMediaStoreString(cursor, resolver);
                if (!TextUtils.isEmpty(value)) {
                    String appDevid = "";
                    String commDevId = "";
                    String commSeqId = "";
                    // If parse returns null the three parts stay empty and the pair's value
                    // becomes "||".
                    AppDevIdRecord appDevIdRecord = AppDevIdRecord.parse(value);
                    if (null != appDevIdRecord) {
                        appDevid = appDevIdRecord.appDevId;
                        commDevId = appDevIdRecord.commDevId;
                        commSeqId = appDevIdRecord.commDevIdSeq;
                    }
                    String packageName = getAppPackageName() + "+" + getPlatform();
                    // A comma goes in only before a pair that follows an already written pair,
                    // so no comma follows the last row.
                    if (index++ > 0) {
                        devIdListSB.append(",");
                    }
                    devIdListSB.append("\"").append(packageName).append("\"");
                    devIdListSB.append(":");
                    devIdListSB.append("\"").append(appDevid).append("|").append(commDevId).append("|").append(commSeqId)
                            .append("\"");
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("TvDevIdUtils", "### getDevIdListParamMediaStore ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a new row with the given name, MIME type and relative path, then passes the returned
     * URI to TvIdImageUtils.saveIdInfo, which writes value into it. Any exception from either step
     * is logged and not rethrown, so callers cannot tell from this method whether the write
     * worked.
     */
    public static void saveAndroidQFile(String value, String displayName, String mimeType, String relativePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            Uri insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = getAppContext().getContentResolver();
            Uri insert = insertMediaRecord(resolver, insertUri, values);
            boolean bytes = TvIdImageUtils.saveIdInfo(resolver, insert, value);
            TVCommonLog.i("TvDevIdUtils", "### saveAndroidQFile ret:" + bytes);
        } catch (Exception e) {
            TVCommonLog.e("TvDevIdUtils", "### saveAndroidQFile ex:" + e.toString());
        }
    }

    /**
     * Reads only the first matching row and returns its decoded content. The lookups by index 0,
     * 2, 3 and 4 require columns in MEDIA_STORE_COLUMNS order. It returns "" when the query gives
     * no cursor, and also on any exception, including zero rows.
     */
    public static String getAndroidQFileString(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String value = "";
        try {
            ContentResolver resolver = TvDevIdUtils.getAppContext().getContentResolver();
            cursor = ContactsMonitor.query(
                    resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    selection,
                    selectionArgs,
                    null);
            if (null != cursor) {
                int index;
                cursor.moveToFirst();
                index = cursor.getColumnIndexOrThrow(columns[0]);
                String url = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow(columns[2]);
                String displayName = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow(columns[3]);
                String mimeType = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow(columns[4]);
                String relativePath = cursor.getString(index);
                value = readMediaStoreString(cursor, resolver);
            }
        } catch (Exception e) {
            TVCommonLog.e("TvDevIdUtils", "### getAndroidQFileString ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * The cursor must already be on a row. The item URI is built from that row's _ID and
     * TvIdImageUtils.readIdInfo decodes the content. A null cursor or resolver, or an exception,
     * gives "".
     */
    private static String readMediaStoreString(Cursor cursor, ContentResolver resolver) {
        String value = "";
        if (null != cursor && null != resolver) {
            try {
                int index;
                index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int id = cursor.getInt(index);
                String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().
                        appendPath(String.valueOf(id)).build().toString();
                value = TvIdImageUtils.readIdInfo(resolver, Uri.parse(path));
            } catch (Exception e) {
                TVCommonLog.e("TvDevIdUtils", "### getMediaStoreFileString ex: " + e.toString());
            }
        }
        return value;

    }

    /**
     * With withPackage true, package "a.b" and platform "X", this gives
     * "Pictures/systemKTCP/tvdevid/a.b+X/". appendDevIdsFromMediaStore matches RELATIVE_PATH with
     * "=?", so this string must match the stored path exactly, trailing separator included.
     */
    public static String getPicturesDirPath(boolean withPackage) {
        String path;
        if (withPackage) {
            String pkgNamePlatform = getAppPackageName() + "+" + getPlatform();
            // Pictures/systemKTCP/tvdevid/包名+平台/
            path = PICTURES + File.separator + "systemKTCP" +
                    File.separator + DEVID_FOLDER_NAME + File.separator + pkgNamePlatform + File.separator;
        } else {
            // Pictures/systemKTCP/tvdevid/
            path = PICTURES + File.separator + "systemKTCP" + File.separator + DEVID_FOLDER_NAME + File.separator;
        }
        return path;
    }

    public static Uri insertMediaRecord(ContentResolver resolver, Uri uri, ContentValues values) {

        // When the switch is off, this is a plain ContentResolver.insert.
        if (!ProviderSwitch.isEnabled()) {
            return resolver.insert(uri, values);
        }

        ContentProviderClient client = ProviderClientFactory.acquireClient(uri);
        if (client == null) {
            // No client could be acquired for this URI, so the insert falls back to the resolver.
            return resolver.insert(uri, values);
        }
        try {
            return client.insert(uri, values);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
            // A RemoteException is logged and gives null. Other exceptions propagate to the
            // caller, which in saveAndroidQFile means its catch.
            return null;
        } finally {
            // ContentProviderClient.close exists only from API 24; older releases free the client
            // with release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
        }
    }

    public static String getTvsKey(Context context) {
        return LanmeVan.getTVSKey(context);
    }

    /**
     * Merges the subfolders of two roots, <fixed files root>/tvdevid and <guid root>/tvdevid. Each
     * subfolder is treated as one app, keyed by its name, and each file in it is parsed as
     * "appId|commId|seq". It returns null when neither root exists or neither can be listed, and
     * an empty map when no readable, non-empty files are found.
     */
    private static Map<String, AppDevIdRecord> loadDevIdMap(Context context) {
        String fixedRoot = getFixedFilesRootDir(context);
        String fixedDevidRootDir = fixedRoot + File.separator
                + DEVID_FOLDER_NAME;
        String tvDevidRootDirV1 = getGuidRootDir(context)
                + File.separator + DEVID_FOLDER_NAME;
        File fixdDirFile = new File(fixedDevidRootDir);
        File histroyDirFile = new File(tvDevidRootDirV1);
        boolean fixedRootExists = fixdDirFile.exists();
        boolean histroyReRootExists = histroyDirFile.exists();
        if (!fixedRootExists && !histroyReRootExists) {
            return null;
        }

        File[] fixedFileArr = fixdDirFile.listFiles();
        File[] histroyFileArr = histroyDirFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so one
        // missing root still leaves the other usable.
        if (fixedFileArr == null && histroyFileArr == null) {
            return null;
        }

        File[] devidDirArr;
        if (fixedFileArr == null) {
            devidDirArr = histroyFileArr;
        } else {
            if (histroyFileArr == null) {
                devidDirArr = fixedFileArr;
            } else {
                // Fixed-root entries come first and guid-root entries after, so for a folder name
                // found under both roots the guid root's record is put last and replaces the
                // earlier one.
                List<File> tempFile = new ArrayList<File>(
                        Arrays.asList(fixedFileArr));
                tempFile.addAll(Arrays.asList(histroyFileArr));
                devidDirArr = new File[tempFile.size()];
                tempFile.toArray(devidDirArr);
            }
        }

        Map<String, AppDevIdRecord> devIdRecordMap = new HashMap<String, AppDevIdRecord>();
        for (File dir : devidDirArr) {
            if (!dir.isDirectory()) {
                continue;
            }
            File[] iterDirFile = dir.listFiles();
            if (iterDirFile == null) {
                continue;
            }
            for (File file : iterDirFile) {
                if (!file.isFile())
                    continue;

                String devidStr = TvBaseHelper.readStringFromFile(file);
                if (TextUtils.isEmpty(devidStr)) {
                    continue;
                }
                AppDevIdRecord appDevIdRecord = new AppDevIdRecord();
                // "x|y|3" fills all three fields. "x" sets only appDevId. String.split drops
                // trailing empty strings, so "x||" also has length 1 and sets only appDevId.
                String[] subStrs = devidStr.split("\\|");
                if (subStrs.length > 0) {
                    appDevIdRecord.appDevId = subStrs[0];
                }
                if (subStrs.length > 1) {
                    appDevIdRecord.commDevId = subStrs[1];
                }
                if (subStrs.length > 2) {
                    appDevIdRecord.commDevIdSeq = subStrs[2];
                }

                // Keyed by folder name, so when a folder holds several files, such as tvDevId.jpg
                // and tvCommId.jpg, only the last one listed stays, and listFiles gives no fixed
                // order.
                devIdRecordMap.put(dir.getName(), appDevIdRecord);
            }
        }
        return devIdRecordMap;
    }


}
