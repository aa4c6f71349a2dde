/*
 * Single-method callback interface that passes implementers a long value named as milliseconds
 * remaining.
 */
package ad.incentive;

public interface TimeCountDownListener {
    void onTimeCountDown(long millisUntilFinished);
}
