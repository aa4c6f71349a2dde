/*
 * Process-wide singleton that owns the scene data host and the config services built on it. Five
 * services are created with the manager; others are created on first request by exact class and
 * appended by replacing the immutable list. It also derives deduplicated report ids from the scene
 * list. Named switches are resolved from a scene entry first and the global config second.
 */
package app.scene;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.config2.LiveDataTransforms;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 配置运营管理类
 */
public class SceneOperateManager {

    private final SceneOperateHost sceneHost;

    /**
     * Replaced, never mutated: getOrCreateService swaps in a new unmodifiable copy, so code
     * iterating the old list is unaffected.
     */
    private List<SceneConfigBase> services;

    private final LiveData<List<SceneOperateInfo>> sceneLiveData;
    private final LiveData<ArrayList<String>> reportInfoLiveData;

    private static class SingletonHolder {
        private static final SceneOperateManager INSTANCE = new SceneOperateManager();

        private SingletonHolder() {  }
    }

    private SceneOperateManager() {
        sceneHost =  new ClientSceneLocalSource();
        services = Collections.unmodifiableList(new ArrayList<>(createServices(sceneHost)));
        sceneLiveData = sceneHost.getSceneLiveData();
        // Mapped lazily: the ids are computed only while something observes this LiveData.
        reportInfoLiveData = LiveDataTransforms.distinctUntilChanged(
                Transformations.map(sceneLiveData, this::extractReportInfos));
    }

    public static SceneOperateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static List<SceneConfigBase> createServices(SceneOperateHost host) {
        return Arrays.asList(
                new PlayOptimizeConfig(host),
                new AsyncUiOptConfig(host),
                new ChannelListToHomeConfig(host),
                new DetailToHomeConfig(host),
                new MemorySpongeConfig(host)
        );
    }

    private ArrayList<String> extractReportInfos(List<SceneOperateInfo> sceneOperateInfos) {
        ArrayList<String> reportIds = new ArrayList<>();
        // Keeps ids from report_info key 3 in first-seen order, skipping null entries, empty ids
        // and repeats, so ids a, empty, a, b give [a, b].
        for (SceneOperateInfo scene : TvVideoUtils.toNotNullList(sceneOperateInfos)) {
            if (scene == null || scene.report_info == null) {
                continue;
            }
            if (scene.report_info.containsKey(3)) {
                String reportId = scene.report_info.get(3);
                if (!TextUtils.isEmpty(reportId) && !reportIds.contains(reportId)) {
                    reportIds.add(reportId);
                }
            }
        }
        return reportIds;
    }

    private int isCfgSwitchEnabled(String globalCfgName) {
        return getSceneOpenValue(globalCfgName, true);
    }

    private int getSceneOpenValue(String globalCfgName, boolean validate) {
        // Reads the current LiveData value rather than the snapshot list; an empty or missing list
        // gives -1.
        List<SceneOperateInfo> sceneList = TvVideoUtils.toNotNullList(sceneHost.getSceneLiveData().getValue());
        if (sceneList == null || sceneList.isEmpty()) {
            return -1;
        }

        SceneOperateInfo current = null;
        for (SceneOperateInfo scene : sceneList) {
            // Uses the first entry whose position id equals the switch name, with empty page and
            // location ids.
            if (scene != null && SceneOperateUtils.matchesScene(scene, globalCfgName, "", "")) {
                current = scene;
                break;
            }
        }

        JSONObject json = SceneOperateUtils.parseSceneJson(current);
        if (json == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ClientSceneOperateManager", "isClientSceneOpened:json invalid, globalCfgName=" + globalCfgName);
            }
            return -1;
        }
        // The switch is read from the key named like the config itself. With validate, anything
        // but 0, 1 or -1 becomes -1, so 2 gives -1.
        int value = json.optInt(globalCfgName, -1);
        if (!validate || value == 0 || value == 1 || value == -1) {
            return value;
        }
        return -1;
    }

    /**
     * 得到场景运营的配置值，然后通过配置获取开启状态。
     *
     * @param globalCfgName 已有的配置
     * @return 是否开启：true表示开启，false表示关闭
     */
    public boolean isCfgEnable(String globalCfgName) {
        int expVal = isCfgSwitchEnabled(globalCfgName);
        // -1 covers no scene list, no matching entry, bad JSON, a missing key and an invalid
        // value; only then does the global config decide, where only 1 enables.
        if (expVal != -1) {
            TVCommonLog.i("ClientSceneOperateManager", "isCfgEnable: expVal: " + expVal +", cfg: " + globalCfgName);
            return expVal != 0;
        }
        return  ConfigManager.getInstance().getConfigIntValue(globalCfgName) == 1;
    }

    public boolean isCfgEnableWithDefault(String globalCfgName, int defaultVal) {
        int expVal = isCfgSwitchEnabled(globalCfgName);
        if (expVal != -1) {
            TVCommonLog.i("ClientSceneOperateManager", "isCfgEnable: expVal: " + expVal +", cfg: " + globalCfgName);
            return expVal != 0;
        }
        // defaultVal only applies when the global config lacks the key; it plays no part while a
        // scene value of 0 or 1 exists.
        return  ConfigManager.getInstance().getConfigIntValue(globalCfgName, defaultVal) == 1;
    }

    public LiveData<List<SceneOperateInfo>> getSceneLiveData() {
        return sceneLiveData;
    }

    LiveData<ArrayList<String>> getReportInfoLiveData() {
        return reportInfoLiveData;
    }

    public List<String> getReportInfos() {
        // Recomputes from the host's snapshot list on each call, without needing an observer.
        return extractReportInfos(sceneHost.getSceneList());
    }

    List<String> getCachedReportInfos() {
        // Last value the mapped LiveData produced; it has none while nothing observes it.
        return TvVideoUtils.toNotNullList(reportInfoLiveData.getValue());
    }

    protected <T extends SceneConfigBase> T getOrCreateService(Class<T> type, SceneCreator<T> creator) {
        for (SceneConfigBase existing : services) {
            // Exact class match, so a subclass of type is not returned for it.
            if (existing.getClass() == type) {
                @SuppressWarnings("unchecked")
                T cached = (T) existing;
                return cached;
            }
        }

        T created = creator.create(sceneHost);
        List<SceneConfigBase> updated = new ArrayList<>(services);
        updated.add(created);
        services = Collections.unmodifiableList(updated);
        return created;
    }

    protected boolean isSceneValid() {
        return sceneHost.isSceneDataReady();
    }

    protected void registerListener(DataChangedListener listener) {
        sceneHost.addListener(listener);
    }

    protected void reloadScene() {
        sceneHost.reload();
    }

    protected void invalidateCache() {
        sceneHost.clearCache();
    }

    protected void resetScene() {
        sceneHost.reset();
    }

    /**
     * Drops the pending data-change listener (an open jump's, which holds its activity), so it
     * neither fires nor is kept after the app exits.
     */
    public void release() {
        sceneHost.addListener(null);
    }

}
