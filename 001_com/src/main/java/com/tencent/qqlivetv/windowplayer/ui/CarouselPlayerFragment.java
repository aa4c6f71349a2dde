/*
 * Defines the carousel window-player fragment on top of the shared base fragment. Its presenter
 * comes from the presenter factory, looked up by the same "carousel" string it returns as its
 * window type, and it names its own layout resource. It supplies no play data and returns null
 * from both event callbacks, so playback behaviour comes from the base class.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import android.content.Context;

import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.presenter.CarouselPlayerPresenter;

import org.json.JSONObject;

public class CarouselPlayerFragment extends BaseWindowPlayerFragment<CarouselPlayerPresenter> {

    public CarouselPlayerFragment(Context context) {
        super(context);
    }

    @Override
    protected CarouselPlayerPresenter getFragmentPresenter() {
        // The factory is keyed by getWindowType(), so this cast holds only while the factory maps
        // "carousel" to a CarouselPlayerPresenter; any other mapping throws ClassCastException
        // here.
        return (CarouselPlayerPresenter) PresenterFactory.getInstance().getFragmentPresenter(getWindowType());
    }

    @Override
    public void onCreateView(ModuleStub moduleStub) {
        super.onCreateView(moduleStub);
        // Applied after super.onCreateView so that, once base setup is done, this window's loading
        // view is put in non-full mode.
        mLoadingViewPresenter.setFull(false);
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_carousel_layout";
    }

    @Override
    public String getWindowType() {
        return "carousel";
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
