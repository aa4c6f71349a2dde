package com.tencent.qqlivetv.sportlivenoright;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

import app.lifecycle.LifecycleViewModel;

import daltatix.DaltaTixNoRightDataModel;

/**
 * Shows the loading view until the no-right image has been requested and finished; the image URL
 * is kept only when the image loaded, so an empty getImgUrl() after loading means it failed.
 */
public class DaltaTixNoRightViewModel extends LifecycleViewModel implements DaltaTixNoRightDataModel.ImageListener {
    public final ObservableBoolean showLoading = new ObservableBoolean(true);
    public final CssNetworkDrawable imageDrawable = new CssNetworkDrawable();
    private String imgUrl;
    private DaltaTixNoRightDataModel model;

    public DaltaTixNoRightViewModel(Application application) {
        super(application);
    }

    public void bindModel(DaltaTixNoRightDataModel model) {
        this.model = model;
    }

    /**
     * 向后台请求无外链权限时显示的图片; bindModel must be called first or model is null.
     */
    public void requestImage(String url) {
        showLoading.set(true);
        model.requestImage(getApplication(), url, this);
    }

    @Override
    public void onImageLoaded(String url, Drawable drawable) {
        TVCommonLog.i("DaltaTixNoRightViewModel", "callback:imgUrl=" + url);
        this.imgUrl = url;
        imageDrawable.set(drawable);
        showLoading.set(false);
    }

    @Override
    public void onImageFailed(String url) {
        TVCommonLog.i("DaltaTixNoRightViewModel", "image failed:imgUrl=" + url);
        showLoading.set(false);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (model != null) {
            model.cancel();
        }
    }
}
