package com.tencent.qqlivetv.sportlivenoright;

import android.app.Application;
import android.databinding.ObservableBoolean;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;

/**
 * Starts with the no-right placeholder visible; it is hidden only once a non-empty image URL
 * arrives, so an empty reply keeps the placeholder showing.
 */
public class DaltaTixNoRightViewModel extends BaseAndroidViewModel implements DaltaTixController.ImgUrlListener {
    public final ObservableBoolean noRightVisible = new ObservableBoolean(true);
    public final CssNetworkDrawable imageDrawable = new CssNetworkDrawable();
    private String imgUrl;
    private DaltaTixController controller;

    public DaltaTixNoRightViewModel(Application application) {
        super(application);
    }

    public void bindController(DaltaTixController controller) {
        this.controller = controller;
        this.controller.bindViewModel(this);
    }

    /**
     * 向后台请求无外链权限时显示的图片
     */
    public void requestSportData(String coverId) {
        // Shows the placeholder again before each request so an image from an earlier cover does
        // not stay visible; bindController must be called first or controller is null.
        noRightVisible.set(true);
        controller.requestImgUrl(coverId);
    }

    @Override
    public void onImgUrl(String imgUrl) {
        TVCommonLog.i("DaltaTixNoRightViewModel", "calllback:imgUrl=" + imgUrl);
        // Empty or null URLs are ignored, leaving the previous imgUrl and visibility unchanged.
        if(!TextUtils.isEmpty(imgUrl)){
            this.imgUrl = imgUrl;
            noRightVisible.set(false);
            imageDrawable.load(imgUrl);
        }
    }

    public String getImgUrl(){
        return imgUrl;
    }
}
