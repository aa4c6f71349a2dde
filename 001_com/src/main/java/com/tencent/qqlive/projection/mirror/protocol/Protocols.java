/*
 * Decides whether a received header block is complete by checking that its first length bytes end
 * with CRLF CRLF.
 */
package com.tencent.qqlive.projection.mirror.protocol;

import com.tencent.qqlive.projection.utils.BytesUtil;

public class Protocols {

    public static final byte[] FINISH_FLAG = new byte[]{'\r', '\n', '\r', '\n'};

    /**
     * 是否有未完成的报文
     *
     * @param netPacket 网络数据包
     * @param length    长度
     * @return 是否未完成
     */
    public static boolean notCompletedPacket(byte[] netPacket, int length) {
        // Example: a length of 3 is incomplete at once, which also avoids a negative offset; with
        // a length of 10, bytes 6 to 9 are compared with FINISH_FLAG.
        return length < FINISH_FLAG.length
                || !BytesUtil.arrayEquals(netPacket, length - FINISH_FLAG.length, FINISH_FLAG, 0,
                        FINISH_FLAG.length);
    }

    public interface HTTPConstants {
    }

    public interface RTSPConstants {
    }

}
