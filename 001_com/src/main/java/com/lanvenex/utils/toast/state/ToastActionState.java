/*
 * Declares seven toast action states; unlike the sibling enum, it uses IDLE and EXPIRED and adds
 * RELEASED.
 */
package com.lanvenex.utils.toast.state;

public enum ToastActionState {
    IDLE,
    PREPARED,
    EXPIRED,
    SHOWING,
    CANCELED,
    FINISHED,
    RELEASED,
}
