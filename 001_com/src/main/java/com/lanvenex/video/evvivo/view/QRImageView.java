/*
 * Image view that a Hippy page creates through QRImageViewController. It keeps the gesture
 * dispatcher handed to it through HippyViewBase and shows the bitmap that QRCodeUtils builds from
 * a width, height, margin and text.
 */
package com.lanvenex.video.evvivo.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;

/**
 * Image view that Evvivo can create; it shows a QR code bitmap built by QRCodeUtils from a given
 * size, margin and text.
 */
public class QRImageView extends AppCompatImageView implements HippyViewBase {

    /**
     * Null until setGestureDispatcher is called; getGestureDispatcher returns whatever was set
     * last.
     */
    private NativeGestureDispatcher mGestureDispatcher;

    public QRImageView(Context context) {
        super(context);
        TVCommonLog.i("QRImageView","QRImageView");
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher de) {
        mGestureDispatcher = de;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TVCommonLog.i("QRImageView","onAttachedToWindow");
    }

    /**
     * Each call builds a new bitmap from the four values and replaces the one shown; nothing is
     * kept between calls.
     */
    public void setQRImageView(int width, int height, int margin, String text){
        TVCommonLog.i("QRImageView",
                "setQRImageView  with : " + width
                        + ", height: " + "," +
                        "margin : " + margin + ", text : " + text);
        setImageBitmap(QRCodeUtils.createImage(width,height,margin,text));
    }
}
