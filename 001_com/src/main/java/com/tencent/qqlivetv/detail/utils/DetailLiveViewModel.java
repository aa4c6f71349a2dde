package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.tencent.qqlivetv.detail.base.logic.DetailTaskRunner;
import com.tencent.qqlivetv.detail.page.model.DetailLiveModel;

public class DetailLiveViewModel extends DetailPageAndroidViewModel {

    /**
     * The field is volatile because it is written on the task runner thread and read and cleared
     * from other threads.
     */
    private volatile DetailLiveModel liveModel = null;
    private final MutableLiveData<DetailLiveModel> liveModelData = new MutableLiveData<>();

    public DetailLiveViewModel(Application application) {
        super(application);
        // The title follows whichever model is posted, and becomes null when the model is cleared.
        titleData.addSource(liveModelData, this::onModelChanged);
    }

    private void onModelChanged(DetailLiveModel model) {
        LiveControlInfo info = model == null ? null : model.getControlInfo();
        String title = info == null ? null : info.title;
        TVCommonLog.i("DetailLiveViewModel", "title = [" + title + "]");
        titleData.setValue(title);
    }

    public void deliverData(LiveDetailPageContent curPageContent, String pageId) {
        // Content with no control info or an empty coverId is logged and dropped, so the model
        // stays as it was.
        if (curPageContent.coverControlInfo == null) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: coverControlInfo is NULL");
        } else if (TextUtils.isEmpty(curPageContent.coverControlInfo.coverId)) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: empty coverId");
        } else {
            String coverId = curPageContent.coverControlInfo.coverId;
            TVCommonLog.isDebug();
            DetailTaskRunner.execute(() -> createOrUpdateModel(coverId, pageId, curPageContent));
        }
    }

    /**
     * Only the first delivery creates the model; later ones update it in place and keep the first
     * coverId and pageId.
     */
    private void createOrUpdateModel(String coverId, String pageId, LiveDetailPageContent content) {
        DetailLiveModel model = liveModel;
        if (model == null) {
            TVCommonLog.i("DetailLiveViewModel", "deliverData: creating a new model");
            model = new DetailLiveModel(coverId, pageId);
            liveModel = model;
        }
        model.updateData(content);
        // The same instance is posted again after every update so observers learn the data
        // changed.
        liveModelData.a(model);
    }

    @Deprecated
    public DetailLiveModel getLiveModel() {
        return liveModel;
    }

    public LiveData<DetailLiveModel> getLiveModelData() {
        return liveModelData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The field is cleared first so later reads see null, then the model is released and
        // observers get null.
        DetailLiveModel model = liveModel;
        liveModel = null;
        if (model != null) {
            model.release();
            liveModelData.a((DetailLiveModel) null);
        }
    }

}
