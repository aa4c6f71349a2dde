/*
 * Wraps one of two video view implementations behind a single set of playback calls. The choice
 * between a TextureVideoView and a SystemVideoView is made once, at construction, from
 * SplashHighSpeedFileUtils and the SDK level. Callers get an instance through create and add the
 * View from getView to their layout. They then set the path and listeners and call play, pause and
 * stop, and each call is forwarded to whichever view was built. resizeVideoArea fits an area with
 * the 1920x1080 ratio into the screen by changing the container's FrameLayout size and margins,
 * then passes that size to the chosen view.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.SplashHighSpeedFileUtils;

public class AdVideoViewWrapper {

    private SystemVideoView systemVideoView;

    private TextureVideoView textureVideoView;

    /**
     * True when textureVideoView is the live view. The constructor reconciles this flag with
     * whichever view was actually created, so every dispatch method reaches a non-null view.
     */
    private boolean useTextureView;

    private AdVideoViewWrapper(Context context) {
        this.useTextureView = SplashHighSpeedFileUtils.useTextureVideoView();
        if (useTextureView) {
            // TextureVideoView is created only from API level 14 upward; below that the system
            // view is used even when the texture view was requested.
            if (Build.VERSION.SDK_INT >= 14) {
                textureVideoView = new TextureVideoView(context);
            } else {
                systemVideoView = new SystemVideoView(context);
            }
        } else {
            systemVideoView = new SystemVideoView(context);
        }
        AdLogger.debug("AdVideoViewWrapper", "create" +
                ", textureVideoView: " + textureVideoView +
                ", systemVideoView: " + systemVideoView);

        // Exactly one of the two views is non-null at this point. These checks reset the flag to
        // match it, overriding the configured value when the SDK check fell back.
        if (textureVideoView != null) {
            useTextureView = true;
        }
        if (systemVideoView != null) {
            useTextureView = false;
        }
        AdLogger.info("AdVideoViewWrapper", useTextureView ? "use texture video view" : "use system video view");
    }

    public static AdVideoViewWrapper create(Context context) {
        return new AdVideoViewWrapper(context);
    }

    public void play() {
        if (useTextureView) {
            textureVideoView.start();
        } else {
            systemVideoView.start();
        }
    }

    public void pause() {
        if (useTextureView) {
            textureVideoView.pause();
        } else {
            systemVideoView.pause();
        }
    }

    public void stop() {
        if (useTextureView) {
            textureVideoView.stopPlayback();
        } else {
            systemVideoView.stopPlayback();
        }
    }

    public int getCurrentPosition() {
        try {
            if (useTextureView) {
                return textureVideoView.getCurrentPosition();
            } else {
                return systemVideoView.getCurrentPosition();
            }
        } catch (Throwable e) {
            AdLogger.error("getCurrentPosition", e);
        }
        // Any Throwable from the underlying view is logged and reported as -1, so callers must
        // treat a negative position as unknown.
        return -1;
    }

    public View getView() {
        if (useTextureView) {
            return textureVideoView;
        } else {
            return systemVideoView;
        }
    }

    public void setSurfaceVisible (boolean visible) {
    }

    public void setVideoPath(String path) {
        if (useTextureView) {
            textureVideoView.setVideoPath(path);
        } else {
            systemVideoView.setVideoPath(path);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (useTextureView) {
            textureVideoView.setOnCompletionListener(onCompletionListener);
        } else {
            systemVideoView.setOnCompletionListener(onCompletionListener);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (useTextureView) {
            textureVideoView.setOnErrorListener(onErrorListener);
        } else {
            systemVideoView.setOnErrorListener(onErrorListener);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (useTextureView) {
            textureVideoView.setOnPreparedListener(onPreparedListener);
        } else {
            systemVideoView.setOnPreparedListener(onPreparedListener);
        }
    }

    public void resizeVideoArea(int screenWidth, int screenHeight, View videoContainerView) {
        AdLogger.debug("AdVideoViewWrapper", "resizeVideoArea: width = " +
                screenWidth + ", height = " + screenHeight + ", videoView: " + videoContainerView);
        // The layout params are cast to FrameLayout.LayoutParams below, so a missing container or
        // a parent of any other type leaves the size untouched.
        if (videoContainerView == null || !(videoContainerView.getParent() instanceof FrameLayout)) {
            return;
        }

        // A zero or negative size would give an empty video area, so it is ignored.
        if (screenWidth < 1 || screenHeight < 1) {
            return;
        }

        int width = screenWidth;
        int height = screenHeight;

        // the video area keeps the 1920x1080 aspect ratio
        if (height * 1920 == width * 1080) {
            // Integer cross-multiplication tests for an exact ratio match. For 1280x720, both
            // 720*1920 and 1280*1080 equal 1382400, so the view is sized to the full screen and
            // the container params are left as they are.
            setVideoSize(width, height);
        } else {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) videoContainerView.getLayoutParams();
            float hPercent = height / 1080.0f;
            float wPercent = width / 1920.0f;
            // Screen taller than 16:9 relative to width: full width is used and the height
            // derived. For 1080x2400, height is 1080*1080/1920 = 607 and topMargin is 1793, which
            // pins the video to the bottom.
            if (hPercent > wPercent) {
                p.width = width;
                p.height = width * 1080 / 1920;
                p.topMargin = height - p.height;
            } else {
                // When the screen is wider than 16:9, the full height is used, the width is
                // derived and the area is centred by leftMargin. For 2400x1080, the width is
                // 1080*1920/1080 = 1920 and leftMargin is (2400-1920)/2 = 240.
                p.height = height;
                p.width = height * 1920 / 1080;
                p.leftMargin = (width - p.width) / 2;
            }
            // Both branches write the container's params in place, and the chosen view gets the
            // same computed size as its container.
            setVideoSize(p.width, p.height);
            AdLogger.debug("AdVideoViewWrapper", "resizeVideoArea: p.width = " + p.width + ", p.height = " + p.height);
            videoContainerView.invalidate();
        }
    }

    private void setVideoSize(int width, int height) {
        if (useTextureView) {
            textureVideoView.setVideoSize(width, height);
        } else {
            systemVideoView.setVideoSize(width, height);
        }
    }
}
