/*
 * Half-screen chase button card, built on the 147x140 logo-text view model but laid out 414x140
 * and backed by a HalfScreenChaseCidButtonComponent. Its button text depends on login state, focus
 * and follow mode. Each UI update shows or hides a bubble before the base update runs.
 */
package app.detail.solrania;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.cid.button.HalfScreenChaseCidButtonComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.ui.logotext.LogoTextRectW147H140ViewModel;

/**
 * 半屏追剧按钮卡片
 */
public class ChaseCidLogoCard extends LogoTextRectW147H140ViewModel {

    @Override
    protected void applyRectLayout(CPLogoTextW147H140RectComponent component) {
        // Uses the same fixed 414x140 size as the double-row layout and swaps in this card's focus
        // logo drawable.
        setViewSize(414, 140);
        focusLogoRes = R.drawable.focusLogoRes;
    }

    @Override
    protected void updateDoubleRowLayout() {
        // 宽度固定
        setViewSize(414, 140);
        // 缩小描述文字字号
        getComponent().setDescTextSize(26);
    }

    @Override
    public HalfScreenChaseCidButtonComponent createComponent() {
        HalfScreenChaseCidButtonComponent component = new HalfScreenChaseCidButtonComponent();
        component.setFocusEnabled(true);
        return component;
    }

    /**
     * A guest's login text comes from the item's "log_in_button_text" extra, and when that extra
     * is empty or absent the base text is used instead.
     */
    @Override
    protected String getButtonText(boolean isFocused) {
        // 已登录用户，不修改按钮文字
        if (HalfScreenUtils.isLoggedInUser()) {
            return super.getButtonText(isFocused);
        }

        String text;
        if (isFocused) {
            // 焦点时固定显示登录
            text = TvVideoUtils.getStringExtra(getItemInfo(), "log_in_button_text", "");
        } else {
            // 未获取焦点时，追剧用户显示追剧，非追剧用户显示登录
            if (isFollowMode()) {
                return super.getButtonText(isFocused);
            } else {
                text = TvVideoUtils.getStringExtra(getItemInfo(), "log_in_button_text", "");
            }
        }
        return TextUtils.isEmpty(text) ? super.getButtonText(isFocused) : text;
    }

    @Override
    public void onFocusChange(View parent, boolean has) {
        super.onFocusChange(parent, has);
        if (has) {
            // 获焦时置于最前显示
            parent.bringToFront();
        }
    }

    @Override
    protected void onFocusStateChanged(boolean has) {
        super.onFocusStateChanged(has);
        // 获取焦点时上报曝光
        if (has) {
            HalfScreenUtils.reportImpression(getRootView(), getDtReportInfo());
        }
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo viewInfo) {
        // The cast holds because createComponent builds this type. The bubble shows only when
        // bubbleInfo exists and its mainText is non-empty; a null bubbleInfo hides it.
        HalfScreenChaseCidButtonComponent component = (HalfScreenChaseCidButtonComponent) getComponent();
        BubbleInfo bubbleInfo = viewInfo.bubbleInfo;
        if (bubbleInfo != null && !TextUtils.isEmpty(bubbleInfo.mainText)) {
            // 显示气泡
            component.showAll();
            component.setCidText(viewInfo.bubbleInfo.mainText);
        } else {
            // 隐藏CNO气泡
            component.hideAll();
        }

        // The base update runs after the bubble state is set, and its result is returned
        // unchanged.
        return super.onUpdateUI(viewInfo);
    }
}
