/*
 * Listens for projection sync events and, when the requested item is "video" or "all", asks the
 * message processor to push the current playback status; the other callbacks do nothing.
 */
package com.tencent.qqlive.projection.playability;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;

/**
 * @Description 主要处理收到状态同步 的监听类
 */
public class PlayStatusSync implements IOnProjectionEventObserver {
    @Override
    public void onSync(String item) {
        if (TextUtils.equals("video", item)
                || TextUtils.equals("all", item)) {
            ProjectionMessageProcessor.getInstance().doSyncPlayStatus();
        }
    }

    @Override
    public void onEventChangeObserverUpdate(IOnEventChangeObserver pIOnEventChangeObserver) {

    }

    @Override
    public void onPlay(ProjectionPlayControl pProjectionPlayControl, PhoneInfo pPhoneInfo) {
    }
}
