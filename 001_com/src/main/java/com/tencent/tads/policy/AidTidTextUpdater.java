/*
 * Runnable that copies an AID and a TID into an AidTidView's two value text views, skipping either
 * view that is null; AidTidView posts it through AdTaskMgr.runOnUIThread.
 */
package com.tencent.tads.policy;

class AidTidTextUpdater implements Runnable {
    final AidTidView owner;
    final String aid;
    final String tid;

    AidTidTextUpdater(AidTidView owner, String aid, String tid) {
        this.owner = owner;
        this.aid = aid;
        this.tid = tid;
    }

    @Override
    public void run() {
        if (owner.aidText != null) {
            owner.aidText.setText(aid);
        }
        if (owner.tidText != null) {
            owner.tidText.setText(tid);
        }
    }
}
