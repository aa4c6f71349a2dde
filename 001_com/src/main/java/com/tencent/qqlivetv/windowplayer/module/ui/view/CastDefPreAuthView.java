/*
 * Overlay that shows a highlighted tip with an icon during cast playback. After inflation it loads
 * the icon from the configured address through Glide and hides the tip layout; setTipsText fills
 * and reveals the tip later. It stores only its presenter, ignores listener and window-type calls,
 * and uses the raw module type.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class CastDefPreAuthView extends TVCompatFrameLayout implements WindowModule {
    private final static String TAG = "CastDefPreAuthView";
    private AbstractModulePresenter presenter = null;

    private LinearLayout tipsLayout = null;
    private TextView tipsText = null;
    private ImageView vipIcon = null;

    public CastDefPreAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TVCommonLog.i(TAG, "CastDefPreAuthView");
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsLayout = findViewById(R.id.tips_layout);
        tipsText = findViewById(R.id.tips_text);
        vipIcon = findViewById(R.id.svip_icon);
        // The icon source is the config value under this key, loaded into the same image view it
        // is bound to.
        GlideServiceHelper.getGlideService().with(vipIcon).load(ConfigManager.getInstance()
                .getConfig("cast_def_pre_auth_svip_icon")).into(vipIcon);
        // Hidden at start so nothing shows until setTipsText gives non-empty text.
        tipsLayout.setVisibility(View.GONE);
    }

    @Override
    public void setModuleListener(EventNotifier moduleListener) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {
    }

    public void setTipsText(String text) {
        TVCommonLog.i(TAG, "setTipsText:" + text);
        // Null or empty text, or a call before inflation when the text view is still null, leaves
        // the current state untouched.
        if (tipsText != null && !TextUtils.isEmpty(text)) {
            // The text is converted to a spannable with the normal and highlight colour resources
            // and the size argument 32 before being shown.
            CharSequence spannableText = TvVideoUtils.highlightSpannableWithColorRes(text,
                    ResourceIds.tips_normal_color, ResourceIds.tips_highlight_color, 32);
            tipsText.setText(spannableText);
            tipsText.setVisibility(View.VISIBLE);
            // Both the text and its surrounding layout are made visible, since the layout started
            // hidden.
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }
}
