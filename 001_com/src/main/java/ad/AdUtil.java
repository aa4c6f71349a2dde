/*
 * Handles what happens around ads: opening preferences, acting on an ad click and keeping the
 * splash-screen logo cached on disk. A click is parsed into AdData and routed by jumpFromAd,
 * either to the landing page or to an in-app page through jumpToTypedLocal. The splash logo state
 * lives in the "splashlogo" preferences under logo_httppath and logo_localpath.
 * refreshSplashLogoConfig updates that state and starts downloads, and getAdLogoBitmap later reads
 * it, falling back to the bundled default logo.
 */
package ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.config5.CommonCfgUtils;
import app.galdazo.GaldaZoParser;

import storage.SharedPrefsPool;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.IOUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.splash.AdLandingPageActivity;

import jq.ColorParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
    /**
     * Tries the shared preferences pool first and falls back to the context's own preferences when
     * the pool returns null.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        SharedPreferences pre = null;
        // Sync mode is requested from the pool only when hooked preferences are not supported by
        // the common config.
        boolean idSync = !CommonCfgUtils.isSupportHookSp();
        pre = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), idSync);
        if (pre == null) {
            pre = context.getSharedPreferences(name, mode);
        }
        return pre;
    }

    /**
     * Parses the intent's data only to log its action code; the intent is started whatever the
     * code is. A null intent skips the logging and is passed on unchanged.
     */
    public static void jumpToLocal(Context mContext, Intent intent) {
        TVCommonLog.i("TVADUtil", "splash jumpToLocal");
        if (intent != null) {
            String action = intent.getDataString();
            int code = GaldaZoParser.parseActionCode(action);
            TVCommonLog.i("TVADUtil", "splash jumpToLocal action = " + code);
        }
        TVCommonLog.i("TVADUtil", "start activity");
        ContextOptimizer.startActivity(mContext, intent);
    }

    /**
     * @param context 上下文
     * @param data    广告数据
     */
    public static void doAdClick(Context context, String data, boolean isSplash) {
        // Nothing happens unless the data parses to a non-empty action. In that case the app jumps
        // and then pings, and the pings are sent whether or not the jump succeeded.
        TVCommonLog.i("TVADUtil", "splash doAdClick isSplashAd = " + isSplash);
        if (!TextUtils.isEmpty(data)) {
            AdData mAdData = new AdData();
            // The boolean result is ignored; malformed JSON leaves the action empty, so the block
            // below is skipped.
            mAdData.parseJson(data);
            if (!TextUtils.isEmpty(mAdData.openSchemeData)) {

                // The first source is set before jumping so that the opened page sees it.
                VipSourceManager.getInstance().setFirstSource(724);
                jumpFromAd(context, mAdData.openSchemeType, mAdData.getPageType(), mAdData.openSchemeData);

                if (AdManager.getAdUtil() != null) {
                    AdManager.getAdUtil().doClickPing(mAdData.id);
                    // Only splash ads send the second ping, in addition to the click ping above.
                    if (isSplash)
                        AdManager.getAdUtil().doMindPing(mAdData.id, "10306");
                }

                TVCommonLog.i("TVADUtil", "advertisement click report.oid=" + mAdData.id);
            }
        } else
            TVCommonLog.e("TVADUtil", "doAdClick.data is null.");
    }

    /**
     * The request is started on the main thread and a successful bitmap is written on an IO
     * thread. Nothing is written when the response bitmap is null, and a failure is only logged.
     * Empty url or path starts nothing.
     */
    private static void downloadSplashLogo(String logoUrl, final String local) {
        TVCommonLog.i("TVADUtil", "doDownLoadSplashLogo.ok.logoUrl=" + logoUrl + ",logoPath=" + local);
        if (!TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(local)) {
            final String url = logoUrl;
            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SplashLogoRequest request = new SplashLogoRequest(url);
                    InterfaceTools.netWorkService().get(request, new ITVResponse<Bitmap>() {
                        @Override
                        public void onSuccess(final Bitmap res, boolean isCache) {
                            if (res != null)
                                ThreadPoolUtils.execIo(new Runnable() {
                                    @Override
                                    public void run() {
                                        File file = new File(local);
                                        // An existing file is removed first so that the new image
                                        // fully replaces it.
                                        if (file.exists())
                                            file.delete();
                                        FileOutputStream outputStream = null;
                                        try {
                                            outputStream = new FileOutputStream(file);
                                            // The format follows the file suffix: "jpg" or "jpeg"
                                            // endings are saved as JPEG, and everything else is
                                            // saved as PNG, both at quality 100.
                                            if (local.endsWith("jpg") || local.endsWith("jpeg"))
                                                res.compress(Bitmap.CompressFormat.JPEG, 100,
                                                        outputStream);
                                            else
                                                res.compress(Bitmap.CompressFormat.PNG, 100,
                                                        outputStream);
                                            outputStream.flush();
                                            TVCommonLog.i("AppResponseHandler", "doDownLoadSplashLogo.ok.");
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            try {
                                                if (outputStream != null)
                                                    outputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        }

                        @Override
                        public void onFailure(TVRespErrorData error) {
                            TVCommonLog.i("AppResponseHandler", "doDownLoadSplashLogo.fail.");
                        }
                    });
                }
            });
        }
    }

    /**
     * Decodes the cached logo when a local path is stored, and the bundled default only when no
     * path is stored. If a path is stored but decoding fails, null is returned rather than the
     * default.
     */
    public static Bitmap getAdLogoBitmap(Context context) {
        Bitmap splashIconBitmap = null;
        TVCommonLog.i("TVADUtil", "getAdLogoConfig.");
        SharedPreferences spf = getSharedPreferences(ApplicationConfig.getAppContext(), "splashlogo", Context.MODE_PRIVATE);
        if (spf != null) {
            String ondisk_path = spf.getString("logo_localpath", "");
            TVCommonLog.i("TVADUtil", "getAdLogoConfig.path=" + ondisk_path);

            if (!TextUtils.isEmpty(ondisk_path)) {
                InputStream is = null;
                BufferedInputStream bis = null;
                int sample_size = 1;
                try {
                    BitmapFactory.Options opt1 = new BitmapFactory.Options();
                    // This first pass only reads the image size, so the decode call returns no
                    // pixels.
                    opt1.inJustDecodeBounds = true;
                    is = new FileInputStream(ondisk_path);
                    bis = new BufferedInputStream(is);
                    splashIconBitmap = BitmapFactory.decodeStream(bis, null, opt1);

                    // The sample size aims for a width around 400 pixels: a 1000-wide image gives
                    // 2 and 1920 gives 4. Widths under 400 give 0, which BitmapFactory treats as
                    // 1.
                    sample_size = opt1.outWidth / 400;
                    opt1.inJustDecodeBounds = false;
                    opt1.inSampleSize = sample_size;
                    // ARGB_4444 uses half the memory of ARGB_8888.
                    opt1.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    splashIconBitmap = BitmapFactory.decodeFile(ondisk_path, opt1);
                } catch (OutOfMemoryError ex) {
                    TVCommonLog.e("TVADUtil", "getAdLogoConfig.decode error.");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sample_size * 2;
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    try {
                        splashIconBitmap = BitmapFactory.decodeFile(ondisk_path, options);
                    } catch (OutOfMemoryError e) {
                        TVCommonLog.e("TVADUtil", "getAdLogoConfig.decode error.");
                    }
                } catch (Exception e) {
                    TVCommonLog.e("TVADUtil", "getAdLogoConfig.exception e=" + e.getMessage());
                } finally {
                    // Both streams are closed here whether decoding succeeded or not.
                    IOUtils.closeStream(is);
                    IOUtils.closeStream(bis);
                }
                TVCommonLog.e("TVADUtil", "getAdLogoConfig.bitmap is " + (splashIconBitmap == null ? "null" : "not null"));
                return splashIconBitmap;
            }
        }

        return getDefaultAdLogo(context);
    }

    /**
     * Returns null for a null context or on any error while reading the drawable resource.
     */
    private static Bitmap getDefaultAdLogo(Context context) {
        TVCommonLog.i("TVADUtil", "getAdLogoConfig.getDefaultAdLogo.");
        Bitmap splashIconBitmap = null;
        if (context == null)
            return splashIconBitmap;
        try {
            InputStream is = null;
            int logo_id = R.drawable.default_ad_logo;
            if (logo_id != 0) {
                is = context.getResources().openRawResource(logo_id);
            }
            if (null != is) {
                splashIconBitmap = ColorParser.decodeBitmap(is);
            }
            if (null != is) {
                is.close();
            }
        } catch (Exception e) {

        }
        return splashIconBitmap;
    }

    /**
     * Maps a URL to a file in the splash cache directory named after its last path segment, for
     * example "a/b/logo.png" to "<cache>/logo.png". If the URL ends in "/", the whole string is
     * used as the name. The method returns "" when the URL is empty or the directory can neither
     * be found nor created.
     */
    private static String getSplashLogoCachePath(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            String path = urlPath;
            int begin = path.lastIndexOf("/");
            if (begin >= 0 && begin < path.length() - 1) {
                path = path.substring(begin + 1, path.length());
            }

            String cacheDir = AppFilePaths.getCacheDirByType(ApplicationConfig.getAppContext(), TVAPPCacheType.SPLASH);
            File fileDir = new File(cacheDir);
            boolean isDirOrFilerExist = fileDir.exists();
            if (!isDirOrFilerExist) {
                isDirOrFilerExist = fileDir.mkdirs();
            }
            if (isDirOrFilerExist)
                return cacheDir + File.separator + path;
        }

        return "";
    }

    /**
     * Returns true only when an activity was started for the ad itself. A null context returns
     * false and starts nothing.
     */
    public static boolean jumpFromAd(Context context, int adType, String adPage, String adAction) {
        TVCommonLog.i("TVADUtil", "splash jumpFromAD");
        if (context == null) {
            TVCommonLog.w("TVADUtil", "jumpFromAD, context is null, return.");
            return false;
        }
        // An empty action still opens the app's open action with action_id 4, yet the method
        // reports false.
        if (TextUtils.isEmpty(adAction)) {
            TVCommonLog.i("TVADUtil", "jumpFromAD,param is invalid.");
            Intent intent = new Intent();
            TvVideoUtils.setActionToIntent(intent, "com.tencent.qqlivetv.open");
            intent.putExtra("action_id", 4);
            jumpToLocal(context, intent);
            return false;
        }
        // Type 0 treats the action as a JSON object. Each key with a name is copied as a string
        // extra to the landing page, and text that is not a JSON object returns false.
        if (adType == 0) {
            Intent intent2 = new Intent(context,
                    AdLandingPageActivity.class);
            // NEW_TASK lets the landing page start from a context that is not an activity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                JSONObject jsobj = new JSONObject(adAction);
                String key;
                for (Iterator<String> iter = jsobj.keys(); iter.hasNext(); ) {
                    key = iter.next();
                    if (!TextUtils.isEmpty(key))
                        intent2.putExtra(key, jsobj.getString(key));
                }
                ContextOptimizer.startActivity(context, intent2);
                return true;
            } catch (JSONException e) {
                TVCommonLog.e("TVADUtil", "parse adaction JSONException.e:" + (e != null ? e.toString() : ""));
                return false;
            } catch (Exception e) {
                TVCommonLog.e("TVADUtil", "jumpFromAD adaction exception.e:" + (e != null ? e.toString() : ""));
                return false;
            }
        } else {
            // Any non-zero type is handled as an in-app page whose URI is the action string.
            return jumpToTypedLocal(context, adType, adPage, adAction);
        }
    }

    /**
     * Builds an open intent aimed at this app's own package, carrying the ad jump extras and the
     * action as its data URI. It starts the intent only if the package manager resolves at least
     * one activity. The method returns true only when the start did not throw.
     */
    public static boolean jumpToTypedLocal(Context mContext, int type, String to,
                                           String action) {

        TVCommonLog.i("TVADUtil", "splash jumpToLocal type=" + type + ", jumpTo=" + to + ", action=" + action);

        Intent intent = new Intent();
        intent.putExtra("from_package_name", mContext.getPackageName());
        intent.putExtra("is_jump_from_ad", true);
        intent.putExtra("is_jump_type", type);
        // The "to" value is a page type string such as the one returned by AdData.getPageType.
        intent.putExtra("is_jump_to", to);
        intent.putExtra("stay_flag", 1);
        TvVideoUtils.setUriToIntent(intent, action);
        // Limiting the intent to this package keeps the query below and the start inside this app.
        intent.setPackage(mContext.getPackageName());
        TvVideoUtils.setActionToIntent(intent, "com.tencent.qqlivetv.open");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean canJumpLocal = false;
        List<ResolveInfo> list = InstalledAppListMonitor.queryIntentActivities(mContext.getPackageManager(), intent,
                0);
        if (list.size() > 0) {
            canJumpLocal = true;
        }

        if (canJumpLocal) {
            try {
                jumpToLocal(mContext, intent);
                return true;
            } catch (Exception e) {
                TVCommonLog.i("TVADUtil", "jumpToLocal.jump exception=" + (e != null ? e.toString() : ""));
            }
        } else {
            TVCommonLog.i("TVADUtil", "jumpToLocal.jump local failed.");
        }
        return false;
    }

    //刷新开屏logo的配置信息
    public static void refreshSplashLogoConfig(String configJsonStr) {
        // Reads the logo URL from the config, where a missing key or malformed JSON both give "",
        // and compares it with the stored URL. The same URL re-downloads a missing file or fills
        // in a missing local path. A different URL deletes the old file, stores the new URL and
        // path, and downloads. When the new URL is "", the stored path also becomes "", no
        // download runs, and getAdLogoBitmap then returns the default logo.
        TVCommonLog.i("TVADUtil", "refreshSplashLogoConfig.configJsonStr=" + configJsonStr);
        String strLogoPath = "";
        if (!TextUtils.isEmpty(configJsonStr)) {
            try {
                JSONObject json = new JSONObject(configJsonStr);
                strLogoPath = json.optString("splash_ad_logo_path");
            } catch (JSONException e) {
                TVCommonLog.i("TVADUtil", "getAdLogoConfig JSONException:" + e.getMessage());
                e.printStackTrace();
            }
        }

        SharedPreferences spf = getSharedPreferences(ApplicationConfig.getAppContext(), "splashlogo", Context.MODE_PRIVATE);
        if (spf != null) {
            String logo_httppath = spf.getString("logo_httppath", "");
            TVCommonLog.i("TVADUtil", "refreshSplashLogoConfig.newUrl=" + strLogoPath + ",oldUrl=" + logo_httppath);
            // When both stored and new URLs are empty, the checks below find nothing to do.
            if (TextUtils.equals(strLogoPath, logo_httppath)) {
                String localpath = spf.getString("logo_localpath", "");
                TVCommonLog.i("TVADUtil", "refreshSplashLogoConfig.localpath=" + localpath);
                if (!TextUtils.isEmpty(localpath)) {
                    File file = new File(localpath);
                    // In this branch the new and stored URLs are equal, so either can be used for
                    // the download.
                    if (!file.exists()) {
                        //ondisk file is not exist,so we need re-download again....
                        downloadSplashLogo(strLogoPath, localpath);
                    }
                } else {
                    // The path is saved before the download starts, so getAdLogoBitmap may read it
                    // while the file does not exist yet; the decode then yields null.
                    if (!TextUtils.isEmpty(logo_httppath)) {
                        localpath = getSplashLogoCachePath(logo_httppath);
                        if (!TextUtils.isEmpty(localpath)) {
                            SharedPreferences.Editor edit = spf.edit();
                            edit.putString("logo_localpath", localpath);
                            edit.apply();

                            downloadSplashLogo(logo_httppath, localpath);
                        }
                    }
                }
            } else {
                String localpath = spf.getString("logo_localpath", "");
                //delete old data if we have
                if (!TextUtils.isEmpty(localpath)) {
                    File file = new File(localpath);
                    if (file.exists())
                        file.delete();
                }
                //create new local file path
                String localpath_new = getSplashLogoCachePath(strLogoPath);
                // The new URL and path are stored even before the download finishes, so the next
                // refresh with the same URL only re-downloads if the file is still missing.
                SharedPreferences.Editor edit = spf.edit();
                edit.putString("logo_httppath", strLogoPath);
                edit.putString("logo_localpath", localpath_new);
                edit.apply();

                downloadSplashLogo(strLogoPath, localpath_new);
            }
        }
    }

}
