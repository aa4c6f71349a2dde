/*
 * Bridges the rotate-play data layer to native code. One process-wide instance owns a
 * RotateDataLogic, posts requests onto the UI thread through QQLiveTV, and turns the logic's
 * callbacks into JSON byte arrays passed to three native methods. A session starts with
 * requestHomeRotateCategorys, which replaces any earlier logic and registers this object for
 * category, channel, channel-update and video-update callbacks; the other request methods and
 * switchChannel return early until a logic exists. Loaded categories trigger a channel request,
 * loaded channels are cached in mSelectedChannelsData and pushed to native, and video updates
 * drive the PlayerListener and a channel refresh.
 */
package com.tencent.qqlivetv.model.Rotate;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.rotateplayer.RotateChannelPayinfo;
import com.tencent.qqlivetv.model.rotateplayer.RotateChannelTag;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerCategoryInfo;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerChannelInfo;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotateDataManager implements RotateDataLogic.CategoryListener,RotateDataLogic.ChannelVideoListListener,RotateDataLogic.ChannelUpdateListener,RotateDataLogic.UpdateListener{
    private static final String TAG = "RotateDataManager";

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RotateDataManager sInstance = null;

    /**
     * Replaced on every requestHomeRotateCategorys call and set to null by distroy, so it can be
     * null outside a session.
     */
    private RotateDataLogic mRotateDataLogic;
    /**
     * The latest channel list from onChannelsLoaded, with pay info applied. switchChannel passes
     * it to setSelectNextVideo. It stays null until the first channel load.
     */
    private RotateDataLogic.ChannelData mSelectedChannelsData;
    /**
     * Optional; each use checks it for null before calling it.
     */
    private PlayerListener mPlayerListener;

    /**
     * Native receivers for category JSON, for channel JSON together with its category id, and for
     * an error type and code. Payloads are the JSON text turned into bytes with String.getBytes().
     */
    native public static void onRatateCategroyDataGet(byte[] result);
    native public static void onRatateChannelsChange(byte[] result, String catId);
    native public static void onRatateDataError(int type, int errorCode);

    private RotateDataManager() {

    }

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static RotateDataManager getInstance() {
        if (null == sInstance) {
            synchronized (RotateDataManager.class) {
                if (null == sInstance) {
                    sInstance = new RotateDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null before the first requestHomeRotateCategorys call and after distroy.
     */
    public RotateDataLogic getRotateDataLogic()
    {
        return mRotateDataLogic;
    }

    public void setPlayerListener(PlayerListener listener)
    {
        mPlayerListener = listener;
    }

    /**
     * Unregisters the update and channel-update listeners, resets the logic, and drops it and the
     * player listener. After this the request methods log and return.
     */
    public void distroy()
    {
        mRotateDataLogic.removeChannelUpdateListener(this);
        mRotateDataLogic.removeUpdateListener(this);
        mRotateDataLogic.reset();
        mRotateDataLogic = null;
        mPlayerListener = null;
    }

    /**
     * Missing keys in params fall back to an empty string or false. isHome is true only for the
     * integer value 1, and memory only for the string "yes" in any letter case.
     */
    public void requestHomeRotateCategorys(final String params)
    {
        if(QQLiveTV.getInstance() == null)
        {
            TVCommonLog.e(TAG, "requestHomeRotateCategorys QQLiveTV is not init!");
            return;
        }

        // Parsing and the logic swap both run on the UI thread, so they are ordered with the other
        // posted tasks that read mRotateDataLogic.
        QQLiveTV.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionValueMap actionValueMap = ActionValueMap.parseToMap(params);
                if(actionValueMap != null)
                {
                    String cmsName = "";
                    if(actionValueMap.get("cms_name") != null)
                    {
                        cmsName = actionValueMap.get("cms_name").getStrVal();
                    }

                    String roundPlayId = "";
                    if(actionValueMap.get("round_play_id") != null)
                    {
                        roundPlayId = actionValueMap.get("round_play_id").getStrVal();
                    }

                    String channelId = "";
                    if(actionValueMap.get("channel_id") != null)
                    {
                        channelId = actionValueMap.get("channel_id").getStrVal();
                    }

                    boolean isHome = false;
                    if(actionValueMap.get("isHome") != null)
                    {
                        isHome = actionValueMap.get("isHome").getIntVal() == 1;
                    }

                    boolean memory = false;
                    if(actionValueMap.get("memory") != null)
                    {
                        if (!TextUtils.isEmpty(actionValueMap.get("memory").getStrVal())) {
                            memory = TextUtils.equals(actionValueMap.get("memory").getStrVal().toLowerCase(), "yes");
                        }
                    }

                    // The old logic is reset before it is dropped, so only one logic instance
                    // holds session state at a time.
                    if(mRotateDataLogic != null)
                    {
                        mRotateDataLogic.reset();
                        mRotateDataLogic = null;
                    }

                    mRotateDataLogic = new RotateDataLogic();

                    mRotateDataLogic.removeUpdateListener(RotateDataManager.this);
                    mRotateDataLogic.removeChannelUpdateListener(RotateDataManager.this);

                    // All four listener roles are registered before init, so results produced by
                    // init reach this manager.
                    mRotateDataLogic.addUpdateListener(RotateDataManager.this);
                    mRotateDataLogic.addChannelUpdateListener(RotateDataManager.this);
                    mRotateDataLogic.setCategoryListener(RotateDataManager.this);
                    mRotateDataLogic.setChannelVideoListListener(RotateDataManager.this);

                    // Loading begins here, and its results come back through the listener methods
                    // below.
                    mRotateDataLogic.init(cmsName, roundPlayId, channelId, memory, isHome);
                }
            }
        });

    }

    /**
     * Looks up the category's index from its id, then that index's category type, and asks the
     * logic for the channels of that category.
     */
    public void requestHomeRotateCategoryChannels(final String categoryId)
    {
        if(QQLiveTV.getInstance() == null)
        {
            TVCommonLog.e(TAG, "requestHomeRotateCategoryChannels QQLiveTV is not init!");
            return;
        }

        // This null check runs on the calling thread, while the work runs later on the UI thread.
        // A destroy that happens in between is caught by the second check in the work.
        if(mRotateDataLogic == null)
        {
            TVCommonLog.e(TAG, "requestHomeRotateCategoryChannels " + categoryId +" logic is empty!");
            return;
        }

        QQLiveTV.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so the check and the calls below all use the same
                // instance.
                RotateDataLogic logic = mRotateDataLogic;
                if(logic == null)
                {
                    TVCommonLog.e(TAG, "requestHomeRotateCategoryChannels " + categoryId +" logic is empty!");
                    return;
                }
                logic.requestChannelsInCategory(categoryId,
                        logic.getCategoryType(logic.getCategoryIndexById(categoryId)));
            }
        });
    }

    /**
     * Uses the type of the currently selected category index; the type is not looked up from
     * channelId.
     */
    public void requestHomeRotateChannelVideos(final String channelId)
    {
        if(QQLiveTV.getInstance() == null)
        {
            TVCommonLog.e(TAG, "requestHomeRotateChannelVideos QQLiveTV is not init!");
            return;
        }

        if(mRotateDataLogic == null)
        {
            TVCommonLog.e(TAG, "requestHomeRotateChannelVideos " + channelId +" logic is empty!");
            return;
        }

        QQLiveTV.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RotateDataLogic logic = mRotateDataLogic;
                if(logic == null)
                {
                    TVCommonLog.e(TAG, "requestHomeRotateChannelVideos " + channelId +" logic is empty!");
                    return;
                }
                logic.requestChannelVideos(channelId,
                        logic.getCategoryType(logic.getCategoryIndex()));
            }
        });

    }

    /**
     * Also called from the channel onUpdate, so a channel update queues a further UI-thread task
     * instead of switching inline.
     */
    public void switchChannel(final int catIdx, final int chanIdx)
    {
        if(QQLiveTV.getInstance() == null)
        {
            TVCommonLog.e(TAG, "switchChannel QQLiveTV is not init!");
            return;
        }

        if(mRotateDataLogic == null)
        {
            TVCommonLog.e(TAG, "switchChannel catIdx=" + catIdx + " chIdx=" + chanIdx + " logic is empty!");
            return;
        }

        QQLiveTV.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RotateDataLogic logic = mRotateDataLogic;
                if(logic == null)
                {
                    TVCommonLog.e(TAG, "switchChannel catIdx=" + catIdx + " chIdx=" + chanIdx + " logic is empty!");
                    return;
                }
                // The player learns of the switch before the next video is selected and requested.
                if(mPlayerListener != null)
                {
                    mPlayerListener.switch_channel();
                }

                // Marks the next video at (catIdx, chanIdx) using the cached channel list, then
                // requests it for the active channel. The channel list is pushed again afterwards,
                // so native receives the new startIndex.
                logic.setSelectNextVideo(catIdx, chanIdx, mSelectedChannelsData);
                logic.requestNextVideo(logic.getActiveChannelId(),
                        logic.getCategoryType(logic.getCategoryIndex()));

                RotateDataLogic.ChannelData channelsData = logic.getChannelData();

                if( channelsData != null)
                {
                    pushCategoryChannelsDataToNative(channelsData, logic.getCategoryId());
                }

            }
        });
    }

    /**
     * Prefers the active channel's title. When that is null or empty it falls back to the title of
     * the current video in the next-video data. Returns an empty string when no logic exists.
     */
    public String getLoadingTitle()
    {
        if(mRotateDataLogic == null)
        {
            return "";
        }

        String title = "";

        RotatePlayerChannelInfo activeChannelInfo = mRotateDataLogic.getCurrentChannel();
        if(activeChannelInfo != null)
        {
           title = activeChannelInfo.getChannelTitle();
        }

        if(TextUtils.isEmpty(title))
        {
            RotateDataLogic.NextVideoData mNextVideoData = mRotateDataLogic.getNextVideoData();
            if(mNextVideoData != null && mNextVideoData.getCurrentVideo() != null)
            {
                title = mNextVideoData.getCurrentVideo().getTitle();
            }
        }


        return title;
    }

    /**
     * Runs when the category list is ready. It requests channels for the selected category, then
     * sends native JSON of the form {startIndex, categoryInfos:[{categoryId, categoryTitle,
     * needPay, payinfo:{bid, bidType, bidDesc, bidPic, payUrl}}]}. A null or empty list is only
     * logged, and no channel request is made.
     */
    @Override
    public void onCategoriesLoaded() {
        TVCommonLog.i(TAG, "onGetCategoryListSuccess");

        ArrayList<RotatePlayerCategoryInfo> categoryInfos = mRotateDataLogic.getCategories();

        if (null == categoryInfos || categoryInfos.isEmpty()) {
            TVCommonLog.e(TAG, "onGetCategoryListSuccess empty data!");
            return;
        }

        // This request sits before the try block, so it goes out even if building the JSON below
        // fails.
        mRotateDataLogic.requestRoundChannels(mRotateDataLogic.getCategoryId(),
                mRotateDataLogic.getCategoryType(mRotateDataLogic.getCategoryIndex()));

        try {
            JSONObject categoryInfo = new JSONObject();
            categoryInfo.put("startIndex", mRotateDataLogic.getCategoryIndex());

            JSONArray categoryDetailInfos = new JSONArray();
            for (int i = 0; i < categoryInfos.size(); i++) {
                JSONObject categoryDetailInfo = new JSONObject();
                categoryDetailInfo.put("categoryId", categoryInfos.get(i).getCategoryId());
                categoryDetailInfo.put("categoryTitle", categoryInfos.get(i).getCategoryTitle());
                categoryDetailInfo.put("needPay", categoryInfos.get(i).isNeedPay());

                RotateChannelPayinfo ratePayInfo = categoryInfos.get(i).getPayinfo();
                JSONObject payInfo = new JSONObject();
                payInfo.put("bid", ratePayInfo.getBid());
                payInfo.put("bidType", ratePayInfo.getBidType());
                payInfo.put("bidDesc", ratePayInfo.getBidDesc());
                payInfo.put("bidPic", ratePayInfo.getBidPic());
                payInfo.put("payUrl", ratePayInfo.getPayUrl());

                categoryDetailInfo.put("payinfo", payInfo);
                categoryDetailInfos.put(categoryDetailInfo);
            }
            categoryInfo.put("categoryInfos", categoryDetailInfos);
            // A JSONException while building is only printed, and then native receives no category
            // data for this load.
            onRatateCategroyDataGet(categoryInfo.toString().getBytes());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the error's type and code to native unchanged.
     */
    @Override
    public void onError(RotateDataLogic.ErrorInfo error) {
        TVCommonLog.i(TAG, "onGetCategoryListError");
        onRatateDataError(error.getErrType(), error.getErrCode());
    }

    /**
     * Caches the list, lets the logic attach pay info for categoryId, then pushes the list to
     * native. A null list is logged and leaves the previous cache in place.
     */
    @Override
    public void onChannelsLoaded(RotateDataLogic.ChannelData channelsData, String categoryId) {
        TVCommonLog.i(TAG, "onGetCategoryChannelList");
        if (channelsData != null) {
            mSelectedChannelsData = channelsData;
            mRotateDataLogic.applyPayInfo(categoryId, mSelectedChannelsData);
            pushCategoryChannelsDataToNative(mSelectedChannelsData, categoryId);

        } else {
            TVCommonLog.e(TAG, "onGetCategoryChannelList , data is null ! ");
        }

    }

    /**
     * startIndex is the logic's current channel index. resultData, md5sum and contentFlag carry
     * the raw JSON and the values of getMd5sum and getKey. mChannelList holds one object per
     * channel.
     */
    private void pushCategoryChannelsDataToNative(RotateDataLogic.ChannelData channelsData, String categoryId)
    {
        TVCommonLog.i(TAG, "pushCategoryChannelsDataToNative categoryId=" + categoryId);
        try {
            JSONObject channelsInfo = new JSONObject();
            channelsInfo.put("startIndex", mRotateDataLogic.getChannelIndex());
            channelsInfo.put("resultData", channelsData.getRawJson());
            channelsInfo.put("md5sum", channelsData.getMd5sum());
            channelsInfo.put("contentFlag", channelsData.getKey());

            JSONArray channelsDetailInfos = new JSONArray();

            for (RotatePlayerChannelInfo channelInfo : channelsData.getChannels()) {
                JSONObject channelDetailInfo = new JSONObject();

                channelDetailInfo.put("channelId", channelInfo.getChannelId());
                channelDetailInfo.put("channelNum", channelInfo.getChannelNum());
                channelDetailInfo.put("channelTitle", channelInfo.getChannelTitle());
                channelDetailInfo.put("curVid", channelInfo.getCurVid());
                channelDetailInfo.put("curVidTitle", channelInfo.getCurVidTitle());
                channelDetailInfo.put("player", channelInfo.getPlayer());
                channelDetailInfo.put("needPay", channelInfo.isNeedPay());
                channelDetailInfo.put("needShowVipTag", channelInfo.isNeedShowVipTag());

                List<RotateChannelTag> tagInfos = channelInfo.getTagList();
                JSONArray channelTags = new JSONArray();
                // tagList, vidList and payList are added only when their source list is non-empty,
                // so native must treat each key as optional. A channel with no videos has no
                // vidList key at all.
                if (tagInfos != null && !tagInfos.isEmpty()) {
                    for (RotateChannelTag tag : tagInfos) {
                        JSONObject tagJson = new JSONObject();
                        tagJson.put("tagId", tag.getTagId());
                        tagJson.put("tagDesc", tag.getTagDesc());
                        channelTags.put(tagJson);
                    }
                    channelDetailInfo.put("tagList", channelTags);
                }

                List<RotatePlayerVideoInfo> videoInfos = channelInfo.getVidList();
                JSONArray channelVideos = new JSONArray();
                if (videoInfos != null && !videoInfos.isEmpty()) {
                    for (RotatePlayerVideoInfo video : videoInfos) {
                        JSONObject videoJson = new JSONObject();
                        videoJson.put("svid", video.getSvid());
                        videoJson.put("type", video.getType());
                        videoJson.put("title", video.getTitle());
                        videoJson.put("secondTitle", video.getSecondTitle());
                        videoJson.put("pic_228_128", video.getPic_228_128());
                        videoJson.put("pic_640_360", video.getPic_640_360());
                        videoJson.put("drm", video.getDrm());
                        videoJson.put("timeOffset", video.getTimeOffset());
                        videoJson.put("uhd_flag", video.getUhd_flag());
                        videoJson.put("playTime", video.getPlayTime());
                        videoJson.put("duration", video.getDuration());
                        videoJson.put("cid",video.getCid());
                        videoJson.put("playStatus",video.getPlayStatus());
                        videoJson.put("startPlayTime",video.getStartPlayTime());
                        channelVideos.put(videoJson);
                    }
                    channelDetailInfo.put("vidList", channelVideos);
                }

                List<RotateChannelPayinfo> payinfos = channelInfo.getPayList();
                JSONArray channelPayInfos = new JSONArray();
                if (payinfos != null && !payinfos.isEmpty()) {
                    for (RotateChannelPayinfo pay : payinfos) {
                        JSONObject payJson = new JSONObject();
                        payJson.put("bid", pay.getBid());
                        payJson.put("bidType", pay.getBidType());
                        payJson.put("bidDesc", pay.getBidDesc());
                        payJson.put("bidPic", pay.getBidPic());
                        payJson.put("payUrl", pay.getPayUrl());
                        channelPayInfos.put(payJson);
                    }
                    channelDetailInfo.put("payList", channelPayInfos);
                }

                channelsDetailInfos.put(channelDetailInfo);
            }
            channelsInfo.put("mChannelList", channelsDetailInfos);

            // A JSONException anywhere above skips this call, so nothing is sent for that push.
            onRatateChannelsChange(channelsInfo.toString().getBytes(), categoryId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; player actions come from the onUpdate overloads.
     */
    @Override
    public void onLoaded(RotateDataLogic.NextVideoData mNextVideoData, String channelId)
    {
        TVCommonLog.i(TAG, "onGetChannelVideoList channelIndex=" + channelId);
    }

    /**
     * A video-level update. INIT_FIRST means playback begins and calls player_start; every other
     * status calls player_next. Either way a channel refresh is then requested, comparing statuses
     * by getIndex.
     */
    @Override
    public void onUpdate(RotateDataLogic.InitStatus init_status,
                                      RotateDataLogic.UpdateFlag updateFlag,
                                      RotateDataLogic.ErrorInfo error
                                      )
    {
        TVCommonLog.i(TAG, "onNextVideoDataChange");

        if (init_status.getIndex() == RotateDataLogic.InitStatus.INIT_FIRST.getIndex()) {
            if(mPlayerListener != null)
            {
                mPlayerListener.player_start();
            }
        } else {

            if(mPlayerListener != null) {
                mPlayerListener.player_next();
            }
        }

        mRotateDataLogic.requestChannelsRefresh();
    }

    /**
     * A channel-level update. An error on the first load is sent to native and ends the call.
     * Otherwise nothing happens unless channel data with a channel list exists.
     */
    @Override
    public void onUpdate(
            String channelId,
            RotateDataLogic.InitStatus init_status,
            RotateDataLogic.UpdateFlag updateFlag,
            RotateDataLogic.ErrorInfo error
    ) {
        TVCommonLog.i(TAG, "onChannelsDataChange status= " + init_status.getIndex() + " updateFlag =" + updateFlag.getIndex()
                        + " errorcode = " + ((error == null) ? -1 : error.getErrCode())
                        + " errortype=" + ((error == null) ? -1 : error.getErrType()));

        // Errors with later statuses are not forwarded; they fall through to the data path below.
        if((error != null) && init_status.equals(RotateDataLogic.InitStatus.INIT_FIRST))
        {
            onRatateDataError(error.getErrType(), error.getErrCode());
        }
        else
        {
            RotateDataLogic.ChannelData channelsData = mRotateDataLogic.getChannelData();

            if (channelsData == null || channelsData.getChannels() == null) {
                return;
            }

            // correctActiveChannel runs before the indexes are read, so switchChannel gets the
            // corrected category and channel index. switchChannel posts to the UI thread, so the
            // switch happens after this callback returns.
            if (init_status.getIndex() == RotateDataLogic.InitStatus.INIT_FIRST.getIndex()) {
                mRotateDataLogic.correctActiveChannel();
                switchChannel(mRotateDataLogic.getCategoryIndex(), mRotateDataLogic.getChannelIndex());

            } else if (init_status.getIndex() == RotateDataLogic.InitStatus.INIT_OTHER.getIndex())
            {
                if(updateFlag.getIndex() == RotateDataLogic.UpdateFlag.UPDATE_YES.getIndex()) {
                    // Values of -1 and below are treated as no valid index and skip the update.
                    // The list is pushed only when the active channel actually moves.
                    int channelIndex = mRotateDataLogic.getCurChannelIndex();
                    if(channelIndex > -1)
                    {
                        if (channelIndex != mRotateDataLogic.getChannelIndex()) {
                            mRotateDataLogic.setActiveChannel(channelIndex);
                            channelsData = mRotateDataLogic.getChannelData();
                            if (channelsData != null) {
                                pushCategoryChannelsDataToNative(channelsData, mRotateDataLogic.getCategoryId());
                            }
                        }
                    }
                }
                else
                {
                    // Without an update, playback restarts from the list's start index. For
                    // example, a startIndex of 2 switches to channel 2 of the current category.
                    switchChannel(mRotateDataLogic.getCategoryIndex(), channelsData.getStartIndex());
                }
            } else if (init_status.getIndex() == RotateDataLogic.InitStatus.INIT_AUTO_REFRESH.getIndex()) {
                if(updateFlag.getIndex() == RotateDataLogic.UpdateFlag.UPDATE_YES.getIndex()) {
                    int channelIndex = mRotateDataLogic.getCurChannelIndex();
                    if(channelIndex > -1)
                    {
                        if (channelIndex != mRotateDataLogic.getChannelIndex()) {
                            mRotateDataLogic.setActiveChannel(channelIndex);
                        }

                        // Unlike INIT_OTHER, an auto refresh pushes the list again even when the
                        // active channel is unchanged, so native receives the refreshed channel
                        // content each time.
                        channelsData = mRotateDataLogic.getChannelData();
                        if (channelsData != null) {
                            pushCategoryChannelsDataToNative(channelsData, mRotateDataLogic.getCategoryId());
                        }
                    }
                }
                else
                {
                    // Same fallback as INIT_OTHER: with no update flag, the switch goes to the
                    // list's start index.
                    switchChannel(mRotateDataLogic.getCategoryIndex(), channelsData.getStartIndex());
                }

            }
        }

    }
}
