package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * AI magic box key guide bubble (layout mediaplayer_module_aimagic_guide_view). AiMagicGuideViewPresenter
 * decides when it shows and hides it again after 5 seconds.
 */
public class AiMagicGuideView extends AutoConstraintLayout implements WindowModule<ModuleListener> {

    private AbstractModulePresenter presenter;

    public AiMagicGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setModuleListener(ModuleListener listener) {
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }
}
