/*
 * Exposes whether the auto-full view should be visible as LiveData, driven by an AutoFullHelper
 * that reports visibility through a callback.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tencent.qqlivetv.windowplayer.helper.AutoFullHelper;

public class AutoFullViewModel extends AndroidViewModel {
    private AutoFullHelper playerHelper;
    private final MutableLiveData<Boolean> visibleData;

    public AutoFullViewModel(Application application) {
        super(application);
        // The helper's callback goes through setVisible, which uses setValue and so must run on
        // the main thread.
        playerHelper = new AutoFullHelper(visible -> setVisible(visible));
        visibleData = new MutableLiveData<>();
        // Starts visible until the helper reports otherwise.
        visibleData.setValue(true);
    }

    public void bindPlayer(Object player) {
        playerHelper.bind(player);
    }

    public void unbindPlayer(Object player) {
        playerHelper.unbind(player);
    }

    public LiveData<Boolean> getVisibleData() {
        return visibleData;
    }

    private void setVisible(boolean value) {
        visibleData.setValue(value);
    }
}
