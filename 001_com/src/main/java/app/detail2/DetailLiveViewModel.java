/*
 * Holds live detail page state and publishes it through LiveData. Page content delivered from
 * outside is wrapped in a single LivePageModel, which is created on the first delivery and reused
 * afterwards; the title is derived from the model's live control info. deliverPageContent checks
 * the content, sets the page info at once on the calling thread, and posts the model update
 * through DataMessenger. refreshLiveStatus rewrites the live status of the current content in
 * place and delivers it again with the last remembered async parameter. The pollingPending and
 * asyncParamPending flags record whether a status refresh happened and whether a later outside
 * delivery followed it; consumePendingRefresh reads them and may reset them.
 */
package app.detail2;

import app.data.DataMessenger;
import app.data.DataService;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.detail.LivePageModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.logic.ApplicationConfig;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DetailLiveViewModel
extends BaseViewModel {
    /**
     * Volatile because deliverModel writes it from a task posted through DataMessenger, while
     * refreshLiveStatus and onCleared read it directly.
     */
    private volatile LivePageModel liveModel = null;
    private final MutableLiveData<LivePageModel> liveModelData = new MutableLiveData<>();
    private final MutableLiveData<PageCommonInfo> pageInfoData = new MutableLiveData<>();
    /**
     * Each refresh posts the value before incrementing, so observers of liveStatusData see 0, 1, 2
     * and so on.
     */
    private final AtomicInteger refreshCounter = new AtomicInteger(0);
    private final MutableLiveData<Integer> liveStatusData = new MutableLiveData<>();
    /**
     * Set by a status refresh. Cleared only when consumePendingRefresh returns false.
     */
    private final AtomicBoolean pollingPending = new AtomicBoolean(false);
    /**
     * Set only when an outside delivery arrives while pollingPending is already set.
     */
    private final AtomicBoolean asyncParamPending = new AtomicBoolean(false);
    /**
     * Starts empty and is updated only by deliveries made with bl true, so a status refresh reuses
     * the parameter of the last outside delivery.
     */
    private String lastAsyncParam = "";

    public DetailLiveViewModel(Application application) {
        super(application);
        // The title is recomputed whenever liveModelData changes, including when it is set back to
        // null.
        this.titleData.addSource(this.liveModelData, virtualModelChanged -> this.updateTitle(virtualModelChanged));
    }

    private void updateTitle(LivePageModel livePageModel) {
        String string2 = null;
        LiveControlInfo liveControlInfo = livePageModel == null ? null : livePageModel.getLiveControlInfo();
        if (liveControlInfo != null) {
            string2 = liveControlInfo.title;
        }
        TVCommonLog.i("DetailLiveViewModel", "title = [" + string2 + "]");
        // When there is no model or no control info, the title becomes null.
        this.titleData.setValue(string2);
    }

    private void postRefreshCount() {
        // Posts the current count and advances it in one atomic step.
        this.liveStatusData.postValue(this.refreshCounter.getAndIncrement());
    }

    /**
     * Mutates the given content in place and returns that same object; null input gives null. It
     * replaces the tips with a fixed string resource and clears the highlight tips and remaining
     * time, so stale countdown text is not shown after the status changes.
     */
    private LiveDetailPageContent applyLiveStatus(LiveDetailPageContent liveDetailPageContent, int n) {
        if (liveDetailPageContent == null) {
            return null;
        }
        if (liveDetailPageContent.liveControlInfo != null) {
            TVCommonLog.i("DetailLiveViewModel", "prepareNewPageContent: changed: " + liveDetailPageContent.liveControlInfo.pid + " live status: from: " + liveDetailPageContent.liveControlInfo.live_status + ", to: " + n + ", title: " + liveDetailPageContent.liveControlInfo.title);
            liveDetailPageContent.liveControlInfo.live_status = n;
            liveDetailPageContent.liveControlInfo.live_tips = ApplicationConfig.getAppContext().getString(R.string.liveStatusChangedTips);
            liveDetailPageContent.liveControlInfo.highlight_tips = "";
            liveDetailPageContent.liveControlInfo.remainder_time = 0L;
        }
        return liveDetailPageContent;
    }

    /**
     * The model is created lazily with the pid and async parameter of the first delivery. Later
     * deliveries keep those values and only replace the data.
     */
    private void deliverModel(String string2, String string3, LiveDetailPageContent liveDetailPageContent) {
        LivePageModel livePageModel = this.liveModel;
        if (livePageModel == null) {
            TVCommonLog.i("DetailLiveViewModel", "deliverData: creating a new model");
            livePageModel = new LivePageModel(string2, string3, allowRefresh);
            this.liveModel = livePageModel;
        }
        livePageModel.setData(liveDetailPageContent);
        this.liveModelData.postValue(livePageModel);
    }

    /**
     * Outside deliveries count only after a refresh has started polling; before that this does
     * nothing.
     */
    public void markPendingAsync() {
        if (this.pollingPending.get()) {
            this.asyncParamPending.set(true);
        }
    }

    public void markPollingStarted() {
        this.pollingPending.set(true);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The model is dropped before it is reset. Observers are then sent null so they stop using
        // it.
        DataService dataService = this.liveModel;
        this.liveModel = null;
        if (dataService != null) {
            dataService.resetState();
            this.liveModelData.postValue(null);
        }
        this.pageInfoData.postValue(null);
    }

    public void deliverData(LiveDetailPageContent liveDetailPageContent, String string2) {
        this.deliverPageContent(liveDetailPageContent, string2, true);
    }

    /**
     * The content must not be null, because its control info is read without a check. Content with
     * no control info or an empty pid is ignored. bl marks an outside delivery, which updates
     * lastAsyncParam and the pending flags. The page info uses setValue, which LiveData allows
     * only on the main thread, while the model update is posted.
     */
    public void deliverPageContent(LiveDetailPageContent liveDetailPageContent, String string2, boolean bl) {
        LiveControlInfo liveControlInfo = liveDetailPageContent.liveControlInfo;
        if (liveControlInfo == null) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: coverControlInfo is NULL");
            return;
        }
        if (TextUtils.isEmpty(liveControlInfo.pid)) {
            TVCommonLog.w("DetailLiveViewModel", "deliverData: empty coverId");
            return;
        }
        String string3 = liveDetailPageContent.liveControlInfo.pid;
        TVCommonLog.isDebug();
        if (bl) {
            this.lastAsyncParam = string2;
            this.markPendingAsync();
        }
        DataMessenger.post(() -> this.deliverModel(string3, string2, liveDetailPageContent));
        this.pageInfoData.setValue(liveDetailPageContent.commInfo);
    }

    /**
     * Does nothing until a first delivery has created the model. Otherwise it posts a count, marks
     * polling, rewrites the status and redelivers with bl false, so lastAsyncParam and the flags
     * set by outside deliveries are left unchanged.
     */
    public void refreshLiveStatus(int n) {
        TVCommonLog.i("DetailLiveViewModel", "doAsyncRefresh() : wantedLiveStatus = [" + n + "]");
        LivePageModel livePageModel = this.liveModel;
        if (livePageModel == null) {
            return;
        }
        this.postRefreshCount();
        this.markPollingStarted();
        LiveDetailPageContent liveDetailPageContent = this.applyLiveStatus(livePageModel.getPageContent(), n);
        // The content is null only when the model holds no page content yet.
        if (liveDetailPageContent != null) {
            this.deliverPageContent(liveDetailPageContent, this.lastAsyncParam, false);
        }
    }

    public LiveData<Integer> getLiveStatusData() {
        return this.liveStatusData;
    }

    @Deprecated
    public LivePageModel getLiveModel() {
        return this.liveModel;
    }

    public LiveData<LivePageModel> getLiveModelData() {
        return this.liveModelData;
    }

    /**
     * Returns true only if a refresh happened and no outside delivery followed it, and in that
     * case leaves both flags set, so repeated calls keep returning true. Any other state returns
     * false and resets both flags. Example: refreshLiveStatus, then deliverData, then this call
     * returns false; a second call also returns false.
     */
    public boolean consumePendingRefresh() {
        boolean bl = this.pollingPending.get() && !this.asyncParamPending.get();
        if (!bl) {
            TVCommonLog.i("DetailLiveViewModel", "consumePollingWithAsyncParam() called reset flag");
            this.pollingPending.set(false);
            this.asyncParamPending.set(false);
        }
        return bl;
    }
}
