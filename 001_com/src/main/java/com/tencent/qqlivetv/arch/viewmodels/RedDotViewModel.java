/*
 * Base class for button-like items bound to ButtonData, adding a red dot. attachView hands the
 * ObservableBoolean to the view's binding. Each update sets the flag from RedDotManager2, and a
 * click while the dot is visible clears it both locally and in the manager. When the CSS data is a
 * TextStyleBase, the titles and icon are pushed into it on update, and the titles are reset on
 * stop.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;

import app.reddot.RedDotManager2;

import model.ButtonData;

/**
 * 为 ViewModels 增加红点逻辑。
 */
public abstract class RedDotViewModel extends BaseItemViewModel<ButtonData> {
    /**
     * Passed to the layout's binding under variable id 83 in attachView.
     */
    protected ObservableBoolean redDotVisible = new ObservableBoolean(false);
    private RedDotInfo redDotInfo;

    @Override
    public void attachView(View view) {
        super.attachView(view);
        ViewDataBinding binding = DataBindingUtil.findBinding(view);
        if (binding != null) {
            // Only views inflated through data binding receive the flag.
            binding.setVariable(83, redDotVisible);
        }
    }

    protected boolean hasTitle(ButtonData info, boolean withTitle) {
        // True only when withTitle is set and either focusTitle or title is non-empty. A null info
        // counts as having no text.
        return withTitle && (!TextUtils.isEmpty(info == null ? null : info.focusTitle) || !TextUtils.isEmpty(info == null ? null : info.title));
    }

    protected boolean hasSubTitle(ButtonData info, boolean withTitle) {
        // True only when withTitle is false and title is non-empty.
        return !withTitle && !TextUtils.isEmpty(info == null ? null : info.title);
    }

    protected boolean onUpdateUI(ButtonData info) {
        super.onUpdateUI(info);

        // Kept for onClick, which clears the dot for this same info. info must not be null here.
        redDotInfo = info.redDotInfo;
        boolean visible = RedDotManager2.getInstance().isInfoVisible(info.redDotInfo);
        redDotVisible.set(visible);

        // 绑定文字到 CSS
        ImageCard cssData = getCssData();
        if (cssData instanceof TextStyleBase) {
            TextStyleBase css = (TextStyleBase) cssData;
            // 绑定图标到 CSS
            if (info.iconRes != 0) {
                css.icon.setResId(info.iconRes);
            }
            css.title.set(info.title);
            // The focus title falls back to the plain title when it is empty.
            css.focusTitle.set(TextUtils.isEmpty(info.focusTitle) ? info.title : info.focusTitle);
        }
        return true;
    }

    @Override
    public <Data> ButtonData parseData(Data data) {
        if (data instanceof ButtonData) {
            return (ButtonData) data;
        }
        return super.parseData(data);
    }

    public final void bindItem(ButtonData data) {
        applyData(data);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // Flushes pending binding changes so the dot and texts match the new lifecycle state right
        // away.
        ViewDataBinding binding = DataBindingUtil.getBinding(getRootView());
        if (binding != null) {
            binding.executePendingBindings();
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The dot is cleared only if it is still visible; the click is still collected first and
        // passed to the base class last.
        if (RedDotManager2.getInstance().isInfoVisible(redDotInfo)) {
            redDotVisible.set(false);
            RedDotManager2.getInstance().setRedDotVisible(redDotInfo, false);
        }
        super.onClick(v);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        ImageCard cssData = getCssData();
        if (cssData instanceof TextStyleBase) {
            TextStyleBase css = (TextStyleBase) cssData;
            // Resets both titles so a reused item shows no stale text.
            css.title.reset();
            css.focusTitle.reset();
        }
    }
}
