package com.tencent.qqlive.mediaplayer.videoad.superivb;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.util.concurrent.Semaphore;

public class TCSemaphore {

    public TCSemaphore(int num){
        semp = new Semaphore(num);
    }

    public void sem_realse(){
        semp.release();
    }

    /**
     * An interrupt or other failure is logged and swallowed, so the caller continues without
     * holding a permit and the thread's interrupt status is not restored.
     */
    public void sem_acquire(){
        try {
            semp.acquire();
        }catch (Throwable e){
            QLogUtil.e("MediaPlayerMgr", e);
        }
    }

    public int sem_getValue(){
        return semp.availablePermits();
    }

    Semaphore semp = null;
}
