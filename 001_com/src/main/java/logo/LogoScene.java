/*
 * Drives the logo layers of one scene over a repeating time cycle. The constructor builds one
 * DynamicLogoView per logo info, and setTiming must then give a positive duration, because until
 * it does updatePlayback does nothing. Each updatePlayback call works out the position inside the
 * current cycle and the cycle number, then adds or removes every layer according to the scene's
 * window and loop limit. The size, scale mode and parent setters pass straight through to every
 * layer.
 */
package logo;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import logo.data.Scene2;
import util.LogUtil;

/**
 * 负责管理当前视频幕布的展示时间以及切换时logo的时间轴周期变化
 */
public class LogoScene {
    private static final String TAG = "TVKDynamicsLogo[TVKDynamicLogoScene]";

    private LogoLayer[] layers;
    private Scene2 scene;
    private Context context;
    private long startTime = 0, duration = 0;
    private int loopCount = 0;
    /**
     * Layers are compared by reference rather than equals, so each layer instance is tracked on
     * its own.
     */
    private final Set<LogoLayer> shownLayers = Collections.newSetFromMap(new IdentityHashMap<LogoLayer, Boolean>());

    /**
     * @param context 当前场景logo资源读取依赖的上下文
     * @param scene 保存当前logo画面的基本信息
     * @param scale logo的缩放系数
     * @throws IllegalArgumentException 参数设置错误
     */
    public LogoScene(Context context, Scene2 scene, int scale) throws IllegalArgumentException {
        // A scene with no logo infos is rejected, so layers is never empty.
        if(scene == null || scene.logoInfos == null || scene.logoInfos.length <= 0) {
            throw new IllegalArgumentException();
        } else {
            LogUtil.e(TAG, scene.toString());
        }
        this.context = context;
        this.scene =  scene;
        this.layers = new DynamicLogoView[scene.logoInfos.length];
        for (int i = 0; i < scene.logoInfos.length; i++) {
            this.layers[i] = new DynamicLogoView(context, scene.logoInfos[i], scale);
        }
    }

    /**
     * 展示当前画面的所有logo
     * @param mediaTime 媒体播放进度
     * @param playTime 当前播放时间
     */
    public void updatePlayback(long mediaTime, long playTime) {
        if(duration <= 0) {
            return;
        }
        // With a positive loopCount the cycles stop after loopCount full durations from startTime;
        // zero or a negative count means no end.
        long deadline = loopCount > 0 ? loopCount*duration + startTime : Long.MAX_VALUE;
        long cycleTime, playCount;
        boolean beforeDeadline;
        // A startTime of 0 means cycles follow the media position; otherwise they are measured
        // from startTime on the play clock. Example: duration 10, startTime 0 and mediaTime 25
        // give cycleTime 5 and playCount 2; with loopCount 2 the deadline is 20, so every layer is
        // hidden.
        if(startTime == 0) {
            cycleTime = mediaTime%duration;
            playCount = mediaTime/duration;
            beforeDeadline = mediaTime < deadline;
        } else {
            cycleTime = (playTime - startTime)%duration;
            playCount = (playTime - startTime)/duration;
            beforeDeadline = playTime < deadline;
        }
        for (LogoLayer layer : layers) {
            // A layer shows only before the deadline, in cycles from start up to but not including
            // end when end is nonzero, and strictly between inTimeSec and outTimeSec within the
            // cycle; all layers get the same result.
            if(!beforeDeadline || (scene.end != 0 && (playCount < scene.start || playCount >= scene.end))
                    || cycleTime <= scene.inTimeSec || cycleTime >= scene.outTimeSec) {
                hideLayer(layer);
            } else {
                showLayer(layer);
            }
        }
    }

    /**
     * 隐藏并唯一化logo的添加
     * @param layer 当前场景logo
     */
    private void hideLayer(LogoLayer layer) {
        // The set reports whether its state changed, so removeLogo and addLogo are called only on
        // a real change and repeated updates with the same outcome cost nothing.
        if(shownLayers.remove(layer)) {
            layer.removeLogo();
        }
    }
    /**
     * 显示并唯一化logo的添加
     * @param layer 当前场景logo
     */
    private void showLayer(LogoLayer layer) {
        if(shownLayers.add(layer)) {
            layer.addLogo();
        }
    }

    public void prepare() throws IllegalStateException {
        for (LogoLayer layer : layers) {
            layer.prepare();
        }
    }

    /**
     * A non-positive duration throws before any field changes, so the previous timing stays in
     * effect.
     */
    public void setTiming(long startTime, long duration, int count) throws IllegalArgumentException {
        if(duration <= 0) {
            throw new IllegalArgumentException();
        }
        this.startTime = startTime;
        this.duration = duration;
        this.loopCount = count;
    }

    public void setScaleMode(int scaleMode) {
        for (LogoLayer layer : layers) {
            layer.updateScaleMode(scaleMode);
        }
    }

    public void setVideoSize(int width, int height) {
        for (LogoLayer layer : layers) {
            layer.updateVideoSize(width, height);
        }
    }

    public void attachTo(ViewGroup vg) {
        for (LogoLayer layer : layers) {
            layer.setParentView(vg);
        }
    }

    public void updateViewSize(int width, int height) {
        for (LogoLayer layer : layers) {
            layer.updateViewSize(width, height);
        }
    }

    public void release() {
    }
}
