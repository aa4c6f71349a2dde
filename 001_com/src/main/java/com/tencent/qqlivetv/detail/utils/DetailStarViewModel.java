/*
 * View model for a star detail page. deliverData checks the page content, then on DetailTaskRunner
 * either creates the single StarPageModel on first use or updates the existing one, and posts the
 * model to starModelData. The constructor links starModelData to the inherited titleData, so each
 * posted model sets the title to its star name. onCleared drops and resets the model and posts
 * null, which clears the title.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.tencent.qqlivetv.detail.base.logic.DetailTaskRunner;

import app.detail.StarPageModel;

public class DetailStarViewModel extends DetailPageAndroidViewModel {
    /**
     * volatile because createOrUpdateModel writes it on the task runner thread while onCleared
     * reads and clears it.
     */
    private volatile StarPageModel starModel = null;
    private final MutableLiveData<StarPageModel> starModelData = new MutableLiveData<>();

    public DetailStarViewModel(Application application) {
        super(application);
        titleData.addSource(starModelData, this::onModelChanged);
    }

    private void onModelChanged(StarPageModel model) {
        StarDetailControlInfo info = model == null ? null : model.getControlInfo();
        // A null model or missing control info gives a null title.
        String title = info == null ? null : info.starname;
        TVCommonLog.i("DetailStarViewModel", "starName = [" + title + "]");
        titleData.setValue(title);
    }

    public void deliverData(StarDetailPageContent curPageContent, String pageId, boolean isSimpleSecondPage) {
        // Content missing either part is logged and dropped; the star id (name_id) then serves as the model's
        // id.
        if (curPageContent.curPageContent == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: curPageContent is NULL");
        } else if (curPageContent.controlInfo == null) {
            TVCommonLog.w("DetailStarViewModel", "deliverData: controlInfo is NULL");
        } else {
            String coverId = curPageContent.controlInfo.name_id;
            TVCommonLog.isDebug();
            // Model work runs on DetailTaskRunner, so the model is published with postValue.
            DetailTaskRunner.execute(() -> createOrUpdateModel(coverId, pageId, curPageContent, isSimpleSecondPage));
        }
    }

    private void createOrUpdateModel(String coverId, String pageId, StarDetailPageContent content,
                                     boolean isSimpleSecondPage) {
        // Only the first call builds a model; later calls keep its original ids and only update
        // content and flags.
        StarPageModel model = starModel;
        if (model == null) {
            TVCommonLog.i("DetailStarViewModel", "deliverData: creating a new model");
            // The third argument is the one app.detail2.DetailStarViewModel passes (its allowRefresh, false).
            model = new StarPageModel(coverId, pageId, false);
            starModel = model;
        }

        model.setData(content);
        // Each delivery refreshes the simple-second-page flag and sets loading to false before the
        // model is posted.
        model.setSimpleSecondPage(isSimpleSecondPage);
        model.setLoading(false);
        starModelData.postValue(model);
    }

    public LiveData<StarPageModel> getStarModelData() {
        return starModelData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        StarPageModel model = starModel;
        // The field is nulled before the reset, so a later createOrUpdateModel builds a new model
        // rather than reusing the reset one.
        starModel = null;
        if (model != null) {
            model.resetState();
            starModelData.postValue((StarPageModel) null);
        }
    }
}
