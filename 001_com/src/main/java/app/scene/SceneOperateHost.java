/*
 * Source of scene data: the scene list as LiveData and as a snapshot, readiness checks, a change
 * listener, and reload, clear and reset.
 */
package app.scene;

import androidx.lifecycle.LiveData;

import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;

import java.util.List;

/**
 * 场景数据宿主接口
 */
interface SceneOperateHost {
    LiveData<List<SceneOperateInfo>> getSceneLiveData();
    List<SceneOperateInfo> getSceneList();
    boolean isSceneDataReady();
    boolean isSceneLoaded();
    void addListener(DataChangedListener listener);
    void reload();
    void clearCache();
    void reset();
}
