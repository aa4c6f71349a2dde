/*
 * Captures the pixels currently shown by a TextureView or SurfaceView, doing the work on the main
 * thread where views are handled. Requests made off the main thread are posted to a main-looper
 * handler, while requests made on the main thread run at once. Either way the result is posted
 * back to the same handler as a success or failure message. The listener is therefore always
 * called on the main thread in a later loop turn.
 */
package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class ViewImageCapture {

    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "ViewImageCapture.java";

    /**
     * Capture requests and the two result messages share one handler and are told apart by these
     * codes.
     */
    private static final int EV_CAP_IMAGE = 1;
    private static final int EV_CAP_SUCESS = 2;
    private static final int EV_CAP_FAILED = 3;

    private static ViewImageCapture gInstance = null;

    /**
     * Bound to the main looper, so both capture work and listener callbacks run on the UI thread.
     */
    private EventHandler mCapHandler = null;
    private int mBaseID = 0;

    private ViewImageCapture(Context context) {
        // 初始化capture handler
        mCapHandler = new EventHandler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call; the constructor does not use the context argument.
     */
    public static ViewImageCapture GetImageCaptureInstance(Context context) {
        if (gInstance == null) {
            gInstance = new ViewImageCapture(context);
        }
        return gInstance;
    }

    public int CaptureImageWithPosition(IPlayerImageCapture.CaptureMediaImageListener lis, View dispView, String url, int filetype,
            long position, int width, int height, int nJPEGQuality) {

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, position: " + position + ", width: "
                + width + ", height: " + height);

        int id;
        synchronized (this) {
            // The locked increment gives each request a distinct id, starting at 1.
            id = ++mBaseID;
        }

        CaptureMsg msg = new CaptureMsg();
        msg.id = id;
        msg.url = url;
        msg.position = (int) position;
        msg.width = width;
        msg.height = height;
        msg.lis = lis;
        msg.dispView = dispView;

        Message message = new Message();
        message.what = EV_CAP_IMAGE;
        message.obj = msg;

        // rect 类型必须在UI 线程中 , surfaceview and textureview
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (!mCapHandler.sendMessage(message)) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, send msg failed ");
            }
        } else {
            doRealCaptureImage(msg);
        }
        return id;
    }

    /**
     * There is nothing to cancel here, so this only logs and returns 0.
     */
    public int stopCaptureImage() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stopCaptureImage ");
        return 0;
    }

    class CaptureMsg {
        protected int id;
        protected int position;
        protected String url;
        protected IPlayerImageCapture.CaptureMediaImageListener lis;
        protected int width;
        protected int height;
        protected View dispView;
        /**
         * Result fields filled by doRealCaptureImage and read by the EV_CAP_SUCESS handler.
         */
        protected Bitmap mCaptureBitmap;
        protected long mTimeStamp;
    };

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EV_CAP_IMAGE:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_CAP_IMAGE");
                CaptureMsg obj = (CaptureMsg) msg.obj;
                doRealCaptureImage(obj);
                break;

            case EV_CAP_SUCESS:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_CAP_SUCESS");
                obj = (CaptureMsg) msg.obj;
                // The capture time in milliseconds is narrowed to int for the callback.
                obj.lis.onCaptureSucceed(obj.id, obj.position, obj.width, obj.height, obj.mCaptureBitmap,
                        (int) obj.mTimeStamp);
                break;

            case EV_CAP_FAILED:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler EV_CAP_FAILED");
                obj = (CaptureMsg) msg.obj;
                obj.lis.onCaptureFailed(obj.id, -1);
                break;

            default:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "eventHandler unknow msg");
                break;

            }
        }
    }

    /**
     * For a TextureView the requested size is replaced by the measured size, so asking for 640x360
     * on a view measured at 1080x608 yields a 1080x608 bitmap. A SurfaceView is drawn into an
     * ARGB_8888 bitmap of its laid-out size. Any other view leaves the bitmap null and is reported
     * as a failure.
     */
    private void doRealCaptureImage(CaptureMsg msg) {
        try {
            // 测量view 时间
            long time = System.currentTimeMillis();
            Bitmap bitmap = null;

            if (android.os.Build.VERSION.SDK_INT >= 14 && msg.dispView instanceof TextureView) {
                if (msg.dispView.getMeasuredWidth() != msg.width) {
                    msg.width = msg.dispView.getMeasuredWidth();
                }
                if (msg.dispView.getMeasuredHeight() != msg.height) {
                    msg.height = msg.dispView.getMeasuredHeight();
                }
                bitmap = ((TextureView) msg.dispView).getBitmap(msg.width, msg.height);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doRealCaptureImage, QQLiveTextureView ");
            } else if (msg.dispView instanceof SurfaceView) {
                bitmap = Bitmap.createBitmap(((SurfaceView) msg.dispView).getWidth(),
                        ((SurfaceView) msg.dispView).getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                ((SurfaceView) msg.dispView).draw(canvas);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doRealCaptureImage, QQLiveSurfaceView");
            }

            time = System.currentTimeMillis() - time;

            // Results are always posted, even when this runs on the main thread, so the listener
            // is never called from inside CaptureImageWithPosition.
            if (bitmap != null) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "doRealCaptureImage, sucess!");
                Message message = new Message();
                message.what = EV_CAP_SUCESS;

                msg.mTimeStamp = time;
                msg.mCaptureBitmap = bitmap;
                message.obj = msg;
                mCapHandler.sendMessage(message);
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doRealCaptureImage, bitmap == null ");
                Message message = new Message();
                message.what = EV_CAP_FAILED;

                message.obj = msg;
                mCapHandler.sendMessage(message);

            }
        } catch (Exception e) {
            QLogUtil.e(TAG, e);
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doRealCaptureImage, Exception: " + e.toString());
            Message message = new Message();
            message.what = EV_CAP_FAILED;
            message.obj = msg;
            mCapHandler.sendMessage(message);

        } catch (OutOfMemoryError e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "doRealCaptureImage, Exception: " + e.toString());
            Message message = new Message();
            message.what = EV_CAP_FAILED;
            message.obj = msg;
            mCapHandler.sendMessage(message);
        }
    }
}
