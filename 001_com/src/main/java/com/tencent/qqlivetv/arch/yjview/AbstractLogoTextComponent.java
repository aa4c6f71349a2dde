package com.tencent.qqlivetv.arch.yjview;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class AbstractLogoTextComponent extends TVBaseComponent {
}
