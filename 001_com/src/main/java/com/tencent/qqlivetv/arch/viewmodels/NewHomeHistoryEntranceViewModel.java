/*
 * Binds logo-and-text data into a NewHomeHistoryEntranceComponent through LogoTextViewModel2 and
 * LogoTextBinder. After binding, callers can change the card's style and size, background
 * visibility and title.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.component.NewHomeHistoryEntranceComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.holder.LogoTextBinder;

public class NewHomeHistoryEntranceViewModel extends LogoTextViewModel2<NewHomeHistoryEntranceComponent, LogoTextBinder<NewHomeHistoryEntranceComponent>> {

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        // Reports success even if the base bind did not.
        super.bindData(data);
        return true;
    }

    @Override
    public NewHomeHistoryEntranceComponent createComponent() {
        return new NewHomeHistoryEntranceComponent();
    }

    @Override
    protected LogoTextBinder<NewHomeHistoryEntranceComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    /**
     * Toggles the component's background; before the component exists this does nothing.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (getComponent() != null) {
            getComponent().setBackgroundVisible(enabled);
        }
    }

    /**
     * Sets the component's style state, then the view size that goes with it. Example: style 2
     * gives 408 by 230, and style 7 gives 376 by 167. Unlike the other setters, this one expects
     * the component to exist already.
     */
    public void setCardStyle(int style) {
        getComponent().setStyleState(style);
        switch (style) {
            case 1: {
                setViewSize(408, 154);
                break;
            }
            case 2: {
                setViewSize(408, 230);
                break;
            }
            case 3: {
                setViewSize(408, 122);
                break;
            }
            case 4: {
                setViewSize(408, 198);
                break;
            }
            case 5: {
                setViewSize(408, 274);
                break;
            }
            case 6: {
                setViewSize(376, 250);
                break;
            }
            case 7: {
                setViewSize(376, 167);
                break;
            }
            case 8: {
                setViewSize(376, 84);
                break;
            }
            // Any style outside 1 to 8, including 0 or a negative value, falls back to 408 by 78.
            default: {
                setViewSize(408, 78);
                break;
            }
        }
    }

    /**
     * A null or empty title is ignored, so the current title stays.
     */
    public void setTitleText(String title) {
        if (getComponent() != null && !TextUtils.isEmpty(title)) {
            getComponent().setTitleText(title);
        }
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStart(lifecycleOwner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
    }
}
