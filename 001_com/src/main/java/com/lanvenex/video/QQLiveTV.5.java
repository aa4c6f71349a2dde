package com.lanvenex.video;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.iflytek.xiri.scene.ISceneListener;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.FeedBackNewActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlive.utils.helper.EasterEggsHelper;
import com.tencent.qqlive.utils.netdetect.NetDetectManager;
import com.tencent.qqlivetv.externalApk.DownloadApkService;
import com.tencent.qqlivetv.frameManager.CommonJumpUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.carousel.CarouselPlayerManager;
import com.tencent.qqlivetv.model.dialoghelper.NetworkHelper;
import com.tencent.qqlivetv.model.hovermanager.HoverManager;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.open.GaldaZoParser;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.upgrade.UpgradeManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TVExitDialog;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.tencent.qqlivetv.midelia.Midelia;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class QQLiveTV extends Cocos2dxActivity implements ISceneListener, GUIDUtils.OnGuidChangedListener,
        TvBaseHelper.CustomCallback, QQSplashWindow.SplashWindowListener, VoiceSceneCallback, IVoiceSecneListener,
        NetworkBroadcastUtil.onNetworkListener, WindowPlayerPresenter.OnSwitchPlayerWindowListener {
    private static NetworkHelper mNetworkHelper = null;
    public static boolean s_Cocos2dInitFinished = false;
    private boolean isJumpFromAd = false;
    private boolean isJumpFromAdProceed = false;
    private String letv_pay_url;
    private EasterEggsHelper mEasterEggsHelper = new EasterEggsHelper();
    protected final Handler mUIHandler = new MessageHandler(this);
    public int mStayFlag = 0;
	public static boolean isNeedTipBackMusic = false;

    protected boolean mIsFirstNetworkChange = true;
	

	private boolean mIsNativeActivityStackToolsOnNewIntent = false;
	/* 退出程序时是否有停了后台服务*/
	private boolean mIsAppStopService = false;
	//处理启动了才能响应home键
	private boolean mIsCanGoHome = false;


    public boolean mIsNewIntent = false;

    /** 退出推荐H5弹窗*/
    TVH5RecommendDialog mExitRecommendH5Dailog = null;

    /** 启动时推荐H5弹窗*/
    private TVH5RecommendDialog mHomeStartH5Dialog = null;
    TVExitDialog dialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.d("QQLiveTV", "onActivityResult. requestCode =" + requestCode + ". resultCode =" + resultCode);
        H5Helper.notifyOnH5backCallbacks(requestCode, resultCode, data);
        boolean isaccountban = false;
        if (null != data) {
            isaccountban = data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
        } else {
            TVCommonLog.d("QQLiveTV", "onActivityResult.data=null");
        }
        boolean isPayResult = requestCode == 1235
                || requestCode == 1234
                || requestCode == 1236
                || requestCode == 1237
                || requestCode == 2345
                || isaccountban;
        if (!isPayResult && null != data) {
            isPayResult = data.getBooleanExtra("isLoginStateChaged", false) || data.getBooleanExtra("isPay", false);
        }
        TVCommonLog.d("QQLiveTV", "onActivityResult.isPayResult=" + isPayResult + ",isaccountban=" + isaccountban);
        if (isPayResult) {
            try {
                WindowPlayerProxy.onActivityResult(requestCode, resultCode, data);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (requestCode == 10092) {
            DownloadApkService.onActivityForResult(this, requestCode, resultCode, data);
            return;
        }

        boolean isGaldaZo = HatcherManager.getHatcher().isGaldaZo();
        if (isGaldaZo && requestCode == 1236 && mStayFlag == 0) {
            requestCode = 1000;
        }

        TVCommonLog.d("QQLiveTV", "onActivityResult. requestCode =" + requestCode
                        + " , resultCode =" + resultCode + " , " + isGaldaZo);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1000: {
                boolean jumpFromVideo = true;
                if (HatcherManager.getHatcher().isGaldaZo()) {
                    if (data != null) {
                        jumpFromVideo = data.getBooleanExtra("video", true);
                    }

                    boolean backMusic = false;
					if (data != null) {
                        backMusic = data.getBooleanExtra("BackMusic", false);
                    }

                    TVCommonLog.i("QQLiveTV", "onActivityResult.isFromVideo = " + jumpFromVideo + ", needGoHome = "+ backMusic);
                    if (jumpFromVideo) {
                        TVCommonLog.d("QQLiveTV", "onActivityResult.isFromVideo is true.");
                        setIntent(null);
                        AndroidNDKSyncHelper.setExtPullFlagImpl(false);
                    } else if(backMusic){
                        HatcherManager.getHatcher().setIsGaldaZo(false);
                        AndroidNDKSyncHelper.setExtPullFlagImpl(false);
						runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
								clearStackWhenMoveBack();
								FrameManager.getInstance().startFrame(4);
                            }
                        });
                    } else {
						if(isNeedTipBackMusic){
							Intent intent = new Intent("com.tencent.qqmusictv.open");
							intent.setData(Uri.parse("musictv://"));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						isNeedTipBackMusic = false;
						mIsCanGoHome = false;
                        if (mStayFlag == 1) {
                            GaldaZoAction.goHome("", false);
                        } else {
                            terminateAppImpl(false);
                        }
                    }
                }
            }
            break;
            }
        }

        switch (requestCode) {
        case 1236: {
			if (resultCode == 101) {
                mIsCanGoHome = false;
                new GaldaZoAction(this).onRandomOneCoverImpl();
			} else if (resultCode == 102) {
				mIsCanGoHome = false;
                if (mStayFlag == 1) {
                    GaldaZoAction.goHome("", false);
                } else {
                    terminateAppImpl(false);
                }
			}
        }
        break;
        case 3000: {
              boolean isquestion = data.getBooleanExtra("agree", false);
              if (!isquestion) {
                  terminateApp(false);
              }
        }
        break;
        }

        if ("LETV".equals(TvBaseHelper.getPt())) {
            try {
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                Method m = clazz.getMethod("LePayResult", int.class, Intent.class, String.class);
                m.invoke(null, requestCode, data, letv_pay_url);
            } catch (Exception e) {
                TVCommonLog.i("QQLiveTV", "LePayResult err, " + e.getMessage());
            }
        }
    }

    public Intent setExtraVideo(Intent intent) {
        try {
            intent = setExtraVideoInfo(intent);
        } catch (Exception e) {
        	TVCommonLog.i("QQLiveTV", "setExtraVideo Exception " + e.getMessage());
        } catch (Throwable thr) {
            TVCommonLog.e("QQLiveTV", "setExtraVideo throwable " + thr.toString());
        }

        return intent;
    }

    public void feedback() {
    	startActivity(new Intent(this, FeedBackNewActivity.class));
    }

    public void feedbackQRCode() {
    	FeedBackUtils.gotoFeedBackH5New(this);
    }

    public void childrenHistoryPub(String string) {
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("actionurl", string);
        FrameManager.getInstance().startAction(this, 28, actionValueMap);
    }

    public static void settingNetwork() {
    	TVCommonLog.i("QQLiveTV", "settingNetwork");
        if (mNetworkHelper != null) {
            mNetworkHelper.settingNetwork();
        }
	}

    @Override
    public void onNetworkChanged(Intent intent) {
        onReceive(intent);
    }

	protected void onReceive(Intent intent) {
		String action = intent.getAction();
		TVCommonLog.i("QQLiveTV", "onReceive, action: " + action);
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (mIsFirstNetworkChange) { // 第一次的网络变化通知无视
				mIsFirstNetworkChange = false;
				onFirstNetworkChange();
			} else {
                NetDetectManager.getInstance().onNetworkChange();
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
				if (activeInfo != null && activeInfo.isConnected()) {
					TVCommonLog.i("QQLiveTV", "network is connected, try get guid.");
					onNetworkOk();
				} else {
                    CarouselPlayerManager.getInstance().notifyNetWorkChanged(false);
                }
			}
        } else if(TextUtils.equals(action, "sys.mmcp.smartcard.id")){
        	String smartcard = intent.getStringExtra("sys.mmcp.smartcard.id");
        	TVCommonLog.i("QQLiveTV", "onReceive, smartcard="+smartcard);
        	try{
        	    Class<?> clazz = Class.forName("com.tencent.qqlivetv.thirdpartypay.meixunpay.MeiXunUtils");
        	    if(TextUtils.isEmpty(smartcard) && AccountProxy.isLogin()){
                    clazz.getMethod("logout").invoke(null);
        	    } 
                else {
        	    	TVCommonLog.i("QQLiveTV", "onReceive, MeiXun SDK init");
                    clazz.getMethod("login").invoke(null);
        	    }

        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        else if(TextUtils.equals(action, "com.lanvenex.video.webview.restart")){//重新发送登录
            try{
            	Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                clazz.getMethod("login").invoke(null);
            }catch(Exception e){
            	TVCommonLog.i("QQLiveTV", "login err, " + e.getMessage());
            }
        }
    }

    protected void onNetworkOk() {
		TVCommonLog.i("QQLiveTV", "network is connected.");
		if (TextUtils.isEmpty(TvBaseHelper.getTvDevid())
				|| TextUtils.isEmpty(TvBaseHelper.getGUID())) {
			mUIHandler.removeMessages(10001);
			mUIHandler.sendEmptyMessage(10001);
		}
        mUIHandler.removeMessages(10003);
        mUIHandler.sendEmptyMessageDelayed(10003, 20000);
    }

	protected void onFirstNetworkChange() {
		// do nothing
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 全屏播放窗不恢复
        if (!WindowPlayerProxy.isFullScreenPlaying()) {
            Cocos2dxGLSurfaceView.sIsNotPerformEvent = false;
            getGLSurfaceView().requestFocus();
        }

        if (mIsAppStopService && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME)) {
            TVCommonLog.d("QQLiveTV", "dispatchKeyEvent KEYCODE_BACK: terminateAppImpl");
            terminateAppImpl(false);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            MonitorProxy.getInstance().reset();
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isFinished = HatcherManager.getHatcher().isRestoredFinished();
            boolean isPlaying = WindowPlayerProxy.isFullScreen();
            TVCommonLog.d("QQLiveTV", "dispatchKeyEvent: isRestoredFinished" + isFinished + ":isFullScreen=" + isPlaying);
            if(isFinished && !isPlaying) {
                if(!MultiModeManager.getInstance().isGuiding()) {
                    TVCommonLog.d("QQLiveTV", "dispatchKeyEvent:zsc-");
                    Midelia.getInstance().initIfNeed();
                    Midelia.getInstance().setEasterEggsHelper(mEasterEggsHelper);
                    Midelia.getInstance().showDialogForce(this);
                } else {
                    TVCommonLog.e("QQLiveTV", "dispatchKeyEvent:zsc- guiding multimode now!");
                }
            }
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_TV && "PHILIPS".equals(TvBaseHelper.getPt())) {
            TVCommonLog.i("QQLiveTV", "PHILIPS receive KEYCODE_TV exit");
            terminateApp(false);
        }
        mEasterEggsHelper.isRecordTag(event);
        boolean returnValue = WindowPlayerProxy.isFullScreen() || !mEasterEggsHelper.isStartEggs(this, event)? super.dispatchKeyEvent(event) : true;
        return returnValue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        MonitorProxy.getInstance().reset();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        MonitorProxy.getInstance().reset();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        MonitorProxy.getInstance().reset();
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && !HoverManager.getInstance().isOpenHover()) {
            HoverManager.getInstance().showNotSupportedToast();
            ret = true;
        } else {
            ret = super.dispatchGenericMotionEvent(event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mIsNewIntent = true;
        AndroidNDKSyncHelper.setExtPullFlagImpl(true);//外部拉起
        if (null != intent) {
            TVCommonLog.i("QQLiveTV", "onNewIntent string " + TvVideoUtils.getQQLiveTvJumpUriData(intent));
        }
        // 强制升级不跳转
        if (isCheckUpgrade() && UpgradeManager.getInstance().isForceUpgrade()) {
            UpgradeManager.getInstance().showForceUpgrade();
            super.onNewIntent(intent);
            return;
        }
        if (null != intent) {
            isJumpFromAd = intent.getBooleanExtra("is_jump_from_ad", false);
        }
        // 在Cocos2d中进行跳转
        if (s_Cocos2dInitFinished) {
            TVCommonLog.i("QQLiveTV", "onNewIntent s_Cocos2dInitFinished true");
            jump(intent);
            if (isJumpFromAd) {
                isJumpFromAdProceed = true;
            }
        }

        setIntent(intent);
        super.onNewIntent(intent);
    }

    public void jump(Intent intent) {
        TVCommonLog.d("QQLiveTV", "jump");
        if (Cocos2dxGLSurfaceView.sIsNotPerformEvent) {
            Cocos2dxGLSurfaceView.sIsNotPerformEvent = false;
        }

        if (null != intent && "frame_action".equals(intent.getAction())) {
            int frameAction = intent.getIntExtra("action", 0);
            ActionValueMap actionArgs = null;
            try {
                Object extra = intent.getSerializableExtra("actionArgs");
                if (extra instanceof ActionValueMap) {
                    actionArgs = (ActionValueMap) extra;
                } else if (extra != null) {
                    TVCommonLog.e("QQLiveTV", "jump actionArgs unexpected type " + extra.getClass().getName());
                }
            } catch (Exception e) {
                TVCommonLog.e("QQLiveTV", "jump actionArgs read failed " + e.getMessage());
            }
            FrameManager.getInstance().startFrame(frameAction, actionArgs);
        } else if (null != intent && NativeActivityStackTools.SWITCH_STACK.equals(intent.getAction())) {
            GaldaZoAction actionjump = new GaldaZoAction(this);
            int frameAction = intent.getIntExtra("action", 0);
            if (intent.getBooleanExtra("INTENT_FLAG_ACTIVITY_START_FRAME", false)) {
                Bundle bundle = intent.getExtras();
                Set<String> keySet = bundle.keySet();
                if (null != keySet) {
                    Iterator<String> iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        actionjump.putAttribute(key, bundle.getString(key));
                    }
                }
                actionjump.action_name = frameAction;
                actionjump.proto_name = "tenvideo2";
                actionjump.doAction(true);
            } else {
                switch (frameAction) {
                case 3:
                    actionjump.gotoVideoList(intent.getStringExtra("channel_code"),
                            intent.getStringExtra("channel_name"),
                            intent.getStringExtra("filters"));
                    break;
                case 1: {
                    boolean is_child_mode = intent.getBooleanExtra("is_child_mode", false);
                    actionjump.gotoAlbumCover(intent.getStringExtra("cover_id"),
                            String.valueOf(intent.getIntExtra("episode_idx", 0)),
                            null,
                            is_child_mode,
                            intent.getStringExtra("video_id"),
                            intent.getStringExtra("report_preFrame_rec_scene"),
                            intent.getStringExtra("report_preFrame_bucket_id"),
                            intent.getStringExtra("report_preFrame_algorithm_id"));
                }
                break;
                case 6:
                    actionjump.gotoTopicDetail(intent.getStringExtra("topic_id"));
                    break;
                case -100:
                    actionjump.gotoBindList(intent.getIntExtra("bind_type", -1));
                    break;
                case 10:
                    actionjump.gotoHistoryPage();
                    break;
				case 15:
					actionjump.gotoLiveDetailPage(intent.getStringExtra("pid"));
					break;
                case 9: {
                    String query = null;
                    actionjump.gotoSearch(query);
                }
                break;
                default:
                    String uri = intent.getStringExtra("uri");
                    if (!TextUtils.isEmpty(uri)) {
                        GaldaZoAction jumpAction = GaldaZoParser.parse(this, uri);
                        if (jumpAction != null) {
                            jumpAction.doAction(true);
                        }
                    }
                    break;
                }
            }
            mIsNativeActivityStackToolsOnNewIntent = true;
        } else if (intent != null && "com.tencent.qqlivetv.projection.open".equals(TvVideoUtils.getQQLiveTvAction(intent))) {
            if (getIntent() != null) {
                CommonJumpUtils.startProjectionPlayer(this, intent);
                setIntent(null);
            }
        } else {
            if(mHomeStartH5Dialog != null && mHomeStartH5Dialog.isShowing())
            {
                mHomeStartH5Dialog.dismiss();
            }

            if (mExitRecommendH5Dailog != null && mExitRecommendH5Dailog.isShowing()) {
                mExitRecommendH5Dailog.dismiss();
            }

            boolean isGaldaZoValid = HatcherManager.getHatcher().isGaldaZo();
            if (!isJumpFromAd) {
                isGaldaZoValid = GaldaZoParser.isGaldaZoValid(intent);
            }
			TVCommonLog.i("QQLiveTV", "jump HatcherManager.getHatcher().setIsGaldaZo = " + isGaldaZoValid + " isJumpFromAd = " + isJumpFromAd);
			HatcherManager.getHatcher().setIsGaldaZo(isGaldaZoValid);
            mIsCanGoHome = !isGaldaZoValid;
            if (isGaldaZoValid) {
                destroySplashWindow();
                // 是否需要留在原页面
                mStayFlag =  GaldaZoParser.getStayFlag(intent);
                int backToValue = TvBaseHelper.getIntegerForKey("external_pull_play_back_page", 0);
                TVCommonLog.i("QQLiveTV", "jump. backPage = " + backToValue);
                if (backToValue == 1) {
                    mStayFlag = 1;
                } else if (mStayFlag == 2) {
                    mStayFlag = 0;
                }
                TVCommonLog.i("QQLiveTV", "jump. mStayFlag = " + mStayFlag);
            }
            doJumpAction(intent);
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
