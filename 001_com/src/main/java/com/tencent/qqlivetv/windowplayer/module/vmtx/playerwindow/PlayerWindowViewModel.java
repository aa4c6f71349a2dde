/*
 * Abstract module info whose subclasses expose the current player window type as an observable
 * field for others to watch.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playerwindow;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.infocenter.ObservableField2;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;

public abstract class PlayerWindowViewModel extends ModuleInfo {

    public abstract ObservableField2<MediaPlayerConstants.WindowType> getWindowTypeState();

}
