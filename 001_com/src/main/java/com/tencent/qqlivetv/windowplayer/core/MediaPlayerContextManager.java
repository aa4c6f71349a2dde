/*
 * Process-wide singleton that tracks which activity currently hosts the window player and keeps
 * one player fragment per activity. Host fragments call onCreate, onResume and onDestroy with
 * their activity. When a different activity takes over, the manager exits the fragment recorded
 * for the previous one and dismisses any dialog it created. It may also schedule a delayed player
 * stop, which a later onCreate or onResume cancels. For QQLiveTV activities the player fragment
 * comes from WindowPlayerProxy instead of the per-activity map. The remaining methods route
 * navigation, payment, login and dialog requests through the current context, passing the
 * Application or a null activity when no activity is current.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.ChildClockTimeUpDialog;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.factory.MediaPlayerFactory;
import com.tencent.qqlivetv.windowplayer.factory.WindowFragmentFactory;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaPlayerContextManager {

    private static final String TAG = "MediaPlayerContextManager";

    /**
     * volatile so that the double-checked locking in getInstance reads a fully published
     * reference.
     */
    private static volatile MediaPlayerContextManager sInstance;
    /**
     * Static, and created together with the singleton over the application context.
     */
    private static LayoutInflaterContextWrapper mContextWrapper;

    public static long sRecordTime;

    public static String MEDIAPLAYER_TEST_TAG = "mediaPlayerTest";

    /**
     * The activity last passed to onCreate or onResume. It becomes the Application when that
     * activity is destroyed, and every navigation, pay and dialog method reads it.
     */
    private volatile Context mCurrentContext;
    /**
     * Maps each activity to its player fragment and is created lazily. onCreate, onResume and
     * onDestroy remove the entry of the activity being left or destroyed.
     */
    private volatile ConcurrentHashMap<Activity, BaseWindowPlayerFragment> mRecordFragment;
    /**
     * The fragment most recently passed to enterFragment; it is used only to exit it when a
     * different fragment is entered.
     */
    private BaseWindowPlayerFragment mCurrentFragment;
    /**
     * The single dialog this manager tracks. Creating a new dialog or switching activity dismisses
     * and drops the old one.
     */
    private Dialog mRecordDialog;

    private static Application mApplication;

    /**
     * A main-looper handler created on the first runStopMediaPlayer call; it stays null until
     * then.
     */
    private Handler mHandler;

    /**
     * Runs after the delay set in runStopMediaPlayer. It stops whichever player logic the factory
     * reports as current at that moment, and does nothing if there is none.
     */
    private Runnable mStopMediaPlayerRunnable = new Runnable() {

        @Override
        public void run() {
            MediaPlayerLogic currentMediaPlayerLogic = MediaPlayerFactory.getInstance().getCurrentMediaPlayerLogic();
            if (currentMediaPlayerLogic != null) {
                currentMediaPlayerLogic.doStop();
            }
        }
    };

    /**
     * The unsynchronized check avoids taking the lock after the first call; the second check
     * inside the lock stops two threads from both constructing. The application and the inflater
     * wrapper are set in the same block.
     */
    public static MediaPlayerContextManager getInstance() {

        if (sInstance == null) {
            synchronized (MediaPlayerContextManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaPlayerContextManager();
                    mApplication = QQLiveApplication.getApplication();
                    mContextWrapper = new LayoutInflaterContextWrapper(mApplication);
                }
            }
        }
        return sInstance;
    }

    /**
     * Rebuilds the wrapper over the stored application if it is null; otherwise returns the shared
     * static one.
     */
    public LayoutInflaterContextWrapper getContextWrapper() {
        if (mContextWrapper == null) {
            mContextWrapper = new LayoutInflaterContextWrapper(mApplication);
        }
        return mContextWrapper;
    }

    // 返回当前Activity，为空时返回Application
    public Context getCurentContext() {
        return mCurrentContext == null ? mApplication : mCurrentContext;
    }

    public void onCreate(Activity activity) {
        TVCommonLog.i(TAG, "onCreate  activity: " + activity);
        clearStopMediaPlayer();//如果是从播放页面某个Activity切回来，不停止MediaPlayer

        // Nothing is torn down on the first call, or when the same activity is created again.
        if (mCurrentContext != null && mCurrentContext != activity) {
            //通知上个context 退出
            WindowPlayerProxy.clearStop();
            // Leaving a QQLiveTV activity for another kind exits the proxy's current fragment, but
            // only while the proxy reports a non-empty player type. Every other switch exits and
            // forgets the fragment recorded for the previous activity.
            if ((mCurrentContext instanceof QQLiveTV) && !(activity instanceof QQLiveTV) ) { // 运行在cocos2dx里面的主页
                if (!TextUtils.isEmpty(WindowPlayerProxy.getCurPlayerType())) {
                    BaseWindowPlayerFragment fragment = WindowPlayerProxy.getCurrentPlayerFragment();
                    if (fragment != null) {
                        fragment.onExit();
                    }
                }
            } else { // Native的主页
                if (mRecordFragment != null && mRecordFragment.containsKey(mCurrentContext)) {
                    BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                    if (fragment != null) {
                        fragment.onExit();
                    }
                    mRecordFragment.remove(mCurrentContext);
                }
            }

            // Any dialog raised for the previous activity is dismissed and dropped so that it does
            // not outlive the switch.
            if (mRecordDialog != null) {
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                mRecordDialog = null;
            }
        }



        // Set even on the first call, so that later switches compare against this activity.
        mCurrentContext = activity;
    }

    /**
     * Handles a resumed activity. Unlike onCreate, the previous activity's recorded fragment is
     * exited and removed whatever kind either activity is, and only then is the QQLiveTV case
     * checked.
     */
    public void onResume(Activity activity) {
        TVCommonLog.i(TAG, "onResume  activity: " + activity);
        clearStopMediaPlayer();

        if (mCurrentContext != null && mCurrentContext != activity) {
            //停止mCurrentContext对应的Fragment
            if (mRecordFragment != null && mRecordFragment.containsKey(mCurrentContext)) {
                BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                if (fragment != null) {
                    fragment.onExit();
                }
                mRecordFragment.remove(mCurrentContext);
            }

            // Coming back into a QQLiveTV activity from another kind works as follows. With a
            // player type set, a new intent or an empty frame stack only logs; otherwise the proxy
            // fragment restores its player info. With no player type, the current player is
            // stopped after the delay unless a later onCreate or onResume cancels the stop.
            if (activity instanceof QQLiveTV && !(mCurrentContext instanceof QQLiveTV)) { // 运行在cocos2dx里面的主页
                if (!TextUtils.isEmpty(WindowPlayerProxy.getCurPlayerType())) {
                    if (((QQLiveTV)activity).mIsNewIntent || ((QQLiveTV)activity).isFrameStackEmpty()) {
                        TVCommonLog.i(TAG, "open projection");
                    } else {
                        BaseWindowPlayerFragment fragment = WindowPlayerProxy.getCurrentPlayerFragment();
                        if (fragment != null) {
                            WindowPlayerProxy.clearStop();
                            fragment.restorePlayerInfo();
                        }
                    }
                } else {
                    runStopMediaPlayer();
                }
            } else {
                // In this branch clearStop is called only when the resumed activity is not a
                // QQLiveTV.
                if(!(activity instanceof QQLiveTV)) {
                    WindowPlayerProxy.clearStop();
                }
            }

            if (mRecordDialog != null) {
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                mRecordDialog = null;
            }

        }

        mCurrentContext = activity;
    }

    /**
     * Makes the given fragment current, first exiting the previous one unless it has already
     * exited. A null fragment, or the fragment that is already current, is ignored.
     */
    public void enterFragment(BaseWindowPlayerFragment fragment) {
        if (fragment != null && mCurrentFragment != fragment) {
            if (mCurrentFragment != null && !mCurrentFragment.isExited()) { // 如果当前已经有一个Fragment，那么退出之.
                mCurrentFragment.onExit();
            }
            mCurrentFragment = fragment;
        }
    }

    /**
     * Returns the fragment recorded for this activity, or else creates one of the given type
     * through the factory and records it. The type is ignored once a fragment is recorded: two
     * calls for activity A with "x" and then "y" both return the "x" fragment.
     */
    public BaseWindowPlayerFragment getWindowPlayerFragment(Activity activity, final String type) {
        if (mRecordFragment == null) {
            mRecordFragment = new ConcurrentHashMap<>();
        }

        BaseWindowPlayerFragment fragment;
        if (mRecordFragment.containsKey(activity)) {
            fragment = mRecordFragment.get(activity);
            // ConcurrentHashMap cannot hold null values, so null here means only that the entry
            // was removed between containsKey and get; a new fragment is then created.
            if (fragment != null) {
                return fragment;
            }
        }

        fragment = WindowFragmentFactory.createWindowFragment(type);
        mRecordFragment.put(activity, fragment);

        return fragment;

    }

    /**
     * Gets the fragment from the proxy for a QQLiveTV context, otherwise from the map entry for
     * the current context. It returns null when no context is set, the map is empty, or the
     * context has no entry.
     */
    public BaseWindowPlayerFragment getCurrentPlayerFragment() {
        if (mCurrentContext != null) {
            if (mCurrentContext instanceof QQLiveTV) {
                return WindowPlayerProxy.getCurrentPlayerFragment();
            } else {
                if (mRecordFragment != null && !mRecordFragment.isEmpty()) {
                    return mRecordFragment.get(mCurrentContext);
                }
            }
        }
        return null;
    }

    /**
     * 判断当前是否有已进入的播放器实例.
     */
    public boolean hasEnterPlayer() {
        // A null fragment counts as no entered player, as does one that has exited.
        BaseWindowPlayerFragment fragment = getCurrentPlayerFragment();
        return fragment != null && !fragment.isExited();
    }

    /**
     * Overwrites any fragment already recorded for the activity; BasePlayerAndroidFragment.onStart
     * uses it to bind an exited fragment again.
     */
    public void updateRecordFragment(Activity activity,BaseWindowPlayerFragment fragment) {
        if(mRecordFragment == null) {
            mRecordFragment = new ConcurrentHashMap<>();
        }

        mRecordFragment.put(activity,fragment);
    }

    public void onDestroy(Activity activity) {
        TVCommonLog.i(TAG, "onDestory  activity: " + activity);
        // Acts only when the destroyed activity is the current one; destroying a background
        // activity leaves its map entry in place.
        if(mCurrentContext == activity) {
            if (mRecordFragment != null && mRecordFragment.containsKey(mCurrentContext)) {
                BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                if (fragment != null) {
                    fragment.onExit();
                }
                // The stop is scheduled only when this activity had a recorded fragment. Because
                // it is delayed, a following onCreate or onResume can cancel it.
                runStopMediaPlayer();
                mRecordFragment.remove(mCurrentContext);
            }

            if (mRecordDialog != null) {
                if (mRecordDialog.isShowing()) {
                    mRecordDialog.dismiss();
                }
                mRecordDialog = null;
            }
            mCurrentContext = mApplication;//设置当前Context等于Application的Context
        }
    }

    /**
     * Removing the pending runnable first means repeated calls never queue more than one stop, and
     * the stop runs 5000 ms after the latest call.
     */
    private void runStopMediaPlayer() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mStopMediaPlayerRunnable);
        mHandler.postDelayed(mStopMediaPlayerRunnable, 5000);
    }

    /**
     * Does nothing when no handler has been created yet.
     */
    public void clearStopMediaPlayer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mStopMediaPlayerRunnable);
        }
    }

    /**
     * 关闭当前Activity
     */
    public void finishActivity() {
        // Does nothing while the current context is the Application, for example after the current
        // activity was destroyed.
        if ((mCurrentContext != null) && (mCurrentContext instanceof Activity)) {
            ((Activity) mCurrentContext).finish();
        }
    }

    /**
     * 当前Context！=Activity 不能回退
     */
    public void doBackPress() {
        if ((mCurrentContext != null) && (mCurrentContext instanceof Activity)) {
            ((Activity) mCurrentContext).onBackPressed();
        }
    }

    /**
     * A non-empty bundle is merged into the activity's own launch intent, which is returned as
     * RESULT_OK; a null or empty bundle returns the intent unchanged. The activity finishes even
     * without an intent, and in that case no result is set.
     */
    public void finishOnResult(Bundle bundle) {
        if ((mCurrentContext != null) && (mCurrentContext instanceof Activity)) {
            Intent intent = ((Activity) mCurrentContext).getIntent();
            if (intent != null) {
                if (bundle != null && !bundle.isEmpty()) {
                    intent.putExtras(bundle);
                }
                ((Activity) mCurrentContext).setResult(Activity.RESULT_OK, intent);
            }
            TVCommonLog.i(TAG, "finish end " + this + " time:" + System.currentTimeMillis());
            ((Activity) mCurrentContext).finish();
        }
    }

    /**
     * 使用FrameManager.getInstance().startActivity启动Activity
     */
    public void startActivity(Class<?> cls, Intent intent) {
        // Unlike the other navigation methods, this also runs when the current context is the
        // Application. The intent's target class is replaced with cls.
        if ((mCurrentContext != null) && (intent != null)) {
            intent.setClass(mCurrentContext, cls);
            FrameManager.getInstance().startActivity(mCurrentContext, intent);
        }
    }

    /**
     * pay interface
     *
     * @param appId pay AppId
     * @param vipId vip Id
     * @param title order title
     * @param itemName order item name
     * @param description order description
     * @param payData cgi return data
     * @param monthCount month count
     * @param callbackUrl pay callback url
     */
    public void startPay(int appId, int vipId, String title, String itemName, String description,
            String payData, int monthCount, String callbackUrl, String payResultCheckCgi, Bundle extra) {

        // Each pay and login entry point passes the current activity when there is one and null
        // otherwise.
        if (mCurrentContext instanceof Activity) {
            H5Helper.startPay((Activity) mCurrentContext, appId, vipId, title, itemName, description, payData,
                            0, monthCount, callbackUrl, payResultCheckCgi, extra);
        } else {
            H5Helper.startPay(null, appId, vipId, title, itemName, description, payData,
                    0, monthCount, callbackUrl, payResultCheckCgi, extra);
        }
    }

    /**
     * 支付参数以QD方式呈现
     *
     * @param appId
     *            应用ID
     * @param vipId
     *            版权appid
     * @param title
     *            订单标题
     * @param itemName
     *            订单商品名
     * @param description
     *            订单描述
     * @param price
     *            订单金额
     * @param payData
     *            订单内容
     * @param extra
     *            透传参数
     * */
    public void startPay(int appId, int vipId, String title, String itemName, String description, int price,
            String payData, Bundle extra) {

        if (mCurrentContext instanceof Activity) {
            H5Helper.startPay((Activity) mCurrentContext, appId, vipId, title, itemName, description, price, payData,
                    extra);
        } else {
            // The non-activity branch calls a shorter H5Helper overload that takes no itemName.
            H5Helper.startPay(null, appId, vipId, title, description, price, payData, extra);
        }
    }

    /**
     * 支付参数以QD方式呈现，iLogId参数用于指定回调cgi时携带的标识
     *
     * @param appId       应用ID
     * @param vipId       版权appid
     * @param title       订单标题
     * @param itemName    订单商品名
     * @param description 订单描述
     * @param price       订单金额
     * @param payData     订单内容
     * @param iLogId      跟支付过程埋点相关的一个标识
     * @param extra       透传参数
     */
    public void startPay(int appId, int vipId, String title, String itemName, String description, int price,
            String payData, String iLogId, Bundle extra) {

        if (mCurrentContext instanceof Activity) {
            H5Helper.startPay((Activity) mCurrentContext, appId, vipId, title, itemName, description, price, payData,
                    iLogId, extra);
        } else {
            // Same non-activity overload as above, so neither itemName nor iLogId is passed when
            // no activity is current.
            H5Helper.startPay(null, appId, vipId, title, description, price, payData, extra);
        }
    }

    /**
     * pay interface
     * 多视角支付
     */
    public void startPayMultiAngle(int appId, int vipId, String itemId, String itemName, int monthCount ,
            String extraData, Bundle payLog, String callBack) {

        if (mCurrentContext instanceof Activity) {
            H5Helper.startPayMultiAngle((Activity) mCurrentContext, appId , vipId, itemId,
                    itemName, monthCount, extraData, payLog, callBack);
        } else {
            H5Helper.startPayMultiAngle(null, appId , vipId, itemId, itemName,
                    monthCount, extraData, payLog, callBack);
        }
    }

    public void startH5PageLogin(String url) {
        if (mCurrentContext instanceof Activity) {
            H5Helper.startH5PageLogin((Activity) mCurrentContext, url);
        } else {
            H5Helper.startH5PageLogin(null, url);
        }
    }

    public void startH5PageLoginForAuthRefresh(String type, Bundle bundle) {
        if (mCurrentContext instanceof Activity) {
            H5Helper.startH5PageLoginForAuthRefresh((Activity) mCurrentContext, type, bundle);
        } else {
            H5Helper.startH5PageLoginForAuthRefresh(null, type, bundle);
        }
    }

    /**
     * Returns null when no activity is current, so callers must check the result before building.
     */
    public MediaPlayerDialog.Builder getBuilder() {
        if (mCurrentContext != null && mCurrentContext instanceof Activity) {
            return new MediaPlayerDialog.Builder(((Activity) mCurrentContext));
        }
        return null;
    }

    /**
     * Only one dialog is tracked: a showing previous dialog is dismissed and then replaced. A null
     * builder or a non-activity context returns null and leaves the tracked dialog untouched.
     */
    public MediaPlayerDialog createDialog(MediaPlayerDialog.Builder builder) {
        if (builder != null && mCurrentContext != null && mCurrentContext instanceof Activity) {
            if (mRecordDialog != null && mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();
            }
            mRecordDialog = builder.create();
            return (MediaPlayerDialog) mRecordDialog;
        }
        return null;
    }

    /**
     * Unlike createDialog, this dismisses and clears the tracked dialog before checking the
     * context, so a call with no current activity still drops it and returns null.
     */
    public ChildClockTimeUpDialog createChildClockTimeUpDialog() {
        if (mRecordDialog != null) {
            if (mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();
            }

            mRecordDialog = null;
        }

        if (mCurrentContext != null && mCurrentContext instanceof Activity) {
            // Any exception from building the dialog, including the style lookup, is logged and
            // results in null instead of being thrown.
            try {
                mRecordDialog = new ChildClockTimeUpDialog(mCurrentContext,
                        ResHelper.getStyleResIDByName(mCurrentContext, "Dialog"));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "ChildClockTimeUpDialog new failed: " + e.getMessage());
            }

            if (mRecordDialog != null) {
                return (ChildClockTimeUpDialog)mRecordDialog;
            }
        }

        return null;
    }

    @Nullable
    public List<Presenter> findVisibleModules() {
        if (mCurrentContext != null) {
            if (mCurrentContext instanceof QQLiveTV) {
                if (!TextUtils.isEmpty(WindowPlayerProxy.getCurPlayerType())) {
                    BaseWindowPlayerFragment fragment = WindowPlayerProxy.getCurrentPlayerFragment();
                    if (fragment != null) {
                        return fragment.findVisibleModules();
                    }
                }
            } else {
                if (mRecordFragment != null && !mRecordFragment.isEmpty()) {
                    BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                    if (fragment != null) {
                        return fragment.findVisibleModules();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same fragment lookup as findVisibleModules and returns false when no fragment is
     * found.
     */
    public boolean hasAboveVideoView() {
        if (mCurrentContext != null) {
            if (mCurrentContext instanceof QQLiveTV) {
                if (!TextUtils.isEmpty(WindowPlayerProxy.getCurPlayerType())) {
                    BaseWindowPlayerFragment fragment = WindowPlayerProxy.getCurrentPlayerFragment();
                    if (fragment != null) {
                        return fragment.hasAboveVideoView();
                    }
                }
            } else {
                if (mRecordFragment != null && !mRecordFragment.isEmpty()) {
                    BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                    if (fragment != null) {
                        return fragment.hasAboveVideoView();
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentCocosPlayer() {
        // Becomes false once the current QQLiveTV activity is destroyed, because onDestroy
        // switches the context to the Application.
        return (mCurrentContext != null && mCurrentContext instanceof QQLiveTV);// QQLiveTV是Cocos框架的播放Activity
    }

    /**
     * Uses the same fragment lookup as findVisibleModules and does nothing when no fragment is
     * found.
     */
    public void reassignFocus() {
        if (mCurrentContext != null) {
            if (mCurrentContext instanceof QQLiveTV) {
                if (!TextUtils.isEmpty(WindowPlayerProxy.getCurPlayerType())) {
                    BaseWindowPlayerFragment fragment = WindowPlayerProxy.getCurrentPlayerFragment();
                    if (fragment != null) {
                        fragment.reassignFocus();
                    }
                }
            } else {
                if (mRecordFragment != null && !mRecordFragment.isEmpty()) {
                    BaseWindowPlayerFragment fragment = mRecordFragment.get(mCurrentContext);
                    if (fragment != null) {
                        fragment.reassignFocus();
                    }
                }
            }
        }
    }

}
