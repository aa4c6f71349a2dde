/*
 * Watches player events and decides when to start a payment flow. On each "videoUpdate" it
 * recomputes the video info's need-pay flag from the live pay fields, the state value and a
 * configured st list, then opens the preview pay page if conditions allow. On definition or
 * audio-track pay events it records the pay kind and resume position in the TVMediaPlayerVideoInfo
 * and starts payment. onEnter must run first, since it stores the player manager and event bus and
 * registers for events; onExit unregisters. doSwitchWindows keeps a full-screen flag that gates
 * the preview pay page.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

/**
 *
 * 获取待付费频道信息，如果是待付费频道需要弹出付费框
 */
public class VideoPay implements ITVMediaPlayerEventListener, IModuleBase {

    private static final String TAG = "TVMediaPlayerVideoPay";

    /**
     * Held as a Context but cast to BaseActivity or Activity where a call needs it; when null,
     * onEvent starts no payment.
     */
    private Context mActivity = null;
    private TVMediaPlayerMgr mTVMediaPlayerMgr = null;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus = null;
    /**
     * Changed only by doSwitchWindows and read only by onVideoStAndPayChInfo, so the preview pay
     * page opens only while the last window switch was to full screen.
     */
    private boolean isFullScreen = true; // 全屏或小屏播放，初始化时为全屏播放

    public VideoPay(Context activity) {
        TVCommonLog.i(TAG, "VideoPay " + this + " activity:" + activity);
        mActivity = activity;

    }

