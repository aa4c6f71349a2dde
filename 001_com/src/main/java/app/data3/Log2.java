/*
 * Static logging entry points that forward each call, and its return value, to a replaceable
 * LogDelegate that starts as a ModulePresenter.
 */
package app.data3;

/**
 * 日志工具，调用转发给可替换的 LogDelegate 实现。
 */
public class Log2 {
    private static LogDelegate delegate = new ModulePresenter();

    public static int error(String tag, String msg) {
        return delegate.error(tag, msg);
    }

    public static int info(String tag, String msg) {
        return delegate.info(tag, msg);
    }

    /**
     * 允许替换默认的日志实现.
     *
     * @param logDelegate 新的日志实现
     */
    public static void setDelegate(LogDelegate logDelegate) {
        // Every later error, info and warn call goes to the new delegate.
        Log2.delegate = logDelegate;
    }

    public static int warn(String tag, String msg) {
        return delegate.warn(tag, msg);
    }

}
