/*
 * Captures a frame by decoding the media url with MediaMetadataRetriever on a dedicated handler
 * thread. When the display is a TextureView and bit 0x02 of the capture-mode config is set, the
 * request goes to ViewImageCapture instead. CaptureImageWithPosition assigns a rising id, wraps
 * the request in a CaptureMsg and posts it. The handler thread then opens a fresh retriever,
 * fetches the frame and reports through the request's listener. stopCaptureImage posts a message
 * that releases any live retriever on the same thread, so it runs after captures queued before it.
 */
package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.io.IOException;
import java.util.HashMap;

public class SysPlayerImageCapture implements IPlayerImageCapture {

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "SysPlayerImageCapture.java";

    /**
     * Message codes handled by EventHandler: a queued capture and a retriever release.
     */
    private static final int EV_CAP_IMAGE = 1;
    private static final int EV_STOP_CAP_IMAGE = 2;

    private static SysPlayerImageCapture gInstance = null;
    private HandlerThread mHandlerThread = null;
    private EventHandler mCapHandler = null;
    /**
     * Touched only from the handler's looper thread, which serialises capture and release.
     */
    private MediaMetadataRetriever mRetriever = null;
    /**
     * Last issued request id. It starts at 0, so the first capture returns 1.
     */
    private int mBaseID = 0;

    /**
     * If the worker thread cannot be started, the handler falls back to the main looper, and
     * capture work then runs on the UI thread.
     */
    private SysPlayerImageCapture(Context context) {
        // 初始化capture thread and handler
        try {
            mHandlerThread = new HandlerThread("TVK_ScreenshotThread");
            mHandlerThread.start();
            mCapHandler = new EventHandler(mHandlerThread.getLooper());
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
            mCapHandler = new EventHandler(Looper.getMainLooper());
        }
    }

    public static SysPlayerImageCapture GetImageCaptureInstance(Context context) {
        if (gInstance == null) {
            gInstance = new SysPlayerImageCapture(context);
        }
        return gInstance;
    }

    public int CaptureImageWithPosition(CaptureMediaImageListener lis, View dispView, String url, int filetype,
            long position, int width, int height, int nJPEGQuality) {

        // 当使用textureview 时, 使用ViewImageCapture 对TextureView 进行截图
        if (android.os.Build.VERSION.SDK_INT >= 14 && dispView != null && dispView instanceof TextureView
                && (MediaPlayerConfigBak.PlayerConfig.captureMode.getValue() & 0x02) > 0) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "CaptureImageWithPosition, get textureview bitmap ");
            // ViewImageCapture's constructor does not use its context, so null is passed here.
            return ViewImageCapture.GetImageCaptureInstance(null).CaptureImageWithPosition(lis, dispView, url,
                    filetype, position, width, height, nJPEGQuality);
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, position: " + position + ", width: "
                + width + ", height: " + height);

        int id;
        // The increment is locked so concurrent callers never receive the same id.
        synchronized (this) {
            id = ++mBaseID;
        }

        // Lenovo+K900 不兼容
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equals("Lenovo+K900")) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, Lenovo+K900 no incompatible");
            return -1;
        }

        CaptureMsg msg = new CaptureMsg();
        msg.id = id;
        msg.url = url;
        // Position is kept in milliseconds as an int. doRealCaptureImage multiplies it by 1000 to
        // get the retriever's microsecond time.
        msg.position = (int) position;
        msg.width = width;
        msg.height = height;
        msg.lis = lis;
        msg.dispView = dispView;

        Message message = new Message();
        message.what = EV_CAP_IMAGE;
        message.obj = msg;

        if (!mHandlerThread.isAlive()) {
            mHandlerThread.start();
        }
        if (!mCapHandler.sendMessage(message)) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, send msg failed ");
        }
        // The id is returned before any decoding. The bitmap or the failure arrives later through
        // the listener on the handler's thread.
        return id;
    }

    public int stopCaptureImage() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stopCaptureImage ");

        if (mHandlerThread == null || mCapHandler == null) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "stopCaptureImage,  mHandlerThread or mCapHandler is null");
            return -1;
        }

        // Carries no payload; the handler only releases whatever retriever is current.
        Message message = Message.obtain();
        message.what = EV_STOP_CAP_IMAGE;

        if (!mHandlerThread.isAlive()) {
            mHandlerThread.start();
        }
        if (!mCapHandler.sendMessage(message)) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stopCaptureImage, send msg failed ");
        }
        return 0;
    }

    class CaptureMsg {
        private int id;
        private int position;
        private String url;
        protected CaptureMediaImageListener lis;
        private int width;
        private int height;
        protected View dispView;
    };

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureMsg obj;
            switch (msg.what) {
            case EV_CAP_IMAGE:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_CAP_IMAGE");
                obj = (CaptureMsg) msg.obj;
                doRealCaptureImage(obj);
                break;

            case EV_STOP_CAP_IMAGE:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_STOP_CAP_IMAGE");
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                    } catch (IOException e) {
                        QLogUtil.e(TAG, e);
                    }
                    mRetriever = null;
                }
                break;

            default:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler unknow msg");
                break;
            }
        }
    }

    /**
     * Any previous retriever is released before a new one is made, and the finally block releases
     * the new one as well, so no retriever outlives a single capture. For example, a position of
     * 2500 ms requests the frame closest to 2,500,000 µs. The elapsed wall time is reported to
     * onCaptureSucceed as the capture cost. The requested width and height are only echoed back;
     * the bitmap is not scaled here.
     */
    private void doRealCaptureImage(CaptureMsg msg) {
        try {

            // 2.3 and lower版本不支持
            if (android.os.Build.VERSION.SDK_INT < 14) {
                // Thrown so that old systems reach the catch block and report onCaptureFailed with
                // -1.
                throw new Exception("os version not support");
            }

            long time = System.currentTimeMillis();

            if (mRetriever != null) {
                mRetriever.release();
                mRetriever = null;
            }

            mRetriever = new MediaMetadataRetriever();
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                mRetriever.setDataSource(msg.url, new HashMap<String, String>());
            }

            Bitmap bitmap = mRetriever.getFrameAtTime(msg.position * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
            time = System.currentTimeMillis() - time;

            if (bitmap != null) {
                // This call sits inside the try, so if the listener throws, the catch also calls
                // onCaptureFailed for the same id.
                msg.lis.onCaptureSucceed(msg.id, msg.position, msg.width, msg.height, bitmap, (int) time);
            } else {
                msg.lis.onCaptureFailed(msg.id, -1);
            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doRealCaptureImage, Exception: " + e.toString());
            msg.lis.onCaptureFailed(msg.id, -1);
        } finally {
            if (mRetriever != null) {
                try {
                    mRetriever.release();
                } catch (IOException e) {
                    QLogUtil.e(TAG, e);
                }
                mRetriever = null;
            }
        }
    }

}
