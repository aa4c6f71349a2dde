/*
 * Narrows Callable so call throws no checked exception, as runLocked expects of its argument.
 */
package app.dispatch;

import java.util.concurrent.Callable;

public interface ResultCallable<R> extends Callable<R> {
   @Override
   public R call();
}
