/*
 * Holds the star detail page model, publishes it through LiveData, and derives the page title from
 * the star name in its control info. deliverData checks the incoming content, then in a task
 * posted through DataMessenger reuses or creates the single StarPageModel, fills it and posts it.
 * titleData follows modelLiveData through addSource. onCleared resets the model and posts null.
 */
package app.detail2;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;

import app.data.DataMessenger;

import app.detail.StarPageModel;

public class DetailStarViewModel extends BaseViewModel {

    private final MutableLiveData<StarPageModel> modelLiveData = new MutableLiveData<>();
    /**
     * Written inside the posted task and read in onCleared, hence volatile. It is created on the
     * first valid delivery and reused afterwards.
     */
    private volatile StarPageModel detailModel = null;

    public DetailStarViewModel(Application app) {
        super(app);
        titleData.addSource(modelLiveData, this::updateStarName);
    }

    private void updateStarName(StarPageModel detailModel) {
        // A null model or missing control info gives a null title.
        StarDetailControlInfo controlInfo = detailModel == null ? null : detailModel.getControlInfo();
        String starName = controlInfo == null ? null : controlInfo.starname;
        TVCommonLog.i("DetailStarViewModel", "starName = [" + starName + "]");
        titleData.setValue(starName);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The field is cleared before the reset, so a posted task that runs afterwards sees null
        // and builds a fresh model.
        StarPageModel old = detailModel;
        detailModel = null;
        if (old != null) {
            old.resetState();
            modelLiveData.postValue(null);
        }
    }

    public void deliverData(StarDetailPageContent content, String referPageId, boolean isLite) {
        // content must not be null. Missing page content or control info drops the delivery with a
        // warning, and nothing is posted.
        if (content.curPageContent == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: curPageContent is NULL");
            return;
        }
        StarDetailControlInfo controlInfo = content.controlInfo;
        if (controlInfo == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: controlInfo is NULL");
            return;
        }

        String modelId = controlInfo.name_id;
        TVCommonLog.isDebug();

        // Repeated deliveries post the same model instance with new data. modelId, referPageId and
        // allowRefresh are taken only when the model is created, so the first delivery fixes them.
        DataMessenger.post(() -> {
            StarPageModel detailModel = this.detailModel;
            if (detailModel == null) {
                TVCommonLog.i("DetailStarViewModel", "deliverData: creating a new model");
                this.detailModel = detailModel = new StarPageModel(modelId, referPageId, allowRefresh);
            }
            detailModel.setData(content);
            detailModel.setLoading(isLite);
            detailModel.setHasMore(false);
            modelLiveData.postValue(detailModel);
        });
    }

    public LiveData<StarPageModel> getModelLiveData() {
        return modelLiveData;
    }
}
