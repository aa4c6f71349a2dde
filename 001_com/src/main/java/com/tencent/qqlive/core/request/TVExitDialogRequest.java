/*
 * Requests the exit-app recommendation and parses the reply into an `ExitDialogData` whose shape
 * depends on data.type. `makeRequestUrl` appends the caller's play record text, the app id,
 * account credentials only when logged in, the device guid and the Q-UA. `parse` reads type, tip
 * and req_time, then dispatches on type. Type 1 gives a ranked album list plus the user's own
 * album, types 2 and 3 give the first `RecommendInfo2`, and types 4 and 5 give an action page from
 * `parseBasePage`. Every branch reads the same "recommend_album" array, and the album parsers
 * start an image preload for each non-empty pic. When `isRefreshCache` is set, the raw reply text
 * is written to a cache file after a successful parse.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import report.model.ItemModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.recommendationview.RecommendationTag;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.JsonFileWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.recommend.DialogStyleData;
import app.recommend.ExitDialogData;
import app.recommend.ExitDialogDownloadApp;
import app.recommend.ExitDialogItem;
import app.recommend.ExitDialogPage;
import app.recommend.RecommendAlbumData;
import app.recommend.RecommendInfo2;

import cgi.urls.CgiUrls;

import jq.ColorParser;

import json.JsonHelper;

public class TVExitDialogRequest extends BaseTvRequest<ExitDialogData> {

    private static String TAG = "TVExitDialogRequest";

    /**
     * Appended directly after `exitAppRecommendUrl` with no separator, so it must carry its own
     * query text.
     */
    private String mPlayRecord = "";
    /**
     * The constructor always overwrites this default with the caller's flag.
     */
    private boolean isRefreshCache = true;

    public TVExitDialogRequest(String playRecord, boolean isRefreshCache) {
        mPlayRecord = playRecord;
        this.isRefreshCache = isRefreshCache;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder(CgiUrls.exitAppRecommendUrl);
        url.append(mPlayRecord);
        url.append("&appid=").append(AppConstants.OPEN_APP_ID);
        // openid and access_token are added only for a logged-in user; otherwise the URL has
        // neither.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            url.append("&openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            url.append("&access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        }
        url.append("&guid=" + DeviceHelper.getGUID());
        url.append("&Q-UA=" + DeviceHelper.getTvAppQua(true));
        url.append("&support_action=1");
        TVCommonLog.isDebug();
        return url.toString();
    }

    @Override
    public ExitDialogData parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject rootObject = new JSONObject(responseString);
        // A reply without a "data" key gives null before any field is read. If "data" is present
        // but not an object, `getJSONObject` below throws `JSONException` out of `parse`.
        if (!rootObject.has("data")) {
            return null;
        }
        DialogStyleData styleData = parseRespDataHeader(rootObject);
        // This check only logs, so a nonzero secondary count does not stop parsing.
        if (styleData != null) {
            if (styleData.getSecondaryCount() != 0) {
                TVCommonLog.e(TAG, "return code is not success");
            }
        }
        JSONObject jdata = rootObject.getJSONObject("data");
        TVCommonLog.isDebug();
        ExitDialogData exitDialogDatas = new ExitDialogData();
        exitDialogDatas.setDataType(jdata.optInt("type"));
        exitDialogDatas.setTips(jdata.optString("tip"));
        exitDialogDatas.setTime(jdata.optLong("req_time"));
        // A type outside 1–5 (e.g. 0 when "type" is missing) matches no branch, so only type, tip
        // and time are set, and the result is still cached and returned.
        if (exitDialogDatas.getDataType() == 1) {
            ArrayList<RecommendAlbumData> list = parseTopListAblums(exitDialogDatas, jdata);
            exitDialogDatas.setTopListAlbums(list);
            RecommendAlbumData data2 = parseYourAlbum(exitDialogDatas, jdata);
            exitDialogDatas.setYourAlbum(data2);
        } else if (exitDialogDatas.getDataType() == 2 || exitDialogDatas.getDataType() == 3) {
            ArrayList<RecommendInfo2> arrayList = parseRecommendAlbum(jdata);
            // Only the first parsed entry is kept; with three entries, index 0 is used and the
            // rest are dropped.
            if (arrayList != null && arrayList.size() > 0) {
                RecommendInfo2 recommendInfo2 = arrayList.get(0);
                exitDialogDatas.setRecommendAlbum(recommendInfo2);
            }
        } else if (exitDialogDatas.getDataType() == 4) {
            ExitDialogPage page = new ExitDialogPage();
            parseBasePage(jdata, page);
            exitDialogDatas.setH5Page(page);
        } else if (exitDialogDatas.getDataType() == 5) {
            ExitDialogDownloadApp page = new ExitDialogDownloadApp();
            parseBasePage(jdata, page);
            exitDialogDatas.setDownloadAppPage(page);
            TVCommonLog.isDebug();
        }
        // 保存数据到本地
        if (isRefreshCache) {
            File file = ColorParser.getCacheFile(ApplicationConfig.getAppContext());
            if (file != null) {
                JsonFileWriter.saveJsonFile(file.getAbsolutePath(), responseString, "tv_exit_diaolg_datas");
            }
        }
        return exitDialogDatas;
    }

    /**
     * Converts each "recommend_album" entry to `RecommendInfo2` through `JsonParser`, then copies
     * its `itemInfos` models into `itemList` as `ItemInfo`. A single conversion that yields null
     * is skipped. An entry is left out entirely when `JsonParser` returns null or when its
     * `itemInfos` is null.
     */
    private ArrayList<RecommendInfo2> parseRecommendAlbum(JSONObject jdata) {
        ArrayList<RecommendInfo2> arrayList = new ArrayList<RecommendInfo2>();
        JSONArray pageArray = jdata.optJSONArray("recommend_album");
        for (int i = 0; i < pageArray.length(); i++) {
            JSONObject pageItem = pageArray.optJSONObject(i);
            String pageItemStr = pageItem.toString();
            if (!TextUtils.isEmpty(pageItemStr)) {
                RecommendInfo2 recommendInfo = (RecommendInfo2) JsonParser.parseData(pageItemStr, RecommendInfo2.class);
                if (recommendInfo != null) {
                    ArrayList<ItemModel> itemInfosInfo2 = recommendInfo.itemInfos;
                    if (itemInfosInfo2 != null) {
                        for (ItemModel itemInfoItem : itemInfosInfo2) {
                            ItemInfo itemInfo = ItemModel.toItemInfo(itemInfoItem);
                            if (itemInfo != null) {
                                recommendInfo.itemList.add(itemInfo);
                            }
                        }
                        arrayList.add(recommendInfo);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Uses only the first element of "recommend_album". It copies actionId, the actionArgs pairs
     * into an `ActionValueMap` (skipping empty keys), pic_url, and the optional report_items
     * pairs. A missing actionArgs or a failing read throws `JSONException`, which is caught and
     * logged. Whatever was set before the failure, such as actionId, stays on the item, while
     * later fields are left unset.
     */
    private void parseBasePage(JSONObject jdata, ExitDialogItem item) {
        try {
            JSONArray baseArray = jdata.optJSONArray("recommend_album");
            if (baseArray.length() > 0) {
                JSONObject actionObject = baseArray.optJSONObject(0);
                item.setActionId(actionObject.optString("actionId"));
                JSONObject argsObject = actionObject.getJSONObject("actionArgs");
                ActionValueMap actionValues = new ActionValueMap();
                for (Iterator<String> iterator = argsObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = argsObject.getString(key);
                    if (!TextUtils.isEmpty(key)) {
                        actionValues.put(key, value);
                    }
                }
                item.setActionValues(actionValues);
                item.setPicUrl(actionObject.optString("pic_url"));
                JSONObject reportJsObject = actionObject.optJSONObject("report_items");
                if (reportJsObject != null) {
                    Iterator<String> reportITerator = reportJsObject.keys();
                    HashMap<String, String> reportItems = new HashMap<String, String>();
                    while (reportITerator.hasNext()) {
                        String key = reportITerator.next();
                        String value = reportJsObject.getString(key);
                        // Report pairs with an empty key or an empty value are dropped, unlike
                        // action args, which keep empty values.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            reportItems.put(key, value);
                        }
                    }
                    item.setReportItems(reportItems);
                }
            }
        }
        catch (JSONException e) {
            TVCommonLog.e(TAG, "TVExitDialog.ExitDialogDownloadApp parse is not success");
        }
    }
    /**
     * Reads the "your_album" object into one `RecommendAlbumData`. "imgtag" is read with
     * `getJSONObject`, so a missing value throws `JSONException` out through `parse`. "ott_imgtag"
     * and "square_imgtag" are read only when `JsonHelper.hasKey` finds them.
     */
    private RecommendAlbumData parseYourAlbum(ExitDialogData exitDialogDatas, JSONObject jdata) throws JSONException {
        RecommendAlbumData albumData = new RecommendAlbumData();
        JSONObject yourObject = jdata.optJSONObject("your_album");
        albumData.setRank(yourObject.optString("rank"));
        albumData.setCid(yourObject.optString("cid"));
        albumData.setTitle(yourObject.optString("title"));
        albumData.setPlayCount(yourObject.optLong("play_count"));
        albumData.setPic(yourObject.optString("pic"));
        albumData.setTags(RecommendationTag.getImageTag(yourObject.getJSONObject("imgtag")));
        if (JsonHelper.hasKey(yourObject, "ott_imgtag")) {
            albumData.setOttTags(JsonHelper.getOttImgTag(yourObject.getJSONArray("ott_imgtag"), 0));
        }
        if (JsonHelper.hasKey(yourObject, "square_imgtag")) {
            albumData.setSquareTags(JsonHelper.getSquareImgTag(yourObject.getJSONArray("square_imgtag"), 0));
        }
        String pic = yourObject.optString("pic");
        if (!TextUtils.isEmpty(pic)) {
            // Glide's preload fetches the bitmap into its cache without a target, so the dialog
            // can show the picture sooner.
            GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).asBitmap().load(pic).preload();
        }
        return albumData;
    }

    /**
     * Builds one `RecommendAlbumData` per array entry, in array order, each with rank, cid, title,
     * play count, pic and image tags. Each entry's "imgtag" is required, so one entry lacking it
     * throws and aborts the whole parse rather than skipping that entry.
     */
    private ArrayList<RecommendAlbumData> parseTopListAblums(ExitDialogData exitDialogDatas, JSONObject jdata) throws JSONException {
        ArrayList<RecommendAlbumData> albumList = new ArrayList<RecommendAlbumData>();
        JSONArray albumsArray = jdata.optJSONArray("recommend_album");
        for (int i = 0; i < albumsArray.length(); i++) {
            JSONObject albumJsonObject = albumsArray.optJSONObject(i);
            RecommendAlbumData album = new RecommendAlbumData();
            album.setRank(albumJsonObject.optString("rank"));
            album.setCid(albumJsonObject.optString("cid"));
            album.setTitle(albumJsonObject.optString("title"));
            album.setPlayCount(albumJsonObject.optLong("play_count"));
            album.setPic(albumJsonObject.optString("pic"));
            album.setTags(RecommendationTag.getImageTag(albumJsonObject.getJSONObject("imgtag")));
            albumList.add(album);
            // 拉取预热
            String pic = albumJsonObject.optString("pic");
            if (!TextUtils.isEmpty(pic)) {
                GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).asBitmap().load(pic)
                        .preload();
            }
        }
        return albumList;
    }

    @Override
    public String getRequstName() {
        return "request_app_exit_recommendation";
    }
}
