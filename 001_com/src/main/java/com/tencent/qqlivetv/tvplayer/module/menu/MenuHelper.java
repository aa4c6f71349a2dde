package com.tencent.qqlivetv.tvplayer.module.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;

/**
 * Helpers of the first menu's episode switch.
 */
public class MenuHelper {
    private static final String TAG = "MenuHelper";

    private MenuHelper() {
    }

    /**
     * Before the switch panel shows: loads the pictures of the video now played and of its
     * previous and next videos into MenuFrameCache, under their play addresses (the keys the
     * switch panel asks for). Pictures already kept are not loaded again.
     */
    public static void prepareSwitch(TVMediaPlayerVideoInfo videoInfo) {
        VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        Video current = videoInfo == null ? null : videoInfo.getCurrentVideo();
        if (collection == null || collection.items == null || current == null) {
            return;
        }
        ArrayList<Video> items = collection.items;
        int index = items.indexOf(current);
        loadFrame(current);
        if (index >= 0) {
            if (index + 1 < items.size()) {
                loadFrame(items.get(index + 1));
            }
            if (index - 1 >= 0) {
                loadFrame(items.get(index - 1));
            }
        }
    }

    private static void loadFrame(final Video video) {
        if (video == null || TextUtils.isEmpty(video.url) || MenuFrameCache.contains(video.url)) {
            return;
        }
        String picUrl = !TextUtils.isEmpty(video.imageUrl) ? video.imageUrl : video.cover;
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        final String key = video.url;
        GlideServiceHelper.getGlideService().with(QQLiveApplication.getAppContext()).asBitmap().load(picUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        MenuFrameCache.putBitmap(key, resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        TVCommonLog.w(TAG, "loadFrame failed: " + key);
                    }
                });
    }
}
