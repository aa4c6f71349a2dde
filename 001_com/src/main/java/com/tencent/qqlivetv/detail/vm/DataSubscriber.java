/*
 * Contract for a per-observer subscriber that takes updates, can be paused or resumed, and is
 * disposed.
 */
package com.tencent.qqlivetv.detail.vm;

public interface DataSubscriber<Observable> {

    void update(Observable owner, boolean isInValidActivity);

    void setActive(boolean active);

    boolean isDisposed();

    void dispose();
}
