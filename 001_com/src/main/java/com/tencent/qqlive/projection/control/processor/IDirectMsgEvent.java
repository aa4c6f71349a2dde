package com.tencent.qqlive.projection.control.processor;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.tencent.qqlive.projection.control.IProjectionManager;

import java.util.List;

/**
 * A business listener for direct messages whose cmd has no built-in handler in DirectMsgProcessor.
 */
public interface IDirectMsgEvent {

    /**
     * The commands this listener is registered under. They are read again at unregister, so the
     * list must not change in between.
     */
    List<String> cmdList();


    /**
     * 接收透传传过来的DirectMsg信息
     *
     * @param message      透传的信息
     * @param phone        对应的手机端的信息
     * @param linkManager  投屏连接管理
     * @return true:表示消息被处理了，不需要继续透传到上层逻辑。false: 其他的DirectMsgEvent还可以进行消息处理
     */
    boolean onReceive(TmMessage message, PhoneInfo phone, IProjectionManager linkManager);
}
