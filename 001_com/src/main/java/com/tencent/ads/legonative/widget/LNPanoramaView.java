/*
 * Frame that holds a PanoramaImageView and loads its bitmap by url through the shared CacheLoader,
 * with a centred progress bar over it while loading. Each imgUrl property starts a load right away
 * through setImageUrl, which stores the url, registers this view as listener and shows the bar.
 * onLoadFinish and onLoadFailed hide the bar and post an event on the widget's EventDispatcher2.
 * onDetachedFromWindow unregisters using the stored url.
 */
package com.tencent.ads.legonative.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.ads.legonative.LNProperty;
import com.tencent.ads.legonative.LNRenderer;
import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.event.Event;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.views.PanoramaImageView;

import java.util.List;

/**
 * 全景图
 */
public class LNPanoramaView extends FrameLayout implements CacheLoader.LoadListener, LNWidget {

    private static final String TAG = LNPanoramaView.class.getSimpleName();

    /**
     * Created once in the constructor as the first child, so it sits beneath the progress bar.
     * Loaded bitmaps go here, not to the frame itself.
     */
    private PanoramaImageView panoramaImageView;
    /**
     * Stays null until the first setImageUrl, because showCenterProgressBar builds it lazily.
     */
    private ProgressBar centerProgressBar;

    /**
     * Holds only the most recent url. If several loads were started, onDetachedFromWindow
     * unregisters just this one.
     */
    private String url;

    private String widgetId;
    private int width;
    private int height;

    public LNPanoramaView(Context context) {
        super(context);
        this.widgetId = LegoUtils.generateId(this);

        panoramaImageView = new PanoramaImageView(getContext());
        addView(panoramaImageView);
    }

    private void hideCenterProgressBar() {
        // Hiding keeps the bar attached, so the next showCenterProgressBar only has to make it
        // visible again.
        if (centerProgressBar != null) {
            centerProgressBar.setVisibility(GONE);
        }
    }

    private void showCenterProgressBar() {
        if (centerProgressBar == null) {
            // Built and added on first use only, and later calls reuse it. It is added after
            // panoramaImageView, so it is drawn over the image as a centred 60dp square.
            centerProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);

            int size = (int) LegoUtils.dpToPx(60.0F);
            LayoutParams params = new LayoutParams(size, size);
            params.gravity = Gravity.CENTER;

            centerProgressBar.setLayoutParams(params);
            addView(centerProgressBar);
        }
        centerProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void applyProperties(List<LNProperty> properties) {
        for (LNProperty property : properties) {
            if ("imgUrl".equals(property.getName())) {
                // Unlike LNImageView, each imgUrl property starts its own load immediately, so two
                // such properties start two loads.
                setImageUrl(property.getString());
            }
        }
    }

    @Override
    public void applyRenderer(LNRenderer renderer) {

    }

    @Override
    public int getWidgetHeight() {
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onEvent(Event event) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        CacheLoader.getInstance().removeListener(url, this);

        super.onDetachedFromWindow();
    }

    @Override
    public void onLoadFailed(String s, String s1) {
        LegoLog.warn(TAG, "onLoadFailed:" + s);

        hideCenterProgressBar();

        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31001, this));
    }

    @Override
    public void onLoadFinish(String s, Object o) {
        LegoLog.debug(TAG, "onLoadFinish:" + s);

        hideCenterProgressBar();

        // A non-Bitmap result leaves the previous image in place, and the success event below is
        // still posted.
        if (o != null && o instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) o;
            panoramaImageView.setImageBitmap(bitmap);
        }

        EventDispatcher2.getDispatcher(this).postEvent(Event.createEventWithData(31000, this));
    }

    @Override
    public void onLoadStart(String s) {
        LegoLog.debug(TAG, "onLoadStart:" + s);
    }

    public void setImageUrl(String url) {
        this.url = url;
        CacheLoader.getInstance().loadImage(url, this);
        showCenterProgressBar();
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
