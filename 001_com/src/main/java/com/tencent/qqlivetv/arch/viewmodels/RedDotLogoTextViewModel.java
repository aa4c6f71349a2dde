/*
 * Shows a logo-and-text button with a red dot. createView inflates the binding and hands it an
 * observable value. onUpdateUI binds ButtonData, sets that value from the icon type, fills the
 * title style and sets badge visibility. While bound, the model listens on the event bus for count
 * events. A count of 1 refreshes the dot at once when showing, or marks it pending for onShow, and
 * onStop2 unregisters and drops the pending mark.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.databinding.NetworkImageBinding;
import app.follow.event.CountHolder;
import app.reddot.RedDotManager2;
import app.viewconvert.TextIconSizes;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.ButtonData;

public class RedDotLogoTextViewModel extends RedDotViewModel {
    private NetworkImageBinding binding;
    /**
     * Set when a red-dot event arrives while hidden. It is cleared when replayed in onShow and in
     * onStop2.
     */
    private boolean redDotPending;
    /**
     * Starts at 204 and is replaced on each update by the first entry of the icon-type sizes.
     */
    private ObservableInt colorValue = new ObservableInt(204);

    private void refreshRedDot() {
        // With no data bound yet there is no red-dot info to check, so the dot stays as it is.
        if (binding.getNetworkInfo() != null) {
            boolean show = RedDotManager2.getInstance().isInfoVisible(binding.getNetworkInfo().redDotInfo);
            redDotVisible.set(show);
        }
    }

    private void updateBadgeVisibility(ButtonData info, boolean isFocus) {
        if (info == null)
            return;
        // Both visibilities depend on the focus state passed in, so the badges change with focus.
        // A null info changes nothing.
        boolean hasUrl = hasSubTitle(info, isFocus);
        boolean hasTitle = hasTitle(info, isFocus);
        binding.backgroundImage.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        binding.posterImage.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
    }

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        binding.setNetworkInfo(data);
        // colorValue is the same object handed to the binding in createView, so setting it here
        // updates the bound views.
        colorValue.set(TextIconSizes.getSize(data.iconType)[0]);
        ImageCard style = getCssData();
        // Titles are set only when the style is a TextStyleBase, as it is when the style comes
        // from createCssData.
        if (style instanceof TextStyleBase) {
            TextStyleBase textStyle = (TextStyleBase) style;
            textStyle.title.set(data.title);
            // When the title is empty the subtitle also becomes that empty value; otherwise it
            // becomes secondaryValue.
            textStyle.subtitle.set(TextUtils.isEmpty(data.title) ? data.title : data.secondaryValue);
        }
        // Uses the current focus, so a rebind while focused shows the focused badges.
        updateBadgeVisibility(data, getItemView().isFocused());
        return true;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.network_image, parent, false);
        initView(binding.getRoot());
        // Handed over once here; later updates change only its value.
        binding.setPageIndex(colorValue);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(View item, boolean hasFocus) {
        super.onFocusChange(item, hasFocus);
        updateBadgeVisibility(binding.getNetworkInfo(), hasFocus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder countHolder) {
        TVCommonLog.i("LogoTextViewCurveH56Model", "onRedDotInfoUpdateEvent");
        // A null holder, or any count other than 1, is ignored.
        if (countHolder == null || countHolder.getCount() != 1) return;
        if (isShowing()) {
            refreshRedDot();
        } else {
            redDotPending = true;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (redDotPending) {
            redDotPending = false;
            refreshRedDot();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        InterfaceTools.getEventBus().unregister(this);
        redDotPending = false;
    }
}
