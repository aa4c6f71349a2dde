/*
 * Turns THLS playback callbacks from the player into calls on a DynamicThlsAd. onMessage decodes a
 * Base64 JSON message whose hlsPassThrough field is itself Base64 JSON, picks the first ad item of
 * type 2, builds a DynamicThlsAd around it and asks for a mosaic engine for this frame ad manager.
 * The other callbacks do not keep that ad: each looks up the ad for frameAdManager in the
 * DynamicThlsAdManager singleton and, if there is one, hands the matching notification to its
 * onEvent. AdParamsFetcherImpl reads the parent view through the same frame ad manager.
 */
package com.tencent.ads.v2.normalad.thls;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.Md5Encryptor;
import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;
import com.tencent.tads.dynamic.thls.DynamicThlsAd;
import com.tencent.tads.dynamic.thls.DynamicThlsAdManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicThlsAdListener implements ThlsPlayCallback {

    /**
     * Key for ad lookups in DynamicThlsAdManager and source of the parent view for
     * AdParamsFetcherImpl.
     */
    final QAdFrameAdManager frameAdManager;

    public DynamicThlsAdListener(QAdFrameAdManager frameAdManager) {
        this.frameAdManager = frameAdManager;
    }

    @Override
    public void onMessage(String message) {
        if (message == null) {
            return;
        }
        // When the manager reports dynamic THLS ads as disabled, the message is dropped before any
        // decoding.
        if (!DynamicThlsAdManager.getInstance().isEnableDynamicThlsAD()) {
            AdLogger.w("ThlsAdListener", "onPlayerThlsResponse, disable dynamic thls ad");
            return;
        }
        try {
            // The message is Base64 text whose decoded form is JSON; an empty decode result ends
            // handling here.
            String adPassString = Md5Encryptor.decodeBase64String(message);
            if (TextUtils.isEmpty(adPassString)) {
                AdLogger.w("ThlsAdListener", "onPlayerThlsResponse, " +
                        "adPassString is null");
                return;
            }
            JSONObject msgObj = new JSONObject(adPassString);
            // The hlsPassThrough value is itself Base64 and must decode to a JSON object that
            // holds ad_hls_item_list.
            String hlsPassThroughString = msgObj.optString("hlsPassThrough");
            hlsPassThroughString = Md5Encryptor.decodeBase64String(hlsPassThroughString);
            if (TextUtils.isEmpty(hlsPassThroughString)) {
                AdLogger.w("ThlsAdListener", "onPlayerThlsResponse, " +
                        "hlsPassThroughString is null");
                return;
            }
            JSONObject jsonObject = new JSONObject(hlsPassThroughString);
            JSONArray thlsItemList = jsonObject.optJSONArray("ad_hls_item_list");
            // A missing or non-array list, and items that are not objects, are skipped without
            // logging.
            if (thlsItemList != null) {
                for (int i = 0; i < thlsItemList.length(); i++) {
                    JSONObject adItem = thlsItemList.optJSONObject(i);
                    if (adItem != null) {
                        int type = adItem.optInt("type");
                        // Only the first item whose type is 2 is used; the return below leaves the
                        // loop, so later matching items are ignored.
                        if (type == 2) {
                            // The whole decoded pass-through JSON is stored in the chosen item,
                            // which AdParamsFetcherImpl later returns from getAdItem.
                            adItem.put("dynamic_origin_ad_info",
                                    hlsPassThroughString);
                            DynamicThlsAd dynamicThlsAd = new DynamicThlsAd(
                                    buildAdParamsFetcher(adItem));
                            // Mosaic engine creation is handed to the new ad's onEvent instead of
                            // running directly here.
                            dynamicThlsAd.onEvent(() -> createMosaic(dynamicThlsAd));
                            return;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Malformed JSON, a failed decode or a JSONException from put all end here; the
            // message is logged and dropped.
            AdLogger.e("ThlsAdListener", "onPlayerThlsResponse", t);
        }
    }

    @Override
    public void onError(String message) {
        // This callback and each one after it finds the current ad through the manager, keyed by
        // frameAdManager, and does nothing when none is returned.
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            // The error message text is passed on as the M3U8 tag argument.
            dynamicThlsAd.onEvent(() -> notifyHls3u8Tag(dynamicThlsAd, message));
        }
    }

    @Override
    public void onPlayStart() {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            // Play start releases the ad through its own onEvent.
            dynamicThlsAd.onEvent(dynamicThlsAd::onRelease);
        }
    }

    @Override
    public void onDurationChanged(long duration) {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            // The duration value is passed as the highlight position, cast to int.
            dynamicThlsAd.onEvent(() -> notifyHighlightPosition(dynamicThlsAd, duration));
        }
    }

    @Override
    public void onTimeChanged(long position) {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            dynamicThlsAd.onEvent(() -> notifyProgressUpdate(dynamicThlsAd, position));
        }
    }

    @Override
    public void onSeek(long position) {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            dynamicThlsAd.onEvent(() -> notifySeekComplete(dynamicThlsAd, position));
        }
    }

    @Override
    public void onRangeChanged(long start, long end) {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            // A range change is reported to the ad as the start of a seek, with both ends cast to
            // int.
            dynamicThlsAd.onEvent(() -> notifySeekStart(dynamicThlsAd, start, end));
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        DynamicThlsAd dynamicThlsAd = DynamicThlsAdManager.getInstance().getDynamicThlsAd(
                frameAdManager);
        if (dynamicThlsAd != null) {
            dynamicThlsAd.onEvent(() -> notifyViewSizeChanged(dynamicThlsAd, width, height));
        }
    }

    private void createMosaic(DynamicThlsAd dynamicThlsAd) {
        DynamicThlsAdManager.getInstance().createMosaicEngine(frameAdManager, dynamicThlsAd);
    }

    /**
     * Like the other static helpers below, casts the long player value to int before calling the
     * ad.
     */
    private static void notifyHighlightPosition(DynamicThlsAd dynamicThlsAd, long position) {
        dynamicThlsAd.onHighLightThlsAdPosition((int) (position));
    }

    private static void notifyProgressUpdate(DynamicThlsAd dynamicThlsAd, long position) {
        dynamicThlsAd.onPlayerProgressUpdate((int) position);
    }

    private static void notifySeekComplete(DynamicThlsAd dynamicThlsAd, long position) {
        dynamicThlsAd.onPlayerSeekComplete((int) position);
    }

    private static void notifySeekStart(DynamicThlsAd dynamicThlsAd, long start, long end) {
        dynamicThlsAd.onPlayerStartSeek((int) start, (int) end);
    }

    private static void notifyViewSizeChanged(DynamicThlsAd dynamicThlsAd, int width, int height) {
        dynamicThlsAd.onPlayerViewSizeChanged(width, height);
    }

    private static void notifyHls3u8Tag(DynamicThlsAd dynamicThlsAd, String msg) {
        dynamicThlsAd.onPlayerHLSM3U8Tag(msg);
    }

    private DynamicThlsAd.AdParamsFetcher buildAdParamsFetcher(JSONObject adItem) {
        return new AdParamsFetcherImpl(this, adItem);
    }

}
