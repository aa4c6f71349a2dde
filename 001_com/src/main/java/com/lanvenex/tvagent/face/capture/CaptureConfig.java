package com.lanvenex.tvagent.face.capture;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.config.ConfigReader;
import com.lanvenex.tvagent.stat.StatUtil;

import java.util.Properties;

import util.LogUtil.Logger2;

/**
 * Settings and state of the face recognition's screen capture: how the screen is captured (1:
 * media projection on the launcher, else the screencap command; 2: media projection; 3: the
 * command; 4: the hidden screenshot call), the captured size (the display's real size), which is
 * also the coordinate space of the faces found, and whether a capture is running.
 */
public class CaptureConfig {
    private static final String TAG = "CaptureConfig";

    private static volatile boolean sCapturing;
    private static volatile long sCaptureStartTime;
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void setCaptureState(boolean capturing, String msg) {
        sCapturing = capturing;
        if (capturing) {
            sCaptureStartTime = SystemClock.elapsedRealtime();
        }
        report(capturing, msg);
    }

    /**
     * Reports a step of the capture; the cost is the time since the capture started.
     */
    public static void report(boolean capturing, String step) {
        long cost = sCaptureStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - sCaptureStartTime;
        Logger2.i(TAG, "report capturing=" + capturing + ", step=" + step + ", cost=" + cost);
        Properties props = new Properties();
        props.put("capturing", capturing ? "1" : "0");
        props.put("step", step == null ? "" : step);
        props.put("cost", String.valueOf(cost));
        props.put("capture_mode", String.valueOf(getCaptureMode()));
        StatUtil.reportCustomEvent("face_capture", props);
    }

    /**
     * The app config's "face_capture_mode"; 1 when unset or not a number.
     */
    public static int getCaptureMode() {
        String value = ConfigReader.getString("face_capture_mode");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                Logger2.e(TAG, "face_capture_mode invalid: " + value);
            }
        }
        return 1;
    }

    public static float getScreenWidth() {
        readScreenSize();
        return sScreenWidth;
    }

    public static float getScreenHeight() {
        readScreenSize();
        return sScreenHeight;
    }

    /**
     * The width of the space the faces' coordinates are given in: the captured picture's.
     */
    public static float getScreenWidthRatio() {
        return getScreenWidth();
    }

    public static float getScreenHeightRatio() {
        return getScreenHeight();
    }

    private static synchronized void readScreenSize() {
        if (sScreenWidth > 0 && sScreenHeight > 0) {
            return;
        }
        int width = 1920;
        int height = 1080;
        Context context = AppContext.getContext();
        WindowManager windowManager = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            if (dm.widthPixels > 0 && dm.heightPixels > 0) {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
        }
        sScreenWidth = width;
        sScreenHeight = height;
    }
}
