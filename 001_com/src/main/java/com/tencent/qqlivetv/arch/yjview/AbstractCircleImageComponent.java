package com.tencent.qqlivetv.arch.yjview;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * Base for circular image components that take text, an image and a size.
 */
public abstract class AbstractCircleImageComponent extends TVBaseComponent {
}
