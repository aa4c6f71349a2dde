/*
 * Keeps a device GUID and its secret in key-value preferences, in files on external storage and,
 * on Android Q and later, in image entries of the media store, and builds the URLs for the
 * get_guid and heartbeat requests. GUID checks, network requests, key lookup and change
 * notification go through static proxies and a listener that callers install with the setters;
 * when one is unset the call is skipped, with an error log for the proxies and key provider.
 * Stored text is pipe-separated: a state as state|timestamp|guid|secret and an info record as
 * guid|secret|generateTime|pr|channelId with an optional sixth update flag, so each format helper
 * must stay in step with its parser. A broadcast receiver can adopt a GUID from outside when none
 * is stored locally, and it unregisters itself after the first broadcast it handles.
 */
package app.guid;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.asset.AssetFileHelper;
import app.bootstrap2.AppBootstrap;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.modules.ott.devtype.TVUtils;
import partner.ChannelFilter;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;
import jq.ColorParser;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the installed proxies, listener, receiver and work handler are
 * process-wide state shared by every caller.
 */
public class TvGuidUtils {
    // 存储键名
    private static final String KEY_PREF_GUID = "guid";
    /**
     * The getters and savers below and the broadcast receiver all use these key names; renaming
     * one leaves any value already stored under the old name unread.
     */
    private static final String KEY_PREF_GUID_SECRET = "guid_secret";
    private static final String KEY_PREF_GUID_GENERATE_TIME = "guid_genera_time";
    private static final String KEY_PREF_PR = "pr";
    private static final String KEY_PREF_CHANNEL_ID = "channel_id";
    private static final String KEY_PREF_PT = "pt";
    /**
     * This name is used twice in needForceUpdate: once as a ConfigManager config key and once as a
     * preference key holding the GUID to be replaced.
     */
    private static final String KEY_PREF_FORCE_REQUEST_GUID = "force_request_guid";
    /**
     * registerGuidReceiver filters on this action, so only broadcasts with it reach GuidReceiver.
     */
    private static final String GUID_RECEIVE_ACTION = "com.tencent.guid";
    /**
     * Placeholder for "no GUID": the validity checks compare against it ignoring case, and the
     * state and format helpers write it in place of a missing guid or secret so that no field is
     * empty.
     */
    private static final String GUID_INVALID = "00000000000000000000000000000000";

