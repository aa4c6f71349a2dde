package com.tencent.ads.v2.anchorad;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;

/**
 * An ad player bound to anchors (time points) of the video: loads the ads for a request, follows
 * the player and hands out keys and touches.
 */
public interface AnchorAdPlayer {

    void loadAd(AdRequest request);

    void destroy();

    void release();

    AdListener getAdListener();

    void setAdListener(AdListener listener);

    void setPlayState(int state);

    void onEvent(int event, Object param);

    boolean isEventSupported(int event);

    void attachToView(ViewGroup viewGroup);

    void handleRequest(DataEvent dataEvent);

    void setServiceHandler(AdServiceHandler adServiceHandler);

    void setPlayerFactory(AdVideoPlayerFactory adVideoPlayerFactory);

    void setQAdBridge(IQAdBridge iQAdBridge);

    boolean onKeyEvent(KeyEvent keyEvent);

    boolean onTouchEvent(View view, MotionEvent motionEvent);

    void onVisibilityChanged(boolean visible);

    boolean isAdPlaying();
}
