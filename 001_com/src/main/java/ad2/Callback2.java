/*
 * Single no-argument completion callback used by the ad request code.
 */
package ad2;

public interface Callback2 {
    void onComplete();
}
