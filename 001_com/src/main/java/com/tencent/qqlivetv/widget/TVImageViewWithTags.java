/*
 * Draws a main network image with up to four corner tag bitmaps on top of it. setTagsImage picks a
 * size for each tag from the box size, rewrites each tag URL to a sized variant, and hands it to
 * one of four TagImage loaders, one per corner. When a loader gets its bitmap, it asks the view to
 * compute a corner-anchored Rect and redraw. onDraw paints the main image first and paints the
 * tags only once the main drawable exists. A layout change makes every loader recompute its Rect
 * for the new size.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MathUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.bumptech.glide.request.transition.Transition;

/**
 * 每个角标顺序对应：0 左上， 1 右上， 2 左下， 3 右下
 */
public class TVImageViewWithTags extends AnimTVImageView {
    /**
     * Threshold in real pixels, converted from 230 design pixels; a box with either side below it
     * gets shrunk tags.
     */
    private static final int BOX_SIZE_SMALL_LENGTH = AutoDesignUtils.designpx2px(230.0f);

    /**
     * Each field is one corner: tag position 0 goes to top left, 1 to top right, 2 to bottom left
     * and 3 to bottom right.
     */
    private TagImage mTopLeftImage;
    private TagImage mTopRightImage;
    private TagImage mBottomLeftImage;
    private TagImage mBottomRightImage;

    /**
     * Loader and cache for one corner's bitmap, plus the destination Rect that onDraw paints it
     * into.
     */
    private static class TagImage extends com.tencent.qqlivetv.modules.ottglideservice.GlideHelper<View, Bitmap> {
        /**
         * Held weakly, so once the view is collected a late callback only updates this loader's
         * own fields.
         */
        private final WeakReference<TVImageViewWithTags> tagView;

        /**
         * loading blocks a second request while one is in flight, and loaded blocks it after a
         * success; reset clears both.
         */
        private boolean loaded;
        private boolean loading;
        private String url;

        public Bitmap bitmap;

        /**
         * Destination in view coordinates, set by updateRect from the bitmap size and the current
         * view size.
         */
        public final Rect Rect = new Rect();

        public TagImage(TVImageViewWithTags tagView) {
            super(tagView);
            this.tagView = new WeakReference<>(tagView);
            this.loaded = false;
            this.loading = false;
        }

        // Marks the target as loading, so no second request is started until this one ends.
        private void prepareRequest() {
            this.loaded = false;
            this.loading = true;
        }

        /**
         * Cancels through the shared Glide service and clears only loading; bitmap and loaded are
         * kept.
         */
        private void cancelLoad() {
            GlideServiceHelper.getGlideService().cancel(this);
            this.loading = false;
        }

        /**
         * Dropping the bitmap here makes onDraw stop painting this corner.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            this.loaded = false;
            this.loading = false;
            this.bitmap = null;
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
            super.onLoadFailed(placeholder);
            this.loaded = false;
            this.loading = false;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

        /**
         * With resetUrl false the URL is kept, so a later load() can fetch the same image again.
         */
        public void reset(boolean resetUrl) {
            cancelLoad();

            this.bitmap = null;
            this.loaded = false;
            this.loading = false;

            if (resetUrl) {
                this.url = null;
            }
        }

        /**
         * Either starts a request, or, when none is needed, refreshes the Rect of an existing
         * bitmap; onLayout relies on the second path.
         */
        public void load() {
            // An empty URL also cancels any pending request, so a stale result cannot arrive after
            // the tag was cleared.
            if (loaded || loading || TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(url)) {
                    cancelLoad();
                }

                if (bitmap != null) {
                    TVImageViewWithTags tagView = this.tagView.get();
                    if (tagView != null) {
                        tagView.updateRect(Rect, this);
                        tagView.invalidate();
                    }
                }

                return;
            }

