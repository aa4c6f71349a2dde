/*
 * Routes ad clicks and exposures. Ad JSON is parsed into AdData, and a click opens the in-app
 * landing page for web actions or the app's own "open" intent otherwise, with pings sent through
 * AdManager. Local launches go through checkStartActivity, which keeps re-posting itself on the
 * main looper while the hatcher is valid but not yet restored. Separately, refreshSplashLogoConfig
 * keeps a logo URL and its cache path in the "splashlogo" preferences and downloads when they
 * change or the file is gone. getAdLogo decodes that file or falls back to a bundled drawable.
 */
package com.tencent.qqlivetv.model.advertisement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.APPCacheType;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.splash.AdLandingPageActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import ad.AdData;
import ad.SplashLogoRequest;

/**
 * AD Util
 */
public class TVADUtil {

    private static final String TAG = "TVADUtil";

    /**
     * Preference keys for the last configured logo URL and the cache file it is saved to.
     * refreshSplashLogoConfig writes both, while getAdLogo reads only the local path.
     */
    private static final String SPLASHLOGO_KEY_HTTPPATH = "logo_httppath";
    private static final String SPLASHLOGO_KEY_LOCALPATH = "logo_localpath";
    private static final String SPLASHLOGO_SP_NAME = "splashlogo";

    /**
     * jumpFromAD compares only against ADACTION_TYPE_WEB. Every other type, ADACTION_TYPE_CANVAS
     * included, goes through jumpToLocal.
     */
    public static final int ADACTION_TYPE_WEB = 0;
    public static final int ADACTION_TYPE_CANVAS = 3;

    /**
     * Nothing is jumped to or pinged when data or its openSchemeData is empty. Otherwise the click
     * ping is sent whatever jumpFromAD returns, and splash ads add a mind ping with code 10306,
     * next to the 10305 that onShowAd sends.
     */
    public static void doAdClick(Context context, String data, boolean isSplash) {
        TVCommonLog.i(TAG, "splash doAdClick isSplashAd = " + isSplash);

        if (!TextUtils.isEmpty(data)) {
            AdData adItemData = new AdData();
            adItemData.parseJson(data);
            String action = adItemData.openSchemeData;
            if (!TextUtils.isEmpty(action)) {

                // Set before jumpFromAD runs, so the VIP first source is recorded even when the
                // jump fails.
                VipSourceManager.getInstance().setFirstSource(724);

                jumpFromAD(context, adItemData.openSchemeType, adItemData.getPageType(),
                        adItemData.openSchemeData);
                AdManager.getAdUtil().doClickPing(adItemData.id); // 点击打点,normal
                if (isSplash) {
                    AdManager.getAdUtil().doMindPing(adItemData.id, "10306");
                }
                TVCommonLog.i(TAG, "advertisement click report." + "oid=" + adItemData.id);
            }
        } else {
            TVCommonLog.e(TAG, "doAdClick.data is null.");
        }
    }

