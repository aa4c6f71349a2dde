/*
 * Holds the cover detail page model for a detail screen and exposes it as LiveData. deliverData2
 * checks the incoming content, then hands work to DetailTaskRunner.execute, which builds or reuses
 * one CoverDetailPageModel, stores it in the volatile pageModel field and passes it to
 * pageModelLiveData. Changes to pageModelLiveData feed titleData through updateTitle.
 * updatePageModel swaps in a model changed elsewhere, and reset, which onCleared also runs,
 * releases the current model and sends null. In lite mode, hasContent also looks at the model's
 * list.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Application;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverDetailPageContent;
import com.tencent.qqlivetv.detail.base.logic.DetailTaskRunner;
import com.tencent.qqlivetv.detail.data.item.DetailListItem;
import com.tencent.qqlivetv.detail.data.model.CoverDetailPageModel;

import java.util.List;

public class DetailCoverViewModel extends DetailPageAndroidViewModel {

    private static final String TAG = "DetailCoverViewModel";

    /**
     * Volatile so that a value written by the task given to DetailTaskRunner is seen by readers on
     * other threads; each method copies it to a local once and works on that copy.
     */
    private volatile CoverDetailPageModel pageModel = null;
    private final MutableLiveData<CoverDetailPageModel> pageModelLiveData = new MutableLiveData<>();

    public DetailCoverViewModel(Application application) {
        super(application);
        // Each value reaching pageModelLiveData is mapped to a title by updateTitle, so the title
        // follows the model without a separate setter.
        titleData.addSource(pageModelLiveData, this::updateTitle);
    }

    private void updateTitle(CoverDetailPageModel pageModel) {
        // A null model or missing control info yields a null title rather than an exception.
        CoverControlInfo coverControlInfo = pageModel == null ? null : pageModel.getCoverControlInfo();
        String title = coverControlInfo != null ? coverControlInfo.title : null;
        TVCommonLog.i(TAG, "title = [" + title + "]");
        titleData.setValue(title);
    }

    /**
     * 传入CoverDetailPageContent后，会异步创建好初始的Model，getPageModel()或getPageModelLiveData()会获取到该Model
     */
    public void deliverData2(CoverDetailPageContent content, String reqRef) {
        // content itself must be non-null; only its control info and cover id are checked, and a
        // failed check logs a warning and drops the delivery.
        if (content.coverControlInfo == null) {
            TVCommonLog.w(TAG, "deliverData: coverControlInfo is NULL");
            return;
        }
        if (TextUtils.isEmpty(content.coverControlInfo.coverId)) {
            TVCommonLog.w(TAG, "deliverData: empty coverId");
            return;
        }
        final String coverId = content.coverControlInfo.coverId;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "deliverData() called with: coverId = [" + coverId + "]");
        }
        // coverId is read before the hand-off, so the task uses the id that passed the checks.
        DetailTaskRunner.execute(() -> deliverContent(coverId, reqRef, content));
    }

    private void deliverContent(String coverId, String reqRef, CoverDetailPageContent content) {
        TVCommonLog.i(TAG, "deliverData: creating a new model");
        // Reading the field once keeps the null check and the later calls on the same instance,
        // even if reset clears the field in between.
        CoverDetailPageModel pageModel = this.pageModel; // use local var
        // An existing model is reused: its coverId and reqRef stay as first given and only the
        // content changes. Example: deliveries for cover A and then cover B leave a model built
        // for A holding B's content until reset clears it.
        if (pageModel == null) {
            TVCommonLog.i(TAG, "deliverData: new model");
            pageModel = new CoverDetailPageModel(coverId, reqRef, isLite);
            this.pageModel = pageModel;
        }
        pageModel.setContent(content);
        pageModelLiveData.a(pageModel);
    }

    /**
     * 在外部修改了Model的情况下，同步到VM
     */
    public void updatePageModel(CoverDetailPageModel model) {
        TVCommonLog.i(TAG, "updatePageModel, pageModel=" + model);
        this.pageModel = model;
        pageModelLiveData.a(model);
    }

    /**
     * @deprecated 不推荐使用
     */
    @Deprecated
    public CoverDetailPageModel getPageModel() {
        return this.pageModel;
    }

    /**
     * 外部应该使用此观察
     */
    public LiveData<CoverDetailPageModel> getPageModelLiveData() {
        return pageModelLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        reset();
    }

    public void reset() {
        TVCommonLog.i(TAG, "reset");
        // Clearing the field before release means a second reset finds null and does not release
        // the same model twice; null is sent to observers only when a model existed.
        CoverDetailPageModel model = pageModel;
        pageModel = null;
        if (model != null) {
            model.release();
            pageModelLiveData.a((CoverDetailPageModel) null);
        }
    }

    @Override
    public boolean hasContent() {
        final boolean hasContent = super.hasContent();
        // Only lite mode falls back on the model: a non-empty list from getListLiveData().a()
        // counts as content and also calls setVisible(true), while an empty or null list leaves
        // the base result.
        if (!hasContent && isLite) {
            CoverDetailPageModel model = pageModel;
            if (model != null) {
                List<DetailListItem> list = model.getListLiveData().a();
                if (list != null && !list.isEmpty()) {
                    setVisible(true);
                    return true;
                }
            }
        }
        return hasContent;
    }
}