    @Override
    public EventResult onEvent(final PlayerEvent event) {
        TVCommonLog.i(TAG, "event:" + event.getEvent() + " this:" + this + " mgr:" + mTVMediaPlayerMgr);
        // A "videoUpdate" passes the field mTVMediaPlayerMgr, which holds null until onEnter runs;
        // "init" and "interSwitchPlayerWindow" are registered but reach no branch here and just
        // return null.
        if (TextUtils.equals(event.getEvent(), "videoUpdate")) {
            onVideoStAndPayChInfo(mTVMediaPlayerMgr);
        } else if (TextUtils.equals(event.getEvent(), "pay_def_need_pay") ||
                DolbyAudioTrackUtils.isDolbyAudioPayMsg(event.getEvent())) {

            // Pay events are acted on only when the manager reports full screen through isFull()
            // and isH5Forbidden() is false; otherwise the event is dropped without any state
            // change.
            if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.isFull() && !mTVMediaPlayerMgr.isH5Forbidden()) {
                TVCommonLog.i(TAG, "### enter need pay:" + event.getEvent());

                // 全屏下弹付费框，需要先将浮层提示隐藏
                if (mTVMediaPlayerEventBus != null) {
                    PlayerEvent popMenuHideEvent = EventFactory.creatEventProduct("MENUVIEW_HIDE");
                    mTVMediaPlayerEventBus.postEvent(popMenuHideEvent);
                }

                if (mTVMediaPlayerMgr != null && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() != null
                        && mActivity != null) {
                    final TVMediaPlayerVideoInfo videoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();

                    // Definition pay is handled here; the else branch takes every message that
                    // DolbyAudioTrackUtils.isDolbyAudioPayMsg accepted.
                    if (TextUtils.equals(event.getEvent(), "pay_def_need_pay")) {
                        // 清晰度付费
                        videoInfo.setIsDefVipPay(true);

                        // The VIP definition and the definition in use before the switch are
                        // handed to the activity only when the context is a BaseActivity.
                        if (mActivity instanceof BaseActivity) {
                            ((BaseActivity) mActivity).setControlDefSwitchInfo(videoInfo.getVipDef(), videoInfo.getDefBeforeSwitchVipDef());
                        }

                        // Pay action defaults to 230 and becomes 240 only for the "dolby"
                        // definition; for example "fhd" sets first source 735 and keeps 230, while
                        // "dolby" on a live video sets 760 with 240. Any other definition leaves
                        // the first source unchanged.
                        int payAction = 230;
                        if ("uhd".equalsIgnoreCase(videoInfo.getVipDef())) {
                            VipSourceManager.getInstance().setFirstSource(713);
                        } else if ("fhd".equalsIgnoreCase(videoInfo.getVipDef())) {
                            VipSourceManager.getInstance().setFirstSource(735);
                        } else if ("dolby".equalsIgnoreCase(videoInfo.getVipDef())) {
                            if (videoInfo.isLive()) {
                                VipSourceManager.getInstance().setFirstSource(760);
                                payAction = 240;
                            } else {
                                VipSourceManager.getInstance().setFirstSource(744);
                                payAction = 240;
                            }
                        }

                        // On this platform tag payment goes through a class loaded by name, with
                        // its static methods invoked reflectively and 201 passed regardless of
                        // payAction. If isDialogShow returns true the method returns early,
                        // skipping the third-party SDK finish below. Any exception is caught and
                        // only logged, so no payment starts.
                        if ("LETV".equals(TvBaseHelper.getPt())) {
                            try {
                                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                                if ((Boolean) clazz.getMethod("isDialogShow", Context.class).invoke(null, mActivity)) {
                                    TVCommonLog.e(TAG, "TransferVipHelper is show");
                                    return null;
                                }
                                clazz.getMethod("isVideoPay", Activity.class, String.class, String.class, int.class, String.class, Bundle.class)
                                        .invoke(null, (Activity) mActivity, videoInfo.getVideoCollection().id, videoInfo.getCurrentVideo().vid,
                                                201, "", videoInfo.getExtras());
                            } catch (Exception e) {
                                TVCommonLog.i(TAG, " onVideoStAndPayChInfo err, " + e.getMessage());
                            }
                        } else {
                            // Elsewhere payment uses the bid found for type 1 and the payAction
                            // chosen above; no collection id or vid is passed in this call.
                            MediaPlayerContextManager.getInstance().startPay(
                                    VipManagerProxy.findBidByType(1),
                                    1,
                                    "",
                                    "",
                                    "",
                                    payAction,
                                    "", videoInfo.getExtras());
                        }
                    } else {
                        videoInfo.setIsDolbyAudioPay(true);
                        if (mTVMediaPlayerMgr != null) {

                            // Messages not from completion take the position from the player
                            // manager rather than from the video info.
                            if (DolbyAudioTrackUtils.isDolbyAudioPayMsgFromOnComplete(event.getEvent())) {
                                // 播放完成后触发的杜比付费，记录视频信息中的当前位置
                                videoInfo.setDolbyAudioPosition(videoInfo.getCurrentPostion());
                                videoInfo.setIsDolbyTringCompletePay(true);

                            } else {
                                videoInfo.setDolbyAudioPosition(mTVMediaPlayerMgr.getCurrentPostion());
                            }
                            TVCommonLog.i(TAG, "### video pay save pos for dolby audio: " +
                                    videoInfo.getDolbyAudioPosition());
                        }

                        // 按付费消息的来源设置付费来源
                        if (DolbyAudioTrackUtils.isDolbyAudioPayMsgFromPreview(event.getEvent())) {
                            VipSourceManager.getInstance().setFirstSource(747);
                        } else if (DolbyAudioTrackUtils.isDolbyAudioPayMsgFromOnComplete(event.getEvent())){
                            VipSourceManager.getInstance().setFirstSource(748);
                        } else {
                            // Messages that are neither preview nor oncomplete, that is the plain
                            // bid and play variants, fall to first source 745.
                            VipSourceManager.getInstance().setFirstSource(745);
                        }

                        // Bid messages start payment with the type-1 bid and action 240; play
                        // messages in the else branch pass bid -1 with the collection id, vid and
                        // action 201, the same arguments the preview pay flow uses.
                        if (DolbyAudioTrackUtils.isDolbyAudioBidPay(event.getEvent())) {
                            // 杜比点播开通杜比
                            videoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY);
                            if ("LETV".equals(TvBaseHelper.getPt())) {

                                try {
                                    Class<?> clazz = Class
                                            .forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                                    if ((Boolean) clazz.getMethod("isDialogShow", Context.class)
                                            .invoke(null, mActivity)) {
                                        TVCommonLog.e(TAG, "TransferVipHelper is show");
                                        return null;
                                    }
                                    clazz.getMethod("isVideoPay", Activity.class, String.class, String.class,
                                            int.class, String.class, Bundle.class)
                                            .invoke(null, (Activity) mActivity, videoInfo
                                            .getVideoCollection().id, videoInfo.getCurrentVideo().vid,
                                            201, "", videoInfo.getExtras());
                                } catch (Exception e) {
                                    TVCommonLog.i(TAG, " onVideoStAndPayChInfo err, " + e.getMessage());
                                }
                            } else {
                                MediaPlayerContextManager.getInstance()
                                        .startPay(VipManagerProxy.findBidByType(1), 1, "", "", "",
                                                240, "", videoInfo.getExtras());
                            }
                        } else {
                            // 杜比连续观看
                            videoInfo.setDolbyAudioPayType(DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY);
                            if ("LETV".equals(TvBaseHelper.getPt())) {

                                try {
                                    Class<?> clazz = Class
                                            .forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                                    if ((Boolean) clazz.getMethod("isDialogShow", Context.class)
                                            .invoke(null, mActivity)) {
                                        TVCommonLog.e(TAG, "TransferVipHelper is show");
                                        return null;
                                    }
                                    clazz.getMethod("isVideoPay", Activity.class, String.class, String.class,
                                            int.class, String.class, Bundle.class)
                                            .invoke(null, (Activity) mActivity, videoInfo
                                            .getVideoCollection().id, videoInfo.getCurrentVideo().vid,
                                            201, "", videoInfo.getExtras());
                                } catch (Exception e) {
                                    TVCommonLog.i(TAG, " onVideoStAndPayChInfo err, " + e.getMessage());
                                }
                            } else {
                                MediaPlayerContextManager.getInstance().startPay(
                                        -1,
                                        1,
                                        videoInfo.getVideoCollection().id,
                                        "",
                                        videoInfo.getCurrentVideo().vid,
                                        201,
                                        "", videoInfo.getExtras());
                            }
                        }
                    }
                    // Reached after either pay branch unless a platform dialog check returned
                    // early; an empty SDK setting keeps the activity open.
                    if (!TextUtils.isEmpty(TvBaseHelper.getUseThirdpartyPaySdk())) {
                        // 使用第三方支付SDK时关闭当前activity
                        MediaPlayerContextManager.getInstance().finishActivity();
                    }
                }
            }
        }

        // Every path returns null, so this listener never hands back an EventResult.
        return null;
    }

    /**
     * 获取待付费频道信息
     *
     * @param tvMediaPlayerMgr
     */
    private void onVideoStAndPayChInfo(TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVCommonLog.i(TAG, "onVideoStAndPayChInfo tvMediaPlayerMgr:" + tvMediaPlayerMgr);
        // Expects a non-null manager and video info; the need-pay flag is reset first so each
        // update recomputes it from scratch.
        TVMediaPlayerVideoInfo videoInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        videoInfo.setIssNeedPay(false);

        TVCommonLog.i(TAG, "st = " + videoInfo.getState() + ", ch = " + videoInfo.getChargeState());

        /*** 如果是带付费频道需要判断是否弹出付费提示 */
        if (videoInfo.isLive() && videoInfo.getNeedPay() == 1 && videoInfo.getIsdPay() == 0) {
            // Later steps in this method only ever set the flag to true, so once the live rule
            // sets it, nothing below clears it.
            videoInfo.setIssNeedPay(true);
        }

        // State 8 with a charge state other than -2 marks the collection unpaid through
        // VipManagerProxy; this is skipped when the collection id is empty.
        if (videoInfo.getState() == 8 && videoInfo.getChargeState() != -2) {
            // 将当前专辑标记为未支付
            if (!TextUtils.isEmpty(videoInfo.getVideoCollection().id)) {
                VipManagerProxy.setNotPaid(videoInfo.getVideoCollection().id);
            }
        }

        // Comma-separated st values from config; with "8,10" and state 10, payflowStr is "10",
        // matches the second entry and sets need-pay. Entries are compared exactly, so a space
        // next to a comma stops a match.
        String stList = TvBaseHelper.getStringForKey("pay_flow_st_list", "");
        TVCommonLog.i(TAG, "stList :" + stList);


        // A non-empty list replaces the default rule, so state 8 alone no longer forces payment
        // unless 8 is listed; the live rule above still applies.
        if (!TextUtils.isEmpty(stList)) {
            // 1.设置了payflow的st配置
            /*** l利用服务器下发的payflow控制需要弹出付费框的st状态 */
            String payflowStr = "" + videoInfo.getState();
            String[] stListArray = stList.split(",");
            for(int i=0; i < stListArray.length; i++) {
                if (TextUtils.equals(stListArray[i], payflowStr)) {
                    videoInfo.setIssNeedPay(true);
                    break;
                }
            }
        } else if (videoInfo.getState() == 8) {
            // 2.未设置payflow的st,均弹出付费框
            videoInfo.setIssNeedPay(true);
        }
        
        TVCommonLog.i(TAG, "issNeedPay :" + videoInfo.issNeedPay() + " videoInfo.isCanPlayPreView():" + videoInfo.isCanPlayPreView());
        // A video that can play a preview never opens the pay page here, even when need-pay is
        // true.
        if (videoInfo.issNeedPay() && !videoInfo.isCanPlayPreView()) {
            // pay_flow_action defaults to 0; any other value suppresses the page, as do
            // H5-forbidden, a non-full-screen window and a multi-angle video.
            int payFlowAction = TvBaseHelper.getIntegerForKey("pay_flow_action", 0);
            boolean isMultiAngle = MultiAngleHelper.getMultiAngleFlag(videoInfo);
            boolean isH5Forbidden = tvMediaPlayerMgr.isH5Forbidden();
            TVCommonLog.i(TAG, "payFlowAction :" + payFlowAction + " isFullScreen" + isFullScreen + " isMultiAngle=" + isMultiAngle);
            if (!isH5Forbidden && payFlowAction == 0 && isFullScreen && !isMultiAngle) {
                // previewPay is posted and the manager flagged before payment starts; each step is
                // skipped when its bus or manager reference is null.
                PlayerEvent event = EventFactory.creatEventProduct("previewPay");
                if (mTVMediaPlayerEventBus != null) {
                    mTVMediaPlayerEventBus.postEvent(event);
                }
                if (mTVMediaPlayerMgr != null) {
                    mTVMediaPlayerMgr.setPreviewPayIsShow(true);
                }
                // As in every pay path here, the first source is set before startPay is called.
                VipSourceManager.getInstance().setFirstSource(705);
                MediaPlayerContextManager.getInstance().startPay(-1,
                        1,
                        videoInfo.getVideoCollection().id,
                        "",
                        videoInfo.getCurrentVideo().vid,
                        201,
                        "", videoInfo.getExtras());

                if (!TextUtils.isEmpty(TvBaseHelper.getUseThirdpartyPaySdk())) {
                    // 使用第三方支付SDK时关闭当前activity
                    MediaPlayerContextManager.getInstance().finishActivity();
                }
            }
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onEnter(TVMediaPlayerMgr tvMediaPlayerMgr, TVMediaPlayerEventBus tvMediaPlayerEventBus) {

        // These references are what onEvent and onVideoStAndPayChInfo use, so this must run before
        // any event is delivered.
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mTVMediaPlayerEventBus = tvMediaPlayerEventBus;

        // Ten event names are registered in one batch; the six audio-track names reach the pay
        // branch only if DolbyAudioTrackUtils.isDolbyAudioPayMsg accepts them.
        ArrayList<String> eventArray = new ArrayList<String>();
        eventArray.add("init");
        eventArray.add("videoUpdate");
        eventArray.add("interSwitchPlayerWindow");
        eventArray.add("pay_def_need_pay"); // 清晰度切换付费消息
        // 设置杜比需要付费的通知
        eventArray.add("pay_dolby_audio_need_pay_bid");
        eventArray.add("pay_dolby_audio_need_pay_play");
        eventArray.add("pay_dolby_audio_need_pay_bid_preview");
        eventArray.add("pay_dolby_audio_need_pay_play_preview");
        eventArray.add("pay_dolby_audio_need_pay_bid_oncomplete");
        eventArray.add("pay_dolby_audio_need_pay_play_oncomplete");
        this.mTVMediaPlayerEventBus.addBatcEventListener(eventArray, this);
    }

    @Override
    public EventResult onAsyncEvent(final PlayerEvent event) {
        // Asynchronous events are not handled by this module.
        return null;
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public void onExit() {
        // Only the bus reference is removed and cleared; mTVMediaPlayerMgr and mActivity keep
        // their values after exit.
        TVCommonLog.i(TAG, "onDestroy " + this + " activity:" + mActivity);
        if (mTVMediaPlayerEventBus != null) {
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

        // Any window type other than FULL counts as small screen and blocks the preview pay page;
        // the onEvent pay path checks the manager's isFull() instead of this flag.
        isFullScreen = (windowType == WindowPlayerPresenter.WindowType.FULL);
    }
}
