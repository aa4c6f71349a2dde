/*
 * View model for a live detail page. deliverData checks the content, then on DetailTaskRunner
 * either creates the single LivePageModel on first use or feeds the new content into the existing
 * one, and posts the model to liveModelData. The constructor wires liveModelData into the
 * inherited titleData, so each posted model sets the title from its control info. onCleared drops
 * the model, resets it and posts null, which also turns the title null.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.tencent.qqlivetv.detail.base.logic.DetailTaskRunner;

import app.detail.LivePageModel;

public class DetailLiveViewModel extends DetailPageAndroidViewModel {

    /**
     * volatile because createOrUpdateModel writes it on the task runner thread while getLiveModel
     * and onCleared read it elsewhere.
     */
    private volatile LivePageModel liveModel = null;
    private final MutableLiveData<LivePageModel> liveModelData = new MutableLiveData<>();

    public DetailLiveViewModel(Application application) {
        super(application);
        titleData.addSource(liveModelData, this::onModelChanged);
    }

    private void onModelChanged(LivePageModel model) {
        // A null model, as posted by onCleared, or a model without control info yields a null
        // title.
        LiveControlInfo info = model == null ? null : model.getLiveControlInfo();
        String title = info == null ? null : info.title;
        TVCommonLog.i("DetailLiveViewModel", "title = [" + title + "]");
        titleData.setValue(title);
    }

    public void deliverData(LiveDetailPageContent curPageContent, String pageId) {
        // Content without control info or with an empty pid is only logged, and no model is
        // created or updated.
        if (curPageContent.liveControlInfo == null) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: coverControlInfo is NULL");
        } else if (TextUtils.isEmpty(curPageContent.liveControlInfo.pid)) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: empty coverId");
        } else {
            String coverId = curPageContent.liveControlInfo.pid;
            TVCommonLog.isDebug();
            // The work runs off the calling thread, which is why the result is published with
            // postValue rather than setValue.
            DetailTaskRunner.execute(() -> createOrUpdateModel(coverId, pageId, curPageContent));
        }
    }

    private void createOrUpdateModel(String coverId, String pageId, LiveDetailPageContent content) {
        LivePageModel model = liveModel;
        if (model == null) {
            TVCommonLog.i("DetailLiveViewModel", "deliverData: creating a new model");
            // The third argument is the one app.detail2.DetailLiveViewModel passes (its allowRefresh, false).
            model = new LivePageModel(coverId, pageId, false);
            liveModel = model;
        }
        // An existing model is reused, so the coverId and pageId passed on later calls are not
        // applied; only the content is updated.
        model.setData(content);
        liveModelData.postValue(model);
    }

    @Deprecated
    public LivePageModel getLiveModel() {
        return liveModel;
    }

    public LiveData<LivePageModel> getLiveModelData() {
        return liveModelData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The field is cleared first so later reads see null, then the model is reset and
        // observers get null.
        LivePageModel model = liveModel;
        liveModel = null;
        if (model != null) {
            model.resetState();
            liveModelData.postValue(null);
        }
    }

}