            TVImageViewWithTags tagView = this.tagView.get();
            if (tagView != null) {
                // Set before the request is issued, so a second setUrl for this corner returns
                // early while this one runs.
                prepareRequest();

                GlideServiceHelper.getGlideService().into(
                        tagView,
                        GlideServiceHelper.getGlideService()
                                .with(tagView)
                                .asBitmap()
                                .load(url)
                                .override(Integer.MIN_VALUE)
                                .sizeMultiplier(1.0f),
                        this
                );
            }
        }

        /**
         * Ignored while this corner is loading or loaded, so when the list has two tags for one
         * corner the first one wins.
         */
        public void setUrl(String sizedUrl) {
            if (loaded || loading || TextUtils.equals(sizedUrl, url)) {
                return;
            }

            this.url = sizedUrl;

            TVImageViewWithTags tagView = this.tagView.get();
            if (tagView != null) {
                load();
            }
        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {
            super.setRequest(request);
        }

        /**
         * Stores the bitmap, then places and repaints it; the Rect uses the view's size at this
         * moment.
         */
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            super.onResourceReady(resource, transition);

            this.loading = false;
            this.loaded = true;
            this.bitmap = resource;

            TVImageViewWithTags tagView = this.tagView.get();
            if (tagView != null) {
                tagView.updateRect(Rect, this);
                tagView.invalidate();
            }
        }
    }

    public TVImageViewWithTags(Context context) {
        super(context);
        initView(context, null);
    }

    public TVImageViewWithTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TVImageViewWithTags(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mTopLeftImage = new TagImage(this);
        mTopRightImage = new TagImage(this);
        mBottomLeftImage = new TagImage(this);
        mBottomRightImage = new TagImage(this);
    }

    // 根据盒子的大小和角标本身实际的大小，来计算角标的等比例缩放后的实际大小
    private int getScaledSize(int tagHeight, int boxWidth, int boxHeight) {
        float scale = 1.0f;

        // A box side of 0 counts as unknown and is ignored. Example: a 200px-wide box with a 110
        // tag gives a scale of 90/110, about 90 before the int cast truncates; any other tag
        // height keeps scale 1.
        if ((boxWidth > 0 && boxWidth < BOX_SIZE_SMALL_LENGTH)
                || (boxHeight > 0 && boxHeight < BOX_SIZE_SMALL_LENGTH)) {
            // 当width或height中，有任何一方小于BOX_SIZE_SMALL_LENGTH, 才需要区分尺寸
            if (MathUtils.isFloatEquals(tagHeight, 110)) {
                scale = 90.0f / 110.0f;
            }
        }

        return (int) (tagHeight * scale);
    }

    /**
     * Inserts the size before the first ".png"; for example "a/b.png" with size 90 becomes
     * "a/b_90.png". URLs without ".png" are returned unchanged.
     */
    private String getSizedCornerUrl(String url, int size) {
        TVCommonLog.isDebug();
        return url.contains(".png") ? url.substring(0, url.indexOf(".png")) + "_" + size + ".png" : url;
    }

    // 重置四个角标的加载状态，参数为true时同时清除角标地址
    private void clearTags(boolean cancelLoad) {
        mTopLeftImage.reset(cancelLoad);
        mTopRightImage.reset(cancelLoad);
        mBottomLeftImage.reset(cancelLoad);
        mBottomRightImage.reset(cancelLoad);
    }

    /**
     * Uses the current size, which is 0 before the first layout, so before layout only the other
     * side's size can trigger the small-box scale.
     */
    public void setTagsImage(ArrayList<OttTag> list) {
        setTagsImage(list, getWidth(), getHeight());
    }

    public void setVideoImage(String vUrl) {
        setImageUrl(vUrl);
    }

    /**
     * 加载完毕后，依照图片的大小，修改对应图的Rect，后续只需要根据Rect来绘制就可以
     */
    void updateRect(Rect out, TagImage tagImage) {
        // Bitmap pixels are treated as design pixels and converted, then anchored to the matching
        // corner; a loader that matches no corner leaves out unchanged.
        if (tagImage == mTopLeftImage) {
            out.set(0, 0,
                    AutoDesignUtils.designpx2px(tagImage.bitmap.getWidth()),
                    AutoDesignUtils.designpx2px(tagImage.bitmap.getHeight()));
        } else if (tagImage == mTopRightImage) {
            out.set(getWidth() - AutoDesignUtils.designpx2px(tagImage.bitmap.getWidth()),
                    0,
                    getWidth(),
                    AutoDesignUtils.designpx2px(tagImage.bitmap.getHeight()));
        } else if (tagImage == mBottomLeftImage) {
            out.set(0,
                    getHeight() - AutoDesignUtils.designpx2px(tagImage.bitmap.getHeight()),
                    AutoDesignUtils.designpx2px(tagImage.bitmap.getWidth()),
                    getHeight());
        } else if (tagImage == mBottomRightImage) {
            out.set(getWidth() - AutoDesignUtils.designpx2px(tagImage.bitmap.getWidth()),
                    getHeight() - AutoDesignUtils.designpx2px(tagImage.bitmap.getHeight()),
                    getWidth(),
                    getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable image = getDrawable();

        // 主图未加载出来前，不去绘制角标
        if (image == null) {
            return;
        }

        // The null source rect paints the whole bitmap, stretched to the tag's Rect; recycled
        // bitmaps are skipped.
        if (mTopLeftImage.bitmap != null && !mTopLeftImage.bitmap.isRecycled()) {
            canvas.drawBitmap(mTopLeftImage.bitmap, null, mTopLeftImage.Rect, null);
        }
        if (mTopRightImage.bitmap != null && !mTopRightImage.bitmap.isRecycled()) {
            canvas.drawBitmap(mTopRightImage.bitmap, null, mTopRightImage.Rect, null);
        }
        if (mBottomLeftImage.bitmap != null && !mBottomLeftImage.bitmap.isRecycled()) {
            canvas.drawBitmap(mBottomLeftImage.bitmap, null, mBottomLeftImage.Rect, null);
        }
        if (mBottomRightImage.bitmap != null && !mBottomRightImage.bitmap.isRecycled()) {
            canvas.drawBitmap(mBottomRightImage.bitmap, null, mBottomRightImage.Rect, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // 布局变化后，重新加载角标并更新显示区域
            mTopLeftImage.load();
            mTopRightImage.load();
            mBottomLeftImage.load();
            mBottomRightImage.load();
        }
    }

    public void setTagsImage(ArrayList<OttTag> tagList, int width, int height) {
        // Clearing the URLs first means setUrl's equality check cannot skip a tag that is set
        // again with the same URL.
        clearTags(true);

        if (tagList == null || tagList.size() <= 0) {
            // Repaints so that tags from the previous list disappear even though none replace
            // them.
            postInvalidate();
            return;
        }

        for (int i = 0; i < tagList.size(); ++i) {
            OttTag tag = tagList.get(i);

            // 处理真正的尺寸大小
            int size = getScaledSize(tag.getHeight(), width, height);

            // Positions outside 0 to 3 are ignored.
            switch (tag.getTagPos()) {
                case 0:
                    mTopLeftImage.setUrl(getSizedCornerUrl(tag.getPicUrl(), size));

                    break;
                case 1:
                    mTopRightImage.setUrl(getSizedCornerUrl(tag.getPicUrl(), size));

                    break;
                case 2:
                    mBottomLeftImage.setUrl(getSizedCornerUrl(tag.getPicUrl(), size));

                    break;
                case 3:
                    mBottomRightImage.setUrl(getSizedCornerUrl(tag.getPicUrl(), size));

                    break;
                default:
                    break;
            }
        }
    }

    public void setVideoImage(String vUrl, ImageView.ScaleType type) {
        setScaleType(type);
        // Invalidates when the main image arrives, because onDraw paints no tags until the main
        // drawable exists.
        setImageLoadedListener(new NetworkImageView.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                invalidate();
            }

            @Override
            public void onResult(boolean success) {

            }
        });
        setImageUrl(vUrl);
    }

    @Override
    public void request() {
        super.request();
    }
}
