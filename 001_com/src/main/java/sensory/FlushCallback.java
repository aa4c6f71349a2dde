package sensory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据回调
 */
public interface FlushCallback<T> {

    /**
     * 接收数据处理
     */
    boolean onFlush(ConcurrentHashMap<Long, T> records);
}
