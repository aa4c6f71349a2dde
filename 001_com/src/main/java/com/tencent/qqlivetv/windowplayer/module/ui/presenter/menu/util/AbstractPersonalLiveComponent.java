package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

/**
 * Declares no members of its own, so subclasses get only what TVBaseComponent provides.
 */
public abstract class AbstractPersonalLiveComponent extends TVBaseComponent {
}