    // Android Q 媒体库查询列
    public static final String[] mediaProjection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.RELATIVE_PATH};

    private static final String TAG = "TvGuidUtils";

    /**
     * Set through the public setters; getTvsKey, checkGuid, requestGuid and notifyGuidChanged each
     * copy the field into a local before the null check, so a concurrent reset to null cannot fall
     * between the check and the call.
     */
    private static TvsKeyProvider tvsKeyProvider;
    private static CheckGuidProxy checkGuidProxy;
    private static GetGuidProxy getGuidProxy;
    private static GuidChangeListener guidChangeListener;
    /**
     * Non-null only while registered: registerGuidReceiver uses it to avoid registering twice, and
     * unregisterGuidReceiver clears it.
     */
    private static GuidReceiver guidReceiver;
    /**
     * Created lazily by getWorkHandler; volatile so a handler built on one thread is visible to
     * the others.
     */
    private static volatile Handler workHandler;

    public interface TvsKeyProvider { String getKey(Context context); }
    /**
     * GuidReceiver passes true here for a GUID taken from a broadcast or from the autoupgrade
     * config.
     */
    public interface GuidChangeListener { void onGuidChanged(String guid, String secret, boolean isFetchedGuid); }
    public interface CheckGuidCallback { void onSuccess(GuidPayload payload); void onFailure(); }
    public interface GetGuidCallback { void onSuccess(GuidResult result); void onFailure(); }
    public interface CheckGuidProxy { void check(String guid, CheckGuidCallback callback); }
    public interface GetGuidProxy { void requestGuid(String url, String params, GetGuidCallback callback); }

    /**
     * Adopts an outside GUID only when no local pair is set: the intent extras are tried first,
     * then the autoupgrade config keys, and a pair is used only if both guid and secret are
     * non-empty.
     */
    private static class GuidReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The local GUID counts as set only when both guid and token are non-empty; one
            // without the other falls through to adopting an outside pair.
            String guid = DeviceHelper.getGUID();
            String secret = DeviceHelper.getGUIDToken();
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret)) {
                // internal guid have been set
            } else {
                String outerGuid = intent.getStringExtra("GUID");
                String outerSecret = intent.getStringExtra("token");
                if (TextUtils.isEmpty(outerGuid) || TextUtils.isEmpty(outerSecret)) {
                    // 广播未携带时从自升级配置中读取
                    outerGuid = getAuoupgradeValue("box_guid", "");
                    outerSecret = getAuoupgradeValue("box_guid_secret", "");
                }
                if (TextUtils.isEmpty(outerGuid) || TextUtils.isEmpty(outerSecret)) {
                    // outer guid is invalid
                } else {
                    // The current pr, pt and channel id are stored with the adopted pair, so later
                    // checks such as matchesStoredChannel compare against the build that adopted
                    // it; the listener is notified after all five writes.
                    setStringValue(KEY_PREF_GUID, outerGuid);
                    setStringValue(KEY_PREF_GUID_SECRET, outerSecret);
                    setStringValue(KEY_PREF_PR, DeviceHelper.getPr());
                    setStringValue(KEY_PREF_PT, getPt());
                    setStringValue(KEY_PREF_CHANNEL_ID, String.valueOf(DeviceHelper.getChannelID()));
                    notifyGuidChanged(outerGuid, outerSecret, true);
                }
            }
            // Runs on every branch, so the receiver handles one broadcast per registration, and
            // registerGuidReceiver must be called again to hear another.
            unregisterGuidReceiver();
        }
    }

    /**
     * Passing null removes the proxy; checkGuid then only logs an error.
     */
    public static void setCheckGuidProxy(CheckGuidProxy proxy) {
        checkGuidProxy = proxy;
    }

    /**
     * Passing null removes the proxy; requestGuid then only logs an error.
     */
    public static void setGetGuidProxy(GetGuidProxy proxy) {
        getGuidProxy = proxy;
    }

    /**
     * With no provider, getTvsKey logs an error and returns an empty string, which
     * buildRequestParams then appends as tv_skey.
     */
    public static void setTvsKeyProvider(TvsKeyProvider provider) {
        tvsKeyProvider = provider;
    }

    /**
     * A null listener makes notifyGuidChanged do nothing.
     */
    public static void setGuidChangeListener(GuidChangeListener listener) {
        guidChangeListener = listener;
    }

    /**
     * Reads go through DeviceHelper and writes through TvBaseHelper, with the same keys on both
     * sides.
     */
    public static long getLongValue(String key, long defValue) {
        return DeviceHelper.getLongForKey(key, defValue);
    }

    public static void setLongValue(String key, long value) {
        TvBaseHelper.setLongForKey(key, value);
    }

    public static int getIntValue(String key, int defValue) {
        return DeviceHelper.getIntegerForKey(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        TvBaseHelper.setIntegerForKey(key, value);
    }

    public static String getStringValue(String key, String defValue) {
        return DeviceHelper.getStringForKey(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        TvBaseHelper.setStringForKey(key, value);
    }

    /**
     * Each getter below returns an empty string when its key is missing, so callers test with
     * TextUtils.isEmpty rather than for null.
     */
    static String getGuid() {
        return DeviceHelper.getStringForKey(KEY_PREF_GUID, "");
    }

    static String getChannelId() {
        return DeviceHelper.getStringForKey(KEY_PREF_CHANNEL_ID, "");
    }

    static String getGuidGenerateTime() {
        return DeviceHelper.getStringForKey(KEY_PREF_GUID_GENERATE_TIME, "");
    }

    static String getPr() {
        return DeviceHelper.getStringForKey(KEY_PREF_PR, "");
    }

    static String getStoredPt() {
        return DeviceHelper.getStringForKey(KEY_PREF_PT, "");
    }

    static String getGuidSecret() {
        return DeviceHelper.getStringForKey(KEY_PREF_GUID_SECRET, "");
    }

    /**
     * Savers store the string as given, with no check; an empty value or the invalid placeholder
     * is written unchanged.
     */
    static void saveGuid(String guid) {
        TvBaseHelper.setStringForKey(KEY_PREF_GUID, guid);
    }

    static void saveChannelId(String channelId) {
        TvBaseHelper.setStringForKey(KEY_PREF_CHANNEL_ID, channelId);
    }

    static void saveGuidGenerateTime(String generateTime) {
        TvBaseHelper.setStringForKey(KEY_PREF_GUID_GENERATE_TIME, generateTime);
    }

    static void savePr(String pr) {
        TvBaseHelper.setStringForKey(KEY_PREF_PR, pr);
    }

    static void savePt(String pt) {
        TvBaseHelper.setStringForKey(KEY_PREF_PT, pt);
    }

    static void saveGuidSecret(String secret) {
        TvBaseHelper.setStringForKey(KEY_PREF_GUID_SECRET, secret);
    }

    /**
     * GuidReceiver uses this as its fallback source for box_guid and box_guid_secret when the
     * broadcast carries no pair.
     */
    static String getAuoupgradeValue(String key, String defValue) {
        return TvBaseHelper.getAuoupgradeValue(key, defValue);
    }

    static String getFromExternalStorage(String path) {
        return TvBaseHelper.getFromExternalStorageByPath(path);
    }

    /**
     * The line returned by GuidFileStore is parsed by convertToGuidState for common files and by
     * parseGuidInfo for the others.
     */
    static String readGuidFile(File file) {
        return GuidFileStore.readLineWithLock(file);
    }

    static void writeGuidFile(File file, String content) {
        GuidFileStore.writeLineWithLock(file, content);
    }

    /**
     * Returns an empty string, after an error log, when no provider is installed.
     */
    public static String getTvsKey(Context context) {
        TvsKeyProvider provider = tvsKeyProvider;
        if (provider != null) {
            return provider.getKey(context);
        }
        TVCommonLog.e(TAG, "error mIGetTVSKey == null");
        return "";
    }

    /**
     * Built on first call and then reused; work posted to it runs on the looper of the computation
     * thread.
     */
    static Handler getWorkHandler() {
        if (workHandler == null) {
            workHandler = new Handler(ThreadPoolUtils.getComputationThread().getLooper());
        }
        return workHandler;
    }

    static String getPt() {
        return TvBaseHelper.getPt();
    }

    /**
     * Every timestamp written into a GuidState, and the freshness check in
     * isFetchingTimeStampValid, use this clock, so those values stay comparable with each other.
     */
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 获取Android Q (29)的媒体库指定type和目录的文件内容
     */
    public static String getAndroidQFileString(String[] projection, String selection, String[] selectionArgs) {

        String fileStr = "";
        ContentResolver resolver = null;
        Cursor cursor = null;
        try {
            resolver = TvGuidUtils.getContext().getContentResolver();
            // Queries external images with the caller's projection and filter, and only the first
            // row is used; the projection needs at least five entries, since indexes 0 and 2 to 4
            // are looked up by name.
            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                // The GUID text comes from the content of the image at this row's _ID, not from
                // any column value.
                fileStr = getMediaStoreFileString(cursor, resolver);

            }
        } catch (Exception e) {
            // A missing column, an empty cursor (getString on an unpositioned row throws) or a
            // failed read all end here, so the caller gets an empty string instead of an
            // exception.
            TVCommonLog.e(TAG, "### getAndroidQFileString ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileStr;
    }

    /**
     * Builds the row's content URI by appending its _ID to the external images URI, e.g. _ID 42
     * gives .../images/media/42, and passes it to TvIdImageUtils.readIdInfo; the cursor must
     * already be on a row.
     */
    private static String getMediaStoreFileString(Cursor cursor, ContentResolver resolver) {

        String fileStr = "";
        if (cursor != null && resolver != null) {
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
                int id = cursor.getInt(idColumn);
                String uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                fileStr = TvIdImageUtils.readIdInfo(resolver, Uri.parse(uri));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "### getMediaStoreFileString ex: " + e.toString());
            }
        }
        return fileStr;
    }

    /**
     * 保存Android Q (29)的媒体库指定type和目录的文件内容
     * @param strGuid 文件内容
     * @param displayName 文件名称
     * @param mimeType 文件type
     * @param relativePath 文件目录
     */
    public static void saveAndroidQFile(String strGuid, String displayName, String mimeType, String relativePath) {

        try {
            // The new row gets only name, type and folder; the GUID itself is written into the
            // inserted item's content by TvIdImageUtils.saveIdInfo.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = TvGuidUtils.getContext().getContentResolver();
            Uri itemUri = insertWithProvider(resolver, collection, values);
            // Nothing is returned, so success or failure of the save shows only in this log line
            // or in the error log below.
            TVCommonLog.i(TAG, "### saveAndroidQFile ret:" + TvIdImageUtils.saveIdInfo(resolver, itemUri, strGuid));
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### saveAndroidQFile ex:" + e.toString());
        }

    }

    static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    static boolean isRequestGuidBySelf() {
        return TvBaseHelper.isRequestGuidBySelf();
    }

    /**
     * Both URLs share the scheme from HttpHelper and the video domain; the heartbeat URL already
     * has a query, so buildRequestParams appends with &, while the get_guid prefix ends in ? and
     * buildRequestUrl starts its first parameter without &.
     */
    static String getHeartBeatBaseUrl() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/pivos-tvbin/auth/heart_beat?version=1&format=json";
    }

    static String getGuidUrlPrefix() {
        return HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + "/pivos-tvbin/auth/get_guid?";
    }

    /**
     * Assembles the get_guid request from the MAC addresses, device id, an optional GUID chosen by
     * flag, client details and a SHA-1 sign over a fixed ordered string; a non-empty value from
     * the player config replaces the whole URL.
     */
    static String buildRequestUrl(int flag) {
        final Context context = TvBaseHelper.getContext();

        String macAddress = NetworkUtils.getWifiMacAddress(context);
        String macWire = NetworkUtils.getEthMacAddress();
        // When neither the Wi-Fi nor the Ethernet MAC can be read and shouldUseZeroMac allows it,
        // both are sent as a zero address instead of being left empty.
        if (TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(macWire) && shouldUseZeroMac(context)) {
            macAddress = "00:00:00:00:00:00";
            macWire = "00:00:00:00:00:00";
        }
        String qua = DeviceHelper.getTvAppQua(true);

        StringBuilder sb = new StringBuilder(getGuidUrlPrefix());

        sb.append("version=");
        sb.append(2);
        sb.append("&device_id=");
        sb.append(TvBaseHelper.getDeviceID());
        sb.append("&mac_address=");
        sb.append(macAddress);
        sb.append("&mac_wire=");
        sb.append(macWire);
        // Flags 3, 4, 5 and 101 send the current GUID and flag 7 sends the compat GUID; any other
        // flag sends no guid parameter, although flag itself is always appended.
        if (5 == flag || 3 == flag || 4 == flag || 101 == flag) {
            String guid = GuidManager.getInstance().getGuid();
            sb.append("&guid=");
            sb.append(guid);
        } else if (7 == flag) {
            String guid = GuidManager.getInstance().getCompatGuid();
            sb.append("&guid=");
            sb.append(guid);
        }
        sb.append("&flag=");
        sb.append(flag);

        sb.append("&format=");
        sb.append("json");
        sb.append("&hv=");
        sb.append("1");
        sb.append("&Q-UA=");
        sb.append(qua);
        sb.append("&tv_alsara=");
        sb.append( DeviceHelper.getTvALSARA());
        sb.append("&alsara36=");
        sb.append( DeviceHelper.getTvALSARA36());
        sb.append("&extand_field=");
        sb.append(encodeExtandField(context));

        // The sign input URL-encodes the MACs, lists its keys in alphabetical order and includes a
        // fixed magic parameter; it is only hashed, never sent, so any change to order, encoding
        // or values changes the digest, while the URL itself carries the MACs unencoded.
        String sign = new StringBuilder().append("mac_address=").append(TextUtils.isEmpty(macAddress) ? "" : URLEncoder.encode(macAddress)).append("&mac_wire=").append(TextUtils.isEmpty(macWire) ? "" : URLEncoder.encode(macWire)).append("&magic=<SIGN_MAGIC>").append("&qua=").append(qua).append("&version=").append(2).toString();

        // sign is built from literal pieces, so it is never empty here and the sign parameter is
        // always added; if SHA-1 is unavailable the value appended is empty.
        if (!TextUtils.isEmpty(sign)) {
            sign = sha1Hex(sign);
            sb.append("&sign=");
            sb.append(sign);
        }

        String requestUrl = sb.toString();
        // The built URL is passed to the player config, and a non-empty answer replaces it
        // entirely; both values are logged.
        String compatibleUrl = AppBootstrap.getPlayerConfig().getSetting(context, requestUrl);
        TVCommonLog.i(TAG, "### makeRequestUrl:" + requestUrl + ", compatibleUrl: " + compatibleUrl);
        if (TextUtils.isEmpty(compatibleUrl)) {
            return requestUrl;
        }
        return compatibleUrl;
    }

    /**
     * Hashes the text's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, so the 20-byte SHA-1 digest gives 40 characters.
     */
    private static String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(text.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" instead of the sign-extended "ffffffff"; a value below 16, such as
                // 10, gives "a" and gets the leading zero below to become "0a".
                String hex = Integer.toHexString(bytes[i] & 0xff);
                if (hex.length() < 2) {
                    buffer.append(0);
                }
                buffer.append(hex);
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            TVCommonLog.e(TAG, "SHA1 NoSuchAlgorithmException: " + e.toString());
            return "";
        }
    }

    /**
     * Returns the full heartbeat URL: the heartbeat base followed by the device ids, the tvs key,
     * app_uid, the sign, extand_field and a common suffix.
     */
    public static String buildRequestParams() {
        StringBuilder sb = new StringBuilder(getHeartBeatBaseUrl());

        sb.append("&app_devid=");
        sb.append(DeviceHelper.getTvAppDevId());

        sb.append("&comm_devid=");
        sb.append(DeviceHelper.getTvCommDevId());

        sb.append("&comm_devid_seq=");
        sb.append(DeviceHelper.getTvCommonDevIdSeq());

        sb.append("&tv_alsara=");
        sb.append(DeviceHelper.getTvALSARA());
        sb.append("&alsara36=");
        sb.append(DeviceHelper.getTvALSARA36());

        sb.append("&tv_skey=");
        sb.append(getTvsKey(getContext()));

        // app_uid joins the current GUID and the common safe id with an underscore, e.g. guid abc
        // and safe id 9 give abc_9.
        String guid = GuidManager.getInstance().getGuid();
        sb.append("&app_uid=");
        sb.append(guid);
        sb.append("_");
        sb.append( DeviceHelper.getCommonSafeID());

        sb.append("&sign=");
        sb.append(DeviceHelper.getCommonSign());

        sb.append("&extand_field=");
        sb.append(encodeExtandField(getContext()));

        // The suffix follows a bare & with no key of its own, so it must already be a key=value
        // query fragment.
        sb.append("&");
        sb.append( DeviceHelper.getCommonUrlSuffix());

        return sb.toString();
    }

    /**
     * Off CHOS systems the client type is empty, so this encodes just "clienttype=".
     */
    private static String encodeExtandField(Context context) {
        return TVUtils.encode("clienttype=" + getClientType(context));
    }

    /**
     * Reads devModel from a user-info provider sorted by devId descending; the loop overwrites the
     * value on each row, so the result comes from the last row, the one with the smallest devId,
     * or stays empty when there are no rows.
     */
    private static String getClientType(Context context) {
        if (!DeviceHelper.isCHOSSystem()) {
            return "";
        }
        String devModel = "";
        Cursor cursor = null;
        try {
            cursor = ContactsMonitor.query(context.getContentResolver(),
                    Uri.parse("content://com.syvovio.dmt.itv.userloginmanager.userinfo/userinfo"), null, null,
                    null, "devId desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // If devModel is not a column, getColumnIndex gives -1 and getString throws;
                    // the catch below then returns whatever value was read before.
                    devModel = cursor.getString(cursor.getColumnIndex("devModel"));
                    TVCommonLog.i(TAG, "devModel = " + devModel);
                }
            } else {
                TVCommonLog.i(TAG, "cursor == null");
            }
        } catch (Exception e) {
            // 查询失败时返回已读取到的值
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return devModel;
    }

    /**
     * With no proxy installed the callback is never called, so a caller waiting on it gets neither
     * onSuccess nor onFailure.
     */
    public static void checkGuid(String guid, CheckGuidCallback callback) {
        CheckGuidProxy proxy = checkGuidProxy;
        if (proxy != null) {
            proxy.check(guid, callback);
        } else {
            TVCommonLog.e(TAG, "error mCheckGuidProxy == null");
        }
    }

    /**
     * As with checkGuid, the callback is not called when no proxy is installed.
     */
    static void requestGuid(String url, String params, GetGuidCallback callback) {
        GetGuidProxy proxy = getGuidProxy;
        if (proxy != null) {
            proxy.requestGuid(url, params, callback);
        } else {
            TVCommonLog.e(TAG, "error mGetGuidProxy == null");
        }
    }

    static void notifyGuidChanged(String guid, String secret, boolean isFetchedGuid) {
        GuidChangeListener listener = guidChangeListener;
        if (listener != null) {
            listener.onGuidChanged(guid, secret, isFetchedGuid);
        }
    }

    /**
     * Valid means non-null, non-empty and not equal to GUID_INVALID ignoring case; the secret is
     * not looked at here, and isGuidSecretValid checks it separately.
     */
    static boolean isGuidValid(GuidToken token) {
        return token != null && !TextUtils.isEmpty(token.guid) && !GUID_INVALID.equalsIgnoreCase(token.guid);
    }

    static boolean isGuidInfoValid(GuidInfo guidInfo) {
        return guidInfo != null && !TextUtils.isEmpty(guidInfo.guid) && !GUID_INVALID.equalsIgnoreCase(guidInfo.guid);
    }

    /**
     * Only a valid GUID can carry an update flag; the flag must equal "true" in any case, and
     * anything else, including null, counts as off.
     */
    static boolean isUpdateFlagOn(GuidInfo guidInfo) {
        if (isGuidInfoValid(guidInfo)) {
            return "true".equalsIgnoreCase(guidInfo.updateFlag);
        }
        return false;
    }

    /**
     * Two separate triggers, both tied to this exact GUID ignoring case: a stored check flag of 1
     * together with a matching stored check guid, or a remote force_request_guid config of "1"
     * together with a matching stored guid under the same key. Once the GUID has been replaced,
     * the stored guid no longer matches and neither trigger fires.
     */
    static boolean needForceUpdate(GuidInfo guidInfo) {
        if (isGuidInfoValid(guidInfo)) {
            String checkGuid = getStringValue("tv_guid_check_guid", "");
            if (1 == getIntValue("tv_guid_check_update_flg", 0) && guidInfo.guid.equalsIgnoreCase(checkGuid)) {
                TVCommonLog.i(TAG, "guid check forceUpdate");
                return true;
            }
            String forceUpdateFlag = ConfigManager.getInstance().getConfig(KEY_PREF_FORCE_REQUEST_GUID, "");
            TVCommonLog.i(TAG, "forceUpdateFlag: " + forceUpdateFlag);
            if (TextUtils.equals("1", forceUpdateFlag)) {
                String guidNeedUpdate = DeviceHelper.getStringForKey(KEY_PREF_FORCE_REQUEST_GUID, "");
                TVCommonLog.i(TAG, "guidNeedUpdate: " + guidNeedUpdate);
                if (guidInfo.guid.equalsIgnoreCase(guidNeedUpdate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Support is judged only by external storage being mounted.
     */
    static boolean isGuidSupported() {
        return AssetFileHelper.isExternalStorageMounted();
    }

    /**
     * Only the exact config value "1" counts as changed; the default "0" and any other string mean
     * unchanged.
     */
    static boolean isLicenseChanged() {
        String licenseFlag = ConfigManager.getInstance().getConfig("LICENSE_CHANGE", "0");
        return TextUtils.equals(licenseFlag, "1");
    }

    /**
     * An empty or non-numeric stored channel id becomes 0 before comparison, e.g. "abc" logs a
     * NumberFormatException and compares as 0; ChannelFilter then matches the stored pt and
     * channel against the current ones.
     */
    static boolean matchesStoredChannel() {
        String pt = getStoredPt();
        String storedChannelId = getChannelId();
        int channelId;
        if (!TextUtils.isEmpty(storedChannelId)) {
            try {
                channelId = Integer.parseInt(storedChannelId);
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "NumberFormatException: " + storedChannelId);
                channelId = 0;
            }
        } else {
            channelId = 0;
        }
        return ChannelFilter.matchesChannel(pt, channelId, TvBaseHelper.getPt(), DeviceHelper.getChannelID());
    }

    /**
     * Empty when getSdcardFileDir finds no usable storage; otherwise that directory plus the
     * current pt in upper case.
     */
    private static String getGuidSdcardDir() {
        String path = "";
        String guidRootDir = getSdcardFileDir();
        if (!TextUtils.isEmpty(guidRootDir)) {
            path = guidRootDir + File.separator + getPt().toUpperCase();
        }
        return path;
    }

    /**
     * Encrypted files are named after the package and plain ones "common"; an empty directory path
     * is returned unchanged, so callers must check for it.
     */
    static String getGuidFilePath(boolean isEncrypt) {
        String path = getGuidSdcardDir();
        if (!TextUtils.isEmpty(path)) {
            String fileName = isEncrypt ? ApplicationConfig.getPackageName() : "common";
            path = path + File.separator + fileName;
        }
        return path;
    }

    /**
     * Uses the same pt as the file path, in upper case, e.g. pt abc gives common_ABC_guid when
     * isEncrypt is false.
     */
    static String getGuidKeyName(boolean isEncrypt) {
        String pt = TvBaseHelper.getPt().toUpperCase();
        return isEncrypt ? ApplicationConfig.getPackageName() + "_" + pt + "_guid" : "common_" + pt + "_guid";
    }

    /**
     * Keyed by pr only, under the fixed-files root; getFixedAppGuidFilePath nests under the
     * package name and keys by pt instead.
     */
    static String getFixedGuidFilePath() {
        String fixedFilesRootDir = AppFilePaths.getFixedFilesRootDir(getContext());
        String separator = File.separator;
        return fixedFilesRootDir + separator + "guid" + separator + "guid_" + DeviceHelper.getPr();
    }

    static String getFixedAppGuidFilePath() {
        String fixedFilesRootDir = AppFilePaths.getFixedFilesRootDir(getContext());
        String separator = File.separator;
        return fixedFilesRootDir + separator + "guid" + separator + ApplicationConfig.getPackageName() + separator
                + "guid_" + TvBaseHelper.getPt();
    }

    /**
     * This and getVideoGuidFilePath differ only in folder name; both sit under the root dir and
     * key the file by pr.
     */
    static String getRootGuidDirFilePath() {
        String rootDir = AppFilePaths.getRootDir(getContext());
        String separator = File.separator;
        return rootDir + separator + "KTCP_GUID_DIR" + separator + "guid_" + DeviceHelper.getPr();
    }

    static String getVideoGuidFilePath() {
        String rootDir = AppFilePaths.getRootDir(getContext());
        String separator = File.separator;
        return rootDir + separator + "KTCPVideo" + separator + "guid_" + DeviceHelper.getPr();
    }

    /**
     * Marks a fetch in progress with the current time and placeholder guid and secret;
     * isFetchingOrValid accepts it by its state alone, and isFetchingTimeStampValid decides
     * whether the mark is still fresh.
     */
    static GuidState createFetchingState() {
        GuidState state = new GuidState();
        state.state = "FETCHING";
        state.timestamp = "" + getCurrentTimeMillis();
        state.guid = GUID_INVALID;
        state.secret = GUID_INVALID;
        return state;
    }

    /**
     * Returns null for an invalid GuidInfo, so no FETCHED state is built without a usable GUID;
     * the secret is copied without a check.
     */
    static GuidState toGuidState(GuidInfo guidInfo) {
        if (isGuidInfoValid(guidInfo)) {
            GuidState state = new GuidState();
            state.state = "FETCHED";
            state.timestamp = "" + getCurrentTimeMillis();
            state.guid = guidInfo.guid;
            state.secret = guidInfo.secret;
            return state;
        }
        return null;
    }

    /**
     * Needs both guid and secret non-empty, otherwise returns null; pr and channel id come from
     * the current device, not from the arguments.
     */
    static GuidInfo createGuidInfo(String guid, String secret, int generateTime) {
        if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(secret)) {
            GuidInfo guidInfo = new GuidInfo();
            guidInfo.guid = guid;
            guidInfo.secret = secret;
            guidInfo.generateTime = String.valueOf(generateTime);
            guidInfo.pr = DeviceHelper.getPr();
            guidInfo.channelId = String.valueOf(DeviceHelper.getChannelID());
            return guidInfo;
        }
        return null;
    }

    /**
     * Empty fields get defaults so the text always has four non-empty parts; otherwise an empty
     * secret would be dropped as a trailing empty part by String.split and convertToGuidState
     * would reject the text. E.g. a state with only guid g gives INIT|0000000000000|g followed by
     * |GUID_INVALID.
     */
    static String formatGuidState(GuidState guidState) {
        if (guidState == null) {
            return "";
        }
        return (TextUtils.isEmpty(guidState.state) ? "INIT" : guidState.state) + "|"
                + (TextUtils.isEmpty(guidState.timestamp) ? "0000000000000" : guidState.timestamp) + "|"
                + (TextUtils.isEmpty(guidState.guid) ? GUID_INVALID : guidState.guid) + "|"
                + (!TextUtils.isEmpty(guidState.secret) ? guidState.secret : GUID_INVALID);
    }

    /**
     * Writes five parts with defaults for empty fields, so parseGuidInfo's minimum of five parts
     * is always met; a null info gives an empty string, which parseGuidInfo turns back into null.
     */
    static String formatGuidInfo(GuidInfo guidInfo, GuidCacheLayer<GuidInfo> cacheLayer) {
        if (guidInfo == null) {
            return "";
        }
        String guid = TextUtils.isEmpty(guidInfo.guid) ? GUID_INVALID : guidInfo.guid;
        String secret = !TextUtils.isEmpty(guidInfo.secret) ? guidInfo.secret : GUID_INVALID;
        String generateTime = TextUtils.isEmpty(guidInfo.generateTime) ? "0000000000" : guidInfo.generateTime;
        String pr = TextUtils.isEmpty(guidInfo.pr) ? "00000" : guidInfo.pr;
        String channelId = !TextUtils.isEmpty(guidInfo.channelId) ? guidInfo.channelId : "00000";
        StringBuilder builder = new StringBuilder();
        builder.append(guid);
        builder.append("|");
        builder.append(secret);
        builder.append("|");
        builder.append(generateTime);
        builder.append("|");
        builder.append(pr);
        builder.append("|");
        builder.append(channelId);
        // 私有SP缓存层额外保存更新标记
        if (cacheLayer != null && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(cacheLayer.getName())) {
            String updateFlag = TextUtils.isEmpty(guidInfo.updateFlag) ? "false" : guidInfo.updateFlag;
            builder.append("|");
            builder.append(updateFlag);
        }
        return builder.toString();
    }

    /**
     * split takes a regex, so the pipe is escaped; fewer than four parts, or empty input, gives
     * null, and parts after the fourth are ignored.
     */
    static GuidState convertToGuidState(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] parts = content.split("\\|");
        if (parts.length < 4) {
            return null;
        }
        GuidState state = new GuidState();
        state.state = parts[0];
        state.timestamp = parts[1];
        state.guid = parts[2];
        state.secret = parts[3];
        return state;
    }

    /**
     * Needs at least five parts; the update flag is read only for the private SP layer and only
     * when a sixth part exists, so a five-part string leaves updateFlag null, which isUpdateFlagOn
     * treats as off.
     */
    static GuidInfo parseGuidInfo(String content, GuidCacheLayer<GuidInfo> cacheLayer) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String[] parts = content.split("\\|");
        if (parts.length < 5) {
            return null;
        }
        GuidInfo guidInfo = new GuidInfo();
        guidInfo.guid = parts[0];
        guidInfo.secret = parts[1];
        guidInfo.generateTime = parts[2];
        guidInfo.pr = parts[3];
        guidInfo.channelId = parts[4];
        if (cacheLayer != null && "TvGuidCacheLayerPrivateSP".equalsIgnoreCase(cacheLayer.getName()) && parts.length >= 6) {
            guidInfo.updateFlag = parts[5];
        }
        return guidInfo;
    }

    /**
     * True only for a FETCHED state, in any case, that holds a real GUID; a FETCHING mark or a
     * placeholder GUID fails.
     */
    static boolean isFetchedValid(GuidState guidState) {
        if (guidState == null) {
            return false;
        }
        if (TextUtils.isEmpty(guidState.guid) || GUID_INVALID.equalsIgnoreCase(guidState.guid)) {
            return false;
        }

        if ("FETCHED".equalsIgnoreCase(guidState.state)) {
            return true;
        }

        return false;
    }

    /**
     * A fetch mark is fresh for ten minutes: it must be after now minus 600000 ms and not in the
     * future, e.g. at now 1000000 the accepted range is 400001 to 1000000. An unparsable value
     * stays 0, which is outside the window once the clock is past ten minutes.
     */
    public static boolean isFetchingTimeStampValid(String fetchingTime) {
        if (TextUtils.isEmpty(fetchingTime)) {
            return false;
        }
        long fetchingTimeStamp = 0;
        try {
            fetchingTimeStamp = Long.parseLong(fetchingTime);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### isFetchingTimeStampValid parse fecthing time ex: " + e.toString());
        }
        long currentTimeStamp = TvGuidUtils.getCurrentTimeMillis();
        TVCommonLog.i(TAG, "### isFetchingTimeStampValid currentTick: " + currentTimeStamp + ", fetchingTick:" + fetchingTimeStamp);
        if (currentTimeStamp - 10 * 60 * 1000 < fetchingTimeStamp && fetchingTimeStamp <= currentTimeStamp) {
            return true;
        }
        return false;
    }

    /**
     * A FETCHING state passes on its label alone, whatever its timestamp or placeholder GUID;
     * freshness has to be checked separately with isFetchingTimeStampValid.
     */
    static boolean isFetchingOrValid(GuidState guidState) {
        if (guidState == null) {
            return false;
        }

        return "FETCHING".equalsIgnoreCase(guidState.state) || isFetchedValid(guidState);
    }

    /**
     * Used as the MIME filter in putMediaStoreGuids, matching the .jpg names from
     * getMediaFileName.
     */
    public static String getJpegMimeType() {
        return "image/jpeg";
    }


    /**
     * Same rule as isGuidInfoValid but applied to the secret.
     */
    static boolean isGuidSecretValid(GuidInfo guidInfo) {
        return guidInfo != null && !TextUtils.isEmpty(guidInfo.secret) && !GUID_INVALID.equalsIgnoreCase(guidInfo.secret);
    }

    /**
     * finally clears the field even when unregistering throws, so a later registerGuidReceiver can
     * register again.
     */
    static void unregisterGuidReceiver() {
        if (guidReceiver != null && getContext() != null) {
            try {
                ContextOptimizer.unregisterReceiver(getContext(), guidReceiver);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "unregisterReceiveGuid Exception: " + e.getMessage());
            } finally {
                guidReceiver = null;
            }
        }
    }

    /**
     * register receiver for guid broadcast
     */
    static void registerGuidReceiver() {
        // Does nothing when a receiver is already registered or when no context is available yet.
        if (guidReceiver == null && getContext() != null) {
            guidReceiver = new GuidReceiver();
            IntentFilter intentFilter = new IntentFilter(GUID_RECEIVE_ACTION);
            ContextOptimizer.registerReceiver(getContext(), guidReceiver, intentFilter);
        }
    }

    /**
     * Sends the broadcast and returns at once; nothing here waits for a reply.
     */
    static void sendFetchGuidBroadcast() {
        if (getContext() != null) {
            Intent intent = new Intent("com.lanvenex.autoupgrade.ACTION_FETCH_GUID");
            ContextOptimizer.sendBroadcast(getContext(), intent);
        }
    }

    public static boolean isAndroidQOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    /**
     * A file exists when the first matching row's content URI can be opened for reading;
     * projection[1] must name the _ID column, as in mediaProjection, and any failure, including no
     * match, gives false.
     */
    public static boolean isAndroidQFileExists(String[] projection, String selection, String[] selectionArgs) {
        boolean result = false;
        ContentResolver resolver = null;
        Cursor cursor = null;
        AssetFileDescriptor afd = null;
        try {
            resolver = TvGuidUtils.getContext().getContentResolver();
            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idColumn = cursor.getColumnIndexOrThrow(projection[1]);
                int id = cursor.getInt(idColumn);
                String strUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                TVCommonLog.i(TAG, "### isAndroidQFileExists path:" + strUri);
                afd = resolver.openAssetFileDescriptor(Uri.parse(strUri), "r");
                result = (afd != null);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### isAndroidQFileExists ex: " + e.toString());
        } finally {
            // The descriptor is closed first, and a close error is only logged, so the cursor
            // below still gets closed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "Exception = " + e);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Builds {"ext_guid": {...}} from the GUIDs found in shared storage: from the media store on
     * Android Q and later, otherwise from each subdirectory of the sdcard guid directory, keyed by
     * directory name. If a JSON put fails, ext_guid is left out and the result is {}.
     */
    static String getExtGuidParam() {
        JSONObject fileJson = new JSONObject();
        try {
            JSONObject guidJsonObj = new JSONObject();
            if (isAndroidQOrLater()) {
                // 获取Android Q以上的自定义路径文件内容
                putMediaStoreGuids(guidJsonObj);
            } else {
                // 获取Android Q以下的自定义路径目录文件内容
                String parentDirPath = getSdcardFileDir();
                // An empty path from getSdcardFileDir gives a File that is not a directory, so
                // listFiles returns null and nothing is added.
                File parentDir = new File(parentDirPath);
                if (!parentDir.exists() && parentDir.isDirectory()) {
                    TVCommonLog.i(TAG, "### Dir empty or not exist dirpath:" + parentDirPath);
                } else {
                    File[] dirsFiles = parentDir.listFiles();
                    if (dirsFiles != null && dirsFiles.length > 0) {
                        // Only subdirectories count, each giving one object under its own name;
                        // plain files at this level are skipped.
                        for (File dirFile : dirsFiles) {
                            if (dirFile != null && dirFile.isDirectory()) {
                                addGuidDirectory(dirFile, guidJsonObj);
                            }
                        }
                    }
                }
            }

            fileJson.put("ext_guid", guidJsonObj);
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "getExtGuidParam JSONException:" + error.toString());
        }

        String result = fileJson.toString();
        TVCommonLog.i(TAG, "### getExtGuidParam :" + result);
        return result;
    }

    /**
     * An empty or unlistable directory adds nothing; otherwise its name maps to an object, which
     * stays empty when no file holds a valid GUID.
     */
    private static void addGuidDirectory(File dir, JSONObject guidObj) throws JSONException {
        if (dir != null && !TextUtils.isEmpty(dir.getName()) && guidObj != null) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                JSONObject dirObj = new JSONObject();
                for (File file : files) {
                    if (file != null && file.isFile()) {
                        addGuidEntry(dir.getName(), file, dirObj);
                    }
                }
                guidObj.put(dir.getName(), dirObj);
            }
        }
    }

    /**
     * The file named common, in any case, holds the four-part state format; every other file holds
     * the info format.
     */
    private static void addGuidEntry(String dirName, File file, JSONObject dirObj) throws JSONException {
        if (file == null) {
            return;
        }
        if ("common".equalsIgnoreCase(file.getName())) {
            addCommonGuidFile(dirName, file, dirObj);
        } else {
            addGuidFile(file, dirObj);
        }
    }

    private static void addCommonGuidFile(String dirName, File file, JSONObject dirObj) throws JSONException {
        if (dirObj == null) {
            return;
        }
        // Only a FETCHED state with a real GUID is reported; a FETCHING mark or an unreadable file
        // adds nothing.
        GuidState guidState = convertToGuidState(readGuidFile(file));
        if (isFetchedValid(guidState)) {
            dirObj.put("common", guidState.guid);
            // 仅当前pt目录下带上secret
            if (TextUtils.equals(dirName, getPt())) {
                dirObj.put("common_secret", guidState.secret);
            }
        }
    }

    /**
     * Each non-common file is reported under its file name as guid|generateTime|pr|channelId,
     * without the secret and with defaults for empty fields, e.g. stored a|s|123|p|9 becomes
     * a|123|p|9.
     */
    private static void addGuidFile(File file, JSONObject dirObj) throws JSONException {
        if (file != null && !TextUtils.isEmpty(file.getName()) && dirObj != null) {
            String name = file.getName();
            GuidInfo guidInfo = parseGuidInfo(readGuidFile(file), null);
            if (isGuidInfoValid(guidInfo)) {
                dirObj.put(name,
                        guidInfo.guid + "|" + (TextUtils.isEmpty(guidInfo.generateTime) ? "0000000000" : guidInfo.generateTime) + "|"
                        + (TextUtils.isEmpty(guidInfo.pr) ? "00000" : guidInfo.pr) + "|"
                        + (!TextUtils.isEmpty(guidInfo.channelId) ? guidInfo.channelId : "00000"));
            }
        }
    }

    /**
     * With the switch off, or when no client can be acquired, this falls back to a plain resolver
     * insert; otherwise it inserts through the client, returns null on RemoteException, and frees
     * the client in finally, with close on API 24 and later and release before that.
     */
    public static Uri insertWithProvider(ContentResolver resolver, Uri uri, ContentValues values) {
        if (!ProviderSwitch.isEnabled()) {
            return resolver.insert(uri, values);
        }
        ContentProviderClient client = ProviderClientFactory.acquireClient(uri);
        if (client == null) {
            return resolver.insert(uri, values);
        }
        try {
            return client.insert(uri, values);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
            return null;
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close();
            } else {
                client.release();
            }
        }
    }

    /**
     * Gathers the JPEG rows in the current pt's guid folder into one object keyed by the
     * upper-case pt: common.jpg gives common and common_secret, and every other file gives one
     * entry. The object is added only after the loop, so any exception drops the whole pt entry.
     */
    public static void putMediaStoreGuids(JSONObject guidObj) {
        if (guidObj == null) {
            return;
        }

        ContentResolver resolver = null;
        Cursor cursor = null;
        try {
            JSONObject guidObjDefault = new JSONObject();
            // The two placeholders bind in order to the MIME type and the relative path; the path
            // must match getGuidFolderPath exactly, including its trailing separator.
            String select = MediaStore.Images.ImageColumns.MIME_TYPE + "=? and " + MediaStore.Images.ImageColumns.RELATIVE_PATH + "=?";
            String[] args = new String[]{getJpegMimeType(), getGuidFolderPath(),};

            resolver = TvGuidUtils.getContext().getContentResolver();

            cursor = ContactsMonitor.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaProjection, select, args, null);
            while (cursor.moveToNext()) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                String fileName = cursor.getString(idColumn);
                String strGuid = TvGuidUtils.getMediaStoreFileString(cursor, resolver);
                if (!TextUtils.isEmpty(strGuid)) {
                    String commonFileName = getMediaFileName(false);
                    // The common file name is compared ignoring case, so COMMON.JPG is also read
                    // as the state format.
                    if (!TextUtils.isEmpty(commonFileName) && commonFileName.equalsIgnoreCase(fileName)) {
                        GuidState guidState = convertToGuidState(strGuid);
                        if (isFetchedValid(guidState)) {
                            guidObjDefault.put("common", guidState.guid);
                            guidObjDefault.put("common_secret", guidState.secret);
                        }
                    } else {
                        GuidInfo guidInfo = parseGuidInfo(strGuid, null);
                        if (isGuidInfoValid(guidInfo)) {
                            String guid = guidInfo.guid;
                            String guidGenerateTime = TextUtils.isEmpty(guidInfo.generateTime) ? "0000000000" : guidInfo.generateTime;
                            String guidPr = TextUtils.isEmpty(guidInfo.pr) ? "00000" : guidInfo.pr;
                            String channelId = TextUtils.isEmpty(guidInfo.channelId) ? "00000" : guidInfo.channelId;
                            // The .jpg suffix is cut only when it matches exactly, e.g. abc.jpg
                            // gives entry abc but ABC.JPG stays as is.
                            String entryName = fileName != null && fileName.endsWith(".jpg") ? fileName.substring(0, fileName.length() - 4) : fileName;
                            // Locale.ENGLISH keeps the formatted text independent of the device
                            // locale.
                            guidObjDefault.put(entryName, String.format(Locale.ENGLISH, "%s|%s|%s|%s", guid, guidGenerateTime, guidPr, channelId));
                        }
                    }
                }
            }
            guidObj.put(getPt().toUpperCase(), guidObjDefault);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "### getExtGuidParamMediaStore ex: " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an empty string unless the storage state reads as mounted and the external directory
     * resolves; then the result is that directory plus .system_ktcp/guid. Both lookups are
     * wrapped, so an exception there also gives the empty path.
     */
    private static String getSdcardFileDir() {
        String strPath = "";

        String strSDState = "";
        try {
            strSDState = ColorParser.getStorageState();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getGuidSdcardFileDir exception = ", e);
        }
        // 判断sdcard是否存在
        if (TextUtils.isEmpty(strSDState) || !Environment.MEDIA_MOUNTED.equals(strSDState)) {
            /**SD卡不存在 */
            TVCommonLog.w(TAG, "### getGuidSdcardFileDir not support sdcard.");
        } else {
            /**SD存在 */
            File externalStorageDirectory = null;
            try {
                externalStorageDirectory = Environment.getExternalStorageDirectory();
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getExternalStorageDirectory exception", e);
            }
            if (externalStorageDirectory != null) {
                String basePath = externalStorageDirectory.getAbsolutePath();
                strPath = basePath + File.separator + ".system_ktcp" + File.separator + "guid";
            }
        }
        
        return strPath;
    }

    /**
     * A relative path for the media store's RELATIVE_PATH column that ends in a separator, e.g. pt
     * abc gives Pictures/systemKTCP/guid/ABC/ when the separator is /.
     */
    public static String getGuidFolderPath() {
        String path = File.separator;
        path = "Pictures" + path + "systemKTCP" + path + "guid" + path + getPt().toUpperCase() + path;
        return path;
    }

    /**
     * E.g. false gives common.jpg; true gives the package name plus .jpg.
     */
    public static String getMediaFileName(boolean isEncrypt) {
        String packageName = isEncrypt ? ApplicationConfig.getPackageName() : "common";
        return (packageName + ".jpg");
    }

    static Context getContext() {
        return TvBaseHelper.getContext();
    }

    /**
     * A null context allows the zero MAC; otherwise it is allowed only when the device runs
     * Android 11 or later and the app also targets at least that level.
     */
    private static boolean shouldUseZeroMac(Context ctx) {
        if (ctx == null) {
            return true;
        }
        // Android 11(30)定向到Android 11(30)SDK导致Wi-Fi地址无法获取问题
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AppUtils.getTargetSdkVersion(ctx) >= Build.VERSION_CODES.R;
    }

}
