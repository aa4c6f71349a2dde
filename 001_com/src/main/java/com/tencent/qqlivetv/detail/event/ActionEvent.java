/*
 * Carries an Action and a needsConfirm flag, both public and mutable after construction.
 */
package com.tencent.qqlivetv.detail.event;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public class ActionEvent {

    public Action action;

    public boolean needsConfirm;

    public ActionEvent(Action action,boolean needsConfirm) {
        this.action = action;
        this.needsConfirm = needsConfirm;
    }
}
