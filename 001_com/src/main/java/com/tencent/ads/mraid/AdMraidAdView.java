/*
 * Starts the MRAID bridge for an ad web view and pushes its initial properties and events in a
 * fixed order. The order is placement type, feature support, app context, optional ticker info,
 * network status, size and view state, and it finishes with the state-change, ready and viewable
 * events. The three constructors forward to the base class; the shortest passes a radius of 0.
 */
package com.tencent.ads.mraid;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.adcore.mraid.AdCoreMraidAdView;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.plugin.AdTickerPlugin;
import com.tencent.ads.view.AdServiceHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class AdMraidAdView extends AdCoreMraidAdView {

    public AdMraidAdView(Context context, AdTickerPlugin controller, ViewGroup rootLayout, AdServiceHandler handler,
                         boolean pointInfo, boolean isFullScreen) {
        super(context, controller, rootLayout, handler, pointInfo, isFullScreen, 0);
    }

    public AdMraidAdView(Context context, AdTickerPlugin controller, ViewGroup rootLayout, AdServiceHandler handler,
                         boolean pointInfo, boolean isFullScreen, int radius) {
        super(context, controller, rootLayout, handler, pointInfo, isFullScreen, radius);
    }

    public AdMraidAdView(Context context, AdTickerPlugin controller, ViewGroup rootLayout, AdServiceHandler handler,
                         boolean pointInfo, boolean isFullScreen, PlacementType placementType, ExpandType expandType) {
        super(context, controller, rootLayout, handler, pointInfo, isFullScreen, placementType, expandType);
    }

    @Override
    protected void initMraidBridge() {
        // Lowercasing with Locale.ROOT keeps the enum name the same on devices whose default
        // locale changes letter case rules, such as Turkish.
        mraidBridge.firePropertyEvent("placementType",
                mPlacementType.toString().toLowerCase(Locale.ROOT));
        fireSetSupports();
        fireSetApiSupports();
        mraidBridge.fireSetAppContext(getContext());
        // Ticker info is sent only when the hosted rich-media view implements AdTickerPlugin and
        // actually has info.
        if (mRichMediaAdView instanceof AdTickerPlugin) {
            AdTickerPlugin adTickerPlugin = (AdTickerPlugin) mRichMediaAdView;
            if (adTickerPlugin.getTickerInfo() != null) {
                sendTickerInfo(adTickerPlugin.getTickerInfo());
            }
        }
        onNetworkStatusChange(DeviceInfoUtil.getNetworkStatusOrOffline(getContext()));
        updateSizeChanged();
        // A disabled expand type starts the ad in the default state, and any other type starts it
        // already expanded. The chosen state is fired before the ready event, so page code that
        // reacts to ready sees it.
        if (mExpandType == ExpandType.DISABLED) {
            // 禁止扩展
            mViewState = ViewState.DEFAULT;
        } else {
            mViewState = ViewState.EXPANDED;
        }

        if (mPlacementType == PlacementType.INTERSTITIAL) {
            showInterstital();
        }
        // mraid.onStateChange
        mraidBridge.fireStateChange(mViewState.getValue());
        // mraid.onReady
        mraidBridge.fireReadyEvent();
        // mraid.onViewableChange
        mraidBridge.fireViewableChange(true);
    }

    // 设置动态时间
    private void sendTickerInfo(AdTickerInfo tickerInfo) {
        // Sends an object with "time" and "index" keys. If put fails, the error is logged and
        // whatever was already added is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", tickerInfo.getTime());
            jsonObject.put("index", tickerInfo.getIndex());
        } catch (JSONException e) {
            AdCoreLog.e("MraidAdView", "", e);
        }
        mraidBridge.firePropertyEvent("setTickerInfo", jsonObject.toString());
    }
}
