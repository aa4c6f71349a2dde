package com.tencent.qqlivetv.modules.ott.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 一个请求的trace接口
 */
public interface ITVTracer {
    /**
     * Span是一次任务的跟踪标记。
     */
    interface ISpan {

        /**
         * 更新Span的名字。如果此方法被多次调用，请以最后一次的调用为准。
         */
        void updateName(String name);

        /**
         * 设置Span结束。调用该方法后，请不要再更新这个Span的属性。
         */
        void end();

        /**
         * 设置Span结束。调用该方法后，请不要再更新这个Span的属性。
         *
         * @param endTimestamp 结束的时间戳。Epoch time in nonos,使用 TimeUnit来描述数据的精度
         * @param unit         endTimestamp的精度
         */
        void end(long endTimestamp, TimeUnit unit);

        /**
         * 为Span设置一个long值的key-value对。除{@link #setStatus}和{@link #updateName}之外，
         * 可以调用Span的任何方法以便添加信息及修改任务结束时的状态
         *
         * @param key   数据的key
         * @param value 数据的 long value
         */
        void setAttribute(String key, long value);

        /**
         * 为Span设置一个String值的key-value对。除{@link #setStatus}和{@link #updateName}之外，
         * 可以调用Span的任何方法以便添加信息及修改任务结束时的状态。
         *
         * @param key   数据的key
         * @param value 数据的 String value
         */
        void setAttribute(String key, String value);

        /**
         * 为Span设置一个double值的key-value对。除{@link #setStatus}和{@link #updateName}之外，
         * 可以调用Span的任何方法以便添加信息及修改任务结束时的状态。
         *
         * @param key   数据的key
         * @param value 数据的 double value
         */
        void setAttribute(String key, double value);

        /**
         * 为Span设置一个boolean值的key-value对。除{@link #setStatus}和{@link #updateName}之外，
         * 可以调用Span的任何方法以便添加信息及修改任务结束时的状态。
         *
         * @param key   数据的key
         * @param value 数据的 boolean value
         */
        void setAttribute(String key, boolean value);

        /**
         * 为一个Span添加一个Event。
         * 该Event拥有的属性与Span拥有的属性一致。
         *
         * @param event 表示该Event的名字或者类型的String
         */
        void addEvent(String event);

        /**
         * 为一个Span添加一个Event。
         * 该Event拥有的属性与Span拥有的属性一致。
         *
         * @param event     表示该Event的名字或者类型的String值
         * @param timestamp Event的Timestamp。Epoch time in nanos
         * @param unit      timestamp的精度
         */
        void addEvent(String event, long timestamp, TimeUnit unit);

        /**
         * 为Span添加一个Event。
         * 该Event拥有自己的属性。
         *
         * @param event      表示该Event的名字或者类型的String值
         * @param attributes Event的属性值
         */
        void addEvent(String event, Map<String, String> attributes);

        /**
         * 为Span添加一个Event。
         * 该Event拥有自己的属性。
         *
         * @param event      表示该Event的名字或者类型的String值
         * @param attributes Event的属性值
         * @param timestamp  Event的timestamp。Epoch time in nanos
         * @param unit       timestamp的精度
         */
        void addEvent(String event, Map<String, String> attributes, long timestamp, TimeUnit unit);

        /**
         * 设置Span的Status。有几种不同的Status StatusCodes
         */
        void setStatus(@StatusCode int statusCode);

        /**
         * 设置Span的Status。有几种不同的Status StatusCodes
         */
        void setStatus(@StatusCode int statusCode, String description);

        /**
         * 记录该Span的异常情况。记录过程，包括添加event，以及可能的异常检测，
         * 但是不会改变Span的Status。
         */
        void recordException(Throwable exception);

        /**
         * 记录该Span的异常情况。记录过程，包括添加event，以及可能的异常检测，
         * 但是不会改变Span的Status。
         */
        void recordException(Throwable exception, Map<String, String> attributes);

        /**
         * Writes this span's context into the carrier so it can travel with an outgoing request.
         */
        void injectTo(SpanCarrier carrier);
    }

    /**
     * Span的状态码
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusCode {
    }

    /**
     * 开始一个Span，如果该Span有parent，则假定当前线程上下文是parent的上下文。
     *
     * @param spanName   name of Span to start
     * @param parentSpan parent of Span to start, can be null
     * @return created span
     */
    ISpan startSpan(String spanName, ISpan parentSpan);

    /**
     * 是否启用trace功能
     *
     * @return enable status
     */
    boolean tracerEnabled();

    /**
     * Receives span context as name-value pairs, such as request headers, when a span is injected.
     */
    interface SpanCarrier {
        /**
         * The carrier to write into is passed in, so one implementation can forward to another.
         */
        void inject(SpanCarrier carrier, String name, String value);
    }
}
