/*
 * Shows a button item with an icon, a title and a red dot, and swaps the icon and text color with
 * focus. The binding comes either from initView on an existing view or from onCreateView inflating
 * one, and both hand it the same ObservableInt. Red dot refreshes arrive through the event bus,
 * which is registered in updateLifecycleState and unregistered in onStop2. An update that arrives
 * while the view is hidden is held in a flag and applied in onShow.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;
import app.databinding.IconBadgeBinding;
import app.follow.event.CountHolder;
import app.reddot.RedDotManager2;
import app.style.CardStyle;
import app.viewconvert.TextIconSizes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.ButtonData;

public class LogoTextViewCurveH56ViewModel extends RedDotViewModel {

    private IconBadgeBinding binding;
    private boolean pendingRefresh13;
    /**
     * Bound into the layout as its position value, and set from the icon type's size on each
     * update.
     */
    private ObservableInt textColorState = new ObservableInt(204);

    @Override
    protected CardStyle buildStyle() {
        return null;
    }

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        binding = (IconBadgeBinding) DataBindingUtil.bind(view);
        onViewCreated(view);
        binding.setPosition(textColorState);
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        binding.setItem(data);
        int[] size = TextIconSizes.getSize(data.iconType);
        // Only the first entry of the size array is used.
        textColorState.set(size[0]);
        // Icon and color follow the current focus, so a rebind while focused keeps the focused
        // look.
        updateIconAndColor(data, getRootView().isFocused());
        return true;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.logoTextCurveH56Layout, parent, false);
        onViewCreated(binding.getRoot());
        binding.setPosition(textColorState);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The check avoids registering twice, which the event bus rejects with an exception.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateIconAndColor(binding.getItem(), hasFocus);
    }

    private void updateIconAndColor(ButtonData item, boolean hasFocus) {
        // Focus can change before any item is bound.
        if (item == null) {
            return;
        }

        binding.badgeImage.setImageResource(hasFocus ? item.imageThreeRes : item.imageFourRes);
        if (hasFocus) {
            binding.titleText.setTextColor(getRootView().getContext().getResources().getColor(ResourceIds.focusedTextColor));
        } else {
            // Unfocused text takes its color from the item's own color resource.
            binding.titleText.setTextColor(getRootView().getContext().getResources().getColor(item.o));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder holder) {
        TVCommonLog.i("LogoTextViewCurveH56Model", "onRedDotInfoUpdateEvent");
        // Only events whose count is exactly 1 trigger a refresh.
        if (holder == null || holder.getCount() != 1) {
            return;
        }

        // refresh later when the view is not showing
        if (!isShowing()) {
            pendingRefresh13 = true;
        } else {
            refreshRedDot();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared before refreshing, so one pending event causes one refresh.
        if (pendingRefresh13) {
            pendingRefresh13 = false;
            refreshRedDot();
        }
    }

    @Override
    protected void onStop2() {
        // Unregistering and dropping the pending flag here means events sent while stopped are
        // lost, not deferred.
        InterfaceTools.getEventBus().unregister(this);
        pendingRefresh13 = false;
        super.onStop2();
    }

    private void refreshRedDot() {
        if (binding.getItem() == null) {
            return;
        }
        boolean showRedDot = RedDotManager2.getInstance().isInfoVisible(binding.getItem().redDotInfo);
        // redDotVisible is inherited from RedDotViewModel; RedDotManager2 decides the dot's
        // visibility from the item's redDotInfo.
        redDotVisible.set(showRedDot);
    }
}
