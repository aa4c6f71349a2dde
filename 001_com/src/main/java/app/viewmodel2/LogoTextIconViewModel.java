/*
 * Shows a logo-text item with a title and an icon, and a separate icon for the focused state.
 * `onRefreshData` styles the title with the focus color, bold text, icon spacing 8 and icon size
 * 32. `bindData` loads both icon URLs through the shared Glide service. `applyLogoSize` always
 * sets a 200 by 56 view size.
 */
package app.viewmodel2;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.logotext.LogoTextCurveH56WithIconPresenter;

public class LogoTextIconViewModel extends LogoTextCurveH56WithIconPresenter {

    /**
     * 加载图片，地址为空时取消加载并清空
     */
    private void loadImage(String url, DrawableTagSetter tag, DrawableSetter drawableSetter) {
        if (!TextUtils.isEmpty(url)) {
            GlideServiceHelper.getGlideService().into(this, url, tag, drawableSetter);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), tag);
            drawableSetter.setDrawable(null);
        }
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        getComponent().setTitle(data.mainText);
        getComponent().setFocusColor(DrawableGetter.getColor(R.color.logoTextFocus));
        getComponent().setBoldEnabled(true);
        getComponent().setIconSpacing(8);
        getComponent().setIconSize(32);
    }

    @Override
    protected void applyLogoSize(int size) {
        setViewSize(200, 56);

    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        // The normal and focus icons go through `loadImage` separately, each with its own tag and
        // setter, so an empty `focusLogoPic` clears only the focus icon while `logoPic` still
        // loads.
        loadImage(data.logoPic, getComponent().getIcon(), getComponent()::setIcon);
        loadImage(data.focusLogoPic, getComponent().getFocusIcon(), getComponent()::setFocusIcon);
        return true;
    }
}
