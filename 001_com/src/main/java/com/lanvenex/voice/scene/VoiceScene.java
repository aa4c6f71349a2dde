/*
 * Answers voice broadcasts on behalf of one screen through a listener. After init registers the
 * receiver, a QUERY broadcast is answered with a COMMIT that carries four things besides the
 * query's auth id: the listener's scene JSON, the app package, this instance's token and its init
 * time. An EXECUTE broadcast reaches the listener only when its _objhash equals that token. If it
 * also names a _page, that page must still equal the _page in the listener's current scene;
 * otherwise a SCENE_CHANGED or FAIL result goes out through VoiceFeedBack. init must run before
 * broadcasts are expected, and release undoes the registration.
 */
package com.lanvenex.voice.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.voice.feedback.VoiceFeedBack;
import com.lanvenex.voice.iter.IVoiceSecneListener;
import com.lanvenex.voice.log.VoiceLog;
import com.tencent.common.broadcast.BroadcastSender;

import org.json.JSONObject;

/**
 * 场景管理类
 */

public class VoiceScene {

	private static final String TAG = "VoiceScene";
	
	// ***** 语音指令广播 ***** //
	
	/**
	 * 广播方面：查询当前界面content
	 * 电视方面：收到该广播上报当前的scene
	 */
	public static final String ACTION_QUERY = "com.lanvenex.voice.QUERY";
	
	/**
	 * 广播方面：上报当前的scene
	 */
	public static final String ACTION_COMMIT = "com.lanvenex.voice.COMMIT";
	
	// 透传到play的字段
	
	/**
	 * 场景类指令
	 * json格式
	 */
	private static final String KEY_SCENE_INFO = "_scene";

	
	/**
	 * 当前应用包名
	 */
	private static final String KEY_PACKAGE = "_package";
	
	/**
	 * 对象标识(hashCode)
	 */
	private static final String KEY_OBJ_HASH = "_objhash";
	
	/**
	 * 系统时间
	 */
	private static final String KEY_OBJ_TIME = "_objtime";

	private static final String KEY_AUTH_ID = "_auth_id";

    private static final String KEY_PAGE_ID = "_page";

	// ***** 变量 ***** //
	
	/**
	 * 系统时间
	 */
	private long mTimestamp;
	
	/**
	 * 对象标识(hashCode)
	 */
	private String mToken;
	
	private Context mContext;
	
	private IntentFilter mIntentFilter;
	
	private IVoiceSecneListener mSceneListener;
	
	/**
	 * 语音广播回调
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
        @Override
		public void onReceive(Context context, Intent intent) {
			
			if(TextUtils.equals(ACTION_QUERY, intent.getAction())) {
			    VoiceLog.i(TAG, "onReceive: " + ACTION_QUERY);
			    
				Intent commitIntent = new Intent(ACTION_COMMIT);
				// The listener is asked on every query, so the reply reflects the scene at the
				// moment the query arrives.
				String sceneInfo = mSceneListener.onVoiceQuery();
				
				VoiceLog.i(TAG, ACTION_COMMIT + " _scene: " + sceneInfo);
				commitIntent.putExtra(KEY_SCENE_INFO, sceneInfo);
				commitIntent.putExtra(KEY_PACKAGE, mContext.getPackageName());
				// Token and timestamp let the sender address a later EXECUTE to this exact
				// instance, though the EXECUTE branch checks only the token.
				commitIntent.putExtra(KEY_OBJ_HASH, mToken);
				commitIntent.putExtra(KEY_OBJ_TIME, mTimestamp);
				// The query's auth id is passed through unchanged, or null if the query carried
				// none.
				commitIntent.putExtra(KEY_AUTH_ID, intent.getStringExtra(KEY_AUTH_ID));
				
				BroadcastSender.send(mContext, commitIntent);
				
			} else if(ACTION_EXECUTE.equals(intent.getAction())) {
			    VoiceLog.i(TAG, "onReceive: " + ACTION_EXECUTE);
		        
			    // A missing extra and a different value are treated alike: the command is dropped
			    // with no feedback, so commands meant for another VoiceScene are ignored here.
			    if (!intent.hasExtra(KEY_OBJ_HASH) 
		                || !TextUtils.equals(intent.getStringExtra(KEY_OBJ_HASH), mToken)) {
		            VoiceLog.e(TAG, "token is illegal, no need execute!");
		            return;
		        }
		        
			    if (intent.hasExtra(KEY_PAGE_ID)) {
	                String sceneId = intent.getStringExtra(KEY_PAGE_ID);
	                VoiceLog.i(TAG, "fromIntent sceneId " + sceneId);
	                try {
	                    String sceneInfo = mSceneListener.onVoiceQuery();
	                    // The listener's scene must be JSON with a string _page. A parse error or
	                    // a missing key lands in the catch below and is answered with
	                    // EXERESULT_FAIL. Example: the intent says "detail" while the scene now
	                    // says "home", so SCENE_CHANGED is sent instead of executing.
	                    JSONObject jsonObject = new JSONObject(sceneInfo);
	                    String userSceneId = jsonObject.getString(KEY_PAGE_ID);
	                    VoiceLog.i(TAG, "userSceneId  " + userSceneId);
	                    
	                    // 当前场景是否发生了改变
	                    if (TextUtils.equals(userSceneId, sceneId)) {
	                        mSceneListener.onVoiceExecute(intent);
	                    } else {
	                        VoiceFeedBack feedBack = new VoiceFeedBack(mContext);
			                // begin copies the command's _auth_id so the failure reply can be
			                // matched to that command.
			                feedBack.begin(intent);
			                feedBack.feedback(VoiceFeedBack.EXERESULT_SCENE_CHANGED, "...", null);
	                    }
	                } catch (Exception e) {
	                    VoiceLog.e(TAG, "error: " + e.getMessage());
	                    VoiceFeedBack feedBack = new VoiceFeedBack(mContext);
		                feedBack.begin(intent);
		                feedBack.feedback(VoiceFeedBack.EXERESULT_FAIL, "...", null);
	                }
	            } else {
	                // Without a _page extra the command runs with no scene check at all.
	                mSceneListener.onVoiceExecute(intent);
	            }
		    }
			
		}
	};
	
	/**
	 * 语音指令类广播
	 */
	public static final String ACTION_EXECUTE = "com.lanvenex.voice.EXECUTE";

	public VoiceScene(Context context) {
		mContext = context;
		
		// The instance's hashCode() as a decimal string becomes the token that EXECUTE intents
		// must echo back in _objhash.
		mToken = "" + this.hashCode();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_QUERY);
		mIntentFilter.addAction(ACTION_EXECUTE);
	}
	
	public void init(IVoiceSecneListener listener) {
		// Registration happens first, then the listener and the timestamp are set; the timestamp
		// is the elapsed-realtime reading at init and is sent as _objtime in each COMMIT.
		BroadcastSender.register(mContext, mReceiver, mIntentFilter);
		
		mSceneListener = listener;

		mTimestamp = SystemClock.elapsedRealtime();
	}

	public void release() {
		// The token is kept, so a later init reuses it but takes a new timestamp.
		BroadcastSender.unregister(mContext, mReceiver);
		
		mSceneListener = null;
	}

}
