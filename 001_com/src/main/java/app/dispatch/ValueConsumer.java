/*
 * Declares a single-method callback that receives one value of type T.
 */
package app.dispatch;

public interface ValueConsumer<T> {

   void accept(T t);

}
