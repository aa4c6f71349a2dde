/*
 * Declares six constant states for a toast action; ordinals follow declaration order.
 */
package com.lanvenex.utils.toast;

public enum ToastActionState {
    DEFAULT,
    PREPARED,
    OUT_OF_DATE,
    SHOWING,
    CANCELED,
    FINISHED
}
