/*
 * Singleton partner implementation that keeps guid, openid, openid type and qua in the private
 * preferences file mta_open_preferences and mirrors them into this app's open_query content
 * provider. setSwitch must run first: it loads prefs and editor, then either clears everything
 * when disabled or seeds defaults and syncs when enabled. saveRecord then stores a changed guid or
 * openid, resyncs the provider and sends a change broadcast. reportEvent separately maps named
 * events to ReportLogger calls, inserting the enabled flag among the arguments.
 */
package app.oem;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;

import app.partner.DefaultPartnerInterface;
import app.report.ReportLogger;
import app.log.AppLogger;
import util.common.CommonUtil;
import com.lanvenex.utils.app.ContextCompats;
import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

public class MtaOpenConfig extends DefaultPartnerInterface {
    /**
     * Set only by setSwitch; saveRecord does nothing while it is false.
     */
    private boolean enabled = false;
    /**
     * Null until setSwitch runs, which saveRecord checks before any write.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * mtaValue must be non-null for either field, and qua must be non-null for guid. Each branch
     * writes with apply before syncToProvider, because apply updates the in-memory preferences at
     * once and syncToProvider reads the new values back from prefs.
     */
    @Override
    public void saveRecord(Context activity, String mtaField, String mtaValue, String qua) {
        AppLogger.info("OemFabrikam", "updateMTAPublicField mtaField:" + mtaField
                + ",mtaValue:" + mtaValue);

        if (!enabled) {
            return;
        }

        if (prefs == null || editor == null) {
            return;
        }

        if ("guid".equals(mtaField)) {
            String current = prefs.getString("guid", "");
            // An empty or unchanged guid is ignored. %3D is the URL encoding of =, so the
            // replacement swaps a PR=VIDEO entry in the encoded qua for PR=LAUNCHER.
            if (!mtaValue.isEmpty() && !mtaValue.equals(current)) {

                // 将qua里的video改为launcher
                String desQua = qua.replaceAll("PR%3DVIDEO","PR%3DLAUNCHER");
                AppLogger.info("OemFabrikam", "updateMTAPublicField qua after change:" + desQua);
                // save guid
                editor.putString("guid", mtaValue);
                // A new guid also resets openid_type to a fixed value.
                editor.putString("openid_type", "qq");
                editor.putString("qua", desQua);
                editor.apply();

                syncToProvider(activity);

                Intent intent = new Intent("com.tencent.mta.change");
                ContextOptimizer.sendBroadcast(activity, intent);
                AppLogger.info("OemFabrikam", "updateMTAPublicField sendBroadcast notify update guid:"
                        + mtaValue);
            }
        }

        if ("openid".equals(mtaField)) {
            String current = prefs.getString("openid", "");
            // Unlike guid, an empty openid is stored as long as it differs from the current one.
            if (!mtaValue.equals(current)) {
                // save openid
                editor.putString("openid", mtaValue);
                editor.apply();

                syncToProvider(activity);

                Intent intent = new Intent("com.tencent.mta.change");
                ContextOptimizer.sendBroadcast(activity, intent);
                AppLogger.info("OemFabrikam", "updateMTAPublicField sendBroadcast " +
                        "notify update openid:" + mtaValue);
            }
        }
    }


    /**
     * When the provider switch is off, or no client can be acquired, the call goes straight to
     * ContentResolver.delete. Otherwise the client performs it and -1 is returned on
     * RemoteException; the client is closed on API 24 and later and released before that.
     */
    public static int deleteViaProvider(
            ContentResolver contentResolver,
            Uri uri,
            String where,
            String[] args) {
        int result = -1;
        ContentProviderClient client = null;

        if (!ProviderSwitch.isEnabled()) {
            return contentResolver.delete(uri, where, args);
        }

        client = ProviderClientFactory.acquireClient(uri);
        if (null == client) {
            return contentResolver.delete(uri, where, args);
        }

        try {
            result = client.delete(uri, where, args);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
        }

        return result;
    }

    /**
     * Issues a delete with no selection on the open_query URI ahead of each insert in
     * syncToProvider; any exception is logged, so the insert still runs.
     */
    private void pingQueryProvider(Context activity) {
        try {
            String uriString = "content://" + activity.getPackageName()
                    + ".open.query.provider/open_query";

            Uri uri = Uri.parse(uriString);
            ContentResolver contentResolver = activity.getContentResolver();
            deleteViaProvider(contentResolver,
                    uri,
                    null,
                    null);
        } catch (Exception e) {
            AppLogger.error("OemFabrikam", "getContentResolver error: " + e.toString());
        }
    }

    /**
     * Protected, so that only the holder and subclasses create instances.
     */
    protected MtaOpenConfig() {}

    public static MtaOpenConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Created when getInstance first touches this class, through class initialization, so no
     * explicit locking is needed.
     */
    private static class InstanceHolder {
        static final MtaOpenConfig instance = new MtaOpenConfig();
    }



    /**
     * Insert counterpart of deleteViaProvider with the same fallbacks; returns null on
     * RemoteException.
     */
    public static Uri insertViaProvider(
            ContentResolver contentResolver,
            Uri uri,
            ContentValues values) {

        Uri result = null;
        ContentProviderClient client = null;

        if (!ProviderSwitch.isEnabled()) {
            return contentResolver.insert(uri, values);
        }

        client = ProviderClientFactory.acquireClient(uri);
        if (null == client) {
            return contentResolver.insert(uri, values);
        }

        try {
            result = client.insert(uri, values);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
        } finally {
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
        }

        return result;
    }

