/*
 * Shows an image fetched by url through the shared CacheLoader and reports the result on the
 * widget's EventDispatcher2. applyProperties collects the url and scale type, then starts one load
 * with this view as listener. The loader then calls back onLoadStart, onLoadFinish or
 * onLoadFailed, and onDetachedFromWindow unregisters under the same stored url. setWidgetWidth and
 * setWidgetHeight only store numbers for the LNWidget contract.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;

import java.util.List;

public class LNImageView extends ImageView implements CacheLoader.LoadListener, LNWidget {

    private static final String TAG = LNImageView.class.getSimpleName();
    /**
     * Last url passed to setImageUrl. onDetachedFromWindow reads it again, so it must match the
     * url the listener was registered under.
     */
    private String url;
    private String widgetId;
    /**
     * Zero means unset: getWidgetWidth and getWidgetHeight then fall back to the screen size.
     */
    private int width;
    private int height;

    public LNImageView(Context context) {
        super(context);
        this.widgetId = LegoUtils.generateId(this);

        init();
    }

    private void init() {
        // CENTER_CROP is the default, so a missing or unrecognised scale property keeps it.
        setScale("center_crop");
    }

    /**
     * Only exact lowercase names match. Any other string, including null or "fitXY", falls through
     * and leaves the current scale type unchanged.
     */
    private void setScale(String scale) {
        if ("center_crop".equals(scale)) {
            setScaleType(ScaleType.CENTER_CROP);
        } else if ("center".equals(scale)) {
            setScaleType(ScaleType.CENTER);
        } else if ("center_inside".equals(scale)) {
            setScaleType(ScaleType.CENTER_INSIDE);
        } else if ("matrix".equals(scale)) {
            setScaleType(ScaleType.MATRIX);
        } else if ("fit_xy".equals(scale)) {
            setScaleType(ScaleType.FIT_XY);
        } else if ("fit_start".equals(scale)) {
            setScaleType(ScaleType.FIT_START);
        } else if ("fit_end".equals(scale)) {
            setScaleType(ScaleType.FIT_END);
        } else if ("fit_center".equals(scale)) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        for (LNProperty property : properties) {
            if ("imgUrl".equals(property.getName())) {
                // The url is remembered here, and the load runs once after every property has
                // been read. onDetachedFromWindow also uses this field to unregister.
                url = property.getString();
            } else if ("scale".equals(property.getName())) {
                setScale(property.getString());
            }
        }
        // This runs even when the list has no imgUrl property. In that case the url from an
        // earlier call (null on the first call) is loaded again.
        setImageUrl(url);
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {

    }

    @Override
    public int getWidgetHeight() {
        // A height of 0 maps to the screen height. Any other value, negative included, is returned
        // as is.
        return height == 0 ? LegoUtils.getScreenHeight() : height;
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public int getWidgetWidth() {
        return width == 0 ? LegoUtils.getScreenWidth() : width;
    }

    @Override
    public boolean interceptProperty(String name) {
        return false;
    }

    @Override
    public boolean onEvent(Event event) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the listener is removed here. Attaching again does not restart the load, which
        // starts only through setImageUrl.
        CacheLoader.getInstance().removeListener(url, this);

        super.onDetachedFromWindow();
    }

    @Override
    public void onLoadFailed(String s, String s1) {
        LegoLog.warn(TAG, "onLoadFailed:" + s);
        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31001, this));
    }

    @Override
    public void onLoadFinish(String s, Object o) {
        LegoLog.debug(TAG, "onLoadFinish:" + s);

        // The result is applied only when it is a Bitmap. Otherwise the current drawable stays.
        if (o != null && o instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) o;
            setImageBitmap(bitmap);
        }

        // Event 31000 is posted after every finished load, even when the result was not a Bitmap
        // and nothing new was displayed.
        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
    }

    @Override
    public void onLoadStart(String s) {
        LegoLog.debug(TAG, "onLoadStart:" + s);
    }

    public void setImageUrl(String url) {
        this.url = url;
        CacheLoader.getInstance().loadImage(url, this);
    }

    @Override
    public void setWidgetHeight(int height) {
        this.height = height;
    }

    @Override
    public void setWidgetWidth(int width) {
        this.width = width;
    }
}
