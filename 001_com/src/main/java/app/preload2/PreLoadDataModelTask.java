/*
 * Preload worker that, for the first view model in a ready batch, reads the cover id from its
 * action. It builds a default LoadRequest for that id that allows the cache but not the network,
 * then calls logRequest. It reports the whole batch finished right away, so the scheduler clears
 * every item in it from its ready set, not only the one handled.
 */
package app.preload2;

import android.text.TextUtils;

import app.cache.CoverDetailDataPipes;
import app.cache.LoadRequest;
import app.detail2.DetailPageUtils;
import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.util.Set;

/**
 * 加载数据模型
 */
class PreLoadDataModelTask implements PreLoadManager.PreLoadWorker {

    /**
     * A null model, or an action without a cover id, yields no request.
     */
    private void loadDataModel(TvViewModel<?> viewModel) {
        if (viewModel == null) {
            return;
        }
        String coverId = DetailPageUtils.getActionArgValue(viewModel.resolveAction());
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        var logTag = "PreLoadDataModelWorker";
        TVCommonLog.i(logTag, "loadDataModel: coverId=" + coverId);
        LoadRequest.createDefault()
                .setTag(coverId)
                .setNoCache(false)
                .setNoNetwork(true)
                .setFallback(ClientSceneProxy.isDetailPageFocusBgBlue())
                .setCoverId(coverId)
                .setSource(CoverDetailDataPipes.getInstance().getModelSource())
                .logRequest();
    }

    @Override
    public void execute(Set<TvViewModel<?>> readyItems, PreLoadManager.PreLoadCallback callback) {
        // Runs synchronously, so onFinished is called before execute returns.
        loadDataModel(CollectionUtils.getFirstOrNull(readyItems));
        callback.onFinished(this, readyItems);
    }

}
