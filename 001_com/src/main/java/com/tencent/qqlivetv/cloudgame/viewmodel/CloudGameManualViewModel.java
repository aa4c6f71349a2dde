package com.tencent.qqlivetv.cloudgame.viewmodel;

import android.app.Application;
import android.arch.lifecycle.m;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.data.jce.tvVideoSuper.GameExplainPage.PageItem;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;

import java.util.ArrayList;

/**
 * Holds live data for the manual page. Every value except loading (false) starts as null.
 */
public class CloudGameManualViewModel extends BaseAndroidViewModel {
    private final m<Boolean> loading;
    private final m<Drawable> cover;

    private final m<ArrayList<PageItem>> pages;

    private final ManualHolder placeholder;

    private final m<TVErrorUtil.TVErrorData> error;

    public CloudGameManualViewModel(Application application) {
        super(application);
        loading = new m<>();
        loading.setValue(false);
        cover = new m<>();
        cover.setValue(null);
        pages = new m<>();
        pages.setValue(null);
        error = new m<>();
        error.setValue(null);
        placeholder = new ManualHolder();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Dropping the drawable and page list on clear lets them be collected with the view model.
        cover.setValue((Drawable) null);
        pages.setValue(null);
    }

    public static class ManualHolder {
    }
}
