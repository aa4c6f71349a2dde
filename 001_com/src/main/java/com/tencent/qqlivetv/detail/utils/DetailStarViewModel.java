package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.tencent.qqlivetv.detail.base.logic.DetailTaskRunner;
import com.tencent.qqlivetv.detail.page.model.DetailStarModel;

public class DetailStarViewModel extends DetailPageAndroidViewModel {
    private volatile DetailStarModel starModel = null;
    private final MutableLiveData<DetailStarModel> starModelData = new MutableLiveData<>();

    public DetailStarViewModel(Application application) {
        super(application);
        titleData.addSource(starModelData, this::onModelChanged);
    }

    private void onModelChanged(DetailStarModel model) {
        StarDetailControlInfo info = model == null ? null : model.getControlInfo();
        String title = info == null ? null : info.starName;
        TVCommonLog.i("DetailStarViewModel", "starName = [" + title + "]");
        titleData.setValue(title);
    }

    public void deliverData(StarDetailPageContent curPageContent, String pageId, boolean isSimpleSecondPage) {
        // Content missing either part is logged and dropped; the starId then serves as the model's
        // id.
        if (curPageContent.curPageContent == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: curPageContent is NULL");
        } else if (curPageContent.controlInfo == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: controlInfo is NULL");
        } else {
            String coverId = curPageContent.controlInfo.starId;
            TVCommonLog.isDebug();
            DetailTaskRunner.execute(() -> createOrUpdateModel(coverId, pageId, curPageContent, isSimpleSecondPage));
        }
    }

    /**
     * Only the first call creates the model; later calls update the same instance and keep its
     * first ids.
     */
    private void createOrUpdateModel(String coverId, String pageId, StarDetailPageContent content,
                                     boolean isSimpleSecondPage) {
        DetailStarModel model = starModel;
        if (model == null) {
            TVCommonLog.i("DetailStarViewModel", "deliverData: creating a new model");
            model = new DetailStarModel(coverId, pageId);
            starModel = model;
        }

        model.updateData(content);
        model.setSimpleSecondPage(isSimpleSecondPage);
        // Loading is turned off only after the data and the page flag are set, so observers see a
        // complete model.
        model.setLoading(false);
        // Posting the same instance is how observers are told of each update.
        starModelData.postValue(model);
    }

    public LiveData<DetailStarModel> getStarModelData() {
        return starModelData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The field is cleared before the model is released so no other thread picks up a released
        // model.
        DetailStarModel model = starModel;
        starModel = null;
        if (model != null) {
            model.release();
            starModelData.postValue((DetailStarModel) null);
        }
    }
}
