/*
 * Declares a callback that is told about a changed string value.
 */
package app.events;

public interface StringChangeListener {
   void onChanged(String str);
}
