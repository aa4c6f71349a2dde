/*
 * Lays out a pay-player grid card from a data-bound layout. The binding's left, right and bottom
 * hive views and its root layout supply the item, player and grid accessors the base class asks
 * for. A PayPlayerCardViewModel2 serves as the player card.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.HiveFrameBinding2;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ContainerViewModel extends BasePayPosterPlayerGridViewModel {
    private HiveFrameBinding2 binding;

    @Override
    protected BasePayPlayerCardViewModel createPlayerGridView() {
        return new PayPlayerCardViewModel2();
    }

    @Override
    protected HiveView getFirstItemHiveView() {
        return binding.hiveLeft;
    }

    @Override
    protected HiveView getSecondItemHiveView() {
        return binding.hiveRight;
    }

    @Override
    protected AutoConstraintLayout getGridView() {
        return binding.rootLayout;
    }

    @Override
    protected HiveView getPlayerHiveView() {
        return binding.hiveBottom;
    }

    @Override
    protected View getPlayerView() {
        return binding.getRoot();
    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        // Every accessor above dereferences binding, so the base class must call this before any
        // of them. The view is inflated without attaching it to parent (false), which leaves
        // adding it to the caller.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutId(), parent, false);
    }

    protected int getLayoutId() {
        // Whatever layout this returns must produce a HiveFrameBinding2, since inflateLayout
        // assigns the inflated binding to a field of that type.
        return ResourceIds2.resIdLowerX6;
    }
}
