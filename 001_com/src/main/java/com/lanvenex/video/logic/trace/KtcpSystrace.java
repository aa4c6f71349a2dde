/*
 * Static facade for tracing that forwards every call to one replaceable Systrace held in
 * sInstance, initially a DefaultKtcpSystrace. provide swaps that implementation for all later
 * calls, and isTracing and getSystrace expose it. Callers open a section with beginSection, or
 * with beginSectionWithArgs followed by arg calls and flush, and close it with endSection; trace
 * wraps a Runnable in that pair. The no-op ArgsBuilder is returned when an implementation does not
 * trace, so chained calls stay valid.
 */
package com.lanvenex.video.logic.trace;

/**
 * 此类能够在系统中跟踪对应逻辑，可以通过{@link #provide(Systrace)}替换具体的实现.
 * <p>
 * <b>您只能在Android4.3上使用此功能,低于此版本的系统直接忽略跟踪.</b>
 * <p>
 * 注意:此跟踪类不能在Release中使用
 */
public class KtcpSystrace {
    /**
     * 不执行任何操作的空参数构建器，
     * 由{@link #beginSectionWithArgs(String)}获取，不需要手动创建
     */
    public  static final ArgsBuilder NO_OP_ARGS_BUILDER = new NoOpArgsBuilder();
    /**
     * Shared static state. A section opened on one implementation and closed after provide has
     * swapped it ends on the other implementation, so replace it while no sections are open.
     */
    private static Systrace sInstance = new DefaultKtcpSystrace();

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private KtcpSystrace() {
    }

    /**
     *
     * @see Trace#beginSection(String)
     */
    public static void beginSection(String sectionName) {
        // Sections are nested, so each beginSection needs a later endSection on the same thread.
        sInstance.beginSection(sectionName);
    }

    /**
     * 使用cookie 异步跟踪系统事件
     */
    public static void beginSectionAsync(String sectionName, int cookie) {
        sInstance.beginSectionAsync(sectionName, cookie);
    }

    /**
     * 开启一个trace
     *
     * @see Trace#beginSection(String)
     */
    public static ArgsBuilder beginSectionWithArgs(String sectionName) {
        return sInstance.beginSectionWithArgs(sectionName);
    }

    /**
     * @see Trace#endSection()
     */
    public static void endSection() {
        sInstance.endSection();
    }

    /**
     * 结束一个异步跟踪
     */
    public static void endSectionAsync(String sectionName, int cookie) {
        sInstance.endSectionAsync(sectionName, cookie);
    }

    /**
     * 获取当前{@link Systrace}
     */
    public static Systrace getSystrace() {
        return sInstance;
    }

    /**
     * 返回当前是否启用跟踪
     */
    public static boolean isTracing() {
        return sInstance.isTracing();
    }

    /**
     * 替换默认的实现
     * @param systrace 实现
     */
    public static void provide(Systrace systrace) {
        // No null check: after provide(null) every forwarding method throws NullPointerException.
        KtcpSystrace.sInstance = systrace;
    }

    /**
     * 追踪{@link Runnable}标记{@link #beginSection(String)} 和 {@link #endSection()}
     */
    public static void trace(String sectionName, Runnable runnable){
        // endSection runs whether the runnable returns normally or throws.
        beginSection(sectionName);
        try {
            // Exceptions from the runnable still propagate to the caller after the section is
            // closed.
            runnable.run();
        } finally {
            endSection();
        }
    }

    /**
     * 跟踪系统的接口
     */
    interface Systrace {
        /**
         * Opens a nested section that the next endSection closes.
         */
        void beginSection(String sectionName);

        void beginSectionAsync(String sectionName, int cookie);

        /**
         * The shown implementations return either a live builder or NO_OP_ARGS_BUILDER, never
         * null.
         */
        ArgsBuilder beginSectionWithArgs(String sectionName);

        void endSection();

        /**
         * Must be given the same name and cookie as the matching beginSectionAsync call.
         */
        void endSectionAsync(String sectionName, int cookie);

        boolean isTracing();
    }

    /**
     * {@code ArgsBuilder}在{@link #beginSectionWithArgs(String)}下运行时使用，允许您在运行跟踪时将参数添加到跟踪中
     * 内置的 {@link NoOpArgsBuilder} 没进行任何操作
     *  <pre>{@code
     *   KtcpSystrace.beginSectionWithArgs("ExampleActivity#onCreate")
     *       .arg("myObject.myBoolean", true)
     *       .arg("myObject.myString", "hello args")
     *       .arg("myInt", 5)
     *       .flush();
     *  }</pre>
     *
     * 您需要继续调用{@link #flush()}，否则在此{@link ArgsBuilder}上指定的参数都不会被使用
     */
    public static abstract class ArgsBuilder {
        /**
         * 写入一个参数
         *
         * @param key   参数的key
         * @param value 参数的value
         * @return 自身
         */
        public abstract ArgsBuilder arg(String key, Object value);

        /**
         * 刷新此构造器并应用它的所有参数
         */
        public abstract void flush();

        /**
         * Primitive overloads avoid boxing; the default builder formats each value with
         * String.valueOf.
         */
        public abstract ArgsBuilder arg(String key, int value);

        public abstract ArgsBuilder arg(String key, long value);

        public abstract ArgsBuilder arg(String category, double value);
    }

    /**
     *  {@link ArgsBuilder} 实现丢弃所有参数
     */
    private static final class NoOpArgsBuilder extends ArgsBuilder {
        /**
         * Every arg overload returns this unchanged, so chains keep working without recording
         * anything.
         */
        @Override
        public ArgsBuilder arg(String key, double value) {
            return this;
        }

        @Override
        public ArgsBuilder arg(String key, int value) {
            return this;
        }

        @Override
        public ArgsBuilder arg(String key, long value) {
            return this;
        }

        @Override
        public ArgsBuilder arg(String key, Object value) {
            return this;
        }

        @Override
        public void flush() {
        }
    }
}
