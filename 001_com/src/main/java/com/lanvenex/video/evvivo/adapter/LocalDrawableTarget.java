package com.lanvenex.video.evvivo.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.video.util.NinePatchUtil;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.utils.LogUtils;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;

import jq.ColorParser;

public class LocalDrawableTarget extends HippyDrawable {

    /**
     * Null until setDrawablePath is called; ImageLoaderAdapter sets it right after construction.
     */
    private String mDrawablePath;

    @Override
    public String getSource() {
        return mDrawablePath;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public void onDrawableAttached() {

    }

    @Override
    public void onDrawableDetached() {
    }

    @Override
    public Bitmap getBitmap() {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(mDrawablePath)) {
            return null;
        }
        try {
            if (mDrawablePath.startsWith("data:")) {
                // For "data:x;base64,AAAA" the marker is at index 6 and is 8 characters long, so
                // the payload starts at index 14; without the marker nothing is returned here and
                // the method falls through to null.
                int headerPosition = mDrawablePath.indexOf(";base64,");
                if (headerPosition >= 0) {
                    String imageData = mDrawablePath.substring(headerPosition + ";base64,".length());
                    byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
                    // Bad Base64 makes Base64.decode throw IllegalArgumentException, which the
                    // outer catch turns into null; bytes that don't form an image make
                    // decodeByteArray return null.
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } else if (mDrawablePath.startsWith("file://")) {
                String realFileName = mDrawablePath.substring("file://".length());
                return ColorParser.decodeLocalBitmap(realFileName);
            } else {
                // The whole path is used as the resource name under type "drawable".
                int resId = AppSettingProxy.getInstance().getResIdByName("drawable", mDrawablePath);
                Resources resource = null;
                try {
                    resource = AppSettingProxy.getInstance().getResources();
                    // With null resources this branch returns nothing and the method ends with
                    // null.
                    if (resource != null) {
                        Bitmap localBitmap = BitmapFactory.decodeResource(resource, resId);
                        if (null != localBitmap) {
                            // The bitmap gets the screen's density so that the drawable built from
                            // it reports its intrinsic size in screen terms.
                            localBitmap.setDensity(resource.getDisplayMetrics().densityDpi);
                            // If a drawable comes back, it is drawn at its intrinsic size into a
                            // new ARGB_8888 bitmap that replaces the decoded one; otherwise the
                            // decoded bitmap is returned as it is.
                            Drawable drawable = NinePatchUtil.buildNinePatchDrawableLocal(resource, localBitmap);
                            if (null != drawable) {
                                int width = drawable.getIntrinsicWidth();
                                int height = drawable.getIntrinsicHeight();
                                // From API 17 the DisplayMetrics overload sets the density when
                                // the bitmap is created; older versions set it right afterwards.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    localBitmap = Bitmap.createBitmap(resource.getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
                                } else {
                                    localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                    localBitmap.setDensity(resource.getDisplayMetrics().densityDpi);
                                }
                                Canvas canvas = new Canvas(localBitmap);
                                drawable.setBounds(0, 0, width, height);
                                drawable.draw(canvas);
                                LogUtils.i("LocalDrawableTarget", "bitmap.getDensity= " + localBitmap.getDensity());
                            }
                        }
                        // May be null when decodeResource cannot decode the resource.
                        return localBitmap;
                    }
                } catch (Resources.NotFoundException resNotFound) {
                }
            }

        } catch (Throwable exception) {

        }
        // Reached for a data URI without ";base64,", for null resources, for
        // Resources.NotFoundException and for any other Throwable thrown above.
        return null;
    }

    public void setDrawablePath(String drawablePath) {
        mDrawablePath = drawablePath;
    }

}
