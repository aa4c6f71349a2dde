/*
 * Receives a timer's remaining seconds on each tick, and any period that matches them.
 */
package app.brarotra;

import alritro.AlriTroVipTicker;

public interface PeriodListener {
    void onTimeCountDown(long seconds);
    void onPeriodActive(long seconds, AlriTroVipTicker alriTroVipTicker);
}