    /**
     * Copies the four stored values into one ContentValues row, with scaleflg sent as the string 0
     * no matter what int is kept in prefs. Failures are logged, not thrown.
     */
    private void syncToProvider(Context activity) {
        String guid = prefs.getString("guid", "");
        String openId_type = prefs.getString("openid_type", "");
        String openid = prefs.getString("openid", "");
        String qua = prefs.getString("qua", "");

        pingQueryProvider(activity);

        ContentValues values = new ContentValues();
        values.put("diuppa", guid);
        values.put("diresu", openid);
        values.put("epyt_diresu", openId_type);
        values.put("uaq", qua);
        values.put("scaleflg", "0");

        try {
            String uriString = "content://" + activity.getPackageName()
                    + ".open.query.provider/open_query";

            Uri uri = Uri.parse(uriString);
            ContentResolver contentResolver = activity.getContentResolver();
            insertViaProvider(contentResolver,
                    uri,
                    values);
        } catch (Exception e) {
            AppLogger.error("OemFabrikam", "getContentResolver error: " + e.toString());
        }
    }

    /**
     * Reloads prefs on every call. Disabling clears all stored values and skips the provider.
     * Enabling seeds an empty guid and openid with a fixed openid type on first use, adds scaleflg
     * 0 when it is missing, and then syncs, even if the values are still empty.
     */
    @Override
    public void setSwitch(Context activity, boolean enabled) {
        prefs = ContextCompats.getSharedPreferences(activity, "mta_open_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();

        this.enabled = enabled;

        if (!enabled) {
            editor.clear();
            editor.apply();
            return;
        }

        String guid = prefs.getString("guid", "");
        String open_type = prefs.getString("openid_type", "");
        String openId = prefs.getString("openid", "");
        String qua = prefs.getString("qua", "");
        AppLogger.info("OemFabrikam",
                "guid:" + guid + ",openid_type:" + open_type + ",openid:" + openId + ",qua:"
                        + qua);

        if (!prefs.contains("guid")) {
            AppLogger.debug("OemFabrikam", "QQLive TV onCreate create mta_open_preferences.");

            editor.putString("guid", "");
            editor.putString("openid_type", "qq");
            editor.putString("openid", "");
            editor.putString("qua", "");
            editor.apply();
        }

        if (!prefs.contains("scaleflg")) {
            editor.putInt("scaleflg", 0);
            editor.apply();
        }

        //同步到provider
        syncToProvider(activity);

    }

    /**
     * Reports ready on every call, with no setup check.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Unknown event names, and argument counts that CommonUtil.isArgCountMatch rejects, are
     * ignored. enabled goes after the first argument for three-argument events and after the
     * second for four-argument ones; for example, startVideoVOD with a, b, c, d calls
     * reportVodStart(a, b, enabled, c, d).
     */
    @Override
    public void reportEvent(String eventName, boolean enabled, String... args) {
        if (eventName == null) {
            return;
        }

        if (eventName.equals("enterDetailPage")) {
            if(CommonUtil.isArgCountMatch(3,args)) {
                ReportLogger.getInstance().reportDetailEnter(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);

            }
        }else if (eventName.equals("startVideoVOD")) {
            if(CommonUtil.isArgCountMatch(4,args)) {

                ReportLogger.getInstance().reportVodStart(
                        args[0],
                        args[1],
                        enabled,
                        args[2],
                        args[3]);

            }
        }else if (eventName.equals("quitVideoVOD")) {
            if(CommonUtil.isArgCountMatch(4,args)) {

                ReportLogger.getInstance().reportVodQuit(
                        args[0],
                        args[1],
                        enabled,
                        args[2],
                        args[3]);

            }
        }else if (eventName.equals("startVideoLB")) {
            if(CommonUtil.isArgCountMatch(3,args)) {

                ReportLogger.getInstance().reportLbStart(
                        args[0],
                        enabled,
                        args[1], args[2]);
            }
        }else if (eventName.equals("quitVideoLB")) {
            if(CommonUtil.isArgCountMatch(3,args)) {

                ReportLogger.getInstance().reportLbQuit(
                        args[0],
                        enabled,
                        args[1], args[2]);
            }

        }else if (eventName.equals("addVideoFav")) {
            if(CommonUtil.isArgCountMatch(3,args)) {

                ReportLogger.getInstance().reportFavAdd(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);
            }
        }else if (eventName.equals("removeVideoFav")) {
            if(CommonUtil.isArgCountMatch(3,args)) {

                ReportLogger.getInstance().reportFavRemove(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);
            }
        }else if (eventName.equals("loginUVip")) {
            if(CommonUtil.isArgCountMatch(3, args)) {
                ReportLogger.getInstance().reportUvip(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);

            }
        }else if (eventName.equals("enterCatalog")) {
            if(CommonUtil.isArgCountMatch(3,args)) {
                ReportLogger.getInstance().reportCatAdd(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);

            }
        }else if (eventName.equals("payVideo")) {
            if(CommonUtil.isArgCountMatch(3,args)) {

                ReportLogger.getInstance().reportBuy(
                        args[0],
                        enabled,
                        args[1],
                        args[2]);

            }
        }else if (eventName.equals("searchVideo")) {
            if(CommonUtil.isArgCountMatch(4,args)) {
                ReportLogger.getInstance().reportSearch(
                        args[0],
                        args[1],
                        enabled,
                        args[2],
                        args[3]);


            }
        }
    }

}
