/*
 * Requests a normal player ad, checks the first ad item of a response and preloads its image, then
 * reports failures and listener events. handleRequest sends a request only when no error is set
 * after the superclass has handled it. handlerAdResponse passes the ad type to the listener, or
 * fails with code 230 on a VIP mismatch. checkAdItems, reached through fetchFodder, returns null
 * when the first item is ready or skipped, and an ErrorCode otherwise. fireFailedEvent and finish
 * both end in onAdFinished, which gives subclasses one teardown point. Fields such as error,
 * adRequest, adResponse and adType are inherited.
 */
package com.tencent.ads.v2.normalad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.ImageLoader2;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;

public class NormalPlayerAdView extends PlayerAdView implements NormalPlayerAd {
    private static final String TAG = NormalPlayerAdView.class.getSimpleName();

    public NormalPlayerAdView(Context context, int playerType) {
        super(context, playerType);
    }

    @Override
    protected void handleRequest(AdRequest adRequest) {
        super.handleRequest(adRequest);
        // Nothing is reset or requested if error is set once the superclass has handled the
        // request.
        if (error == null) {
            resetState();

            viewState = ViewState.DEFAULT;
            requestAd(adRequest);
        }
    }

    @Override
    protected ViewGroup getParentView(ViewGroup viewGroup) {
        ViewGroup parent = findParentView(viewGroup);
        if (parent != null) {
            return parent;
        }
        return super.getParentView(viewGroup);
    }

    @Override
    protected void reportFailure() {
        // The monitor and the error report are filled only when reported is false, an error is set
        // and a monitor exists. The superclass handler runs in every case.
        if (!reported && error != null && adMonitor != null) {
            adMonitor.setErrorCode(error);
            AdReporter.reportError(adRequest, error, 0, getFirstAdItem());
        }
        super.reportFailure();
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo videoInfo) {
        return checkAdItems(videoInfo.getAdItems());
    }

    /**
     * Returns null when the item is usable or checking is skipped, otherwise the ErrorCode to fail
     * with. Only element 0 is read, so the array must not be empty.
     */
    public ErrorCode checkAdItems(AdItem[] adItems) {
        AdRequest adRequest = this.adRequest;
        // Without a current request, the items pass unchecked.
        if (adRequest == null) {
            return null;
        }
        AdMonitor adMonitor = adRequest.getAdMonitor();
        AdItem adItem = adItems[0];

        // Order id 1 means no ad: the monitor's order id becomes "1" and code 101 is returned.
        if (adItem.getOrderId() == 1L) {
            adMonitor.setOrderId("1");
            return new ErrorCode(101, "no ad for this vid.");
        }

        // && binds tighter than ||, so types 5 and 8 always skip the image load, while type 6
        // skips it only when AdCoreSetting reports the TV app.
        if (adType == 5 || adType == 8 || adType == 6
                && AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            return null;
        }

        long start = currentTimeMillis();
        long end;

        ArrayList<String> r = adItem.getResourceUrls(); // 资源只请求第一个
        // The skip hook runs before any image work; the default shouldSkipAd never skips.
        if (shouldSkipAd(adMonitor, adItem, start)) {
            return null;
        }
        // A load time such as start 1000 and end 1250 records 250 ms, and only on success. An
        // empty URL list or a null bitmap falls through to code 220.
        if (r != null && r.size() > 0) {
            Bitmap bitmap = ImageLoader2.loadBitmap(r.get(0), adItem.getResourceKey());
            end = currentTimeMillis();
            if (bitmap != null) {
                adMonitor.setImageLoadTime(end - start);
                adItem.setBitmap(bitmap);
                return null;
            }
        }

        return new ErrorCode(220, "Failed loading ad image or video failed.");
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        super.fireFailedEvent(errorCode);
        // In subclasses, onAdFinished runs after the superclass has handled the failure.
        onAdFinished();
    }

    @Override
    public void finish() {
        super.finish();

        onAdFinished();
    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {
        super.handlerAdResponse(adResponse);

        // Nothing is reported when no listener is registered.
        if (adListener != null) {
            try {
                int type = adType;
                if (adResponse != null) {
                    // A request flagged VIP whose response is not VIP but still has items fails
                    // with 230, and onReceiveAd is skipped. A hidden first item is reported as
                    // type -1, and a null response passes adType unchanged.
                    if (Utils.isTencentVideoVip(adRequest) &&
                            !Utils.isVip(adResponse, adRequest) &&
                            adResponse.getAdItems().length > 0) {
                        AdLogger.debug(TAG, "User is vip with Ad.");
                        fireFailedEvent(new ErrorCode(230, "User is vip with Ad."));
                        return;
                    } else if (adResponse.getAdItems().length > 0 && adResponse.getAdItems()[0].isHidden()) {
                        type = -1;
                    }
                }
                adListener.onReceiveAd(null, type);
            } catch (Exception e) {
                AdLogger.error(TAG, e);
            }
        }
    }

    @Override
    public void onH5StageReady() {
        if (h5Listener != null) {
            AdItem adItem = getFirstAdItem();
            // Integer division truncates, so a 15500 ms duration is sent as 15.
            if (adItem != null) {
                // 时长转换为秒
                h5Listener.onVideoDurationChanged(adItem.getDuration() / 1000);
            }
        }
    }

    /**
     * Hook run by checkAdItems before the image load; returning true makes the item count as ready
     * without a bitmap.
     */
    protected boolean shouldSkipAd(AdMonitor adMonitor, AdItem adItem, long start) {
        return false;
    }

    /**
     * Clock used for the image-load timing; it reads the RenbeLixManager singleton, not
     * System.currentTimeMillis.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    protected AdItem getFirstAdItem() {
        // Returns null when there is no response, no item array or an empty one, so callers get
        // null rather than an exception.
        return adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length != 0 ? adResponse.getAdItems()[0] : null;
    }
}
