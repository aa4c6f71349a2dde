/*
 * Holds LiveData for a cloud game manual screen — a loading flag, a cover drawable, a page list
 * and error data — plus an empty holder object. The constructor seeds every value and onCleared
 * nulls the cover and pages.
 */
package com.tencent.qqlivetv.cloudgame.viewmodel;

import android.app.Application;
import androidx.lifecycle.MutableLiveData;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.data.jce.tvVideoSuper.GameExplainPage.PageItem;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;

import java.util.ArrayList;

public class CloudGameManualViewModel extends BaseAndroidViewModel {
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Drawable> cover;

    private final MutableLiveData<ArrayList<PageItem>> pages;

    private final ManualHolder placeholder;

    private final MutableLiveData<TVErrorUtil.TVErrorData> error;

    public CloudGameManualViewModel(Application application) {
        super(application);
        // LiveData.setValue must run on the main thread, so the model has to be built there;
        // seeded values are false for loading and null otherwise.
        loading = new MutableLiveData<>();
        loading.setValue(false);
        cover = new MutableLiveData<>();
        cover.setValue(null);
        pages = new MutableLiveData<>();
        pages.setValue(null);
        error = new MutableLiveData<>();
        error.setValue(null);
        placeholder = new ManualHolder();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing drops the cover drawable and page list references once the model is disposed.
        cover.setValue((Drawable) null);
        pages.setValue(null);
    }

    public static class ManualHolder {
    }
}
