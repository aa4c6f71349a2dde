/*
 * Contract for the processors here. getControlAction gives the action code a processor handles,
 * and processMsg handles it, returning null when done or a control to be processed again.
 */
package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.control.IProjectionManager;

interface IProjectionMsgProcessor {
    /**
     * 根据当前的接收到的ProjectionControl进行业务处理
     *
     * @param playControl 接收到的消息结构体
     * @return 当返回为null表示已经处理过消息了
     *          返回非null，需要按照返回的playControl的内容再做一次处理
     */
    ProjectionPlayControl processMsg(ProjectionPlayControl playControl, IProjectionManager linkManager);

    /**
     * 返回满足条件的ProjectionControl的Action类型
     */
    int getControlAction();
}
