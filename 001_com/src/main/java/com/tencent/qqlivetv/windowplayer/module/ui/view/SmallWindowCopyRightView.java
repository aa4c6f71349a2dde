package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 小窗状态下的版权信息框
 *
 */
public class SmallWindowCopyRightView extends PercentRelativeLayout implements WindowModule{
    private TextView titleView;
    private NetworkImageView logoView;
    private TextView subtitleView;
    private AbstractModulePresenter presenter;

    public SmallWindowCopyRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(EventNotifier listener) {

    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Title and subtitle are skipped when their views are missing. A null or empty logoUrl hides
     * the logo with GONE so it takes no space. A non-empty URL is handed to the image view before
     * the logo is made visible.
     */
    public void setCopyRightInfo(String title, String logoUrl, String subtitle) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(logoUrl)) {
            logoView.setVisibility(GONE);
        } else {
            logoView.setImageUrl(logoUrl);
            logoView.setVisibility(VISIBLE);
        }
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    /**
     * Only shows; this class has no hide of its own, so hiding goes through setVisibility.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.copyright_title);
        logoView = findViewById(R.id.copyright_logo);
        subtitleView = findViewById(R.id.copyright_subtitle);
    }
}
