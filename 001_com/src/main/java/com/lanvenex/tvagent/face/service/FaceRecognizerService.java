/*
 * Captures one frame of the screen per request and hands the result to FaceManager. It picks one
 * of three ways: a media projection whose virtual display feeds an ImageReader, an external
 * screenshot command that writes a PNG file, or a reflective call to a hidden static screenshot
 * method. A message with what 1001 on CaptureHandler, which runs on the main looper, starts a
 * capture only while the static capturing flag is false, and each path clears that flag once it
 * has delivered its result. onCreate must run first, because it builds the handler and the
 * ImageReader that the projection path renders into, and bound clients read the flag through
 * CaptureBinder.
 */
package com.lanvenex.tvagent.face.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanvenex.tvagent.face.FaceManager;
import com.lanvenex.tvagent.face.capture.CaptureConfig;
import com.lanvenex.tvagent.face.capture.ScreenshotCommand;
import com.lanvenex.tvagent.util.AppInfo2;
import com.lanvenex.tvagent.util.HandlerUtil;
import util.LogUtil.Logger2;
import com.lanvenex.tvagent.vendor.FeatureSwitch;
import com.lanvenex.tvagent.voice.view.VoiceViewManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceRecognizerService extends Service {

    private static final String TAG = "FaceRecognizerService";
    /**
     * Created in onCreate and returned from every onBind, so all bound clients share one instance.
     */
    private CaptureBinder binder;
    private Handler handler;


    private SimpleDateFormat dateFormat = null;
    /**
     * Public and static, and assigned again from FaceManager in both setUpCapture and
     * setUpMediaProjection, so it always holds the manager FaceManager last returned.
     */
    public static MediaProjectionManager mediaProjectionManager = null;
    /**
     * Built once from FaceManager's stored permission result and then reused, so later captures
     * only need a new virtual display.
     */
    private MediaProjection mediaProjection = null;
    /**
     * Replaced on each projection capture and released in the image callback after every frame.
     */
    private VirtualDisplay virtualDisplay = null;
    private String timestamp = null;
    private String saveDir = null;
    private String outputName = null;
    private WindowManager windowManager = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageReader imageReader = null;
    private DisplayMetrics displayMetrics = null;
    private int densityDpi = 0;

    ByteArrayOutputStream imageBuffer = null;
    /**
     * Static, so one flag covers every instance of the service; it guards against overlapping
     * captures and is what CaptureBinder reports.
     */
    private static boolean capturing = false;
    /**
     * Set only by the projection paths, so the image listener can tell the requested frame from
     * other frames, which it drops.
     */
    boolean captureRequested = false; // 标记是否开始截图

    long captureStartTime;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger2.i(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        Logger2.i(TAG, "onCreate");
        super.onCreate();
        binder = new CaptureBinder();
        // Built on the main looper, and also passed as the ImageReader listener's handler, so
        // capture requests and frame callbacks run on the same thread.
        handler = new CaptureHandler(this.getMainLooper());
        // Must come after the handler is created, because the listener registered here is bound to
        // it.
        setUpCapture();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Logger2.i(TAG, "onDestroy");
        super.onDestroy();
    }

    private void doCapScreen() {
        Logger2.i(TAG, "doCapScreenImpl");

        // The capture state and FaceManager state 1 are set before the mode is checked, so they
        // are set for every mode, and each path later sets the state back to false.
        CaptureConfig.setCaptureState(true, "");
        FaceManager.getInstance().setState(1);

        // The voice view is shown 500 ms after the request, independent of how long the capture
        // itself takes.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "show voice");
                VoiceViewManager.getInstance().show(0);
            }
        }, 500);

        captureStartTime = System.currentTimeMillis();
        // Mode 1 picks the path from the foreground package: the named launcher package uses the
        // projection, and anything else uses the command. Modes 2 and 3 force one of these paths,
        // and mode 4 uses the reflective screenshot. Any other value starts no capture.
        if (CaptureConfig.getCaptureMode() == 1) {
            if (TextUtils.equals(AppInfo2.getTopPackage(), "com.lanvenex.launcher")) {

                // capture by media projection
                captureRequested = true;
                FaceManager.getInstance().setCaptureRunning(true);

                // Returns false only when no projection could be built, and then the flag is
                // cleared at once so a later request can try again.
                if (!startCapture()) {
                    capturing = false;
                    Logger2.e(TAG, "doCapScreen failed");
                }
            } else {

                // capture by cmd
                FaceManager.getInstance().setCaptureRunning(true);
                // Called before the command path starts, which runs its own steps through
                // HandlerUtil.
                FaceManager.getInstance().beforeCommandCapture();
                captureByCommand();
            }
        } else if (CaptureConfig.getCaptureMode() == 2) {
            // capture by mediaprojection
            captureRequested = true;
            FaceManager.getInstance().setCaptureRunning(true);
            if (!startCapture()) {
                capturing = false;
                Logger2.e(TAG, "doCapScreen failed");
            }
        } else if (CaptureConfig.getCaptureMode() == 3) {
            // capture by cmd
            FaceManager.getInstance().setCaptureRunning(true);
            FaceManager.getInstance().beforeCommandCapture();
            captureByCommand();
        } else if (CaptureConfig.getCaptureMode() == 4) {
            // capture by screenshot
            captureByScreenshot();
        }
    }


    /**
     * 准备 mediaprojection \ imagereader
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpCapture() {

        // The hh pattern gives a 12-hour clock, so 15:04:05 is formatted as ..._03_04_05.
        dateFormat = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");
        timestamp = dateFormat.format(new Date());

        mediaProjectionManager = FaceManager.getInstance().getMediaProjectionManager();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The reader and the virtual display both use CaptureConfig's size, cast to int, while
        // only the density comes from the real default display.
        screenWidth = (int) CaptureConfig.getScreenWidth();
        screenHeight = (int) CaptureConfig.getScreenHeight();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        // Feature switch 10078 decides whether the reader's format is named by the PixelFormat
        // constant or given as the literal 1.
        if (FeatureSwitch.isEnabled(10078)) {
            // maxImages is 1, so each acquired image must be closed before the reader can deliver
            // another.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
        } else {
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, 1, 1);
        }
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Logger2.i(TAG, "onImageAvailable ");
                // Only a requested frame is turned into a bitmap; the flags are cleared before the
                // bitmap is built, so FaceManager receives null if the conversion fails.
                if (captureRequested) {
                    FaceManager.getInstance().setState(2);
                    captureRequested = false;
                    Bitmap bm = captureBitmap();
                    FaceManager.getInstance().setBitmap(bm);
                    FaceManager.getInstance().setCaptureRunning(false);
                    capturing = false;
                    CaptureConfig.setCaptureState(false, "capture bitmap");
                } else {
                    // Unrequested frames are acquired and closed at once, so the single image slot
                    // stays free for the next request.
                    imageReader.acquireLatestImage().close();
                    Logger2.i(TAG, "onImageAvailable is saved. return");
                }
                // 无论如何都释放虚拟显示器
                if (virtualDisplay != null) {
                    // Releasing the display after every frame stops the stream, so each
                    // startCapture call has to create a new display.
                    virtualDisplay.release();
                }

            }
        }, handler);
        Logger2.i(TAG, "prepared the virtual environment");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startCapture() {
        // An existing projection is reused. Otherwise one is built from FaceManager's permission
        // result, and if that still yields null, FaceManager gets error 1000 and false is
        // returned.
        if (mediaProjection != null) {
            Logger2.i(TAG, "want to display virtual");
            createVirtualDisplay();
        } else {
            Logger2.i(TAG, "start screen capture intent");
            Logger2.i(TAG, "want to build mediaprojection and display virtual");
            setUpMediaProjection();
            if (mediaProjection != null) {
                createVirtualDisplay();
            } else {
                FaceManager.getInstance().onError(1000, "mMediaProjection is null. is permission has passed?");
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Bitmap captureBitmap() {
        // The timestamp is refreshed with every frame, and captureBitmap does not read it.
        timestamp = dateFormat.format(new Date());
        Image image = imageReader.acquireLatestImage();
        if (image != null) {
            try {
                int width = image.getWidth();
                int height = image.getHeight();

                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();

                // For example, a 1920-pixel-wide image with a row stride of 7744 bytes and a pixel
                // stride of 4 gives a 1936-pixel-wide bitmap, which is then cropped to 1920.
                buffer.position(0);
                // The buffer is copied as is, so the bitmap holds four-byte pixels and is as wide
                // as the plane's row stride: each bitmap row takes one padded row of the buffer. A
                // buffer too short for it makes copyPixelsFromBuffer throw, which the catch below
                // turns into null.
                Bitmap bitmap = Bitmap.createBitmap(planes[0].getRowStride() / planes[0].getPixelStride(), height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);

                // A second bitmap of the image's size is cut from the first one, leaving out the
                // row padding; the first is left for the garbage collector.
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                image.close();
                Logger2.i(TAG, "image data captured");
                return newBitmap;
            } catch (RuntimeException e) {
                Logger2.i(TAG, "startCapture error. " + e.getMessage());
                image.close();
                return null;
            }
        }
        return null;
    }

    /**
     * 准备截屏权限
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setUpMediaProjection() {
        // Reads the result code and data that FaceManager stored for the screen capture
        // permission, and turns them into a projection.
        int resultCode = FaceManager.getInstance().getResultCode();
        Intent data = FaceManager.getInstance().getResultData();
        mediaProjectionManager = FaceManager.getInstance().getMediaProjectionManager();
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        Logger2.i(TAG, "setUpMediaProjection screenCapPermissionIntent = " + data);
        Logger2.i(TAG, "mMediaProjection defined");
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay() {
        // The display type 16 is passed as given, and the frames are rendered into the reader's
        // surface with no callback or handler.
        int displayType = 16;
        try {
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, densityDpi, displayType, imageReader.getSurface(), null, null);
        } catch (SecurityException e) {
            Logger2.e(TAG, "virtualDisplay error :" + e.getMessage());
        }
        Logger2.i(TAG, "virtual displayed displayType = " + displayType);
    }

    private void captureByScreenshot() {

        // The reflective call runs through HandlerUtil.execute, not on the capture handler.
        HandlerUtil.execute(new Runnable() {
            @Override
            public void run() {
                Class<?> cls;
                Log.i(TAG, "android.os.Build.VERSION.SDK : " + Build.VERSION.SDK_INT);
                try {
                    // From API 18 the static screenshot(int, int) method is looked up on
                    // SurfaceControl, and on older versions on Surface.
                    if (Build.VERSION.SDK_INT >= 18) {
                        cls = Class.forName("android.view.SurfaceControl");
                    } else {
                        cls = Class.forName("android.view.Surface");
                    }
                    Method method = cls.getDeclaredMethod("screenshot", int.class, int.class);
                    method.setAccessible(true);

                    Log.i(TAG, "robin start screenshot");
                    // The method is static, so the receiver is null, and its return value is cast
                    // to Bitmap.
                    Bitmap bitmap = (android.graphics.Bitmap) method.invoke(null, (int) CaptureConfig.getScreenWidth(), (int) CaptureConfig.getScreenHeight());
                    // The bitmap is handed over before the state, running flag and capturing flag
                    // are cleared, so it is in place by the time they show the capture as done.
                    FaceManager.getInstance().setBitmap(bitmap);
                    CaptureConfig.setCaptureState(false, "capture bitmap by screenshot.");
                    FaceManager.getInstance().setState(2);
                    FaceManager.getInstance().setCaptureRunning(false);
                    capturing = false;
                } catch (NoSuchMethodException localNoSuchMethodException) {
                    Logger2.e(TAG, localNoSuchMethodException.toString());
                } catch (IllegalArgumentException localIllegalArgumentException) {
                    Logger2.e(TAG, localIllegalArgumentException.toString());
                } catch (IllegalAccessException localIllegalAccessException) {
                    Logger2.e(TAG, localIllegalAccessException.toString());
                } catch (InvocationTargetException localInvocationTargetException) {
                    Logger2.e(TAG, localInvocationTargetException.toString());
                } catch (ClassNotFoundException localClassNotFoundException) {
                    Logger2.e(TAG, localClassNotFoundException.toString());
                }
            }
        });


    }

    private void captureByCommand() {
        HandlerUtil.execute(new Runnable() {
            @Override
            public void run() {

                // Without mounted external storage the runnable returns at once and writes no
                // file.
                String sdStatus = Environment.getExternalStorageState();
                if (TextUtils.isEmpty(sdStatus) || !Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sd是否可用
                    return;
                }
                // The file goes under external storage in ktcp_video/Pictures, with a trailing
                // separator so that the file name can be appended directly.
                saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ktcp_video";

                saveDir = saveDir + File.separator + "Pictures" + File.separator;
                File dirFile = new File(saveDir);

                if (!dirFile.exists()) {
                    // A failed mkdirs is only logged, and the capture command still runs.
                    if (!dirFile.mkdirs()) {
                        Logger2.i(TAG, "dirFile.mkdirs error");
                    }
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss");

                String time = sdf.format(new Date());
                String fileName = "screen_temp_pic" + time + ".png";
                // This local variable hides the field of the same name, so the field is never set
                // here.
                String outputName = saveDir + fileName;
                // The path is given to FaceManager before the command runs, so the path is set
                // even if the command fails.
                FaceManager.getInstance().setImagePath(outputName);

                Log.i(TAG, "robin start cap");
                // Feature switch 10076 decides whether ScreenshotCommand.prepare runs before the
                // capture.
                if (FeatureSwitch.isEnabled(10076)) {
                    ScreenshotCommand.prepare();
                }
                ScreenshotCommand.capture(outputName);
                Log.i(TAG, "robin end cap");

                // The state and capturing flag are cleared after capture returns, while
                // FaceManager's running flag is not changed here.
                CaptureConfig.setCaptureState(false, "capture bitmap by cmd.");
                capturing = false;
            }
        });

    }


    /**
     * 主线程的消息，用于处理截屏请求
     */
    private class CaptureHandler extends Handler {

        public CaptureHandler(Looper mainLooper) {
            super(mainLooper);
        }

        /**
         * Overrides dispatchMessage instead of handleMessage, so any callback posted to this
         * handler is never run, and only the what value is checked.
         */
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1001: // capture screen request
                    // The check and the set both run on the main looper, so a second 1001 message
                    // that arrives during a capture is logged and ignored.
                    if (!capturing) {
                        capturing = true;
                        doCapScreen();
                    } else {
                        Logger2.i(TAG, "a capture is running. return");
                    }
                    break;
            }
        }
    }


    /**
     * Exposes only the shared capturing flag to bound clients; it cannot start a capture.
     */
    public class CaptureBinder extends Binder {

        public boolean isCapturing() {
            return capturing;
        }

    }

}
