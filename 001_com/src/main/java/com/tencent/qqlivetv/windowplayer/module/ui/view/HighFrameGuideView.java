/*
 * Shows a guide overlay with HTML-formatted tip text and a picture loaded from a configured URL.
 * It stays hidden after inflation until show() makes it visible and gives it focus. While it is
 * visible, any key closes it, and focus is then handed back through MediaPlayerLifecycleManager.
 * The module listener and window type passed in are ignored.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

public class HighFrameGuideView extends AutoConstraintLayout implements WindowModule<ModuleListener> {

    /**
     * Only the two-argument constructor assigns this. onFinishInflate reads it without a check, so
     * the view is set up through that constructor.
     */
    private Context context;
    private AbstractModulePresenter presenter;

    public HighFrameGuideView(Context context) {
        super(context);
    }

    public HighFrameGuideView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    public HighFrameGuideView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(GONE);
        TVCompatTextView tipText = findViewById(R.id.tip_text);
        // Html.fromHtml turns markup in the string resource into styled text.
        tipText.setText(Html.fromHtml(context.getString(R.string.high_frame_guide_view_text)));
        final TVCompatImageView iv = findViewById(R.id.high_frame_guide_image);
        String url = ConfigHelper.getInstance().getUrl("bg_down_guide");//图片地址
        // The bundled guide drawable is both placeholder and error image, so something always
        // shows when the URL is absent or the load fails.
        GlideServiceHelper.getGlideService().into(iv,
                GlideServiceHelper.getGlideService().with(iv).load(url)
                        .placeholder(R.drawable.bg_down_guide)
                        .error(R.drawable.bg_down_guide),
                drawable -> setGuideImage(iv, drawable));
    }

    private static void setGuideImage(final TVCompatImageView iv, Drawable drawable) {
        iv.setImageDrawable(drawable);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    public void hide() {
        setVisibility(GONE);
        // Once the view is gone, the lifecycle manager is asked to move focus to another view.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * While visible, every key event is consumed and closes the guide, whatever its key or action.
     * For example, the ACTION_DOWN of any key hides it; the matching ACTION_UP then arrives when
     * it is no longer showing and goes to the normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if(isShowing()) {
            hide();
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }
}
