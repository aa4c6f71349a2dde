package com.lanvenex.aiagent.base.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * A service connection that watches the bound service's process: when it dies it says so and
 * binds again, up to the given number of times.
 */
public abstract class BinderServiceConnection implements ServiceConnection {
    private final String mTag;
    private final Context mContext;
    private final int mMaxRebindTimes;
    private Intent mIntent;
    private int mFlags;
    private int mRebindTimes;
    private volatile boolean mBound;
    private volatile boolean mDied;
    private IBinder mBinder;

    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            ALog.w(mTag, "binderDied");
            mDied = true;
            onServiceDied();
            rebindService();
        }
    };

    public BinderServiceConnection(String tag, Context context, int maxRebindTimes) {
        mTag = tag;
        mContext = context;
        mMaxRebindTimes = maxRebindTimes;
    }

    public boolean bindService(Intent intent, int flags) {
        mIntent = intent;
        mFlags = flags;
        mBound = mContext.bindService(intent, this, flags);
        return mBound;
    }

    /**
     * Binds again with the last intent, while rebinds are left.
     */
    public boolean rebindService() {
        if (mIntent == null || mRebindTimes >= mMaxRebindTimes) {
            return false;
        }
        mRebindTimes++;
        onRebindingService(mRebindTimes);
        unbindService();
        return bindService(mIntent, mFlags);
    }

    public void unbindService() {
        if (mBound) {
            mBound = false;
            try {
                mContext.unbindService(this);
            } catch (IllegalArgumentException e) {
                ALog.e(mTag, "unbindService: " + e);
            }
        }
        unlinkDeath();
    }

    public boolean isServiceBound() {
        return mBound;
    }

    public boolean isServiceDied() {
        return mDied;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ALog.i(mTag, "onServiceConnected " + name);
        mDied = false;
        mRebindTimes = 0;
        unlinkDeath();
        mBinder = service;
        try {
            service.linkToDeath(mDeathRecipient, 0);
        } catch (RemoteException e) {
            ALog.e(mTag, "linkToDeath: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ALog.i(mTag, "onServiceDisconnected " + name);
        unlinkDeath();
    }

    private void unlinkDeath() {
        if (mBinder != null) {
            try {
                mBinder.unlinkToDeath(mDeathRecipient, 0);
            } catch (RuntimeException e) {
                // the binder was not linked
            }
            mBinder = null;
        }
    }

    public abstract void onRebindingService(int times);

    public abstract void onServiceDied();
}
