/*
 * Contract that Log2 forwards its error, info and warn calls to.
 */
package app.data3;

/**
 * 日志代理接口，提供日志基本接口以支持定制化。
 *
 */
public interface LogDelegate {

    int error(String tag, String msg);

    int info(String tag, String msg);

    int warn(String tag, String msg);
}
