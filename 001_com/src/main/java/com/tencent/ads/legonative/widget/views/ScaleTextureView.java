/*
 * Sizes a TextureView's video with a transform matrix so that it is either fitted whole with gaps
 * (center) or fills the view and is cropped (center crop). updateTextureViewSize picks one of the
 * two private builders by mode. Each builder maps the video to its native pixel size, centered on
 * the view, and then scales it uniformly about the view center.
 */
package com.tencent.ads.legonative.widget.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public class ScaleTextureView extends TextureView {
    public static final int AD_VIDEO_MODE_CENTER = 1;
    public static final int AD_VIDEO_MODE_CENTER_CROP = 2;
    public int mVideoMode = 0;

    public ScaleTextureView(Context context) {
        super(context);
    }

    public void setVideoMode(int videoMode) {
        mVideoMode = videoMode;
    }

    private void updateTextureViewSizeCenter(int videoWidth, int videoHeight) {
        float viewWidth = this.getWidth();//视频显示区域宽度
        float viewHeight = this.getHeight();//视频显示区域高度
        float sx = viewWidth / videoWidth;
        float sy = viewHeight / videoHeight;

        Matrix matrix = new Matrix();
        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((this.getWidth() - videoWidth) / 2, (this.getHeight() - videoHeight) / 2);

        // A TextureView stretches its content to the view by default, so this pre-scale undoes the
        // stretch. Pre-operations apply first, so a point is scaled and then translated, which
        // leaves the video center on the view center.
        matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);

        //第3步,等比例放大或缩小,直到视频区的一边和View一边相等.如果另一边和view一边不相等，则留下空隙
        if (sx >= sy) {
            matrix.postScale(sy, sy, this.getWidth() / 2, this.getHeight() / 2);
        } else {
            matrix.postScale(sx, sx, this.getWidth() / 2, this.getHeight() / 2);
        }

        this.setTransform(matrix);
        this.postInvalidate();
    }

    private void updateTextureViewSizeCenterCrop(int videoWidth, int videoHeight) {
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        float sx = viewWidth / videoWidth;
        float sy = viewHeight / videoHeight;

        Matrix matrix = new Matrix();
        float maxScale = Math.max(sx, sy);

        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((this.getWidth() - videoWidth) / 2, (this.getHeight() - videoHeight) / 2);

        matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);

        //第2步:等比例放大或缩小,直到视频区的一边和View一边相等.如果另一边和view一边不相等,则剪裁掉超出的部分
        matrix.postScale(maxScale, maxScale, this.getWidth() / 2, this.getHeight() / 2);

        this.setTransform(matrix);
        this.postInvalidate();
    }

    /**
     * A mode other than the two constants leaves the transform untouched.
     */
    public void updateTextureViewSize(int videomode, int videoWidth, int videoHeight) {
        if (videomode == AD_VIDEO_MODE_CENTER) {
            updateTextureViewSizeCenter(videoWidth, videoHeight);
        } else if (videomode == AD_VIDEO_MODE_CENTER_CROP) {
            updateTextureViewSizeCenterCrop(videoWidth, videoHeight);
        }
    }
}