    /**
     * Sends only the exposure mind ping for the parsed ad id. It neither jumps nor sends a click
     * ping.
     */
    public static void onShowAd(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            AdData adItemData = new AdData();
            adItemData.parseJson(data);
            AdManager.getAdUtil().doMindPing(adItemData.id, "10305");
            TVCommonLog.i(TAG, "advertisement show report." + "oid=" + adItemData.id);
        } else {
            TVCommonLog.i(TAG, "onShowAd.data is null.");
        }
    }

    /**
     * Returns true only when a launch was started or scheduled. A null context gives false. An
     * empty action still opens the app's open action with action_id 4, yet returns false. Other
     * types hand jumpTo and action to jumpToLocal.
     */
    public static boolean jumpFromAD(Context context, int jumpType, String jumpTo, String action) {
        TVCommonLog.i(TAG, "splash jumpFromAD");
        boolean jumpResult = false;
        if (null == context) {
            TVCommonLog.w(TAG, "jumpFromAD, context is null, return.");
            jumpResult = false;
        } else if (TextUtils.isEmpty(action)) {
            TVCommonLog.i(TAG, "jumpFromAD,param is invalid.");
            Intent qqliveTvIntent = new Intent();
            TvVideoUtils.setQQLiveTvAction(qqliveTvIntent, "com.tencent.qqlivetv.open");
            qqliveTvIntent.putExtra("action_id", 4);
            checkStartActivity(context, qqliveTvIntent);
            jumpResult = false;
        } else {
            if (jumpType == ADACTION_TYPE_WEB) {
                // Android requires NEW_TASK when starting an activity from a non-activity context,
                // and the context given here is not known to be an activity.
                Intent intent = new Intent(context, AdLandingPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    JSONObject actionData = new JSONObject(action);
                    // Each non-empty key of the action JSON becomes a string extra, so
                    // {"url":"u","title":"t"} gives extras url=u and title=t. An action that is
                    // not a JSON object ends in the JSONException branch with false.
                    Iterator<String> it = actionData.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (!TextUtils.isEmpty(key)) {
                            intent.putExtra(key, actionData.getString(key));
                        }
                    }
                    context.startActivity(intent);
                    jumpResult = true;
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "parse adaction JSONException." + "e:"
                            + ((e == null) ? "" : e.toString()));
                    jumpResult = false;
                } catch (Exception e2) {
                    TVCommonLog.e(TAG, "jumpFromAD adaction exception."
                            + "e:" + ((e2 == null) ? "" : e2.toString()));
                    jumpResult = false;
                }
            } else {
                jumpResult = jumpToLocal(context, jumpType, jumpTo, action);
            }

        }
        return jumpResult;
    }

    public static boolean jumpToLocal(Context context, String xActionCommand) {
        TVCommonLog.i(TAG, "splash jumpToLocal action=" + xActionCommand);
        TVUtils.setInterruptAutoRate(true);

        String jumpTo = "unknow";
        String prefixActionString = "tenvideo2://?";
        if (xActionCommand.startsWith(prefixActionString + "")) {
            int actionId = -1;
            String query = xActionCommand.substring(prefixActionString.length());
            String sActionId = "action=";
            String[] kvs = query.split("&");
            for (String kv : kvs) {
                if (kv.startsWith(sActionId)) {
                    actionId = Integer.parseInt(kv.substring(sActionId.length()));
                    break;
                }
            }

            if (actionId == 1) {
                jumpTo = "detailpage";
            } else if (actionId == 7) {
                jumpTo = "player";
            }

            // This URI path always passes jumpType -1, which reaches the intent as is_jump_type.
            return jumpToLocal(context, -1, jumpTo, xActionCommand);
        }
        return false;
    }

    /**
     * Builds an intent limited to this app's package, with extras naming the ad origin, type and
     * target, and the full command as data. It returns false when no activity of the package
     * resolves the intent or when the launch throws. True only means checkStartActivity accepted
     * the intent, which may be a deferred launch.
     */
    public static boolean jumpToLocal(Context context, int jumpType, String jumpTo, String xActionCommand) {
        boolean jumpResult = false;
        TVCommonLog.i(TAG, "splash jumpToLocal type=" + jumpType + ", jumpTo=" + jumpTo
                + ", action=" + xActionCommand);

        Intent qqliveTvIntent = new Intent();
        qqliveTvIntent.putExtra("from_package_name", context.getPackageName());
        qqliveTvIntent.putExtra("is_jump_from_ad", true);
        qqliveTvIntent.putExtra("is_jump_type", jumpType);
        qqliveTvIntent.putExtra("is_jump_to", jumpTo);
        qqliveTvIntent.putExtra("stay_flag", 1);

        TvVideoUtils.setQQLiveTVJumpUriData(qqliveTvIntent, xActionCommand);

        qqliveTvIntent.setPackage(context.getPackageName());
        TvVideoUtils.setQQLiveTvAction(qqliveTvIntent, "com.tencent.qqlivetv.open");
        // setFlags replaces rather than adds, leaving NEW_TASK as the only flag so the launch
        // works from a non-activity context.
        qqliveTvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                qqliveTvIntent, 0);
        if (list.size() > 0) {
            try {
                checkStartActivity(context, qqliveTvIntent);
                jumpResult = true;
            } catch (Exception e) {
                TVCommonLog.i(TAG, "jumpToLocal.jump exception=" + ((e == null) ? "" : e.toString()));

                jumpResult = false;
            }
        } else {
            TVCommonLog.i(TAG, "jumpToLocal.jump local failed.");
            jumpResult = false;
        }
        return jumpResult;
    }

    /**
     * While the hatcher is valid and its restore is unfinished, the method re-posts itself to the
     * main looper and checks again on each pass. It launches once restore finishes or the hatcher
     * turns invalid. In the deferred case, an exception from startActivity arises inside the
     * posted Runnable, not in the caller.
     */
    public static void checkStartActivity(final Context context, final Intent intent) {
        TVCommonLog.i(TAG, "splash jumpToLocal ViewHatcherSanbox.getInstance().isRestoreFinished() = " + HatcherManager.getHatcher().isRestoredFinished()
                + "isHatcher valid = " + HatcherManager.getHatcher().isHatcherValid());

        int action = 0;
        if (intent != null) {
            // A non-zero action id in the intent data tells the hatcher a jump to another frame is
            // pending, and this is set again on every deferred pass. A null intent leaves the id
            // at 0.
            action = GaldaZoParser.getActionId(intent.getDataString());
            TVCommonLog.i(TAG, "splash jumpToLocal action = " + action);
        }
        if (HatcherManager.getHatcher().isHatcherValid() && !HatcherManager.getHatcher().isRestoredFinished()) {
            if (action != 0) {
                HatcherManager.getHatcher().setJumpOtherFrame(true);
            }
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkStartActivity(context, intent);
                }
            });
        } else {
            TVCommonLog.i(TAG, "start activity");
            context.startActivity(intent);
        }
    }

    /**
     * Falls back to the bundled logo only when no local path is stored. Once a path exists, the
     * decoded result is returned as is, including null when the file is missing and
     * FileInputStream throws. The context is used only for the fallback.
     */
    public static Bitmap getAdLogo(Context context) {
        TVCommonLog.i(TAG, "getAdLogoConfig.");
        Bitmap bm = null;
        SharedPreferences sp = QQLiveApplication.getAppContext().getSharedPreferences(
                SPLASHLOGO_SP_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            final String logoPath = sp.getString(SPLASHLOGO_KEY_LOCALPATH, "");
            TVCommonLog.i(TAG, "getAdLogoConfig.path=" + logoPath);
            if (!TextUtils.isEmpty(logoPath)) {
                FileInputStream fis = null;
                BufferedInputStream inputStream = null;
                int sampleSize = 1;
                try {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    fis = new FileInputStream(logoPath);
                    inputStream = new BufferedInputStream(fis);
                    // The first pass reads only bounds from the stream; the second decodes from
                    // the file path.
                    bm = BitmapFactory.decodeStream(inputStream, null, opt);
                    // The sample size is the bounds width divided by 400, truncated. A 1920-pixel
                    // width gives 4.8 and so 4, a quarter of width and height. Widths under 800
                    // give 0 or 1, which BitmapFactory treats as no subsampling.
                    double resize = (opt.outWidth / (double) 400);
                    sampleSize = (int) resize;
                    opt.inJustDecodeBounds = false;
                    opt.inSampleSize = sampleSize; // 图片长宽方向缩小倍数
                    // ARGB_4444 takes two bytes per pixel instead of four, halving memory at the
                    // cost of colour depth.
                    opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    bm = BitmapFactory.decodeFile(logoPath, opt);
                } catch (OutOfMemoryError e) {
                    TVCommonLog.e(TAG, "getAdLogoConfig.decode error.");
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = sampleSize * 2;
                    opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    try {
                        bm = BitmapFactory.decodeFile(logoPath, opt);
                    } catch (OutOfMemoryError ex) {
                        TVCommonLog.e(TAG, "getAdLogoConfig.decode error.");
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "getAdLogoConfig.exception e=" + e.getMessage());
                } finally {
                    // Both streams are closed on every path. The second decode reads from the
                    // path, not from these streams.
                    IOUtils.closeQuietly(fis);
                    IOUtils.closeQuietly(inputStream);
                }
                TVCommonLog.e(TAG, "getAdLogoConfig.bitmap is " + (bm == null ? "null" : "not null"));
                return bm;
            }
        }

        if (bm == null) {
            bm = getDefaultAdLogo(context);
        }
        return bm;
    }

    /**
     * Looks up the drawable "splash_logo" by name. An id of 0 means it does not exist, and null is
     * returned. Any exception while opening or decoding is swallowed and also yields null.
     */
    private static Bitmap getDefaultAdLogo(Context context) {
        TVCommonLog.i(TAG, "getAdLogoConfig.getDefaultAdLogo.");
        Bitmap bm = null;
        if (null != context) {
            int logoResID = 0;
            logoResID = ResHelper.getDrawableResIDByName(context, "splash_logo");
            InputStream tempStream = null;
            try {
                if (0 != logoResID) {
                    tempStream = context.getResources().openRawResource(logoResID);
                }

                if (tempStream != null) {
                    bm = BitmapFactory.decodeStream(tempStream);
                }

                if (tempStream != null) {
                    tempStream.close();
                }
            } catch (Exception e) {
            }
        }
        return bm;
    }

    /**
     * The new URL comes from "splash_ad_logo_path", and empty or malformed config leaves it "". If
     * it equals the stored URL, a download runs only when the recorded file is missing, or when no
     * path was recorded for a non-empty old URL. A different URL deletes the old file, stores the
     * new URL and path, then downloads.
     */
    public static void refreshSplashLogoConfig(String logoConfig) {
        TVCommonLog.i(TAG, "refreshSplashLogoConfig.configJsonStr=" + logoConfig);
        String newLogoURL = "";
        if (!TextUtils.isEmpty(logoConfig)) {
            try {
                JSONObject logoJsonStr = new JSONObject(logoConfig);
                newLogoURL = logoJsonStr.optString("splash_ad_logo_path");
            } catch (JSONException e) {
                TVCommonLog.i(TAG, "getAdLogoConfig JSONException:" + e.getMessage());
                e.printStackTrace();
            }
        }

        String oldLogoURL = "";
        Context context = QQLiveApplication.getAppContext();
        SharedPreferences sp = context.getSharedPreferences(SPLASHLOGO_SP_NAME,
                Context.MODE_PRIVATE);
        if (sp != null) {
            oldLogoURL = sp.getString(SPLASHLOGO_KEY_HTTPPATH, "");
            TVCommonLog.i(TAG, "refreshSplashLogoConfig.newUrl=" + newLogoURL + ",oldUrl="
                    + oldLogoURL);

            if (TextUtils.equals(newLogoURL, oldLogoURL)) {
                String localLogoPath = sp.getString(SPLASHLOGO_KEY_LOCALPATH, "");
                TVCommonLog.i(TAG, "refreshSplashLogoConfig.localpath=" + localLogoPath);
                if (!TextUtils.isEmpty(localLogoPath)) {
                    File file = new File(localLogoPath);
                    if (!file.exists()) {
                        doDownLoadSplashLogo(newLogoURL, localLogoPath);
                    } else {
                        return;
                    }
                } else if (!TextUtils.isEmpty(oldLogoURL)) {
                    String newLogoLocalPath = getLocalFileName(oldLogoURL);
                    if (!TextUtils.isEmpty(newLogoLocalPath)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(SPLASHLOGO_KEY_LOCALPATH, newLogoLocalPath);
                        // commit writes synchronously, so the path is stored before the download
                        // is queued.
                        editor.commit();
                        doDownLoadSplashLogo(oldLogoURL, newLogoLocalPath);
                    }
                }
            } else {
                String localLogoPath = sp.getString(SPLASHLOGO_KEY_LOCALPATH, "");
                if (!TextUtils.isEmpty(localLogoPath)) {
                    File logoLocalFile = new File(localLogoPath);
                    if (logoLocalFile.exists()) {
                        // The old file goes before the new URL is stored. A new URL of ""
                        // therefore clears the cached logo and records an empty URL and path, and
                        // the download then does nothing.
                        logoLocalFile.delete();
                    }
                }
                String newLogoLocalPath = getLocalFileName(newLogoURL);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(SPLASHLOGO_KEY_HTTPPATH, newLogoURL);
                editor.putString(SPLASHLOGO_KEY_LOCALPATH, newLogoLocalPath);
                editor.commit();
                doDownLoadSplashLogo(newLogoURL, newLogoLocalPath);
            }
        }
    }

    /**
     * Takes the text after the last "/" as the file name in the splash cache directory, creating
     * that directory if needed. For "a/b/logo.png" this gives the cache dir, a separator and
     * "logo.png". A URL with no "/" or ending in "/" is used whole. An empty URL, or a directory
     * that cannot be created, gives "".
     */
    private static String getLocalFileName(String newLogoURL) {
        String localLogoPath = "";
        if (!TextUtils.isEmpty(newLogoURL)) {
            int resultIndex = newLogoURL.lastIndexOf("/");
            if (resultIndex >= 0 && resultIndex < newLogoURL.length() - 1) {
                newLogoURL = newLogoURL.substring(resultIndex + 1, newLogoURL.length());
            }

            Context context = QQLiveApplication.getAppContext();
            String dir = AppFilePaths.getCacheDirByType(context, APPCacheType.SPLASH);
            File fDir = new File(dir);
            boolean isCreateDir = fDir.exists();
            if (!isCreateDir) {
                isCreateDir = fDir.mkdirs();
            }

            if (isCreateDir) {
                localLogoPath = dir + File.separator + newLogoURL;
            }
        }

        return localLogoPath;
    }

    /**
     * Does nothing when either argument is empty. The request is issued from the main looper, and
     * a non-null bitmap is written on the thread pool, so the file appears after this returns. A
     * failure is only logged. The stored path then points at a missing file, which the next
     * refresh with the same URL downloads again.
     */
    private static void doDownLoadSplashLogo(final String logoUrl, final String ansSaveLocalPath) {
        TVCommonLog.i(TAG, "doDownLoadSplashLogo.ok.logoUrl=" + logoUrl + ","
                + "logoPath=" + ansSaveLocalPath);
        if (!TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(ansSaveLocalPath)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SplashLogoRequest request = new SplashLogoRequest(logoUrl);
                    InterfaceTools.netWorkService().get(request,
                            new ITVResponse<Bitmap>() {
                                @Override
                                public void onSuccess(final Bitmap data, boolean isCache) {
                                    if (data != null) {
                                        ThreadPoolUtils.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                File logoLocalFile = new File(ansSaveLocalPath);
                                                // Any older file at the path is deleted first, so
                                                // the new image replaces it.
                                                if (logoLocalFile.exists()) {
                                                    logoLocalFile.delete();
                                                }
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(
                                                            logoLocalFile);

                                                    // The suffix match is case-sensitive: "jpg" or
                                                    // "jpeg" endings are written as JPEG, and all others
                                                    // as PNG, where the quality of 100 has no effect.
                                                    if (ansSaveLocalPath.endsWith("jpg")
                                                            || ansSaveLocalPath.endsWith("jpeg")) {
                                                        data.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                    } else {
                                                        data.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    }
                                                    fos.flush();
                                                    fos.close();
                                                    TVCommonLog.i("AppResponseHandler",
                                                            "doDownLoadSplashLogo.ok.");
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(TVRespErrorData errData) {
                                    TVCommonLog.i("AppResponseHandler", "doDownLoadSplashLogo.fail.");
                                }
                            });
                }
            });
        }
    }
}
