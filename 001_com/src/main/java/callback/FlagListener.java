/*
 * Callback that receives the new boolean value whenever a flag changes.
 */
package callback;

public interface FlagListener {
    void onChanged(boolean flag);
}
