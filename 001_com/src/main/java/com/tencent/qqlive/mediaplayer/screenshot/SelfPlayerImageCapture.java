/*
 * Captures a video frame through the shared native player wrapper. If the display is a TextureView
 * and bit 0x02 of the capture-mode config is set, ViewImageCapture grabs the view's pixels
 * instead. A capture asks the native player for an id, starts the capture with it and remembers it
 * in capID. stopCaptureImage later uses that id to cancel the capture and resets it to -1. One
 * process-wide instance serves all callers.
 */
package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class SelfPlayerImageCapture implements IPlayerImageCapture {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "SelfPlayerImageCapture.java";
    
    private static SelfPlayerImageCapture gInstance = null;
    private Context mContext = null;
    private PlayerNativeWrapper mNativePlayer = null;
    /**
     * Id of the latest native capture, or -1 when none is pending. Only the most recent id is
     * kept, so a second capture replaces the first.
     */
    private int capID;
    
    private SelfPlayerImageCapture(Context context) {
        mContext = context.getApplicationContext();
        mNativePlayer = PlayerNativeWrapper.GetPlayerInstance(context);
        capID = -1;
    }
    /**
     * Lazily builds the one instance with double-checked locking. The context is used only on the
     * first call.
     */
    public static SelfPlayerImageCapture GetImageCaptureInstance(Context context) {
        if(gInstance == null) {
            synchronized(SelfPlayerImageCapture.class) {
                if(gInstance == null) {
                    gInstance = new SelfPlayerImageCapture(context);
                }
            }
        }
        return gInstance;
    }

    public int CaptureImageWithPosition(CaptureMediaImageListener lis,
            View dispView, String url, int filetype, long position, int width, int height, int nJPEGQuality) {
        if(android.os.Build.VERSION.SDK_INT >= 14 && dispView != null && 
                dispView instanceof TextureView &&  
                (MediaPlayerConfigBak.PlayerConfig.captureMode.getValue() & 0x02) > 0){
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, get textureview bitmap ");
            return ViewImageCapture.GetImageCaptureInstance(mContext).CaptureImageWithPosition(lis, dispView, url, filetype, position, width, height, nJPEGQuality);
        }
        // The wrapper may have been null at construction, so it is fetched again here. A return of
        // -100 means it still could not be obtained.
        if(mNativePlayer == null)  {
            synchronized (PlayerNative.class) {
                if(mNativePlayer == null ) {
                    mNativePlayer = PlayerNativeWrapper.GetPlayerInstance(mContext);
                }
            }
            if(mNativePlayer == null ) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, get player instance failed");
                return -100;
            }
        }
        
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, position: " + position + ", width: " + width + ", height: " + height);
        int ret,id;
        // Locking on the wrapper keeps two callers' id allocation and capture start from
        // interleaving. A negative id gives -200, and a negative capture result is returned as is.
        synchronized (mNativePlayer) {
            id = mNativePlayer.InitImageCapture(lis, url, filetype);
            if(id < 0) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, apply id failed");
                return -200;
            }
            capID = id;
            ret = mNativePlayer.captureImage(capID, position, width, height, "", nJPEGQuality);
            if(ret < 0) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "CaptureImageWithPosition, captureImage failed, id: " + capID);
                return ret;
            }
        }
        // A non-negative return is the capture id. Errors are negative: -100, -200 or the native
        // code.
        return id;
    }
    public int  stopCaptureImage() {
        int ret = -1;
        if(mNativePlayer != null) {
            if(capID < 0) {
                return ret;
            }
            int id = capID;
            ret = mNativePlayer.stopCaptureImageByID(id);
            capID = -1;
            if(ret < 0) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stopCaptureImage, stopCaptureImage failed, id: " + id);
                return -1;
            }
        }
        return ret;
    }

}
