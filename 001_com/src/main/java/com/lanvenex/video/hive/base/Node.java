package com.lanvenex.video.hive.base;

import app.ui.component.LayoutToken;

/**
 * An element of a component, as {@link LayoutToken} describes it, under the name some
 * components use. Every element is one.
 */
public interface Node extends LayoutToken {
}
