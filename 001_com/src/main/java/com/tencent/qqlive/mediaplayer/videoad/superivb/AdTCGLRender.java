/*
 * Renders video frames on a GLSurfaceView: producer calls to CopyFrame2Render store the latest
 * frame in one reused VideoData, and onDrawFrame on the GL thread hands that frame to an
 * AdTCGLDisplayV2 for drawing. The draw path is picked from the frame's color format: byte arrays,
 * three YUV420 buffers, or two NV12 buffers. Each onDrawFrame call ends by releasing the shared
 * TCSemaphore, if one is set, whether it drew, skipped or failed. This tells the buffer thread it
 * may supply more data. mRenderCount records whether the render thread has drawn since the last
 * reset.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The display object exists only after onSurfaceCreated has run with isUseGLV2 true; until then
 * onDrawFrame only counts and releases the semaphore.
 */
public class AdTCGLRender implements GLSurfaceView.Renderer {
    private static final String FILE_NAME = "AdTCGLRender.java";
    private static final String TAG = "MediaPlayerMgr";
    private AdTCGLDisplayV2 mMyDisplay = null;
    private VideoData mRenderData = null;
    private int mRenderCount = 0;
    private boolean isUseGLV2 = true;
    private int mColorFormat = 0; // 0: YUV byte arrays; 19: YUV420 buffers; 21: NV12

    private TCSemaphore mBufFreeSem = null;

    public AdTCGLRender(boolean useglv2){
        isUseGLV2 = useglv2;
    }
    
    /**
     * The semaphore is released once per onDrawFrame call, so the producer side can pace itself to
     * the render rate.
     */
    public void setSemaphore(TCSemaphore bufsem){
        mBufFreeSem = bufsem;
    }
    
    /**
     * Dropping mRenderData makes later draws skip until a new frame is copied in. Zeroing the
     * count makes the start log print again. Exceptions from the display's reset are swallowed.
     */
    public void reset(){
        try{
            mRenderCount = 0;
            mRenderData = null;
            if (mMyDisplay != null) {
                mMyDisplay.reset();
            }
        } catch (Exception e) {

        }
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
        // The counter wraps to 1 rather than 0 once it passes 0x0fffffff (268435455), so it stays
        // positive and isStartedForRenderThread keeps returning true. For example, 268435456
        // becomes 1 and is then incremented to 2. The start message logs only when the count is 0.
        if (mRenderCount > 0x0fffffff) { mRenderCount = 1; }
        else if (mRenderCount == 0) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onDrawFrame, start draw frame");
        }
        mRenderCount++;
        
        // Without GLV2 no display is ever created, so the frame is dropped but the semaphore is
        // still released so the producer is not blocked.
        if (!isUseGLV2) {
            if (mBufFreeSem != null) {
                mBufFreeSem.sem_realse();
            }
            return ;
        }
        
