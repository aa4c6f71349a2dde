/*
 * Binds a ChannelInfo to a LogoTextMenuSortComponent tile in a channel menu. onUpdateUI reads the
 * model's lock flag and title. A locked tile is shown selected and cannot be clicked or focused.
 * While state flag 3 is set, the tile shows edge markers taken from the page state of an injected
 * StateSource, and it forwards key events to an external listener. onUpdateUI has to run before
 * onBind, because onBind reads mLocked to decide whether to install the key handler. onUnbind
 * clears the lock, the key handler and the provider, so the provider must be set again for each
 * bind.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextMenuSortComponent;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;

import app.ui.holder.BaseComponentBinder;

import app.viewmodel2.GenericBindingPresenter;

import home.navtip.ChannelPageStates;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class ChannelViewModel extends GenericBindingPresenter<ChannelInfo, LogoTextMenuSortComponent, BaseComponentBinder<LogoTextMenuSortComponent, ChannelInfo>> {

    /**
     * True when base_info.lock is positive. It turns off click and focus, and onBind then installs
     * no key handler.
     */
    private boolean mLocked = false;

    /**
     * Read only in onStateChanged while state flag 3 is set. onUnbind sets it to null.
     */
    private ChannelPageStates.StateSource iconProvider;

    /**
     * Gets root-view key events only while state flag 3 is set, through the handler that onBind
     * installs.
     */
    public View.OnKeyListener keyListener;

    @Override
    public void initView(View result) {
        super.initView(result);
        setViewSize(186, 96);
    }

    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    protected Class<ChannelInfo> getDataClass() {
        return ChannelInfo.class;
    }

    @Override
    protected BaseComponentBinder<LogoTextMenuSortComponent, ChannelInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public LogoTextMenuSortComponent createComponent() {
        return new LogoTextMenuSortComponent();
    }

    @Override
    protected boolean onUpdateUI(ChannelInfo model) {
        super.onUpdateUI(model);
        // Without base_info the method returns false and leaves the lock state and title from the
        // previous model.
        if (model.base_info == null) {
            return false;
        }
        // Any lock value of 0 or below counts as unlocked. For example, lock 1 locks the tile and
        // lock 0 does not.
        mLocked = model.base_info.lock > 0;
        getComponent().setSelectedState(mLocked);
        getRootView().setClickable(!mLocked);
        getRootView().setFocusable(!mLocked);
        getRootView().setFocusableInTouchMode(!mLocked);
        getRootView().setLongClickable(!mLocked);

        PicMenuViewInfo menuViewInfo = null;
        ItemInfo channelEntry = model.base_info.channelEntry;
        // A PicMenuViewInfo is used as is. A LogoTextMenuViewInfo is wrapped in a new
        // PicMenuViewInfo that carries only its text. Any other type sets no title.
        if (channelEntry != null && channelEntry.view != null && channelEntry.view.mData != null) {
            if (channelEntry.view.mData instanceof PicMenuViewInfo) {
                menuViewInfo = (PicMenuViewInfo) channelEntry.view.mData;
            } else if (channelEntry.view.mData instanceof LogoTextMenuViewInfo) {
                menuViewInfo = new PicMenuViewInfo();
                menuViewInfo.defaultMenuText = ((LogoTextMenuViewInfo) model.base_info.channelEntry.view.mData).text;
            }
        }
        // When no menu info matches, the title is not cleared, so a reused tile keeps the previous
        // title.
        if (menuViewInfo != null) {
            getComponent().setTitle(menuViewInfo.defaultMenuText);
        }
        return true;
    }

    public void setIconProvider(ChannelPageStates.StateSource provider) {
        this.iconProvider = provider;
    }

    public void setStateFlags(boolean startEdge, boolean topEdge, boolean endEdge, boolean bottomEdge) {
        getComponent().setEdgesVisible(startEdge, topEdge, endEdge, bottomEdge);
    }

    @Override
    protected void onStateChanged(int flag) {
        super.onStateChanged(flag);
        // Edges are drawn only when flag 3 is set and the provider returns a state. In every other
        // case the code falls through and hides all four edges.
        if (getStateFlag(3)) {
            if (iconProvider != null && iconProvider.provide() != null) {
                ChannelPageStates.PageState state = iconProvider.provide();
                // The top marker follows beyondFirstPage and the bottom marker follows
                // beforeLastPage, so they show whether there are pages before and after.
                setStateFlags(state.startEdge, state.beyondFirstPage, state.endEdge, state.beforeLastPage);
                return;
            }
        }
        setStateFlags(false, false, false, false);
    }

    public void setKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean isFocusing) {
        super.onFocusChange(v, isFocusing);
        // Clearing state 3 on focus loss also clears the edge markers through onStateChanged.
        if (!isFocusing && getStateFlag(3)) {
            setStateFlag(3, false);
        }
        // The title colour is refreshed on each focus change, after the state flag has been
        // cleared.
        applyFocusColor(isFocusing);
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
        // mLocked is read here, so this relies on onUpdateUI having run before onBind. A locked
        // cell gets no key listener at all.
        if (getRootView() != null && !mLocked) {
            getRootView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The external listener's result decides whether the event is consumed.
                    // Returning false leaves it to the default key handling.
                    if (getStateFlag(3) && keyListener != null) {
                        return keyListener.onKey(v, keyCode, event);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        // mLocked is reset so the next bind begins unlocked until onUpdateUI reads the new model.
        mLocked = false;
        if (getRootView() != null) {
            // The handler is removed so that a recycled, unbound view stops forwarding keys to the
            // old listener.
            getRootView().setOnKeyListener(null);
        }
        iconProvider = null;
    }

    private void applyFocusColor(boolean isFocusing) {
        // Picks the focused or unfocused text colour resource to match the focus state.
        int resId = isFocusing ? R.color.focusedTextColor : R.color.unfocusedTextColor;
        getComponent().setTitleColor(DrawableGetter.getColor(resId));
    }
}
