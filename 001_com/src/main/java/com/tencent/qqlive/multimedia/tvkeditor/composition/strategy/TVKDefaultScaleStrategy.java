/*
 * Works out how an image fits a view, with center crop as the default. Mode 1 returns a scale
 * factor or a normalized layout rectangle that overfills the view on one axis and splits the
 * excess evenly between both sides. Mode 0 or any other value returns a scale of 1 and the shared
 * default rectangle. Both center-crop helpers first swap width and height for 90 or 270 degree
 * rotation.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.strategy;

import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKRectLayoutF;

/**
 * 默认缩放策略：  CENTER_CROP
 */
public class TVKDefaultScaleStrategy implements ITVKScaleStrategy
{
    /**
     * 1 selects center crop; any other value turns scaling off.
     */
    private int mScaleMode = 1;
    private TVKRectLayoutF mDefaultRect = new TVKRectLayoutF();
    /**
     * Created on the first getInstance call and then shared, so a mode set through it applies to
     * every caller of the instance.
     */
    private static TVKDefaultScaleStrategy mInstance;

    public static TVKDefaultScaleStrategy getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new TVKDefaultScaleStrategy();
        }
        return mInstance;
    }
    @Override
    public void setScaleMode(int scale)
    {
        mScaleMode = scale;
    }

    @Override
    public int getScaleMode()
    {
        return mScaleMode;
    }

    @Override
    public float getScale(int imageWidth, int imageHeight, float imageRotate, int viewWidth, int viewHeight)
    {
        switch(mScaleMode)
        {
            case 1:
            {
                return getScaleWithCenterCrop(imageWidth, imageHeight, imageRotate, viewWidth, viewHeight);
            }

            case 0:
            default:
            {
                return 1.0f;
            }
        }

    }

    @Override
    public TVKRectLayoutF getLayoutRect(int imageWidth, int imageHeight, float imageRotate, int viewWidth, int viewHeight)
    {
        switch(mScaleMode)
        {
            case 1:
            {
                return getLayoutRectWithCenterCrop(imageWidth, imageHeight, imageRotate, viewWidth, viewHeight);
            }

            case 0:
            default:
            {
                // The same rectangle object is returned on every call, so a caller that edits its
                // fields changes it for later callers.
                return mDefaultRect;
            }
        }
    }

    private TVKRectLayoutF getLayoutRectWithCenterCrop(int imageWidth, int imageHeight, float imageRotate,
                                                 int viewWidth, int viewHeight)
    {
        if(imageRotate == 90 ||imageRotate == 270)
        {
            int temp = imageHeight;
            imageHeight = imageWidth;
            imageWidth = temp;
        }

        TVKRectLayoutF rectF = new TVKRectLayoutF();
        // Cross multiplication compares the two aspect ratios without division. An image wider
        // than the view is extended left and right, and a taller one top and bottom. An equal
        // aspect keeps the new rectangle's defaults.
        if(imageWidth * viewHeight > viewWidth * imageHeight)
        {
            float width1 = (imageHeight/(float)viewHeight*viewWidth);
            // The offset is the overflow on each side in view widths; e.g. a 1920x1080 image in a
            // 1080x1080 view gives width1 1080 and an offset near 0.389, so the rectangle spans
            // -0.389 to 1.389.
            float offset = (imageWidth / width1 - 1)/2;
            rectF.left = -offset;
            rectF.right = 1 + offset;
        }
        else if(imageWidth * viewHeight < viewWidth * imageHeight)
        {
            float height1 = (imageWidth/(float)viewWidth*viewHeight);
            float offset = (imageHeight / height1 - 1)/2;
            rectF.top = -offset;
            rectF.bottom = 1 + offset;
        }

        return rectF;
    }

    private float getScaleWithCenterCrop(int imageWidth, int imageHeight, float imageRotate,
                                                       int viewWidth, int viewHeight)
    {
        float scale = 1;
        if(imageRotate == 90 ||imageRotate == 270)
        {
            int temp = imageHeight;
            imageHeight = imageWidth;
            imageWidth = temp;
        }

        // Uses the same comparison as the layout rectangle; e.g. 1920x1080 into a square view
        // gives 1920/1080, about 1.78, and equal aspects keep 1.
        if(imageWidth * viewHeight > viewWidth * imageHeight)
        {
            float width1 = (imageHeight/(float)viewHeight*viewWidth);
            scale = imageWidth / width1;
        }
        else if(imageWidth * viewHeight < viewWidth * imageHeight)
        {
            float height1 = (imageWidth/(float)viewWidth*viewHeight);
            scale = imageHeight / height1;
        }

        return scale;
    }
}
