package com.tencent.qqlivetv.arch.yjview;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class AbstractLogoTextComponent extends TVBaseComponent implements componentaware.TitleAware,
        componentaware.SubtitleAware, componentaware.IconAware, componentaware.BackgroundAware {

    public boolean hasLogo() {
        // Logo presence is decided by the shared helper, not by a field of this class.
        return componentaware.AwareHelper.hasLogo(this);
    }
}
