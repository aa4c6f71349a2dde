/*
 * Keeps a binding to the voice print service in another package and forwards calls to its binder
 * interface. The shared instance starts binding as soon as it is built. Once connected, it stores
 * the interface, watches the binder for death and registers again any callback set earlier. When
 * the binder dies, the interface is dropped and a rebind is scheduled on the main thread after 8
 * seconds, with the rebind runnable limiting how often that repeats. switchVoiceLockMode does
 * nothing while no interface is held.
 */
package com.tencent.qqlivetv.model.voiceprint.mgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.lanvenex.tvagent.voiceprint.IVoicePrintCallback;
import com.lanvenex.tvagent.voiceprint.IVoicePrintInterface;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.voiceprint.util.DeathRecipientHelper;
import com.tencent.qqlivetv.model.voiceprint.util.SimpleThrottle;

/**
 * 管理TVAgent和声纹锁核心库之间的通信
 *
 */
public class VoicePrintMgr {

    private static String TAG = "VoicePrintMgr";

    private static final String VOICE_PRINT_SERVICE_ACTION = "com.lanvenex.aiagent.voiceprint";
    private static final String VOICE_PRINT_SERVICE_PACKAGE = "com.lanvenex.aiagent";

    /**
     * Set true only after a connection is fully set up and false on disconnect; it does not follow
     * the interface reference.
     */
    private boolean mIsBind = false;
    private VoicePrintServiceConnection mServiceConnection;

    private static volatile VoicePrintMgr mInstance = null;
    private Context mContext = null;
    private IVoicePrintInterface mVoicePrintInterface;
    /**
     * Kept so that every new connection can register it again.
     */
    private IVoicePrintCallback mVoicePrintCallback;

    /**
     * Called on a binder thread, so the rebind is handed to SimpleThrottle, which posts it to the
     * main looper; deaths within 8 seconds collapse into one rebind.
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, "binderDied");
            mVoicePrintInterface = null;
            SimpleThrottle.onEvent(mRebindRunnable, 8000);
        }
    };

    private DeathRecipientHelper mDeathRecipientHelper = new DeathRecipientHelper(mDeathRecipient);
    /**
     * Start of the current 120-second rebind window, and the number of rebinds made in that
     * window.
     */
    private long mRebindTime;
    private int mRebindCount;

    private Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            final long interval = SystemClock.elapsedRealtime() - mRebindTime;
            Log.i(TAG, "rebindService mRebindCount=" + mRebindCount + " interval=" + interval);
            // At most six rebinds run per window: with mRebindTime still 0, the first run normally
            // sees an interval over 120 seconds, so it resets the window and counts 1; runs two to
            // six count up to 6; a seventh run within 120 seconds is skipped.
            if (mRebindCount > 5 && interval > 0 && interval < 120 * 1000) {
                Log.w(TAG, "rebindService too many! Skipping rebind.");
            } else {
                if (interval >= 120 * 1000) {
                    mRebindCount = 0;
                    mRebindTime = SystemClock.elapsedRealtime();
                }
                mRebindCount++;
                // Unbinding first clears the stale interface, so bindService does not skip the new
                // bind.
                unbindService();
                bindService();
            }
        }
    };

    public VoicePrintMgr(Context context) {
        mContext = context.getApplicationContext();
        // Binds on construction, so calling getInstance is enough to start connecting.
        bindService();
    }

    public static VoicePrintMgr getInstance() {
        if (mInstance == null) {
            synchronized (VoicePrintMgr.class) {
                if (mInstance == null) {
                    mInstance = new VoicePrintMgr(QQLiveApplication.getAppContext());
                }
            }
        }
        return mInstance;
    }

    public void init() {
        bindService();
    }

    public void destroy() {
        unbindService();
    }

    public void setVoicePrintCallback(IVoicePrintCallback callback) {
        mVoicePrintCallback = callback;
        // Read into a local so that a binder death on another thread cannot null the field between
        // the check and the call.
        final IVoicePrintInterface voicePrintInterface = mVoicePrintInterface;
        if (voicePrintInterface != null) {
            try {
                voicePrintInterface.register(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开关全局声纹锁
     *
     * @param isOn   是否打开
     * @param errMsg 备注错误信息
     */
    public void switchVoiceLockMode(boolean isOn, String errMsg) {
        final IVoicePrintInterface voicePrintInterface = mVoicePrintInterface;
        if (voicePrintInterface != null) {
            try {
                voicePrintInterface.setEnabled(isOn, errMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBind() {
        return mIsBind;
    }

    private void bindService() {
        // Skips binding while an interface is live; a bind still pending is unbound before a new
        // connection object replaces it.
        if (mVoicePrintInterface == null) {
            Intent intent = new Intent();
            intent.setAction(VOICE_PRINT_SERVICE_ACTION);
            intent.setPackage(VOICE_PRINT_SERVICE_PACKAGE);
            if (mServiceConnection != null && mContext != null) {
                mContext.unbindService(mServiceConnection);
            }
            mServiceConnection = new VoicePrintServiceConnection();

            if (mContext != null) {
                boolean bind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                Log.i(TAG, "bind=" + bind);
            } else {
                Log.e(TAG, "bindService error");
            }
        }
    }

    private void unbindService() {
        // Unlinking first stops a later death of the old binder from scheduling a rebind after an
        // intended unbind.
        mDeathRecipientHelper.unlistenBinderDeath();
        if (mVoicePrintInterface != null) {
            mVoicePrintInterface = null;
        }

        if (mServiceConnection != null && mContext != null) {
            mContext.unbindService(mServiceConnection);
            mServiceConnection = null;
            Log.i(TAG, "unbindService");
        }
    }

    private class VoicePrintServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Log.i(TAG, "onServiceConnected: " + name);
                mVoicePrintInterface = IVoicePrintInterface.Stub.asInterface(service);
                // Watching this binder replaces any earlier link the helper held.
                mDeathRecipientHelper.listenBinderDeath(service);
                if (mVoicePrintCallback != null) {
                    // 需要重新设置一下mVoicePrintCallback
                    mVoicePrintInterface.register(mVoicePrintCallback);
                }
                // Left unchanged if anything above throws, for example a RemoteException from
                // register.
                mIsBind = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: " + name);
            // Only the flag is cleared here; the interface reference is cleared by the death
            // recipient or by unbindService.
            mIsBind = false;
        }
    }
}
