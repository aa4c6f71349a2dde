/*
 * Shows a logo button from ButtonData with focus-dependent images and a red dot (imageFive) whose
 * visibility follows RedDotManager2. Focus swaps imageOne and imageFour for imageTwo and
 * imageThree. A click hides the dot both on screen and in the manager. An update event refreshes
 * the dot at once while the card is showing; otherwise it sets a pending flag, which
 * onLifecycleStart consumes. Bus registration starts in updateLifecycleState and ends in onStop2.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.SecondaryTextStyle;
import app.databinding.LogoImageBinding;
import app.follow.event.CountHolder;
import app.reddot.RedDotManager2;
import model.ButtonData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedDotViewModel2 extends RedDotViewModel {

    /**
     * This is inflated in onCreateView, and every other method reads it, so it must exist before
     * data or events arrive.
     */
    private LogoImageBinding binding;
    /**
     * This is set by an event that arrives while the card is hidden. It is cleared when
     * onLifecycleStart refreshes the dot or when onStop2 runs.
     */
    private boolean pendingRedDotUpdate;

    @Override
    public void onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.logo_image, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    public ImageCard createCssData() {
        return new SecondaryTextStyle();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        binding.setLogoInfo(data);

        // A value of -1 marks an absent resource, so the pair is set only when both are given. The
        // focused image is hidden at once without focus, matching what onFocusChange shows.
        if (data.imageFourRes != -1 && data.imageThreeRes != -1) {
            binding.imageFour.setImageResource(data.imageFourRes);
            binding.imageThree.setImageResource(data.imageThreeRes);
            if (getItemView() != null && !getItemView().hasFocus()) {
                binding.imageThree.setVisibility(View.GONE);
            }
        }
        if (data.imageTwoRes != -1) {
            binding.imageTwo.setImageResource(data.imageTwoRes);
            if (getItemView() != null && !getItemView().hasFocus()) {
                binding.imageTwo.setVisibility(View.GONE);
            }
        }
        setRedDotVisible(RedDotManager2.getInstance().isInfoVisible(data.redDotInfo));
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // The dot is hidden locally and in the manager before the base click runs. Without bound
        // logo info, or with the dot already hidden, this step is skipped.
        if (binding.getLogoInfo() != null && RedDotManager2.getInstance().isInfoVisible(binding.getLogoInfo().redDotInfo)) {
            binding.imageFive.setVisibility(View.GONE);
            RedDotManager2.getInstance().setRedDotVisible(binding.getLogoInfo().redDotInfo, false);
        }
        super.onClick(view);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
        binding.imageOne.setVisibility(focus ? View.GONE : View.VISIBLE);
        binding.imageTwo.setVisibility(focus ? View.VISIBLE : View.GONE);
        binding.imageFour.setVisibility(focus ? View.GONE : View.VISIBLE);
        binding.imageThree.setVisibility(focus ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder event) {
        // Only a non-null event with a count of 1 leads to a refresh or to the pending flag.
        if (event != null && event.getCount() == 1) {
            if (!isShowing()) {
                pendingRedDotUpdate = true;
            } else {
                refreshRedDot();
            }
        }
    }

    private void refreshRedDot() {
        // With no logo info bound, the dot is hidden.
        if (binding.getLogoInfo() != null && RedDotManager2.getInstance().isInfoVisible(binding.getLogoInfo().redDotInfo)) {
            binding.imageFive.setVisibility(View.VISIBLE);
        } else {
            binding.imageFive.setVisibility(View.GONE);
        }
    }

    private void setRedDotVisible(boolean visible) {
        if (visible) {
            binding.imageFive.setVisibility(View.VISIBLE);
        } else {
            binding.imageFive.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner source) {
        super.onLifecycleStart(source);
        if (pendingRedDotUpdate) {
            pendingRedDotUpdate = false;
            refreshRedDot();
        }
    }

    @Override
    protected void onStop2() {
        // Clearing the flag means an event received before the stop is not replayed on a later
        // start.
        InterfaceTools.getEventBus().unregister(this);
        pendingRedDotUpdate = false;
        super.onStop2();
    }
}
