/*
 * Base for configs that follow one scene entry. The constructor narrows the host's scene list to
 * the first entry matching configKey, page and location, and observes it forever. Each update is
 * stored and onSceneChanged is called. getSceneInfo asks for a reload and returns the stored
 * entry.
 */
package app.scene;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Collections;
import java.util.List;

public abstract class SceneConfigBase {

    public static final Object EMPTY = Collections.emptyList();

    public final String mainPageId;
    public final String locationId;
    public final String configKey;

    /**
     * EMPTY is not a SceneOperateInfo and marks that no update has arrived yet; after one, null
     * means no matching entry.
     */
    private volatile Object cachedInfo = EMPTY;

    private final SceneOperateHost sceneHost;

    public SceneConfigBase(SceneOperateHost sceneHost,
                           String mainPage,
                           String locationId,
                           String configKey) {
        this.mainPageId = mainPage;
        this.locationId = locationId;
        this.configKey = configKey;
        this.sceneHost = sceneHost;
        LiveData<List<SceneOperateInfo>> rawLiveData = sceneHost.getSceneLiveData();
        LiveData<SceneOperateInfo> filterInfoLiveData = Transformations.map(rawLiveData, this::findSceneInfo);

        // If the host's LiveData already has a value, this dispatches at once, so onSceneChanged
        // can run inside this constructor, before subclass field initializers.
        filterInfoLiveData.observeForever(this::onSceneInfoChanged);
    }

    private SceneOperateInfo findSceneInfo(List<SceneOperateInfo> list) {
        for (SceneOperateInfo info : list) {
            if (info != null && SceneOperateUtils.matchesScene(info, configKey, mainPageId, locationId)) {
                return info;
            }
        }
        return null;
    }

    private void onSceneInfoChanged(SceneOperateInfo info) {
        cachedInfo = info;
        onSceneChanged();
    }

    protected abstract void onSceneChanged();

    protected void requestRefresh() {
        sceneHost.reload();
    }

    public SceneOperateInfo getSceneInfo() {
        requestRefresh();
        return TvVideoUtils.castIfInstance(cachedInfo, SceneOperateInfo.class);
    }

}
