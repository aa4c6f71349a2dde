/*
 * Supplies mirroring's outgoing stream data, one object per call; a waiting call ends with
 * InterruptedException.
 */
package com.tencent.qqlive.projection.mirror.interactive;

import com.tencent.qqlive.projection.mirror.bean.CodeStreamData;

public interface IMirrorDataSource {

    /**
     * 获取在投屏中，镜像传递的数据流
     *
     * @return 待发送的数据对象
     * @throws InterruptedException 获取过程中如果线程被打断就抛出异常
     */
    CodeStreamData getStreamData() throws InterruptedException;

}
