/*
 * Takes mirror control events through onEventControl and accepts an observer for event changes.
 */
package com.tencent.qqlive.projection.mirror.interactive;

import com.tencent.qqlive.projection.mirror.bean.MirrorControl;

public interface IMirrorEventObserver {

    boolean onEventControl(MirrorControl control);

    /**
     * 设置事件变化的观察者
     *
     * @param observer 观察者对象
     */
    void setEventChangeObserver(IMirrorEventChangeObserver observer);

}
