package com.lanvenex.aiagent.base.ui.widget;

/**
 * Marks a container that NinePatchClippedView may safely draw past (rounded shapes and the like).
 */
public interface ISafeInvalidateLayout {
}
