/*
 * Defines the contract that every ad returned by PlayerAdFactory meets. This covers attaching to a
 * parent view, loading from an AdRequest and closing. It also covers wiring in a listener, a
 * service handler, a player factory and a bridge, and forwarding key, touch and player events.
 * Marker is an empty nested tag interface.
 */
package com.tencent.ads.v2;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.IQAdBridge;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.AdViewInterface;

public interface PlayerAd extends AdViewInterface {

    void attachTo(ViewGroup parent);

    void loadAd(AdRequest adRequest);

    void close();

    void setAdListener(AdListener listener);

    AdListener getAdListener();

    void setServiceHandler(AdServiceHandler handler);

    void setPlayerFactory(AdVideoPlayerFactory factory);

    void setQAdBridge(IQAdBridge bridge);

    void setFullScreen(boolean fullScreen);

    boolean onKeyEvent(KeyEvent event);

    boolean dispatchTouch(View sender, MotionEvent event);

    void notifyEvent(int eventType, Object param);

    boolean isSupported(int adType);

    boolean isPlaying();

    void setPosition(int position);

    void start4();

    interface Marker {
        // tag interface
    }

}
