/*
 * Callback reporting a chase result: chasing state, success, and whether to keep querying.
 */
package account2;

public interface ChasingCallback {

    public void onResult(boolean chasing, boolean success, boolean needContinueQuery);
}
