package buffer;

import java.nio.ByteBuffer;

/**
 * ByteBuffer 工具类。
 */
public class ByteBufferUtils {
    /**
     * 获取一个容量为 0 的新 ByteBuffer。
     */
    public static ByteBuffer emptyBuffer() {
        // Each call allocates a fresh zero-capacity buffer, so callers never share position or
        // limit state.
        return ByteBuffer.allocate(0);
    }
}
