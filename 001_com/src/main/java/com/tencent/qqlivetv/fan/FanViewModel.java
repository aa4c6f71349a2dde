/*
 * Turns status callbacks for two data models into LiveData posts and observable flags that a page
 * can bind to. For the menu model it posts the menu or reports an error. For the group model it
 * first clears every visibility flag, then posts the items, refreshes the title and images, and
 * chooses among an error, a day-empty and a week-empty state. Error states raise only the retry
 * flag and pass the error to the SportListCallback when one is set. All values are read from
 * dataModel, which must be set before callbacks arrive.
 */
package com.tencent.qqlivetv.fan;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.VideoDateListDayEmptyStyle;
import com.lanvenex.video.data.jce.tvVideoComm.VideoDateListMenu;
import com.lanvenex.video.data.jce.tvVideoComm.VideoDateListWeekEmptyStyle;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import app.channel2.ChannelPageBase;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.sport.callback.SportListCallback;

import java.util.List;
import app.detail2.DataModel;

/**
 * Turns group data status callbacks into observable flags for the page; model id 0 feeds the
 * menu, id 1 the group items.
 */
public class FanViewModel extends BaseAndroidViewModel implements ChannelPageBase.GroupStatusListener {

    private DataModel dataModel;

    public final ObservableBoolean showLoading = new ObservableBoolean(true);
    public final ObservableBoolean showEmptyView = new ObservableBoolean(false);
    public final ObservableBoolean showError = new ObservableBoolean(false);
    public final ObservableBoolean showRetry = new ObservableBoolean(false);
    public final ObservableField<String> title = new ObservableField<>();
    public final CssNetworkDrawable imageOne = new CssNetworkDrawable();
    public final CssNetworkDrawable imageTwo = new CssNetworkDrawable();
    public final CssNetworkDrawable styleImage = new CssNetworkDrawable();
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableBoolean showDayEmpty = new ObservableBoolean(false);
    public final ObservableBoolean showWeekEmpty = new ObservableBoolean(false);

    public MutableLiveData<VideoDateListMenu> menuLiveData = new MutableLiveData<>();
    public MutableLiveData<List<GroupItemInfo>> groupLiveData = new MutableLiveData<>();


    /**
     * Holds the type given to the last showErrorState call: 1 when the menu failed or is empty, 2
     * for other data errors.
     */
    private int errorType = 0;
    private SportListCallback callback;

    public FanViewModel(Application application) {
        super(application);
    }

    @Override
    public void onGroupDataStatusChange(int dataModelId, int status, TVRespErrorData errorData) {
        if (dataModelId == 0) {
            // 菜单
            if (status == 1) {
                // postValue may be called off the main thread; observers receive the value later
                // on the main thread, and only the latest one if several are posted before
                // delivery.
                menuLiveData.postValue(dataModel.getMenu());
            } else if (status == 4) {
                // A menu failure is reported as type 1 with isDateError false; the group flags are
                // reset inside showErrorState.
                showErrorState(1, false, TVErrorUtil.getCgiErrorData(2350, errorData));
            }
        } else if (dataModelId == 1) {
            // 数据
            resetVisibility();
            // Every group callback starts from all flags false, including showLoading, so any
            // status clears the loading state even when it matches none of the branches below.
            if (status == 1) {
                loadImages();
                groupLiveData.postValue(dataModel.getGroupItems());
            } else if (status == 2) {
                // Posts the items again but leaves the title and images as they are.
                groupLiveData.postValue(dataModel.getGroupItems());
            } else if (status == 3) {
                // Null tells group observers there are no items to show.
                groupLiveData.postValue(null);
                loadImages();

                // Checked in this order: an empty menu wins over a day-empty style, which wins
                // over week-empty; if none applies, a type 2 error with isDateError true is shown.
                if (dataModel.isMenuEmpty()) {
                    showErrorState(1, true, TVErrorUtil.getCgiErrorData(2350, errorData));
                } else if (hasDayEmpty()) {
                    // Both flags are set so that only one empty style shows at a time.
                    showDayEmpty.set(true);
                    showWeekEmpty.set(false);
                    applyDayEmptyStyle();
                } else if (hasWeekEmpty()) {
                    showWeekEmpty.set(true);
                    showDayEmpty.set(false);
                    applyWeekEmptyStyle();
                } else {
                    showErrorState(2, true, TVErrorUtil.getCgiErrorData(2350, errorData));
                }
            } else if (status == 4) {
                groupLiveData.postValue(null);
                loadImages();
                showErrorState(2, false, TVErrorUtil.getCgiErrorData(2350, errorData));
            }
        }
    }

    /**
     * Only non-empty style fields overwrite; a blank picUrl or text leaves the earlier image or
     * subtitle in place.
     */
    private void applyDayEmptyStyle() {
        VideoDateListDayEmptyStyle style = dataModel.getDayEmptyStyle();
        if(style != null) {
            if(!TextUtils.isEmpty(style.picUrl)) {
                styleImage.setUrl(style.picUrl);
            }

            if(!TextUtils.isEmpty(style.text)) {
                subtitle.set(style.text);
            }
        }
    }

    private void applyWeekEmptyStyle() {
        VideoDateListWeekEmptyStyle style = dataModel.getWeekEmptyStyle();
        if(style != null) {
            if(!TextUtils.isEmpty(style.picUrl)) {
                styleImage.setUrl(style.picUrl);
            }

            if(!TextUtils.isEmpty(style.text)) {
                subtitle.set(style.text);
            }
        }
    }

    private void resetVisibility() {
        showLoading.set(false);
        showRetry.set(false);
        showEmptyView.set(false);
        showError.set(false);
        showDayEmpty.set(false);
        showWeekEmpty.set(false);
    }

    /**
     * Sets the title and hands each non-empty URL to its drawable; empty values leave the previous
     * ones shown.
     */
    private void loadImages() {
        final String groupTitle = dataModel.getTitle();
        if (!TextUtils.isEmpty(groupTitle)) {
            title.set(groupTitle);
        }

        final String imgOneUrl = dataModel.getImageOneUrl();
        if (!TextUtils.isEmpty(imgOneUrl)) {
            imageOne.setUrl(imgOneUrl);
        }

        final String imgTwoUrl = dataModel.getImageTwoUrl();
        if (!TextUtils.isEmpty(imgTwoUrl)) {
            imageTwo.setUrl(imgTwoUrl);
        }
    }

    private void showErrorState(int errorType, boolean isDateError, TVErrorUtil.TVErrorData errorData) {
        this.errorType = errorType;
        // Clears every flag, then raises only showRetry.
        resetVisibility();
        showRetry.set(true);
        if (callback != null) {
            callback.onError(isDateError, errorData);
        }
    }

    public boolean hasDayEmpty() {
        return dataModel.hasDayEmpty();
    }

    public boolean hasWeekEmpty() {
        return dataModel.hasWeekEmpty();
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i("FanViewModel", "onDestroy");
        super.onDestroy();
        // cancel images
        imageOne.cancel();
        imageTwo.cancel();
        styleImage.cancel();
    }
}
