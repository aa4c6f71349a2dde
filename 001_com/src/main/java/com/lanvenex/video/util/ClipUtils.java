/*
 * Keeps seven persisted on/off rendering switches, read lazily through MmkvUtils and pushed into
 * TVCompatImageView, ImageComponent2 and ColorDrawableView. Every public getter calls init first,
 * so the first read from any thread loads all the keys and applies them to those views once.
 * updateSetting parses a JSON string and hands each field to a private setter. The setter stores
 * the value in its field, persists it, and re-applies it to the views when the switch has a view
 * counterpart. A key missing from the JSON keeps whatever the matching getter returns at that
 * moment.
 */
package com.lanvenex.video.util;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent2;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipUtils {
    private static final String CLIP_PATH_ERROR = "CLIP_PATH_ERROR";
    private static final String CLIP_RECT_ERROR = "CLIP_RECT_ERROR";
    private static final String CLIP_TEXT_ERROR = "CLIP_TEXT_ERROR";
    private static final String DRAW_PATH_COLOR_ERROR = "DRAW_PATH_COLOR_ERROR";
    private static final String DRAW_PATH_ERROR = "DRAW_PATH_ERROR";
    private static final String IS_BITMAP_DRAW_COLOR = "IS_BITMAP_DRAW_COLOR";
    private static final String ROUND_ON_OFF = "ROUND_ON_OFF";
    private static boolean sClipPathError;
    private static boolean sClipRectError;
    /**
     * Starts true so that a read before init matches the stored default for this key.
     */
    private static boolean sClipTextError = true;
    private static boolean sDrawPathColorError;
    private static boolean sDrawPathError;
    /**
     * Volatile, and written last in init, so a thread that sees true also sees the loaded field
     * values.
     */
    private static volatile boolean sInited;
    private static boolean sIsBitmapDrawColor;
    private static boolean sRoundOnOff = true;

    private ClipUtils() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once loaded, and the inner test stops
     * a second thread from loading and applying the values again.
     */
    private static void init() {
        if (!sInited) {
            synchronized (ClipUtils.class) {
                if (!sInited) {
                    sRoundOnOff = MmkvUtils.getBool(ROUND_ON_OFF, true);
                    sClipPathError = MmkvUtils.getBool(CLIP_PATH_ERROR, false);
                    sClipRectError = MmkvUtils.getBool(CLIP_RECT_ERROR, false);
                    sClipTextError = MmkvUtils.getBool(CLIP_TEXT_ERROR, true);
                    sDrawPathError = MmkvUtils.getBool(DRAW_PATH_ERROR, false);
                    sDrawPathColorError = MmkvUtils.getBool(DRAW_PATH_COLOR_ERROR, false);
                    sIsBitmapDrawColor = MmkvUtils.getBool(IS_BITMAP_DRAW_COLOR, true);
                    // "true ^ flag" negates the flag, so a stored draw-path error switches path
                    // drawing off in TVCompatImageView.
                    TVCompatImageView.setEnableDrawPath(true ^ sDrawPathError);
                    TVCompatImageView.setEnableRound(sRoundOnOff);
                    ImageComponent2.setDebugEnabled(sRoundOnOff);
                    ColorDrawableView.setUseSolidPaint(true ^ sDrawPathColorError);
                    ColorDrawableView.setUseDensityFallback(sIsBitmapDrawColor);
                    sInited = true;
                }
            }
        }
    }

    public static boolean isBitmapDrawColor() {
        init();
        return sIsBitmapDrawColor;
    }

    public static boolean isClipPathError() {
        init();
        // On API level 24 a path clip is reported as an error whatever the stored flag says.
        return Build.VERSION.SDK_INT == 24 || sClipPathError;
    }

    public static boolean isClipRectError() {
        init();
        return Build.VERSION.SDK_INT == 24 || sClipRectError;
    }

    public static boolean isClipTextError() {
        init();
        // API level 24 is handled the other way round here: a text clip is never reported as an
        // error there, even when the stored flag is true.
        if (Build.VERSION.SDK_INT == 24) {
            return false;
        }
        return sClipTextError;
    }

    public static boolean isDrawPathColorError() {
        init();
        return sDrawPathColorError;
    }

    public static boolean isDrawPathError() {
        init();
        return sDrawPathError;
    }

    public static boolean isRoundOn() {
        init();
        return sRoundOnOff;
    }

    /**
     * These setters are called only from updateSetting; each changes the field, persists the key,
     * and then re-applies it to the views where that applies.
     */
    private static void setBitmapDrawColor(boolean value) {
        sIsBitmapDrawColor = value;
        MmkvUtils.setBoolean(IS_BITMAP_DRAW_COLOR, value);
        ColorDrawableView.setUseDensityFallback(sIsBitmapDrawColor);
    }

    /**
     * Has no view counterpart; the value reaches callers only through isClipPathError.
     */
    private static void setClipPathError(boolean value) {
        sClipPathError = value;
        MmkvUtils.setBoolean(CLIP_PATH_ERROR, value);
    }

    private static void setClipRectError(boolean value) {
        sClipRectError = value;
        MmkvUtils.setBoolean(CLIP_RECT_ERROR, value);
    }

    private static void setClipTextError(boolean value) {
        sClipTextError = value;
        MmkvUtils.setBoolean(CLIP_TEXT_ERROR, value);
    }

    private static void setDrawPathColorError(boolean value) {
        sDrawPathColorError = value;
        MmkvUtils.setBoolean(DRAW_PATH_COLOR_ERROR, value);
        ColorDrawableView.setUseSolidPaint(true ^ sDrawPathColorError);
    }

    private static void setDrawPathError(boolean value) {
        sDrawPathError = value;
        MmkvUtils.setBoolean(DRAW_PATH_ERROR, value);
        TVCompatImageView.setEnableDrawPath(true ^ sDrawPathError);
    }

    private static void setRoundOnOff(boolean value) {
        sRoundOnOff = value;
        MmkvUtils.setBoolean(ROUND_ON_OFF, value);
        TVCompatImageView.setEnableRound(sRoundOnOff);
        ImageComponent2.setDebugEnabled(sRoundOnOff);
    }

    public static void updateSetting(String str) {
        init();
        // A null or empty string leaves every setting unchanged.
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                // Read before setRoundOnOff, so both the log line and the default describe the
                // previous value.
                boolean isRoundOn = isRoundOn();
                if (!isRoundOn) {
                    TVCommonLog.i("ClipUtils", "updateSetting round is off");
                }
                setRoundOnOff(json.optBoolean("onOff", isRoundOn));
                // Defaults come from the getters, which include the API 24 override; on API 24 a
                // JSON without "path" therefore stores true, and one without "text" stores false.
                setClipPathError(json.optBoolean("path", isClipPathError()));
                setClipRectError(json.optBoolean("rect", isClipRectError()));
                setClipTextError(json.optBoolean("text", isClipTextError()));
                setDrawPathError(json.optBoolean("drawPath", isDrawPathError()));
                setDrawPathColorError(json.optBoolean("drawPathColor", isDrawPathColorError()));
                setBitmapDrawColor(json.optBoolean("isBitmapDrawColor", isBitmapDrawColor()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
