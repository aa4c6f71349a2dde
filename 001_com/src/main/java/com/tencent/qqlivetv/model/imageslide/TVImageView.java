package com.tencent.qqlivetv.model.imageslide;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Network image of the picture slide: remembers its url and how far it has been turned.
 */
public class TVImageView extends NetworkImageView {
    /** The url of the picture shown. */
    public String url;
    /** Rotation applied to the picture, in degrees. */
    public int degress = 0;

    public TVImageView(Context context) {
        super(context);
    }

    public TVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url) {
        this.url = url;
        super.setImageUrl(url);
    }

    /**
     * The call with a volley image loader (MatchDetailNoAgainstView): this view loads through its
     * own image service, so the loader is not used.
     */
    public void setImageUrl(String url, com.lanvenex.tencent.volley.toolbox.ImageLoader imageLoader) {
        setImageUrl(url);
    }
}
