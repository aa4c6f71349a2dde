/*
 * Requests a splash ad and turns the ad listener callbacks into LiveData: the received wrapper,
 * the ad view and an integer status. Callbacks post with postValue, and onCleared resets all three
 * with setValue. Status is null after a reset or after a non-empty ad, 3 when the ad is empty or
 * has no view, 2 on a jump, and 1 or 0 at the end depending on the end flag. The AdData built from
 * a received ad is kept so that onTadJump can report the click.
 */
package com.lanvenex.video.widget;

import ad.AdData;
import ad.AdUtil;
import ad.WeakAdRequestListener;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.AppEnvironment2;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.main.ITadWrapper;

public class SplashAdViewModel extends ViewModel implements IAdUtil.ITadRequestListener {

    private final MutableLiveData<ITadWrapper> wrapperLiveData = new MutableLiveData<>();
    private final MutableLiveData<ITadView> viewLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    /**
     * Set only when a non-empty ad is received; until then no click report is sent.
     */
    private AdData splashAdHolder;

    public LiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public LiveData<ITadView> getViewLiveData() {
        return viewLiveData;
    }

    public void requestSplashAd() {
        // All three values are reset before the request is sent, so a listener that answers at
        // once posts its values after these resets.
        wrapperLiveData.postValue(null);
        viewLiveData.postValue(null);
        statusLiveData.postValue(null);
        // With no ad util, no request is sent, so no callbacks follow, but the request is still
        // reported.
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil != null) {
            // The last request argument is 1 by default and 2 when AppEnvironment2.startTypeFlag is
            // nonzero.
            int time = 1;
            if (AppEnvironment2.startTypeFlag != 0) {
                time = 2;
            }
            adUtil.requestSplash(
                    new WeakAdRequestListener(this),
                    ApplicationConfig.getAppContext(),
                    true,
                    AppStartInfoProvider.getInstance().getCurrentBootType(),
                    time
            );
        }
        SplashReporter.reportAdRequest();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // setValue is used here instead of postValue, so the values are cleared at once rather
        // than on a later main-thread pass.
        wrapperLiveData.setValue(null);
        viewLiveData.setValue(null);
        statusLiveData.setValue(null);
    }

    @Override
    public void onTadStart(ITadView tadView) {
        // 广告View为空时直接结束广告
        viewLiveData.postValue(tadView);
        // The view is posted even when it is null, so observers see the missing view together with
        // status 3.
        if (null == tadView || null == tadView.getView()) {
            statusLiveData.postValue(3);
        }
    }

    @Override
    public boolean isHomeReady() {
        return true;
    }

    @Override
    public Bitmap retrieveSplashLogo() {
        return AdUtil.getAdLogoBitmap(ApplicationConfig.getAppContext());
    }

    @Override
    public boolean onTadReceived(ITadWrapper iTadWrapper) {
        // The view is cleared first in both outcomes; onTadStart supplies the view later.
        viewLiveData.postValue(null);
        // A null or empty wrapper gives status 3, no wrapper, a show report without data and
        // false.
        if (iTadWrapper == null || iTadWrapper.isEmpty()) {
            statusLiveData.postValue(3);
            wrapperLiveData.postValue(null);
            SplashReporter.reportAdShow(null);
            return false;
        }
        splashAdHolder = new AdData();
        splashAdHolder.fromWrapper(iTadWrapper);
        SplashReporter.reportAdShow(splashAdHolder);
        // Status is reset to null so a previous status does not carry over to the new ad.
        statusLiveData.postValue(null);
        wrapperLiveData.postValue(iTadWrapper);
        return true;
    }

    @Override
    public String retrieveId() {
        return null;
    }

    @Override
    public int retrieveLoid() {
        return 0;
    }

    @Override
    public void onTadEnd(boolean b) {
        // A true end flag posts 1, a false one posts 0.
        statusLiveData.postValue(b ? 1 : 0);
    }

    @Override
    public void onTadJump() {
        statusLiveData.postValue(2);
        // The click is reported only when an ad was received earlier.
        if (splashAdHolder != null) {
            SplashReporter.reportAdClick(splashAdHolder);
        }
    }
}
