/*
 * Shows a still snapshot of another view in a floating window for a given time, copying the view's
 * drawing cache into a Bitmap inside an ImageView.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.AppContext;

public class DrawingCacheWindow extends AbsFloatingWindow {

    private ImageView mCacheImage;

    public DrawingCacheWindow(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        mCacheImage = new ImageView(mContext);
        addView(mCacheImage);
    }


    public void setImage(Bitmap bitmap) {
        mCacheImage.setImageBitmap(bitmap);
    }


    /**
     * show() cancels pending hides, so setHideDelay() and postHide() must follow it; a delay of -1
     * keeps the snapshot until hide(). If the capture fails nothing is shown.
     */
    public static void showDrawingCache(View sourceView, long delay) {
        DrawingCacheWindow window = new DrawingCacheWindow(AppContext.get());
        Bitmap bitmap = getCapture(sourceView);
        if (bitmap == null) {
            return;
        }
        window.setImage(bitmap);
        window.show();
        window.setHideDelay(delay);
        window.postHide();
    }

    /**
     * 快照的截取
     */
    public static Bitmap getCapture(View sourceView) {
        try {
            sourceView.setDrawingCacheEnabled(true);
            sourceView.buildDrawingCache();
            // The cache is copied into a new Bitmap of the measured size so it can be destroyed
            // right after; a missing cache or zero measured size throws, and the catch returns
            // null.
            Bitmap bitmap = Bitmap.createBitmap(sourceView.getDrawingCache(), 0, 0, sourceView.getMeasuredWidth(), sourceView.getMeasuredHeight());
            sourceView.setDrawingCacheEnabled(false);
            sourceView.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
            ALog.e("DrawingCacheWindow", "getCapture failed. " + e.getMessage());
            return null;
        }
    }
}
