package com.lanvenex.tencent.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.tencent.volley.VolleyError;

/**
 * An image view that loads its image from a URL through an ImageLoader, showing the default
 * image until then (and after an error).
 */
public class NetworkImageView extends ImageView {
    private String mUrl;
    private int mDefaultImageId;
    private ImageLoader.ImageContainer mImageContainer;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (TextUtils.equals(url, mUrl) && mImageContainer != null) {
            return;
        }
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        mUrl = url;
        showDefault();
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            return;
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showDefault();
            }
        }, null);
    }

    private void showDefault() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
            mUrl = null;
        }
        super.onDetachedFromWindow();
    }
}
