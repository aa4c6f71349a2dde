/*
 * A view model that turns group data status callbacks into four observable visibility flags, plus
 * LiveData for the menu info and the list items. Code 0 reports the main group info and code 1 the
 * list. The numeric step decides whether data is published, the flags are cleared, or an error
 * goes to the callback. Data is published with postValue.
 */
package com.tencent.qqlivetv.sportlist;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.MenuInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import app.channel2.ChannelPageBase;
import com.tencent.qqlivetv.sport.callback.SportListCallback;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.List;

public class SportListViewModel extends BaseAndroidViewModel implements ChannelPageBase.GroupStatusListener {

    /**
     * loading starts true and the other three flags start false, so the page shows loading until
     * the first list callback.
     */
    public final ObservableBoolean loading = new ObservableBoolean(true);
    public final ObservableBoolean empty = new ObservableBoolean(false);
    public final ObservableBoolean error = new ObservableBoolean(false);
    public final ObservableBoolean content = new ObservableBoolean(false);

    public MutableLiveData<MenuInfo> menuInfo = new MutableLiveData<>();
    public MutableLiveData<List<GroupItemInfo>> groupItems = new MutableLiveData<>();

    private SportListDataManager dataManager;
    private SportListCallback callback;

    /**
     * Holds the index code of the last error: 1 for the main group and 2 for the list.
     */
    private int status = 0;

    public SportListViewModel(Application application) {
        super(application);
    }

    @Override
    public void onGroupDataStatusChange(int code, int step, TVRespErrorData data) {
        switch (code) {
            case 0://index 0 for main groupInfo
                // For the main group, step 1 publishes the menu info, step 4 reports an error
                // without a toast, and other steps are ignored.
                if (step == 1) {
                    menuInfo.postValue(dataManager.getMenuInfo());
                }else if (step == 4) {
                    showErrorState(1, false, TVErrorUtil.getCgiErrorData(2360, data));
                }
                break;
            case 1://index 1 for list information
                // Every list callback clears all four flags first, loading included, whatever its
                // step.
                resetVisibility();
                if (step == 1
                        || step == 2) {
                    groupItems.postValue(dataManager.getGroupItems());
                } else if (step == 5) {
                    // Step 5 leaves everything cleared; empty is already false after
                    // resetVisibility.
                    empty.set(false);
                } else if (step == 3 || step == 4) {
                    // Steps 3 and 4 still publish the current items before reporting, and only
                    // step 3 asks for a toast.
                    groupItems.postValue(dataManager.getGroupItems());
                    showErrorState(2, step == 3,
                            TVErrorUtil.getCgiErrorData(2360, data));
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i("SportListViewModel", "onDestroy");
        super.onDestroy();
    }

    /**
     * Records the index, clears the flags and then raises only content. The error data goes out
     * through the callback when one is set.
     */
    private void showErrorState(int indexCode, boolean needShowToast, TVErrorUtil.TVErrorData data) {
        status = indexCode;
        resetVisibility();
        content.set(true);
        if (callback != null) {
            callback.onError(needShowToast, data);
        }
    }

    private void resetVisibility() {
        loading.set(false);
        content.set(false);
        empty.set(false);
        error.set(false);
    }
}
