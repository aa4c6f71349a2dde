package com.tencent.ams.mosaic.jsengine.component.container;

/**
 * A container laying its children out in a row or a column.
 */
public interface Linear {

    void setDirection(String direction);

    void setAlignItems(String alignItems);
}
