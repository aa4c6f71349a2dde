package jq;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.databinding.ObservableMap;

import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPicControl;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.vipPannelInfo.HighLightType;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import app.ui.ImageSlotProvider;
import app.ui.SpanHelper;

/**
 * The app's common helpers that the code reaches under one name: colour parsing, view tags,
 * window views, the app's storage folders, system calls that go through one place (network,
 * processes, foreground services), bitmap decoding, and the {{ }}-marked highlight texts, which
 * SpanHelper builds.
 */
public class ColorParser {

    // ---- colours

    /**
     * "#RRGGBB" or "#AARRGGBB"; throws IllegalArgumentException for anything else.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static int parse(String color) {
        return parseColor(color);
    }

    public static int q(String color) {
        return parseColor(color);
    }

    public static boolean isValidColor(String color) {
        try {
            Color.parseColor(color);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The gravity of the centred foreground layer for a BackGroundPic.PicCtrl value (the values of
     * BackGroundPicControl: BGPC_TOP pins the picture to the top, BGPC_BUTTOM to the bottom);
     * BGPC_FULL and unknown values keep the layer's own centre gravity.
     */
    public static int parseCtrlColor(int ctrl) {
        if (ctrl == BackGroundPicControl.TOP.getValue()) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (ctrl == BackGroundPicControl.BOTTOM.getValue()) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.CENTER;
    }

    // ---- view tags

    public static void setTag(View view, int key, Object tag) {
        view.setTag(key, tag);
    }

    public static void setViewTag(View view, int key, Object tag) {
        view.setTag(key, tag);
    }

    public static void itemCallback(View view, int key, Object tag) {
        view.setTag(key, tag);
    }

    public static void setTagWithLimit(View view, int key, Object tag) {
        view.setTag(key, tag);
    }

    public static void setFloatAttr(View view, int key, Float value) {
        view.setTag(key, value);
    }

    public static Object getTag(View view, int key) {
        return view.getTag(key);
    }

    public static Object getViewTag(View view, int key) {
        return view.getTag(key);
    }

    public static Object getTagValue(View view, int key) {
        return view.getTag(key);
    }

    public static Object findTag(View view, int key) {
        return view.getTag(key);
    }

    public static Object n(View view, int key) {
        return view.getTag(key);
    }

    public static View findChildById(View view, int id) {
        return view.findViewById(id);
    }

    // ---- window views

    public static View getDecorView(Window window) {
        return window.getDecorView();
    }

    public static View getRootView(Window window) {
        return window.getDecorView();
    }

    public static View findRootView(Window window) {
        return window.getDecorView();
    }

    public static View getPageView(Window window) {
        return window.getDecorView();
    }

    public static View getPageInfo(Window window) {
        return window.getDecorView();
    }

    public static View fromWindow(Window window) {
        return window.getDecorView();
    }

    public static View of(Window window) {
        return window.getDecorView();
    }

    public static View getContentView(Window window) {
        return window.findViewById(android.R.id.content);
    }

    public static View findContentView(Window window) {
        return window.findViewById(android.R.id.content);
    }

    // ---- storage: the app's external files folder (null when no external storage is mounted)

