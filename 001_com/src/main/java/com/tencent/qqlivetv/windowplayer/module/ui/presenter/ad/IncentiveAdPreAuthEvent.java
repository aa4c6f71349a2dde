/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

public class IncentiveAdPreAuthEvent {
}
