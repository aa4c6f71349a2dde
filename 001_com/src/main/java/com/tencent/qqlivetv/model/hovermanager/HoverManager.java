/*
 * Keeps the air-mouse on/off state and limits how often the "feature is off" toast appears. init
 * reads the stored state and the remaining toast count. resetHoverSetting can overwrite the state
 * from device capability when the user has never set it. showNotSupportedToast uses both values,
 * decrements the saved count and blocks further toasts for a delay.
 */
package com.tencent.qqlivetv.model.hovermanager;

import android.os.Handler;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;

/**
 * 管理空鼠(开关)以及Toast的显示
 */

public class HoverManager {
    private static final String TAG = "HoverManager";
    private static final String HOVER_TOAST_TIME_KEY = "hover_toast_times_key";
    public static final String HOVER_USER_SETTING_KEY = "open_hover_user_set"; //用户是否进行过设置的key
    private static final String TOAST_CONTENT = "空鼠功能已关闭，请到设置中打开";
    /**
     * Delay in milliseconds (10000) during which a shown toast blocks the next one.
     */
    public static final long DELAY_TOAST_TIME = 10 * 1000;
    public static final String HOVER_KEY = "open_hover_title_key";
    private static volatile HoverManager instance = null;
    private boolean mReadyShowToast = true;
    private volatile boolean mIsOpenHover = false;
    private volatile int mTimes = 0; //还能显示多少次toast
    private Handler mHandler = null;

    public HoverManager() {
        init();
    }

    /**
     * Creates the shared instance lazily, with double-checked locking on the volatile field.
     */
    public static HoverManager getInstance() {
        if (instance == null) {
            synchronized(HoverManager.class) {
                if (instance == null) {
                    instance = new HoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * 重置空鼠设置,默认开启,只有在用户没有进行过设置情况下
    */
    public void resetHoverSetting() {
        boolean userIsSet = TvBaseHelper.getBoolForKey(HOVER_USER_SETTING_KEY, false);
        if (userIsSet)  {
            return;
        }
        // 获取当前环境是否支持空鼠开关
        int isSupport = CapabilityProxy.getValue(QQLiveApplication.getAppContext(),
                "is_support_hover", 1);
        boolean isOpen;
        // Example: a capability value of 1, or no value so that the default 1 applies, turns hover
        // on; 0 or any other value turns it off.
        isOpen = (isSupport == 1);

        if (isOpen != TvBaseHelper.getBoolForKey(HOVER_KEY, false)) {
            // 设置的值与存储的不一致才进行设置
            TvBaseHelper.setBoolForKeyAsync(HOVER_KEY, isOpen);
        }
        mIsOpenHover = isOpen;
    }

    /**
     * 判断当前是否开启了空鼠功能
     *
     * @return
     */
    public boolean isOpenHover() {
        return mIsOpenHover;
    }

    public void showNotSupportedToast() {
        int hoverSupport;
        hoverSupport = TvBaseHelper.getIntegerForKey("hover_support",
                1); // 不为0时才展示Toast
        // Returns early when the toast is disabled, throttled, not needed because hover is on, or
        // out of remaining showings.
        if (hoverSupport == 0
                || !mReadyShowToast
                || mIsOpenHover
                || mTimes <= 0) {
            return;
        }
        TvBaseHelper.showToast(TOAST_CONTENT);
        synchronized (HoverManager.class) {
            --mTimes;
            // Example: a starting count of 3 is saved as 2, 1 and then 0 after three toasts, and
            // later calls return at the check above. The clamp keeps the saved value from going
            // below 0.
            TvBaseHelper.setIntegerForKey(HOVER_TOAST_TIME_KEY, mTimes > -1 ? mTimes : 0);
        }
        mReadyShowToast = false;
        // Created here if init did not set it, so that postDelayed always has a main-thread
        // handler.
        if (mHandler == null) {
            initHandler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReadyShowToast = true;
            }
        }, DELAY_TOAST_TIME);
    }

    public void init() {
        initHandler();
        initHoverSetting();
    }

    public void initHoverSetting() {
        mIsOpenHover = TvBaseHelper.getBoolForKey(HOVER_KEY, false);
        synchronized (HoverManager.class) {
            // Defaults to 3 showings when no count is saved.
            mTimes = TvBaseHelper.getIntegerForKey(HOVER_TOAST_TIME_KEY, 3);
        }
    }

    private void initHandler() {
        if (null == mHandler) {
            mHandler = new Handler(QQLiveApplication.getAppContext().getMainLooper());
        }
    }
}
