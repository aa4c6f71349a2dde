/*
 * Supplies the concrete layout and views for a pay poster-player card. inflateContent inflates a
 * data-binding layout, and the getters hand its left, center and right HiveViews, its container
 * and its root to the base class. The player is a PayPlayerCardPresenter. Every getter reads
 * mBinding, so none may be called before inflateContent has run.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.databinding.HiveViewsBinding;
import app.feeds.BasePayPlayerCardViewModel;
import app.feeds.PayPlayerCardPresenter;

public class ContentViewModel extends BasePayPosterPlayerViewModel {

    private HiveViewsBinding mBinding;

    @Override
    protected BasePayPlayerCardViewModel createPlayerView() {
        return new PayPlayerCardPresenter();
    }

    @Override
    protected HiveView getFirstButtonHost() {
        return mBinding.leftView;
    }

    @Override
    protected HiveView getSecondButtonHost() {
        return mBinding.centerView;
    }

    @Override
    protected AutoConstraintLayout getDrawingContainer() {
        return mBinding.layoutContainer;
    }

    @Override
    protected HiveView getPlayerHost() {
        return mBinding.rightView;
    }

    @Override
    protected View getPosterContainer() {
        return mBinding.getRoot();
    }

    @Override
    protected void inflateContent(ViewGroup parent) {
        // The parent is not attached to here; it only supplies the context and layout params.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                getLayoutId(), parent, false);
    }

    /**
     * Subclasses may return another layout, but it must inflate to a HiveViewsBinding with the
     * same views.
     */
    protected int getLayoutId() {
        return R.layout.layoutPayPosterPlayer;
    }
}
