/*
 * Contract for a registered object source that can create or hand out instances, tell whether it
 * can serve now or has used up its computing resources, and rank itself by Priority.
 */
package com.tencent.qqlivetv.creator.creator;

import app.creator.Creatable;
import app.creator.Creator;

/**
 * Creator注册接口
 */
public interface ICreatorRegister<T> extends Creator<T>, Creatable<T> {

    boolean isAvailable();

    T obtain();

    Priority getPriority();

    /**
     * 判断当前计算资源是否全部都被用完
     * @return 是否全部都被用完
     */
    boolean isFull();

    /**
     * Lower values belong to work nearer the UI thread: UI 0, DATA 10, BACKGROUND 20.
     */
    enum Priority {
        /**
         * 主线程的UI计算
         */
        UI(0),

        /**
         * 非UI的数据计算
         */
        DATA(10),

        /**
         * 后台静默计算
         */
        BACKGROUND(20);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
