/*
 * Turns windows and views into bitmaps and lays a full-screen blur or placeholder image over an
 * activity. captureActivity copies the decor view's drawing cache at full size. The other capture
 * methods draw the target into a new bitmap through a canvas scaled by the given factor, and all
 * capture methods return null on failure. shootBlur and addPlaceholderView add an ImageView with
 * id R.id.blurView on top of the decor view. removeBlurView later finds that id and removes the
 * view.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import jq.ColorParser;

import app.ui.text.BaseDrawableView;

import app.score.BitmapCanvas;

/**
 * ScreenCapture
 * 截屏
 * <p>
 * {@link #captureActivity(Activity)}
 */
public class ScreenCaptureUtil {

    /**
     * 截取activity的view窗口获取Bitmap。没有缩放处理
     *
     * @param activity screen capture target
     * @return bitmap if successful, null if failed.
     */
    public static Bitmap captureActivity(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            TVCommonLog.e("ScreenCaptureUtil", "window == null");
            return null;
        }
        Bitmap bmp = null;
        View view = null;
        try {
            view = ColorParser.getDecorView(window);
            // The drawing cache is enabled only for this copy. The finally block disables and
            // destroys it even when the copy throws, so the view does not keep holding it.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Copies the cache at the view's measured size with no scaling. Any exception while
            // building or copying it is logged, and the method returns null.
            bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(),
                    view.getMeasuredHeight());
            bmp.setHasAlpha(false);
        } catch (Exception ignored) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture Exception=" + ignored.getMessage());
        } finally {
            if (view != null) {
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
            }
        }
        return bmp;
    }

    /**
     * 获取activity.window 的截图
     *
     * @param activity capture target
     * @param scale    缩放,根据目标窗口的大小
     * @param config   指定 Bitmap 中像素的颜色信息的存储格式, 透明参数
     *                 {@link Bitmap.Config#ARGB_4444}
     *                 {@link Bitmap.Config#ARGB_8888}
     * @return bitmap if successful, null if failed.
     */
    public static Bitmap captureActivityScaled(Activity activity, float scale, Bitmap.Config config) {
        // A null activity returns null. A null window is handled by captureWindow.
        if (activity == null) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: activity is NULL");
            return null;
        }

        Window w = activity.getWindow();
        return captureWindow(w, scale, config);
    }

    /**
     * 获取传入的view的截图
     *
     * @param view   capture target
     * @param scale  缩放,根据目标view 的大小
     * @param config 指定 Bitmap 中像素的颜色信息的存储格式, 透明参数
     *               {@link Bitmap.Config#ARGB_4444}
     *               {@link Bitmap.Config#ARGB_8888}
     * @return bitmap if successful, null if failed.
     */
    public static Bitmap captureView(View view, float scale, Bitmap.Config config) {
        if (view == null) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: view is NULL");
            return null;
        }

        // The size is truncated to int: a 1920×1080 view at scale 0.25 gives a 480×270 bitmap. The
        // canvas is scaled by the same 0.25, so the view draws in its own coordinates.
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);

        if (width <= 0 && height <= 0) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: wrong size");
            return null;
        }

        Bitmap retBitmap = null;
        try {
            // A null config falls back to ARGB_4444, which uses two bytes per pixel against four
            // for ARGB_8888.
            if (config == null) {
                config = Bitmap.Config.ARGB_4444;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new BitmapCanvas(bitmap);
            canvas.scale(scale, scale);
            view.draw(canvas);
            // Detaches the bitmap from the canvas before it is returned.
            canvas.setBitmap(null);
            retBitmap = bitmap;
        } catch (Exception e) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: " + e.getMessage(), e);
        }
        return retBitmap;
    }

    /**
     * 获取传入的window的decorView的截图
     *
     * @param window target
     * @param scale  缩放,根据目标window的大小
     * @param config 指定 Bitmap 中像素的颜色信息的存储格式, 透明参数
     *               {@link Bitmap.Config#ARGB_4444}
     *               {@link Bitmap.Config#ARGB_8888}
     * @return bitmap if successful, null if failed.
     */
    public static Bitmap captureWindow(Window window, float scale, Bitmap.Config config) {
        if (window == null) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: window is NULL");
            return null;
        }

        // Goes through captureView, so the decor view's current laid-out size and the scale decide
        // the bitmap size.
        View view = ColorParser.getDecorView(window);
        return captureView(view, scale, config);
    }

    /**
     * 获取BaseDrawableView的截图
     *
     * @param view   capture target
     * @param scale  缩放,根据目标BaseDrawableView的大小
     * @param config 指定 Bitmap 中像素的颜色信息的存储格式, 透明参数
     *               {@link Bitmap.Config#ARGB_4444}
     *               {@link Bitmap.Config#ARGB_8888}
     * @return bitmap if successful, null if failed.
     */
    public static Bitmap captureLayout(BaseDrawableView view, float scale, Bitmap.Config config) {
        if (view == null) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: view is NULL");
            return null;
        }

        // The size comes from getRect(), while drawing uses the visible bounds moved below.
        int width = (int) (view.getRect().width() * scale);
        int height = (int) (view.getRect().height() * scale);

        if (width <= 0 && height <= 0) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: wrong size");
            return null;
        }

        Bitmap retBitmap = null;
        // The current visible rect is copied so the finally block can put the bounds back after
        // the temporary change.
        Rect visible = new Rect(view.getVisibleRect());
        try {
            // Places the visible bounds at (0, 0), keeping their width and height, for the
            // duration of the draw.
            view.setVisibleBounds(0, 0, visible.width(), visible.height());
            if (config == null) {
                config = Bitmap.Config.ARGB_4444;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new BitmapCanvas(bitmap);
            canvas.scale(scale, scale);
            view.drawIfVisible(canvas);
            canvas.setBitmap(null);
            retBitmap = bitmap;
        } catch (Exception e) {
            TVCommonLog.e("ScreenCaptureUtil", "getCapture: " + e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the view's original visible bounds are always
            // restored.
            view.setVisibleBounds(visible.left, visible.top, visible.right, visible.bottom);
        }
        return retBitmap;
    }

    /**
     * 移除窗口的全屏模糊背景
     */
    public static void removeBlurView(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        ViewGroup rootView = (ViewGroup) ColorParser.getDecorView(window);
        if (rootView != null) {
            // findViewById returns the first match, so each call removes only one view with
            // R.id.blurView.
            View blurView = rootView.findViewById(R.id.blurView);
            if (blurView != null) {
                try {
                    // A failed removal is logged rather than thrown to the caller.
                    rootView.removeView(blurView);
                } catch (Exception e) {
                    TVCommonLog.e("ScreenCaptureUtil", e.getMessage());
                }
            }
        }
    }

    private static void applyBlurBitmap(final ImageView blurImageView, final Bitmap blurBitmap) {
        // A null result from the blur task falls back to the default blurred background resource.
        if (blurBitmap != null) {
            blurImageView.setImageBitmap(blurBitmap);
        } else {
            TVCommonLog.i("ScreenCaptureUtil", "shootBlurInto::blur bitmap=null");
            blurImageView.setImageResource(ResourceIds.blurDefaultBackground);
        }
    }

    /**
     * 直接显示固定的图片占位
     *
     * @param activity      target activity
     * @param placeHolderRes resId or drawableId
     */
    public static void addPlaceholderView(Activity activity, int placeHolderRes) {
        // The placeholder gets the same id as the blur overlay, so removeBlurView removes it too.
        ImageView blurImageView = new TVCompatImageView(activity);
        blurImageView.setImageResource(placeHolderRes);
        blurImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurImageView.setId(R.id.blurView);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup rootView = (ViewGroup) ColorParser.getDecorView(window);
            if (rootView != null) {
                // Added last to the decor view at full size, so it covers all existing content.
                rootView.addView(blurImageView, lp);
            }
        }
    }

    /**
     * 主界面为 Activity 情况下, 执行全屏模糊背景
     * ui 使用的是 view 的方式, 叠加在 DecoView
     * 如果当前界面在播放 默认 封面占位
     *
     * @param activity  target
     * @param isLowFast true 时不截屏, 直接使用默认背景
     */
    public static void shootBlur(final Activity activity,  boolean isLowFast) {
        // While the top player is playing, no capture is taken and the fixed playing placeholder
        // is shown instead.
        if (MediaPlayerLifecycleManager.getInstance().isTopPlaying()) {
            addPlaceholderView(activity, ResourceIds.playingPlaceholder);
            return;
        }
        Bitmap screenCapture = null;
        // isLowFast skips the capture. An OutOfMemoryError during capture is logged, and the
        // default background is used as well.
        if (!isLowFast){
            try {
                screenCapture = ScreenCaptureUtil.captureActivity(activity);
            } catch (OutOfMemoryError memoryError) {
                TVCommonLog.e("ScreenCaptureUtil", "shootBlurInto OutOfMemoryError " + memoryError.getMessage());
            }
        }

        final ImageView blurImageView = new TVCompatImageView(activity);
        if (screenCapture != null) {
            // The unblurred capture is shown at once, then replaced when the blur task calls back
            // with its result.
            final BlurTask blurTask = new BlurTask(activity, screenCapture, 10, 0.0625f);
            blurImageView.setImageBitmap(screenCapture);
            //应用模糊
            blurTask.start(result -> applyBlurBitmap(blurImageView, result));
        } else {
            // Used when there is no capture, whether because of isLowFast, a failed capture or an
            // out-of-memory error.
            blurImageView.setImageResource(ResourceIds.blurDefaultBackground);
        }
        blurImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurImageView.setId(R.id.blurView);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = activity.getWindow();
        if (window != null) {
            ViewGroup rootView = (ViewGroup) ColorParser.getDecorView(window);
            // Same layering as addPlaceholderView. If the window or decor view is null, the
            // overlay is never added.
            if (rootView != null) {
                rootView.addView(blurImageView, lp);
            }
        }
    }
}
