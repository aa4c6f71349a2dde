/*
 * Shows a full-size background image for audio playback. On inflation it loads the image named by
 * the "audio_background" setting through the Glide service into the background ImageView, and it
 * also keeps the presenter it is given.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.metrics.MetricsManager;

public class AudioBackgroundView extends TVCompatFrameLayout implements WindowModule {

    private AbstractModulePresenter presenter;

    public AudioBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The Glide callback calls this to put the loaded drawable on the image view.
     */
    private static void applyDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The default resource is used both while the image loads and when the load fails, so the
        // view never stays blank. Target.SIZE_ORIGINAL keeps the image at its own size instead of
        // scaling it to the view.
        ImageView backgroundImageView = findViewById(R.id.audioBackgroundImage);
        ITVGlideService service = GlideServiceHelper.getGlideService();
        //设置默认占位图
        service.into(backgroundImageView,
                GlideServiceHelper.getGlideService().with(backgroundImageView).load(MetricsManager.getInstance().getSetting("audio_background"))
                        .placeholder(ResourceIds.audioBackgroundDefault).error(ResourceIds.audioBackgroundDefault).override(Target.SIZE_ORIGINAL),
                drawable -> applyDrawable(backgroundImageView, drawable));

    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }
}
