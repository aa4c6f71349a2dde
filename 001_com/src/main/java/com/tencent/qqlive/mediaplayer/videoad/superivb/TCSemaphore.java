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
     * Waits for a permit even if the thread is interrupted; the interrupt status is kept.
     * Any other failure is logged and swallowed.
     */
    public void sem_acquire(){
        try {
            semp.acquireUninterruptibly();
        }catch (Throwable e){
            QLogUtil.e("MediaPlayerMgr", e);
        }
    }

    public int sem_getValue(){
        return semp.availablePermits();
    }

    Semaphore semp = null;
}
