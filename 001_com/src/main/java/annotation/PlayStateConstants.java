/*
 * Re-exposes three PlayStateIds values as interface constants, which are implicitly public, static
 * and final.
 */
package annotation;

import resids.PlayStateIds;

/**
 * 对 PlayStateIds 的常量封装
 */
public interface PlayStateConstants {
    int stateStarted = PlayStateIds.started;
    int stateStopped = PlayStateIds.stopped;
    int statePaused = PlayStateIds.paused;
}
