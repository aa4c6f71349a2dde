/*
 * Marker type for the seeking handler that SmartPlotViewModel stores; it declares no methods.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.smartplot;

public interface ISeekingHandler {
}
