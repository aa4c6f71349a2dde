/*
 * Connects the player to other apps through system broadcasts. A receiver handles control and
 * query request actions: it either applies the command to the player manager or reads the player's
 * state, then answers on the matching response action. Player lifecycle events from the event bus
 * become numeric states, which are stored and broadcast from a background handler thread, along
 * with start and complete broadcasts. onEnter must run before any request arrives, because it sets
 * the manager, the bus and the receiver that every handler relies on; onExit sends a stop
 * broadcast and then releases all three. A projection flag, recomputed on each openPlay event,
 * decides whether requests marked as projection are handled at all.
 */
package com.tencent.qqlivetv.tvplayer;

import ad2.DefinitionSwitchGuard;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 外部控制模块
 */
public class ExternalControl implements ITVMediaPlayerEventListener, IModuleBase{
    /**
     * Log tag shared by every log line in this class, including those written from the receiver
     * and the worker thread.
     */
    private static final String TAG = "TVMediaPlayerExternalControl";

    /**
     * Action sent by sendPlayStart when an openPlay event arrives; VIDEO_EXIT below is sent by
     * sendPlayStop on a stop event and again in onExit.
     */
    public static final String VIDEO_ENTER = "com.tencent.videotv.play_start";
    public static final String VIDEO_EXIT = "com.tencent.videotv.play_complete";
    private static final String OPEN_AUTO_PLAY_NEXT ="com.tencent.videotv.auto_play_next";


    /**
     * Command request carrying type and sub_type extras; each handled command is answered on the
     * rsp action with the same type and sub_type, and ret 0 on success or 1 otherwise.
     */
    private static final String OPEN_CONTROL_REQ_ACTION = "com.tencent.qqlivetv.play_control_req";
    private static final String OPEN_CONTROL_RSP_ACTION = "com.tencent.qqlivetv.play_control_rsp";

    /**
     * Query request; the answer goes out on the query rsp action, with the queried number in
     * "result" or, for some types, dedicated extras.
     */
    private static final String OPEN_QUERY_REQ_ACTION = "com.tencent.qqlivetv.play_query_req";
    private static final String OPEN_QUERY_RSP_ACTION = "com.tencent.qqlivetv.play_query_rsp";

    /**
     * Created and registered in onEnter, unregistered and set back to null in onExit, so a
     * non-null value means the receiver is registered.
     */
    private BroadcastReceiver mOpenReceiver = null;

    private Context mContext;

    /**
     * Created on the first state notification together with its own started thread, then reused,
     * so state broadcasts are posted to one looper in call order.
     */
    private Handler mWorkHandler = null;
    /**
     * Last state given to notifyPlayStateChange, -1 before the first event and after onExit; query
     * type 1 returns it as is.
     */
    private int mPlayerState = -1;

    /**
     * Set in onEnter and cleared in onExit; the receiver can run when it is null, so each command
     * and query checks it before use.
     */
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;

    /**
     * Refreshed from the current video info on each openPlay event; gates projection-marked
     * requests and decides the extras of the stop broadcast.
     */
    private boolean isProjection;


    /**
     * Only stores the context; a null context is logged here, but onEnter registers the receiver
     * on it, so callers must pass a non-null one.
     */
    public ExternalControl(Context context){
        mContext = context;
        if(null == mContext) TVCommonLog.e(TAG, "init error ,context is empty");
    }



    @Override
    public void onEnter(TVMediaPlayerMgr mgr, TVMediaPlayerEventBus eventBus) {
        mTVMediaPlayerMgr = mgr;
        mTVMediaPlayerEventBus = eventBus;
        mOpenReceiver = new PlayControlReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OPEN_CONTROL_REQ_ACTION);
        intentFilter.addAction(OPEN_QUERY_REQ_ACTION);

