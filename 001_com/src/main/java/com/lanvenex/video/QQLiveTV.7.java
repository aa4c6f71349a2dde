package com.lanvenex.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.konka.android.tv.KKFactoryManager;
import com.lanvenex.tvapp.easyndk.TvCommonSyncHelper;
import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.aidl.IUpgradeService;
import com.lanvenex.video.voice.VoiceCommandParserFactory;
import com.lanvenex.video.voice.feedback.VoiceFeedbackSender;
import com.lanvenex.video.voice.feedback.VoiceFeedbackText;
import com.lanvenex.video.voice.scene.VoiceSceneCallback;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.lanvenex.voice.utils.VoiceJsonUtil;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.frameManager.ActionID;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.dialoghelper.NetworkHelper;
import com.tencent.qqlivetv.model.licenseaccount.LicenseAccountManager;
import com.tencent.qqlivetv.model.monitor.MonitorProxy;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.splash.SplashUtils;
import com.tencent.qqlivetv.start.HatcherManager;
import com.tencent.qqlivetv.utils.NetworkBroadcastUtil;
import com.tencent.qqlivetv.utils.TCLDeviceInfo;
import com.tencent.qqlivetv.utils.TVH5RecommendHelper;
import com.tencent.qqlivetv.widget.TVAlertDialog;
import com.tencent.qqlivetv.widget.TVExitDialog;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.voice.query.QueryJsonBuilder;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class QQLiveTV extends Cocos2dxActivity  implements ISceneListener,GUIDUtils.OnGuidChangedListener, 
														   TvBaseHelper.CustomCallback, 
														   QQSplashWindow.SplashWindowListener, 
														   VoiceSceneCallback, IVoiceSecneListener,
														   NetworkBroadcastUtil.onNetworkListener,
														   WindowPlayerPresenter.OnSwitchPlayerWindowListener  {

    private static final String TAG = "QQLiveTV";

    private static final int REQUEST_GUID_EVENT = 10001;
    private static final int REQUEST_GUID_SUCCESS = 10002;
	    
    private static SharedPreferences.Editor edit;
    private static SharedPreferences sp;
    public static boolean s_Cocos2dInitFinished = false;
    
    @SuppressLint("StaticFieldLeak")
	private static Context mContext;
    public static boolean isNeedTipBackMusic = false;
	private static int guidRequestCount = 0;
	private static boolean mIsQQLiveTVDestroyed = false; // 标识是否gl线程中QQLiveTVact已经不存在
    @SuppressLint("StaticFieldLeak")
    private static QQLiveTV g_instance;

    private QQSplashWindow mQQSplashWindow;
    private IUpgradeService mUpgradeService;
protected final Handler mUIHandler = new MessageHandler(this);
    private boolean mIsAppStopService = false;
    
    TVH5RecommendDialog mExitRecommendH5Dailog = null;
	private TVH5RecommendDialog mHomeStartH5Dialog = null;
	private TVH5RecommendDialog.H5RecommendData mHomeStartRecommendH5PageData = null;
	TVExitDialog dialog = null;
	private TVAlertDialog backMusicDialog = null;
	private boolean isCapabilityStarted = false;
    
    private void showHomeStartH5Dialog() {
        runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				TVCommonLog.i(TAG, "H5Dialog showHomeStartH5Dialog");
		        // The dialog is built only once, and only with non-empty page data; otherwise the
		        // GL side is told the page is hidden so it does not keep waiting.
		        if(mHomeStartH5Dialog == null && mHomeStartRecommendH5PageData != null
		        		&& !TextUtils.isEmpty(mHomeStartRecommendH5PageData.getUrl())) {
					prepareHomeStartH5Dialog();
		        } else {
					TVCommonLog.e(TAG, "TVH5Dialog mHomeStartRecommendH5PageUrl is empty, abort showing");
					notifyHomeStartH5PageHide(false);
		        }
		        if(mHomeStartH5Dialog != null) {
		        	// The finishing check avoids showing a dialog on an activity that is closing.
		        	if(!mHomeStartH5Dialog.isShowing() && !g_instance.isFinishing())
		        	mHomeStartH5Dialog.show();
		        }
			}
		});
    }
    
    private void notifyHomeStartH5PageHide(final boolean isDismissed) {
		runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				notifyH5RecommendDialogHide(isDismissed); 
			}
		});
    }
    
    private void realeaseH5RecommendDialog() {
        if(mExitRecommendH5Dailog != null) {
            if(mExitRecommendH5Dailog.isShowing()) {
                mExitRecommendH5Dailog.dismiss();
            }
            mExitRecommendH5Dailog = null;
        }
    }
    
    public void showExitDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// A second call while the exit dialog is visible does nothing, so repeated back
            	// presses do not stack dialogs.
            	if( (dialog == null) || (!dialog.isShowing()) ) {
            		TVExitDialog.Builder builder = new TVExitDialog.Builder(QQLiveTV.this);
                    builder.setPositiveButton(ResHelper.getStringResIDByName(QQLiveTV.this, "back_exit_app_ok"),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    exitApp();             
                                }
                            }).setNegativeButton(ResHelper.getStringResIDByName(QQLiveTV.this, "back_exit_app_cancel"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(WindowPlayerProxy.isHidePlaying()) {
										WindowPlayerProxy.setPlayerCoverPause(false, false);
									}
                                }
                            });
                    
                    dialog = builder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							WindowPlayerProxy.setPlayerCoverPause(false, true);
						}
					});
                    if(!g_instance.isFinishing()) {
                    	dialog.show();
                    	dialog.setOnOnbackClickListener(new TVExitDialog.OnClickListener() {
                            
                            @Override
                            public void backClickListener() {
                                exitApp();
                            }
                        });
                    } else {
                    	TVCommonLog.e(TAG, "showExitDialog error, QQLiveTV is finishing");
                    }
					// The player cover is paused when the dialog opens; dismissing it always
					// resumes it, and cancel also resumes a hidden player.
					WindowPlayerProxy.setPlayerCoverPause(true, true);
            	}
            }
        });      
    }
    
    public void showBackApp() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                TVAlertDialog.Builder builder = new TVAlertDialog.Builder(QQLiveTV.this);
        		
        	   
                builder.setHighlight(false)
                .setTitle(ResHelper.getStringResIDByName(QQLiveTV.this,"exit_title"))
                .setMessage(ResHelper.getStringResIDByName(QQLiveTV.this,"back_message"),Gravity.CENTER)
                .setPositiveButton(ResHelper.getStringResIDByName(QQLiveTV.this,"back_gohome"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                HatcherManager.getHatcher().setIsGaldaZo(false);
                                isNeedTipBackMusic = false;
                                AndroidNDKSyncHelper.setExtPullFlagImpl(false);
                                QQLiveTV.this.runOnGLThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The frame stack is cleared on the GL thread before
                                        // starting frame 4, so the two calls run in that order on
                                        // the same thread.
                                        clearStackWhenMoveBack();
                                        FrameManager.getInstance().startFrame(4);
                                    }
                                });       
                            }
                        }).setNegativeButton(ResHelper.getStringResIDByName(QQLiveTV.this,"back_backapp"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("com.tencent.qqmusictv.open");
                                intent.setData(Uri.parse("musictv://"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                QQLiveTV.this.startActivity(intent);
                             exitApp();
                            }
                        }).setNegativeButtonFocusDefault();
                // The back-to-music dialog appears only when isNeedTipBackMusic is set and no such
                // dialog is already showing.
                if(isNeedTipBackMusic && (backMusicDialog == null || !backMusicDialog.isShowing()) &&
                		QQLiveTV.getInstance() != null && !g_instance.isFinishing()) {
                	backMusicDialog = builder.create();
                	backMusicDialog.show();
                }
                
                
            }
        });
    }
    
    private static NetworkHelper mNetworkHelper;

    public static void setNetworkHelper(NetworkHelper networkHelper) {
        mNetworkHelper = networkHelper;
    }

    public static NetworkHelper getNetworkHelper() {
        return mNetworkHelper;
    }

    public static void showNetWorkDialog() {
    	if (TvBaseHelper.isShowNetworkDialog()) {
    		getInstance().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				if (mNetworkHelper != null) {
    					mNetworkHelper.showNetworkDialog();
    				}
    			}
    		});
    	}
    }
    
    @Override
    public void onSurfaceCreated() {
        

    }

    private void checkGUIDWithThread() {
    	mUIHandler.post(new Runnable() {
    		@Override
    		public void run() {
                checkGUID();
    		}
    	});
    }
    
    /**
     * 检测guid是否可用
     */
    private void checkGUID() {
        // Does nothing until the static context is set, so calling this too early skips the GUID
        // check without retry.
        if (null != mContext) {
            GUIDUtils.setOnGuidChangedListener(this);
            if (!GUIDUtils.isNeedRequestGUIDWithCallback(QQLiveApplication.getAppContext())) {
                String guid = TvBaseHelper.getGUID();
                TVCommonLog.i(TAG, "guid: "+guid+" already exists, no need to request again");
                if(TextUtils.isEmpty(guid)){
                    //没有取到guid的时候注册 Guid回调，
                        GUIDUtils.registerReceiveGuid(QQLiveApplication.getAppContext());
                }
                //校验渠道包方式
                if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
                    //成功取到guid后更新MTA公共字段
                	updateMTAPublicField("guid",TvBaseHelper.getGUID());
				}
                // The license account is fetched only once a GUID exists; a stored account is
                // cleared and refetched when the saved license tag differs from the current one,
                // including when either is empty.
                if(!TextUtils.isEmpty(guid)) {
                	String oldAccount = TvBaseHelper.getStringForKey("license_account", "");
                	if(TextUtils.isEmpty(oldAccount)) {
                		LicenseAccountManager.getInstance(getApplicationContext()).getLisenceAccount();
                	} else {
                		String preLicenseTag = TvBaseHelper.getStringForKey("license_tag", "");
                		String nowLicenseTag = TvBaseHelper.getLicenseTag();
                		if(!TextUtils.equals(preLicenseTag, nowLicenseTag)) {
                			// 清除上次获取的账号
                			TvBaseHelper.setStringForKey("license_account", "");
                			LicenseAccountManager.getInstance(getApplicationContext()).getLisenceAccount();
                		}
                	}
                }
            }else {
            	// The retry budget is three GUID requests per process; guidRequestCount is static,
            	// so it is shared across activity instances and never reset here.
            	if (guidRequestCount >= 3) {
					TVCommonLog.i(TAG, "guidRequestCount >= GUID_REQUEST_MAX_COUNT");
					return;
				}
            	// Without an active, available network nothing is scheduled and no retry message
            	// is queued; a later call to checkGUID is needed to try again.
            	ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            	NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
            	if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            		// The request is posted with a 500 ms delay on the UI handler, then moved to
            		// the thread pool so the blocking network call never runs on the main thread.
            		mUIHandler.postDelayed(new Runnable() {
            			
            			@Override
            			public void run() {
            				ThreadPoolUtils.execute(new Runnable() {
            					
            					@Override
            					public void run() {
            						// The count is bumped on the worker thread before the request,
            						// so the check at the start of checkGUID and the retry check
            						// below both see the attempt already counted.
            						guidRequestCount++;
            						GUIDUtils.setGuidDomain(GlobalCompileConfig.getVideoDomain());       
            						String cookie = AccountProxy.getCommonCookie();
            						boolean isRequestSuccess = false;
            						if (TextUtils.equals("TCL", TvBaseHelper.getPt())) {
            							String url = GUIDUtils.makeRequestUrl(QQLiveApplication.getAppContext()) + "&unique_id=" + TCLDeviceInfo.getInstance(QQLiveApplication.getAppContext()).getDeviceID() + "&sn=" + TCLDeviceInfo.getInstance(QQLiveApplication.getAppContext()).getDnum();
            							isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), url, cookie);
									} else if ("KONKA".equalsIgnoreCase(TvBaseHelper.getPt())
											|| "KK".equalsIgnoreCase(TvBaseHelper.getPt())
											|| "KKCIBN".equalsIgnoreCase(TvBaseHelper.getPt())) {
										//kk with sncode
										String snCode = "";
										// Any Throwable from the vendor serial-number call is
										// swallowed and the request still goes out with an empty
										// sn value.
										try {
											byte[] snBytes = KKFactoryManager.getInstance(getApplicationContext()).getSerialNumber();
											snCode = new String(snBytes);
										} catch (Throwable e) {
											TVCommonLog.e(TAG, "### KKFactoryManager getSerialNumber err:" + e.getMessage());
										}
										String url = GUIDUtils.makeRequestUrl(QQLiveApplication.getAppContext()) + "&sn=" + snCode;
										TVCommonLog.i(TAG, "### url:" + url);
										isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), url, cookie);
            						} else {
            							isRequestSuccess = GUIDUtils.getGUIDInfo(QQLiveApplication.getAppContext(), cookie);
            						}
									// A failed request schedules REQUEST_GUID_EVENT after 60000 ms
									// only while fewer than three attempts have run; the third
									// failure falls through and reports REQUEST_GUID_SUCCESS, so
									// success here means "stop retrying", not that a GUID was
									// obtained.
									if ((!isRequestSuccess) && (guidRequestCount < 3)) {
										QQLiveTV.this.mUIHandler.sendEmptyMessageDelayed(REQUEST_GUID_EVENT, 60000);
									} else {
										QQLiveTV.this.mUIHandler.sendEmptyMessage(REQUEST_GUID_SUCCESS);
									}
									if (TvBaseHelper.getPt().equals("CH") || TvBaseHelper.getPt().equals("CHIQ")) {
										//成功取到guid后更新MTA公共字段
										if (isRequestSuccess) {
											updateMTAPublicField("guid",TvBaseHelper.getGUID());
										}
									}
            					}
            				});
            			}
            		}, 500);
				} else {
					TVCommonLog.i(TAG, "network unavailable");
				}
            }
           }
    }

    @Override
    public void OnQQSplashWindowDestroy() {
    	TVCommonLog.i(TAG, "OnQQSplashWindowDestroy. ");
        // Only when the app-stop-service flag was set does the pending jump from the launch intent
        // run, and the flag is refreshed from SplashUtils first.
        if (mIsAppStopService) {
            mIsAppStopService = SplashUtils.getInstance().getAppStopServiceFlag();
            doJumpAction(getIntent());
        }
        if(mUpgradeService != null) {
            try {
                mUpgradeService.notifySplashDestroyed();
            } catch(Exception e) {
                TVCommonLog.e(TAG, "OnQQSplashWindowDestroy  notify " + e.getMessage());
            }
        }
        getInstance().runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				// Cocos is marked ready only when this is not the first GUID; if the check throws,
				// isQQLiveTVFisrtGuid reports false and Cocos is marked ready.
				boolean cocosInitOk = false;
				if (!isQQLiveTVFisrtGuid()) {
					cocosInitOk = true;
				}
				TVCommonLog.d(TAG, "set cocosInitOk.state="+cocosInitOk);
				TvCommonSyncHelper.setCocosInitOk(cocosInitOk);
				
				// The splash window is closed on the UI thread only after the GL thread has set
				// the Cocos init state, which keeps that order fixed.
				getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(mQQSplashWindow != null) {
							mQQSplashWindow.closeSplashAferAnimation();
							mQQSplashWindow.setOnQQSplashWindowDestroyListener(null);
							mQQSplashWindow = null;
						}
					}
				});
			}
		});
        
        // The home-start H5 dialog is attempted 2000 ms after the splash goes away, and only if
        // the helper reports H5 dialogs as supported.
        mUIHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(TVH5RecommendHelper.getInstance(mContext).isH5DialogSupported()) {
					showHomeStartH5Dialog();
				}
			}
		}, 2000);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	TVCommonLog.d(TAG, "onWindowFocusChanged hasFocus: [" + hasFocus + "]");
		super.onWindowFocusChanged(hasFocus);
        // Focus changes reach Cocos only after Cocos init has finished.
        if(s_Cocos2dInitFinished) {
        	if(hasFocus)
        		TvCommonSyncHelper.notifyCocosResumeFocusImpl();
        	else
            	TvCommonSyncHelper.notifyCocosLostFocusImpl();
        }
        
        // Until startCapability has run, every focus change posts another attempt after 1500 ms;
        // this method itself never sets isCapabilityStarted.
        if(!isCapabilityStarted) {
        	OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startCapability();
					
				}
			}, 1500);
        }
    }

	private boolean isQQLiveTVFisrtGuid() {
		boolean isFirstGuid = false;
		try {
			isFirstGuid = isFisrtGuid();
		} catch (Exception e) {
			TVCommonLog.e(TAG, "Exception error: " + e.getMessage());
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "Throwable error: " + e.getMessage());
		}
		return isFirstGuid;
	}

	public int strLength(String str)
	{
		return str != null ? str.length() : 0;
	}

	public String earse(String str)
	{
		// Drops the last character; strings of length 0 or 1, and null, give "".
		if (!TextUtils.isEmpty(str) && str.length() > 1)
		{
			return str.substring(0, str.length() - 1);
		}
		return "";
	}

	public void updateMTAPublicField(String mtaField, String mtaValue){
		TVCommonLog.i(TAG, "updateMTAPublicField mtaField:" + mtaField + ",mtaValue:" + mtaValue);
		// Both the preferences and their editor must be set up before any MTA field can be
		// written; otherwise the update is dropped silently.
		if(sp == null || edit == null) {
			return;
		}
		if(mtaField.equals("guid")) {
			String guid = sp.getString("guid","");
			// An empty GUID or one equal to the stored value sends no broadcast, so listeners are
			// notified only on a real change.
			if(!mtaValue.isEmpty() && !mtaValue.equals(guid)){
				String qua = TvBaseHelper.getTvAppQUA(true);
				//这里需要替换成当前的场景
				qua = qua.replaceAll("PR%3DVIDEO", "PR%3DLAUNCHER");
				TVCommonLog.i(TAG, "updateMTAPublicField qua after change:" + qua);

				edit.putString("guid",mtaValue);
				edit.putString("openid_type", "qq");
				edit.putString("qua", qua);
				edit.apply();

				Intent i = new Intent("com.tencent.mta.change");
				QQLiveApplication.getAppContext().sendBroadcast(i);
				TVCommonLog.i(TAG, "updateMTAPublicField sendBroadcast notify update guid:" + mtaValue);
			}
		}
		if(mtaField.equals("openid")){
			String openid = sp.getString("openid","");
			// Unlike the GUID branch, an empty openid is still stored and broadcast when it
			// differs from the saved one.
			if(!mtaValue.equals(openid)) {
				edit.putString("openid", mtaValue);
				edit.apply();
				Intent i = new Intent("com.tencent.mta.change");
				QQLiveApplication.getAppContext().sendBroadcast(i);
				TVCommonLog.i(TAG, "updateMTAPublicField sendBroadcast notify update openid:" + mtaValue);
			}
		}
	}
	    		
	public static boolean isQQLiveTVDestroyed() {
	    return mIsQQLiveTVDestroyed;
	}

	@Override
	public void onExecute(Intent intent) {
        String query = VoiceCommandParserFactory.parserFor(1).parse(intent);
    	// An empty parse result means the command is executed normally; otherwise the parsed text
    	// is sent back as feedback instead.
    	if(TextUtils.isEmpty(query)) {
    		// normal operation, 
    		execute(intent, 1);
    	} else {
    		Feedback feedback = new Feedback(this);
    		feedback.begin(intent);
    		feedback.feedback(query, 3);

    	}
	}

    @Override
    public String onVoiceQuery() {
        String query = "";
        // Before Cocos init finishes the voice scene query is an empty string.
        if(!s_Cocos2dInitFinished) {
            return query;
        }
        // 开始query时，重置MTA工具类的相关内存变量
        MonitorProxy.getInstance().reset();
        
        String pageTracker = "";
        HashMap<String, String[]> params = new HashMap<String, String[]>();
        VoiceCommandParserFactory.parserFor(2).fillParams(params);
        query(params);
        // The "_page" entry is moved out of the params into the page tracker, so it never appears
        // as a scene parameter; only its first value is used.
        if(params.containsKey("_page")) {
        	String[] pageValues = params.get("_page");
        	if(pageValues != null && pageValues.length > 0) {
        		pageTracker = pageValues[0];
        	}
        	params.remove("_page");
        }
        try {
            String[] pageTrackers = VoiceHelper.splitPages(pageTracker);
        	query = VoiceJsonUtil.makeScenceJson(getClass().getName(), pageTracker, TvBaseHelper.getTvAppQUA(true), params, ActionID.getIdList(), pageTrackers);
        } catch (JSONException e) {
        	TVCommonLog.e(TAG, e.getMessage());
        }
        	
        return query;
    }

    @Override
    public void onVoiceExecute(Intent intent) {
        VoiceFeedbackText.prepare(intent);
        VoiceHelper.logIntent(intent);
        String query = VoiceCommandParserFactory.parserFor(2).parse(intent);
    	if(TextUtils.isEmpty(query)) {
    	    // When the parser gives no feedback text, the "_action" extra is resolved instead;
    	    // only when that is also empty is the intent executed directly.
    	    query = VoiceHelper.getActionResolver().resolve(intent.getStringExtra("_action"));
    	    if(TextUtils.isEmpty(query)) {
    	        execute(intent, 2);
    	        return;
    	    } 
    	} 
    	
    	VoiceFeedbackSender sender = new VoiceFeedbackSender(this);
    	sender.setIntent(intent);
    	sender.send(0, query, VoiceHelper.getFeedbackConfig());
    }
    
    @Override
    public String onQuery() {
        String query = "";
        if(!s_Cocos2dInitFinished) {
            return query;
        }
        // 开始query时，重置MTA工具类的相关内存变量
        MonitorProxy.getInstance().reset();
        
        HashMap<String, String[]> params = new HashMap<String, String[]>();
        VoiceCommandParserFactory.parserFor(1).fillParams(params);
        query(params);
        try {
        	query = QueryJsonBuilder.
        	build(getClass().getName(), params, null, null).toString();
            TVCommonLog.i(TAG, "queryStr: " + query);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }

        return query;
    }
  
    /**
     * Parses getQuery() as "key:v1,v2&key2:v3" into params; for example "a:1,2&b:3" gives a to [1,
     * 2] and b to [3]. Pairs without exactly one colon are skipped, and a repeated key keeps its
     * last value.
     */
    private void query(HashMap<String,String[]> params) {
        String operation = getQuery();
        
        if(TextUtils.isEmpty(operation)) {
            return;
        }
        
        String[] pairs = operation.split("&");   
        for(String pair : pairs) {
            String[] keyvalue = pair.split(":");
            if(keyvalue.length == 2) {
                String[] values = keyvalue[1].split(",");
                params.put(keyvalue[0], values);
            }
        }
    }

	
}
