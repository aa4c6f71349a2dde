/*
 * Describes a loaded image, including its source, bitmap and extra data, with hooks for Drawable
 * attach and detach.
 */
package image.loader;

import android.graphics.Bitmap;

/**
 * 已加载成功的图片
 */
public interface LoadedImage {

    String getSource();

    Bitmap getBitmap();

    Object getExtraData();

    /**
     * 图片附着到Drawable
     */
    void onDrawableAttached();

    /**
     * 图片从Drawable中移除
     */
    void onDrawableDetached();
}
