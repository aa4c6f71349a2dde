/*
 * Callback that may absorb a proxied call's failure and can supply a replacement result.
 */
package hook;

public interface ExceptionHandler {

    boolean handle(Throwable error, HookResult result);

}
