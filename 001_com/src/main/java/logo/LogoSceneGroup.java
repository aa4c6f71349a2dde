/*
 * Builds one LogoScene per entry of a scene group config and forwards each call to all of them.
 * update first filters by tags: when the group has tags, the main or sub string chosen by
 * group.type must equal one of them, otherwise no scene receives the playback update. setTiming
 * gives every scene the group's duration and repeat count, with the start time chosen by runMode.
 */
package logo;

import android.content.Context;
import android.view.ViewGroup;

import logo.data.SceneGroup;
import util.LogUtil;

/**
 * 对应logo配置里的一组视频画面场景
 */
public class LogoSceneGroup {
    private static final String TAG = "TVKDynamicsLogo[TVKDynamicLogoSceneGroup]";

    private LogoScene[] scenes;
    private SceneGroup group;
    
    /**
     * @param context 当前展示画面依赖的上下文
     * @param group 当前画面组包含的logo场景
     * @param scale 缩放系数
     * @throws IllegalArgumentException 参数设置错误
     */
    public LogoSceneGroup(Context context, SceneGroup group, int scale) throws IllegalArgumentException {
        if(group == null || group.scenes == null || group.scenes.length <= 0) {
            throw new IllegalArgumentException();
        } else {
            LogUtil.e(TAG, group.toString());
        }
        this.group = group;
        this.scenes = new LogoScene[group.scenes.length];
        for (int i = 0; i < group.scenes.length; i++) {
            // Each scene takes its scale from group.scale.
            this.scenes[i] = new LogoScene(context, group.scenes[i], group.scale);
        }
    }

    /**
     * 按标签筛选后分发播放进度
     * @param mediaTime 播放进度
     * @param time 当前播放时间
     * @param main type为0时用于匹配标签的类型
     * @param sub type为1时用于匹配标签的类型
     */
    public void update(long mediaTime, long time, String main, String sub) {
        String[] tags = group.tags;
        // A group without tags passes every update through, while a tagged group whose type is
        // neither 0 nor 1 blocks every update. A null logoType never matches, since equals(null)
        // is false.
        if(tags != null && tags.length > 0) {
            String logoType;
            switch (group.type) {
                case 0: {
                    logoType = main;
                    break;
                }
                case 1: {
                    logoType = sub;
                    break;
                }
                default: {
                    return;
                }
            }
            boolean contains = false;
            for (String tag : tags) {
                if (tag.equals(logoType)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                return;
            }
        }
        for (LogoScene scene : scenes) {
            // Null entries are skipped in every loop of this class, though the constructor fills
            // each slot.
            if(scene != null) {
                scene.updatePlayback(mediaTime, time);
            }
        }
    }

    public void prepare() throws IllegalStateException {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.prepare();
            }
        }
    }

    /**
     * 根据runMode设置播放进度
     * @param mediaTime 媒体播放进度
     * @throws IllegalArgumentException 参数错误
     */
    public void setTiming(long mediaTime) throws IllegalArgumentException {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                // With runMode 1 the start is 0, so scenes follow the media position; otherwise
                // the current mediaTime becomes the anchor and the time argument of update drives
                // the cycle, and a mediaTime of 0 acts like runMode 1. If durationSec is not
                // positive the first scene throws and the remaining scenes keep their old timing.
                scene.setTiming(group.runMode == 1 ? 0 : mediaTime, group.durationSec, group.repeat);
            }
        }
    }

    public void setScaleMode(int scaleMode) {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.setScaleMode(scaleMode);
            }
        }
    }

    public void setVideoSize(int width, int height) {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.setVideoSize(width, height);
            }
        }
    }

    public void attachTo(ViewGroup vg) {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.attachTo(vg);
            }
        }
    }

    public void updateViewSize(int width, int height) {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.updateViewSize(width, height);
            }
        }
    }

    public void release() {
        for (LogoScene scene : scenes) {
            if(scene != null) {
                scene.release();
            }
        }
    }
}
