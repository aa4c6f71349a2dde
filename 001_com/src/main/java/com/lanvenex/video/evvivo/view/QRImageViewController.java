/*
 * Registers the QRImageView type with Hippy, creates its views, and passes QR parameters to them
 * in two ways: as the QRImageText prop map and as the setQRImageView function call from script.
 * Both paths read width, height, margin and text and end in QRImageView.setQRImageView, which
 * rebuilds the bitmap.
 */
package com.lanvenex.video.evvivo.view;

import android.content.Context;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

/**
 * The name given here is the one the script side uses to create the view and send it props and
 * function calls.
 */
@HippyController(name = "QRImageView")
public class QRImageViewController extends HippyViewController<QRImageView> {

    @Override
    protected View createViewImpl(Context context) {
        TVCommonLog.i("QRImageViewController","createViewImpl");
        return new QRImageView(context);
    }

    /**
     * The map is read by key (width, height, margin and text), and the values are passed on
     * unchanged.
     */
    @HippyControllerProps(name = "QRImageText", defaultType = "map", defaultString = "")
    public void setQRImageView(QRImageView view, HippyMap map) {
        TVCommonLog.i("QRImageViewController","setQRImageView  map : " + map);
        int width = map.getInt("width");
        int height = map.getInt("height");
        int margin = map.getInt("margin");
        String text = map.getString("text");
        view.setQRImageView(width,height,margin,text);
    }

    @Override
    public void dispatchFunction(QRImageView view,
            String functionName, HippyArray dispatchFunctionsParams) {
        TVCommonLog.i("QRImageViewController","dispatchFunction  functionName : "
                + functionName + ", size : " + dispatchFunctionsParams.size());
        // Names other than setQRImageView match no case here and are left to the base controller.
        switch (functionName) {
            // Arguments are read by position: 0 is width, 1 height, 2 margin and 3 text.
            case "setQRImageView": {
                int width = dispatchFunctionsParams.getInt(0);
                int height = dispatchFunctionsParams.getInt(1);
                int margin = dispatchFunctionsParams.getInt(2);
                String text = dispatchFunctionsParams.getString(3);
                view.setQRImageView(width,height,margin,text);
            }
            break;
        }
        // Runs for every function name, including setQRImageView after it is handled above, so the
        // base controller also sees each call.
        super.dispatchFunction(view, functionName, dispatchFunctionsParams);
    }
}