        try {
            if (mRenderData == null) {
                if (mBufFreeSem != null)
                    mBufFreeSem.sem_realse();
                return ;
            }
            if (!mRenderData.isValid()) {
                if (mBufFreeSem != null)
                    mBufFreeSem.sem_realse();
                return ;
            }
            // 显示
            if (isUseGLV2 && (mMyDisplay != null)) {
                // mColorFormat is reset to 0 whenever a new display is made, so a first frame in
                // format 0 does not switch shaders, while one in 19 or 21 does. After that, the
                // shader changes only when the format changes.
                if (mColorFormat != mRenderData._colorFormat) {
                    mColorFormat = mRenderData._colorFormat;
                    mMyDisplay.switchShader(mColorFormat);
                }
                // Format 19 uses the three-buffer draw only when all three buffers are set;
                // otherwise the call falls through to the byte-array branch.
                if ((mRenderData._colorFormat == 19) 
                       && (mRenderData._yBuffer != null) && (mRenderData._uBuffer != null) && (mRenderData._vBuffer != null)) {
                    mMyDisplay.draw(gl, mRenderData._yBuffer, mRenderData._uBuffer, mRenderData._vBuffer, 
                            mRenderData._srcWidth, mRenderData._srcHeight, mRenderData._dstWidth, mRenderData._dstHeight, 
                            mRenderData._degree, mRenderData._isFull, mRenderData._offetX, mRenderData._offetY, 
                            mRenderData._scaleX, mRenderData._scaleY, mRenderData._xy_axis, mRenderData._ratioW, mRenderData._ratioH);
                } else if (mRenderData._colorFormat == 21) {
                    // NV12 passes only the Y buffer and the interleaved UV plane held in _uBuffer.
                    mMyDisplay.draw_uv(gl, mRenderData._yBuffer, mRenderData._uBuffer, 
                            mRenderData._srcWidth, mRenderData._srcHeight, mRenderData._dstWidth, mRenderData._dstHeight,  
                            mRenderData._degree, mRenderData._isFull, mRenderData._offetX, mRenderData._offetY, 
                            mRenderData._scaleX, mRenderData._scaleY, mRenderData._xy_axis, mRenderData._ratioW, mRenderData._ratioH);
                } else {
                    mMyDisplay.draw(gl, mRenderData._ydatas, mRenderData._udatas, mRenderData._vdatas, 
                            mRenderData._srcWidth, mRenderData._srcHeight, mRenderData._dstWidth, mRenderData._dstHeight, 
                            mRenderData._degree, mRenderData._isFull, mRenderData._offetX, mRenderData._offetY,
                            mRenderData._scaleX, mRenderData._scaleY, mRenderData._xy_axis, mRenderData._ratioW, mRenderData._ratioH);
                }
            }
        
            // 通知读写buf的线程，可以取数据了
            if (mBufFreeSem != null) {
                mBufFreeSem.sem_realse();
            }
        } catch (Exception e) {
            // Releasing on failure keeps the producer from waiting forever on a frame that threw
            // while drawing.
            if (mBufFreeSem != null) {
                mBufFreeSem.sem_realse();
            }
            return ;
        }
    } 

    /**
     * True once at least one onDrawFrame has run since construction, reset or clearRenderCount.
     */
    public boolean isStartedForRenderThread() {
        if (mRenderCount > 0) return true;
        return false;
    }
    
    public void clearRenderCount() {
        mRenderCount = 0;
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Before onSurfaceCreated has built a display, size changes are ignored, including the
        // viewport update.
        if (mMyDisplay != null) {
            Log.i("TCGLRender","onSurfaceChanged, width: "+ width + " Heigh: " + height);
            mMyDisplay.SetViewWidthAndHeight(width, height);
            gl.glViewport(0, 0, width, height);
        }
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 创建显示类的实例
        if (isUseGLV2) {
            // A fresh display is built each time the surface (and its GL context) is created, and
            // the cached format is reset to match it.
            mMyDisplay = new AdTCGLDisplayV2();
            mColorFormat = 0;
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);  // 背景颜色

        gl.glEnable(GL10.GL_TEXTURE_2D);            //Enable Texture Mapping

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
    
    public void CopyFrame2Render(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcWidth, int srcHeight, int dstWidth, int dstHeigh, float degree, boolean isFull
            , int offetX, int offetY, float scaleX, float scaleY, int xy_axis, int ratio_w, int ratio_h){
        // 拷贝视频数据
        try {
            // One VideoData is created lazily and then overwritten by every later call. The arrays
            // are stored by reference, not copied, so the render thread reads whatever the
            // caller's arrays hold at draw time.
            if (mRenderData == null) {
                mRenderData = new VideoData();
            }
            mRenderData.CopyAllData(ydatas, udatas, vdatas, srcWidth, srcHeight, dstWidth, dstHeigh, degree, isFull,
                    offetX, offetY, scaleX, scaleY, xy_axis, ratio_w, ratio_h);
        } catch (Exception e) {
            // Any failure leaves the previously stored frame in place.
            return;
        }
    }
    
    public void CopyFrame2Render(ByteBuffer ydatas, ByteBuffer udatas, ByteBuffer vdatas, int color_fmt, int srcWidth, int srcHeight, int dstWidth, int dstHeigh, float degree, boolean isFull
            , int offetX, int offetY, float scaleX, float scaleY, int xy_axis, int ratio_w, int ratio_h){
        // 拷贝视频数据
        try {
            if (mRenderData == null) {
                mRenderData = new VideoData();
            }
            mRenderData.CopyAllData(ydatas, udatas, vdatas, color_fmt, srcWidth, srcHeight, dstWidth, dstHeigh, degree, isFull,
                    offetX, offetY, scaleX, scaleY, xy_axis, ratio_w, ratio_h);
        } catch (Exception e) {

        }
    }
    /**
     * Holds either byte arrays (format 0) or ByteBuffers (formats 19 and 21). Storing one kind
     * does not clear the fields of the other kind.
     */
    private class VideoData {
        public ByteBuffer _yBuffer = null;
        public ByteBuffer _uBuffer = null;
        public ByteBuffer _vBuffer = null;
        public byte[] _ydatas = null;
        public byte[] _udatas = null;
        public byte[] _vdatas = null;
        public int _colorFormat = 0;
        
        public int _dstWidth = 0;
        public int _dstHeight = 0;
        public int _srcWidth = 0;
        public int _srcHeight = 0;
        public float _degree = 0.f;
        public boolean _isFull = false;
        public int _offetX = 0;
        public int _offetY = 0;
        public float _scaleX = 1.f;
        public float _scaleY = 1.f;
        public int _xy_axis = 0;
        public int _ratioW = 0;
        public int _ratioH = 0;
        
        public VideoData() {
            
        }
        
        public void CopyAllData(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcWidth, int srcHeight, int dstWidth, int dstHeigh, float degree, boolean isFull
                , int offetX, int offetY, float scaleX, float scaleY, int xy_axis, int ratio_w, int ratio_h) {
            // If any plane is null, the whole call is ignored and the prior frame's data and
            // geometry stay as they were.
            if (ydatas == null || udatas == null || vdatas == null) {
                return;
            }
            _ydatas = ydatas;
            _udatas = udatas;
            _vdatas = vdatas;
            _dstWidth = dstWidth;
            _dstHeight = dstHeigh;
            _srcWidth = srcWidth;
            _srcHeight = srcHeight;
            _degree = degree;
            _isFull = isFull;
            _offetX = offetX;
            _offetY = offetY;
            _scaleX = scaleX;
            _scaleY = scaleY;
            _xy_axis = xy_axis;
            // Forcing format 0 routes onDrawFrame to the byte-array draw, even if buffers from an
            // earlier call are still stored.
            _colorFormat = 0;
            _ratioW = ratio_w;
            _ratioH = ratio_h;
        }
        
        public void CopyAllData(ByteBuffer ydatas, ByteBuffer udatas, ByteBuffer vdatas, int colorFormat, int srcWidth, int srcHeight, int dstWidth, int dstHeigh, float degree, boolean isFull
                , int offetX, int offetY, float scaleX, float scaleY, int xy_axis, int ratio_w, int ratio_h) {
            // _vBuffer may be null because NV12 frames carry only Y and UV planes.
            if (ydatas == null || udatas == null) {
                return;
            }
            _yBuffer = ydatas;
            _uBuffer = udatas;
            _vBuffer = vdatas;
            _colorFormat = colorFormat;
            _dstWidth = dstWidth;
            _dstHeight = dstHeigh;
            _srcWidth = srcWidth;
            _srcHeight = srcHeight;
            _degree = degree;
            _isFull = isFull;
            _offetX = offetX;
            _offetY = offetY;
            _scaleX = scaleX;
            _scaleY = scaleY;
            _xy_axis = xy_axis;
            _ratioH = ratio_h;
            _ratioW = ratio_w;
        }
        
        /**
         * A frame is valid if all three byte arrays are set, or else if both the Y and U buffers
         * are set. For example, with null arrays, a set yBuffer and uBuffer, and a null vBuffer,
         * it returns true.
         */
        public boolean isValid(){
            if (_ydatas == null || _udatas == null ||_vdatas == null) {
                if (_yBuffer == null || _uBuffer == null) {
                    return false;
                }
            }
            return true;
        }
    }
}
