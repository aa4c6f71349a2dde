package com.lanvenex.video.testvideo;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;

import java.util.ArrayList;

/**
 * The videos the player test page plays before its speed test: the vids listed (comma separated)
 * in the app config's "player_test_videos"; none when it is unset.
 */
public class TestVideoLoader {

    public interface OnLoadingVideoListener {
        void onLoadingVideoCompletion(ArrayList<Video> videos);
    }

    public static void loadTestVideos(final OnLoadingVideoListener listener) {
        if (listener == null) {
            return;
        }
        final ArrayList<Video> videos = new ArrayList<>();
        String config = ConfigManager.getInstance().getConfig("player_test_videos", "");
        if (!TextUtils.isEmpty(config)) {
            for (String vid : config.split(",")) {
                if (!TextUtils.isEmpty(vid.trim())) {
                    Video video = new Video();
                    video.vid = vid.trim();
                    videos.add(video);
                }
            }
        }
        MainThreadUtils.post(() -> listener.onLoadingVideoCompletion(videos));
    }
}
