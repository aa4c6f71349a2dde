package com.tencent.qqlivetv.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the H5 pages: the answer format of the JS API calls, and the outcome of the page
 * (paid, logged in, preview allowed, ...), which is collected while the page runs and put into
 * the activity result when the page finishes.
 */
public class H5Utils {
    private static final String TAG = "H5Utils";

    private static boolean sIsPay;
    private static boolean sIsLoginStateChaged;
    private static boolean sIsVipDefPay;
    private static boolean sIsClosePage;
    private static boolean sIsCanPlayPreview;
    private static boolean sIsAcctBanReopen;
    private static String sDalmeTra;

    public static void setIsPay(boolean isPay) {
        sIsPay = isPay;
    }

    public static void setIsLoginStateChaged(boolean changed) {
        sIsLoginStateChaged = changed;
    }

    public static void setIsVipDefPay(boolean isVipDefPay) {
        sIsVipDefPay = isVipDefPay;
    }

    public static void setIsClosePage(boolean isClosePage) {
        sIsClosePage = isClosePage;
    }

    public static void setIsCanPlayPreview(boolean canPlayPreview) {
        sIsCanPlayPreview = canPlayPreview;
    }

    public static void setIsAcctBanReopen(boolean reopen) {
        sIsAcctBanReopen = reopen;
    }

    /** The tips text that the pay page asks the player to show once it is back. */
    public static void setDalmeTra(String tips) {
        sDalmeTra = tips;
    }

    /** Puts the outcome collected so far into the activity result. */
    public static void addIntentResult(Intent data) {
        if (data == null) {
            return;
        }
        data.putExtra("isPay", sIsPay);
        data.putExtra("isLoginStateChaged", sIsLoginStateChaged);
        data.putExtra("isVipDefPay", sIsVipDefPay);
        data.putExtra("isClosePage", sIsClosePage);
        data.putExtra("isCanPlayPreview", sIsCanPlayPreview);
        data.putExtra("IS_ACCTBAN_REOPEN", sIsAcctBanReopen);
        if (sDalmeTra != null) {
            data.putExtra("dalmeTra", sDalmeTra);
        }
    }

    /** Clears the outcome, for the next page. */
    public static void clearIntentResult() {
        sIsPay = false;
        sIsLoginStateChaged = false;
        sIsVipDefPay = false;
        sIsClosePage = false;
        sIsCanPlayPreview = false;
        sIsAcctBanReopen = false;
        sDalmeTra = null;
    }

    /**
     * Closes the H5 page; the page's own finish hands the outcome back (see addIntentResult).
     */
    public static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /** The answer of a JS API call: {"ret": code, "msg": text, "data": {...}}. */
    public static String getJSAPIReturnMsg(int ret, String msg, Map<String, ?> data) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg == null ? "" : msg);
            JSONObject dataJson = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, ?> entry : data.entrySet()) {
                    dataJson.putOpt(entry.getKey(), entry.getValue());
                }
            }
            json.put("data", dataJson);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getJSAPIReturnMsg error: " + e.getMessage());
        }
        return json.toString();
    }

    /** The answer to an H5 page asking which JS API it talks to: the API name and this app's version. */
    public static String getJsApiInfo(String name) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", name == null ? "" : name);
        data.put("app_version", com.lanvenex.video.util.AppUtils.getAppVersion());
        return getJSAPIReturnMsg(0, "getJsApiInfo success", data);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Saves what the page shows now as a PNG in the app's cache folder. */
    public static void startScreenCap(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(activity.getCacheDir(), "h5_screen_cap.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "startScreenCap failed: " + e);
        } finally {
            bitmap.recycle();
        }
    }
}