    public static File getStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getExternalStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getStorageRoot(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getDefaultStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getLogRootDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getPluginRootDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    public static File getExternalDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    public static File getStorageDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    public static File getDirectory(Context context, String type) {
        return context.getExternalFilesDir(type);
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getExternalCacheDirFor(Context context) {
        return context.getExternalCacheDir();
    }

    // ---- storage: the app's internal folders

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getBaseDir(Context context) {
        return context.getFilesDir();
    }

    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    public static File getAppFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getDefaultFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    public static File getInternalStorageDir(Context context) {
        return context.getFilesDir();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getAppCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheFile(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheRoot(Context context) {
        return context.getCacheDir();
    }

    public static File getCacheRootDir(Context context) {
        return context.getCacheDir();
    }

    public static File getInternalCacheDirFor(Context context) {
        return context.getCacheDir();
    }

    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }

    public static String getStorageState() {
        return Environment.getExternalStorageState();
    }

    // ---- system calls

    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager manager) {
        return manager.getActiveNetworkInfo();
    }

    public static NetworkInfo playExternalParam(ConnectivityManager manager) {
        return manager.getActiveNetworkInfo();
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        return manager.getRunningAppProcesses();
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int maxNum) {
        return manager.getRunningTasks(maxNum);
    }

    public static void startForeground(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public static void startForegroundNotification(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public static void stopForegroundNotification(Service service, boolean removeNotification) {
        service.stopForeground(removeNotification);
    }

    public static void stopSilentForeground(Service service) {
        service.stopForeground(true);
    }

    public static void stopService(Service service) {
        service.stopSelf();
    }

    public static void onUploadFinished(Service service) {
        service.stopSelf();
    }

    // ---- bitmaps

    public static Bitmap decodeBitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    public static Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    public static Bitmap decode(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    // ---- texts: the part between {{ and }} in the highlight colour, the rest in the normal one

    public static SpannableStringBuilder buildSpannable(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder colorize(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder highlight(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder highlightText(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder createColoredText(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder parseHighlight(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder parseColorText(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder buildColoredText(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder createSpannable(String text, int highlightColor, int normalColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    public static SpannableStringBuilder buildColorText(String text, int normalColor, int highlightColor) {
        return SpanHelper.buildTextWithHighlight(text, highlightColor, normalColor);
    }

    /**
     * Only the highlighted part gets a colour; the rest keeps the view's colour.
     */
    public static SpannableStringBuilder colorize(String text, int highlightColor) {
        return SpanHelper.buildColoredText(text, highlightColor);
    }

    public static SpannableStringBuilder highlightText(String text, int highlightColor) {
        return SpanHelper.buildColoredText(text, highlightColor);
    }

    public static SpannableStringBuilder buildColoredText(String text, int highlightColor) {
        return SpanHelper.buildColoredText(text, highlightColor);
    }

    public static SpannableStringBuilder applyColor(String text, int highlightColor) {
        return SpanHelper.buildColoredText(text, highlightColor);
    }

    public static SpannableStringBuilder applyHighlight(String text, int highlightColor) {
        return SpanHelper.buildColoredText(text, highlightColor);
    }

    public static SpannableStringBuilder applyHighlight(String text, HighLightType highLightType,
            float textSizeScale, int hlTextColor, int textColor) {
        return SpanHelper.buildHighlightText(text, highLightType, textSizeScale, hlTextColor, textColor);
    }

    /**
     * The part between &lt;hl&gt; and &lt;/hl&gt; in the given colour; a null default colour
     * leaves the rest as it is.
     */
    public static SpannableStringBuilder parse(String text, int color, Integer defaultColor) {
        return SpanHelper.buildMarkedText(text, color, defaultColor);
    }

    public static SpannableStringBuilder createStyledText(String text, int normalColor, int highlightColor,
            int normalSize, int highlightSize) {
        return SpanHelper.buildMarkedTextWithSizes(text, highlightColor, normalColor, normalSize, highlightSize);
    }

    public static CharSequence ellipsizeText(TextPaint paint, String text, int maxLines, int lastLineWidth, int width) {
        return SpanHelper.ellipsizeText(paint, text, maxLines, lastLineWidth, width);
    }

    public static CharSequence ellipsize(TextPaint paint, String text, int maxLines, int lastLineWidth, int width) {
        return SpanHelper.ellipsizeText(paint, text, maxLines, lastLineWidth, width);
    }

    public static String[] splitByAngleBrackets(String text) {
        return SpanHelper.splitByAngleBrackets(text);
    }

    public static String[] splitTemplate(String text, String startDelimiter, String endDelimiter) {
        return SpanHelper.splitByDelimiters(text, startDelimiter, endDelimiter);
    }

    public static void applyAlpha(TextView textView, float ratio) {
        SpanHelper.setTextAlpha(textView, ratio);
    }

    public static void setAlpha(TextView textView, float ratio) {
        SpanHelper.setTextAlpha(textView, ratio);
    }

    public static void setViewAlpha(TextView textView, float ratio) {
        SpanHelper.setTextAlpha(textView, ratio);
    }

    public static void setTextAlpha(TextView textView, float ratio) {
        SpanHelper.setTextAlpha(textView, ratio);
    }

    // ---- lists and cards

    public static void layoutSlots(ImageSlotProvider slotProvider) {
        SpanHelper.layoutCornerBadges(slotProvider);
    }

    public static void update(ImageSlotProvider slotProvider) {
        SpanHelper.layoutCornerBadges(slotProvider);
    }

    public static boolean isSelected(ObservableMap<Integer, Boolean> flags) {
        return SpanHelper.isFlagSet(flags);
    }

    public static Action getAction(RecyclerView.ViewHolder holder) {
        return SpanHelper.getViewHolderAction(holder);
    }
}
