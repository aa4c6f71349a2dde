/*
 * Turns an ad JSON object into a TadHeadBannerOrder. It returns null when the input is null or
 * when the HeadLoopBanner feature was off when the parser was built. parse reads banner items and
 * carousel timing from display_info, the jump target from landing_page_info, exposure and click
 * URLs plus third-party monitors, and template parameters from outplayer_response. Helpers fill
 * the monitor lists, the interface flag and the share info. Any Throwable is logged. The result is
 * null if the failure happens before the order exists, and a partly filled order if it happens
 * after.
 */
package com.tencent.tads.stream.impl;

import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.tads.data.TadHeadBannerItem;
import com.tencent.tads.data.TadHeadBannerOrder;
import com.tencent.tads.main.ITadHeadBannerOrder;
import com.tencent.tads.stream.interfaces.IStreamAdParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadBannerAdParser implements IStreamAdParser {

    /**
     * Read once in the constructor, so a later change to the strategy does not affect this
     * instance.
     */
    private final boolean mEnableParseHeadBanner;

    HeadBannerAdParser() {
        mEnableParseHeadBanner =
                AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.HeadLoopBanner);
    }

    @Override
    public ITadHeadBannerOrder parse(JSONObject adData) {
        if (adData == null || !mEnableParseHeadBanner) {
            return null;
        }
        TadHeadBannerOrder tadHeadBannerOrder = null;
        try {
            // optString gives an empty string for a missing key. The same title and description
            // are copied into every item.
            final String title = adData.optString("title");
            final String desc = adData.optString("description");

            // Stays null when display_info or its container array is missing or empty, and that
            // null is what the order receives.
            List<ITadHeadBannerOrder.ITadHeadBannerItem> tadHeadBannerItems = null;
            // Defaults are a 5000 ms interval with video-duration looping on. They hold unless
            // extra_display_info gives a positive duration.
            long loopInterval = 5000L;
            boolean isUseVideoDuration = true;
            final JSONObject displayInfoJson = adData.optJSONObject("display_info");
            if (displayInfoJson != null) {
                final JSONArray containerAdArray = displayInfoJson.optJSONArray("container_ad_item");
                if (containerAdArray != null && containerAdArray.length() > 0) {
                    final int adSize = containerAdArray.length();
                    tadHeadBannerItems = new ArrayList<>(adSize);
                    for (int i = 0; i < adSize; i++) {
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        final JSONObject containerAdJson = containerAdArray.optJSONObject(i);
                        if (containerAdJson != null) {
                            final String vid = containerAdJson.optString("vid");
                            final String imgUrl = containerAdJson.optString("img_url");
                            String borderColor = null;
                            final JSONObject colorInfoJson = containerAdJson.optJSONObject("color_info");

                            if (colorInfoJson != null) {
                                // The border colour is null without color_info, and an empty
                                // string when color_info lacks the key.
                                borderColor = colorInfoJson.optString("baseboard_color");
                            }
                            // The value is taken as seconds, so 15 becomes 15000 ms. A missing
                            // value gives 0.
                            final long videoDuration = containerAdJson.optLong("video_duration") * 1000L;

                            TadHeadBannerItem tadHeadBannerItem = new TadHeadBannerItem();
                            tadHeadBannerItems.add(tadHeadBannerItem);
                            tadHeadBannerItem.setTitle(title);
                            tadHeadBannerItem.setDesc(desc);
                            tadHeadBannerItem.setImgUrl(imgUrl);
                            tadHeadBannerItem.setBorderColor(borderColor);
                            tadHeadBannerItem.setVid(vid);
                            tadHeadBannerItem.setVideoDuration(videoDuration);
                            tadHeadBannerItem.setReportViewId(containerAdJson.optString("view_id"));
                            tadHeadBannerItem.setReportInteractiveUrl(
                                    containerAdJson.optString("interactive_url"));

                        }
                    }
                }
                final JSONObject extraDisplayInfoJson =
                        displayInfoJson.optJSONObject("extra_display_info");
                if (extraDisplayInfoJson != null) {
                    // The -1 default means a missing, zero or negative duration keeps both
                    // defaults. The video-duration flag is read only when the duration is
                    // positive. For example, 3000 with the flag at 0 gives an interval of 3000 ms
                    // and the flag false.
                    final long carouselCardShowDuration =
                            extraDisplayInfoJson.optLong("carousel_card_show_duration", -1);
                    if (carouselCardShowDuration > 0) {
                        loopInterval = carouselCardShowDuration;
                        isUseVideoDuration = extraDisplayInfoJson.optInt(
                                "is_use_video_duration_on_focus") == 1;
                    }
                }
            }
            // The order is created even when there are no banner items.
            tadHeadBannerOrder = new TadHeadBannerOrder();
            tadHeadBannerOrder.setTadBannerItemList(tadHeadBannerItems);
            tadHeadBannerOrder.setLoopInterval(loopInterval);
            tadHeadBannerOrder.setUseVideoDurationLoopWhenFocusVideo(isUseVideoDuration);
            final JSONObject extInfoJson = adData.optJSONObject("ext_info");
            if (extInfoJson != null) {
                tadHeadBannerOrder.setSdtFrom(extInfoJson.optString("sdtfrom"));
            }

            final JSONObject landingPageInfoJson = adData.optJSONObject("landing_page_info");

            String destUrl = null;
            boolean isNativeLink = false;
            if (landingPageInfoJson != null) {
                destUrl = landingPageInfoJson.optString("dest_url");
                JSONObject nativeLinkInfo = landingPageInfoJson.optJSONObject("native_link_info");
                if (nativeLinkInfo != null) {
                    isNativeLink = nativeLinkInfo.optBoolean("enable");
                    // When native links are enabled, the link replaces dest_url, even if the link
                    // is empty.
                    if (isNativeLink) {
                        destUrl = nativeLinkInfo.optString("link");
                    }
                }
            }
            tadHeadBannerOrder.setJumpInfo(isNativeLink, destUrl);

            tadHeadBannerOrder.setExposureUrl(adData.optString("exposure_url"));
            tadHeadBannerOrder.setClickReportUrl(adData.optString("click_url"));

            // Both lists are created empty and filled below. API monitors (tag 1) are added before
            // SDK monitors (tag 2) in each list.
            ArrayList<OutPlayerReportItem> exposureOutPlayerReportItems = new ArrayList<>();
            tadHeadBannerOrder.setExposureOutPlayerReportItems(exposureOutPlayerReportItems);
            ArrayList<OutPlayerReportItem> clickOutPlayerReportItems = new ArrayList<>();
            tadHeadBannerOrder.setClickOutPlayerReportItems(clickOutPlayerReportItems);

            final JSONObject thirdPartyMonitorsJson = adData.optJSONObject("thirdparty_monitors");
            parseThirdPartyMonitors(thirdPartyMonitorsJson, "api_exposure_monitor_item",
                    1, exposureOutPlayerReportItems);
            parseThirdPartyMonitors(thirdPartyMonitorsJson, "sdk_exposure_monitor_item",
                    2, exposureOutPlayerReportItems);

            parseThirdPartyMonitors(thirdPartyMonitorsJson, "api_click_monitor_item",
                    1, clickOutPlayerReportItems);
            parseThirdPartyMonitors(thirdPartyMonitorsJson, "sdk_click_monitor_item",
                    2, clickOutPlayerReportItems);

            tadHeadBannerOrder.setOid(adData.optString("long_aid"));
            final JSONObject outPlayerResponseJson = adData.optJSONObject("outplayer_response");
            if (outPlayerResponseJson != null) {
                final JSONObject templateAdInfoJson =
                        outPlayerResponseJson.optJSONObject("template_ad_info");
                if (templateAdInfoJson != null) {
                    final String adParams = templateAdInfoJson.optString("params");
                    tadHeadBannerOrder.setAdParams(adParams);
                    // The raw params string is parsed a second time as JSON just to read the
                    // interface flag.
                    final boolean supportLoadH5 = optSafeInterface(adParams);
                    tadHeadBannerOrder.setUseSafeInterface(supportLoadH5);
                    tadHeadBannerOrder.setShareInfo(optAdShareInfo(templateAdInfoJson));
                }
            }
        } catch (Throwable e) {
            AdLogger.e("HeadBannerAdParser", "parseHeadBannerOrder", e);
        }
        return tadHeadBannerOrder;
    }

    /**
     * Adds one OutPlayerReportItem per object entry of the named array, using its url (possibly
     * empty) and the given tag. It does nothing for a null JSON object, a null list, an empty name
     * or a missing array.
     */
    private static void parseThirdPartyMonitors(
            JSONObject thirdPartyMonitorsJson,
            String monitorArrayName,
            int reportTag,
            List<OutPlayerReportItem> reportItems) {
        if (thirdPartyMonitorsJson == null || reportItems == null || TextUtils.isEmpty(monitorArrayName)) {
            return;
        }
        final JSONArray monitorArray =
                thirdPartyMonitorsJson.optJSONArray(monitorArrayName);
        if (monitorArray != null) {
            for (int i = 0; i < monitorArray.length(); i++) {
                JSONObject monitorJson = monitorArray.optJSONObject(i);
                if (monitorJson != null) {
                    reportItems.add(new OutPlayerReportItem(
                            monitorJson.optString("url"), reportTag));
                }
            }
        }
    }

    /**
     * True only when params parses as a JSON object whose safeInterface equals Y, ignoring case. A
     * parse failure is logged and yields false.
     */
    private static boolean optSafeInterface(String params) {
        try {
            return "Y".equalsIgnoreCase(
                    new JSONObject(params).optString("safeInterface"));
        } catch (Exception e) {
            AdLogger.e("HeadBannerAdParser", "optSafeInterface", e);
            return false;
        }
    }

    /**
     * Builds share info only when is_custom is exactly "Y", a case-sensitive match unlike the
     * interface flag, and logo, title, abstract and url are all non-empty. Otherwise it returns
     * null.
     */
    private static AdShareInfo optAdShareInfo(JSONObject templateAdInfoJson) {
        if (templateAdInfoJson == null) {
            return null;
        }
        AdShareInfo adShareInfo = null;
        final JSONObject shareInfoJson =
                templateAdInfoJson.optJSONObject("share_landing_page");
        if (shareInfoJson != null && "Y".equals(shareInfoJson.optString("is_custom"))) {
            final String logo = shareInfoJson.optString("logo");
            final String title = shareInfoJson.optString("title");
            final String subTitle = shareInfoJson.optString("abstract");
            final String cover = shareInfoJson.optString("url");
            final boolean isEmpty =
                    TextUtils.isEmpty(logo) || (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle) || TextUtils.isEmpty(cover));
            if (!isEmpty) {
                adShareInfo = new AdShareInfo(logo, title, subTitle, cover);
            }
        }
        return adShareInfo;
    }
}
