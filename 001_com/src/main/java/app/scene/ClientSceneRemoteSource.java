/*
 * Scene host that loads the scene operate list from the network with a single report-only request.
 * The request is started from clearCache. loadState holds the request from the moment it is sent,
 * so later calls are ignored while one is pending or has succeeded. The response callback
 * publishes the list through sceneLiveData on success, or clears loadState on failure so that a
 * later clearCache can retry. reset cancels any request and drops the data. getSceneList,
 * addListener and reload do not use the network data.
 */
package app.scene;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class ClientSceneRemoteSource implements SceneOperateHost {
    /**
     * A non-null value means a request has been sent and has not failed or been reset.
     */
    public final AtomicReference<ClientSceneOpRequest> loadState = new AtomicReference<>();
    public final MutableLiveData<List<SceneOperateInfo>> sceneLiveData = new MutableLiveData<>();

    @Override
    public void addListener(DataChangedListener sceneRequestListener) {
    }

    @Override
    public void reload() {
    }
    @Override
    public void clearCache() {
        // Without a device GUID, no request is made and loadState stays null.
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            com.lanvenex.utils.log.TVCommonLog.i("ClientSceneRemoteSource", "load guid is empty,ignore!");
        } else if (loadState.get() != null) {
            com.lanvenex.utils.log.TVCommonLog.i("ClientSceneRemoteSource", "load already,ignore!");
        } else {
            ClientSceneOpRequest request = new ClientSceneOpRequest();
            // A second thread can pass the get() check at the same time, so compareAndSet lets
            // only one request through. The losing thread logs a message and never sends its
            // request object.
            if (loadState.compareAndSet(null, request)) {
                request.setReportCgiOnly(true);
                InterfaceTools.netWorkService().getOnSubThread(request, new SceneResponseCallback());
                return;
            }
            com.lanvenex.utils.log.TVCommonLog.i("ClientSceneRemoteSource", "load: already request server update！");
        }
    }

    @Override
    public List<SceneOperateInfo> getSceneList() {
        return Collections.emptyList();
    }

    @Override
    public LiveData<List<SceneOperateInfo>> getSceneLiveData() {
        return sceneLiveData;
    }

    @Override
    public void reset() {
        ClientSceneOpRequest temp = loadState.getAndSet(null);
        if (temp != null) {
            temp.cancel();
        }
        // Null rather than an empty list, so isSceneLoaded stays false until a new request answers.
        sceneLiveData.setValue(null);
    }

    @Override
    public boolean isSceneLoaded() {
        // Both conditions are needed. After reset, loadState is null and the data is null. After a
        // failure, loadState is null but older data may remain.
        return loadState.get() != null && sceneLiveData.getValue() != null;
    }

    @Override
    public boolean isSceneDataReady() {
        return isSceneLoaded();
    }

    private class SceneResponseCallback extends ITVResponse<ArrayList<SceneOperateInfo>> {
        private SceneResponseCallback() {
        }

        @Override
        public void onSuccess(ArrayList<SceneOperateInfo> response, boolean isCache) {
            // Wrapped as unmodifiable so observers cannot alter the shared list.
            ClientSceneRemoteSource.this.sceneLiveData.setValue(Collections.unmodifiableList(TvVideoUtils.toNotNullList(response)));
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            // Leaves sceneLiveData as it was. Clearing loadState alone makes isSceneLoaded false
            // and reopens clearCache for a retry.
            ClientSceneRemoteSource.this.loadState.set(null);
        }
    }
}
