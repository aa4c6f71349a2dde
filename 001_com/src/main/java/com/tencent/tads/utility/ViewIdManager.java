package com.tencent.tads.utility;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdManager {

    private static final AtomicInteger viewIdCounter = new AtomicInteger(2130706432);
    private static ViewIdGenerator viewIdGenerator;

    /**
     * Generate a new View ID, using the external generator if one is set,
     * otherwise an {@link AtomicInteger} counter updated with
     * {@link AtomicInteger#compareAndSet(int, int)}.
     *
     * @return A generated View ID.
     */
    public static int nextViewId() {
        ViewIdGenerator generator = viewIdGenerator;
        if (generator != null) {
            return generator.generateViewId();
        } else {
            for (;;) {
                final int result = viewIdCounter.get();
                if (viewIdCounter.compareAndSet(result, result + 1)) {
                    return result;
                }
            }
        }
    }

    public static void setViewIdGenerator(ViewIdGenerator viewIdGenerator) {
        ViewIdManager.viewIdGenerator = viewIdGenerator;
    }

    /**
     * 提供了外部定义view id生成方法的方式
     */
    public interface ViewIdGenerator{
        int generateViewId();
    }

}