        mContext.registerReceiver(mOpenReceiver, intentFilter);
        // These eight event names are exactly the ones onEvent branches on; adding a state means
        // adding it both here and there.
        ArrayList<String> events = new ArrayList<String>();
        events.add("openPlay");
        events.add("preparing");
        events.add("prepared");
        events.add("play");
        events.add("pause");
        events.add("startBuffer");
        events.add("endBuffer");
        events.add("stop");

        mTVMediaPlayerEventBus.addBatcEventListener(events,this);
    }




    @Override
    public void onPlayStateUpdate(int playstate) {

    }



    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    /**
     * Runs on the context's main thread for each request; it handles control and query actions and
     * ignores any other action.
     */
    class PlayControlReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "from" extra is recorded for statistics before any filtering, so even requests
            // that are dropped later still set it.
            String from = intent.getStringExtra("from");
            if(!TextUtils.isEmpty(from)){
                StatUtil.setPullFrom(from);
            }
            // result starts false, so any unknown type or sub_type, or a command whose helper
            // fails, is answered with ret 1.
            int type = 0;
            int subType = 0;
            boolean result = false;
            int ret = 0;

            TVCommonLog.i(TAG, "mOpenReceiver action:" + action + " from:" + mOpenReceiver);
            if(TextUtils.equals(OPEN_CONTROL_REQ_ACTION, action)) {
                type = intent.getIntExtra("type", 0);
                subType = intent.getIntExtra("sub_type", 0);
                TVCommonLog.i(TAG, "mOpenReceiver type:" + type + " sub_type:" + subType);

                // projection_type 1 marks a request from a projection sender; when this player is
                // not in projection mode, the request is dropped and no reply is sent.
                if( 1 == intent.getIntExtra("projection_type", 0)){//投射模式,ignore不是投射的情况

                    if(!isProjection){
                        TVCommonLog.i(TAG, "broadcast from projection, i am not projection, ignore");
                        return;
                    }

                    // For types 1 to 9 the sender's control JSON must describe the video now
                    // playing, or the request is dropped without a reply. A missing extra makes
                    // Gson return null, which isSameVideo treats as a mismatch. A parse exception
                    // is only logged, and the command still runs.
                    if(type >= 1 && type <=9){
                        try{

                            Gson gson = new Gson();
                            ProjectionPlayControl clientControl = gson.fromJson(intent.getStringExtra("control"), ProjectionPlayControl.class);
                            if(!isSameVideo(clientControl)) {
                                TVCommonLog.e(TAG, "no isSameVideo return");
                                return;
                            }

                        }catch (Exception e){
                            TVCommonLog.e(TAG, "projection control read json for ppc wrong");
                        }
                    }

                }

                // Dispatch on type; every case that does not return early leaves the reply at the
                // bottom of this branch to report result.
                switch (type) {
                    case 1:// play
                        // sub_type 1 plays, 2 pauses, 3 reopens the current video, 4 stops.
                        switch (subType) {
                            case 1:
                                result = openPlay(true);
                                break;
                            case 2:
                                result = openPlay(false);
                                break;
                            case 3:
                                result = openRestart();
                                break;
                            case 4:
                                result = openExit();
                                break;
                        }
                        break;
                    case 2:// seek
                        // offset is a number of seconds relative to the current position; 0, which
                        // is also the default when the extra is missing, becomes a 15 second jump
                        // inside openForword.
                        int offset = intent.getIntExtra("offset", 0);
                        switch (subType) {
                            case 1:
                                result = openForword(true, offset);
                                break;
                            case 2:
                                result = openForword(false, offset);
                                break;
                        }
                        break;
                    case 3:// seek to
                        // time is an absolute position in seconds; the -1 default marks a missing
                        // extra and skips the seek. For example, time 90 seeks to 90000 ms.
                        int seek_to = intent.getIntExtra("time", -1);
                        if (seek_to >= 0) {
                            result = openSeek(seek_to * 1000);
                        }
                        break;
                    case 4:// volume
                        // sub_types 1 and 2 go to the player's own voice control; 3 and 4 mute or
                        // unmute through the shared helper, using the receiver's context.
                        switch (subType) {
                            case 1:
                                result = openControlVideoVoice(true);
                                break;
                            case 2:
                                result = openControlVideoVoice(false);
                                break;
                            case 3:
                                result = QQLiveUtils.openMute(context,true);
                                break;
                            case 4:
                                result = QQLiveUtils.openMute(context,false);
                                break;
                        }
                        break;
                    case 5:// Selection index
                        switch (subType) {
                            case 1:
                                result = openPrev();
                                break;
                            case 2:
                                result = openNext();
                                break;
                            case 3:
                                // Zero-based index into the current collection's items;
                                // openSelectionIndex rejects out-of-range values.
                                int index = intent.getIntExtra("index", 0);//从0开始,对应着选集中的index
                                result = openSelectionIndex(index);
                                break;
                        }
                        break;
                    case 6:
                        // Maps a 0..1 share onto the music stream's maximum, truncating the
                        // result. With a maximum of 15: 0.5 gives 7, and 0.05 gives 0, which is
                        // raised to 1 so that a non-zero request never mutes. 0.0 stays 0, and a
                        // missing extra (-1) fails the range check.
                        float percentage = intent.getFloatExtra("volume_percentage", -1.0f);
                        TVCommonLog.i(TAG, "percentage:" + percentage);
                        if((percentage >= 0.0f && percentage <= 1.0f) && null != mTVMediaPlayerMgr){
                            AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int mute = (int)(maxVolume * percentage);
                            if(0 == mute && percentage > 0.0f){
                                mute = 1;
                            }
                            mTVMediaPlayerMgr.doVolumeTo(mute);
                            result = true;
                        }else{
                            TVCommonLog.e(TAG, "volume_percentage fail,mTVMediaPlayerMgr is empty,pls check is playing???????");
                        }
                        break;
                    case 7:
                        String definition = intent.getStringExtra("video_definition");
                        TVCommonLog.e(TAG, "definition:" + definition);
                        if(!TextUtils.isEmpty(definition) && null != mTVMediaPlayerMgr){
                            // When the guard's downgrade-tip call returns true, the handler
                            // returns at once: it neither switches definition nor sends a reply.
                            // Otherwise it may show a tip and then switches definition, replying
                            // with the switch result.
                            if(!DefinitionSwitchGuard.showUhdDowngradeTip(definition)){
                                DefinitionSwitchGuard.showUhdTipIfNeeded(definition);
                                result = mTVMediaPlayerMgr.switchDefinition(definition);
                            }else{
                                //不支持超高清时直接返回，不切换清晰度，也不回复
                                return;
                            }
                        }else{
                            TVCommonLog.e(TAG, "video_definition fail,mTVMediaPlayerMgr is empty or definition is empty," +
                                    "mTVMediaPlayerMgr:" + mTVMediaPlayerMgr);
                        }
                        break;
                    case 8:
                        // 1 turns the projection danmaku on and 2 turns it off, each followed by a
                        // state notice on the bus; any other value leaves result false, so ret is
                        // 1.
                        int barrageLockFlag = intent.getIntExtra("barrageLockFlag", -1);
                        if (1 == barrageLockFlag) {
                            TVCommonLog.i(TAG, "[DM] open Barrage");
                            DanmakuSettingManager.getInstance().setProjectOpened(true);
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "danmaku_start");
                            result = true;
                        } else if (2 == barrageLockFlag) {
                            TVCommonLog.i(TAG, "[DM] close Barrage");
                            if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() &&
                                    null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlayerIntent() &&
                                    null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlayerIntent().projectionPlayControl){
                                // On close, the lock flag stored in the current intent's
                                // projection control is reset to -1, so later reads of that
                                // control no longer show it as set.
                                ProjectionPlayControl pc = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlayerIntent().projectionPlayControl;
                                if(null != pc){
                                    pc.setBarrageLockFlag(-1);
                                }
                            }
                            DanmakuSettingManager.getInstance().setProjectOpened(false);
                            TVMediaPlayerUtils.notifStateChange(mTVMediaPlayerEventBus, "danmaku_end");
                            result = true;
                        }
                        break;
                    case 9:
                        // Types 9 and 10 are recognised but refused, so the sender receives ret 1.
                        TVCommonLog.e(TAG, "Barrage not support");
                        result = false;
                        break;
                    case 10:
                        TVCommonLog.e(TAG, "direct play not support");
                        result = false;
                        break;
                }

                // The reply repeats type and sub_type so the sender can match it to the request.
                // Projection extras depend on the current video info, not on the cached
                // isProjection flag.
                Intent replyIntent = new Intent(OPEN_CONTROL_RSP_ACTION);
                if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()) {
                    TVCommonLog.i(TAG, "this  is projection mod");
                    replyIntent.putExtra("projection_type", 1);
                    replyIntent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                }
                replyIntent.putExtra("type", type);
                replyIntent.putExtra("sub_type", subType);
                ret = result ? 0 : 1;
                replyIntent.putExtra("ret", ret);
                sendBroadcast(replyIntent);
            }else if (TextUtils.equals(OPEN_QUERY_REQ_ACTION, action)) {
                // Query types: 1 player state, 2 duration in seconds, 3 position in seconds, 4
                // ids, 5 volume, 6 definitions. Types 4 to 6 build and send their own reply and
                // return.
                type = intent.getIntExtra("type",0);
                TVCommonLog.i(TAG, "mOpenReceiver type:" + type);

                // Same projection filter as for commands, but here the video check applies to
                // every query type.
                if( 1 == intent.getIntExtra("projection_type", 0)){//投射模式,ignore不是投射的情况

                    if(!isProjection){
                        TVCommonLog.i(TAG, "broadcast from projection, i am not projection, ignore");
                        return;
                    }

                    try{
                        Gson gson = new Gson();
                        ProjectionPlayControl clientControl = gson.fromJson(intent.getStringExtra("control"), ProjectionPlayControl.class);
                        if(!isSameVideo(clientControl)) {
                            return;
                        }
                    }catch (Exception e){
                        TVCommonLog.e(TAG, "projection control read json for ppc wrong");
                    }
                }

                int value = 0;
                switch(type){
                    case 1:
                        // State numbers follow notifyPlayStateChange, e.g. 2 while playing and 5
                        // after stop.
                        value = mPlayerState;
                    break;
                    case 2:
                        if(null != mTVMediaPlayerMgr){
                            long duration = mTVMediaPlayerMgr.getDuration();
                            // The cast binds before the division, so the long is narrowed to int
                            // and then divided; for example, 125400 ms gives 125.
                            value = (int)duration/1000;
                        }
                    break;
                    case 3:
                        if(null != mTVMediaPlayerMgr){
                            long position = mTVMediaPlayerMgr.getCurrentPostion();
                            value = (int)position/1000;
                        }
                    break;
                    case 4:
                        // In projection mode cid and pid come from getMakeUpPPC. Otherwise cid is
                        // the collection id, and pid carries the same id only for live content.
                        // The current vid is sent under both videoId and vid.
                        Intent replyContentIntent = new Intent(OPEN_QUERY_RSP_ACTION);
                        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()){
                            if(null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) replyContentIntent.putExtra("videoId", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                            if(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()){
                                TVCommonLog.i(TAG, "this is projection mod");
                                replyContentIntent.putExtra("projection_type", 1);
                                ProjectionPlayControl clientControl = getMakeUpPPC();
                                if(null != clientControl){
                                    TVCommonLog.i(TAG, "use Projection value");
                                    replyContentIntent.putExtra("cid", clientControl.getCid());
                                    replyContentIntent.putExtra("pid", clientControl.getPid());
                                }
                                replyContentIntent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                            }else if(null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection()){
                                TVCommonLog.i(TAG, "this is normal mod");
                                replyContentIntent.putExtra("cid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id);
                                    if(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isLive())
                                        replyContentIntent.putExtra("pid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().id);
                            }
                            if(null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) replyContentIntent.putExtra("vid", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                        }else{
                            TVCommonLog.e(TAG, "获取cid , vid , columnId 出错，pls check is playing >>>>>>");
                        }
                        // ret and result are fixed at 0 here, even when no video info was
                        // available and the ids are absent.
                        replyContentIntent.putExtra("type", type);
                        replyContentIntent.putExtra("ret", 0);
                        replyContentIntent.putExtra("result", 0);
                        sendBroadcast(replyContentIntent);
                        return;
                    case 5:
                        Intent replyVolumeIntent = new Intent(OPEN_QUERY_RSP_ACTION);
                        // Sends the raw music-stream index and its maximum, not the 0..1 share
                        // that command type 6 accepts.
                        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                        replyVolumeIntent.putExtra("volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC));
                        replyVolumeIntent.putExtra("max_volume", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()) {
                            if (mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()) {
                                if(null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) replyVolumeIntent.putExtra("videoId", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                                TVCommonLog.i(TAG, "获取当前音量 is projection mod");
                                replyVolumeIntent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                                replyVolumeIntent.putExtra("projection_type", 1);
                            }
                        }

                        replyVolumeIntent.putExtra("type", type);
                        replyVolumeIntent.putExtra("ret", 0);
                        replyVolumeIntent.putExtra("result", 0);
                        sendBroadcast(replyVolumeIntent);
                        return;
                    case 6:
                        // Always includes the control JSON from getMakeUpPPC, which may be an
                        // empty object. The current definition name and the list are added only
                        // when definition info exists.
                        Intent replyDefinition = new Intent(OPEN_QUERY_RSP_ACTION);
                        ProjectionPlayControl quickControl = getMakeUpPPC();
                        Gson gson = new Gson();
                        String jsonControl = gson.toJson(quickControl);
                        replyDefinition.putExtra("control", jsonControl);
                        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()
                                && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getDefinition()){
                            replyDefinition.putExtra("current_definition", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getDefinition().currentInfo.getDefn());
                            replyDefinition.putStringArrayListExtra("definition_list", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getDefinition().getDefinitionNames());
                        }
                        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()){
                            if(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()){
                                if(null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) replyDefinition.putExtra("videoId", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                                TVCommonLog.i(TAG, "获取清晰度列表 以及当前清晰度  is projection mod");
                                replyDefinition.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                                replyDefinition.putExtra("projection_type", 1);
                            }
                        }
                        replyDefinition.putExtra("type", type);
                        replyDefinition.putExtra("ret", 0);
                        replyDefinition.putExtra("result", 0);
                        sendBroadcast(replyDefinition);
                        return;
                    default:
                        // An unknown query type is answered with ret 1 and result 0.
                        ret = 1;
                    break;
                }
                // Shared reply for types 1 to 3 and unknown types; videoId is added whenever a
                // current video exists, whether or not projection is active.
                Intent replyIntent = new Intent(OPEN_QUERY_RSP_ACTION);
                if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() && mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().isProjection()) {
                    TVCommonLog.i(TAG, "this  is projection mod");
                    replyIntent.putExtra("projection_type", 1);
                    replyIntent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                }
                replyIntent.putExtra("type", type);
                replyIntent.putExtra("ret", ret);
                replyIntent.putExtra("result", value);
                if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) replyIntent.putExtra("videoId", mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                sendBroadcast(replyIntent);
            }
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        TVCommonLog.i(TAG, "event " + event.getEvent() + " this:" + this);
        if (TextUtils.equals("openPlay", event.getEvent())) {
            isProjection = isVideoProjection(mTVMediaPlayerMgr);
            sendPlayStart();
        } else if(TextUtils.equals("preparing", event.getEvent())){
            notifyPlayStateChange(0);
        } else if(TextUtils.equals("prepared", event.getEvent())){
            notifyPlayStateChange(1);
        } else if(TextUtils.equals("play", event.getEvent())){
            notifyPlayStateChange(2);
        } else if(TextUtils.equals("pause", event.getEvent())){
            notifyPlayStateChange(3);
        } else if(TextUtils.equals("startBuffer", event.getEvent())){
            notifyPlayStateChange(4);
        } else if(TextUtils.equals("endBuffer", event.getEvent())){
            notifyPlayStateChange(2);
        } else if (TextUtils.equals("stop", event.getEvent())) {
            sendPlayStop();
            notifyPlayStateChange(5);
        }
        return null;
    }

    //区分当前是否在投射模式
    private boolean isVideoProjection(TVMediaPlayerMgr mediaPlayer){
        if(null == mediaPlayer){
            return false;
        }
        TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = mediaPlayer.getTvMediaPlayerVideoInfo();
        if(null == tvMediaPlayerVideoInfo){
            return false;
        }
        return tvMediaPlayerVideoInfo.isProjection();
    }
    //判断当前是否是同一个视频 如果返回 true 则是同一个视频
    private boolean isSameVideo(ProjectionPlayControl clientControl){
        if(null != mTVMediaPlayerMgr && null != clientControl){
            ProjectionPlayControl serverControl = getMakeUpPPC();
            if(null == serverControl){
                return false;
            }
            TVCommonLog.i(TAG, "vid:" + serverControl.getVid() + " cid:" + serverControl.getCid() + " pid:" + serverControl.getPid() + " lid:" + serverControl.getLid());
            TVCommonLog.i(TAG, "vid:" + clientControl.getVid() + " cid:" + clientControl.getCid() + " pid:" + clientControl.getPid() + " lid:" + clientControl.getLid());
            boolean ret = false;
            if(!TextUtils.isEmpty(serverControl.getVid()) && TextUtils.equals(serverControl.getVid(), clientControl.getVid())){
                ret = true;
            }
            if(!TextUtils.isEmpty(serverControl.getPid()) && TextUtils.equals(serverControl.getPid(), clientControl.getPid())){
                ret = true;
            }
            if(!TextUtils.isEmpty(serverControl.getLid()) && TextUtils.equals(serverControl.getLid(), clientControl.getLid())){
                ret = true;
            }
            return ret;
        }
        return false;
    }

    /**
     * Every outgoing intent passes through here. When the platform tag from TvBaseHelper has one
     * particular value, an "extension" extra is read by reflection from a static no-argument
     * getExtension method. A reflection failure is only logged, and the intent is still sent.
     */
    private void sendBroadcast(Intent intent){
        String pt = TvBaseHelper.getPt();
        String ext = "";
        if ("LETV".equals(pt)) {
            try {
                Class<?> clsLetvManagerProxy = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method method = clsLetvManagerProxy.getMethod("getExtension");
                ext = (String) method.invoke(null);
                intent.putExtra("extension", ext);
            } catch (Exception ex) {
                TVCommonLog.i(TAG, "getExtension,err=" + ex.getMessage());
            }
        }
        mContext.sendBroadcast(intent);
    }

    /**
     *
     * @param playState
     * 0 准备中，1 准备好，2 正在播放， 3 播放暂停， 4 缓冲中，5 stop
     */
    public void notifyPlayStateChange(final int playState){
        // With no context, the state is not even recorded, so query type 1 keeps the previous
        // value.
        if(null == mContext){
            return;
        }
        mPlayerState = playState;
        // The worker thread is started once and kept, so broadcasts leave the caller's thread and
        // are sent in order.
        if(null == mWorkHandler) {
            HandlerThread handlerThread = new HandlerThread("sendPlayState");
            handlerThread.start();
            mWorkHandler = new Handler(handlerThread.getLooper());
        }
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // The context is checked again when the task runs, because the owning Activity may
                // be finishing by then; in that case the broadcast is skipped.
                if (null == mContext
                        || (mContext instanceof Activity
                        && ((Activity)mContext).isFinishing())) {
                    return;
                }
                Intent intent = new Intent("com.tencent.videotv.play_state_change");
                intent.putExtra("state", playState);
                // The field is read once into a local, because onExit can clear it on another
                // thread between the checks and the uses below.
                TVMediaPlayerMgr mgr = mTVMediaPlayerMgr;
                if (null != mgr && null != mgr.getTvMediaPlayerVideoInfo() && null != mgr.getTvMediaPlayerVideoInfo().getCurrentVideo()) {
                    if (mgr.getTvMediaPlayerVideoInfo().isProjection()) {
                        TVCommonLog.i(TAG, "notifyPlayStateChange is projection mod");
                        intent.putExtra("projection_type", 1);
                        intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
                    }
                    // videoId is added only when a current video exists; projection extras
                    // additionally require the video info to be in projection mode.
                    intent.putExtra("videoId", mgr.getTvMediaPlayerVideoInfo().getCurrentVideo().vid);
                }
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Returns the manager's play or pause result; with no manager the command is answered with ret
     * 1.
     */
    private boolean openPlay(boolean play){
        boolean ret = false;
        if(null != mTVMediaPlayerMgr){
            if(play){
                ret = mTVMediaPlayerMgr.play();
            }else{
                ret = mTVMediaPlayerMgr.pause(true, true);
            }
        }
        return ret;
    }

    /**
     * Reopens the player with the same video info; the method returns false whether or not the
     * reopen was issued.
     */
    private boolean openRestart(){
        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()) {
            mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
        }
        return false;
    }

    /**
     * Stops through the manager when one is present and returns false in every case.
     */
    private boolean openExit(){
        if(null != mTVMediaPlayerMgr) mTVMediaPlayerMgr.stop(true);
        return false;
    }

    /**
     * jumpTime is in seconds and the position is in ms. Forward 10 from 60000 gives 70000;
     * backward with offset 0 (treated as 15) from 60000 gives 45000. A negative result is passed
     * to seekTo unchanged. play is called first, so seeking also resumes a paused video.
     */
    private boolean openForword(boolean forword, int jumpTime){
        boolean ret = false;
        if(null != mTVMediaPlayerMgr){
            if(jumpTime == 0){
                jumpTime = 15;
            }
            int position;
            if(forword){
                position = (int)mTVMediaPlayerMgr.getCurrentPostion() + jumpTime * 1000;
            }else{
                position = (int) mTVMediaPlayerMgr.getCurrentPostion() - jumpTime * 1000;
            }
            mTVMediaPlayerMgr.play();
            ret = mTVMediaPlayerMgr.seekTo(position);
        }
        return ret;
    }

    /**
     * time is already in ms here; play runs before seekTo, so an absolute seek also resumes
     * playback.
     */
    private boolean openSeek(int time){
        boolean ret = false;
        if(null != mTVMediaPlayerMgr){
            mTVMediaPlayerMgr.play();
            ret = mTVMediaPlayerMgr.seekTo(time);
        }
        return ret;
    }

    /**
     * Forwards the flag to the manager's voice control and returns false, so these volume
     * sub_types get ret 1.
     */
    private boolean openControlVideoVoice(boolean open){
        if(null != mTVMediaPlayerMgr){
            mTVMediaPlayerMgr.controlVideoVoice(open);
        }
        return false;
    }

    /**
     * Switches the ringer mode between silent and normal; it returns false only when there is no
     * context.
     */
    private boolean openMute(boolean mute){
        boolean ret = false;
        if(null != mContext) {
            AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (mute) {
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false after asking the manager for the next item, so the reply carries ret 1;
     * openPrev below behaves the same way for the previous item.
     */
    private boolean openNext(){
        if(null != mTVMediaPlayerMgr){
            mTVMediaPlayerMgr.openNext(false);
        }
        return false;
    }

    private boolean openPrev(){
        if(null != mTVMediaPlayerMgr){
            mTVMediaPlayerMgr.openPrev(false);
        }
        return false;
    }

    /**
     * Accepts only an index inside the current items, e.g. 0 to 2 for three items. The history
     * position is reset to 0 so the chosen item starts from the beginning; it is set as the
     * current video and then the player is reopened.
     */
    private boolean openSelectionIndex(int index){
        boolean ret = false;
        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo() &&
           null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection() &&
           null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items &&
           !mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.isEmpty() &&
           index >=0 && index < mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.size()){
            mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0l);
            mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().setCurrentVideo(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().items.get(index));
            mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
            ret = true;
        }
        return ret;
    }

    /**
     * Projection extras follow the cached flag from the last openPlay event. The control and token
     * JSON are added only when a player intent exists.
     */
    private void sendPlayStop(){
        Intent intent = new Intent();
        intent.setAction(VIDEO_EXIT);
        if(isProjection){
            intent.putExtra("projection_type", 1);
            intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
            PlayerIntent playerIntent = getPlayerIntent();
            if(null != playerIntent){
                Gson gson = new Gson();
                intent.putExtra("control", gson.toJson(getMakeUpPPC()));
                intent.putExtra("token", gson.toJson(playerIntent.mTvBindPhoneInfo));
            }
        }
        sendBroadcast(intent);
    }

    /**
     * ids come from getMakeUpPPC, which never returns null; fields it could not fill are sent as
     * whatever the new control object holds by default.
     */
    private void sendPlayStart(){
        if(null == mContext) return;
        Intent intent = new Intent();
        intent.setAction(VIDEO_ENTER);

        if(isProjection){
            intent.putExtra("projection_type", 1);
            intent.putExtra("PROJECTION_PACKAGE_CHECK_KEY", mContext.getPackageName());
        }
        ProjectionPlayControl ppc = getMakeUpPPC();
        intent.putExtra("cid", ppc.getCid());
        intent.putExtra("pid", ppc.getPid());
        intent.putExtra("vid", ppc.getVid());
        intent.putExtra("lid", ppc.getLid());
        sendBroadcast(intent);
    }

    /**
     * Builds a new control object from the current state on each call. Live videos put the
     * collection id in pid and others in cid; vid comes from the current video and lid from the
     * intent's projection control. When the video or intent is missing, the object is returned
     * unfilled.
     */
    private ProjectionPlayControl getMakeUpPPC(){
        ProjectionPlayControl ppc = new ProjectionPlayControl();
        Video playerVideo = getPlayerVidoe();
        PlayerIntent playerIntent = getPlayerIntent();
        if(null != playerVideo && null != playerIntent){
            VideoCollection videoCollection = getPlayerVideoCollection();
            if(null != videoCollection){
                if(playerVideo.isLive){
                    ppc.setPid(videoCollection.id);
                }else{
                    ppc.setCid(videoCollection.id);
                }
            }
            ppc.setVid(playerVideo.vid);
            if(null != playerIntent.projectionPlayControl) {
                ppc.setLid(playerIntent.projectionPlayControl.getLid());
            }
        }
        return ppc;
    }

    /**
     * Unlike the two lookups below, this one also requires a context.
     */
    private PlayerIntent getPlayerIntent(){
        if(null != mContext && null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()){
            return mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getPlayerIntent();
        }
        return null;
    }

    private Video getPlayerVidoe(){
        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()){
            return mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
        }
        return null;
    }

    private VideoCollection getPlayerVideoCollection(){
        if(null != mTVMediaPlayerMgr && null != mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()){
            return mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        }
        return null;
    }

    @Override
    public void onExit() {
        sendPlayStop();
        mPlayerState = -1;
        if(null != mTVMediaPlayerEventBus){
            mTVMediaPlayerEventBus.removeEventListener(this);
            mTVMediaPlayerEventBus = null;
        }

        if(null != mOpenReceiver && null != mContext){
            mContext.unregisterReceiver(mOpenReceiver);
            mOpenReceiver = null;
        }

        mTVMediaPlayerMgr = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType windowType) {

    }
}
