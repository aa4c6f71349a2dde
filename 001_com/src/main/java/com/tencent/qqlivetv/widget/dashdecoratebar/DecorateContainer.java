/*
 * What a bar that holds decorates and switches drawing modes must offer.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import java.util.Collection;

/**
 * 描述进度条特效容器需要做的事.
 */

public interface DecorateContainer {
    public void setDecorates(Collection<? extends Decorate> decorates);

    public void setMode(int mode);
}
