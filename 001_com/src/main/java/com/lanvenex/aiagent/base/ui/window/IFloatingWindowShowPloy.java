/*
 * Declares a single boolean query telling whether floating window mode applies.
 */
package com.lanvenex.aiagent.base.ui.window;

public interface IFloatingWindowShowPloy {

    boolean isFloatingWindowMode();
}
